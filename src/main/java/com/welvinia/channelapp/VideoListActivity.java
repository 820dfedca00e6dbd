/*
 * Reads the label, category id and search query from the intent, and adds a VideoSearchFragment
 * built from them only when the frame holds none. A new search intent opens another instance of
 * this activity for the "search" category instead of updating the current list.
 */
package com.welvinia.channelapp;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import video.gideo.westerncowboymovies.R;

/**
 * {@code VideoListActivity} shows the {@link VideoSearchFragment} for a given
 * category ID.
 */
public class VideoListActivity extends FragmentActivity {

    public String categoryId;
    public String label;
    public String searchQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_activity);
        
        Bundle extras = getIntent().getExtras();
        label = extras.getString("label");
        categoryId = extras.getString("categoryId");
        // When this extra is absent, getString returns null.
        searchQuery = extras.getString("searchQuery");

        FragmentManager fragmentManager = getSupportFragmentManager();
        VideoSearchFragment videoDetailFragment =
                (VideoSearchFragment) fragmentManager
                        .findFragmentById(R.id.videoListFrame);
        // After recreation the fragment manager restores the fragment, so adding it only when
        // missing avoids a duplicate.
        if (null == videoDetailFragment) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.videoListFrame, VideoSearchFragment.newInstance(label,
                    categoryId, searchQuery, false));
            // Back then leaves the activity instead of undoing this replace.
            transaction.disallowAddToBackStack();
            transaction.commit();
        }
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(action)) {
            // SearchManager.QUERY is the same "query" key that SearchFragment fills. For "horse",
            // the label becomes Search Results - "horse".
            String query = intent.getStringExtra(SearchManager.QUERY);
            Intent newIntent = new Intent();
            newIntent.setClass(this, VideoListActivity.class);
            newIntent.putExtra("label", "Search Results - \"" + query + "\"");
            newIntent.putExtra("categoryId", "search");
            newIntent.putExtra("searchQuery", query);
            startActivity(newIntent);
        }
    }
}
