package com.welvinia.channelapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last settings text received, so a start without network still has them.
 */
public class SettingsRepository {
    public final SharedPreferences prefs;

    public SettingsRepository(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public void save(String json) {
        prefs.edit().putString("json", json).apply();
    }

    /**
     * Null when nothing was stored yet.
     */
    public String load() {
        return prefs.getString("json", null);
    }
}
