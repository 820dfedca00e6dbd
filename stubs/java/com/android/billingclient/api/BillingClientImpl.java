// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store (see com.android.billingclient.api.BillingStore).
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The billing client. It connects at once to the in-process store (BillingStore); answers reach
 * the listeners on the main thread (handler c).
 */
public class BillingClientImpl extends BillingClient {
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "billing");
        thread.setDaemon(true);
        return thread;
    });

    /** The library version sent with a buy intent request. */
    public final String b;
    public final Handler c = new Handler(Looper.getMainLooper());
    public final Context e;
    /** What the store supports: all of it (subscriptions, extra params, acknowledgement ...). */
    public boolean h = true, j = true, k = true, m = true, n = true, o = true, p = true;
    private final t0.f listener;
    private volatile boolean ready;

    public BillingClientImpl(String version, boolean enablePendingPurchases, Context context, t0.f listener) {
        this.b = version != null ? version : "4.0.0";
        this.e = context;
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void startConnection(t0.b_2 setupListener) {
        ready = true;
        BillingStore.client = this;
        c.post(() -> setupListener.onBillingSetupFinished(t0.n_2.l));
    }

    /** Runs the request off the main thread; onTimeout runs on the handler if it outlasts timeoutMs. */
    public Future<?> f(Callable<?> callable, long timeoutMs, Runnable onTimeout, Handler handler) {
        Future<?> future = executor.submit(callable);
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, timeoutMs);
        return future;
    }

    public Handler c() {
        return c;
    }

    /** Hands a result to the purchases listener. */
    public void d(t0.e_2 result) {
        purchasesUpdated(result, null);
    }

    /** The result of a request that could not be started. */
    public t0.e_2 e() {
        return t0.n_2.m;
    }

    void purchasesUpdated(t0.e_2 result, java.util.List<Purchase> purchases) {
        c.post(() -> listener.onPurchasesUpdated(result, purchases));
    }
}
