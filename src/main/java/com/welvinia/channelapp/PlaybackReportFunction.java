package com.welvinia.channelapp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import network.Http;

/**
 * Settings value -> Task of the report of the current video's position to the backend; the
 * position the backend answers becomes the resume position.
 */
public final class PlaybackReportFunction implements Function {
    public final VideoPlayerActivity activity;
    public final boolean starting;
    public final long position;

    public PlaybackReportFunction(VideoPlayerActivity activity, boolean starting) {
        this.activity = activity;
        this.starting = starting;
        // Read here, on the main thread that owns the player. While a preroll is due, the player's
        // position is not the video's.
        this.position = activity.player == null || activity.shouldShowAds()
                ? activity.startPosition : activity.player.getCurrentPosition();
    }

    @Override
    public Object apply(Object input) {
        SettingsValue value = (SettingsValue) input;
        Map<String, String> form = new HashMap<>();
        form.put("video", activity.currentVideo.id);
        form.put("position", String.valueOf(position));
        form.put("starting", String.valueOf(starting));
        return Http.post(value.reportUrl, form).thenApply(text -> {
            try {
                activity.startPosition = new JSONObject(text).getInt("position");
                return null;
            } catch (JSONException e) {
                throw new IllegalArgumentException("Bad report answer: " + e.getMessage(), e);
            }
        });
    }
}
