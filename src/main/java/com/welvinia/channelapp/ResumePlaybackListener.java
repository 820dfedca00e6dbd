/*
 * Click handler that resumes the video where the user left off.
 */
package com.welvinia.channelapp;

import android.content.DialogInterface;

/**
 * The resume dialog's "Resume": plays from the saved position.
 */
public class ResumePlaybackListener implements DialogInterface.OnClickListener {
    public final VideoPlayerActivity activity;

    public ResumePlaybackListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Mode 2 makes startContent seek to startPosition, which keeps the value the stream info
        // gave it.
        activity.playbackMode = 2;
        activity.preparePlayer();
    }
}
