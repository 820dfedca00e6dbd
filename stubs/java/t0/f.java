// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** The purchases listener: every purchase update arrives here. */
public interface f {
    void onPurchasesUpdated(e_2 billingResult, List<Purchase> purchases);
}
