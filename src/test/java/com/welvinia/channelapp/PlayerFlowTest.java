/*
 * Robolectric tests of VideoPlayerActivity playing media from the local backend: plain and HLS
 * playback, position and analytics reports, the resume prompt, playback error dialogs and the seek
 * gate. open and play are shared with LiveAndPrerollTest; open builds the activity from
 * createIntent, and play polls a condition while advancing the main looper's clock and sleeping in
 * real time, so both the looper and the player's own threads move on. Several tests set fields or
 * call methods of the activity directly to set up a case before asserting.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.*;
import static com.welvinia.channelapp.VideoDetailsFlowTest.video;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import network.Http;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import video.gideo.westerncowboymovies.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerFlowTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        BackendServer.reset();
    }

    /**
     * promptForResume is passed into createIntent; with false the tests see playback start
     * straight away, with true they see the resume dialog first.
     */
    static VideoPlayerActivity open(Video video, boolean promptForResume) {
        return Robolectric.buildActivity(VideoPlayerActivity.class, VideoPlayerActivity.createIntent(
                RuntimeEnvironment.getApplication(), video, promptForResume)).setup().get();
    }

    /** Like TestSupport.waitFor (with more time), but the clock runs along, so that the player plays. */
    static void play(BooleanSupplier cond) throws InterruptedException {
        // Each round runs 20 ms of looper time and sleeps 20 ms of wall time; the 30 s deadline is
        // checked only while the condition still fails, so a condition already true returns at
        // once.
        long end = System.currentTimeMillis() + 30_000;
        while (!cond.getAsBoolean()) {
            assertTrue("condition not met within 30 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Only the path of the item's URI is compared, so the host and port do not matter.
     */
    static String uri(VideoPlayerActivity a, int index) {
        return a.player.getMediaItemAt(index).playbackProperties.uri.getPath();
    }

    @Test
    public void playsTheVideoStreamAndReportsIt() throws Exception {
        VideoPlayerActivity a = open(video("v1", PlaybackRights.Access.ALLOW), false);
        play(() -> a.player != null && a.player.isPlaying());
        assertEquals("/media/sample.mp4", uri(a, 0));
        assertSame(a.player, a.playerView.getPlayer());
        assertFalse(a.loadingDialog.isShowing());
        // The key for v1 appears once the first position report has reached the server.
        play(() -> BackendServer.reportedPositions().containsKey("v1"));

        // Pausing only after the stream has ended means the final report must carry a position of
        // at least 2900 ms; events are matched by their JSON prefix, so fields after the video id
        // may vary.
        play(() -> a.player.getPlaybackState() == Player.STATE_ENDED);
        a.onPause();
        play(() -> BackendServer.reportedPositions().get("v1") >= 2900 && BackendServer.analyticsEvents()
                .stream().anyMatch(e -> e.startsWith("{\"event\":\"pause\",\"video\":\"v1\"")));
        assertTrue(BackendServer.analyticsEvents().stream().anyMatch(e -> e.startsWith("{\"event\":\"play\",\"video\":\"v1\"")));
    }

    @Test
    public void aVideoOfferingHlsPlaysFromItsPlaylist() throws Exception {
        // The first video of the serials category comes straight from the backend and is started
        // through the details screen's intent rather than createIntent.
        Video serial = Video.fromJson(new JSONObject(Http.request("http://127.0.0.1:18089/videos?category=serials",
                null, null)).getJSONArray("videos").getJSONObject(0));
        VideoDetailsActivity details = VideoDetailsFlowTest.open(serial);
        details.findViewById(R.id.playVideoButton).performClick();
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        play(() -> a.player != null && a.player.isPlaying());
        assertEquals("/media/sample.m3u8", uri(a, 0));
        // Sampling the position and waiting for 1000 ms more shows the playlist actually advances,
        // not just that playback started.
        long start = a.player.getCurrentPosition();
        play(() -> a.player.getCurrentPosition() >= start + 1000);
    }

    /**
     * Waits for a showing dialog other than the loading dialog; while this prompt is open no
     * player exists yet.
     */
    private static AlertDialog resumeDialog(VideoPlayerActivity a) throws Exception {
        play(() -> ShadowAlertDialog.getLatestAlertDialog() != a.loadingDialog
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(a.player);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void resumesFromTheReportedPositionOrStartsOver() throws Exception {
        // Seeding a reported position of 2000 ms for v4 is what brings up the prompt; the positive
        // button resumes at or after 2000 ms, the neutral one starts over, checked as under 1500
        // ms.
        BackendServer.reportedPositions().put("v4", 2000L);
        VideoPlayerActivity resumed = open(video("v4", PlaybackRights.Access.ALLOW), true);
        resumeDialog(resumed).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        play(() -> resumed.player != null && resumed.player.isPlaying());
        assertTrue(resumed.player.getCurrentPosition() >= 2000);

        VideoPlayerActivity restarted = open(video("v4", PlaybackRights.Access.ALLOW), true);
        resumeDialog(restarted).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        play(() -> restarted.player != null && restarted.player.isPlaying());
        assertTrue(restarted.player.getCurrentPosition() < 1500);
    }

    /**
     * Builds a source error carrying the HTTP code, hands it straight to showPlaybackError, then
     * compares the latest dialog's title and message with the given string resources.
     */
    private static void assertError(VideoPlayerActivity a, int code, int title, int message) {
        a.showPlaybackError(ExoPlaybackException.createForSource(new InvalidResponseCodeException(
                code, null, Collections.emptyMap(), new DataSpec(Uri.parse("http://127.0.0.1/")))));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(title), shadowOf(dialog).getTitle().toString());
        assertEquals(a.getString(message), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void playbackErrorTellsAnOffAirChannelFromOtherFailures() {
        Video channel = video("l1", PlaybackRights.Access.ALLOW);
        channel.live = true;
        // Only create() runs, so nothing plays; the dialogs come solely from the calls below.
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.createIntent(RuntimeEnvironment.getApplication(), channel, false)).create().get();
        // For a live video a 404 gives the off-air title and message and a 500 the general title
        // with the live message; once live is false, a 404 gives the general pair.
        assertError(a, 404, R.string.livePlaybackUnavailableErrorTitle, R.string.livePlaybackUnavailableErrorMessage);
        assertError(a, 500, R.string.playbackErrorTitle, R.string.livePlaybackErrorMessage);
        a.currentVideo.live = false;
        assertError(a, 404, R.string.playbackErrorTitle, R.string.playbackErrorMessage);

        // Idling after the click runs the work the neutral button posts, so the activity is seen
        // finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void seekingIsRefusedWhilePrerollIsDueForLiveAndUnseekable() throws Exception {
        VideoPlayerActivity a = open(video("v4", PlaybackRights.Access.ALLOW), false);
        play(() -> a.player != null && a.player.isPlaying());
        // GatedControlDispatcher is an inner class built against this activity, so each call reads
        // the activity's current state.
        VideoPlayerActivity.GatedControlDispatcher gate = a.new GatedControlDispatcher();
        assertTrue(gate.dispatchSeekTo(a.player, 0, 1000));

        // An ads policy plus a preroll item without adsPlayed makes a preroll due: the seek
        // returns false and the position stays below the 2500 ms target.
        a.adPolicy = PlaybackRights.Access.ALLOW_WITH_ADS;
        a.prerollItem = new VideoPlayerActivity.PlaybackItem();
        assertFalse(gate.dispatchSeekTo(a.player, 0, 2500));
        assertFalse(gate.isFastForwardEnabled());
        assertTrue(a.player.getCurrentPosition() < 2500);
        a.adsPlayed = true;
        assertTrue(a.isSeekAllowed());

        // A live type or an empty playlist each turn seeking off again, even with adsPlayed true.
        a.currentVideo.type = "live";
        assertFalse(a.isSeekAllowed());
        a.currentVideo.type = "video";
        a.player.clearMediaItems();
        assertFalse(a.isSeekAllowed());
    }
}
