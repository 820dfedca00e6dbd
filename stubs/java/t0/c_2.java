// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package t0;

/** Answers an acknowledgement. */
public interface c_2 {
    void onAcknowledgePurchaseResponse(e_2 billingResult);
}
