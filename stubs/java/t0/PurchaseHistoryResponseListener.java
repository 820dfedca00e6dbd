// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

import java.util.List;

/** Answers a purchase history query. */
public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(e_2 billingResult, List<?> records);
}
