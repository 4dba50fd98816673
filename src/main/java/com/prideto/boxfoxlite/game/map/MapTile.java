/*
 * Turns one cell of a tile map into either a plain MapTile or a game object. createMapTile looks
 * up the tile's properties in its tileset by global id. A property naming an object kind builds
 * that object and yields null. Any other tile becomes a MapTile whose collision flags and draw
 * offsets come from the remaining properties. Afterwards, isCollideable combines the tile's own
 * collideable flag with the engine's collision-type table, and getX and getY turn grid indices
 * into pixel coordinates using the map's tile size.
 */
package com.prideto.boxfoxlite.game.map;

import com.prideto.boxfoxlite.game.Box;
import com.prideto.boxfoxlite.game.BoxBridge;
import com.prideto.boxfoxlite.game.BoxButton;
import com.prideto.boxfoxlite.game.BoxCar;
import com.prideto.boxfoxlite.game.BoxController;
import com.prideto.boxfoxlite.game.BoxGlass;
import com.prideto.boxfoxlite.game.BoxKey;
import com.prideto.boxfoxlite.game.BoxRobot;
import com.prideto.boxfoxlite.game.BoxSpring;
import com.prideto.boxfoxlite.game.BoxTeleport;
import com.prideto.boxfoxlite.game.Button;
import com.prideto.boxfoxlite.game.Collectable;
import com.prideto.boxfoxlite.game.Door;
import com.prideto.boxfoxlite.game.DoorKey;
import com.prideto.boxfoxlite.game.FriendlyNPC;
import com.prideto.boxfoxlite.game.MapTileObject;
import com.prideto.boxfoxlite.game.Monkey;
import com.prideto.boxfoxlite.game.StaticLaser;
import com.prideto.boxfoxlite.game.StaticLaserDetector;
import com.prideto.boxfoxlite.game.StaticPusher;
import com.prideto.boxfoxlite.game.StaticTeleport;
import com.prideto.boxfoxlite.gameFramework.CollisionEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.util.Properties;

public class MapTile {
    /**
     * Pixel shift applied when drawing, read from the drawOffsetX and drawOffsetY properties; zero
     * when the property is absent.
     */
    public short drawOffsetX = 0;
    public short drawOffsetY = 0;

    /**
     * Tile number local to its tileset; adding the tileset's firstGID gives the global id used for
     * property lookup.
     */
    public int index;
    public int xIndex;
    public int yIndex;
    public int tilesetIndex;
    public Map map;
    /**
     * Master switch checked first by isCollideable; when false, cType is never consulted.
     */
    public boolean collideable;

    public boolean transparent = false;

    /**
     * Collision category this tile presents, matched against a mover's type in isCollideable.
     */
    CollisionEngine.CollisionType cType;
    public boolean climbable;
    public short linkId;

    /**
     * Package-private; createMapTile sets the fields it needs after construction.
     */
    MapTile() {

    }

    /**
     * Grid column to pixels: xIndex 3 with 16-pixel tiles gives 48.
     */
    public int getX() {
        return xIndex * map.getTileWidth();
    }

    public int getY() {
        return yIndex * map.getTileHeight();
    }

    TileSet getTileset() {
        return map.tilesets.get(tilesetIndex);
    }

