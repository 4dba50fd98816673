/*
 * Shows the main menu. On creation it tries a screen transition, builds the layout, wires each
 * button to open another screen or exit, and calls setup. setup runs again on every resume, so the
 * start and buy buttons follow the game engine's current state. setup needs the layout set first,
 * because its view lookups search the content view.
 */
package com.prideto.boxfoxlite.appFramework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.admob.android.ads.AdManager;
import com.prideto.R;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.lang.reflect.Method;

public class MainMenuActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();

		// reload
		setup();
	}

	/**
	 * Gets the shared game engine, creating and loading it if needed. The start button shows only
	 * when a level is loaded, and the buy button only when the settings flag notFirstTime is set.
	 * A null engine hides both buttons.
	 */
	public void setup() {
		//get instance of game engine
		GameEngine game = GameEngine.getInstanceOrCreateAndLoad(getApplicationContext());

		//if the level is loaded, show the game button
		Button startbutton = (Button) findViewById(R.id.startgameButton);
		if ((game != null) && game.levelLoaded) {
			startbutton.setVisibility(View.VISIBLE);
		} else {
			startbutton.setVisibility(View.GONE);
		}

		Button buyButton = (Button) findViewById(R.id.buyButton);
		if ((game != null) && game.settings.notFirstTime) {
			buyButton.setVisibility(View.VISIBLE);
		} else {
			buyButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These are the parameter types of overridePendingTransition(int, int). Looking the method
		// up by reflection lets the activity start even where the method is absent, because a
		// failed lookup or call is only logged and onCreate goes on.
		Class[] classes = new Class[] { int.class, int.class };
		try {
			Method overridePendingTransition;
			overridePendingTransition = IntroScreen.class.getMethod("overridePendingTransition", classes);
			if (overridePendingTransition != null) {
				Object[] values = new Object[] { R.anim.mainfadein, R.anim.splashfadeout };
				try {
					overridePendingTransition.invoke(this, values);
					Log.e(GameEngine.TAG, "overridePendingTransition done");
				} catch (Exception e) {
					Log.e(GameEngine.TAG, "overridePendingTransition invoke:", e);
				}
			}
		} catch (Exception e) {
			Log.e(GameEngine.TAG, "overridePendingTransition:", e);
		}

		//set this activity to soundcontrolstream = music
		//this means that the volume keys control the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//no title bar required
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//set view for this activity
		setContentView(R.layout.menu);

		AdManager.setTestDevices(new String[] {
				"27D053343D77E6D4FB9907741349AC71",
		});

		//show the game button if level is loaded
		setup();

		//apply title image
		ImageView TitleImage = (ImageView) findViewById(R.id.TitleImage);
		TitleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.titlelite, null));

		//get buybutton
		//we need this button to open the publisher's page in android market
		Button buyButton = (Button) findViewById(R.id.buyButton);
		// The filter multiplies each channel by 1 and adds 0x33 to red, so a gray 0x808080
		// background pixel becomes 0xB38080, which tints the button red.
		buyButton.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFF330000)); //set as red
		buyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens a market search for the publisher's apps. When no installed app handles
				// the market URI, the ActivityNotFoundException is caught and a short toast is
				// shown instead of the app crashing.
				try {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://search?q=pub:\"Sample Studio\""));
					MainMenuActivity.this.startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
					CharSequence text = "Failed to load Android Market";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(getApplicationContext(), text, duration);
					toast.show();
				}
			}
		});

		//get standard startbutton
		Button startbutton = (Button) findViewById(R.id.startgameButton);
		startbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//start new Intent to start Game
				Intent myIntent = new Intent(v.getContext(), InGameActivity.class);
				// When the launched screen returns, onResume runs setup again, so button
				// visibility reflects any level or settings change made there.
				startActivityForResult(myIntent, 0);
			}
		});

		Button menuCustomButton = (Button) findViewById(R.id.menuCustomButton);
		menuCustomButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), LevelGroupSelectActivity.class);
				startActivityForResult(myIntent, 0);
			}
		});

		Button settingsButton = (Button) findViewById(R.id.settingsButton);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//start new Intent to load settings
				Intent myIntent = new Intent(v.getContext(), SettingsActivity.class);
				startActivityForResult(myIntent, 0);
			}
		});

		//Exit Button
		Button exitgameButton = (Button) findViewById(R.id.exitgameButton);
		exitgameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
