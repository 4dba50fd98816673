/*
 * Shows the intro layout full screen for INTRO_TIME, then opens the main menu and finishes itself,
 * so pressing back in the menu does not return to the logo.
 */
package com.prideto.boxfoxlite.appFramework;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.prideto.R;

/**
 * Shows the logo for a moment, then hands on to the main menu, which plays the fade.
 */
public class IntroScreen extends Activity {
	/**
	 * Milliseconds, so 1.5 seconds.
	 */
	static final long INTRO_TIME = 1500;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.intro_screen);

		// The Handler is created on the UI thread, so the Runnable runs there after the delay.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(IntroScreen.this, MainMenuActivity.class));
				finish();
			}
		}, INTRO_TIME);
	}
}
