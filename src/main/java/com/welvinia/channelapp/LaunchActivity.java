/*
 * Decides the first screen and continues with it on the main thread. When intro text exists and
 * browsing is allowed, a stored "launched" flag picks the category list or the intro. Without
 * browsing, the destination comes from the support status, mapped by RouteLookup when intro text
 * exists and by PriceLookup.routeFilter when it doesn't. With no intro text but browsing allowed,
 * the category list is used directly.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import callbacks.Continuation;
import callbacks.PriceLookup;
import callbacks.RouteLookup;
import async.Promise;
import async.Task;
import video.gideo.westerncowboymovies.R;

public class LaunchActivity extends Activity {
    public static final int defaultFlag = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);

        // Pick the first screen; without browsing the account state decides it
        Task destinationTask;
        if (!getString(R.string.introText).isEmpty()) {
            if (getResources().getBoolean(R.bool.canBrowse)) {
                SharedPreferences prefs = getSharedPreferences("launch", MODE_PRIVATE);
                // A missing flag reads as false, which picks the intro.
                boolean alreadyLaunched = prefs.getBoolean("launched", false);
                
                Class<? extends Activity> activity =
                        alreadyLaunched ? CategoryListActivity.class : IntroActivity.class;
                destinationTask = Promise.resolved(activity);
            } else {
                destinationTask = SupportHelper.status().thenApply(RouteLookup.INSTANCE);
            }
        } else {
            if (getResources().getBoolean(R.bool.canBrowse)) {
                destinationTask = Promise.resolved(CategoryListActivity.class);
            } else {
                destinationTask = SupportHelper.status().thenApply(PriceLookup.routeFilter);
            }
        }
        
        destinationTask.onMainThread()
            .thenAccept(new Continuation(this, 9));
    }
}
