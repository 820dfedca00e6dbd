/*
 * A Consumer that settles the captured promise with whatever results it is given; it is the
 * success side of RejectCallback.
 */
package com.welvinia.channelapp;

import java.util.function.Consumer;

import async.Promise;

/**
 * 1: resolves the captured promise with the collected results.
 */
public final class ResolveCallback implements Consumer {
    public final Promise promise;

    public ResolveCallback(Promise promise, int which) {
        this.promise = promise;
    }

    @Override
    public void accept(Object results) {
        promise.resolve(results);
    }
}
