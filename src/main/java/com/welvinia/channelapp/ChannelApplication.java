package com.welvinia.channelapp;

import android.app.Application;
import android.content.Context;

import video.gideo.westerncowboymovies.R;

public class ChannelApplication extends Application
{
    /**
     * Set in onCreate; getContext and other static users must not run before the application is
     * created.
     */
    public static ChannelApplication instance;

    /**
     * Both are null until onCreate.
     */
    public r4.a_2 repository;
    public r4.g_2 settingsService;
    // Cache the settings configuration for an hour
    public final async.ReceiptCache<r4.h_2, Void> settingsCache =
            new async.ReceiptCache<>(3600000L, new j_2(this, 0));

    public static Context getContext() {
        // Returns an application context.
        return instance.getApplicationContext();
    }

    public async.Task<r4.c_2> getConfig() {
        return getCachedSettings()
                .thenApply(new j_2(this, 1));
    }

    public async.Task<r4.h_2> getCachedSettings() {
        return settingsCache.get(null);
    }

    public async.Task<r4.f> getSettingsValue() {
        return getCachedSettings().thenApply(new z1.p_2(this, 3));
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        repository = new r4.a_2(getApplicationContext());
        // Built after repository because it is given that repository together with the
        // getSettingsEndpoint URL.
        settingsService = new r4.g_2(
                getApplicationContext().getString(R.string.getSettingsEndpoint),
                repository);
    }
}
