// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** Answers a product details query. */
public interface g_2 {
    void onSkuDetailsResponse(e_2 billingResult, List<SkuDetails> skuDetailsList);
}
