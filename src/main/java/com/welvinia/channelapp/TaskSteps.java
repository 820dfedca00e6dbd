package com.welvinia.channelapp;

import android.util.Log;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import async.Promise;

/**
 * categoriesOf: settings value -> Task of its categories.
 * analyticsUrlOf: settings -> the analytics URL.
 * logSetupFailure: a failure -> logged, recovered with null.
 * noImage: a failed image download -> null.
 * mediaFileUrlOf: VAST XML -> the URL in its first MediaFile element, null when there is none.
 */
public final class TaskSteps implements Function {
    public static final TaskSteps categoriesOf = new TaskSteps(0);
    public static final TaskSteps analyticsUrlOf = new TaskSteps(1);
    public static final TaskSteps logSetupFailure = new TaskSteps(2);
    public static final TaskSteps noImage = new TaskSteps(3);
    public static final TaskSteps mediaFileUrlOf = new TaskSteps(4);

    public static final Pattern MEDIA_FILE =
            Pattern.compile("<MediaFile(?:\\s[^>]*)?>(.*?)</MediaFile>", Pattern.DOTALL);

    public final int which;

    public TaskSteps(int which) {
        this.which = which;
    }

    @Override
    public Object apply(Object input) {
        switch (which) {
            case 0:
                return Promise.resolved(((SettingsValue) input).categories);
            case 1:
                return ((Settings) input).value.analyticsUrl;
            case 2:
                Log.e("MESSAGE", "Setup failed", (Throwable) input);
                return null;
            case 3:
                Log.w("MESSAGE", "Image download failed: " + input);
                return null;
            case 4:
                Matcher matcher = MEDIA_FILE.matcher((String) input);
                if (!matcher.find()) {
                    return null;
                }
                String url = matcher.group(1).trim();
                if (url.startsWith("<![CDATA[") && url.endsWith("]]>")) {
                    url = url.substring(9, url.length() - 3).trim();
                }
                return url;
            default:
                throw new IllegalStateException("which " + which);
        }
    }
}
