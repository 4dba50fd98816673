/*
 * Robolectric tests that check the game framework's rules end to end. Each test first clears the
 * static engines and object lists, so no test sees state from an earlier one. The tests cover the
 * startup defaults of the engine and its settings, and progress and settings surviving a fresh
 * load from their files. They also cover the step and clamp helpers in CommonUtils, effect
 * lifetime, and removeAll emptying the shared object list.
 */
package com.prideto.boxfoxlite.gameFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {
	Application app;

	@Before
	public void setUp() {
		// This must come before any getInstance call, or the tests would get an engine or settings
		// left over from a previous test.
		EngineReset.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void engineInitialises() {
		GameEngine game = GameEngine.getInstanceOrCreateAndLoad(app);
		assertTrue(game.inited);
		assertNotNull(game.backgroundLandScape.bitmap);
		assertEquals(200, game.onscreendpad.getWidth());
		assertEquals(1, game.settings.locationDpad);
		assertEquals(4, game.settings.locationAction);
		assertEquals(KeyEvent.KEYCODE_DPAD_UP, game.settings.keyJump);
	}

	@Test
	public void progressAndSettingsSurviveANewInstance() {
		SettingsEngine settings = SettingsEngine.getInstance(app);
		settings.showFps = true;
		settings.keyAction = KeyEvent.KEYCODE_SPACE;
		settings.save();

		StateEngine state = StateEngine.getInstance(app);
		assertFalse(state.hasCompletedALevel);
		StateEngine.LevelState level = state.getLevelState("maps/l1;a.tmx");
		level.completed = true;
		level.maxGems = 4;
		level.collectGem(2);
		state.saveToFile(app);

		// Dropping the in-memory singletons makes the next getInstance calls load what save and
		// saveToFile wrote, so the asserts below check the files.
		EngineReset.reset();
		settings = SettingsEngine.getInstance(app);
		assertTrue(settings.showFps);
		assertEquals(KeyEvent.KEYCODE_SPACE, settings.keyAction);
		state = StateEngine.getInstance(app);
		assertTrue(state.hasCompletedALevel);
		level = state.getLevelState("maps/l1;a.tmx");
		assertTrue(level.isGemCollected(2));
		assertFalse(level.isGemCollected(0));
		// Only gem 2 was collected, so the count is 1 even though maxGems is 4.
		assertEquals(1, level.getNumOfGemCollected());
		assertEquals(4, level.getMaxGems());
		// A level that was never touched still returns a LevelState, with attempted false.
		assertFalse(state.getLevelState("maps/l2;b.tmx").attempted);
	}

	@Test
	public void movesStopAtTheirTarget() {
		// With a step of 0.5, 0.3 lands on 0 rather than overshooting to -0.2, while -1.5 moves
		// one step to -1.
		assertEquals(0f, CommonUtils.toZero(0.3f, 0.5f), 0);
		assertEquals(0f, CommonUtils.toZero(-0.3f, 0.5f), 0);
		assertEquals(-1f, CommonUtils.toZero(-1.5f, 0.5f), 0);
		// From 8 toward 10 by 5, the value stops at 10 instead of reaching 13.
		assertEquals(10f, CommonUtils.toTarget(8f, 10f, 5f), 0);
		assertEquals(10f, CommonUtils.toTarget(12f, 10f, 5f), 0);
		assertEquals(5f, CommonUtils.limit(7f, 5f), 0);
		assertEquals(-5f, CommonUtils.limit(-7f, 5f), 0);
		assertEquals(3, CommonUtils.StringToDir("up"));
		assertEquals(2, CommonUtils.StringToDir("left"));
		assertEquals(1, CommonUtils.StringToDir("down"));
		assertEquals(0, CommonUtils.StringToDir("right"));
	}

	@Test
	public void anEffectEndsAfterItsLife() {
		GameEngine game = GameEngine.getInstanceOrCreateAndLoad(app);
		game.effects.emitEffect(10, 10, EffectEngine.EffectType.gemCollect);
		// After effectLife - 1 the effect is still alive, and one more unit removes it.
		game.effects.update(EffectEngine.effectLife - 1);
		assertEquals(1, game.effects.effects.size());
		game.effects.update(1);
		assertEquals(0, game.effects.effects.size());
	}

	@Test
	public void removeAllTakesEveryObjectOutOfTheList() {
		GameEngine game = GameEngine.getInstanceOrCreateAndLoad(app);
		game.currentMapPath = "maps/" + GameEngine.listDir("maps")[0];
		game.loadNewMap();
		// A copy is needed because removeAll empties the shared list, and each object's live flag
		// is checked afterwards.
		List<GameObject> objects = new ArrayList<GameObject>(GameObject.getGameObjectList());
		assertTrue(objects.size() > 5);

		game.removeAll();
		assertTrue(GameObject.getGameObjectList().isEmpty());
		for (GameObject object : objects) {
			assertFalse(object.live);
		}
	}
}
