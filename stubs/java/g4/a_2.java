// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package g4;

import android.os.Bundle;
import android.util.Log;

/** The library's log lines and readers of the store's answer Bundles. */
public final class a_2 {
    public static void e(String tag, String message) {
        Log.v(tag, message);
    }

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }

    /** The response code of an answer; 6 (error) when there is no answer. */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            f(tag, "Unexpected null bundle received!");
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE", 0);
    }

    public static String d(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }
}
