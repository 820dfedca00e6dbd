package android.support.v4.media;

import async.Task;

import java.util.concurrent.Callable;

public class b_2 {
    /** Runs the callable off the main thread. */
    public static <T> Task<T> e(Callable<T> callable) {
        return Task.background(callable);
    }
}
