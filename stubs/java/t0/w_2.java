// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

/** The product details query timed out (which is 0, the only one used). */
public class w_2 implements Runnable {
    private final g_2 listener;

    public w_2(g_2 listener, int which) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSkuDetailsResponse(n_2.n, null);
    }
}
