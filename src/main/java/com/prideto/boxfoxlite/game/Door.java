/*
 * A tile door that opens while Button's action-link timer for its link id is active. When open it
 * stops colliding and switches to its open frame. Because the timer lasts 5 units after the last
 * button press, the door stays open briefly after the button is released.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.util.Properties;

public class Door extends MapTileObject {

    boolean activeStateIsDown = false;

    /**
     * Stays 0 when there is no "door" property.
     */
    short linkId;

    public Door(Properties properties, Map map, int tilesetIndex, int index, int x, int y) {
        super(properties, map, tilesetIndex, index, x, y);

        if (properties.getProperty("door") != null) {
            linkId = Short.valueOf(properties.getProperty("door"));
        }

        // Only the presence of the property matters; any value makes the door open downward.
        activeStateIsDown = properties.getProperty("activeStateIsDown") != null;

        if (!activeStateIsDown) {
            collisionRect = new Rect(3, 0, objectWidth - 2 * 3, objectHeight);
        } else {
            collisionRect = new Rect(0, 1, objectWidth, 7);
        }

        collideable = true;
        setMovable(false);


        this.cType = GameEngine.getInstance().collision.basic;

        drawOrder = 1;

        blockPushers = true;
    }

    public boolean isVertical() {
        return !activeStateIsDown;
    }

    @Override
    public void update(float dtime) {

        drawIndex = index;
        if (Button.getActionLink(linkId)) {
            if (!activeStateIsDown) {
                drawIndex += 1;
            } else {
                // Doors that open downward move the frame index by tileset.getMaxX() instead of by
                // 1.
                drawIndex += tileset.getMaxX();
            }
            collideable = false;
        } else {
            collideable = true;
        }

    }
}
