// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

/** Product details query parameters: the SKU a. */
public class p_2 {
    public final String a;

    public p_2(String sku) {
        this.a = sku;
    }
}
