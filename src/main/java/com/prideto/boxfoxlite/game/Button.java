/*
 * A floor switch that, while something stands on it, keeps a shared per-link timer topped up at 5,
 * so any door with the same link id reads as open. The 256 timers are static and shared by every
 * button. updateActionLink counts them down by elapsed time and clearActionLinks zeroes them. A
 * link therefore stays active until 5 time units after its last refresh.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.AudioEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.util.Properties;

public class Button extends MapTileObject {
    boolean state = false;

    /**
     * Indexed by linkId, so link ids must fall in 0 to 255.
     */
    static float[] actionLinkTimer = new float[256];

    float checkDelay;

    public Button(Properties properties, Map map, int tilesetIndex, int index, int x, int y) {
        super(properties, map, tilesetIndex, index, x, y);

        collideable = true;
        collisionRect = new Rect(2, objectHeight - 4, objectWidth - 4, 4);
        transparent = true;

        if (properties.getProperty("button") != null) {
            // With no "button" property the id stays 0.
            linkId = Short.valueOf(properties.getProperty("button"));
        }

        drawOrder = -2;
        setMovable(false);

        this.cType = GameEngine.getInstance().collision.basic;

        // A random start between 0 and 20 spreads the collision checks of different buttons across
        // different frames.
        checkDelay = (float) (Math.random() * 20);
    }

    public static void updateActionLink(float dtime) {
        for (int n = 0; n < actionLinkTimer.length; n++) {
            if (actionLinkTimer[n] > 0) {
                actionLinkTimer[n] -= dtime;
            }
        }
    }

    public static void clearActionLinks() {
        for (int n = 0; n < actionLinkTimer.length; n++) {
            actionLinkTimer[n] = 0;
        }
    }

    public static boolean getActionLink(int id) {
        if (actionLinkTimer[id] > 0) {
            return true;
        } else {
            return false;
        }
    }

    short linkId;

    @Override
    public void update(float dtime) {

        GameEngine level = GameEngine.getInstance();

        checkDelay += dtime;
        // The overlap test runs only after more than 5 units have built up; between checks,
        // somethingOver keeps its last result.
        if (checkDelay > 5) {
            checkDelay = 0;
            somethingOver = level.collision.collisionWithObject(
                    (int) x + halfObjectWidth - 6,
                    (int) y + objectHeight - 6, 6 * 2, 5,
                    this, level.collision.button);
        }

        drawIndex = index;

        if (somethingOver) {
            // state holds the previous press, so the sound plays once on the press edge rather
            // than on every update.
            if (!state) {
                //play sound
                level.audio.playSound(AudioEngine.buttonSound);
            }
            state = true;
            // The frame after index is used as the pressed image.
            drawIndex++;

            actionLinkTimer[linkId] = 5;
        } else {
            state = false;
        }

    }

}
