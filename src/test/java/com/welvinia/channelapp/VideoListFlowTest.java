/*
 * Robolectric tests that drive the video list screen from outside. A query typed into the search
 * fragment goes out as an ACTION_SEARCH intent to the category list activity, and the intent that
 * activity starts becomes the launch intent of the video list, whose label and rows are then
 * checked. Each test starts the backend server first, and the row helpers wait until the list's
 * adapter is set before reading it. The three tests cover a matching search, a second search
 * reaching the running list, a category listing with a row click and recreation, and empty or
 * unmatched queries plus the about screen.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import video.gideo.westerncowboymovies.R;

@RunWith(RobolectricTestRunner.class)
public class VideoListFlowTest {

    @Before
    public void setUp() {
        // ensureStarted binds the HTTP server once per JVM and returns at once if it already runs
        // or the port is already bound, so each test can call it.
        backend.BackendServer.ensureStarted();
    }

    /** Types the query on SearchActivity, sends it by button or IME action, follows it to the list. */
    private static ActivityController<VideoListActivity> search(String query, boolean byButton) {
        // setup() takes the activity through create, start and resume, so the fragment declared
        // under R.id.searchFragment exists and can be found by id.
        SearchFragment search = (SearchFragment) Robolectric.buildActivity(SearchActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.searchFragment);
        // The button must start disabled with an empty query box and turn enabled once text is
        // set.
        assertFalse(search.searchButton.isEnabled());
        search.searchQuery.setText(query);
        assertTrue(search.searchButton.isEnabled());
        if (byButton) {
            search.searchButton.performClick();
        } else {
            search.searchQuery.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // takes the next recorded intent off its queue.
        Intent sent = shadowOf(search.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, sent.getAction());
        assertEquals(CategoryListActivity.class.getName(), sent.getComponent().getClassName());

        // The category list is built without the search intent and gets it through newIntent, so
        // its new-intent path handles the search; the intent it starts in response launches the
        // video list.
        ActivityController<CategoryListActivity> categories = Robolectric.buildActivity(CategoryListActivity.class).setup();
        categories.newIntent(sent);
        return Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(categories.get()).getNextStartedActivity()).setup();
    }

    private static ListView list(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.videoList);
        // The adapter may be set only after setup returns, so rows are read once it is present.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static List<String> rows(Activity activity) {
        return TestSupport.rows(list(activity));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchingAWordOfOneTitleListsJustThatVideo() {
        ActivityController<VideoListActivity> controller = search("spur", true);
        VideoListActivity results = controller.get();
        // For "spur" the label quotes the query after "Search Results - ", the category id is the
        // fixed "search", and one title matches.
        assertEquals("Search Results - \"spur\"", text(results, R.id.videoListLabel));
        assertEquals("search", results.categoryId);
        assertEquals(Arrays.asList("The Silver Spur"), rows(results));

        // a search that the manifest routes to the running list opens a new one
        Intent again = new Intent(Intent.ACTION_SEARCH).setPackage(results.getPackageName())
                .putExtra(SearchManager.QUERY, "canyon");
        // Looks up VideoListActivity among the activities that answer an in-package ACTION_SEARCH,
        // keeping the last match.
        ActivityInfo handler = null;
        for (ResolveInfo info : results.getPackageManager().queryIntentActivities(again, PackageManager.GET_META_DATA)) {
            if (info.activityInfo.name.equals(VideoListActivity.class.getName())) {
                handler = info.activityInfo;
            }
        }
        // singleTop makes a search sent to a running list arrive through onNewIntent rather than
        // as a second instance, and the metadata ties it to R.xml.searchable.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, handler.launchMode);
        assertEquals(R.xml.searchable, handler.metaData.getInt("android.app.searchable"));
        // Delivered through newIntent, the search is answered by starting another
        // VideoListActivity that carries label, categoryId and searchQuery extras.
        controller.newIntent(again.setClassName(handler.packageName, handler.name));
        Intent opened = shadowOf(results).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Search Results - \"canyon\"", opened.getStringExtra("label"));
        assertEquals("search", opened.getStringExtra("categoryId"));
        assertEquals("canyon", opened.getStringExtra("searchQuery"));
    }

    @Test
    public void aCategoryListsItsVideosAndAClickOpensTheDetails() {
        // Launched with the three extras the list reads, an empty searchQuery with categoryId
        // "westerns", so no search step is involved.
        Intent intent = new Intent().putExtra("label", "Westerns").putExtra("categoryId", "westerns")
                .putExtra("searchQuery", "");
        ActivityController<VideoListActivity> controller =
                Robolectric.buildActivity(VideoListActivity.class, intent).setup();
        VideoListActivity activity = controller.get();
        assertEquals("Westerns", text(activity, R.id.videoListLabel));
        assertEquals(Arrays.asList("Stagecoach to Red Rock", "The Silver Spur", "Gunsmoke Canyon",
                "Dust on the Trail"), rows(activity));

        // Position 1 is the second row, "The Silver Spur"; its Video, serialized into the details
        // intent, has id v2 and ad-supported access.
        list(activity).performItemClick(null, 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        Video video = (Video) details.getSerializableExtra("video");
        assertEquals("v2", video.id);
        assertEquals(PlaybackRights.Access.ALLOW_WITH_ADS, video.access);

        // recreate() destroys and rebuilds the activity; exactly one fragment afterwards means it
        // was restored rather than added again, and all four rows come back.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertEquals(4, rows(controller.get()).size());
    }

    @Test
    public void emptyQueriesAndSearchesMatchingNothing() {
        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchFragment search = (SearchFragment) searchActivity.getSupportFragmentManager()
                .findFragmentById(R.id.searchFragment);
        // With an empty box neither the IME search action nor a click on the disabled button
        // starts anything, so no intent is recorded.
        search.searchQuery.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.searchButton.performClick();
        assertNull(shadowOf(searchActivity).getNextStartedActivity());

        // This time the query is sent by the IME action; "zebra" matches nothing, so the adapter
        // is set but holds zero rows and the empty view shows its text.
        VideoListActivity nothing = search("zebra", false).get();
        assertEquals(0, list(nothing).getAdapter().getCount());
        View empty = nothing.findViewById(R.id.videoListEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No videos found.", ((TextView) empty).getText().toString());

        // AboutActivity fills the videoListLabel and videoListDescription views from its label and
        // description extras.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()
                .putExtra("label", "About").putExtra("description", "Films of the old West.")).setup().get();
        assertEquals("About", text(about, R.id.videoListLabel));
        assertEquals("Films of the old West.", text(about, R.id.videoListDescription));
    }
}
