package com.welvinia.channelapp;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.util.Util;

import video.gideo.westerncowboymovies.R;

/**
 * The additional controls, and the back button where there is one (not on TV), show and hide with
 * the player's controls.
 */
public class ControlsVisibilityListener implements PlayerControlView.VisibilityListener {
    public final VideoPlayerActivity activity;

    public ControlsVisibilityListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChange(int visibility) {
        activity.additionalControls.setVisibility(visibility);
        if (!Util.isTv(activity)) {
            activity.findViewById(R.id.backButton).setVisibility(visibility);
        }
    }
}
