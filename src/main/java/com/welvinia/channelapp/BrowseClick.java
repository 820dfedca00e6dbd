/*
 * Click listener that starts the category list from the held activity.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 0: opens the category list.
 */
public final class BrowseClick implements View.OnClickListener {
    public final Activity activity;
    public final int which;

    public BrowseClick(Activity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        // The activity is not finished, so back returns to it.
        activity.startActivity(new Intent(activity, CategoryListActivity.class));
    }
}
