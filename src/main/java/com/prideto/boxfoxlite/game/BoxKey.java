/*
 * Implements a carryable key box. Every 20 units of s it looks for a live main DoorKey within 10
 * pixels of its tile. On finding one, it opens that door key and marks itself not live. Once not
 * live, the key skips all updates, including falling.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.CollisionEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.PhysicalObject;

import java.util.ArrayList;
import java.util.Properties;

public class BoxKey extends Box {

    public CollisionEngine.CollisionType getNormalCollisionType() {
        return GameEngine.getInstance().collision.key;
    }

    public BoxKey(Properties tileData, Map map, int tileset, int index, int x, int y) {
        super(tileData, map, tileset, index, x, y);
        this.collideable = true;
        // Gives a 14-by-12 footprint near the bottom centre of the tile.
        this.collisionRect = new Rect(objectWidth / 2 - 8, objectHeight - 12, 14, 12);

        this.drawOrder = 1;
        this.transparent = true;

        // A random start spreads the scans of different keys over time.
        checkDelay = (float) (Math.random() * 20D);
    }

    public void update(float s) {
        if (!this.live) {
            return;
        }
        super.update(s);
        GameEngine engine = GameEngine.getInstance();

        checkDelay += s;
        if (checkDelay > 20.0F) {
            checkDelay = 0.0F;
        } else {
            return;
        }

        ArrayList<PhysicalObject> over = engine.collision.getOverlappingObjectsReuse((int)x - 10, (int)y - 10, objectWidth + 20, objectHeight + 20, this, engine.collision.all);

        DoorKey k = null;
        for (PhysicalObject p : over) {
            // If several door keys match, the last one in the list is opened.
            if (p instanceof DoorKey && p.live && ((DoorKey) p).main) {
                k = (DoorKey) p;
            }

        }

        if (k != null) {
            k.open();
            this.live = false;
        }
    }

    float checkDelay;
}
