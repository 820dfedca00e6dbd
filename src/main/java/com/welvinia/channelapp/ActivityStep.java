package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

import java.util.function.Function;

import video.gideo.westerncowboymovies.R;

/**
 * 0: (intro) a support status: a supporter skips the intro for the category list.
 * 1: (intro) the built intro text -> the text to show, as HTML when R.bool.introTextIsHtml.
 */
public final class ActivityStep implements Function {
    public final Activity activity;
    public final int which;

    public ActivityStep(Activity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public Object apply(Object input) {
        switch (which) {
            case 0:
                if (((SupportStatus) input).supporter) {
                    activity.startActivity(new Intent(activity, CategoryListActivity.class));
                    activity.finish();
                }
                return null;
            case 1:
                String text = (String) input;
                if (activity.getResources().getBoolean(R.bool.introTextIsHtml)) {
                    return Html.fromHtml(text);
                }
                return text;
            default:
                throw new IllegalStateException("which " + which);
        }
    }
}
