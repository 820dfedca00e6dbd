// Stand-in for the Google Play Billing library's internals that GoogleIAPService calls, answering
// as an unpaid store: this is the store behind the client.
package com.android.billingclient.api;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The unpaid store: its products come from /billing-catalogue.json; it owns no purchases, keeps
 * no history and refuses every buy flow, unless a test sets a purchase through the static hooks.
 */
public final class BillingStore {
    private static final List<JSONObject> owned = new ArrayList<>();
    private static String pending;
    /** What the purchase history and owned purchases queries answer: OK unless a test sets an error. */
    public static volatile t0.e_2 historyResult = t0.n_2.l, purchasesResult = t0.n_2.l;
    /** The client that connected last; it hands purchase updates to its listener. */
    static volatile BillingClientImpl client;

    /** The catalogue's products of this type among these SKUs, in catalogue order. */
    public static List<SkuDetails> details(String type, List<String> skus) throws JSONException {
        InputStream in = BillingStore.class.getResourceAsStream("/billing-catalogue.json");
        JSONArray products = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()).getJSONArray("products");
        List<SkuDetails> details = new ArrayList<>();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.optString("type").equals(type) && skus.contains(product.optString("productId"))) {
                details.add(new SkuDetails(product.toString()));
            }
        }
        return details;
    }

    public static synchronized List<Purchase> ownedPurchases() throws JSONException {
        List<Purchase> purchases = new ArrayList<>();
        for (JSONObject purchase : owned) {
            purchases.add(new Purchase(purchase.toString()));
        }
        return purchases;
    }

    public static synchronized void acknowledge(String token) {
        for (JSONObject purchase : owned) {
            if (token.equals(purchase.optString("purchaseToken"))) {
                try {
                    purchase.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The answer to a buy intent request: refused, unless a test set a pending purchase. */
    public static synchronized Bundle buyIntent(String sku) {
        Bundle answer = new Bundle();
        if (pending != null) {
            answer.putInt("RESPONSE_CODE", 0);
        } else {
            answer.putInt("RESPONSE_CODE", 3);
            answer.putString("DEBUG_MESSAGE", "This store takes no payments: " + sku + " cannot be bought.");
        }
        return answer;
    }

    // Test hooks.

    /** The store owns this purchase (JSON: productId or productIds, purchaseToken, purchaseState, acknowledged). */
    public static synchronized void setOwnedPurchase(String json) throws JSONException {
        owned.add(new JSONObject(json));
    }

    /** The next buy flow is accepted; completePendingPurchase() finishes it with this purchase. */
    public static synchronized void setPendingPurchase(String json) {
        pending = json;
    }

    /** The pending purchase becomes owned and reaches the purchases listener (code 0). */
    public static void completePendingPurchase() throws JSONException {
        String json;
        synchronized (BillingStore.class) {
            json = pending;
            pending = null;
            owned.add(new JSONObject(json));
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(new Purchase(json));
        client.purchasesUpdated(t0.n_2.l, purchases);
    }

    public static synchronized boolean isAcknowledged(String token) {
        for (JSONObject purchase : owned) {
            if (token.equals(purchase.optString("purchaseToken"))) {
                return purchase.optBoolean("acknowledged");
            }
        }
        return false;
    }

    public static synchronized void clearPurchases() {
        owned.clear();
        pending = null;
        historyResult = purchasesResult = t0.n_2.l;
    }
}
