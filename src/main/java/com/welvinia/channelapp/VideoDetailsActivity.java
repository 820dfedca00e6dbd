/*
 * Fills the details screen from the Video in the launching intent: the poster, description and
 * trailer button each show only when present. A warning appears when the screen and video shapes
 * differ by more than 10%. The full-video access result is immediate for open levels and otherwise
 * checked against the support status; it is then passed with the button views to DetailsCallback
 * on the main thread.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import callbacks.AccessCheck;
import async.Promise;
import async.Task;
import video.gideo.westerncowboymovies.R;

public class VideoDetailsActivity extends Activity {
    public static final int defaultFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_details_activity);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry a serializable Video under "video".
        Video video = (Video) extras.getSerializable("video");
        ImageView videoPreview = findViewById(R.id.videoPoster);
        if (!TextFormatter.isEmpty(video.posterUrl)) {
            // The shared loader is created on first use, and the static field keeps it for later
            // calls.
            if (null == ImageLoader.instance) {
                ImageLoader.instance = new ImageLoader();
            }
            ImageLoader.instance.load(video.posterUrl, videoPreview,
                    ImageLoader.Options.DEFAULT);
            videoPreview.setVisibility(View.VISIBLE);
        } else {
            videoPreview.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.videoTitle)).setText(video.title);

        TextView descriptionText =
                findViewById(R.id.videoDescription);
        if (!TextFormatter.isEmpty(video.description)) {
            descriptionText.setText(video.description);
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        Button playTrailerButton = findViewById(R.id.playTrailerButton);

        Video trailer = video.trailer;
        if (null != trailer) {
            playTrailerButton.setVisibility(View.VISIBLE);
            // The click handler is given the trailer, not the main video.
            playTrailerButton.setOnClickListener(new TrailerClick(this,
                    trailer, 0));
        } else {
            playTrailerButton.setVisibility(View.GONE);
        }

        View buttonContainer = findViewById(R.id.allButtons);
        Button viewFullButton = findViewById(R.id.playVideoButton);
        Button subscribeButton = findViewById(R.id.subscribeButton);
        Button loginButton = findViewById(R.id.loginButton);

        // A NaN ratio skips the check entirely.
        if (!Float.isNaN(video.aspectRatio)) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The cast comes before the division; integer division would turn 1920/1080 into 1.
            float deviceAspectRatio = ((float) metrics.widthPixels) /
                    metrics.heightPixels;
            float videoAspectRatio = video.aspectRatio;
            // Example: a 1920x1080 screen gives 1.778. A 4:3 video at 1.333 gives a ratio of
            // 1.333, outside 0.9 to 1.1, so the warning shows. A 16:9 video gives 1.0 and no
            // warning.
            double correctionRatio = deviceAspectRatio / videoAspectRatio;
            if (correctionRatio > 1.1 || correctionRatio < 0.9) {
                View warningText = findViewById(R.id.videoAspectWarning);
                // findViewById returns null when the layout has no such view.
                if (null != warningText) {
                    warningText.setVisibility(View.VISIBLE);
                }
            }
        }

        // The first two access levels need no account check
        Task fullVideoAccess;
        switch (video.access) {
            case ALLOW:
            case ALLOW_WITH_ADS:
                fullVideoAccess = Promise.resolved(Boolean.TRUE);
                break;
            default:
                // Other access levels map the support status through AccessCheck for this video.
                fullVideoAccess = SupportHelper.status()
                    .thenApply(new AccessCheck(video, 7));
        }
        // onMainThread comes first because the callback receives views, which Android lets only
        // the main thread change.
        fullVideoAccess.onMainThread()
                .thenApply(new DetailsCallback(this, buttonContainer,
                        viewFullButton, subscribeButton, loginButton, video));
    }
}
