package com.welvinia.channelapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What plays now on a stream: {"show":true,"track":...,"artist":...,"art":URL}.
 */
public class NowPlayingInfo {
    /** The track. */
    public String track;
    /** The artist. */
    public String artist;
    /** The album art URL, "" when none. */
    public String artUrl;
    /** Whether to show it. */
    public boolean show;

    public static NowPlayingInfo parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            NowPlayingInfo info = new NowPlayingInfo();
            info.track = root.optString("track");
            info.artist = root.optString("artist");
            info.artUrl = root.optString("art");
            info.show = root.getBoolean("show");
            return info;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad now playing info: " + e.getMessage(), e);
        }
    }
}
