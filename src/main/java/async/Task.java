/*
 * Holds one value or exception that is set at most once, plus the callbacks waiting for it. settle
 * records the outcome under the task's monitor and then dispatches each waiting callback; whenDone
 * queues a callback, or dispatches it at once when the outcome is already in. Each chaining method
 * makes a new task and settles it from a callback on this one, passing errors straight through
 * unless exceptionally maps them. background runs work on a pool and settles a Promise's task with
 * the result.
 */
package async;

import android.os.Handler;
import android.os.Looper;

import com.welvinia.channelapp.PurchaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The result of work that finishes later. Steps run on the thread that completes the step before
 * them, or on the main looper once onMainThread() has been called. A failure skips every step but
 * exceptionally.
 */
public class Task<T> {
    /**
     * Daemon threads do not hold up the VM's exit; the cached pool reuses idle threads and makes
     * new ones as needed.
     */
    public static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "task");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Each runnable is queued on the main looper rather than run in place, even when execute is
     * called on the main thread.
     */
    public static final Executor MAIN = runnable -> new Handler(Looper.getMainLooper()).post(runnable);

    public final Executor executor;
    public final List<Runnable> callbacks = new ArrayList<>();
    /**
     * done, value and error are written together under the monitor in settle; callbacks read them
     * only after that.
     */
    public boolean done;
    public T value;
    public Exception error;

    public Task(Executor executor) {
        this.executor = executor;
    }

    public static <T> Task<T> background(Callable<T> work) {
        Promise<T> promise = new Promise<>();
        BACKGROUND.execute(() -> {
            try {
                promise.resolve(work.call());
            } catch (Exception e) {
                promise.complete(promise.failure(e));
            }
        });
        return promise.task;
    }

    /**
     * Returns false and changes nothing when the task is already done, so a second outcome is
     * ignored.
     */
    final boolean settle(T value, Exception error) {
        List<Runnable> pending;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            this.value = value;
            this.error = error;
            // Copied and cleared inside the lock, then run outside it, so callbacks that register
            // more callbacks or take other locks run without this monitor held.
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Runnable callback : pending) {
            dispatch(callback);
        }
        return true;
    }

    final void whenDone(Runnable callback) {
        synchronized (this) {
            if (!done) {
                callbacks.add(callback);
                return;
            }
        }
        dispatch(callback);
    }

    private void dispatch(Runnable callback) {
        // With no executor the callback runs synchronously on the thread that settled the task or
        // that registered the callback.
        if (executor == null) {
            callback.run();
        } else {
            executor.execute(callback);
        }
    }

    public <R> Task<R> thenApply(Function<? super T, ? extends R> fn) {
        // The new task keeps this executor, so once onMainThread is in a chain every later step
        // also runs on the main looper.
        Task<R> next = new Task<>(executor);
        whenDone(() -> {
            if (error != null) {
                next.settle(null, error);
                return;
            }
            try {
                next.settle(fn.apply(value), null);
            } catch (Exception e) {
                next.settle(null, e);
            }
        });
        return next;
    }

    public <R> Task<R> thenCompose(Function<? super T, ? extends Task<R>> fn) {
        Task<R> next = new Task<>(executor);
        whenDone(() -> {
            if (error != null) {
                next.settle(null, error);
                return;
            }
            try {
                Task<R> inner = fn.apply(value);
                // The step finishes only when fn's task does; a null from fn throws
                // NullPointerException on this line, which the catch turns into a failure of next.
                inner.whenDone(() -> next.settle(inner.value, inner.error));
            } catch (Exception e) {
                next.settle(null, e);
            }
        });
        return next;
    }

    public Task<Void> thenAccept(Consumer<? super T> fn) {
        return thenApply(value -> {
            fn.accept(value);
            return null;
        });
    }

    public Task<T> exceptionally(Function<Exception, ? extends T> fn) {
        Task<T> next = new Task<>(executor);
        whenDone(() -> {
            if (error == null) {
                next.settle(value, null);
                return;
            }
            try {
                next.settle(fn.apply(error), null);
            } catch (Exception e) {
                next.settle(null, e);
            }
        });
        return next;
    }

    public Task<T> onMainThread() {
        // next uses MAIN, so its callbacks are posted to the main looper; this task's executor
        // only decides where the copy runs.
        Task<T> next = new Task<>(MAIN);
        whenDone(() -> next.settle(value, error));
        return next;
    }

    /** Success and failure callbacks, both run on the main thread. */
    public Observer<T> observe() {
        return new Observer<>(onMainThread());
    }

    public static class Observer<T> {
        public final Task<T> task;

        public Observer(Task<T> task) {
            this.task = task;
        }

        public Observer<T> onSuccess(Consumer<? super T> callback) {
            task.whenDone(() -> {
                // onSuccess and onFailure register on the same task, so for one outcome only one
                // of them fires.
                if (task.error == null) {
                    callback.accept(task.value);
                }
            });
            return this;
        }

        public Observer<T> onFailure(Consumer<PurchaseService.ServiceError> callback) {
            task.whenDone(() -> {
                if (task.error != null) {
                    callback.accept(new PurchaseService.ServiceError(task.error));
                }
            });
            return this;
        }
    }
}
