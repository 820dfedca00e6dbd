package com.welvinia.channelapp;

/**
 * The outcome of a purchase: code 1 purchased (with its receipt), 2 failed or nothing to honour,
 * 3 cancelled.
 */
public class PurchaseResult {
    public final int code;
    public final Receipt receipt;
    public final String storeId;

    public PurchaseResult(int code, Receipt receipt, String storeId) {
        this.code = code;
        this.receipt = receipt;
        this.storeId = storeId;
    }
}
