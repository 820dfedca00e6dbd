package com.welvinia.channelapp;

import android.util.Log;

import async.Task;
import network.Http;

/**
 * Fetches the settings from the backend, keeping the text in the repository. When the fetch fails
 * the stored text is used, if there is one.
 */
public class SettingsService {
    public final String endpointUrl;
    public final SettingsRepository repository;

    public SettingsService(String endpointUrl, SettingsRepository repository) {
        this.endpointUrl = endpointUrl;
        this.repository = repository;
    }

    public Task<Settings> fetch() {
        return Http.get(endpointUrl)
                .thenApply(text -> {
                    Settings settings = Settings.parse(text);
                    repository.save(text);
                    return settings;
                })
                .exceptionally(e -> {
                    String saved = repository.load();
                    if (saved == null) {
                        throw new IllegalStateException("No settings: " + e.getMessage(), e);
                    }
                    Log.w("SETTINGS", "Using the stored settings: " + e);
                    return Settings.parse(saved);
                });
    }
}
