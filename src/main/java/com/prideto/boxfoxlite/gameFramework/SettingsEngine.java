/*
 * Keeps one settings object per process, loaded from the private "settings" preferences on the
 * first getInstance call, with a default for each absent key. Callers change the public fields
 * directly; nothing is stored until save, which writes every field back in one commit.
 */
package com.prideto.boxfoxlite.gameFramework;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

/**
 * The player's settings, one instance kept in SharedPreferences.
 */
public class SettingsEngine {
	static final String PREFS = "settings";

	/**
	 * Created lazily; getInstance is synchronized so two threads cannot create two instances.
	 */
	static SettingsEngine settingsEngine = null;

	SharedPreferences prefs;

	public boolean enableSounds;
	public boolean renderBackground;
	public boolean renderExtraLayers;
	public boolean showFps;
	public boolean offsetJoystick;
	// 0 off, 1 top left, 2 top right, 3 bottom left, 4 bottom right
	public int locationDpad;
	public int locationAction;
	public boolean notFirstTime;
	public boolean quickHelpActive;

	public int keyLeft;
	public int keyRight;
	public int keyJump;
	public int keyDown;
	public int keyAction;

	/**
	 * Used when a key was never stored, and by the key screen's Defaults button.
	 */
	public static final int defaultKeyLeft = KeyEvent.KEYCODE_DPAD_LEFT;
	public static final int defaultKeyRight = KeyEvent.KEYCODE_DPAD_RIGHT;
	public static final int defaultKeyJump = KeyEvent.KEYCODE_DPAD_UP;
	public static final int defaultKeyDown = KeyEvent.KEYCODE_DPAD_DOWN;
	public static final int defaultKeyAction = KeyEvent.KEYCODE_DPAD_CENTER;

	public synchronized static SettingsEngine getInstance(Context context) {
		if (settingsEngine == null) {
			settingsEngine = new SettingsEngine(context);
		}
		return settingsEngine;
	}

	SettingsEngine(Context context) {
		// The application context is used, so the long-lived singleton keeps no activity alive.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);

		enableSounds = prefs.getBoolean("enableSounds", true);
		renderBackground = prefs.getBoolean("renderBackground", true);
		renderExtraLayers = prefs.getBoolean("renderExtraLayers", true);
		showFps = prefs.getBoolean("showFps", false);
		offsetJoystick = prefs.getBoolean("offsetJoystick", false);
		// Defaults put the dpad top left (1) and the action button bottom right (4).
		locationDpad = prefs.getInt("locationDpad", 1);
		locationAction = prefs.getInt("locationAction", 4);
		notFirstTime = prefs.getBoolean("notFirstTime", false);
		quickHelpActive = prefs.getBoolean("quickHelpActive", false);

		keyLeft = prefs.getInt("keyLeft", defaultKeyLeft);
		keyRight = prefs.getInt("keyRight", defaultKeyRight);
		keyJump = prefs.getInt("keyJump", defaultKeyJump);
		keyDown = prefs.getInt("keyDown", defaultKeyDown);
		keyAction = prefs.getInt("keyAction", defaultKeyAction);
	}

	public void save() {
		// commit writes to storage before returning, so the caller waits for the disk; every field
		// is written each time, changed or not.
		prefs.edit()
				.putBoolean("enableSounds", enableSounds)
				.putBoolean("renderBackground", renderBackground)
				.putBoolean("renderExtraLayers", renderExtraLayers)
				.putBoolean("showFps", showFps)
				.putBoolean("offsetJoystick", offsetJoystick)
				.putInt("locationDpad", locationDpad)
				.putInt("locationAction", locationAction)
				.putBoolean("notFirstTime", notFirstTime)
				.putBoolean("quickHelpActive", quickHelpActive)
				.putInt("keyLeft", keyLeft)
				.putInt("keyRight", keyRight)
				.putInt("keyJump", keyJump)
				.putInt("keyDown", keyDown)
				.putInt("keyAction", keyAction)
				.commit();
	}
}
