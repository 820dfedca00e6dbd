// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

/** The fixed billing results, with the library's response codes. */
public final class n_2 {
    public static final e_2 b = result(3, "Google Play In-app Billing API version is less than 9");
    public static final e_2 f = result(5, "Invalid SKU type.");
    public static final e_2 g = result(-2, "Client does not support extra params.");
    public static final e_2 h = result(-2, "Client does not support offer_id_token.");
    public static final e_2 j = result(5, "Invalid purchase token.");
    public static final e_2 l = result(0, "");
    public static final e_2 m = result(-1, "Service connection is disconnected.");
    public static final e_2 n = result(-3, "Timeout communicating with service.");
    public static final e_2 o = result(-2, "Client does not support subscriptions.");
    public static final e_2 p = result(-2, "Client does not support multi-item purchases.");

    private static e_2 result(int code, String message) {
        e_2 result = new e_2();
        result.a = code;
        result.b = message;
        return result;
    }
}
