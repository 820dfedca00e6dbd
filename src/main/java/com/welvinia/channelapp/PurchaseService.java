package com.welvinia.channelapp;

import android.app.Activity;

import java.util.List;

import org.joda.time.Period;

import async.Task;

/**
 * A store that sells the app's subscriptions. The app has one: PurchaseService.Companion.getInstance().
 */
public interface PurchaseService {

    boolean isConfigured();

    Task<List<ProductOffer>> getSubscriptions();

    boolean handlesMultipleSubscriptions();

    Task<Receipt> getLatestSubscriptionReceipt();

    Task<PurchaseResult> purchase(Activity activity, ProductOffer offer);

    String getStoreId();

    /**
     * The offer a store that handles multiple subscriptions sells behind one button. A store with
     * one offer per button has none.
     */
    default ProductOffer getProducts(ProductType type) {
        return null;
    }

    interface ProductOffer {
        String getPrice();

        String getTitle();

        String getSku();

        Period getFreeTrialPeriod();

        Period getSubscriptionPeriod();
    }

    /**
     * A failed store request, as the task observers hand it on. Its text is the cause's message.
     */
    class ServiceError {
        public final Exception cause;

        public ServiceError(Exception cause) {
            this.cause = cause;
        }

        @Override
        public String toString() {
            return cause.getMessage();
        }
    }

    class Companion {
        private static PurchaseService instance;

        /**
         * The app's GoogleIAPService, made on first use; null while it cannot be made (no
         * application context yet).
         */
        public static synchronized PurchaseService getInstance() {
            if (instance == null) {
                try {
                    instance = new GoogleIAPService();
                } catch (Exception e) {
                    android.util.Log.e("PurchaseService", "No purchase service: " + e);
                }
            }
            return instance;
        }
    }
}
