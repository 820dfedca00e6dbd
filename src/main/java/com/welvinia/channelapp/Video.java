/*
 * Parses one video entry of the backend's JSON into a Serializable value, which lets a whole
 * Video, trailer included, travel as an Intent extra to the details screen.
 */
package com.welvinia.channelapp;

import org.json.JSONObject;

import java.io.Serializable;

public class Video implements Serializable {
    public String id;
    public String title;
    public String description;
    public String posterUrl;
    /** "" when none. */
    public String positions;
    /** "video", "live" or "radio". */
    public String type;
    public Video trailer;
    /** NaN when unknown. */
    public float aspectRatio;
    public PlaybackRights.Access access;
    public boolean live;
    public boolean audioOnly;
    public boolean showNowPlaying;
    /** 0 when the video has no schedule. */
    public long channelId;

    public static Video fromJson(JSONObject json) {
        Video video = new Video();
        // optString gives "" for a missing key, so these text fields are never null after parsing.
        video.id = json.optString("id");
        video.title = json.optString("title");
        video.description = json.optString("description");
        video.posterUrl = json.optString("posterUrl");
        video.positions = json.optString("positions");
        video.type = json.optString("type");
        JSONObject trailer = json.optJSONObject("trailer");
        video.trailer = trailer == null ? null : fromJson(trailer);
        // isNull is true for a missing key as well as for JSON null; both give NaN.
        video.aspectRatio = json.isNull("aspectRatio") ? Float.NaN : (float) json.optDouble("aspectRatio");
        // A missing access means ALLOW; a name that no Access constant has makes valueOf throw
        // IllegalArgumentException.
        video.access = PlaybackRights.Access.valueOf(json.optString("access", "ALLOW"));
        video.live = json.optBoolean("live");
        video.audioOnly = json.optBoolean("audioOnly");
        video.showNowPlaying = json.optBoolean("showNowPlaying");
        video.channelId = json.optLong("channelId");
        return video;
    }
}
