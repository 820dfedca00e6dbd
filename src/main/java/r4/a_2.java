package r4;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last settings text received, so a start without network still has them.
 */
public class a_2 {
    public final SharedPreferences prefs;

    public a_2(Context context) {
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
