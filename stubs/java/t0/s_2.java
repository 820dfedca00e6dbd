// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/** The buy intent request of an older client: the store's answer Bundle. */
public class s_2 implements Callable<Bundle> {
    private final SkuDetails skuDetails;

    public s_2(BillingClientImpl client, SkuDetails skuDetails, String type) {
        this.skuDetails = skuDetails;
    }

    @Override
    public Bundle call() {
        return BillingStore.buyIntent(skuDetails.getSku());
    }
}
