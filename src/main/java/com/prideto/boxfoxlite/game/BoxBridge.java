/*
 * Implements a pressable box whose top works as a switch, paired with an Extender platform that
 * grows sideways while the switch is pressed. The box's update samples whether a button-type
 * object sits on top, sets state, picks the pressed frame, and copies its position to the
 * Extender. The Extender reads state on each of its own updates: it grows while pressed, and after
 * a hold-off it shrinks its jump-through surface. The two share only state and the copied
 * coordinates.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.AudioEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.PhysicalObject;

import java.util.Properties;

public class BoxBridge extends Box {
    public boolean state;
    Extender extender = new Extender();

    public class Extender extends PhysicalObject {
        float amount;
        float delay;

        Rect _src = new Rect();
        Rect _dst = new Rect();

        Extender() {
            GameEngine engine = GameEngine.getInstance();
            objectWidth = engine.map.getTileWidth();
            objectHeight = engine.map.getTileHeight();

            halfObjectWidth = objectWidth / 2;
            halfObjectHeight = objectHeight / 2;

            collideable = false;
            // Offset by one object width so the platform starts at the box's right edge. The width
            // field starts at zero and is set from amount on each update.
            collisionRect = new Rect(objectWidth, 10, 0, 4);

            this.drawOrder = -1;

            cType = GameEngine.getInstance().collision.basicJumpThrough;

            updateCollisionRectCache();
        }

        public void update(float s) {
            GameEngine engine = GameEngine.getInstance();

            if (BoxBridge.this.state) {
                // While pressed, the retract hold-off resets to 90. The platform grows by s per
                // update until a jump-through surface blocks the one-pixel column at its tip.
                delay = 90.0F;
                boolean checkCollision = engine.collision.collision((int) (x + objectWidth + amount), (int) y + 10, 1, 4, this, engine.collision.basicJumpThrough);
                if (!checkCollision) {
                    amount += s;
                }
            } else {
                // After release, the platform waits 90 units of s and then retracts by s per
                // update.
                if (delay > 0.0F) {
                    delay -= s;
                } else {
                    amount -= s;
                }

            }

            if (amount < 0.0F) {
                amount = 0.0F;
            }

            if (amount > 112.0F) {
                amount = 112.0F;
            }

            // A zero-length platform is not collideable, so a retracted bridge blocks nothing.
            this.collideable = (amount != 0.0F);

            this.collisionRect.right = (int) amount;
            updateCollisionRectCache();
        }

        public void draw(float s) {
            if (amount != 0.0F) {
                GameEngine engine = GameEngine.getInstance();

                float xe = x + amount;
                boolean first = true;
                // Tiles are drawn from the tip back toward x in steps of Map.tileWidth. The tip
                // uses frame index + 3 and the rest use index + 2. With amount 40 and a tile width
                // of 16, the loop draws at x+40, x+24 and x+8.
                for (; xe > x; xe -= Map.tileWidth) {
                    if (first) {
                        BoxBridge.this.tileset.setBitmapRect(BoxBridge.this.index + 3, _src);
                    } else {
                        BoxBridge.this.tileset.setBitmapRect(BoxBridge.this.index + 2, _src);
                    }
                    first = false;

                    int dx = (int) xe;
                    int dy = (int) y;
                    _dst.set(dx, dy, dx + _src.width(), dy + _src.height());

                    _dst.offset(-engine.viewpointXAsInt, -engine.viewpointYAsInt);

                    engine.graphics.drawImage(BoxBridge.this.tileset.tilesetBitmap, _src, _dst, null);
                }
            }
        }
    }

    public float checkDelay;

    public BoxBridge(Properties tileData, Map map, int tileset, int index,
            int x, int y) {
        super(tileData, map, tileset, index, x, y);
        collideable = true;
        collisionRect = new Rect(0, 4, objectWidth, objectHeight - 4);
        // A random start between 0 and 5 spreads the periodic top checks of different bridges
        // across updates.
        checkDelay = (float) (Math.random() * 5D);
        updateCollisionRectCache();
    }

    public void update(float s) {
        super.update(s);
        GameEngine engine = GameEngine.getInstance();

        checkDelay += s;
        if (checkDelay > 5.0F) {
            checkDelay = 0.0F;
            // somethingOver changes only on these checks and keeps its value in between, so a
            // press can register up to about 5 units of s late.
            somethingOver = engine.collision.collisionWithObject((int) x + 3, (int) y, objectWidth - 6, 2, this, engine.collision.button);
        }

        drawIndex = index;

        if (somethingOver) {
            if (!state) {
                // The sound plays only on the change from released to pressed.
                engine.audio.playSound(AudioEngine.buttonSound);
            }
            state = true;
            drawIndex += 1;
        } else {
            state = false;
        }

        // Keeps the extender under the box even while the box falls.
        extender.x = x;
        extender.y = y;
    }

}
