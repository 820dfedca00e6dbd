package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;

import video.gideo.westerncowboymovies.R;

/*
 * Simple activity that shows the sign up page
 */

public class SignUpLinkActivity extends Activity {

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows the layout; no views are wired here.
        setContentView(R.layout.sign_up_link);
    }

}
