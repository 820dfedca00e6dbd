/*
 * Callback for a video details screen that receives an access answer and switches the buttons:
 * with access, play opens the player for the held video; without, subscribe opens the welcome
 * screen and login opens the login screen. It touches views, so it must be applied on the main
 * thread.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.function.Function;

/**
 * Given whether the user may play the video in full, shows the play button, or else the subscribe
 * and login buttons, then shows their container. Runs on the main thread.
 */
@SuppressWarnings("rawtypes")
public class DetailsCallback implements Function {
    public final Activity activity;
    public final View container;
    public final Button playButton;
    public final Button subscribeButton;
    public final Button loginButton;
    public final Video video;

    public DetailsCallback(Activity activity, View container, Button playButton, Button subscribeButton,
            Button loginButton, Video video) {
        this.activity = activity;
        this.container = container;
        this.playButton = playButton;
        this.subscribeButton = subscribeButton;
        this.loginButton = loginButton;
        this.video = video;
    }

    @Override
    public Object apply(Object access) {
        // Boolean.TRUE.equals treats null or any non-Boolean input as no access, so the subscribe
        // path is the default.
        if (Boolean.TRUE.equals(access)) {
            playButton.setVisibility(View.VISIBLE);
            // setOnClickListener replaces an earlier listener, so applying again leaves one
            // handler per button.
            playButton.setOnClickListener(v ->
                    activity.startActivity(VideoPlayerActivity.createIntent(activity, video, null)));
            subscribeButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.GONE);
            subscribeButton.setOnClickListener(v ->
                    activity.startActivity(new Intent(activity, WelcomeActivity.class)));
            subscribeButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(v ->
                    activity.startActivity(new Intent(activity, LoginActivity.class)));
            loginButton.setVisibility(View.VISIBLE);
        }
        // The container is shown only after the buttons are set, so it never appears with the
        // wrong mix.
        container.setVisibility(View.VISIBLE);
        return null;
    }
}
