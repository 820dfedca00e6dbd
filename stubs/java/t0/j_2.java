// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

import java.util.Collections;

/** which 1: the acknowledgement (c_2) timed out; which 2: the owned purchases query did. */
public class j_2 implements Runnable {
    private final Object listener;
    private final int which;

    public j_2(Object listener, int which) {
        this.listener = listener;
        this.which = which;
    }

    @Override
    public void run() {
        switch (which) {
            case 1:
                ((c_2) listener).onAcknowledgePurchaseResponse(n_2.n);
                break;
            case 2:
                ((PurchasesResponseListener) listener).b(n_2.n, Collections.emptyList());
                break;
        }
    }
}
