// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

/** Acknowledgement parameters: the purchase token a. */
public class a_2 {
    public String a;
}
