/*
 * Parses one video's stream info from the backend. PlayerTaskFunction picks the current item's URL
 * from the carriers and takes the resume position from it.
 */
package com.welvinia.channelapp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A video's stream info from the backend: {"carriers":[{"url":...,"type":"hls"|"mp4"}],"position":MS}.
 */
public class StreamInfo {
    public List<Carrier> carriers;
    /** The last reported position, 0 when none. */
    public int position;

    public static class Carrier {
        /** The url. */
        public String url;
        /** The type, "hls" or "mp4". */
        public String type;
    }

    public static StreamInfo parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            StreamInfo info = new StreamInfo();
            info.carriers = new ArrayList<>();
            // "carriers" is required; an empty array parses fine and leaves no carrier to pick.
            JSONArray carriers = root.getJSONArray("carriers");
            for (int i = 0; i < carriers.length(); i++) {
                JSONObject item = carriers.getJSONObject(i);
                Carrier carrier = new Carrier();
                // A missing url or type becomes "", not null.
                carrier.url = item.optString("url");
                carrier.type = item.optString("type");
                info.carriers.add(carrier);
            }
            // A missing position gives 0; for example, {"carriers":[]} yields no carriers and
            // position 0.
            info.position = root.optInt("position");
            return info;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad stream info: " + e.getMessage(), e);
        }
    }
}
