/*
 * Click handler that opens the player screen for the trailer video it holds, passing null as the
 * player intent's third argument.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.view.View;

/**
 * Plays a video's trailer in VideoPlayerActivity (kind 0, the only one).
 */
public class TrailerClick implements View.OnClickListener {
    public final Activity activity;
    public final Video trailer;

    public TrailerClick(Activity activity, Video trailer, int which) {
        this.activity = activity;
        this.trailer = trailer;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(VideoPlayerActivity.createIntent(activity, trailer, null));
    }
}
