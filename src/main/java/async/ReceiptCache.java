/*
 * Memoizes one task per key on the elapsed-realtime clock, which wall-clock changes do not move. A
 * call within the time to live returns the stored task, finished or not, so callers share one
 * request; otherwise fn makes a new one.
 */
package async;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Keeps the task for a key while it is younger than the time to live; a failed task is dropped so
 * that the next call asks again.
 */
public class ReceiptCache<V, K> {
    public final Map<K, Object> entries = new HashMap<>();
    public final long ttlMillis;
    public final Function<K, Task<V>> fn;

    public static class Entry<V> {
        public final Task<V> task;
        public final long time;

        public Entry(Task<V> task, long time) {
            this.task = task;
            this.time = time;
        }
    }

    public ReceiptCache(long ttlMillis, Function<K, Task<V>> fn) {
        this.ttlMillis = ttlMillis;
        this.fn = fn;
    }

    @SuppressWarnings("unchecked")
    public Task<V> get(K key) {
        long now = SystemClock.elapsedRealtime();
        Entry<V> entry;
        synchronized (entries) {
            entry = (Entry<V>) entries.get(key);
            // With a ttlMillis of 60000, an entry made at 1000 is served through 60999 and
            // replaced at 61000.
            if (entry != null && now - entry.time < ttlMillis) {
                return entry.task;
            }
            entry = new Entry<>(fn.apply(key), now);
            entries.put(key, entry);
        }
        Entry<V> added = entry;
        added.task.whenDone(() -> {
            if (added.task.error != null) {
                synchronized (entries) {
                    // The two-argument remove drops only this entry, so a newer one for the key
                    // survives an older failure.
                    entries.remove(key, added);
                }
            }
        });
        return added.task;
    }
}
