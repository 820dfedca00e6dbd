package q4;

import java.util.function.Consumer;

import async.Promise;

/**
 * 1: fails the captured promise with the exception given.
 */
public final class r_2 implements Consumer<Exception> {
    public final Promise promise;

    public r_2(Promise promise, int which) {
        this.promise = promise;
    }

    @Override
    public void accept(Exception error) {
        promise.complete(promise.failure(error));
    }
}
