package com.welvinia.channelapp;

/**
 * Holds the app's one cast controller (VideoPlayerActivity makes it on first use).
 */
public class CastControllerHolder {
    public static CastController instance;
}
