/*
 * Hosts the level full screen and ties the engine singleton to the layout's GameView, linking them
 * both ways. The engine runs between onResume and onPause. Keys other than back, menu and volume
 * go to the engine, trackball events always do, and the options menu switches the engine to
 * look-around mode.
 */
package com.prideto.boxfoxlite.appFramework;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.prideto.R;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

/**
 * The level being played. The level is loaded before this screen starts; the game thread runs
 * while the screen is up.
 */
public class InGameActivity extends Activity {
	static final int MENU_LOOK_AROUND = 1;

	GameEngine game;
	GameView gameView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Volume keys then change the music volume while this screen is up.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Both window settings must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		// Reuses the existing engine if there is one, otherwise creates and loads it.
		game = GameEngine.getInstanceOrCreateAndLoad(getApplicationContext());
		gameView = (GameView) findViewById(R.id.GameView);
		gameView.inGameActivity = this;
		game.gameView = gameView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		game.setRunning();
	}

	@Override
	protected void onPause() {
		// The engine is stopped before the framework's own pause handling runs.
		game.setStopped();
		super.onPause();
	}

	/**
	 * Back, menu and volume keys keep their usual handling; ConfKeysDialog never binds them.
	 */
	boolean isSystemKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// System keys keep default handling so back still closes the screen; for other keys the
		// engine's return value says whether it used the key.
		if (isSystemKey(keyCode)) {
			return super.onKeyDown(keyCode, msg);
		}
		return game.doKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (isSystemKey(keyCode)) {
			return super.onKeyUp(keyCode, msg);
		}
		return game.doKeyUp(keyCode, msg);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return game.onTrackballEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_LOOK_AROUND, 0, "Look around");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the look-around item is handled here; any other id falls through to the framework.
		if (item.getItemId() == MENU_LOOK_AROUND) {
			game.lookAroundMode = true;
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
