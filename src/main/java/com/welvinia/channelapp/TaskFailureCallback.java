package com.welvinia.channelapp;

import java.util.List;
import java.util.function.Consumer;

/**
 * 3: one task's failure in a wait for several: the first failure is handed on, once; no success is
 * handed on after it.
 */
public final class TaskFailureCallback implements Consumer<PurchaseService.ServiceError> {
    public final Consumer<Exception> onFailure;
    public final ResultCounter counter;

    public TaskFailureCallback(Consumer<Exception> onFailure, ResultCounter counter, List results, int which) {
        this.onFailure = onFailure;
        this.counter = counter;
    }

    @Override
    public void accept(PurchaseService.ServiceError error) {
        if (counter.getAndSet(Integer.MIN_VALUE) >= 0) {
            onFailure.accept(error.cause);
        }
    }
}
