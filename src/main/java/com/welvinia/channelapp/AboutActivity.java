/*
 * Shows a video list screen built from the "label" and "description" strings in the launching
 * intent's extras. On first creation a VideoListFragment is placed in videoListFrame. When the
 * frame already holds a fragment, such as after recreation, that fragment is kept and the new
 * extras are not applied to it.
 */
package com.welvinia.channelapp;

import android.os.Bundle;

import video.gideo.westerncowboymovies.R;

public class AboutActivity extends androidx.fragment.app.FragmentActivity {
    public String label;
    public String description;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_activity);
        // Both extras are read with no default, so a missing key leaves the matching field null.
        Bundle b = getIntent().getExtras();
        label = b.getString("label");
        description = b.getString("description");


        // Check if fragment exist
        VideoListFragment videoListFragment = (VideoListFragment) getSupportFragmentManager().findFragmentById(R.id.videoListFrame);

        if (videoListFragment == null) {
            // if not - instantiate and add it to the activity

            androidx.fragment.app.FragmentManager manager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            videoListFragment = VideoListFragment.newInstance(label, description);
            transaction.replace(R.id.videoListFrame, videoListFragment);
            transaction.commit();
        }

    }

}
