/*
 * Parses the backend's settings JSON into a Settings with its config and value parts. "config",
 * "value" and "value.categories" must be present; any other key falls back to a default.
 */
package com.welvinia.channelapp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The settings the backend gives: {"config":{...},"value":{...}}.
 */
public class Settings {
    public SettingsConfig config;
    public SettingsValue value;

    public static Settings parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            Settings settings = new Settings();
            JSONObject config = root.getJSONObject("config");
            settings.config = new SettingsConfig();
            settings.config.channelName = config.optString("channelName");

            JSONObject value = root.getJSONObject("value");
            SettingsValue v = new SettingsValue();
            v.categories = new ArrayList<>();
            JSONArray categories = value.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject item = categories.getJSONObject(i);
                Category category = new Category();
                category.id = item.optString("id");
                category.label = item.optString("label");
                category.description = item.optString("description");
                // A missing type becomes 0.
                category.type = item.optInt("type");
                v.categories.add(category);
            }
            // optString gives "", not null, for a missing key. For example,
            // {"config":{},"value":{"categories":[]}} parses to channelName "", no categories and
            // every URL "", so requests such as scheduleUrl + "?channel=1" are then built on an
            // empty base.
            v.videosUrl = value.optString("videosUrl");
            v.searchUrl = value.optString("searchUrl");
            v.loginUrl = value.optString("loginUrl");
            v.accountUrl = value.optString("accountUrl");
            v.streamUrl = value.optString("streamUrl");
            v.reportUrl = value.optString("reportUrl");
            v.nowPlayingUrl = value.optString("nowPlayingUrl");
            v.scheduleUrl = value.optString("scheduleUrl");
            v.analyticsUrl = value.optString("analyticsUrl");
            v.vastUrl = value.optString("vastUrl");
            settings.value = v;
            return settings;
        } catch (JSONException e) {
            // A missing required part or a value of the wrong type ends here as
            // IllegalArgumentException, with the JSON message and the cause kept.
            throw new IllegalArgumentException("Bad settings: " + e.getMessage(), e);
        }
    }
}
