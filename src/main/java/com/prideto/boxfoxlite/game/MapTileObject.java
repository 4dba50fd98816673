/*
 * Base for map objects that each fill exactly one tile. The constructor turns grid coordinates
 * into pixel position and size and picks the tileset. draw blits frame drawIndex of that tileset
 * while live. The source rect is cached until the drawn frame changes.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Paint;
import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.game.map.TileSet;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.PhysicalObject;

import java.util.Properties;

public abstract class MapTileObject extends PhysicalObject {

	public MapTileObject(Properties properties, Map map, int tilesetIndex, int index, int x, int y) {
		// x and y arrive as tile coordinates; tile (3,2) with 16 px tiles lands at (48,32).
		this.x = map.getTileWidth() * x;
		this.y = map.getTileHeight() * y;

		this.objectWidth = map.getTileWidth();
		this.objectHeight = map.getTileHeight();
		this.halfObjectWidth = this.objectWidth / 2;
		this.halfObjectHeight = this.objectHeight / 2;

		this.tilesetIndex = tilesetIndex;
		this.index = index;

		this.tileset = map.tilesets.get(tilesetIndex);

		drawIndex = this.index;
	}

	/**
	 * The source rect is recomputed only when the frame changes. The destination has the same size
	 * as the source, so tiles are drawn unscaled.
	 */
	public void drawTile(int x, int y, int drawIndex) {
		GameEngine game = GameEngine.getInstance();

		if (lastDrawIndex != drawIndex) {
			tileset.setBitmapRect(drawIndex, cachedSrc);
			lastDrawIndex = drawIndex;
		}

		int xx = x - game.viewpointXAsInt;
		int yy = y - game.viewpointYAsInt;
		dst.set(xx, yy, xx + cachedSrc.width(), yy + cachedSrc.height());

		game.graphics.drawImage(tileset.tilesetBitmap, cachedSrc, dst, drawPaint);
	}

	/**
	 * -1 forces the first drawTile call to fill cachedSrc.
	 */
	int lastDrawIndex = -1;

	Rect cachedSrc = new Rect();

	Rect dst = new Rect();

	Paint drawPaint;

	Map map;

	TileSet tileset;

	boolean somethingOver = false;

	int tilesetIndex;

	int index;

	/**
	 * Frame drawn each update; subclasses change it, as the detector adds 1 while lit.
	 */
	int drawIndex;

	@Override
	public void draw(float delta) {
		if (live) {
			drawTile((int) this.x, (int) this.y, drawIndex);
		}
	}
}
