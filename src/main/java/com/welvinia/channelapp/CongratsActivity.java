/*
 * Shows a congratulations screen whose button handler, ButtonOnClick, starts CategoryListActivity.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import video.gideo.westerncowboymovies.R;

public class CongratsActivity extends Activity {
	public void ButtonOnClick(View v) {
		switch(v.getId()) {
		case R.id.congratsButton:
			Intent intent = null;
			intent = new Intent(getApplicationContext(), CategoryListActivity.class);
			// NEW_TASK combined with CLEAR_TASK empties the current task first, so Back does not
			// return to this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.congrats_activity);
	}
}
