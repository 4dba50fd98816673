/*
 * Implements a three-tile-wide box that drives itself left or right according to side, pushing
 * obstacles through StaticPusher. It cycles a three-row animation and then runs the box gravity in
 * Box.update.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;

import java.util.Properties;

public class BoxMover extends Box {

    float animationIndex = 0.0F;

    int side;

    public BoxMover(Properties tileData, Map map, int tileset, int index, int x, int y) {
        super(tileData, map, tileset, index, x, y);
        collideable = true;

        // Extends the collision 5 pixels past each side of the centre tile.
        collisionRect = new Rect(-5, 4, objectWidth + 10, objectHeight - 4);
    }

    public void update(float s) {
        int direction = side;
        if (direction != 0) {
            // The flag is cleared before the push and read afterwards to choose half speed.
            StaticPusher.pushedObject = false;
            boolean blocked = StaticPusher.pushObject(this, direction, 0, false, false);
            if (blocked) {
                direction = 0;
            }
        }

        if (direction != 0) {
            if (!StaticPusher.pushedObject) {
                x += 1.0F * direction * s;
                animationIndex += 1.0F * direction * s;
            } else {
                x += 0.5F * direction * s;
                animationIndex += 0.5F * direction * s;
            }
            this.isMoving = true;
        }

        if (animationIndex < 0.0F) {
            animationIndex += 3F;
        }

        if (animationIndex > 3F) {
            animationIndex -= 3F;
        }

        drawIndex = index;

        // animationIndex, kept in 0 to 3, picks the tileset row: above 1 adds one row and above 2
        // adds two, so 2.5 gives index + 2 × getMaxX().
        if (animationIndex > 1F) {
            drawIndex += tileset.getMaxX();
        }

        if (animationIndex > 2F) {
            drawIndex += tileset.getMaxX();
        }

        super.update(s);
    }

    public void draw(float s) {
        int rx = (int) x;
        int ry = (int) y;
        // The neighbouring frames drawIndex − 1 and drawIndex + 1 form the side tiles.
        drawTile(rx - Map.tileWidth, ry, drawIndex - 1);

        drawTile(rx, ry, drawIndex);
        drawTile(rx + Map.tileWidth, ry, drawIndex + 1);
    }
}
