/*
 * Checks the level list for the pack named by the "mode" extra. An SD folder lists only its .tmx
 * files, each with a readable name and a gem count taken from StateEngine. A missing folder gives
 * a toast and closes the screen, and completed levels get a different button background. Each test
 * resets the engine first and opens the screen through open.
 */
package com.prideto.boxfoxlite.appFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prideto.R;
import com.prideto.boxfoxlite.gameFramework.EngineReset;
import com.prideto.boxfoxlite.gameFramework.StateEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectActivityTest {
	Application app;

	@Before
	public void setUp() {
		EngineReset.reset();
		app = RuntimeEnvironment.getApplication();
	}

	LevelSelectActivity open(String pack) {
		Intent intent = new Intent(app, LevelSelectActivity.class).putExtra("mode", pack);
		return Robolectric.buildActivity(LevelSelectActivity.class, intent).setup().get();
	}

	@Test
	public void sdCardLevelsAreNamedAndShowTheirGems() throws Exception {
		// The folder gets one level file and one other file, and only the .tmx file may become a
		// button.
		File folder = new File(Environment.getExternalStorageDirectory(), "boxfoxmaps");
		folder.mkdirs();
		new File(folder, "l1;My_level.tmx").createNewFile();
		new File(folder, "notes.txt").createNewFile();

		// The state is keyed by the same /SD/ path form that the pack's mode uses, so the list
		// finds it.
		StateEngine.LevelState tried = StateEngine.getInstance(app).getLevelState("/SD/boxfoxmaps/l1;My_level.tmx");
		tried.attempted = true;
		tried.maxGems = 3;
		// One gem out of three gives "(1/3 gems)", and "l1;My_level.tmx" is shown as "My level".
		tried.collectGem(0);

		LinearLayout levelHolder = (LinearLayout) open("/SD/boxfoxmaps").findViewById(R.id.levelHolder);
		assertEquals(1, levelHolder.getChildCount());
		assertEquals("My level (1/3 gems)", ((Button) levelHolder.getChildAt(0)).getText().toString());
	}

	@Test
	public void missingSdFolderGivesTheAlert() {
		// This test creates no folder, so opening the pack fails.
		LevelSelectActivity levels = open("/SD/boxfoxmaps");
		assertEquals("Could not open or find the folder 'boxfoxmaps' on SD card", ShadowToast.getTextOfLatestToast());
		assertTrue(levels.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void completedAndOpenLevelsDrawInTheirOwnColours() {
		StateEngine.LevelState done = StateEngine.getInstance(app).getLevelState("maps/l1;First_steps.tmx");
		done.attempted = true;
		done.completed = true;

		LinearLayout levelHolder = (LinearLayout) open("maps").findViewById(R.id.levelHolder);
		// Buttons are tagged with their level path, and the middle pixels of the completed level's
		// button and the open level's button must differ.
		assertNotEquals(middleColour(levelHolder.findViewWithTag("maps/l1;First_steps.tmx")),
				middleColour(levelHolder.findViewWithTag("maps/l2;Box_works.tmx")));
	}

	/**
	 * Draws the button's background drawable into an 8 by 8 bitmap and returns the centre pixel
	 * (4, 4); the NATIVE graphics mode is what makes real pixels come out.
	 */
	int middleColour(Button button) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Drawable background = button.getBackground();
		background.setBounds(0, 0, 8, 8);
		background.draw(new Canvas(bitmap));
		return bitmap.getPixel(4, 4);
	}
}
