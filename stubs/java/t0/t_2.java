// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The product details query: answers on the client's handler with the catalogue's entries. */
public class t_2 implements Callable<Void> {
    private final BillingClientImpl client;
    private final String type;
    private final List<p_2> params;
    private final g_2 listener;

    public t_2(BillingClientImpl client, String type, List<p_2> params, g_2 listener) {
        this.client = client;
        this.type = type;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        List<String> skus = new ArrayList<>();
        for (p_2 param : params) {
            skus.add(param.a);
        }
        List<SkuDetails> details = BillingStore.details(type, skus);
        client.c.post(() -> listener.onSkuDetailsResponse(n_2.l, details));
        return null;
    }
}
