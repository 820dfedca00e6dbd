/*
 * Robolectric tests of the subscription purchase path: WelcomeActivity lists priced offers from
 * GoogleIAPService, clicks launch the billing flow, and onPurchasesUpdated outcomes settle the
 * pending purchase Task and the cached receipt. BillingStore is set per case with a pending
 * purchase, query results and acknowledgement state. The service is one shared instance from
 * PurchaseService.Companion, so its state crosses tests; resetStore runs after each one to clear
 * the store, drop the cached receipt and refresh SupportHelper.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import async.Task;
import video.gideo.westerncowboymovies.R;

/** WelcomeActivity and GoogleIAPService over the billing stand-in (an unpaid store). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    /**
     * A monthly purchase with token tok-1, purchaseState 1 and not yet acknowledged; the receipt
     * and acknowledgement checks below look for tok-1.
     */
    private static final String PURCHASE =
            "{\"productId\":\"monthly\",\"purchaseToken\":\"tok-1\",\"purchaseState\":1,\"acknowledged\":false}";

    /**
     * Set by openWelcome and read by the other helpers.
     */
    private WelcomeActivity welcome;
    private LinearLayout buttons;

    /**
     * The offer buttons are added asynchronously, so this waits until at least one exists.
     */
    private void openWelcome() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        buttons = welcome.findViewById(R.id.subscriptionButtonContainer);
        TestSupport.waitFor(() -> buttons.getChildCount() > 0);
    }

    /**
     * Builds a t0.e_2 whose a field holds code, for passing to onPurchasesUpdated.
     */
    private static t0.e_2 result(int code) {
        t0.e_2 result = new t0.e_2();
        result.a = code;
        return result;
    }

    /**
     * box[0] holds the value or the error and box[1] turns non-null on either outcome, so a null
     * success value still ends the wait; a failure is returned as the exception itself, which the
     * query-failure test reads through toString.
     */
    @SuppressWarnings("unchecked")
    private static <T> T await(Task<T> task) {
        Object[] box = {null, null};
        task.observe().onSuccess(v -> { box[0] = v; box[1] = true; })
                .onFailure(e -> { box[0] = e; box[1] = true; });
        TestSupport.waitFor(() -> box[1] != null);
        return (T) box[0];
    }

    /**
     * The intent is kept in a one-element array because the lambda cannot assign a local variable.
     */
    private String nextStarted() {
        Intent[] next = {null};
        TestSupport.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /**
     * Resetting first makes the returned text come from a toast shown after this call, not an
     * earlier one.
     */
    private String nextToast() {
        ShadowToast.reset();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The order matters: the store is cleared before the outcome is sent, and SupportHelper is
     * refreshed last so the next test starts from both.
     */
    @After
    public void resetStore() {
        // the service outlives the test: a purchase outcome drops its cached receipt
        BillingStore.clearPurchases();
        ((GoogleIAPService) PurchaseService.Companion.getInstance()).onPurchasesUpdated(result(1), null);
        SupportHelper.refresh();
    }

    @Test
    public void welcomeListsPricedButtons() {
        openWelcome();
        // welcome.billing must be the same shared instance that resetStore later resets.
        assertTrue(welcome.billing instanceof GoogleIAPService);
        assertSame(welcome.billing, PurchaseService.Companion.getInstance());
        // Two offers arrive, monthly then yearly, each formatted through the subscriptionPrice
        // string with name, price and period.
        assertEquals(2, buttons.getChildCount());
        assertEquals(welcome.getString(R.string.subscriptionPrice, "Monthly Pass", "$4.99", "month"),
                ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals(welcome.getString(R.string.subscriptionPrice, "Yearly Pass", "$39.99", "year"),
                ((Button) buttons.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, welcome.findViewById(R.id.subscriptionButtonProgressBar).getVisibility());
    }

    @Test
    public void purchasesAreRefusedUnlessTheStoreSetsOne() throws Exception {
        openWelcome();
        Button monthly = (Button) buttons.getChildAt(0);
        monthly.performClick();
        // With no pending purchase set in BillingStore, the flow cannot launch and only a toast
        // appears.
        assertEquals("Unable to launch billing flow", nextToast());

        BillingStore.setPendingPurchase(PURCHASE);
        monthly.performClick();
        assertEquals(ProxyBillingActivity.class.getName(), nextStarted());
        // A second click while the first flow is still open is refused with a toast.
        monthly.performClick();
        assertEquals("There is already an outstanding purchase request.", nextToast());
        ((GoogleIAPService) welcome.billing).onPurchasesUpdated(result(1), null);
        // An always-true condition makes waitFor idle the looper once, so work posted by the
        // outcome runs before the check.
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(welcome).getNextStartedActivity()); // cancelled: no congrats
        monthly.performClick();
        assertEquals(ProxyBillingActivity.class.getName(), nextStarted());

        // Completing the purchase opens the congrats screen; the receipt carries tok-1, and the
        // store must see tok-1 acknowledged before SupportHelper reports a supporter.
        BillingStore.completePendingPurchase();
        assertEquals(CongratsActivity.class.getName(), nextStarted());
        PurchaseService service = welcome.billing;
        Receipt receipt = await(service.getLatestSubscriptionReceipt());
        assertEquals("tok-1", ((GoogleReceipt) receipt).purchase.getPurchaseToken());
        TestSupport.waitFor(() -> BillingStore.isAcknowledged("tok-1"));
        SupportHelper.refresh();
        assertTrue(await(SupportHelper.status()).supporter);

        // cached until the next purchase outcome
        BillingStore.clearPurchases();
        // With the store empty the same receipt object comes back, so it is served from the cache;
        // the outcome with a set to 6 drops it and the next query yields null.
        assertSame(receipt, await(service.getLatestSubscriptionReceipt()));
        ((GoogleIAPService) service).onPurchasesUpdated(result(6), null);
        assertNull(await(service.getLatestSubscriptionReceipt()));
    }

    @Test
    public void purchaseUpdatesMapToResultCodes() throws Exception {
        openWelcome();
        GoogleIAPService service = (GoogleIAPService) welcome.billing;
        PurchaseService.ProductOffer offer = await(service.getSubscriptions()).get(0);
        List<Purchase> unhonored = Collections.singletonList(
                new Purchase("{\"productId\":\"other\",\"purchaseToken\":\"tok-2\"}"));
        // Each pair is the value put in a, then the expected PurchaseResult.code; the tok-1
        // purchase is passed when 1 is expected, a tok-2 purchase of another product when a is 0
        // otherwise, and null in the rest. Only code 1 may carry a receipt.
        int[][] cases = {{0, 1}, {0, 2}, {1, 3}, {7, 2}, {6, 2}};
        for (int[] c : cases) {
            BillingStore.setPendingPurchase(PURCHASE);
            // The pending purchase is set again before every round so each purchase call can
            // launch a flow.
            Task<PurchaseResult> outcome = service.purchase(welcome, offer);
            service.onPurchasesUpdated(result(c[0]), c[1] == 1
                    ? Collections.singletonList(new Purchase(PURCHASE)) : c[0] == 0 ? unhonored : null);
            PurchaseResult purchaseResult = await(outcome);
            assertEquals(c[1], purchaseResult.code);
            assertEquals(c[1] == 1, purchaseResult.receipt != null);
        }
    }

    @Test
    public void aFailedStoreQueryFailsTheReceiptAndIsAskedAgain() {
        // Uses the shared instance without opening WelcomeActivity; the first outcome drops any
        // cached receipt so the queries below reach the store.
        GoogleIAPService service = (GoogleIAPService) PurchaseService.Companion.getInstance();
        service.onPurchasesUpdated(result(1), null);
        // historyResult and purchasesResult set what the store's two queries return; each failure
        // surfaces as a message ending in that result's b field, and the receipt is asked for
        // again on every call until, with both back at t0.n_2.l, it comes out null.
        BillingStore.historyResult = t0.n_2.m;
        assertEquals("Failed to get purchase history: " + t0.n_2.m.b,
                await((Task<?>) service.getLatestSubscriptionReceipt()).toString());
        BillingStore.historyResult = t0.n_2.l;
        BillingStore.purchasesResult = t0.n_2.m;
        assertEquals("Failed to query purchases: " + t0.n_2.m.b,
                await((Task<?>) service.getLatestSubscriptionReceipt()).toString());
        BillingStore.purchasesResult = t0.n_2.l;
        assertNull(await(service.getLatestSubscriptionReceipt()));
    }
}
