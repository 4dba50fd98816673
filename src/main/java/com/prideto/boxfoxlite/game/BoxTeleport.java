/*
 * Implements a sending teleport pad that moves movable objects standing on it, or under it when
 * facing down, to the receiving teleport stored under the same linkId in recTeleports. Each pad
 * registers itself in sendTeleports when built. A charge in delay builds while an object stays on
 * the pad and the destination is free, and drains at a quarter rate otherwise. The jump fires once
 * the charge passes 10.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.AudioEngine;
import com.prideto.boxfoxlite.gameFramework.EffectEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.PhysicalObject;

import java.util.ArrayList;
import java.util.Properties;

public class BoxTeleport extends Box {
    public static MapTileObject[] recTeleports = new MapTileObject[256];
    public static MapTileObject[] sendTeleports = new MapTileObject[256];

    float delay;
    short linkId;
    boolean facingDown = false;

    public BoxTeleport(Properties tileData, Map map, int tileset, int index, int x, int y) {
        super(tileData, map, tileset, index, x, y);
        linkId = Short.valueOf(tileData.getProperty("linkId"));

        facingDown = tileData.getProperty("facing-down") != null;

        collideable = true;
        if (!facingDown) {
            // A facing-down pad trims 5 pixels from the bottom instead of the top.
            collisionRect = new Rect(0, 5, objectWidth, objectHeight - 5);
        } else {
            collisionRect = new Rect(0, 0, objectWidth, objectHeight - 5);
        }

        this.drawOrder = 1;
        sendTeleports[linkId] = this;
    }

    public void update(float s) {
        super.update(s);
        GameEngine engine = GameEngine.getInstance();

        MapTileObject recTeleport = recTeleports[linkId];

        // Decays by 0.25 × s each update and never drops below zero.
        delay = (float) (delay - 0.25 * s);
        if (delay < 0.0F) {
            delay = 0.0F;
        }
        if (recTeleport != null) {
            // a receiving teleport exists for this link
            ArrayList<PhysicalObject> over;

            if (!facingDown) {
                // Uses a 6-pixel strip straddling the pad's top edge, inset 3 pixels on each side.
                over = engine.collision.getOverlappingObjectsReuse((int) x + 3, (int) y - 5, objectWidth - 6, 6, this, engine.collision.movable);
            } else {
                over = engine.collision.getOverlappingObjectsReuse((int) x + 3, (int) y + objectHeight - 7, objectWidth - 6, 5, this, engine.collision.movable);
            }

            for (PhysicalObject go : over) {
                if (go.isMovable() && go.ySpeed >= 0.0F) {

                    float tx = recTeleport.x;
                    float ty = recTeleport.y;

                    // make sure the destination is free
                    boolean checkCollision = engine.collision.collision((int) tx, (int) ty, objectWidth, objectHeight, null, go.cType);

                    // The free-space check uses this pad's size at the receiver's position, not
                    // the object's size, and excludes no object.
                    if (!checkCollision) {
                        delay += s;
                        // With one object and s = 1, the charge goes 1, 1.75, 2.5 and so on, so
                        // the jump happens on the 14th consecutive update (1 + 13 × 0.75 = 10.75).
                        if (delay > 10.0F) {
                            delay = 0.0F;
                            engine.audio.playSound(AudioEngine.teleport, 0.4F);
                            engine.effects.emitEffect(go.x + go.halfObjectWidth, go.y + go.halfObjectHeight, EffectEngine.EffectType.teleport);

                            go.x = tx;
                            go.y = ty;
                            // Flags the position change; for a Box, update refreshes its collision
                            // cache on this flag.
                            go.isMoving = true;

                            engine.effects.emitEffect(go.x + go.halfObjectWidth, go.y + go.halfObjectHeight, EffectEngine.EffectType.teleport);
                        }
                    }
                }
            }
        }
    }
}
