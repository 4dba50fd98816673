/*
 * Drives the in-game screen against the shared GameEngine. setUp resets the engine and loads it,
 * and play loads a level and then opens and pauses the screen, so each frame comes only from
 * frames calling updateAndDrawAll. key sends events straight to the activity's key handlers,
 * touches go to its game view, and standIn puts the fox on a named trigger. The tests cover
 * starting a level from the list, the game thread, walking and jumping, level completion, the
 * buy-now screen after the last level, look-around mode and drawn pixels.
 */
package com.prideto.boxfoxlite.appFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.prideto.R;
import com.prideto.boxfoxlite.game.map.GroupObject;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InGameActivityTest {
	/**
	 * The path under which the engine reports the first shipped level from getCurrentMapFilePath.
	 */
	static final String LEVEL1 = "maps/l1;First_steps.tmx";
	static final String LEVEL2 = "maps/l2;Box_works.tmx";

	Application app;
	GameEngine game;

	@Before
	public void setUp() {
		EngineReset.reset();
		app = RuntimeEnvironment.getApplication();
		game = GameEngine.getInstanceOrCreateAndLoad(app);
	}

	/**
	 * Loads the level and opens the game screen; the screen is then paused, so the game thread
	 * has stopped and the test drives the frames.
	 */
	InGameActivity play(String level) {
		// loadNewMap reads currentMapPath, so the path has to be set first.
		game.currentMapPath = level;
		game.loadNewMap();
		return Robolectric.buildActivity(InGameActivity.class).setup().pause().get();
	}

	void frames(int count) {
		for (int n = 0; n < count; n++) {
			// Each call is one frame, so frames(60) is sixty updates and draws in a row.
			game.updateAndDrawAll(1, 16);
		}
	}

	void key(InGameActivity screen, int keyCode, boolean down) {
		if (down) {
			screen.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		} else {
			screen.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		}
	}

	void standIn(String trigger) {
		GroupObject target = game.map.objectGroup_triggers.getGroupObjectByName(trigger);
		game.mainCharacter.x = target.x;
		game.mainCharacter.y = target.y;
		// The cached collision rectangle is refreshed after x and y change, so the next frame's
		// checks see the fox at the trigger.
		game.mainCharacter.updateCollisionRectCache();
	}

	@Test
	public void aLevelStartsFromTheLevelList() {
		// The "maps" mode opens the shipped pack, and its first button is the first level.
		Intent intent = new Intent(app, LevelSelectActivity.class).putExtra("mode", "maps");
		LevelSelectActivity levels = Robolectric.buildActivity(LevelSelectActivity.class, intent).setup().get();
		((LinearLayout) levels.findViewById(R.id.levelHolder)).getChildAt(0).performClick();

		Intent started = shadowOf(levels).getNextStartedActivity();
		assertEquals(InGameActivity.class.getName(), started.getComponent().getClassName());
		// The click has already set and loaded the level before the game screen runs.
		assertEquals(LEVEL1, game.getCurrentMapFilePath());
		assertTrue(game.levelLoaded);
	}

	@Test
	public void theGameThreadRunsFramesOnlyWhileTheScreenIsUp() throws Exception {
		game.currentMapPath = LEVEL1;
		game.loadNewMap();
		ActivityController<InGameActivity> controller = Robolectric.buildActivity(InGameActivity.class).setup();
		// Robolectric's clock only moves when the test moves it
		for (int n = 0; n < 100 && game.levelTime < 100; n++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		controller.pause();
		assertTrue(game.levelTime >= 100);

		// After the pause, the same kind of wait must leave levelTime unchanged, so no frames ran.
		int pausedTime = game.levelTime;
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Thread.sleep(100);
		assertEquals(pausedTime, game.levelTime);
	}

	@Test
	public void keysWalkAndJumpAndTheCameraFollows() {
		InGameActivity screen = play(LEVEL1);
		frames(30);
		float startX = game.mainCharacter.x;
		float groundY = game.mainCharacter.y;
		float viewX = game.viewpointX;

		key(screen, KeyEvent.KEYCODE_DPAD_RIGHT, true);
		frames(60);
		key(screen, KeyEvent.KEYCODE_DPAD_RIGHT, false);
		// Sixty frames of walking right must carry the fox more than 40 px, and the camera must
		// move right with it.
		assertTrue(game.mainCharacter.x > startX + 40);
		assertTrue(game.viewpointX > viewX);

		key(screen, KeyEvent.KEYCODE_DPAD_UP, true);
		frames(10);
		key(screen, KeyEvent.KEYCODE_DPAD_UP, false);
		// y grows downward, so after a jump the fox sits more than 20 px above where it stood.
		assertTrue(game.mainCharacter.y < groundY - 20);
	}

	@Test
	public void aTouchOnTheOnScreenPadWalks() {
		InGameActivity screen = play(LEVEL1);
		frames(30);
		float startX = game.mainCharacter.x;

		// the pad sits top left at (5, 5); its right-hand part walks right
		screen.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5 + 180, 5 + 100, 0));
		frames(60);
		assertTrue(game.mainCharacter.x > startX + 40);

		// After the finger lifts, x must stay exactly the same for ten frames, with a delta of 0.
		screen.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5 + 180, 5 + 100, 0));
		float stopX = game.mainCharacter.x;
		frames(10);
		assertEquals(stopX, game.mainCharacter.x, 0);
	}

	@Test
	public void reachingNextLevelCompletesItAndLoadsTheNext() {
		play(LEVEL1);
		standIn("nextlevel");
		// One frame inside the trigger is enough to mark the level complete.
		frames(1);
		assertTrue(game.levelComplete);

		EngineReset.resetProgress();
		assertTrue(StateEngine.getInstance(app).getLevelState(LEVEL1).completed);

		// 160 frames cover the time between completing a level and loading the next one; after
		// that the second level is loaded and levelComplete is false again.
		frames(160);
		assertEquals(LEVEL2, game.getCurrentMapFilePath());
		assertTrue(game.levelLoaded);
		assertFalse(game.levelComplete);
	}

	@Test
	public void completingTheLastLevelOpensBuyNow() {
		// The second level is the last of the two in the shipped pack, so completing it starts the
		// buy-now screen and finishes the game screen.
		InGameActivity screen = play(LEVEL2);
		standIn("nextlevel");
		frames(160);

		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(BuyNowActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void lookAroundIsTurnedOnFromTheMenuAndOffByTheActionKey() {
		InGameActivity screen = play(LEVEL1);
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		MenuItem lookAround = menu.getItem(0);
		assertEquals("Look around", lookAround.getTitle().toString());

		screen.onOptionsItemSelected(lookAround);
		assertTrue(game.lookAroundMode);
		float viewX = game.viewpointX;
		key(screen, KeyEvent.KEYCODE_DPAD_LEFT, true);
		frames(10);
		key(screen, KeyEvent.KEYCODE_DPAD_LEFT, false);
		// keys walk at 2, so the view pans 14 px a frame
		assertEquals(viewX - 140, game.viewpointX, 0.01);

		// The action key is held down with no up event sent, and one frame turns look-around off.
		key(screen, KeyEvent.KEYCODE_DPAD_CENTER, true);
		frames(1);
		assertFalse(game.lookAroundMode);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFrameDrawsTheLevelAndTheFox() {
		InGameActivity screen = play(LEVEL1);
		// out of the sign, whose text box would cover the fox
		key(screen, KeyEvent.KEYCODE_DPAD_RIGHT, true);
		frames(60);
		key(screen, KeyEvent.KEYCODE_DPAD_RIGHT, false);
		frames(30);
		// Nothing may be shown as text, so no box hides the fox.
		assertEquals(null, game.displayText);
		// The bitmap is sized to the engine's screen, and drawAll draws a frame straight into it
		// without the view.
		Bitmap frame = Bitmap.createBitmap((int) game.screenWidth, (int) game.screenHeight, Bitmap.Config.ARGB_8888);
		game.drawAll(new Canvas(frame), 1);

		// Screen position is world position minus the viewpoint; the point 10 px right and 12 px
		// down of the fox's corner must have this exact colour.
		int foxX = (int) game.mainCharacter.x - game.viewpointXAsInt + 10;
		int foxY = (int) game.mainCharacter.y - game.viewpointYAsInt + 12;
		assertEquals(0xFFE8781E, frame.getPixel(foxX, foxY));
		// Row 15 of 16 px tiles starts at world y 240, and adding 8 samples the middle of that
		// tile. The floor there must differ from the top row of the same column.
		int floorY = 15 * 16 - game.viewpointYAsInt + 8;
		int floorX = foxX + 40;
		assertTrue(frame.getPixel(floorX, floorY) != frame.getPixel(floorX, 2));
		// left of the map the background, scaled up to the taller screen, reaches top and bottom
		assertEquals(frame.getPixel(2, frame.getHeight() - 1), frame.getPixel(2, 2));
	}
}
