/*
 * Robolectric tests of start-up routing: LauncherActivity must hand over to LaunchActivity and
 * count each open in AppBrightPreferences, and LaunchActivity must route to IntroActivity or
 * CategoryListActivity. The two route functions are also checked on their own, mapping a
 * SupportStatus to a first screen without any activity. The helpers build an activity through its
 * full lifecycle, then let the main looper run before reading the started intent. In the second
 * test the order matters: the first route is read before any CategoryListActivity has been set up.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tv.playnowmedia.common.utils.AppBrightPreferences;
import com.tv.playnowmedia.ui.launcher.LauncherActivity;

import java.time.Duration;

import callbacks.PriceLookup;
import callbacks.RouteLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    /**
     * Idling the main looper for 200 ms runs tasks due within that window, so a routing step the
     * activity posts with a delay has fired before the caller reads the next started intent.
     */
    private LauncherActivity launch() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    @Test
    public void launcherRoutesToLaunchActivityAndCountsOpens() {
        LauncherActivity first = launch();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // The count survives between launches within a test, so the second launch raises it from 1
        // to 2 even though it is read through the first activity.
        assertEquals(1, AppBrightPreferences.from(first).getAppOpenCount());

        launch();
        assertEquals(2, AppBrightPreferences.from(first).getAppOpenCount());
    }

    /**
     * Unlike launch(), this waits until the activity finishes itself, within the 10 s limit of
     * TestSupport.waitFor, before reading where it went.
     */
    private String routeOfLaunchActivity() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TestSupport.waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheIntroLaterRunsTheCategoryList() {
        assertEquals(IntroActivity.class.getName(), routeOfLaunchActivity());
        // Setting up a CategoryListActivity is what changes the route, so this line must stay
        // between the two routeOfLaunchActivity calls.
        Robolectric.buildActivity(CategoryListActivity.class).setup();
        assertEquals(CategoryListActivity.class.getName(), routeOfLaunchActivity());
    }

    @Test
    public void withoutBrowsingTheSupportStatusPicksTheFirstScreen() {
        // Both lookups send the supporter to CategoryListActivity and differ only for the visitor:
        // IntroActivity from RouteLookup, SubscriberActivity from PriceLookup.routeFilter.
        SupportStatus supporter = new SupportStatus(true, "store");
        SupportStatus visitor = new SupportStatus(false, null);
        // With an intro text
        assertEquals(CategoryListActivity.class, RouteLookup.INSTANCE.apply(supporter));
        assertEquals(IntroActivity.class, RouteLookup.INSTANCE.apply(visitor));
        // Without one
        assertEquals(CategoryListActivity.class, PriceLookup.routeFilter.apply(supporter));
        assertEquals(SubscriberActivity.class, PriceLookup.routeFilter.apply(visitor));
    }
}
