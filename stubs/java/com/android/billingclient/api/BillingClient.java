// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package com.android.billingclient.api;

public abstract class BillingClient {
    public abstract void startConnection(t0.b_2 listener);
}
