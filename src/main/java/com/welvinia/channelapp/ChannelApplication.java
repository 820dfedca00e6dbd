/*
 * Exposes itself through a static instance and owns the settings repository, the settings service
 * and a cache of fetched settings. Config and settings values are derived from the same cached
 * settings task through SettingsStep and CapturedStep. The endpoint for the service comes from a
 * string resource.
 */
package com.welvinia.channelapp;

import android.app.Application;
import android.content.Context;

import video.gideo.westerncowboymovies.R;

public class ChannelApplication extends Application
{
    /**
     * Set in onCreate; static callers such as getContext throw a NullPointerException if they run
     * before that.
     */
    public static ChannelApplication instance;

    public SettingsRepository repository;
    public SettingsService settingsService;
    // Cache the settings configuration for an hour
    public final async.ReceiptCache<Settings, Void> settingsCache =
            new async.ReceiptCache<>(3600000L, new SettingsStep(this, 0));

    public static Context getContext() {
        // Returns an application context.
        return instance.getApplicationContext();
    }

    public async.Task<SettingsConfig> getConfig() {
        return getCachedSettings()
                .thenApply(new SettingsStep(this, 1));
    }

    public async.Task<Settings> getCachedSettings() {
        return settingsCache.get(null);
    }

    public async.Task<SettingsValue> getSettingsValue() {
        return getCachedSettings().thenApply(new CapturedStep(this, 3));
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        repository = new SettingsRepository(getApplicationContext());
        settingsService = new SettingsService(
                getApplicationContext().getString(R.string.getSettingsEndpoint),
                repository);
    }
}
