// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

/** Hosts the store's buy screen; the unpaid store shows none, so it just finishes. */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
