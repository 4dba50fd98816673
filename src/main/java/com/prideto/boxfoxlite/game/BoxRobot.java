/*
 * Implements a mover that drives right for a while after something is pressed onto its top, then
 * stops when its timer runs out. BoxMover's update runs first, so a change to side takes effect on
 * the next update.
 */
package com.prideto.boxfoxlite.game;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.CommonUtils;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.util.Properties;

public class BoxRobot extends BoxMover {

    public BoxRobot(Properties tileData, Map map, int tileset, int index, int x, int y) {
        super(tileData, map, tileset, index, x, y);
    }

    float checkDelay = (float) (Math.random() * 5D);

    float pressedTime;

    public void update(float s) {
        super.update(s);

        GameEngine engine = GameEngine.getInstance();

        checkDelay += s;
        if (checkDelay > 5.0F) {
            checkDelay = 0.0F;
            somethingOver = engine.collision.collisionWithObject((int) x + 3, (int) y, objectWidth - 6, 2, this, engine.collision.button);
        }

        if (somethingOver) {
            // Each detected press restarts the 250-unit run time.
            pressedTime = 250.0F;
        }

        pressedTime = CommonUtils.toZero(pressedTime, s);

        if (heldBy != null) {
            // While the robot is held, the timer passes through toZero a second time with five
            // times the step.
            pressedTime = CommonUtils.toZero(pressedTime, 5F * s);
        }

        if (pressedTime == 0.0F) {
            side = 0;
            drawIndex = index;
            

        } else {
            side = 1;
            // Adds a row to the frame BoxMover already picked this update, shifting the animation
            // one tileset row further.
            drawIndex += tileset.getMaxX();
        }
    }

    public void draw(float s) {
        super.draw(s);
    }
}
