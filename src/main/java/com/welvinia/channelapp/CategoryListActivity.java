/*
 * Hosts the category list and sends a chosen category to an external link, login, support, search,
 * a label-and-description list or a video list. When videoListFrame is visible it runs in two-pane
 * mode and swaps detail fragments into that frame through showFragment; otherwise it starts a
 * separate activity. It records a launch flag and warns by toast when there is no connection. It
 * finishes on a locale change through a receiver that onCreate registers and onDestroy
 * unregisters.
 */
package com.welvinia.channelapp;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import network.ConnectivityChecker;

import video.gideo.westerncowboymovies.R;

public class CategoryListActivity extends androidx.fragment.app.FragmentActivity implements CategoryListFragment.OnCategorySelectedListener {

    public boolean mTwoPane = false;

    private BroadcastReceiver localeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.category_list_activity);

        SharedPreferences pref = getSharedPreferences("launch", Context.MODE_PRIVATE);
        // Marks in the "launch" preferences file that this screen has been reached at least once.
        pref.edit().putBoolean("launched", true).apply();

        // Two-pane mode needs the layout to include videoListFrame and the frame to be visible; a
        // hidden frame keeps single-pane mode.
        if (findViewById(R.id.videoListFrame) != null && (findViewById(R.id.videoListFrame).getVisibility() == View.VISIBLE)) {
            mTwoPane = true;
        }
        if(!ConnectivityChecker.isConnected(getApplicationContext())){
            Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setText("Internet connection not found.");
            toast.show();
        }
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        this.registerReceiver(localeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("locale", "locale changed, terminating");
                finish();
            }
        }, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(localeReceiver);
        super.onDestroy();
    }

    public final void showFragment(Fragment fragment) {
        // Remove back stack
        androidx.fragment.app.FragmentManager manager = getSupportFragmentManager();
        // A null name with INCLUSIVE clears the whole back stack, and the replace below is not
        // added to it, so Back leaves the screen instead of stepping through earlier detail panes.
        manager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);

        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.videoListFrame, fragment);
        transaction.disallowAddToBackStack();
        transaction.commit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // For example, the query cats gives the title Search Results - "cats" and the category
            // id "search".
            openVideoList("Search Results - \"" + query + "\"", "search", query);
        }
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    public void onCategorySelected(Category category, boolean openSearch) {
        // The label is looked up in two parallel resource arrays, and a match at index i takes the
        // link at index i of the values array. An empty value means there is no link, and the type
        // checks below decide.
        String value = "";
        String categoryLabel = category.label;
        String[] categoryKeys = getResources().getStringArray(R.array.category_link_title_keys);
        String[] categoryValues = getResources().getStringArray(R.array.category_link_title_values);
        for (int i = 0; i < categoryKeys.length; i++) {
            if (categoryKeys[i].equals(category.label)) {
                value = categoryValues[i];
                break;
            }
        }
        if (!value.equals("")) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(value));
                // Play Store links are pinned to the store app's package; if no activity can
                // handle the intent, the link opens in the in-app WebLinkActivity instead.
                if (value.startsWith("https://play.google.com/store/")) {
                    i.setPackage("com.android.vending");
                }
                startActivity(i);
            } catch (ActivityNotFoundException anfe) {
                // fall back to using WebView
                Intent intent = new Intent(this, WebLinkActivity.class);
                intent.putExtra("link", value);
                startActivity(intent);
            }

        } else if(category.type == 4) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if(category.type == 5) {
            SupportHelper.open(this);
        } else if(category.type == 2) {
            // The flag is inverted before use, so a caller passing false puts mFocus true into the
            // search fragment's arguments.
            openSearch = !openSearch;
            // The search fragment or search activity opens only when onSearchRequested returns
            // false.
            if(!onSearchRequested()) {
                if (mTwoPane) {
                    Bundle args = new Bundle();
                    args.putBoolean("mFocus", openSearch);
                    Fragment detailFragment = new SearchFragment();
                    detailFragment.setArguments(args);
                    showFragment(detailFragment);
                } else {
                    startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                }
            }
        } else if(category.type == 3) {
            // In two-pane mode the label and description show as a VideoListFragment in the frame;
            // in single-pane mode they go to AboutActivity, which builds the same fragment.
            if (mTwoPane) {
                VideoListFragment detailFragment = VideoListFragment.newInstance(category.label, category.description);
                showFragment(detailFragment);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, AboutActivity.class);
                intent.putExtra("label", category.label);
                intent.putExtra("description", category.description);
                startActivity(intent);
            }
        } else {
            // Any other type opens the category's own video list with an empty query.
            openVideoList(categoryLabel, category.id, "");
        }
    }

    /**
     * The three values go either to a VideoSearchFragment in the frame or to VideoListActivity
     * under the extras label, categoryId and searchQuery.
     */
    public void openVideoList(String label, String categoryId, String query) {
        if (mTwoPane) {
            VideoSearchFragment detailFragment = VideoSearchFragment.newInstance(label, categoryId, query, false);
            showFragment(detailFragment);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, VideoListActivity.class);
            intent.putExtra("label", label);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("searchQuery", query);
            startActivity(intent);
        }
    }
}
