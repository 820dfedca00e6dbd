/*
 * Inflates the subscriber question screen. ButtonOnClick has the public void (View) form that a
 * layout onClick attribute can call, and it picks the next screen by the clicked view's id.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import video.gideo.westerncowboymovies.R;

/*
 * Simple Activity asking whether the user is a subscriber; yes opens the login, no the welcome screen
 */

public class SubscriberActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subscriber_activity);
    }
    
    public void ButtonOnClick(View v)
    {
        Intent intent = null;
        
        switch(v.getId())
        {
            case R.id.noButton:
                intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                break;
                
            case R.id.yesButton:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                break;
        }
        
        // Ids other than the two buttons leave the intent null, so no screen starts.
        if(intent != null)
        {
           startActivity(intent); 
        }
    }

}
