/*
 * Implements a spring box that periodically launches movable objects resting on its top. It sets
 * their vertical speed to -20 and plays a sound.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.AudioEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.PhysicalObject;

import java.util.ArrayList;
import java.util.Properties;

public class BoxSpring extends Box {

    float springDelay;

    public BoxSpring(Properties tileData, Map map, int tileset, int index, int x, int y) {
        super(tileData, map, tileset, index, x, y);
        collideable = true;
        // The top 7 pixels are left out of the collision.
        collisionRect = new Rect(0, 7, objectWidth, objectHeight - 7);
        springDelay = (float) (Math.random() * 5D);
    }

    public void update(float s) {
        super.update(s);
        GameEngine engine = GameEngine.getInstance();

        springDelay -= s;
        if (springDelay <= 0.0F) {
            // Checks run every 3 units of s, and after a launch the wait becomes 10. Only objects
            // that are not already rising are launched. A launched Box that is not held is clamped
            // to -6 by its own next update.
            springDelay = 3.0F;

            ArrayList<PhysicalObject> over = engine.collision.getOverlappingObjectsReuse((int) x + 3, (int) y, objectWidth - 6, 2, this, engine.collision.movable);
            for (PhysicalObject go : over) {
                if (go.ySpeed >= 0.0F) {
                    engine.audio.playSound(AudioEngine.spring, 0.3F);
                    go.ySpeed = -20.0F;
                    springDelay = 10.0F;
                }
            }

        }
    }
}
