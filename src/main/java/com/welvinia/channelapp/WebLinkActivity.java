package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import video.gideo.westerncowboymovies.R;

/**
 * Shows the "link" extra in a WebView, for links no installed app opens.
 */
public class WebLinkActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_link_activity);
        ((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra("link"));
    }
}
