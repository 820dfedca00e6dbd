/*
 * Robolectric tests of VideoDetailsActivity: which parts of a video's details are shown, which
 * buttons its access level offers, and which activity each button starts. video builds a Video
 * with a fixed title and description that PlayerFlowTest and LiveAndPrerollTest also use, and open
 * passes it in the "video" extra and waits for the button row to appear. Supporter status comes
 * from SupportHelper, refreshed before each test; one test signs in over HTTP and stores the token
 * in the account preferences to turn a visitor into a supporter.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import async.Task;
import network.Http;
import video.gideo.westerncowboymovies.R;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsFlowTest {

    @Before
    public void setUp() {
        backend.BackendServer.ensureStarted();
        SupportHelper.refresh();
    }

    /**
     * With an empty posterUrl and a NaN aspectRatio, the details screen shows no poster and no
     * aspect warning, as the last test checks.
     */
    static Video video(String id, PlaybackRights.Access access) {
        Video video = new Video();
        video.id = id;
        video.title = "Stagecoach to Red Rock";
        video.description = "Six strangers share a stagecoach.";
        video.posterUrl = "";
        video.aspectRatio = Float.NaN;
        video.access = access;
        video.positions = "";
        video.type = "video";
        return video;
    }

    /** Opens the details and waits until the buttons for the video's access are shown. */
    static VideoDetailsActivity open(Video video) {
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent().putExtra("video", video)).setup().get();
        // The buttons appear only after the support status has been read asynchronously, so
        // opening waits for the allButtons row.
        TestSupport.waitFor(() -> details.findViewById(R.id.allButtons).getVisibility() == View.VISIBLE);
        return details;
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Checks that the player was started and returns the id of the Video in the intent's "video"
     * extra, which is how the trailer check tells v1t from v1.
     */
    private static String playedVideoId(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return ((Video) intent.getSerializableExtra("video")).id;
    }

    @Test
    public void aFreeVideoShowsItsDetailsAndPlays() {
        Video free = video("v1", PlaybackRights.Access.ALLOW);
        free.posterUrl = "http://127.0.0.1:18089/images/v1.png";
        VideoDetailsActivity details = open(free);
        assertEquals("Stagecoach to Red Rock", ((TextView) details.findViewById(R.id.videoTitle)).getText().toString());
        assertEquals("Six strangers share a stagecoach.",
                ((TextView) details.findViewById(R.id.videoDescription)).getText().toString());
        ImageView poster = (ImageView) details.findViewById(R.id.videoPoster);
        assertEquals(View.VISIBLE, poster.getVisibility());
        // The poster is loaded from the server after the screen is up, so its drawable is awaited.
        TestSupport.waitFor(() -> poster.getDrawable() != null);
        assertEquals(View.GONE, shown(details, R.id.subscribeButton));
        assertEquals(View.GONE, shown(details, R.id.loginButton));
        assertEquals("v1", playedVideoId(details, R.id.playVideoButton));
    }

    @Test
    public void accessDecidesBetweenPlayAndSubscribe() throws Exception {
        // A video with ads still offers Play to a visitor; SUPPORTERS_ONLY hides it and leaves
        // subscribe and login.
        assertEquals(View.VISIBLE, shown(open(video("v2", PlaybackRights.Access.ALLOW_WITH_ADS)), R.id.playVideoButton));

        Video supportersOnly = video("v3", PlaybackRights.Access.SUPPORTERS_ONLY);
        VideoDetailsActivity details = open(supportersOnly);
        assertEquals(View.GONE, shown(details, R.id.playVideoButton));
        details.findViewById(R.id.subscribeButton).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.loginButton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // a signed-in supporter may play it
        Map<String, String> form = new HashMap<>();
        form.put("username", "marshal");
        form.put("password", "badge123");
        // The login URL comes from the asynchronously loaded settings; the reply's token is
        // committed synchronously before refresh, so the next open sees a signed-in supporter.
        Task<String> login = ChannelApplication.instance.getSettingsValue().thenCompose(value -> Http.post(value.loginUrl, form));
        TestSupport.waitFor(() -> login.done);
        ChannelApplication.getContext().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("token", new JSONObject(login.value).getString("token")).commit();
        SupportHelper.refresh();
        details = open(supportersOnly);
        assertEquals(View.GONE, shown(details, R.id.subscribeButton));
        assertEquals("v3", playedVideoId(details, R.id.playVideoButton));
    }

    /**
     * A 640 by 360 dp screen has a ratio of about 1.7778, so the wide video below gets no warning
     * and the 1.3333 one does.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void missingPartsAreHiddenAndAnOddAspectRatioWarns() {
        Video plain = video("v4", PlaybackRights.Access.ALLOW);
        plain.description = "";
        VideoDetailsActivity details = open(plain);
        // An empty poster URL, an empty description and no trailer each hide their view, and a NaN
        // aspect ratio shows no warning.
        assertEquals(View.GONE, shown(details, R.id.videoPoster));
        assertEquals(View.GONE, shown(details, R.id.videoDescription));
        assertEquals(View.GONE, shown(details, R.id.playTrailerButton));
        assertEquals(View.GONE, shown(details, R.id.videoAspectWarning));

        Video wide = video("v1", PlaybackRights.Access.ALLOW);
        wide.aspectRatio = 1.7778f;
        // The trailer is itself a Video, so the trailer button starts the player with v1t, not v1.
        wide.trailer = video("v1t", PlaybackRights.Access.ALLOW);
        details = open(wide);
        assertEquals(View.GONE, shown(details, R.id.videoAspectWarning));
        assertEquals("v1t", playedVideoId(details, R.id.playTrailerButton));

        Video square = video("v2", PlaybackRights.Access.ALLOW);
        square.aspectRatio = 1.3333f;
        assertEquals(View.VISIBLE, shown(open(square), R.id.videoAspectWarning));
    }
}
