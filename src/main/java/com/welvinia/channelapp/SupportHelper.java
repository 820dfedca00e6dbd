/*
 * Decides whether the user is a supporter and shares that answer. status() gives every caller the
 * same cached task until refresh() clears it. fetch checks for a store receipt first, and asks the
 * backend about the signed-in account only when there is none. Failures of the store or of the
 * account check are logged and become a non-supporter status instead of a failed task.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import async.Promise;
import async.Task;
import network.Http;

/**
 * Whether the user is a supporter: a store receipt, or a signed-in account (LoginActivity) that
 * the backend says subscribes.
 */
public class SupportHelper {
    public static Task<SupportStatus> cached;

    /**
     * The status, fetched once and kept until refresh().
     */
    public static synchronized Task<SupportStatus> status() {
        // A task still in flight is shared, so concurrent callers start only one fetch.
        if (cached == null) {
            cached = fetch();
        }
        return cached;
    }

    public static synchronized void refresh() {
        // Callers that hold the old task keep it; only the next status() call starts a new fetch.
        cached = null;
    }

    /**
     * The status, fetched anew.
     */
    public static Task<SupportStatus> fetch() {
        PurchaseService service = PurchaseService.Companion.getInstance();
        // Having no purchase service counts as having no receipt, so the account is still checked.
        Task<Receipt> receipt = service == null
                ? Promise.resolved(null)
                : service.getLatestSubscriptionReceipt().exceptionally(e -> {
                    Log.w("SUPPORT", "No store receipt: " + e);
                    return null;
                });
        return receipt.thenCompose(found -> found != null
                ? Promise.resolved(new SupportStatus(true, "store"))
                : accountStatus());
    }

    public static Task<SupportStatus> accountStatus() {
        SharedPreferences account = ChannelApplication.getContext()
                .getSharedPreferences("account", Context.MODE_PRIVATE);
        String token = account.getString("token", null);
        // Without a stored token there is no account to ask, so no request is made.
        if (token == null) {
            return Promise.resolved(new SupportStatus(false, null));
        }
        return ChannelApplication.instance.getSettingsValue()
                .thenCompose(value -> Http.get(value.accountUrl + "?token=" + Uri.encode(token)))
                .thenApply(text -> {
                    try {
                        // getBoolean throws when "subscriber" is missing or not a boolean; the
                        // handler below turns that into a non-supporter status.
                        boolean subscriber = new JSONObject(text).getBoolean("subscriber");
                        return new SupportStatus(subscriber, subscriber ? "account" : null);
                    } catch (JSONException e) {
                        throw new IllegalArgumentException(e);
                    }
                })
                .exceptionally(e -> {
                    Log.w("SUPPORT", "Account check failed: " + e);
                    return new SupportStatus(false, null);
                });
    }

    /**
     * Asks whether the user already subscribes (SubscriberActivity).
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, SubscriberActivity.class));
    }
}
