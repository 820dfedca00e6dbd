/*
 * Click handler that opens WelcomeActivity from the given activity, whatever view was clicked.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 0: opens WelcomeActivity.
 */
public final class SubscribeClick implements View.OnClickListener {
    public final Activity activity;
    public final int which;

    public SubscribeClick(Activity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        // No intent flags are set, so WelcomeActivity is pushed above the current activity in its
        // task.
        activity.startActivity(new Intent(activity, WelcomeActivity.class));
    }
}
