/*
 * Robolectric tests of signing in against the local backend: LoginActivity sends the typed
 * credentials, then opens CongratsActivity on success or shows a toast and stays on refusal.
 * SupportHelper's status must then say whether the signed-in account is a supporter. Each test
 * calls SupportHelper.refresh first, and freshStatus reads the status only after its task reports
 * done. The follow-on screens are checked too: CongratsActivity opens the category list as a new
 * task, and SubscriberActivity leads to LoginActivity or WelcomeActivity.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import async.Task;
import video.gideo.westerncowboymovies.R;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        SupportHelper.refresh();
    }

    /**
     * The progress bar must be visible right after the click, so the request runs asynchronously;
     * the wait then ends once the bar is GONE again, whether the sign-in succeeded or not.
     */
    private static LoginActivity signIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameInput.setText(username);
        login.passwordInput.setText(password);
        login.loginButton.performClick();
        assertEquals(View.VISIBLE, login.progressBar.getVisibility());
        TestSupport.waitFor(() -> login.progressBar.getVisibility() == View.GONE);
        return login;
    }

    /**
     * Returns null when nothing was started, which the refusal test relies on; each read consumes
     * the intent it returns.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Polls until the task's done flag is set, then returns the status it produced.
     */
    private static SupportStatus freshStatus() {
        Task<SupportStatus> status = SupportHelper.status();
        TestSupport.waitFor(() -> status.done);
        return status.value;
    }

    @Test
    public void subscriberSignsInIsSupporterAndCongratsOpensTheCategoryList() {
        assertFalse(freshStatus().supporter);
        LoginActivity login = signIn("marshal", "badge123");
        assertEquals(CongratsActivity.class.getName(), next(login));
        SupportStatus status = freshStatus();
        // A sign-in yields the source "account" for the supporter status.
        assertEquals(true, status.supporter);
        assertEquals("account", status.source);

        CongratsActivity congrats = Robolectric.buildActivity(CongratsActivity.class).setup().get();
        congrats.findViewById(R.id.congratsButton).performClick();
        Intent intent = shadowOf(congrats).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), intent.getComponent().getClassName());
        // Masking with both flags checks that each is set while ignoring any other flags, so the
        // category list opens as a fresh task with nothing behind it.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);
    }

    @Test
    public void signedInNonSubscriberIsNoSupporter() {
        // drifter's sign-in succeeds and still opens the congrats screen, yet the account does not
        // make the user a supporter.
        assertEquals(CongratsActivity.class.getName(), next(signIn("drifter", "tumbleweed")));
        assertFalse(freshStatus().supporter);
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStays() {
        LoginActivity login = signIn("marshal", "wrong");
        // No started intent and an activity that is not finishing mean the user stays on the form
        // after the refusal.
        assertNull(next(login));
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(freshStatus().supporter);
    }

    @Test
    public void subscriberQuestionLeadsToLoginOrWelcome() {
        // The same activity is clicked twice; next consumes each started intent, so the second
        // read sees only the No button's target.
        SubscriberActivity question = Robolectric.buildActivity(SubscriberActivity.class).setup().get();
        question.findViewById(R.id.yesButton).performClick();
        assertEquals(LoginActivity.class.getName(), next(question));
        question.findViewById(R.id.noButton).performClick();
        assertEquals(WelcomeActivity.class.getName(), next(question));
    }
}
