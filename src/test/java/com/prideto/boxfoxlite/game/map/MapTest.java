/*
 * Checks map loading. The shipped first level comes in with its start position, size, objects and
 * gem counts, CSV and base64 gzip layers give the same tile indexes, tile flags change which
 * collision checks a tile blocks, and a sign shows its text only while the fox stands in it. Each
 * test resets the engine first.
 */
package com.prideto.boxfoxlite.game.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Base64;

import com.prideto.boxfoxlite.game.Box;
import com.prideto.boxfoxlite.game.Button;
import com.prideto.boxfoxlite.game.Collectable;
import com.prideto.boxfoxlite.game.Door;
import com.prideto.boxfoxlite.gameFramework.EngineReset;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.GameObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	static final String LEVEL1 = "maps/l1;First_steps.tmx";

	GameEngine game;

	@Before
	public void setUp() {
		EngineReset.reset();
		game = GameEngine.getInstanceOrCreateAndLoad(RuntimeEnvironment.getApplication());
	}

	void load(String path) {
		game.currentMapPath = path;
		game.loadNewMap();
	}

	boolean has(Class<?> kind) {
		// True if any object in fastGameObjectList is an instance of the given kind.
		for (GameObject object : GameObject.fastGameObjectList) {
			if (kind.isInstance(object)) return true;
		}
		return false;
	}

	@Test
	public void shippedLevelLoadsWithStartTilesAndObjects() {
		load(LEVEL1);
		assertTrue(game.levelLoaded);
		// The fox is placed at the START trigger's x and y.
		GroupObject start = game.map.objectGroup_triggers.getGroupObjectByName("START");
		assertEquals(start.x, game.mainCharacter.x, 0);
		assertEquals(start.y, game.mainCharacter.y, 0);
		assertEquals(50, game.map.mainLayer.width);
		// Tiles are indexed [x][y], so this is column 0 of row 15, the ground tile used in
		// tileFlagsChangeCollision.
		assertNotNull(game.map.mainLayer.tiles[0][15]);
		assertTrue(has(Box.class) && has(Button.class) && has(Door.class) && has(Collectable.class));
		// The level holds three gems; loading stores maxGems 3 and marks the level attempted in
		// its StateEngine state.
		assertEquals(3, game.totalGemsOnLevel);
		assertEquals(3, game.currentLevelState.maxGems);
		assertTrue(game.currentLevelState.attempted);
	}

	/** a two by two map on the shipped tileset, its main layer written as data */
	String smallMap(String data) {
		return "<map orientation=\"orthogonal\" width=\"2\" height=\"2\" tilewidth=\"16\" tileheight=\"16\">"
				+ "<tileset firstgid=\"1\" name=\"tiles\"><image source=\"../tilesets/tiles.png\"/>"
				+ "<tile id=\"2\"><properties><property name=\"jumpThrough\" value=\"\"/></properties></tile></tileset>"
				+ "<layer name=\"main\" width=\"2\" height=\"2\">" + data + "</layer>"
				+ "<objectgroup name=\"triggers\"/></map>";
	}

	int[] loadMainLayer(String name, String xml) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "boxfoxmaps");
		folder.mkdirs();
		try (FileWriter out = new FileWriter(new File(folder, name))) {
			out.write(xml);
		}
		Map map = new Map();
		map.loadMap("/SD/boxfoxmaps/" + name);
		MapTile[][] tiles = map.mainLayer.tiles;
		// The order [0][0], [1][0], [0][1], [1][1] reads the first row and then the second,
		// matching the order of the data.
		return new int[] { tiles[0][0].index, tiles[1][0].index, tiles[0][1].index, tiles[1][1].index };
	}

	@Test
	public void csvAndGzipLayersReadTheSame() throws Exception {
		int[] gids = { 1, 3, 2, 1 };
		// The four gids become 32-bit little-endian ints, 16 bytes that are then gzipped and
		// base64-encoded, as the base64 and gzip layer form expects.
		ByteBuffer raw = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		for (int gid : gids) raw.putInt(gid);
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
			gzip.write(raw.array());
		}
		String base64 = Base64.encodeToString(zipped.toByteArray(), Base64.DEFAULT);

		// The CSV rows are "1,3" and "2,1".
		int[] csv = loadMainLayer("csv.tmx", smallMap("<data encoding=\"csv\">1,3,\n2,1</data>"));
		int[] gzip = loadMainLayer("gzip.tmx", smallMap("<data encoding=\"base64\" compression=\"gzip\">" + base64 + "</data>"));
		// Each index is gid minus firstgid 1, so 1, 3, 2, 1 become 0, 2, 1, 0.
		assertArrayEquals(new int[] { 0, 2, 1, 0 }, csv);
		assertArrayEquals(csv, gzip);
	}

	@Test
	public void tileFlagsChangeCollision() {
		load(LEVEL1);
		MapTile[][] tiles = game.map.mainLayer.tiles;
		MapTile ground = tiles[0][15];
		MapTile platform = tiles[20][8];
		MapTile ladder = tiles[19][10];
		MapTile plant = tiles[22][14];

		assertTrue(ground.isCollideable(game.collision.character));
		assertTrue(ground.isCollideable(game.collision.characterHeadCheck));
		// a platform holds the fox up but lets it jump through from below
		assertTrue(platform.isCollideable(game.collision.character));
		// The head check passes through the platform.
		assertFalse(platform.isCollideable(game.collision.characterHeadCheck));
		assertTrue(ladder.climbable);
		// A ladder is climbable and does not block the fox's body.
		assertFalse(ladder.isCollideable(game.collision.character));
		// The plant tile blocks nothing.
		assertFalse(plant.isCollideable(game.collision.character));
	}

	@Test
	public void aSignShowsItsTextWhileTheFoxStandsInIt() {
		load(LEVEL1);
		GroupObject sign = game.map.objectGroup_triggers.getGroupObjectByName("sign");
		String text = sign.props.getProperty("text");
		assertTrue(text.length() > 0);

		game.mainCharacter.x = sign.x;
		game.mainCharacter.y = sign.y;
		game.mainCharacter.updateCollisionRectCache();
		// map.update compares the fox with the sign trigger and sets displayText to the sign's
		// text property.
		game.map.update(1);
		assertEquals(text, game.displayText);

		// Putting the fox 200 px past the sign's right edge must clear displayText to null.
		game.mainCharacter.x = sign.x + sign.width + 200;
		game.map.update(1);
		assertNull(game.displayText);
	}
}
