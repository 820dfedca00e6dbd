/*
 * Turns the backend's schedule JSON into slots, and fetches one channel's schedule. FetchTask
 * first gets the settings value, then fetches its scheduleUrl with the channel id, then runs parse
 * and hands the result to its callback. The slots keep the order of the JSON array.
 */
package com.welvinia.channelapp;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import network.Http;

/**
 * A live channel's programme: its slots from the one playing now on, in order.
 */
public class PlayoutSchedule {
    public List<Slot> slots = new ArrayList<>();

    public static class Slot {
        public long id;
        public Date start;
        public int durationSeconds;
        /** A repeating slot loops its media until the next slot starts. */
        public boolean repeat;
        public List<String> urls = new ArrayList<>();
    }

    public static PlayoutSchedule parse(String json) {
        try {
            PlayoutSchedule schedule = new PlayoutSchedule();
            JSONArray slots = new JSONObject(json).getJSONArray("slots");
            for (int i = 0; i < slots.length(); i++) {
                JSONObject item = slots.getJSONObject(i);
                Slot slot = new Slot();
                slot.id = item.getLong("id");
                // The "start" number is taken as milliseconds since the epoch, which is what
                // Date(long) expects.
                slot.start = new Date(item.getLong("start"));
                slot.durationSeconds = item.getInt("duration");
                // optBoolean gives false when "repeat" is absent, so a slot without it does not
                // loop.
                slot.repeat = item.optBoolean("repeat");
                JSONArray urls = item.getJSONArray("urls");
                for (int j = 0; j < urls.length(); j++) {
                    slot.urls.add(urls.getString(j));
                }
                schedule.slots.add(slot);
            }
            return schedule;
        } catch (JSONException e) {
            // A missing id, start, duration, urls or slots key, or a value of the wrong type, ends
            // up here; the JSON message is kept and the cause is chained.
            throw new IllegalArgumentException("Bad schedule: " + e.getMessage(), e);
        }
    }

    /**
     * Fetches a channel's schedule off the main thread and gives it to callback on the main thread.
     */
    public static class FetchTask {
        /**
         * Must be set before execute. It is called only on success; a failed fetch is only logged.
         */
        public Consumer<PlayoutSchedule> callback;

        public void execute(long channelId) {
            ChannelApplication.instance.getSettingsValue()
                    .thenCompose(value -> Http.get(value.scheduleUrl + "?channel=" + channelId))
                    .thenApply(PlayoutSchedule::parse)
                    .observe()
                    .onSuccess(schedule -> callback.accept(schedule))
                    .onFailure(error -> Log.e("MESSAGE", "Schedule fetch failed: " + error));
        }
    }
}
