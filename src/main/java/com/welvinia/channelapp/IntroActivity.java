/*
 * Shows the intro text with its %IAPCOST(...)% placeholders filled in at once, as HTML or plain
 * text depending on a boolean resource. It then rebuilds the same text by chaining one price
 * lookup per placeholder, appending literal spans to a shared StringBuilder in placeholder order,
 * and hands the result to the text view. It also wires the three buttons, hides the header,
 * subscribe and browse views according to resources, and passes the refreshed support status to an
 * activity step on the main thread.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callbacks.Continuation;
import callbacks.Handlers;
import callbacks.PriceLookup;
import async.Promise;
import async.Task;
import ui.ViewTextSetter;
import video.gideo.westerncowboymovies.R;

public class IntroActivity extends Activity {
    /**
     * Group 1 takes everything between the parentheses up to the first ')', so
     * "%IAPCOST(monthly)%" gives "monthly".
     */
    public static final Pattern costPattern = Pattern.compile("%IAPCOST\\(([^)]+)\\)%");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);

        // Set up intro text
        final TextView introTextView = findViewById(R.id.introTextView);
        String introText = getString(R.string.introText);
        // This synchronous pass puts text in the view right away; the chain below later delivers a
        // rebuilt copy to the same view.
        introText = TextFormatter.replacePlaceholders(introText, costPattern, Handlers.costReplacer);
        if (getResources().getBoolean(R.bool.introTextIsHtml)) {
            introTextView.setText(Html.fromHtml(introText));
        } else {
            introTextView.setText(introText);
        }

        // Asynchronously lookup prices and update the intro text view
        String text = getString(R.string.introText);
        StringBuilder builder = new StringBuilder();
        Matcher matcher = costPattern.matcher(text);
        Task task = Promise.resolved(null);
        int position = 0;
        // Chain one lookup per placeholder so the text is rebuilt in order
        while (position < text.length() && matcher.find(position)) {
            // Trace for "Only %IAPCOST(a)% now": the match spans 5 to 17, and the segment step
            // gets span 0 to 5. Position becomes 17, the next find fails, and the tail step gets
            // 17 to the end. With no match at all, the tail step gets the whole text.
            int start = matcher.start();
            // toMatchResult snapshots the match, so the later reset and find calls don't alter
            // what the lookup receives.
            Task price = (Task) PriceLookup.INSTANCE.apply(matcher.toMatchResult());
            task = task.thenCompose(new Continuation(price, 11))
                .thenApply(new SegmentAppender(builder, text, position, start));
            position = matcher.end();
            matcher.reset();
        }
        task.thenApply(new TailAppender(builder, text, position))
            .thenApply(new ActivityStep(this, 1))
            .thenAccept(new ViewTextSetter(introTextView, 5));

        final View introHeaderView = findViewById(R.id.introHeaderView);
        introHeaderView.setVisibility(getString(R.string.introHeader).isEmpty() ? View.GONE : View.VISIBLE);

        // Set up buttons
        Button subscribeButton = findViewById(R.id.subscribeButton);
        Button loginButton = findViewById(R.id.loginButton);
        Button browseButton = findViewById(R.id.browseButton);

        subscribeButton.setOnClickListener(new SubscribeClick(this, 0));
        loginButton.setOnClickListener(new LoginClick(this, 0));
        browseButton.setOnClickListener(new BrowseClick(this, 0));

        if (!getResources().getBoolean(R.bool.canSubscribe)) {
            subscribeButton.setVisibility(View.GONE);
        }

        if (!getResources().getBoolean(R.bool.canBrowse)) {
            browseButton.setVisibility(View.GONE);
        }

        SupportHelper.refresh();
        SupportHelper.status().onMainThread()
            .thenApply(new ActivityStep(this, 0))
            .exceptionally(Handlers.logError);
    }
}
