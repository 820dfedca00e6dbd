package r4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A video's stream info from the backend: {"carriers":[{"url":...,"type":"hls"|"mp4"}],"position":MS}.
 */
public class i_2 {
    public List<c_2> carriers;
    /** The last reported position, 0 when none. */
    public int position;

    public static class c_2 {
        /** The url. */
        public String a;
        /** The type, "hls" or "mp4". */
        public String b;
    }

    public static i_2 parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            i_2 info = new i_2();
            info.carriers = new ArrayList<>();
            JSONArray carriers = root.getJSONArray("carriers");
            for (int i = 0; i < carriers.length(); i++) {
                JSONObject item = carriers.getJSONObject(i);
                c_2 carrier = new c_2();
                carrier.a = item.optString("url");
                carrier.b = item.optString("type");
                info.carriers.add(carrier);
            }
            info.position = root.optInt("position");
            return info;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad stream info: " + e.getMessage(), e);
        }
    }
}
