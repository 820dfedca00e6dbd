package com.welvinia.channelapp;

import android.net.Uri;

import java.util.function.Consumer;
import java.util.function.Function;

import network.Http;

/**
 * As Function: settings value -> Task of what plays now on the updater's media type.
 * As Consumer: schedules the next refresh while the updater is active.
 */
public final class NowPlayingCallback implements Function, Consumer {
    public static final long REFRESH_MILLIS = 10000;

    public final VideoPlayerActivity.MetadataUpdater updater;

    public NowPlayingCallback(VideoPlayerActivity.MetadataUpdater updater) {
        this.updater = updater;
    }

    @Override
    public Object apply(Object input) {
        SettingsValue value = (SettingsValue) input;
        return Http.get(value.nowPlayingUrl + "?type=" + Uri.encode(updater.mediaType))
                .thenApply(NowPlayingInfo::parse);
    }

    @Override
    public void accept(Object input) {
        synchronized (updater.lock) {
            if (updater.active) {
                updater.handler.removeCallbacks(updater.runnable);
                updater.handler.postDelayed(updater.runnable, REFRESH_MILLIS);
            }
        }
    }
}
