package com.welvinia.channelapp;

import java.util.List;
import java.util.function.Consumer;

/**
 * One task's success in a wait for several: stores the result at the task's index; the last of
 * total hands the whole list on.
 */
public final class TaskSuccessCallback implements Consumer {
    public final ResultCounter counter;
    public final List results;
    public final int index;
    public final int total;
    public final Consumer onSuccess;

    public TaskSuccessCallback(ResultCounter counter, List results, int index, int total, Consumer onSuccess) {
        this.counter = counter;
        this.results = results;
        this.index = index;
        this.total = total;
        this.onSuccess = onSuccess;
    }

    @Override
    public void accept(Object result) {
        results.set(index, result);
        if (counter.incrementAndGet() == total) {
            onSuccess.accept(results);
        }
    }
}
