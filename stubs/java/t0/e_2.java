// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

/** A billing result: response code a (0 = OK) and debug message b. */
public class e_2 {
    public int a;
    public String b;
}
