package com.welvinia.channelapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.util.Util;

import java.util.function.Predicate;

public class ViewUtils {
    /**
     * TV screens may cut off their edges.
     */
    public static boolean needsOverscanPadding(Activity activity) {
        return Util.isTv(activity);
    }

    /**
     * The first view, depth first from view itself, that the predicate accepts; null when none.
     */
    public static View findDescendant(View view, Predicate<View> predicate) {
        if (predicate.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findDescendant(group.getChildAt(i), predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
