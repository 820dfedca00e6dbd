// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

/** The purchase history query timed out (which is 0, the only one used). */
public class v_2 implements Runnable {
    private final PurchaseHistoryResponseListener listener;

    public v_2(PurchaseHistoryResponseListener listener, int which) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onPurchaseHistoryResponse(n_2.n, null);
    }
}
