/*
 * Only inflates the search layout; the activity adds no behavior of its own.
 */
package com.welvinia.channelapp;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import video.gideo.westerncowboymovies.R;

public class SearchActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
    }
}
