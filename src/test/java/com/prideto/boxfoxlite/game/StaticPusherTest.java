/*
 * Writes small TMX maps into the SD map folder, loads them with pushers on link 1, and switches
 * that link on through the button timer. It then steps the game or calls the push directly and
 * checks how far the pusher's arm reaches and where a box ends up.
 */
package com.prideto.boxfoxlite.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.prideto.boxfoxlite.appFramework.InGameActivity;
import com.prideto.boxfoxlite.gameFramework.EngineReset;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.GameObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class StaticPusherTest {
	GameEngine game;

	@Before
	public void setUp() {
		EngineReset.reset();
		game = GameEngine.getInstanceOrCreateAndLoad(RuntimeEnvironment.getApplication());
	}

	/**
	 * Tile XML for a pusher in the given direction on link 1, marked as fastOut.
	 */
	String pusher(int id, String dir) {
		return "<tile id=\"" + id + "\"><properties><property name=\"static-pusher\" value=\"1\"/><property name=\"linkId\" value=\"1\"/>"
				+ "<property name=\"dir\" value=\"" + dir + "\"/><property name=\"fastOut\" value=\"1\"/></properties></tile>";
	}

	/**
	 * Plays a ten by six map, walled by ground above and below, whose middle rows are given as
	 * csv: gid 11 a box, 12 a spring box, 37 a pusher to the right and 53 one upward, all on link 1.
	 */
	void load(String rows) throws Exception {
		// A full row of gid 1 closes the map above and below.
		String ground = "1,1,1,1,1,1,1,1,1,1";
		File folder = new File(Environment.getExternalStorageDirectory(), "boxfoxmaps");
		folder.mkdirs();
		try (FileWriter out = new FileWriter(new File(folder, "pushers.tmx"))) {
			// Tile ids here are gid minus firstgid 1, so tile 36 is gid 37 and tile 52 is gid 53.
			out.write("<map orientation=\"orthogonal\" width=\"10\" height=\"6\" tilewidth=\"16\" tileheight=\"16\">"
					+ "<tileset firstgid=\"1\" name=\"tiles\"><image source=\"../tilesets/tiles.png\"/>"
					+ "<tile id=\"10\"><properties><property name=\"box\" value=\"1\"/></properties></tile>"
					+ "<tile id=\"11\"><properties><property name=\"box-spring\" value=\"1\"/></properties></tile>"
					+ pusher(36, "right") + pusher(52, "up") + "</tileset>"
					+ "<layer name=\"main\" width=\"10\" height=\"6\"><data encoding=\"csv\">" + ground + ",\n" + rows + ",\n" + ground
					+ "</data></layer><objectgroup name=\"triggers\"><object name=\"start\" x=\"140\" y=\"16\"/></objectgroup></map>");
		}
		game.currentMapPath = "/SD/boxfoxmaps/pushers.tmx";
		game.loadNewMap();
		// The screen is opened and then paused, so only the test's updateAll calls move the game.
		Robolectric.buildActivity(InGameActivity.class).setup().pause();
		// Sets the button timer of link 1, the link every pusher here uses, before any frame runs.
		Button.actionLinkTimer[1] = 1000;
	}

	<T> T find(Class<T> kind) {
		// Returns the first object of that kind in the engine's object list, or null if there is
		// none.
		for (GameObject object : GameObject.getGameObjectList()) {
			if (kind.isInstance(object)) return kind.cast(object);
		}
		return null;
	}

	float shovedTo(int gid) throws Exception {
		// Row 4 holds the pusher in column 0 and the item in column 2, at x 32.
		load("0,0,0,0,0,0,0,0,0,0,\n0,0,0,0,0,0,0,0,0,0,\n0,0,0,0,0,0,0,0,0,0,\n37,0," + gid + ",0,0,0,0,0,0,0");
		// Sixty frames give the arm time to reach its full length of 96.
		for (int frame = 0; frame < 60; frame++) {
			game.updateAll(1);
		}
		// The pusher tile ends at x 16, so a fully extended arm leaves the box at 16 + 96 = 112.
		assertEquals(96, find(StaticPusher.class).extender.amount, 0);
		return find(Box.class).x;
	}

	@Test
	public void anArmShovesABoxOrASpringToItsFullLength() throws Exception {
		assertEquals(112, shovedTo(11), 0);
		// a spring's collision starts 7 pixels down, below the arm's top edge
		assertEquals(112, shovedTo(12), 0);
	}

	@Test
	public void anUpwardArmLiftsABoxOverAnyPartOfIt() throws Exception {
		// The box sits at column 2 of row 2 (x 32, y 32) and the upward pusher two rows below it
		// (y 64).
		load("0,0,0,0,0,0,0,0,0,0,\n0,0,11,0,0,0,0,0,0,0,\n0,0,0,0,0,0,0,0,0,0,\n0,0,53,0,0,0,0,0,0,0");
		StaticPusher pusher = find(StaticPusher.class);
		Box box = find(Box.class);
		// One update of the pusher runs before its arm is used.
		pusher.update(1);
		// the retracted arm is 16 pixels tall and 4 wide, from x + 6
		for (float x : new float[] { pusher.x, pusher.x + 9 }) {
			box.x = x;
			// The box starts 32 px above the pusher's top.
			box.y = pusher.y - 32;
			box.updateCollisionRectCache();
			// The call returns false and still lifts the box by 2, from pusher.y - 32 to pusher.y
			// - 34.
			assertFalse(StaticPusher.pushObject(pusher.extender, -2, 0, false, true));
			assertEquals(pusher.y - 34, box.y, 0);
		}
	}
}
