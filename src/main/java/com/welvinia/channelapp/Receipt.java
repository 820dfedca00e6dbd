package com.welvinia.channelapp;

/**
 * Proof of a subscription the store holds for this user.
 */
public interface Receipt {
}
