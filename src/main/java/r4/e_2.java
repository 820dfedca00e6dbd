package r4;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What plays now on a stream: {"show":true,"track":...,"artist":...,"art":URL}.
 */
public class e_2 {
    /** The track. */
    public String b;
    /** The artist. */
    public String c;
    /** The album art URL, "" when none. */
    public String d;
    /** Whether to show it. */
    public boolean f;

    public static e_2 parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            e_2 info = new e_2();
            info.b = root.optString("track");
            info.c = root.optString("artist");
            info.d = root.optString("art");
            info.f = root.getBoolean("show");
            return info;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad now playing info: " + e.getMessage(), e);
        }
    }
}