    /**
     * Returns null when the tile became a game object, so callers must handle null results. The
     * lookup key is index + firstGID because TileSet stores each tile's properties under its
     * global id.
     */
    public static MapTile createMapTile(Map map, int tilesetIndex, int index, int x, int y) {
        TileSet tileset = map.tilesets.get(tilesetIndex);
        Properties props = tileset.getProperties(index + tileset.firstGID);

        if (props != null) {

            // Each check below overwrites the previous result, so if a tile carries several object
            // properties the last match in this order wins; a tile with both button and door
            // yields a Door.
            MapTileObject mapTileObject = null;

            if (props.getProperty("button") != null) {
                mapTileObject = new Button(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("door") != null) {
                mapTileObject = new Door(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("box") != null) {
                mapTileObject = new Box(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("box-spring") != null) {
                mapTileObject = new BoxSpring(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("box-button") != null) {
                mapTileObject = new BoxButton(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("collect") != null) {
                mapTileObject = new Collectable(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("box-teleport") != null) {
                mapTileObject = new BoxTeleport(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("box-glass") != null) {
                mapTileObject = new BoxGlass(props, map, tilesetIndex, index, x, y);
            }

            // The mirror variant is built with the same BoxGlass class as box-glass.
            if (props.getProperty("box-glass-mirror") != null) {
                mapTileObject = new BoxGlass(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("box-bridge") != null) {
                mapTileObject = new BoxBridge(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("static-laser") != null) {
                mapTileObject = new StaticLaser(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("static-laser-detector") != null) {
                mapTileObject = new StaticLaserDetector(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("static-teleport") != null) {
                mapTileObject = new StaticTeleport(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("static-pusher") != null) {
                mapTileObject = new StaticPusher(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("box-car") != null) {
                mapTileObject = new BoxCar(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("box-controller") != null) {
                mapTileObject = new BoxController(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("box-autocar") != null) {
                mapTileObject = new BoxRobot(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("key") != null) {
                mapTileObject = new BoxKey(props, map, tilesetIndex, index, x, y);
            }

            if (props.getProperty("door-key") != null) {
                mapTileObject = new DoorKey(props, map, tilesetIndex, index, x, y);
            }

            // the tile became its own object, so no plain tile is created
            if (mapTileObject != null) {
                // Runs once the final object is chosen, so only that object has its collision
                // rectangle computed.
                mapTileObject.updateCollisionRectCache();
                return null;
            }

            // Checked only when no object property matched; the monkey is placed at the tile's
            // pixel position and no MapTile is returned.
            if (props.getProperty("monkey") != null) {

                FriendlyNPC monkey = new Monkey();
                monkey.x = map.getTileWidth() * x;
                monkey.y = map.getTileHeight() * y;
                monkey.updateCollisionRectCache();

                return null;
            }
        }
        MapTile t = new MapTile();
        t.map = map;
        t.tilesetIndex = tilesetIndex;
        t.index = index;
        t.xIndex = x;
        t.yIndex = y;
        // Defaults are solid, not climbable and the basic collision type; the properties below may
        // change them.
        t.collideable = true;
        t.climbable = false;
        GameEngine game = GameEngine.getInstance();
        t.cType = game.collision.basic;

        // These checks run in order and later ones override earlier ones: noCollide clears
        // collideable even for a climbUp tile, and noCollide-nonCharacter sets it back to true
        // with the characterOnly type while climbable stays true.
        if (props != null) {
            if (props.getProperty("climbUp") != null) {
                t.collideable = false;
                t.climbable = true;
            }

            if (props.getProperty("jumpThrough") != null) {
                t.cType = game.collision.basicJumpThrough;
            }

            if (props.getProperty("noCollide") != null) {
                t.collideable = false;
                t.cType = game.collision.noCollide;
            }

            if (props.getProperty("noCollide-nonCharacter") != null) {
                t.collideable = true;
                t.cType = game.collision.characterOnly;
            }

            if (props.getProperty("transparent") != null) {
                t.transparent = true;
            }

            String dx = props.getProperty("drawOffsetX");
            if (dx != null) {
                // Short.valueOf throws NumberFormatException for a non-numeric value or one
                // outside -32768 to 32767.
                t.drawOffsetX = Short.valueOf(dx);
            }

            String dy = props.getProperty("drawOffsetY");
            if (dy != null) {
                t.drawOffsetY = Short.valueOf(dy);
            }
        }
        return t;
    }

    /**
     * A tile with collideable false never blocks; otherwise the mover's type sType decides whether
     * it collides with this tile's cType.
     */
    public boolean isCollideable(CollisionEngine.CollisionType sType) {
        if (!collideable) {
            return false;
        } else {
            return sType.getCollidesWith(cType);
        }
    }
}
