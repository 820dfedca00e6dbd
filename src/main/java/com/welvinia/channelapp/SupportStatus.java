package com.welvinia.channelapp;

/**
 * Whether the user is a supporter, and what says so: "store" (a store receipt), "account" (a
 * signed-in subscriber account) or null.
 */
public class SupportStatus {
    public boolean supporter;
    public String source;

    public SupportStatus(boolean supporter, String source) {
        this.supporter = supporter;
        this.source = source;
    }
}
