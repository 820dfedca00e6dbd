package com.welvinia.channelapp;

/**
 * The controller when there is no casting: casting is never available.
 */
public class DummyCastController implements CastController {
    @Override
    public void setUpCasting(VideoPlayerActivity activity) {
    }

    @Override
    public void permitCasting(boolean permitCasting) {
    }

    @Override
    public void detach() {
    }

    @Override
    public boolean canCast() {
        return false;
    }

    @Override
    public void onPlayerCreated() {
    }
}
