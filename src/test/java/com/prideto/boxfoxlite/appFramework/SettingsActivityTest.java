/*
 * Checks the settings screen. Done stores the choices, Cancel keeps the old ones, and putting the
 * action in the dpad's corner moves the dpad to the action's old corner. stored resets the engine
 * and reads the settings again, so values come from what was saved.
 */
package com.prideto.boxfoxlite.appFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.prideto.R;
import com.prideto.boxfoxlite.gameFramework.EngineReset;
import com.prideto.boxfoxlite.gameFramework.SettingsEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	Application app;

	@Before
	public void setUp() {
		EngineReset.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** the settings as the next start of the game reads them */
	SettingsEngine stored() {
		EngineReset.reset();
		return SettingsEngine.getInstance(app);
	}

	@Test
	public void doneSavesTheChoices() {
		// The screen goes through its whole lifecycle up to destroy before the stored values are
		// read, so any saving in those steps has run.
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		((CheckBox) settings.findViewById(R.id.SettingsEnableSounds)).setChecked(false);
		((CheckBox) settings.findViewById(R.id.settingsShowFps)).setChecked(true);
		((Spinner) settings.findViewById(R.id.SettingsLocationDpad)).setSelection(0);

		settings.findViewById(R.id.settingsDone).performClick();
		assertTrue(settings.isFinishing());
		controller.pause().stop().destroy();

		SettingsEngine stored = stored();
		assertFalse(stored.enableSounds);
		assertTrue(stored.showFps);
		// Spinner position 0 is stored as locationDpad 0.
		assertEquals(0, stored.locationDpad);
	}

	@Test
	public void cancelKeepsTheOldChoices() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		((CheckBox) settings.findViewById(R.id.SettingsEnableSounds)).setChecked(false);

		settings.findViewById(R.id.settingsCancel).performClick();
		assertTrue(settings.isFinishing());
		controller.pause().stop().destroy();

		// The sounds box was unchecked but cancelled, so the stored value is still true.
		assertTrue(stored().enableSounds);
	}

	@Test
	public void pickingTheDpadCornerForTheActionSwapsThem() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Spinner dpad = (Spinner) settings.findViewById(R.id.SettingsLocationDpad);
		Spinner action = (Spinner) settings.findViewById(R.id.SettingsLocationAction);
		// The defaults put the dpad at position 1 and the action at position 4.
		assertEquals(1, dpad.getSelectedItemPosition());
		assertEquals(4, action.getSelectedItemPosition());

		action.setSelection(1);
		// Spinner selection listeners run from a posted message, so the looper must idle before
		// the swap can be seen.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, action.getSelectedItemPosition());
		// The dpad takes the action's old position 4.
		assertEquals(4, dpad.getSelectedItemPosition());
	}
}
