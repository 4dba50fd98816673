/*
 * Edits the shared game settings. onCreate copies each stored value into check boxes and two
 * location spinners, and it keeps the two spinners from sharing any nonzero position by swapping
 * them. saveSettings copies the widgets back, saves and closes. The done button saves directly,
 * cancel clears saveChanges so nothing is written, and any other finishing exit saves from
 * onPause.
 */
package com.prideto.boxfoxlite.appFramework;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.prideto.R;
import com.prideto.boxfoxlite.gameFramework.SettingsEngine;

public class SettingsActivity extends Activity {
	SettingsEngine settings;

	CheckBox enableSounds;
	CheckBox renderBackground;
	CheckBox renderExtraLayers;
	CheckBox showFps;
	CheckBox offsetJoystick;
	Button confKeys;

	Spinner locationDpad;
	/**
	 * These hold the last position seen for each spinner, recorded after every selection. A
	 * listener hands its old position to the other spinner when the two would collide.
	 */
	int locationDpadOld;
	Spinner locationAction;
	int locationActionOld;

	/**
	 * Only the cancel button clears this flag, and onPause saves only while it is still true.
	 */
	boolean saveChanges = true;

	/**
	 * Reads every widget back into the same settings fields that onCreate filled them from,
	 * persists them with save, then finishes the activity.
	 */
	public void saveSettings() {
		//save settings
		settings.enableSounds = enableSounds.isChecked();
		settings.renderBackground = renderBackground.isChecked();
		settings.renderExtraLayers = renderExtraLayers.isChecked();
		settings.showFps = showFps.isChecked();
		settings.offsetJoystick = offsetJoystick.isChecked();
		settings.locationAction = locationAction.getSelectedItemPosition();
		settings.locationDpad = locationDpad.getSelectedItemPosition();
		settings.save();

		//close activity
		finish();
	}

	@Override
	protected void onPause() {
		// isFinishing tells a real exit apart from a pause while another screen, such as credits,
		// is on top. Only the exit saves.
		if (saveChanges && isFinishing()) {
			saveSettings();
		}
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("Settings");

		//set this activity to soundcontrolstream = music
		//this means that the volume keys control the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//no title bar required
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//set view for this activity
		setContentView(R.layout.settings);

		//get instance of settings engine for saving current settings
		settings = SettingsEngine.getInstance(getBaseContext());

		enableSounds = (CheckBox) findViewById(R.id.SettingsEnableSounds);
		renderBackground = (CheckBox) findViewById(R.id.settingsRenderBackground);
		renderExtraLayers = (CheckBox) findViewById(R.id.settingsRenderExtraLayers);
		showFps = (CheckBox) findViewById(R.id.settingsShowFps);
		offsetJoystick = (CheckBox) findViewById(R.id.settingsOffsetJoystick);

		confKeys = (Button) findViewById(R.id.settingsConfKeys);
		//fill checkbox states from previous settings
		locationAction = (Spinner) findViewById(R.id.SettingsLocationAction);
		locationDpad = (Spinner) findViewById(R.id.SettingsLocationDpad);
		enableSounds.setChecked(settings.enableSounds);
		renderBackground.setChecked(settings.renderBackground);
		renderExtraLayers.setChecked(settings.renderExtraLayers);
		showFps.setChecked(settings.showFps);
		offsetJoystick.setChecked(settings.offsetJoystick);

		// A stored index at or past the adapter's count would be out of range for setSelection, so
		// it falls back to a fixed default. With three entries, a stored dpad index of 5 becomes
		// 1.
		if (locationDpad.getAdapter().getCount() <= settings.locationDpad) {
			//use defaults
			settings.locationDpad = 1;
		}

		if (locationAction.getAdapter().getCount() <= settings.locationAction) {
			//use defaults
			settings.locationAction = 4;
		}

		locationDpad.setSelection(settings.locationDpad);
		locationAction.setSelection(settings.locationAction);
		locationDpadOld = locationDpad.getSelectedItemPosition();
		locationActionOld = locationAction.getSelectedItemPosition();

		locationAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 may be shared by both spinners, but any other position is exclusive.
				// If the new action position equals the dpad's and differs from the old action
				// position, the dpad takes the action's old position. For example, with dpad 1 and
				// action 4, picking action 1 moves the dpad to 4. The old-position check skips
				// callbacks that only repeat the current value.
				if (position != 0) {
					if (locationDpad.getSelectedItemPosition() == position && locationActionOld != position) {
						locationDpad.setSelection(locationActionOld);
					}
				}

				locationDpadOld = locationDpad.getSelectedItemPosition();
				locationActionOld = locationAction.getSelectedItemPosition();
			}

			public void onNothingSelected(AdapterView<?> parent) {
				//noop
			}
		});

		locationDpad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					// This mirrors the action spinner's rule: with dpad 1 and action 4, picking
					// dpad 4 moves the action spinner to 1.
					if (locationAction.getSelectedItemPosition() == position && locationDpadOld != position) {
						locationAction.setSelection(locationDpadOld);
					}
				}

				locationDpadOld = locationDpad.getSelectedItemPosition();
				locationActionOld = locationAction.getSelectedItemPosition();
			}

			public void onNothingSelected(AdapterView<?> parent) {
				//noop
			}
		});

		//set save button
		Button doneButton = (Button) findViewById(R.id.settingsDone);
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveSettings();
			}
		});

		//set cancel button
		Button cancelButton = (Button) findViewById(R.id.settingsCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is cleared before finish so that the onPause caused by finishing skips
				// saving.
				saveChanges = false;
				finish();
			}
		});

		//credits
		Button creditsButton = (Button) findViewById(R.id.settingsCredits);
		creditsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), CreditsActivity.class);
				startActivityForResult(myIntent, 0);
			}
		});

		//configurate keys
		confKeys.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), SettingsKeysActivity.class);
				startActivityForResult(myIntent, 0);
			}
		});
	}
}
