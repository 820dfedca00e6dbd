// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingStore;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * which 0: the purchase history query (type, PurchaseHistoryResponseListener); the unpaid store
 * keeps no history. which 1: the acknowledgement (a_2, c_2), marking the purchase acknowledged.
 * Both answer on the client's handler.
 */
public class h_2 implements Callable<Void> {
    private final BillingClientImpl client;
    private final Object a;
    private final Object b;
    private final int which;

    public h_2(BillingClientImpl client, Object a, Object b, int which) {
        this.client = client;
        this.a = a;
        this.b = b;
        this.which = which;
    }

    @Override
    public Void call() {
        switch (which) {
            case 0:
                client.c.post(() -> ((PurchaseHistoryResponseListener) b).onPurchaseHistoryResponse(BillingStore.historyResult, Collections.emptyList()));
                break;
            case 1:
                BillingStore.acknowledge(((a_2) a).a);
                client.c.post(() -> ((c_2) b).onAcknowledgePurchaseResponse(n_2.l));
                break;
        }
        return null;
    }
}
