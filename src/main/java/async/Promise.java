/*
 * Creates tasks and settles them from outside: resolve and complete pass a value or an error to
 * Task.settle, which keeps only the first outcome, and completeWith copies another task's outcome
 * once that task finishes. The task has a null executor, so its steps run on whichever thread
 * settles it, and resolved and rejected return tasks already settled.
 */
package async;

/** The writable side of a Task: the first result given settles it, later ones are ignored. */
public class Promise<T> {
    public final Task<T> task = new Task<>(null);
    public volatile boolean settled;

    public static class Result<T> {
        public final T value;
        public final Exception error;

        public Result(T value, Exception error) {
            this.value = value;
            this.error = error;
        }
    }

    public void resolve(T value) {
        complete(new Result<>(value, null));
    }

    /**
     * Only builds the Result; nothing is settled until it is passed to complete.
     */
    public Result<T> failure(Exception error) {
        return new Result<>(null, error);
    }

    public void complete(Result<T> result) {
        settled = true;
        task.settle(result.value, result.error);
    }

    public void completeWith(Task<T> other) {
        settled = true;
        other.whenDone(() -> task.settle(other.value, other.error));
    }

    public static <T> Task<T> resolved(T value) {
        Promise<T> promise = new Promise<>();
        promise.resolve(value);
        return promise.task;
    }

    public static <T> Task<T> rejected(Exception error) {
        Promise<T> promise = new Promise<>();
        promise.complete(promise.failure(error));
        return promise.task;
    }
}
