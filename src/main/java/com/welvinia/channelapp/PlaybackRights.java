package com.welvinia.channelapp;

public class PlaybackRights {
    /**
     * The order matters: the first two need no account check.
     */
    public enum Access { ALLOW, ALLOW_WITH_ADS, SUPPORTERS_ONLY }
}
