package q4;

import java.util.List;
import java.util.function.Consumer;

/**
 * One task's success in a wait for several: stores the result at the task's index; the last of
 * total hands the whole list on.
 */
public final class j_2 implements Consumer {
    public final k_2 counter;
    public final List results;
    public final int index;
    public final int total;
    public final Consumer onSuccess;

    public j_2(k_2 counter, List results, int index, int total, Consumer onSuccess) {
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
