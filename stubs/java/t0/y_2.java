// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/** The buy intent request with extra parameters: the store's answer Bundle. */
public class y_2 implements Callable<Bundle> {
    private final SkuDetails skuDetails;

    public y_2(BillingClientImpl client, int apiVersion, SkuDetails skuDetails, String type, d_2 flowParams, Bundle extraParams) {
        this.skuDetails = skuDetails;
    }

    @Override
    public Bundle call() {
        return BillingStore.buyIntent(skuDetails.getSku());
    }
}
