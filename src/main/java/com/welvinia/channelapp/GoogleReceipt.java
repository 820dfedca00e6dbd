/*
 * A Receipt that wraps one billing-library Purchase.
 */
package com.welvinia.channelapp;

import com.android.billingclient.api.Purchase;

public class GoogleReceipt implements Receipt {
    public final Purchase purchase;

    public GoogleReceipt(Purchase purchase) {
        this.purchase = purchase;
    }
}
