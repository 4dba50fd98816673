/*
 * Lets the player rebind five game actions. Current bindings are copied from SettingsEngine into a
 * local keys array; each action button opens a ConfKeysDialog whose keyPicked callback writes the
 * chosen code into that array and refreshes the labels. Only Done copies the array back, by fixed
 * index, and saves; Defaults replaces the array with the default codes without saving.
 */
package com.prideto.boxfoxlite.appFramework;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.prideto.R;
import com.prideto.boxfoxlite.gameFramework.SettingsEngine;

/**
 * Key configuration. A pressed action button waits in ConfKeysDialog for its new key; Done
 * stores the keys and Cancel leaves them as they were.
 */
public class SettingsKeysActivity extends Activity {
	/**
	 * actionNames, buttonIds and keys share indices: 0 left, 1 right, 2 jump, 3 down, 4 action;
	 * Done depends on this order.
	 */
	static final String[] actionNames = { "Left", "Right", "Jump", "Down", "Action" };
	static final int[] buttonIds = { R.id.settingsKLeft, R.id.settingsKRight, R.id.settingsKJump, R.id.settingsKDown, R.id.settingsKAction };

	SettingsEngine settings;
	String[] keyLabels;

	// the keys being edited, in the order of actionNames
	int[] keys;
	/**
	 * Sized from buttonIds, so there is exactly one button per action.
	 */
	Button[] keyButtons = new Button[buttonIds.length];

	/**
	 * The key code itself is the index into keycode_labels, so every code shown must be smaller
	 * than that array's length or this throws.
	 */
	void showKeys() {
		for (int n = 0; n < keyButtons.length; n++) {
			keyButtons[n].setText(actionNames[n] + ": " + keyLabels[keys[n]]);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Keys");

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.settings_keyboard);

		settings = SettingsEngine.getInstance(getBaseContext());
		keyLabels = getResources().getStringArray(R.array.keycode_labels);
		// The codes are copied as ints, so edits leave the settings untouched until Done.
		keys = new int[] { settings.keyLeft, settings.keyRight, settings.keyJump, settings.keyDown, settings.keyAction };

		for (int n = 0; n < buttonIds.length; n++) {
			// n changes each pass, so each listener keeps its own final copy of the action index.
			final int action = n;
			keyButtons[n] = (Button) findViewById(buttonIds[n]);
			keyButtons[n].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ConfKeysDialog dialog = new ConfKeysDialog(SettingsKeysActivity.this) {
						@Override
						protected void keyPicked(int keyCode) {
							keys[action] = keyCode;
							showKeys();
						}
					};
					dialog.setTitle("Press a key for " + actionNames[action]);
					dialog.show();
				}
			});
		}
		// Fills the labels once before any click.
		showKeys();

		Button doneButton = (Button) findViewById(R.id.settingsKDone);
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				settings.keyLeft = keys[0];
				settings.keyRight = keys[1];
				settings.keyJump = keys[2];
				settings.keyDown = keys[3];
				settings.keyAction = keys[4];
				settings.save();
				finish();
			}
		});

		Button cancelButton = (Button) findViewById(R.id.settingsKCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button defaultsButton = (Button) findViewById(R.id.settingKDefaults);
		defaultsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// keyPicked reads the keys field when it runs, so dialogs opened after this write
				// into the new array.
				keys = new int[] { SettingsEngine.defaultKeyLeft, SettingsEngine.defaultKeyRight, SettingsEngine.defaultKeyJump,
						SettingsEngine.defaultKeyDown, SettingsEngine.defaultKeyAction };
				showKeys();
			}
		});
	}
}
