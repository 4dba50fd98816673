/*
 * Loads an orthogonal tile map from an XML document, read from external storage or from the app's
 * assets, into tilesets, tile layers and object groups. It then answers collision and overlap
 * queries against the layer named "main" and draws the map through a 4x4 grid of off-screen
 * bitmaps placed around the viewpoint. When the viewpoint leaves the grid, the grid is rotated by
 * one row or column and only the exposed edge is redrawn. update tests the main character against
 * the "triggers" object group. loadMap must succeed before collision, drawing or update, since
 * they read mainLayer and objectGroup_triggers; remove releases tilesets, layers and buffer
 * bitmaps.
 */
package com.prideto.boxfoxlite.game.map;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Environment;

import com.prideto.boxfoxlite.gameFramework.AudioEngine;
import com.prideto.boxfoxlite.gameFramework.CollisionEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Map {
	/**
	 * Tile size in pixels; collision, overlap and buffer code convert between pixel coordinates
	 * and tile indices with these values.
	 */
	public static final int tileWidth=16;
	public static final int tileHeight=16;
	public static final int tileWidthHalf=8;
	public static final int tileHeightHalf=8;
	/** the grid that dropped boxes snap to **/
	public int gridWidth=tileWidth;

	/**
	 * Reciprocals let pixel-to-tile conversion multiply instead of divide: x=40 gives
	 * 40*0.0625=2.5, truncated to tile column 2.
	 */
	static final float tileHeightInv=1f/tileHeight;
	static final float tileWidthInv=1f/tileWidth;

	/** the static tag for log messages **/
	public static final String TAG = "FoxPlatformer";

	/** map attributes **/
	public ArrayList<TileSet> tilesets = new ArrayList<TileSet>();
	/**
	 * Set by loadMap to the layer whose name equals "main" ignoring case; collision, overlap
	 * queries and drawTile all read it.
	 */
	public MapLayer mainLayer=null;
	public ArrayList<MapLayer> layers = new ArrayList<MapLayer>();
	protected ArrayList<ObjectGroup> objectGroups = new ArrayList<ObjectGroup>();

	/**
	 * Object group named "triggers", looked up after parsing; update walks its objects, so it must
	 * be non-null by then.
	 */
	public ObjectGroup objectGroup_triggers;

	boolean tileSelected;
	public int selectedTileX;
	public int selectedTileY;
	public boolean mapEditorOn;
	/**
	 * Set true only at the end of loadMap, after the whole document parsed without an exception.
	 */
	public boolean mapLoaded;

	float selectedTileDelay=0;

	public static void load () {
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	Paint selectedTilePaint;
	/**
	 * Prepares a translucent red paint (alpha 100 of 255) with text one tile high.
	 */
	public Map() {
		selectedTilePaint = new Paint();
		selectedTilePaint.setARGB(100, 255, 0, 0);
		selectedTilePaint.setTextSize(tileWidth);
	}

	/**
	 * Paths starting with "/SD/boxfoxmaps" are read from the external storage directory, with the
	 * rest of the path after that prefix appended to "/boxfoxmaps/"; any other name is opened as
	 * an app asset. A missing file surfaces as a RuntimeException before any parsing.
	 */
	public void loadMap(String mapName) {
		String mapfile = mapName + "";

		InputStream in;
		final String sdStart="/SD/boxfoxmaps";
		if (mapfile.startsWith(sdStart)) {
			File f=new File(Environment.getExternalStorageDirectory()+"/boxfoxmaps/"+mapfile.substring(sdStart.length()));
			try {
				in=new FileInputStream(f);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		} else {
			AssetManager assetManager=GameEngine.getInstance().context.getAssets();
			try {
				in=assetManager.open(mapfile);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		// Any failure while parsing or building the map is rethrown as "Failed to parse map"; the
		// stream is closed in finally either way, and mapLoaded stays false.
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// external entities resolve to empty input
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
					return new InputSource(new ByteArrayInputStream(new byte[0]));
				}
			});
			Document document = builder.parse(in);
			Element root = document.getDocumentElement();

			String orientation = root.getAttribute("orientation");
			// Anything but an orthogonal map is rejected before any tileset or layer is built.
			if(!orientation.equals("orthogonal")) throw new RuntimeException("Only orthogonal maps supported, found: " + orientation);

			// getElementsByTagName searches all descendants, so item(0) is the first properties
			// element in document order.
			Element propertiesElement = (Element) root.getElementsByTagName("properties").item(0);
			if(propertiesElement != null) {
				NodeList children = propertiesElement.getElementsByTagName("property");
				if(children != null) {
					Properties properties = new Properties();
					for (int i = 0; i < children.getLength(); i++) {
						Element element = (Element) children.item(i);
						String key = element.getAttribute("name");
						String value = element.getAttribute("value");
						properties.setProperty(key, value);
					}
				}
			}

			// Each tileset's limit is set to the next tileset's firstGID minus one so the GID
			// ranges don't overlap: firstGIDs 1 and 65 limit the first set to 64. The last tileset
			// gets no setLimit call here.
			TileSet prevTileSet=null;
			{
				NodeList tilesetNodes = root.getElementsByTagName("tileset");
				for(int j = 0, len = tilesetNodes.getLength(); j < len; j++) {
					Element element = (Element) tilesetNodes.item(j);

					TileSet t = new TileSet(this,element);
					t.index=j;
					if (prevTileSet!=null) {
						prevTileSet.setLimit(t.firstGID-1);
					}
					prevTileSet=t;
					tilesets.add(t);
				}
			}
			{
				// Layers keep document order in the list, and drawTile draws background layers in
				// that order.
				NodeList tilelayerNodes = root.getElementsByTagName("layer");
				for (int j = 0, len = tilelayerNodes.getLength(); j < len; j++) {
					Element element = (Element) tilelayerNodes.item(j);
					MapLayer layer = new MapLayer(this,element);
					layer.index=j;
					layers.add(layer);
				}
			}
			// If several layers are named "main", the last one wins.
			for (MapLayer l:layers) {
				if (l.name.equalsIgnoreCase("main")) {
					mainLayer=l;
				}
			}
			// Thrown inside the try, so it reaches the caller wrapped as "Failed to parse map".
			if (mainLayer==null) {
				throw new RuntimeException("mainLayer is null, not found in layers");
			}
			{
				NodeList objectGroupNodes = root.getElementsByTagName("objectgroup");
				for(int j = 0, len = objectGroupNodes.getLength(); j < len; j++) {
					Element element = (Element) objectGroupNodes.item(j);
					ObjectGroup layer = new ObjectGroup(element);
					layer.index=j;
					objectGroups.add(layer);
				}
			}

			// Stays null when the map has no group named "triggers".
			objectGroup_triggers=getObjectGroupByName("triggers");
		} catch (Exception e) {
			throw new RuntimeException("Failed to parse map", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}

		mapLoaded=true;
	}

	/**
	 * Writes a file named samplemap.fpmap in app-private storage: tagged header blocks
	 * ("FPMAP100", "MAP   ", "MAPSET", "MAPDAT"), each tag written by writeChars as two bytes per
	 * character, then the tile size and two zero shorts. No layer or tile data is written.
	 */
	void saveMap() {
		FileOutputStream fOut;
		try {
			fOut = GameEngine.getInstance().context.openFileOutput("samplemap.fpmap", Context.MODE_WORLD_READABLE);
			DataOutputStream writer=new DataOutputStream(fOut);
			{
				int dataLength=14;
				writer.writeChars("FPMAP100");
				writer.writeInt(40);
				writer.writeChars("MAP   ");
				writer.writeInt(dataLength);

				writer.writeChars("MAPSET");
				writer.writeInt(getTileWidth());
				writer.writeInt(getTileHeight());
				writer.writeInt(dataLength);

				writer.writeChars("MAPDAT");
				writer.writeShort(0);
				writer.writeShort(0);
			}

			writer.flush();
			writer.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Scratch rectangles reused by collision and getOverlappingTilesReuse to avoid allocating per
	 * query; each call overwrites them.
	 */
	Rect _testRect=new Rect();
	Rect _tileRect=new Rect();
	/**
	 * Converts the box to an inclusive tile-index range clamped to the main layer, then checks
	 * each non-null tile that strictly overlaps the box and returns true at the first one
	 * collideable for sType. A box wholly outside the map yields an empty range and returns false.
	 */
	public boolean collision(int x,int y,int w,int h,CollisionEngine.CollisionType sType) {
		_testRect.set(x,y, x+w, y+h);

		int startX=(int) (_testRect.left*tileWidthInv);
		// Casting truncates toward zero, so -5*0.0625 already becomes 0; the clamp handles
		// coordinates a tile or more negative.
		if(startX < 0) startX = 0;

		int startY=(int) (_testRect.top*tileHeightInv);
		if(startY < 0) startY = 0;

		// right is exclusive, so the end column can be one the box only touches: x=30, w=2 gives
		// columns 1 to 2, but tile 2 starts at pixel 32 and Rect.intersects needs 32<32, so it is
		// rejected.
		int endX=(int) (_testRect.right*tileWidthInv);
		if(endX >  mainLayer.width - 1) endX = mainLayer.width - 1;

		int endY=(int) (_testRect.bottom*tileHeightInv);
		if(endY >  mainLayer.height - 1) endY = mainLayer.height - 1;

		MapTile[][] tiles=mainLayer.tiles;
		for (int x1=startX; x1 <= endX; x1++) {
			for (int y1=startY; y1 <= endY; y1++) {
				MapTile cell=tiles[x1][y1];
				if(cell != null) {
					int _tx=x1*Map.tileWidth;
					int _ty=y1*Map.tileHeight;
					_tileRect.set(_tx, _ty, _tx+tileWidth, _ty+tileHeight);
					if (Rect.intersects(_testRect, _tileRect)) {
						if(cell.isCollideable(sType)) return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * getOverlappingTilesReuse returns this same list on every call after clearing it, so a caller
	 * must finish with the result before the next call.
	 */
	ArrayList<MapTile> _overlappingTiles=new ArrayList<MapTile>();
	/**
	 * Same tile-range walk as collision, but it collects every non-null overlapping tile of the
	 * main layer column by column instead of stopping at the first hit.
	 */
	public ArrayList<MapTile> getOverlappingTilesReuse(int x,int y,int w,int h) {
		_overlappingTiles.clear();
		_testRect.set(x,y, x+w, y+h);

		int startX=(int) (_testRect.left*tileWidthInv);
		if(startX < 0) startX = 0;

		int startY=(int) (_testRect.top*tileHeightInv);
		if(startY < 0) startY = 0;

		int endX=(int) (_testRect.right*tileWidthInv);
		if(endX > mainLayer.width - 1) endX = mainLayer.width - 1;

		int endY=(int) (_testRect.bottom*tileHeightInv);
		if(endY > mainLayer.height - 1) endY = mainLayer.height - 1;

		MapTile[][] tiles=mainLayer.tiles;
		for (int x1=startX; x1 <= endX; x1++) {
			for (int y1=startY; y1 <= endY; y1++) {
				MapTile cell=tiles[x1][y1];
				if(cell != null) {
					int _tx=x1*Map.tileWidth;
					int _ty=y1*Map.tileHeight;
					_tileRect.set(_tx, _ty, _tx+tileWidth, _ty+tileHeight);
					if (Rect.intersects(_testRect, _tileRect)) {
						_overlappingTiles.add(cell);
					}
				}
			}
		}
		return _overlappingTiles;
	}

	/**
	 * One square off-screen bitmap with a canvas drawing into it. tileDrawn records whether any
	 * layer draw reported drawing, so empty buffers are skipped when blitting; srcRect and dstRect
	 * are per-buffer scratch for that blit.
	 */
	public class LayerBitmapBuffer {
		Bitmap bitmap;
		Canvas canvas;

		int x;
		int y;

		boolean dirty=true;

		public int getWidth() {
			return bitmap.getWidth();
		}

		public int getHeight() {
			return bitmap.getHeight();
		}

		boolean tileDrawn =false;
		Rect srcRect=new Rect();
		Rect dstRect=new Rect();
	}

	/**
	 * The grid is layerBufferCount by layerBufferCount buffers; layerBufferX and layerBufferY are
	 * the world-pixel position of buffer [0][0]'s top-left corner.
	 */
	final int layerBufferCount=4;
	int layerBufferSize;
	int layerBufferX;
	int layerBufferY;
	LayerBitmapBuffer[][] layerBuffers=null;

	/**
	 * Puts the grid origin half a buffer up and left of the viewpoint, then redraws all buffers
	 * for that origin.
	 */
	public void resetBufferLayers() {
		GameEngine game=GameEngine.getInstance();
		layerBufferX=game.viewpointXAsInt-layerBufferSize/2;
		layerBufferY=game.viewpointYAsInt-layerBufferSize/2;

		int x=0;
		for (x = 0; x < layerBufferCount; x++) {
			for (int y = 0; y < layerBufferCount; y++) {
				drawTile(x,y);
			}
		}
	}

	/**
	 * Buffer (x,y) covers world pixels from layerBufferX+layerBufferSize*x and
	 * layerBufferY+layerBufferSize*y. Every layer whose lowercase name contains "background" is
	 * drawn first, in list order, then the main layer on top.
	 */
	public void drawTile(int x,int y) {
		LayerBitmapBuffer layerBitmapBuffer=layerBuffers[x][y];

		int screenPointX=layerBufferX+layerBufferSize*x;
		int screenPointY=layerBufferY+layerBufferSize*y;

		// Buffers are reused when the grid shifts, so old pixels must be cleared or they would
		// show through transparent tiles.
		layerBitmapBuffer.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		layerBitmapBuffer.tileDrawn=false;
		for(MapLayer _layer:layers) {
			if (_layer.nameLower.contains("background")) {
				if (_layer.draw(layerBitmapBuffer.canvas, screenPointX, screenPointY, layerBitmapBuffer.bitmap.getWidth(), layerBitmapBuffer.bitmap.getHeight())) {
					layerBitmapBuffer.tileDrawn=true;
				}
			}
		}

		{
			if (mainLayer.draw(layerBitmapBuffer.canvas, screenPointX, screenPointY, layerBitmapBuffer.bitmap.getWidth(), layerBitmapBuffer.bitmap.getHeight())) {
				layerBitmapBuffer.tileDrawn=true;
			}
		}
	}

	/**
	 * A positive diff moves every row up one slot and wraps row 0's buffers to the last row, which
	 * is then redrawn; zero or a negative diff does the reverse. layerBufferY must already hold
	 * the new origin, because drawTile reads it.
	 */
	public void moveLayerBufferV(int diff) {
		LayerBitmapBuffer[] layerBitmapBufferTemp=new LayerBitmapBuffer[layerBufferCount];

		if (diff>0) {
			int x=0;

			for (x=0; x < layerBufferCount; x++) {
				layerBitmapBufferTemp[x]=layerBuffers[x][0];
			}

			for (int y=1; y < layerBufferCount; y++) {
				for (x=0; x < layerBufferCount; x++) {
					layerBuffers[x][y-1]=layerBuffers[x][y];
				}
			}

			for (x=0; x < layerBufferCount; x++) {
				layerBuffers[x][layerBufferCount-1]=layerBitmapBufferTemp[x];
			}

			for (x=0; x < layerBufferCount; x++) {
				drawTile(x, layerBufferCount-1);
			}
		} else {
			int x=0;

			for (x=0; x < layerBufferCount; x++) {
				layerBitmapBufferTemp[x]=layerBuffers[x][layerBufferCount-1];
			}

			for (int y=layerBufferCount-2; y>=0; y--) {
				for (x=0; x < layerBufferCount; x++) {
					layerBuffers[x][y+1]=layerBuffers[x][y];
				}
			}

			for (x=0; x < layerBufferCount; x++) {
				layerBuffers[x][0]=layerBitmapBufferTemp[x];
			}

			for (x=0; x < layerBufferCount; x++) {
				drawTile(x,0);
			}
		}
	}

	/**
	 * Horizontal counterpart of moveLayerBufferV: a positive diff wraps column 0 to the last
	 * column, otherwise the last column wraps to column 0, and only the wrapped column is redrawn
	 * at the already updated layerBufferX.
	 */
	public void moveLayerBufferH(int diff) {
		LayerBitmapBuffer[] layerBitmapBufferTemp=new LayerBitmapBuffer[layerBufferCount];

		if (diff>0) {
			int y=0;

			for (y=0; y < layerBufferCount; y++) {
				layerBitmapBufferTemp[y]=layerBuffers[0][y];
			}

			for (int x=1; x < layerBufferCount; x++) {
				for (y=0; y < layerBufferCount; y++) {
					layerBuffers[x-1][y]=layerBuffers[x][y];
				}
			}

			for (y=0; y < layerBufferCount; y++) {
				layerBuffers[layerBufferCount-1][y]=layerBitmapBufferTemp[y];
			}

			for (y=0; y < layerBufferCount; y++) {
				drawTile(layerBufferCount-1, y);
			}
		} else {
			int y=0;

			for (y=0; y < layerBufferCount; y++) {
				layerBitmapBufferTemp[y]=layerBuffers[layerBufferCount-1][y];
			}

			for (int x=layerBufferCount-2; x>=0; x--) {
				for (y=0; y < layerBufferCount; y++) {
					layerBuffers[x+1][y]=layerBuffers[x][y];
				}
			}

			for (y=0; y < layerBufferCount; y++) {
				layerBuffers[0][y]=layerBitmapBufferTemp[y];
			}

			for (y=0; y < layerBufferCount; y++) {
				drawTile(0, y);
			}
		}
	}

	/**
	 * Allocates the buffer grid on first use and keeps it over the viewpoint, shifting it by at
	 * most one buffer per direction per call. Every buffer holding drawn tiles is then copied to
	 * the screen at its offset from the viewpoint.
	 */
	public void drawBackgroundAndMain(float deltaSpeed) {
		GameEngine game=GameEngine.getInstance();
		if (layerBuffers==null) {
			int longest=Math.max((int)game.viewpointWidth, (int)game.viewpointHeight);
			layerBuffers=new LayerBitmapBuffer[layerBufferCount][layerBufferCount];

			// Three buffers span at least the longer viewpoint side, so four leave about one
			// buffer of slack: a 480x320 viewpoint gives 480/3+5=165 pixels per buffer and a grid
			// 660 pixels wide.
			layerBufferSize=(longest/(layerBufferCount-1)+5);

			int x=0;
			for (x=0; x < layerBufferCount; x++) {
				for (int y=0; y < layerBufferCount; y++) {
					LayerBitmapBuffer layerBitmapBuffer=new LayerBitmapBuffer();
					layerBuffers[x][y]=layerBitmapBuffer;

					layerBitmapBuffer.bitmap=Bitmap.createBitmap(layerBufferSize, layerBufferSize, Bitmap.Config.ARGB_8888);
					layerBitmapBuffer.canvas=new Canvas();
					layerBitmapBuffer.canvas.setBitmap(layerBitmapBuffer.bitmap);
				}
			}

			resetBufferLayers();
		}

		{
			final int delta=layerBufferSize;
			// When the viewpoint's right edge passes the grid's right edge, the origin moves one
			// buffer right before the shift, so the wrapped column is drawn at its new place; the
			// other three checks work the same way for each edge.
			if (game.viewpointXAsInt+game.viewpointWidth>layerBufferX+layerBufferSize*(layerBufferCount)) {
				layerBufferX+=delta;
				moveLayerBufferH(1);
			}

			if (game.viewpointXAsInt<layerBufferX) {
				layerBufferX-=delta;
				moveLayerBufferH(-1);
			}

			if (game.viewpointYAsInt+game.viewpointHeight>layerBufferY+layerBufferSize*(layerBufferCount)) {
				layerBufferY+=delta;
				moveLayerBufferV(1);
			}

			if (game.viewpointYAsInt<layerBufferY) {
				layerBufferY-=delta;
				moveLayerBufferV(-1);
			}

			// still out of range after shifting one step: redraw all buffers around the viewpoint
			if (game.viewpointXAsInt+game.viewpointWidth>layerBufferX+layerBufferSize*(layerBufferCount)) {
				resetBufferLayers();
			}
			if (game.viewpointXAsInt<layerBufferX) {
				resetBufferLayers();
			}

			if (game.viewpointYAsInt+game.viewpointHeight>layerBufferY+layerBufferSize*(layerBufferCount)) {
				resetBufferLayers();
			}

			if (game.viewpointYAsInt<layerBufferY) {
				resetBufferLayers();
			}
		}

		// Grid origin in screen coordinates; negative when the grid starts left of or above the
		// viewpoint.
		int diffX=layerBufferX-game.viewpointXAsInt;
		int diffY=layerBufferY-game.viewpointYAsInt;

		int x=0;
		for (x=0; x < layerBufferCount; x++) {
			for (int y=0; y < layerBufferCount; y++) {
				LayerBitmapBuffer layerBitmapBuffer=layerBuffers[x][y];

				if (layerBitmapBuffer.tileDrawn) {
					int screenPointX=diffX+layerBufferSize*x;
					int screenPointY=diffY+layerBufferSize*y;
					layerBitmapBuffer.dstRect.set(screenPointX, screenPointY, layerBufferSize+screenPointX, layerBufferSize+screenPointY);

					// Buffers that start past the right or bottom edge are skipped. The
					// destination is clipped to the viewpoint and the source is shrunk to the same
					// size from the buffer's top-left, so the bitmap is copied without scaling.
					if (layerBitmapBuffer.dstRect.left <= game.viewpointWidth && layerBitmapBuffer.dstRect.top <= game.viewpointHeight) {
						if (layerBitmapBuffer.dstRect.right>game.viewpointWidth) {
							layerBitmapBuffer.dstRect.right=(int)game.viewpointWidth;
						}

						if (layerBitmapBuffer.dstRect.bottom>game.viewpointHeight) {
							layerBitmapBuffer.dstRect.bottom=(int)game.viewpointHeight;
						}

						layerBitmapBuffer.srcRect.set(0, 0, layerBitmapBuffer.dstRect.width(), layerBitmapBuffer.dstRect.height());

						game.graphics.getCanvas().drawBitmap(layerBitmapBuffer.bitmap, layerBitmapBuffer.srcRect, layerBitmapBuffer.dstRect, null);
					}
				}
			}
		}
	}

	public void drawBackground(float deltaSpeed) {
	}

	/**
	 * Draws background and main layers through the buffers; with the editor on it also converts
	 * the selected tile to a screen rectangle by subtracting the viewpoint.
	 */
	public void drawMain(float deltaSpeed) {
		drawBackgroundAndMain(deltaSpeed);

		if (mapEditorOn) {
			Rect rect = new Rect();

			int _tx=selectedTileX*tileWidth;
			int _ty=selectedTileY*tileHeight;
			rect.set(_tx, _ty, _tx+tileWidth, _ty+tileHeight);

			rect.offset(-GameEngine.getInstance().viewpointXAsInt, -GameEngine.getInstance().viewpointYAsInt);
		}
	}

	/**
	 * Foreground layers, those whose lowercase name contains "foreground", are drawn on each call
	 * without the buffer grid, after the main layer.
	 */
	public void drawForeground(float deltaSpeed) {
		for(MapLayer _layer:layers) {
			if (_layer.nameLower.contains("foreground")) {
				_layer.drawNoCache();
			}
		}
	}

	/**
	 * displayText is cleared on each call so a sign's text shows only while the character overlaps
	 * it. The levelComplete check lets "nextlevel" mark the level completed, save state and play
	 * the sound only once.
	 */
	public void update(float deltaSpeed) {
		final GameEngine game = GameEngine.getInstance();

		game.displayText=null;
		for (GroupObject go:objectGroup_triggers.objects) {
			if (game.mainCharacter.collidesWithRect(go.x, go.y, go.width, go.height)) {
				if (!game.levelComplete&&"nextlevel".equalsIgnoreCase(go.name)) {
					game.currentLevelState.completed = true;
					game.settings.notFirstTime = true;
					game.state.saveToFile(game.context);

					game.levelComplete = true;
					game.audio.playSound(AudioEngine.nextLevel,0.6F);
				}

				if ("sign".equalsIgnoreCase(go.name)) {
					game.displayText=go.props.getProperty("text");
				}
			}
		}
	}

	/**
	 * Releases each tileset and layer, empties the lists and recycles every buffer bitmap.
	 */
	public void remove() {
		for(TileSet tileset:tilesets)  {
			tileset.remove();
		}
		tilesets.clear();

		for(MapLayer layer:layers)  {
			layer.remove();
		}
		layers.clear();

		objectGroups.clear();

		objectGroup_triggers=null;

		if (layerBuffers!=null) {
			for (int x=0; x < layerBufferCount; x++) {
				for (int y=0; y < layerBufferCount; y++) {
					LayerBitmapBuffer layerBitmapBuffer=layerBuffers[x][y];
	
					layerBitmapBuffer.canvas=null;
					if (layerBitmapBuffer.bitmap!=null) {
						layerBitmapBuffer.bitmap.recycle();
						layerBitmapBuffer.bitmap=null;
					}
				}
			}
		}
	}

	/**
	 * Returns the first tileset, in document order, whose contains(gid) is true, or null when none
	 * does.
	 */
	public TileSet findTileSet(int gid) {
		for(int i = 0, j = tilesets.size(); i < j; i++) {
			TileSet set = tilesets.get(i);
			if (set.contains(gid)) return set;
		}
		return null;
	}

	/** @param name the name of the {@link ObjectGroup}
	 * @return the first {@link ObjectGroup} with the specified name */
	public ObjectGroup getObjectGroupByName(String name) {
		// Names are compared ignoring case; the argument must not be null, since equalsIgnoreCase
		// is called on it.
		for(ObjectGroup group:objectGroups) {
			if(name.equalsIgnoreCase(group.name)) return group;
		}
		return null;
	}

}
