package com.welvinia.channelapp;

/**
 * Moves playback to a cast device when one is available; VideoPlayerActivity attaches it.
 */
public interface CastController {
    void setUpCasting(VideoPlayerActivity activity);

    void permitCasting(boolean permitCasting);

    void detach();

    boolean canCast();

    void onPlayerCreated();
}
