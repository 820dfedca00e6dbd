/*
 * Wraps the Play billing client as a PurchaseService for subscriptions. It lists the active
 * subscription SKUs as product offers, looks up the user's current honored subscription as a
 * receipt, and runs at most one purchase flow at a time. Every store operation first waits on
 * ensureBillingConnection, which shares one connection promise until setup fails or the service
 * disconnects. Results come back through listener callbacks on this class, and those callbacks
 * settle the promises held in fields guarded by the monitor lock. Honored purchases that are not
 * yet acknowledged are acknowledged as they are processed. Settling a purchase drops the cached
 * receipt, so the next receipt request queries the store again.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;
import org.joda.time.format.PeriodFormatter;

import async.Promise;
import async.ReceiptCache;
import async.Task;
import video.gideo.westerncowboymovies.R;

/**
 * Implements the store interface and the billing listener interfaces itself, so this instance is
 * passed as the listener both to BillingClientImpl and to each query it submits.
 */
@Keep
public class GoogleIAPService
        implements PurchaseService,
        t0.f,
        t0.c_2,
        t0.b_2, t0.g_2 {

    /**
     * SKUs offered for sale; their details are queried for getSubscriptions. Static initializers
     * run at class load and call ChannelApplication.getContext(), so a context must exist before
     * this class is first used.
     */
    private final static Set<String> activeSkus = getSkusFromResource(R.array.googleIAPActiveSkus);
    /**
     * SKUs whose purchases count as a valid receipt in processPurchases. The static block below
     * adds every active SKU to this set.
     */
    private final static Set<String> honoredSkus = getSkusFromResource(R.array.googleIAPHonoredSkus);
    private final com.android.billingclient.api.BillingClient billingClient;
    /**
     * Caches the receipt lookup. getLatestSubscriptionReceipt always uses the key null, and
     * settlePurchasePromise removes that key after a purchase.
     */
    private final ReceiptCache<Receipt, Void> getReceiptFn;
    static {
        // Must come after both field initializers, which run in textual order. Otherwise
        // activeSkus would still be null here.
        honoredSkus.addAll(activeSkus);
    }
    /**
     * Guards billingConnectionPromise, activeSkuDetailsPromise and purchasePromise, which are read
     * and written from both callers and billing callbacks.
     */
    private final Object monitor = new Object();
    /**
     * Non-null while a connection is being set up or is established. It is cleared on failed setup
     * or disconnect, so the next call starts a new connection.
     */
    private Promise<Void> billingConnectionPromise;
    /**
     * Kept after a successful response so later getSubscriptions calls reuse the same details. It
     * is cleared only when the query fails.
     */
    private Promise<List<SkuDetails>> activeSkuDetailsPromise;
    /**
     * Non-null while a purchase is outstanding. purchase() rejects any second request until
     * settlePurchasePromise or failPurchase clears it.
     */
    private Promise<PurchaseResult> purchasePromise;


    /**
     * Throws when the application context is not yet available. Both the billing client and the
     * static SKU sets depend on it.
     */
    public GoogleIAPService() {
        Context context = ChannelApplication.getContext();
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new com.android.billingclient.api.BillingClientImpl(null, true, context, this);
        // The cache's loader connects first and then runs the two-step owned-subscription query.
        this.getReceiptFn = new ReceiptCache<>(300000L, this::continueAfterBillingConnected);
    }

    @Override
    public boolean isConfigured() {
        // True when at least one honored SKU exists, which includes every active SKU because of
        // the static block.
        return !honoredSkus.isEmpty();
    }

    /**
     * The first caller creates the promise and starts the connection, and concurrent callers share
     * the same task. Once resolved, the promise stays in the field, so later calls return an
     * already-settled task until a setup failure or a disconnect clears it.
     */
    private Task<Void> ensureBillingConnection() {
        synchronized (monitor) {
            Promise inFlight = billingConnectionPromise;
            if (inFlight == null) {
                inFlight = new Promise<>();
                billingConnectionPromise = inFlight;
                billingClient.startConnection(this);
            }
            return (Task<Void>) inFlight.task;
        }
    }

    /**
     * Returns an empty list without touching the client when nothing is configured. Otherwise it
     * creates the shared promise once; onSkuDetailsResponse later settles it, or
     * failActiveSkuDetails does if connecting fails.
     */
    private Task<List<SkuDetails>> getActiveSkuDetails() {
        if (!isConfigured()) return Promise.resolved(Collections.emptyList());
        synchronized (monitor) {
            Promise<List<SkuDetails>> promise = activeSkuDetailsPromise;
            if (promise == null) {
                Promise<List<SkuDetails>> newPromise = new Promise<>();
                activeSkuDetailsPromise = newPromise;
                // The query starts only after the connection task resolves. A connection failure
                // goes to exceptionally instead.
                ensureBillingConnection()
                        .thenAccept(ignored -> {fetchActiveSkuDetails();})
                        .exceptionally(ex -> failActiveSkuDetails(newPromise, ex));
                promise = newPromise;
            }
            return promise.task;
        }
    }

    /**
     * Builds one parameter entry per active SKU and submits a subscription details query with this
     * instance as listener. When the client is not ready or the query cannot be submitted,
     * onSkuDetailsResponse is called directly with an error result, so the shared promise still
     * settles.
     */
    private void fetchActiveSkuDetails() {
        com.android.billingclient.api.BillingClient billingClient = this.billingClient;
        List<String> skusList = new ArrayList(activeSkus);
        List<String> skuList = new ArrayList<>(skusList);
        com.android.billingclient.api.BillingClientImpl billingClientImpl = (com.android.billingclient.api.BillingClientImpl) billingClient;
        t0.e_2 billingResult;
        if (!billingClientImpl.isReady()) {
            billingResult = t0.n_2.m;
        } else if (TextUtils.isEmpty("subs")) {
            g4.a_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
            billingResult = t0.n_2.f;
        } else {
            ArrayList skuDetailsParamsList = new ArrayList();
            Iterator skuDetailsParamsListBuilder = skuList.iterator();
            while (skuDetailsParamsListBuilder.hasNext()) {
                String sku = (String) skuDetailsParamsListBuilder.next();
                if (TextUtils.isEmpty(sku)) {
                    // An empty string in the active SKU resource array stops the query here.
                    throw new IllegalArgumentException("SKU must be set.");
                }
                skuDetailsParamsList.add(new t0.p_2(sku));
            }
            // A non-null return means the query was submitted and the response arrives later
            // through the listener. On a null return, the code falls through and reports the
            // result from e() instead.
            Object future = billingClientImpl.f(new t0.t_2(billingClientImpl, "subs", skuDetailsParamsList, this), 30000L, new t0.w_2(this, 0), billingClientImpl.c());
            if (future != null) return;
            billingResult = billingClientImpl.e();
        }
        onSkuDetailsResponse(billingResult, null);
    }

    /**
     * Clears the field only when it still holds the promise whose connection failed, so a newer
     * request made in the meantime is not discarded. It then fails the promise that the field held
     * on entry.
     */
    private Void failActiveSkuDetails(Promise<List<SkuDetails>> promise, Exception ex) {
        Promise<List<SkuDetails>> activeSkuDetailsPromise = this.activeSkuDetailsPromise;
        synchronized (monitor) {
            if (promise == activeSkuDetailsPromise) {
                this.activeSkuDetailsPromise = null;
            }
        }
        if (activeSkuDetailsPromise != null) {
            activeSkuDetailsPromise.complete(activeSkuDetailsPromise.failure(ex));
            return null;
        }
        return null;
    }

    /**
     * Wraps each SkuDetails in a SkuSubscription, keeping the input order. An empty list yields an
     * empty unmodifiable list.
     */
    private static List<PurchaseService.ProductOffer>
    convertSubscriptions(List<SkuDetails> subscriptions) {
        List ret = new ArrayList<>();
        for (SkuDetails skuDetails : subscriptions) {
            ret.add(new SkuSubscription(skuDetails));
        }
        return Collections.unmodifiableList(ret);
    }

    /**
     * Loader for getReceiptFn. The cache key is ignored, and the receipt comes from
     * fetchOwnedSubscriptions once connected.
     */
    private Task<Receipt> continueAfterBillingConnected(Void ignored) {
        return ensureBillingConnection().thenCompose(u -> fetchOwnedSubscriptions());
    }

    /**
     * Runs two queries in sequence: purchase history first, then owned purchases. The same promise
     * travels through both listeners and is settled either by a failed history result or by
     * handleOwnedPurchases. The task is returned at once, before either query answers.
     */
    private Task fetchOwnedSubscriptions() {
        Promise promise = new Promise<>();
        com.android.billingclient.api.BillingClient billingClient = this.billingClient;
        t0.PurchaseHistoryResponseListener subscriptionsResponseListener =
                (historyResult, records) -> handlePurchaseHistory(promise, historyResult, records);
        com.android.billingclient.api.BillingClientImpl billingClientImpl = (com.android.billingclient.api.BillingClientImpl) billingClient;
        t0.e_2 billingResult;
        if (!billingClientImpl.isReady()) {
            billingResult = t0.n_2.m;
        } else {
            Object future = billingClientImpl.f(new t0.h_2(billingClientImpl, "subs", subscriptionsResponseListener, 0), 30000L,
                    new t0.v_2(subscriptionsResponseListener, 0),
                    billingClientImpl.c());
            if (future != null) return promise.task;
            billingResult = billingClientImpl.e();
        }
        // Reached when the history query could not be started. The error result then rejects the
        // promise through the non-zero check in handlePurchaseHistory, and the null records are
        // never read.
        handlePurchaseHistory(promise, billingResult, null);
        return promise.task;
    }

    /**
     * The history records are not used. The history result only gates the owned purchases query,
     * and a non-zero code rejects the promise.
     */
    private void handlePurchaseHistory(Promise promise, t0.e_2 billingResult, List records) {
        if (billingResult.a != 0) {
            promise.complete(promise.failure(new RuntimeException("Failed to get purchase history: " + billingResult.b)));
            return;
        }
        com.android.billingclient.api.BillingClient billingClient = this.billingClient;
        // Closes over the same promise, so the owned-purchases answer settles the task that
        // fetchOwnedSubscriptions already returned.
        t0.PurchasesResponseListener purchasesResponseListener =
                (purchasesResult, ownedPurchases) -> handleOwnedPurchases(promise, purchasesResult, ownedPurchases);
        com.android.billingclient.api.BillingClientImpl client2 = (com.android.billingclient.api.BillingClientImpl) billingClient;
        t0.e_2 result;
        if (!client2.isReady()) {
            result = t0.n_2.m;
        } else if (TextUtils.isEmpty("subs")) {
            g4.a_2.f("BillingClient", "Please provide a valid SKU type.");
            result = t0.n_2.f;
        } else {
            Object future = client2.f(new com.android.billingclient.api.c_2(client2, "subs", purchasesResponseListener), 30000L,
                    new t0.j_2(purchasesResponseListener, 2),
                    client2.c());
            if (future != null) return;
            result = client2.e();
        }
        // When the query cannot be started, the listener is called directly with the error result.
        // handleOwnedPurchases then sees a non-zero code and rejects the promise.
        purchasesResponseListener.b(result, g4.n_2.e);
    }

    /**
     * A non-zero result.a rejects the promise. Otherwise it resolves with the receipt from
     * processPurchases, which is null when no owned purchase is both honored and counted as
     * purchased.
     */
    private void handleOwnedPurchases(Promise promise, t0.e_2 purchasesResult, List<Purchase> purchases) {
        if (purchasesResult.a != 0) {
            promise.complete(promise.failure(new RuntimeException("Failed to query purchases: " + purchasesResult.b)));
            return;
        }
        promise.resolve(processPurchases(purchases));
    }

    @Override
    public Task<List<PurchaseService.ProductOffer>> getSubscriptions() {
        // Shares the cached SKU details with every caller, converting them to offers on each call.
        return getActiveSkuDetails().thenApply(GoogleIAPService::convertSubscriptions);
    }

    @Override
    public boolean handlesMultipleSubscriptions() {
        // The user is treated as having a single subscription, matching processPurchases keeping
        // only the first honored purchase.
        return false;
    }

    @Override
    public Task<Receipt> getLatestSubscriptionReceipt() {
        // Served from getReceiptFn with key null. Its loader connects and queries the store when
        // the cache has no entry, for example right after a purchase has cleared it.
        return getReceiptFn.get(null);
    }

    /**
     * Scans every purchase. A purchase is honored when any of its SKUs is in honoredSkus; for
     * example, SKUs [x, y] with only y honored still counts. The first honored purchase that
     * passes the state check becomes the receipt. Later purchases are still scanned so that their
     * acknowledgements are queued. An empty collection returns null.
     */
    private GoogleReceipt processPurchases(Collection<Purchase> purchases) {
        GoogleReceipt chosen = null;
        for (Purchase purchase : purchases) {
            boolean honored = false;
            Iterable productIds = purchase.getSkus();
            Set ourProductIds = honoredSkus;
            Objects.requireNonNull(ourProductIds);
                Iterator it = productIds.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (ourProductIds.contains((String) it.next())) {
                        honored = true;
                        break;
                    }
                }

                if (honored) {
                    // A missing acknowledged flag defaults to true, so no acknowledgement is sent.
                    // The acknowledgement is queued after the connection is ready and is not
                    // awaited; its outcome is only logged.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        String purchaseToken = purchase.getPurchaseToken();
                        ensureBillingConnection()
                                .thenAccept(ignored -> {acknowledgePurchase(purchaseToken);});
                    }
                    // a raw purchase state of 4 means pending; only purchased ones count
                    if (chosen == null && (purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
                        chosen = new GoogleReceipt(purchase);
                    }
                }
            }
        return chosen;
    }

    /**
     * Throws on a null token. A client that is not ready, an empty token, or client2.k being false
     * each produce an early error result, which goes straight to onAcknowledgePurchaseResponse and
     * is logged there.
     */
    private void acknowledgePurchase(String token) {
        com.android.billingclient.api.BillingClient billingClient = this.billingClient;
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        t0.a_2 acknowledgePurchaseParams = new t0.a_2();
        acknowledgePurchaseParams.a = token;
        com.android.billingclient.api.BillingClientImpl client2 = (com.android.billingclient.api.BillingClientImpl) billingClient;
        t0.e_2 result;
        if (!client2.isReady()) {
            result = t0.n_2.m;
        } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
            g4.a_2.f("BillingClient", "Please provide a valid purchase token.");
            result = t0.n_2.j;
        } else if (!client2.k) {
            result = t0.n_2.b;
        } else {
            // When submitted, the response arrives later through this instance as listener. A null
            // return falls back to the result from e().
            Object future = client2.f(new t0.h_2(client2, acknowledgePurchaseParams, this, 1), 30000L,
                            new t0.j_2(this, 1),
                            client2.c());
            if (future != null) return;
            result = client2.e();
        }
        onAcknowledgePurchaseResponse(result);
    }

    @Override
    public Task<PurchaseResult> purchase(Activity activity, PurchaseService.ProductOffer product) {
        if (product == null) {
            return Promise.rejected(new IllegalArgumentException("subscription is null"));
        }
        SkuDetails skuDetails;
        try {
            // An offer from another ProductOffer implementation fails the cast and is returned as
            // a rejected task instead of throwing.
            SkuSubscription skuSubscription = (SkuSubscription) product;
            skuDetails = skuSubscription.skuDetails;
        } catch (ClassCastException cce) {
            return Promise.rejected(new IllegalArgumentException("subscription must be a SkuSubscription"));
        }
        synchronized (this.monitor) {
            if (this.purchasePromise != null) {
                return Promise.rejected(new IllegalStateException("There is already an outstanding purchase request."));
            }
            Promise purchasePromise = new Promise();
            this.purchasePromise = purchasePromise;
            // Runs inside the lock, so purchasePromise is set before any callback can read it.
            ensureBillingConnection()
                    .thenAccept(ignored -> {launchBuyFlow(activity, skuDetails);})
                    .exceptionally(ex -> failPurchase(ex));
            return purchasePromise.task;
        }
    }

    /**
     * Asks the client for a buy intent bundle, waits up to 5000 ms for it, and starts
     * ProxyBillingActivity with the returned pending intent. On that path the purchase promise
     * stays open until onPurchasesUpdated. A result whose field a is non-zero rejects it through
     * settlePurchasePromise.
     */
    private void launchBuyFlow(Activity activity, SkuDetails skuDetails) {
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        skuDetailsList.add(skuDetails);
        com.android.billingclient.api.BillingClient billingClient = this.billingClient;
        if (skuDetailsList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        int skuDetailsCount = skuDetailsList.size();
        for (int i = 0; i < skuDetailsCount; i++) {
            // A SkuSubscription built around a null SkuDetails stops the flow here.
            if ((SkuDetails) skuDetailsList.get(i) == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }
        if (skuDetailsList.size() > 1) {
            SkuDetails skuDetails2 = (SkuDetails) skuDetailsList.get(0);
            String skuType = skuDetails2.getType();
            int size = skuDetailsList.size();
            for (int i2 = 0; i2 < size; i2++) {
                SkuDetails skuDetails3 = (SkuDetails) skuDetailsList.get(i2);
                // A play_pass_subs type on either side exempts that pair from the same-type rule.
                if (!skuType.equals("play_pass_subs") && !skuDetails3.getType().equals("play_pass_subs") && !skuType.equals(skuDetails3.getType())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String packageName = skuDetails2.c();
            int size2 = skuDetailsList.size();
            for (int i3 = 0; i3 < size2; i3++) {
                SkuDetails skuDetails4 = (SkuDetails) skuDetailsList.get(i3);
                if (!skuType.equals("play_pass_subs") && !skuDetails4.getType().equals("play_pass_subs") && !packageName.equals(skuDetails4.c())) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }
        t0.d_2 flowParams = new t0.d_2();
        // With the other options cleared below, this flag alone decides hasExtraParams. It is true
        // when c() of the first SkuDetails is non-empty.
        flowParams.a = !((SkuDetails) skuDetailsList.get(0)).c().isEmpty();
        flowParams.b = null;
        flowParams.d = null;
        flowParams.c = null;
        flowParams.e = 0;
        flowParams.f = skuDetailsList;
        flowParams.g = false;
        t0.e_2 result;
        com.android.billingclient.api.BillingClientImpl client2 = (com.android.billingclient.api.BillingClientImpl) billingClient;
        // "reported": the result was already passed to the client (or the flow started)
        reported: {
            // The labels decide how the result is reported. Breaking out of report passes the
            // result to client2.d once. Breaking out of disconnected sets result to t0.n_2.m and
            // then passes it on. Breaking out of reported skips that call because the result was
            // already passed or the activity was started.
            report: {
                disconnected: {
                    // A client that is not ready skips the whole block and ends at the result
                    // t0.n_2.m.
                    if (client2.isReady()) {
                        ArrayList skuDetailsList2 = new ArrayList();
                        skuDetailsList2.addAll(flowParams.f);
                        SkuDetails skuDetails5 = (SkuDetails) skuDetailsList2.get(0);
                        String skuType2 = skuDetails5.getType();
                        // Subscription SKUs require client2.h; otherwise the flow ends with
                        // t0.n_2.o before any intent is requested.
                        if (skuType2.equals("subs") && !client2.h) {
                            g4.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                            result = t0.n_2.o;
                            break report;
                        }
                        boolean hasExtraParams = flowParams.g || flowParams.b != null || flowParams.d != null || flowParams.e != 0 || flowParams.a;
                        if (hasExtraParams && !client2.j) {
                            g4.a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                            result = t0.n_2.g;
                            break report;
                        }
                        if (skuDetailsList2.size() > 1 && !client2.o) {
                            g4.a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
                            result = t0.n_2.p;
                            break report;
                        }
                        // Joins the string form of each SkuDetails for the log lines, for example
                        // "x, y" for two items.
                        String sku = "";
                        for (int i4 = 0; i4 < skuDetailsList2.size(); i4++) {
                            String valueOf = String.valueOf(sku);
                            String valueOf2 = String.valueOf(skuDetailsList2.get(i4));
                            sku = new StringBuilder(valueOf.length() + 0 + valueOf2.length()).append(valueOf).append(valueOf2).toString();
                            if (i4 < skuDetailsList2.size() - 1) {
                                String valueOf3 = String.valueOf(sku);
                                sku = valueOf3.concat(", ");
                            }
                        }
                        StringBuilder sb = new StringBuilder(String.valueOf(sku).length() + 41 + skuType2.length()).append("Constructing buy intent for ").append(sku).append(", item type: ").append(skuType2);
                        String sb2 = sb.toString();
                        g4.a_2.e("BillingClient", sb2);
                        Handler handler;
                        Callable proxyCallable;
                        // Only in this branch are the extra parameters bundled. Otherwise t0.s_2
                        // is used with just the SKU and its type.
                        if (client2.j) {
                            boolean enablePendingPurchase = client2.k;
                            boolean enablePendingPurchaseInApp = client2.p;
                            String playBillingLibraryVersion = client2.b;
                            Bundle extraParams = new Bundle();
                            extraParams.putString("playBillingLibraryVersion", playBillingLibraryVersion);
                            int prorationMode = flowParams.e;
                            if (prorationMode != 0) {
                                extraParams.putInt("prorationMode", prorationMode);
                            }
                            if (!TextUtils.isEmpty(flowParams.b)) {
                                extraParams.putString("accountId", flowParams.b);
                            }
                            if (!TextUtils.isEmpty(flowParams.d)) {
                                extraParams.putString("obfuscatedProfileId", flowParams.d);
                            }
                            if (flowParams.g) {
                                extraParams.putBoolean("vr", true);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                            }
                            if (!TextUtils.isEmpty(flowParams.c)) {
                                extraParams.putString("oldSkuPurchaseToken", flowParams.c);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putString("oldSkuPurchaseId", null);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putString("paymentsPurchaseParams", null);
                            }
                            // Both client flags must be set before pending purchases are
                            // requested.
                            if (enablePendingPurchase && enablePendingPurchaseInApp) {
                                extraParams.putBoolean("enablePendingPurchases", true);
                            }
                            ArrayList skuDetailsTokens = new ArrayList();
                            ArrayList offerIdTokenList = new ArrayList();
                            ArrayList skuOfferIdList = new ArrayList();
                            ArrayList skuOfferTypeList = new ArrayList();
                            ArrayList serializedDocidList = new ArrayList();
                            int skuDetailsListSize = skuDetailsList2.size();
                            boolean skusOfferIdTokensPresent = false;
                            boolean skusOfferIdPresent = false;
                            boolean skusOfferTypePresent = false;
                            boolean skusSerializedDocidPresent = false;
                            // The per-SKU lists are filled in parallel, so index i in each list
                            // refers to the same SKU. Each list is sent only when at least one of
                            // its entries is non-empty or non-zero.
                            for (int skuDetailsIndex = 0; skuDetailsIndex < skuDetailsListSize; skuDetailsIndex++) {
                                SkuDetails skuDetails6 = (SkuDetails) skuDetailsList2.get(skuDetailsIndex);
                                if (!skuDetails6.b.optString("skuDetailsToken").isEmpty()) {
                                    skuDetailsTokens.add(skuDetails6.b.optString("skuDetailsToken"));
                                }
                                String skuOfferToken = null;
                                try {
                                    // skuDetails6.a is parsed as JSON here. A parse failure yields
                                    // an empty token, which counts as absent.
                                    JSONObject subscriptionOfferDetails = new JSONObject(skuDetails6.a);
                                    skuOfferToken = subscriptionOfferDetails.optString("offer_id_token");
                                } catch (JSONException e) {
                                    skuOfferToken = "";
                                }

                                String skuOfferId = skuDetails6.b.optString("offer_id");
                                int skuOfferType = skuDetails6.b.optInt("offer_type");
                                String skuSerializedDocid = skuDetails6.b.optString("serializedDocid");
                                offerIdTokenList.add(skuOfferToken);
                                skusOfferIdTokensPresent |= !TextUtils.isEmpty(skuOfferToken);
                                skuOfferIdList.add(skuOfferId);
                                skusOfferIdPresent |= !TextUtils.isEmpty(skuOfferId);
                                skuOfferTypeList.add(skuOfferType);
                                skusOfferTypePresent |= skuOfferType != 0;
                                skusSerializedDocidPresent |= !TextUtils.isEmpty(skuSerializedDocid);
                                serializedDocidList.add(skuSerializedDocid);
                            }
                            if (!skuDetailsTokens.isEmpty()) {
                                extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                            }
                            // Offer ID tokens require client2.m; otherwise the flow ends with
                            // t0.n_2.h.
                            if (skusOfferIdTokensPresent) {
                                if (!client2.m) {
                                    result = t0.n_2.h;
                                    break report;
                                }
                                extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokenList);
                            }
                            if (skusOfferIdPresent) {
                                extraParams.putStringArrayList("SKU_OFFER_ID_LIST", skuOfferIdList);
                            }
                            if (skusOfferTypePresent) {
                                extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", skuOfferTypeList);
                            }
                            if (skusSerializedDocidPresent) {
                                extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocidList);
                            }
                            boolean shouldBindBillingService = false;
                            if (!TextUtils.isEmpty(skuDetails5.c())) {
                                extraParams.putString("skuPackageName", skuDetails5.c());
                                shouldBindBillingService = true;
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putString("accountName", null);
                            }
                            if (skuDetailsList2.size() > 1) {
                                ArrayList additionalSkus = new ArrayList(skuDetailsList2.size() - 1);
                                ArrayList additionalSkuTypes = new ArrayList(skuDetailsList2.size() - 1);
                                for (int skuDetailsIndex2 = 1; skuDetailsIndex2 < skuDetailsList2.size(); skuDetailsIndex2++) {
                                    additionalSkus.add(((SkuDetails) skuDetailsList2.get(skuDetailsIndex2)).getSku());
                                    additionalSkuTypes.add(((SkuDetails) skuDetailsList2.get(skuDetailsIndex2)).getType());
                                }
                                extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                            }
                            // Copies a PROXY_PACKAGE extra from the launching activity's intent,
                            // together with that package's installed version name. A package that
                            // cannot be found gets the literal text "package not found".
                            if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                extraParams.putString("proxyPackage", proxyPackage);
                                try {
                                    extraParams.putString("proxyPackageVersion",
                                            client2.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                } catch (PackageManager.NameNotFoundException e) {
                                    extraParams.putString("proxyPackageVersion", "package not found");
                                }
                            }
                            // The number is chosen by flag order: 15 when client2.n and
                            // shouldBindBillingService are both true, else 9 when client2.k is
                            // true, else 7 when flowParams.g is true, else 6.
                            proxyCallable = new t0.y_2(client2, (client2.n && shouldBindBillingService) ? 15 : client2.k ? 9 : flowParams.g ? 7 : 6, skuDetails5, skuType2, flowParams, extraParams);
                            handler = client2.c;
                        } else {
                            proxyCallable = new t0.s_2(client2, skuDetails5, skuType2);
                            handler = client2.c;
                        }
                        Future future = client2.f(proxyCallable, 5000L, null, handler);
                        try {
                            // Blocks the calling thread for at most 5000 ms, the same bound passed
                            // to client2.f above.
                            Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = g4.a_2.a(buyIntentBundle, "BillingClient");
                            String debugMessage = g4.a_2.d(buyIntentBundle, "BillingClient");
                            // A non-zero code builds its own result, reports it to the client, and
                            // leaves through reported. The check at the end then rejects the
                            // purchase.
                            if (responseCode != 0) {
                                g4.a_2.f("BillingClient", new StringBuilder(52).append("Unable to buy item, Error response code: ").append(responseCode).toString());
                                result = new t0.e_2();
                                result.a = responseCode;
                                result.b = debugMessage;
                                client2.d(result);
                                break reported;
                            }
                            // A zero code launches the buy intent through ProxyBillingActivity.
                            // The result is then set to t0.n_2.l and is not passed to the client
                            // again.
                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                            intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                            activity.startActivity(intent);
                        } catch (TimeoutException | CancellationException e2) {
                            StringBuilder sb3 = new StringBuilder(String.valueOf(sku).length() + 68);
                            sb3.append("Time out while launching billing flow: ; for sku: ").append(sku).append("; try to reconnect");
                            g4.a_2.f("BillingClient", sb3.toString());
                            result = t0.n_2.n;
                            break report;
                        } catch (Exception e3) {
                            StringBuilder sb4 = new StringBuilder(String.valueOf(sku).length() + 69);
                            sb4.append("Exception while launching billing flow: ; for sku: ").append(sku).append("; try to reconnect");
                            g4.a_2.f("BillingClient", sb4.toString());
                            break disconnected;
                        }
                        result = t0.n_2.l;
                        break reported;
                    }
                }
                result = t0.n_2.m;
            }
            client2.d(result);
        }
        // Only a non-zero result rejects the purchase here. A zero result leaves the promise open
        // for onPurchasesUpdated.
        if (result.a != 0) {
            Log.e("GOOGLEIAP", "Unable to launch billing flow: " + result.b);
            settlePurchasePromise(Promise.rejected(new RuntimeException("Unable to launch billing flow")));
        }
    }

    @Override
    public String getStoreId() {
        // Tagged onto every PurchaseResult built in onPurchasesUpdated.
        return "google";
    }

    /**
     * Used when the connection fails before the buy flow starts. It clears the field under the
     * lock, then fails the promise it read on entry.
     */
    private Void failPurchase(Exception ex) {
        Promise inFlight = this.purchasePromise;
        synchronized (monitor) {
            this.purchasePromise = null;
        }
        if (inFlight != null) {
            inFlight.complete(inFlight.failure(ex));
        }
        return null;
    }

    @Override
    public void onPurchasesUpdated(t0.e_2 billingResult, List<Purchase> purchases) {
        PurchaseResult promiseResult;
        switch (billingResult.a) {
            case 0:
                Receipt receipt = purchases != null
                        ? processPurchases(purchases)
                        : null;
                promiseResult = new PurchaseResult(
                        receipt == null ? 2 : 1,
                        receipt,
                        getStoreId());
                break;
            case 1:
                promiseResult = new PurchaseResult(
                        3,
                        null,
                        getStoreId());
                break;
            case 7:
                android.util.Log.e("GOOGLEIAP", "Item already owned!");
                promiseResult = new PurchaseResult(
                        2,
                        null,
                            getStoreId());
                break;

            default:
                Log.e("GOOGLEIAP", "Purchase flow failed: " + billingResult.b);
                promiseResult = new PurchaseResult(
                        2,
                        null,
                        getStoreId());
                break;
        }

        settlePurchasePromise(Promise.resolved(promiseResult));
    }

    @Override
    public void onAcknowledgePurchaseResponse(t0.e_2 billingResult) {
        // Failures are only logged, and the purchase is still returned as a receipt.
        if (billingResult.a != 0) {
            Log.e("GOOGLEIAP", "Failed to acknowledge purchase: " + billingResult.b);
        }
    }

    /**
     * Always drops the cached receipt first, even when no purchase is outstanding. It then
     * completes the outstanding purchase with the given task and clears the field, so a new
     * purchase can start.
     */
    private void settlePurchasePromise(Task<PurchaseResult> task) {
        Promise inFlight;
        // drop the cached receipt so the next request queries the store again
        ReceiptCache<Receipt, Void> getReceiptFn = this.getReceiptFn;
        // Locks the cache's own entries map, since the cache loader may touch it from other
        // threads.
        synchronized (getReceiptFn.entries) {
            getReceiptFn.entries.remove(null);
        }
        synchronized (monitor) {
            inFlight = this.purchasePromise;
            if (inFlight != null &&
                ! inFlight.settled) {
                inFlight.completeWith(task);

                purchasePromise = null;
            }
        }
    }


    @Override
    public void onBillingSetupFinished(t0.e_2 billingResult) {
        synchronized (monitor) {
            Promise inFlight = billingConnectionPromise;
            if (inFlight != null) {
                if (billingResult.a == 0) {
                    if (!inFlight.settled) {
                        inFlight.resolve(null);
                    }
                } else {
                    Log.e("GOOGLEIAP", "Billing setup failed: " + billingResult.b);
                    inFlight = billingConnectionPromise;
                    if (!inFlight.settled) {
                        inFlight.complete(inFlight.failure(new RuntimeException("Billing setup failed")));
                    }
                    billingConnectionPromise = null;
                }
            }
        }
    }

    @Override
    public void onSkuDetailsResponse(t0.e_2 billingResult, List<SkuDetails> skuDetailsList) {
        synchronized (monitor) {
            Promise inFlight = activeSkuDetailsPromise;
            if (inFlight != null) {
                if (billingResult.a == 0) {

                    inFlight.resolve(Collections.unmodifiableList(skuDetailsList));
                } else {
                    inFlight.complete(inFlight.failure(
                            new RuntimeException("Unable to get subscriptions")));
                    activeSkuDetailsPromise = null;
                }
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        synchronized (monitor) {
            Promise inFlight = billingConnectionPromise;
            if (inFlight != null &&
                    !inFlight.settled) {
                inFlight.complete(inFlight.failure(
                        new RuntimeException("Billing service disconnected")));
            }

            billingConnectionPromise = null;
        }
    }

    /**
     * Copies the resource string array into a mutable HashSet, which the static block needs in
     * order to add entries. Duplicate entries collapse into one.
     */
    private static Set<String> getSkusFromResource(int resourceId) {
        return new HashSet<>(Arrays.asList(ChannelApplication.getContext().getResources().getStringArray(resourceId)));
    }

    /**
     * Adapts SkuDetails to ProductOffer. Both periods are parsed once, at construction.
     */
    public static class SkuSubscription
            implements PurchaseService.ProductOffer {

        public final SkuDetails skuDetails;
        public final Period subscriptionPeriod;
        public final Period freeTrialPeriod;

        public SkuSubscription(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            // optString returns an empty string for a missing key, so an absent free trial becomes
            // a null period rather than an error.
            this.subscriptionPeriod = parsePeriod(skuDetails.b.optString("subscriptionPeriod"));
            this.freeTrialPeriod = parsePeriod(skuDetails.b.optString("freeTrialPeriod"));
        }

        /**
         * Returns null for a null or empty string. Otherwise it parses the string into a Period.
         */
        public static Period parsePeriod(String period) {
            // Uses the ISO 8601 standard format. For example, "P1M" parses to one month and "P3D"
            // to three days. Text in any other form makes Joda throw an IllegalArgumentException.
            if (period != null && period.length() != 0) {
                PeriodFormatter formatter = ISOPeriodFormat.standard();
                return formatter.parsePeriod(period);
            }
            return null;
        }

        @Override
        public String getPrice() {
            // Returns the price text exactly as stored in the details JSON, or an empty string
            // when the key is missing.
            return skuDetails.b.optString("price");
        }

        @Override
        public String getTitle() {
            // Returns an empty string when the details JSON has no title.
            return skuDetails.b.optString("title");
        }

        @Override
        public String getSku() {
            return this.skuDetails.getSku();
        }

        @Override
        public Period getFreeTrialPeriod() {
            return this.freeTrialPeriod;
        }

        @Override
        public Period getSubscriptionPeriod() {
            return this.subscriptionPeriod;
        }
    }
}
