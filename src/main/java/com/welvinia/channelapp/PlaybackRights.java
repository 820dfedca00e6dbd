package com.welvinia.channelapp;

public class PlaybackRights {
    /**
     * ALLOW and ALLOW_WITH_ADS need no account check.
     */
    public enum Access { ALLOW, ALLOW_WITH_ADS, SUPPORTERS_ONLY }
}
