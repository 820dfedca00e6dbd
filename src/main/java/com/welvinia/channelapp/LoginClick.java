/*
 * Handles two button kinds chosen by which: 0 opens the login screen, 1 submits the login form.
 * Sign-in fetches settings, posts the form to the login URL, stores the returned token and
 * username, then on the main thread hides the progress bar and opens the congratulations screen. A
 * failure at any step falls to one exceptionally handler that hides the bar and shows a toast.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import network.Http;
import video.gideo.westerncowboymovies.R;

/**
 * 0: (activity) opens LoginActivity.
 * 1: (login screen) signs in with the typed username and password. On success the account is
 * stored and CongratsActivity opens; on refusal a toast says why and the screen stays.
 */
public final class LoginClick implements View.OnClickListener {
    public final Activity activity;
    public final int which;

    public LoginClick(Activity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        switch (which) {
            case 0:
                activity.startActivity(new Intent(activity, LoginActivity.class));
                break;
            case 1:
                signIn((LoginActivity) activity);
                break;
            default:
                throw new IllegalStateException("which " + which);
        }
    }

    public static void signIn(LoginActivity login) {
        // The fields are read here, before any asynchronous step, so later edits do not change
        // what is sent.
        Map<String, String> form = new HashMap<>();
        form.put("username", login.usernameInput.getText().toString());
        form.put("password", login.passwordInput.getText().toString());
        // Both the success step and the failure step at the end hide it again.
        login.progressBar.setVisibility(View.VISIBLE);

        ChannelApplication.instance.getSettingsValue()
                .thenCompose(value -> Http.post(value.loginUrl, form))
                .thenApply(text -> {
                    try {
                        JSONObject answer = new JSONObject(text);
                        // commit writes synchronously, so the account is stored before
                        // SupportHelper.refresh is called.
                        login.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                                .putString("token", answer.getString("token"))
                                .putString("username", answer.getString("username"))
                                .commit();
                    } catch (JSONException e) {
                        // Wrapping lets the lambda throw; a missing token or username thus fails
                        // the task and reaches the toast.
                        throw new IllegalArgumentException(e);
                    }
                    SupportHelper.refresh();
                    return text;
                })
                .onMainThread()
                .thenApply(text -> {
                    login.progressBar.setVisibility(View.GONE);
                    login.startActivity(new Intent(login, CongratsActivity.class));
                    return text;
                })
                .exceptionally(e -> {
                    login.progressBar.setVisibility(View.GONE);
                    String message = login.getString(R.string.loginFailed);
                    // For an HTTP error the body is tried as JSON: a body {"error":"Wrong
                    // password"} shows that text, while a body without the field or not JSON keeps
                    // the default message.
                    if (e instanceof Http.HttpError) {
                        try {
                            message = new JSONObject(((Http.HttpError) e).body).optString("error", message);
                        } catch (JSONException notJson) {
                            // The plain message stays.
                        }
                    }
                    Toast.makeText(login, message, Toast.LENGTH_LONG).show();
                    // Returning null settles the chain successfully, so the error goes no further.
                    return null;
                });
    }
}
