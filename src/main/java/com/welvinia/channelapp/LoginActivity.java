/*
 * Sets up the login screen, keeps its button, progress bar and two inputs in public fields, and
 * shows a centered long toast when no connection is found. The login button is wired either way.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import network.ConnectivityChecker;

import video.gideo.westerncowboymovies.R;

public class LoginActivity extends Activity {
    public static final int defaultFlag = 0;

    /**
     * These fields stay null until onCreate assigns them.
     */
    public Button loginButton;
    public ProgressBar progressBar;
    public EditText usernameInput;
    public EditText passwordInput;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);
        loginButton = findViewById(R.id.loginButton);
        progressBar = findViewById(R.id.progressBar);
        usernameInput = findViewById(R.id.usernameInput);
        passwordInput = findViewById(R.id.passwordInput);
        
        // Checked once at creation; the screen is not blocked, so a login can still be attempted
        // offline.
        if(!ConnectivityChecker.isConnected(getApplicationContext()))
        {
            Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setText("Internet connection not found.");
            toast.show();
        }
        
        loginButton.setOnClickListener(new LoginClick(this, 1));
        
    }
}
