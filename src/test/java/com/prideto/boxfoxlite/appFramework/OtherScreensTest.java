/*
 * Checks the smaller screens. The intro forwards to the main menu once time passes, a pack button
 * opens that pack's level list, and credits closes. The key settings dialog takes a key but
 * refuses volume keys, Cancel and Defaults behave as expected, and quick help switches images on
 * clicks and gallery picks. Every test resets the engine first.
 */
package com.prideto.boxfoxlite.appFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prideto.R;
import com.prideto.boxfoxlite.gameFramework.EngineReset;
import com.prideto.boxfoxlite.gameFramework.SettingsEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	Application app;

	@Before
	public void setUp() {
		EngineReset.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void theLauncherReachesTheMainMenu() {
		IntroScreen intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
		// Right after setup the intro is still open; it forwards only once the looper's clock has
		// moved, and two seconds are enough.
		assertFalse(intro.isFinishing());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		Intent started = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void aLevelPackButtonOpensThatPacksLevels() {
		LevelGroupSelectActivity packs = Robolectric.buildActivity(LevelGroupSelectActivity.class).setup().get();
		((LinearLayout) packs.findViewById(R.id.levelHolder)).getChildAt(0).performClick();

		Intent started = shadowOf(packs).getNextStartedActivity();
		assertEquals("maps", started.getStringExtra("mode"));
		LevelSelectActivity levels = Robolectric.buildActivity(LevelSelectActivity.class, started).setup().get();
		LinearLayout levelHolder = (LinearLayout) levels.findViewById(R.id.levelHolder);
		assertEquals(2, levelHolder.getChildCount());
		assertEquals("First steps", ((Button) levelHolder.getChildAt(0)).getText().toString());
	}

	@Test
	public void creditsClose() {
		CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		credits.findViewById(R.id.creditsClose).performClick();
		assertTrue(credits.isFinishing());
	}

	/**
	 * Sends both the down and the up event through the dialog, as a real key press would.
	 */
	void press(Dialog dialog, int keyCode) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void aPickedKeyIsSavedAndAVolumeKeyIsNotTaken() {
		SettingsKeysActivity keys = Robolectric.buildActivity(SettingsKeysActivity.class).setup().get();
		Button jump = (Button) keys.findViewById(R.id.settingsKJump);
		assertEquals("Jump: DPAD_UP", jump.getText().toString());

		jump.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The volume key leaves the dialog open, so it is not taken as the jump key.
		press(dialog, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(dialog.isShowing());
		// Space closes the dialog, and the button shows the key by its KeyEvent name without the
		// KEYCODE_ prefix.
		press(dialog, KeyEvent.KEYCODE_SPACE);
		assertFalse(dialog.isShowing());
		assertEquals("Jump: SPACE", jump.getText().toString());

		keys.findViewById(R.id.settingsKDone).performClick();
		assertTrue(keys.isFinishing());
		// After the reset, getInstance reads the stored settings, so getting KEYCODE_SPACE proves
		// that Done saved it.
		EngineReset.reset();
		assertEquals(KeyEvent.KEYCODE_SPACE, SettingsEngine.getInstance(app).keyJump);
	}

	@Test
	public void cancelLeavesTheKeysAndDefaultsPutThemBack() {
		// Starts from a saved left key of A, which is not the default.
		SettingsEngine settings = SettingsEngine.getInstance(app);
		settings.keyLeft = KeyEvent.KEYCODE_A;
		settings.save();

		SettingsKeysActivity keys = Robolectric.buildActivity(SettingsKeysActivity.class).setup().get();
		// Defaults changes the button's label only, and Cancel then leaves the settings object at
		// A.
		keys.findViewById(R.id.settingKDefaults).performClick();
		assertEquals("Left: DPAD_LEFT", ((Button) keys.findViewById(R.id.settingsKLeft)).getText().toString());
		keys.findViewById(R.id.settingsKCancel).performClick();
		assertEquals(KeyEvent.KEYCODE_A, settings.keyLeft);

		keys = Robolectric.buildActivity(SettingsKeysActivity.class).setup().get();
		// Defaults followed by Done writes DPAD_LEFT into the same settings instance that this
		// test holds.
		keys.findViewById(R.id.settingKDefaults).performClick();
		keys.findViewById(R.id.settingsKDone).performClick();
		assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, settings.keyLeft);
	}

	@Test
	public void quickHelpShowsTheNextImageOnAClickAndThePickedOne() {
		QuickHelpActivity help = Robolectric.buildActivity(QuickHelpActivity.class).setup().get();
		// The first image and quickHelpActive are checked after the window gets focus.
		help.onWindowFocusChanged(true);
		ImageView image = (ImageView) help.findViewById(R.id.quickhelp_image);
		assertSame(help.bitmaps[0], ((BitmapDrawable) image.getDrawable()).getBitmap());
		assertTrue(SettingsEngine.getInstance(app).quickHelpActive);

		// With clicks blocked for a minute, both the click and the gallery pick are ignored and
		// the first image stays.
		help.ignoreClicksUntil = System.currentTimeMillis() + 60000;
		image.performClick();
		help.gallery.performItemClick(null, 2, 2);
		assertSame(help.bitmaps[0], ((BitmapDrawable) image.getDrawable()).getBitmap());

		// Setting it to 0 lifts the block, and a click moves on to the second image.
		help.ignoreClicksUntil = 0;
		image.performClick();
		assertSame(help.bitmaps[1], ((BitmapDrawable) image.getDrawable()).getBitmap());

		// Picking gallery item 2 shows the third image, and the next click after it shows the
		// first image again.
		help.gallery.performItemClick(null, 2, 2);
		assertSame(help.bitmaps[2], ((BitmapDrawable) image.getDrawable()).getBitmap());
		image.performClick();
		assertSame(help.bitmaps[0], ((BitmapDrawable) image.getDrawable()).getBitmap());
	}
}
