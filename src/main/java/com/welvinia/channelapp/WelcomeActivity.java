/*
 * Fills the welcome screen's button container based on the billing service's state. If billing is
 * missing or unconfigured, one button opens the sign-up link screen. If the service handles
 * multiple subscriptions, one button buys the offer returned for subscription products. Otherwise
 * one button is built per fetched subscription, and the container's progress bar stays until they
 * are added or the fetch fails. Every purchase goes through startPurchase, which reports failures
 * in a toast.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.gideo.westerncowboymovies.R;

public class WelcomeActivity extends Activity {

    // Maps ISO-8601 subscription periods to the word shown on the price buttons
    public static final Map<String, String> PERIOD_NAMES;

    static {
        Map<String, String> names = new HashMap<>();
        names.put("P1M", "month");
        names.put("P1Y", "year");
        // Any period code not listed here, such as "P3M", gets null from get, so that
        // subscription's button falls back to its bare title.
        PERIOD_NAMES = Collections.unmodifiableMap(names);
    }

    public final PurchaseService billing;

    public WelcomeActivity() {
        // Runs before onCreate, which still guards against this instance being null.
        billing = PurchaseService.Companion.getInstance();
    }

    public final void startPurchase(PurchaseService.ProductOffer offer) {
        // Only a success response with code 1 opens the congratulations screen; other success
        // codes leave the user on this screen.
        billing.purchase(this, offer).observe()
            .onSuccess(response -> { if (response.code == 1) startActivity(new Intent(this, CongratsActivity.class)); })
            .onFailure((PurchaseService.ServiceError error) -> Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show());
    }

    public final LinearLayout.LayoutParams createButtonParams() {
        LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The 5dp top margin is converted to pixels for the current density; at density 2.0 this
        // is 10px, and the int cast drops any fraction.
        baseParams.setMargins(
            0, (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()
        ),
            0, 0
        );
        return baseParams;
    }

    public final void addGetStartedButton(View.OnClickListener listener) {
        Button button = new Button(this);
        button.setLayoutParams(createButtonParams());
        button.setText(R.string.getStartedButton);
        button.setOnClickListener(listener);

        LinearLayout container = findViewById(R.id.subscriptionButtonContainer);
        container.addView(button);

        View progressBar = findViewById(R.id.subscriptionButtonProgressBar);
        // Once a ready-made button exists, the loading spinner is no longer needed.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);

        LinearLayout container = findViewById(R.id.subscriptionButtonContainer);
        ProgressBar progressBar = findViewById(R.id.subscriptionButtonProgressBar);

        if (billing == null || !billing.isConfigured()) {
            addGetStartedButton(view -> startActivity(new Intent(this, SignUpLinkActivity.class)));
        } else if (billing.handlesMultipleSubscriptions()) {
            addGetStartedButton(view -> startPurchase(billing.getProducts(ProductType.SUBS)));
            progressBar.setVisibility(View.GONE);
        } else {
            billing.getSubscriptions().observe()
                .onSuccess((List<PurchaseService.ProductOffer> subscriptions) -> {
                    for (PurchaseService.ProductOffer subscription : subscriptions) {
                        Button button = new Button(this);
                        button.setLayoutParams(createButtonParams());

                        // String.valueOf turns a null period into "null", which is not a key, so
                        // the lookup yields null.
                        String period = PERIOD_NAMES.get(String.valueOf(subscription.getSubscriptionPeriod()));
                        String buttonLabel;
                        // A price label needs both a non-empty price and a known period; e.g.
                        // price "$4.99" with "P1M" formats the title, "$4.99" and "month".
                        if (subscription.getPrice() != null && !subscription.getPrice().isEmpty() && period != null) {
                            buttonLabel = getString(
                                R.string.subscriptionPrice,
                                subscription.getTitle(),
                                subscription.getPrice(),
                                period
                            );
                        } else {
                            buttonLabel = subscription.getTitle();
                        }

                        button.setText(buttonLabel);
                        // Each listener captures its own loop subscription, so every button buys
                        // the offer it shows.
                        button.setOnClickListener(view -> startPurchase(subscription));
                        container.addView(button);
                    }
                    // Runs after all buttons are added; with an empty list, only the spinner
                    // disappears.
                    progressBar.setVisibility(View.GONE);
                })
                .onFailure((PurchaseService.ServiceError error) -> {
                    Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
                    // The spinner is hidden even on failure so it does not spin forever.
                    progressBar.setVisibility(View.GONE);
                });
        }
    }
}
