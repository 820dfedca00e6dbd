package com.welvinia.channelapp;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;

import java.util.function.Consumer;
import java.util.function.Function;

import network.Http;

/**
 * 0: a failed playback report -> logged, null.
 * 1: (as Consumer) the ad policy follows the video's access.
 * 2: settings value -> Task of the stream info of the current video.
 * 3: a bitmap -> a Drawable (null stays null).
 */
public final class PlayerTaskCallback implements Function, Consumer {
    public final VideoPlayerActivity activity;
    public final int which;

    public PlayerTaskCallback(VideoPlayerActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public Object apply(Object input) {
        switch (which) {
            case 0:
                Log.w("MESSAGE", "Playback report failed: " + input);
                return null;
            case 2:
                SettingsValue value = (SettingsValue) input;
                return Http.get(value.streamUrl + "?video=" + Uri.encode(activity.currentVideo.id))
                        .thenApply(StreamInfo::parse);
            case 3:
                return input == null ? null : new BitmapDrawable(activity.getResources(), (Bitmap) input);
            default:
                throw new IllegalStateException("which " + which);
        }
    }

    @Override
    public void accept(Object input) {
        activity.adPolicy = activity.currentVideo.access;
    }
}
