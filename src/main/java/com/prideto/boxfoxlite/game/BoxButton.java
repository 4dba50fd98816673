/*
 * Implements a pressable box that shows its pressed frame while a button-type object rests on it.
 * While pressed, it keeps refreshing the shared action timer slot chosen by its box-button
 * property. The top check runs only every 5 units of s, so the pressed state holds between checks.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.AudioEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.util.Properties;

public class BoxButton extends Box {

    public boolean state;

    short linkId;

    public float checkDelay;

    public BoxButton(Properties tileData, Map map, int tileset, int index,
            int x, int y) {
        super(tileData, map, tileset, index, x, y);
        collideable = true;
        collisionRect = new Rect(0, 4, objectWidth, objectHeight - 4);
        checkDelay = (float) (Math.random() * 5D);

        String linkValue = tileData.getProperty("box-button");
        if (linkValue != null) {
            // Without the property, linkId stays 0 and the button drives slot 0. A non-numeric
            // value throws NumberFormatException.
            linkId = Short.valueOf(linkValue);
        }

    }

    public void update(float s) {
        super.update(s);
        GameEngine engine = GameEngine.getInstance();

        checkDelay += s;
        if (checkDelay > 5.0F) {
            checkDelay = 0.0F;
            somethingOver = engine.collision.collisionWithObject((int) x + 3, (int) y, objectWidth - 6, 2, this, engine.collision.button);
        }

        drawIndex = index;

        if (somethingOver) {
            if (!state) {
                engine.audio.playSound(AudioEngine.buttonSound);
            }
            state = true;
            drawIndex += 1;

            // Rewritten to 5.0 on every pressed update, so the linked slot stays set for as long
            // as the button is held down.
            Button.actionLinkTimer[linkId] = 5.0F;

        } else {
            state = false;
        }
    }
}
