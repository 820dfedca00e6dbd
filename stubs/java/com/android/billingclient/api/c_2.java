// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package com.android.billingclient.api;

import java.util.concurrent.Callable;

/** The owned purchases query: answers on the client's handler with the store's purchases. */
public class c_2 implements Callable<Void> {
    private final BillingClientImpl client;
    private final t0.PurchasesResponseListener listener;

    public c_2(BillingClientImpl client, String type, t0.PurchasesResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        java.util.List<Purchase> purchases = BillingStore.ownedPurchases();
        t0.e_2 result = BillingStore.purchasesResult;
        client.c.post(() -> listener.b(result, purchases));
        return null;
    }
}
