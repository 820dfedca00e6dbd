/*
 * Robolectric tests of the intro screen: the store price filled into its text, its buttons'
 * targets, and placeholder filling, which fill rebuilds from the same steps the screen chains.
 * fill runs one lookup per placeholder in order, each appending into one shared builder, and waits
 * for the final task to finish.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.regex.Matcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import async.Promise;
import async.Task;
import callbacks.Continuation;
import callbacks.Handlers;
import callbacks.PriceLookup;
import video.gideo.westerncowboymovies.R;

@RunWith(RobolectricTestRunner.class)
public class IntroFlowTest {

    /** Fills the price placeholders of text the way IntroActivity chains the lookups. */
    private static String fill(String text) {
        StringBuilder builder = new StringBuilder();
        Matcher matcher = IntroActivity.costPattern.matcher(text);
        // Starting from an already resolved task lets the loop chain every placeholder with
        // thenCompose, so lookups run one after another and append in text order.
        Task task = Promise.resolved(null);
        int position = 0;
        // find(position) resets the matcher and searches from the end of the previous match.
        while (matcher.find(position)) {
            Task price = (Task) PriceLookup.INSTANCE.apply(matcher.toMatchResult());
            task = task.thenCompose(new Continuation(price, 11))
                    .thenApply(new SegmentAppender(builder, text, position, matcher.start()));
            position = matcher.end();
        }
        // TailAppender adds the text after the last match; with no match at all the whole text
        // passes through unchanged, as the last assertion checks.
        Task result = task.thenApply(new TailAppender(builder, text, position));
        TestSupport.waitFor(() -> result.done);
        return (String) result.value;
    }

    @Test
    public void introShowsTheStorePriceAndItsButtonsOpenTheirScreens() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TextView introText = intro.findViewById(R.id.introTextView);
        String template = intro.getString(R.string.introText);
        // The price arrives asynchronously, so the text is polled until it shows.
        TestSupport.waitFor(() -> introText.getText().toString().contains("$4.99"));
        assertEquals(template.replace("%IAPCOST(monthly)%", "$4.99"), introText.getText().toString());

        // The billing stand-in is unpaid and nobody is signed in: the intro stays.
        Task status = SupportHelper.status();
        TestSupport.waitFor(() -> status.done);
        // Nobody here is a supporter, so the intro must not finish once the status is known.
        assertFalse(intro.isFinishing());

        assertOpens(intro, R.id.subscribeButton, WelcomeActivity.class);
        assertOpens(intro, R.id.loginButton, LoginActivity.class);
        assertOpens(intro, R.id.browseButton, CategoryListActivity.class);
    }

    private static void assertOpens(IntroActivity intro, int button, Class<?> screen) {
        intro.findViewById(button).performClick();
        assertEquals(screen.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placeholdersAreFilledInOrderAndUnknownSkusKeepThePlaceholderText() {
        assertEquals("Monthly $4.99, yearly $39.99.",
                fill("Monthly %IAPCOST(monthly)%, yearly %IAPCOST(yearly)%."));

        String unknown = "Only %IAPCOST(gold)% today";
        String shownAtFirst = TextFormatter.replacePlaceholders(unknown, IntroActivity.costPattern,
                Handlers.costReplacer);
        assertNotEquals(unknown, shownAtFirst);
        // An unknown SKU ends with the same text that the immediate replacer shows before any
        // lookup.
        assertEquals(shownAtFirst, fill(unknown));

        assertEquals("No prices (here).", fill("No prices (here)."));
    }
}
