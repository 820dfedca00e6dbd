/*
 * Robolectric tests of the category list screen against the in-process BackendServer: the listed
 * labels, where each selection goes on a phone, a TV and a two-pane TV, and an offline start. open
 * builds the activity and waits for the list to fill; select clicks a row by its label and returns
 * the intent that click started. Each test calls ensureStarted first and clears the down flag
 * after.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import video.gideo.westerncowboymovies.R;

@RunWith(RobolectricTestRunner.class)
public class CategoryFlowTest {

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
    }

    @After
    public void backendUp() {
        // offlineStartListsTheStoredCategories takes the backend down; clearing the flag here
        // keeps that from reaching later tests.
        BackendServer.setDown(false);
    }

    private static CategoryListActivity open() {
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        ListView list = list(activity);
        // The adapter and click listener are set only after the categories load, so a click before
        // then would find no rows.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getOnItemClickListener() != null);
        return activity;
    }

    private static ListView list(CategoryListActivity activity) {
        return ((CategoryListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.categoryListFragment)).categoryList;
    }

    private static List<String> labels(CategoryListActivity activity) {
        return TestSupport.rows(list(activity));
    }

    private static Intent select(CategoryListActivity activity, String label) {
        int position = labels(activity).indexOf(label);
        list(activity).performItemClick(null, position, position);
        // getNextStartedActivity removes the intent it returns, so each select sees only what its
        // own click started, and null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment rightPane(CategoryListActivity activity) {
        // The fragment may be committed after the click, so the pane is polled until one is there.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.videoListFrame) != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.videoListFrame);
    }

    @Test
    public void listsTheBackendsCategoriesAndOpensAVideoCategory() {
        CategoryListActivity activity = open();
        assertEquals(Arrays.asList("Westerns", "Classic Serials", "Live TV", "Radio", "Search", "About",
                "Log In", "Support Us", "Rate Us"), labels(activity));

        Intent intent = select(activity, "Westerns");
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Westerns", intent.getStringExtra("label"));
        assertEquals("westerns", intent.getStringExtra("categoryId"));
        // A category that is not search still carries an empty searchQuery extra.
        assertEquals("", intent.getStringExtra("searchQuery"));
    }

    @Test
    public void selectionsRouteByLinkThenType() {
        CategoryListActivity activity = open();
        String store = "https://play.google.com/store/apps/details?id=video.gideo.westerncowboymovies";
        Intent link = select(activity, "Rate Us");
        // The first Rate Us goes straight to the store app by package, as a VIEW intent of the
        // store link.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(store, link.getDataString());
        assertEquals("com.android.vending", link.getPackage());

        // with no store app to take the link, it opens in the app's WebView
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, an intent that no installed activity resolves fails, and the
        // screen falls back to WebLinkActivity, whose WebView must load the same link.
        Intent web = select(activity, "Rate Us");
        assertEquals(WebLinkActivity.class.getName(), web.getComponent().getClassName());
        WebLinkActivity page = Robolectric.buildActivity(WebLinkActivity.class, web).setup().get();
        assertEquals(store, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Log In and Support Us route by type to their own screens.
        assertEquals(LoginActivity.class.getName(), select(activity, "Log In").getComponent().getClassName());
        assertEquals(SubscriberActivity.class.getName(), select(activity, "Support Us").getComponent().getClassName());
        // a phone hands the search to the system's search dialog (the manifest's searchable)
        assertNull(select(activity, "Search"));
        // About carries its label and the channel description to AboutActivity.
        Intent about = select(activity, "About");
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("About", about.getStringExtra("label"));
        assertTrue(about.getStringExtra("description").startsWith("Western Cowboy Movies brings you"));
    }

    @Test
    @Config(qualifiers = "television")
    public void aTvOpensTheAppsOwnSearchScreen() {
        // With the television qualifier the same Search row starts SearchActivity instead of
        // nothing.
        assertEquals(SearchActivity.class.getName(), select(open(), "Search").getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw600dp-television")
    public void twoPaneSelectionsFillTheRightPane() {
        CategoryListActivity activity = open();
        // the first category opens at once
        assertEquals(4, paneVideoCount(activity));

        select(activity, "Search");
        TestSupport.waitFor(() -> rightPane(activity) instanceof SearchFragment);
        select(activity, "About");
        // getClass() == excludes VideoSearchFragment, so About must bring the plain header
        // fragment.
        TestSupport.waitFor(() -> rightPane(activity).getClass() == VideoListFragment.class);
        assertEquals("About", rightPane(activity).getArguments().getString("label"));
        select(activity, "Radio");
        TestSupport.waitFor(() -> rightPane(activity) instanceof VideoSearchFragment);
        assertEquals(1, paneVideoCount(activity));
        // Pane replacements are not added to the back stack, so none of the three selections left
        // an entry.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    private static int paneVideoCount(CategoryListActivity activity) {
        ListView videos = (ListView) rightPane(activity).getView().findViewById(R.id.videoList);
        // The pane's list gets its adapter only after the backend answer is parsed, so the count
        // is read after polling.
        TestSupport.waitFor(() -> videos.getAdapter() != null);
        return videos.getAdapter().getCount();
    }

    @Test
    public void offlineStartListsTheStoredCategories() {
        open();
        // a later start: no network, the backend unreachable, the settings no longer cached
        ChannelApplication.instance.settingsCache.entries.clear();
        // The first open() lets the categories load; with the cached settings cleared, the backend
        // down and no active network, the second open must list them from what was kept.
        BackendServer.setDown(true);
        ConnectivityManager connectivity = (ConnectivityManager)
                ChannelApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityChecker.isConnected report false.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        CategoryListActivity activity = open();
        // The offline toast shows, yet nine labels are still listed, Westerns first.
        assertEquals("Internet connection not found.", ShadowToast.getTextOfLatestToast());
        assertEquals(9, labels(activity).size());
        assertEquals("Westerns", labels(activity).get(0));
    }
}
