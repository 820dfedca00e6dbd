/*
 * A Consumer of an exception that fails the captured promise with it; it is the failure side of
 * ResolveCallback.
 */
package com.welvinia.channelapp;

import java.util.function.Consumer;

import async.Promise;

/**
 * 1: fails the captured promise with the exception given.
 */
public final class RejectCallback implements Consumer<Exception> {
    public final Promise promise;

    public RejectCallback(Promise promise, int which) {
        this.promise = promise;
    }

    @Override
    public void accept(Exception error) {
        promise.complete(promise.failure(error));
    }
}
