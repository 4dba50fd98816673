/*
 * Loads one tileset of a map. The constructor reads the firstgid attribute and finds the image
 * named by the image element, first in the app assets and then on external storage. It decodes
 * that image through the engine's graphics. Per-tile properties are keyed by global id, so MapTile
 * looks them up with index + firstGID. setBitmapRect turns a local tile index into its source
 * rectangle in that image, contains tests whether a global id belongs to this set, and remove
 * releases the bitmap.
 */
package com.prideto.boxfoxlite.game.map;

import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import com.prideto.boxfoxlite.gameFramework.BitmapOrTexture;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TileSet {
    public Map map;
    public int firstGID;
    public int index;
    /**
     * Tile size and stride differ by one, so tiles are read with a 1-pixel gap between them, and
     * the global offsets skip a 1-pixel outer border.
     */
    int tileWidth = 16;
    int tileHeight = 16;
    int tileStrideX = 17;
    int tileStrideY = 17;
    int globalOffsetX = 1;
    int globalOffsetY = 1;
    /**
     * Highest global id belonging to this set, inclusive; unbounded until setLimit is called.
     */
    public int lastGID = Integer.MAX_VALUE;

    public BitmapOrTexture tilesetBitmap;

    /**
     * Tiles per row, computed once the bitmap is loaded.
     */
    int maxX;

    private HashMap<Integer, Properties> props = new HashMap<Integer, Properties>();

    public TileSet(Map map, Element tileSetElement) {
        this.map = map;
        firstGID = Integer.parseInt(tileSetElement.getAttribute("firstgid"));

        NodeList imageNodeList = tileSetElement.getElementsByTagName("image");
        Element imageElement = (Element) imageNodeList.item(0);
        String source = imageElement.getAttribute("source");

        // Only the name after the last slash is kept, so any directory in the map's source path is
        // ignored when searching.
        String filename = getFilename(source);

        // Check the assets first
        AssetManager am = GameEngine.getInstance().context.getAssets();
        InputStream is = null;

        try {
            is = am.open("tilesets/" + filename);
        } catch (IOException e) {
            Log.e(GameEngine.TAG, "Error loading tileset from assests" + e.toString());
        }

        if (is == null) {
            File f = new File(Environment.getExternalStorageDirectory() + "/boxfoxmaps/" + filename);
            try {
                is = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                Log.e(GameEngine.TAG, "Error loading tileset from sd card" + e.toString());
            }
        }

        if (is == null) {
            throw new RuntimeException("Cannot find a tile set for:" + filename);
        }

        GameEngine game = GameEngine.getInstance();
        // A null result aborts construction, as does a missing file, so a constructed TileSet
        // always holds a bitmap.
        tilesetBitmap = game.graphics.loadImage(is, true);
        if (tilesetBitmap == null) {
            throw new RuntimeException("tilesetBitmap is null");
        }
        tilesetBitmap.name = "tilesets/" + source;

        // Width minus the 1-pixel border, divided by the stride: a 273-pixel-wide image gives 272
        // / 17 = 16 tiles per row.
        maxX = (tilesetBitmap.getWidth() - 1) / (tileStrideX);

        NodeList tileNodeList = tileSetElement.getElementsByTagName("tile");
        for (int i = 0; i < tileNodeList.getLength(); i++) {
            Element tileElement = (Element) tileNodeList.item(i);

            int id = Integer.parseInt(tileElement.getAttribute("id"));
            // Tile ids in the file are local; adding firstGID makes them global, so id 5 with
            // firstgid 101 is stored as 106.
            id = id + firstGID;
            Properties tileProps = new Properties();
            Element propertiesElement = (Element) tileElement.getElementsByTagName("properties").item(0);
            NodeList propertyNodeList = propertiesElement.getElementsByTagName("property");
            for (int j = 0; j < propertyNodeList.getLength(); j++) {
                Element propertyElement = (Element) propertyNodeList.item(j);
                String name = propertyElement.getAttribute("name");
                String value = propertyElement.getAttribute("value");
                // A repeated property name keeps the last value, and a repeated tile id replaces
                // the earlier Properties in the map.
                tileProps.setProperty(name, value);
            }

            props.put(id, tileProps);
        }

    }

    /**
     * Text after the last slash, or the whole string when there is none, since lastIndexOf returns
     * -1 and substring(0) keeps everything.
     */
    public String getFilename(String filePath) {
        int lastPathIndex = filePath.lastIndexOf("/");
        return filePath.substring(lastPathIndex + 1);
    }

    /**
     * Expects a global id; returns null for tiles without properties, which MapTile turns into a
     * plain solid tile.
     */
    public Properties getProperties(int gid) {
        return props.get(gid);
    }

    public int getMaxX() {
        return maxX;
    }

    public void setBitmapRect(int index, Rect r) {
        int tilesX = maxX;

        // Row-major layout: with 16 tiles per row, index 20 is column 4, row 1, giving x = 4*17+1
        // = 69 and y = 1*17+1 = 18, so the rectangle spans 69,18 to 85,34.
        int x = (index % tilesX) * tileStrideX;
        int y = (index / tilesX) * tileStrideY;

        x += globalOffsetX;
        y += globalOffsetY;

        r.set(x, y, x + tileWidth, y + tileHeight);
    }

    /**
     * Allocates a new Rect per call, whereas setBitmapRect fills a Rect the caller supplies.
     */
    public Rect getBitmapRect(short index) {
        Rect newRect = new Rect();
        setBitmapRect(index, newRect);
        return newRect;
    }

    public void setLimit(int limit) {
        lastGID = limit;
    }

    public boolean contains(int gid) {
        if (gid >= firstGID && gid <= lastGID) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * After this the set cannot be used: props is null, so getProperties would throw a
     * NullPointerException.
     */
    public void remove() {
        tilesetBitmap.remove();
        tilesetBitmap = null;
        map = null;
        props = null;
    }

}
