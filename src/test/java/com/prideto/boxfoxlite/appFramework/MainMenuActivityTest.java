/*
 * Checks the main menu's buttons. Resume shows only once GameEngine has a level loaded, buy shows
 * only when saved progress holds a completed level, and exit closes the menu. Each test resets the
 * engine first.
 */
package com.prideto.boxfoxlite.appFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.prideto.R;
import com.prideto.boxfoxlite.gameFramework.EngineReset;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.StateEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	Application app;

	@Before
	public void setUp() {
		EngineReset.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void resumeButtonShowsOnlyWithALevelLoaded() {
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		View resume = controller.get().findViewById(R.id.startgameButton);
		assertEquals(View.GONE, resume.getVisibility());

		GameEngine game = GameEngine.getInstance();
		// Takes the first entry of the "maps" asset folder as the level to load.
		game.currentMapPath = "maps/" + GameEngine.listDir("maps")[0];
		game.loadNewMap();
		// The menu only shows the change after a pause and resume, so visibility is decided again
		// on resume, not just at creation.
		controller.pause().resume();
		assertEquals(View.VISIBLE, resume.getVisibility());
	}

	@Test
	public void buyButtonShowsOnlyAfterACompletedLevel() {
		MainMenuActivity first = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertEquals(View.GONE, first.findViewById(R.id.buyButton).getVisibility());

		StateEngine state = StateEngine.getInstance(app);
		state.getLevelState("maps/l1;First_steps.tmx").completed = true;
		// Saving is needed because StateEngine sets hasCompletedALevel only while loading from its
		// file, not when completed changes in memory.
		state.saveToFile(app);

		// a new start of the game reads the saved progress
		EngineReset.reset();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.buyButton).getVisibility());
	}

	@Test
	public void exitClosesTheMenu() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.exitgameButton).performClick();
		assertTrue(menu.isFinishing());
	}
}
