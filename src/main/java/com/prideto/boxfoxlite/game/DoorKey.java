/*
 * A block that disappears, with an effect, when opened, and passes the opening on to every live
 * DoorKey within 5 units around it. That spreads recursively through a touching group of keys.
 * open runs at once through triggerOpen, or from update after openDelay passes while opening is
 * set.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.EffectEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.PhysicalObject;

import java.util.ArrayList;
import java.util.Properties;

public class DoorKey extends MapTileObject {
    float openDelay;
    boolean opening;

    boolean main;

    public DoorKey(Properties properties, Map map, int tilesetIndex, int index, int x, int y) {
        super(properties, map, tilesetIndex, index, x, y);

        collisionRect = new Rect(0, 0, objectWidth, objectHeight);
        collideable = true;
        this.cType = GameEngine.getInstance().collision.basic;

        main = (properties.getProperty("door-keymain") != null);

        blockPushers = true;
    }

    public void triggerOpen() {
        open();
    }

    public void open() {
        GameEngine level = GameEngine.getInstance();
        level.effects.emitEffect(x + halfObjectWidth, y + halfObjectHeight, EffectEngine.EffectType.keyDoorOpen);

        // Marked not live before searching neighbours, so the recursion cannot reopen this key and
        // ends once every key in the group is used up. A chain of n touching keys nests n calls
        // deep.
        live = false;

        ArrayList<PhysicalObject> nearbyObjects = level.collision.getOverlappingObjectsReuse(
                (int) x - 5,
                (int) y - 5, objectWidth + 5 * 2, objectWidth + 5 * 2,
                this, level.collision.all);

        //copy, as nested opens reuse the same overlap list
        ArrayList<PhysicalObject> objectsNear = new ArrayList<PhysicalObject>(nearbyObjects);
        for (PhysicalObject object : objectsNear) {
            if (object instanceof DoorKey) {
                DoorKey key = (DoorKey) object;
                if (key.live) {
                    key.triggerOpen();
                }
            }
        }
    }

    @Override
    public void update(float dtime) {
        if (opening) {
            // openDelay counts down by elapsed time and opens the key once it drops below zero.
            openDelay -= dtime;
            if (openDelay < 0) {
                open();
            }
        }
    }
}
