/*
 * Robolectric tests of VideoPlayerActivity against the local backend server on port 18089: a
 * preroll ahead of a video with ads, a live channel following its playout schedule, and a radio
 * stream showing its current track. Each test opens the player through PlayerFlowTest.open and
 * polls with PlayerFlowTest.play, which keeps the main looper's clock moving so the player
 * advances. The live test swaps in hand-built schedules and calls evaluateSchedule directly, so
 * the order of steps there decides which slot is current at each assertion.
 */
package com.welvinia.channelapp;

import static com.welvinia.channelapp.PlayerFlowTest.open;
import static com.welvinia.channelapp.PlayerFlowTest.play;
import static com.welvinia.channelapp.PlayerFlowTest.uri;
import static com.welvinia.channelapp.VideoDetailsFlowTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.exoplayer2.Player;

import java.util.Collections;
import java.util.Date;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import video.gideo.westerncowboymovies.R;

@RunWith(RobolectricTestRunner.class)
public class LiveAndPrerollTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        BackendServer.reset();
    }

    @Test
    public void nonSupporterSeesThePrerollThenTheVideo() throws Exception {
        // ALLOW_WITH_ADS for a visitor makes the player queue the preroll as item 0 and the video
        // as item 1, as the two uri checks confirm.
        Video video = video("v2", PlaybackRights.Access.ALLOW_WITH_ADS);
        video.posterUrl = "http://127.0.0.1:18089/images/v2.png";
        VideoPlayerActivity a = open(video, false);
        play(() -> a.player != null && a.player.isPlaying());
        assertEquals(a.getString(R.string.prerollMessage), shadowOf(a.loadingDialog).getMessage().toString());
        assertNotNull(a.stationLogoView.getDrawable());
        assertEquals("/media/preroll.mp4", uri(a, 0));
        assertEquals("/media/sample.mp4", uri(a, 1));
        assertEquals(0, a.player.getCurrentWindowIndex());
        // While item 0 plays, seeking is refused; once adsPlayed is set and playback has moved to
        // window 1, isSeekAllowed turns true.
        assertFalse(a.isSeekAllowed());

        play(() -> a.adsPlayed);
        assertEquals(1, a.player.getCurrentWindowIndex());
        assertTrue(a.isSeekAllowed());
    }

    /**
     * Builds a slot starting at the given epoch milliseconds and lasting the given seconds, with
     * one URL on the local server; repeat marks a slot that loops within its window.
     */
    static PlayoutSchedule.Slot slot(long id, long start, int seconds, boolean repeat) {
        PlayoutSchedule.Slot slot = new PlayoutSchedule.Slot();
        slot.id = id;
        slot.start = new Date(start);
        slot.durationSeconds = seconds;
        slot.repeat = repeat;
        slot.urls = Collections.singletonList("http://127.0.0.1:18089/media/sample.mp4");
        return slot;
    }

    /**
     * True when now lies in the half-open window from start to start plus duration; the duration
     * is widened with 1000L so the product stays a long. Example: a slot started 100 000 ms ago
     * lasting 60 s ended 40 000 ms ago, so it is not running.
     */
    static boolean running(PlayoutSchedule.Slot slot) {
        long now = System.currentTimeMillis();
        return slot.start.getTime() <= now && now < slot.start.getTime() + slot.durationSeconds * 1000L;
    }

    @Test
    public void liveChannelPlaysTheRunningSlotAtItsOffset() throws Exception {
        Video channel = video("l1", PlaybackRights.Access.ALLOW);
        channel.live = true;
        channel.channelId = 7;
        VideoPlayerActivity a = open(channel, false);
        play(() -> a.currentSlot != null && a.player != null && a.player.getPlayWhenReady());
        assertTrue(running(a.currentSlot));
        assertEquals(a.currentSlot.urls.get(0), a.currentItem.url);
        // The player must start inside the slot at the time elapsed since the slot began; the 5000
        // ms delta absorbs the time spent polling.
        assertEquals(System.currentTimeMillis() - a.currentSlot.start.getTime(), a.player.getCurrentPosition(), 5000);

        // The last started slot has ended: the next one is taken, and with fewer than 5 slots left
        // the schedule is fetched again.
        long now = System.currentTimeMillis();
        a.schedule = new PlayoutSchedule();
        a.schedule.slots.add(slot(1, now - 100_000, 60, false));
        a.schedule.slots.add(slot(2, now + 10_000, 60, false));
        // Slot 1 ended 40 s ago and slot 2 starts in 10 s, so slot 2 becomes current before it
        // begins; waiting for 12 slots checks that the refetched schedule replaced this two-slot
        // one.
        a.evaluateSchedule();
        assertEquals(2, a.currentSlotId);
        play(() -> a.schedule.slots.size() == 12 && running(a.currentSlot));

        // The last slot has ended and none follows: the schedule is fetched again.
        a.schedule = new PlayoutSchedule();
        // Starting 100 s ago and lasting 60 s, slot 4 ended 40 s ago, and nothing comes after it.
        a.schedule.slots.add(slot(4, System.currentTimeMillis() - 100_000, 60, false));
        a.evaluateSchedule();
        play(() -> a.schedule.slots.size() == 12 && running(a.currentSlot));

        // A repeating slot loops: 26 s into a 10 s slot plays at 6 s.
        a.schedule = new PlayoutSchedule();
        a.schedule.slots.add(slot(3, System.currentTimeMillis() - 26_000, 10, true));
        // The first evaluation switches to slot 3 and sets REPEAT_MODE_ONE; the position is
        // checked after a second evaluation: 26 000 ms elapsed modulo the 10 000 ms slot leaves 6
        // 000 ms, allowed to be off by 1 s.
        a.evaluateSchedule();
        assertEquals(Player.REPEAT_MODE_ONE, a.player.getRepeatMode());
        a.evaluateSchedule();
        assertEquals(6000, a.player.getCurrentPosition(), 1000);
    }

    @Test
    public void radioShowsWhatPlaysNow() throws Exception {
        Video radio = video("r1", PlaybackRights.Access.ALLOW);
        radio.type = "radio";
        radio.audioOnly = true;
        radio.showNowPlaying = true;
        VideoPlayerActivity a = open(radio, false);
        play(() -> a.trackView.getVisibility() == View.VISIBLE);
        // The expected track and artist are read from the server's nowplaying endpoint rather than
        // fixed, so the test follows whatever the server returns.
        JSONObject now = new JSONObject(network.Http.request(
                "http://127.0.0.1:18089/nowplaying?type=radio", null, null));
        assertEquals(now.getString("track"), a.trackView.getText().toString());
        assertEquals(now.getString("artist"), a.artistView.getText().toString());
        // The metadata updater must still be marked active after it has filled in the track and
        // artist.
        assertTrue(a.metadataUpdater.active);
    }
}
