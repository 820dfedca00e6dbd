/*
 * The product kinds PurchaseService.getProducts takes; SUBS is the only one.
 */
package com.welvinia.channelapp;

public enum ProductType {
    SUBS
}
