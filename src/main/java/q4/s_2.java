package q4;

import java.util.function.Consumer;

import async.Promise;

/**
 * 1: resolves the captured promise with the collected results.
 */
public final class s_2 implements Consumer {
    public final Promise promise;

    public s_2(Promise promise, int which) {
        this.promise = promise;
    }

    @Override
    public void accept(Object results) {
        promise.resolve(results);
    }
}
