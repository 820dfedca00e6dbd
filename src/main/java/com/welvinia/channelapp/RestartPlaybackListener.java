/*
 * Click handler that plays the video from its start.
 */
package com.welvinia.channelapp;

import android.content.DialogInterface;

/**
 * The resume dialog's "Play from beginning".
 */
public class RestartPlaybackListener implements DialogInterface.OnClickListener {
    public final VideoPlayerActivity activity;

    public RestartPlaybackListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Mode 1 stops startContent from seeking, and the position is cleared before preparePlayer
        // sets up the player.
        activity.playbackMode = 1;
        activity.startPosition = 0;
        activity.preparePlayer();
    }
}
