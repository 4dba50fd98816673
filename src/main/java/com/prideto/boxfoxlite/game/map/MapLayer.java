/*
 * Builds a tile layer from a Tiled layer element. It reads width*height gids from the data
 * element, strips the flip flags, maps each gid to its tileset and local index, and stores MapTile
 * objects in a grid indexed by column and then row, leaving empty cells null. draw blits only the
 * tiles overlapping a world rectangle, and drawNoCache feeds it the engine's current viewpoint and
 * canvas. remove drops the grid and the map reference.
 */
package com.prideto.boxfoxlite.game.map;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Base64;

import com.prideto.boxfoxlite.gameFramework.GameEngine;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * A tile layer of a Tiled map, its tiles indexed [x][y].
 */
public class MapLayer {
	// Tiled keeps the flip flags in the top bits of a gid
	static final int GID_MASK = 0x1FFFFFFF;

	public String name;
	public String nameLower;
	public int index;
	public int width;
	public int height;
	public MapTile[][] tiles;

	Map map;

	/**
	 * Reused for every tile on every draw call instead of allocating new rects.
	 */
	Rect _src = new Rect();
	Rect _dst = new Rect();

	public MapLayer(Map map, Element element) {
		this.map = map;
		name = element.getAttribute("name");
		nameLower = name.toLowerCase();
		width = Integer.parseInt(element.getAttribute("width"));
		height = Integer.parseInt(element.getAttribute("height"));
		tiles = new MapTile[width][height];

		Element data = (Element) element.getElementsByTagName("data").item(0);
		// gids come back in row-major order, count entries long.
		int[] gids = readData(data, width * height);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: with width 10, cell (3,2) is gids[23]. The mask clears the
				// three top bits, and a gid of 0 means no tile.
				int gid = gids[y * width + x] & GID_MASK;
				if (gid == 0) {
					continue;
				}
				TileSet tileset = map.findTileSet(gid);
				// Subtracting the tileset's firstGID gives the local index, e.g. firstGID 1 and
				// gid 5 give tile 4.
				tiles[x][y] = MapTile.createMapTile(map, tileset.index, gid - tileset.firstGID, x, y);
			}
		}
	}

	/**
	 * Reads csv, or base64 holding little-endian gids, plain or gzip or zlib compressed.
	 */
	static int[] readData(Element data, int count) {
		// getAttribute returns an empty string when the attribute is absent, and that matches
		// neither csv nor base64, so such data throws below.
		String encoding = data.getAttribute("encoding");
		String text = data.getTextContent().trim();
		int[] gids = new int[count];

		if (encoding.equals("csv")) {
			String[] values = text.split(",");
			for (int i = 0; i < count; i++) {
				// Parsing as long and casting lets values above Integer.MAX_VALUE, which have flip
				// bits set, wrap into an int instead of failing. Extra values beyond count are
				// ignored; too few throw an index exception.
				gids[i] = (int) Long.parseLong(values[i].trim());
			}
			return gids;
		}
		if (!encoding.equals("base64")) {
			throw new RuntimeException("Unsupported layer encoding: " + encoding);
		}

		// Base64.DEFAULT tolerates the line breaks Tiled puts inside the text.
		byte[] bytes = Base64.decode(text, Base64.DEFAULT);
		String compression = data.getAttribute("compression");
		try {
			// An empty compression attribute leaves the decoded bytes as they are.
			if (compression.equals("gzip")) {
				bytes = readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
			} else if (compression.equals("zlib")) {
				bytes = readAll(new InflaterInputStream(new ByteArrayInputStream(bytes)));
			} else if (compression.length() != 0) {
				throw new RuntimeException("Unsupported layer compression: " + compression);
			}
		} catch (IOException e) {
			// Wrapped unchecked so the constructor needs no throws clause.
			throw new RuntimeException(e);
		}

		// Four bytes per gid, least significant first: bytes 5,0,0,0 give 5, and bytes 0,0,0,0x80
		// give a negative int whose top bit the mask later clears. Fewer than 4*count bytes
		// throws.
		for (int i = 0; i < count; i++) {
			int b = i * 4;
			gids[i] = (bytes[b] & 0xff) | (bytes[b + 1] & 0xff) << 8 | (bytes[b + 2] & 0xff) << 16 | (bytes[b + 3] & 0xff) << 24;
		}
		return gids;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// read returns -1 only at the end of the stream, so this collects the whole decompressed
		// output.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	/**
	 * Draws the tiles that fall in the world rectangle onto the canvas, less (worldX, worldY).
	 *
	 * @return whether any tile was drawn
	 */
	public boolean draw(Canvas canvas, int worldX, int worldY, int w, int h) {
		// floorDiv rounds toward negative infinity, so a viewpoint left of the map gives a
		// negative column, which is clamped to 0. With worldX 40, w 100 and 16-pixel tiles,
		// columns 2 to 8 are drawn; the end is inclusive, so a tile cut by the right edge is still
		// drawn.
		int startX = Math.max(0, Math.floorDiv(worldX, Map.tileWidth));
		int startY = Math.max(0, Math.floorDiv(worldY, Map.tileHeight));
		int endX = Math.min(width - 1, Math.floorDiv(worldX + w, Map.tileWidth));
		int endY = Math.min(height - 1, Math.floorDiv(worldY + h, Map.tileHeight));

		boolean drawn = false;
		for (int x = startX; x <= endX; x++) {
			for (int y = startY; y <= endY; y++) {
				MapTile tile = tiles[x][y];
				if (tile == null) {
					continue;
				}
				TileSet tileset = tile.getTileset();
				tileset.setBitmapRect(tile.index, _src);
				// Screen position is the tile's world position minus the viewpoint plus the tile's
				// own offset; the source cell is scaled into one tile-sized destination.
				int dx = x * Map.tileWidth - worldX + tile.drawOffsetX;
				int dy = y * Map.tileHeight - worldY + tile.drawOffsetY;
				_dst.set(dx, dy, dx + Map.tileWidth, dy + Map.tileHeight);
				canvas.drawBitmap(tileset.tilesetBitmap.bitmap, _src, _dst, null);
				drawn = true;
			}
		}
		return drawn;
	}

	/**
	 * Draws the tiles in view straight onto the frame's canvas.
	 */
	public void drawNoCache() {
		// Only works while a frame is in progress, since the engine's canvas is cleared at the end
		// of each frame.
		GameEngine game = GameEngine.getInstance();
		draw(game.graphics.getCanvas(), game.viewpointXAsInt, game.viewpointYAsInt, (int) game.viewpointWidth, (int) game.viewpointHeight);
	}

	/**
	 * After this the layer cannot be drawn or rebuilt from its map.
	 */
	public void remove() {
		tiles = null;
		map = null;
	}
}
