/*
 * A gem pickup that any movable object collects by overlapping a 12-by-12 box at the tile centre.
 * On the first pickup, a gem not already owned is recorded in the level state, the state is saved,
 * and the collected count goes up. Every pickup plays an effect and a sound. Afterwards the gem
 * speeds upward until it is above y = -50, then marks itself not live, which stops its updates.
 * Gems already owned are drawn faded.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Paint;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.AudioEngine;
import com.prideto.boxfoxlite.gameFramework.EffectEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.util.Comparator;
import java.util.Properties;

public class Collectable extends MapTileObject {

    public boolean collected = false;
    public boolean alreadyGot = false;

    public int gemId = -1;

    /**
     * One shared paint with alpha 100 out of 255, used by every faded gem.
     */
    static Paint faded = new Paint();

    static {
        faded.setAlpha(100);
    }

    public Collectable(Properties properties, Map map, int tilesetIndex, int index, int x, int y) {
        super(properties, map, tilesetIndex, index, x, y);

        // Not collideable, so it never blocks anything; pickup is found by its own overlap test
        // instead.
        collideable = false;

        drawOrder = 1;

        setMovable(false);
    }

    @Override
    public void update(float dtime) {

        GameEngine level = GameEngine.getInstance();

        if (!live) {
            return;
        }

        // The check stops once collected, so the pickup effects happen only once.
        if (!collected) {
            somethingOver = level.collision.collisionWithObject(
                    (int) x + halfObjectWidth - 6,
                    (int) y + halfObjectHeight - 6, 6 * 2, 6 * 2,
                    this,
                    level.collision.movable);

            if (somethingOver) {
                collected = true;
                if (!alreadyGot) {
                    level.currentLevelState.collectGem(gemId);
                    level.state.saveToFile(level.context);

                    level.collectedGems++;

                }
                level.effects.emitEffect(x + halfObjectWidth, y + halfObjectHeight, EffectEngine.EffectType.gemCollect);
                level.audio.playSound(AudioEngine.gemGetSound, 0.5f);
            }
        }

        if (collected) {
            // ySpeed goes down by 0.2 per unit of time, so the gem speeds upward until the clamp
            // of -12 below.
            ySpeed -= 0.2 * dtime;
            if (y < -50) {
                live = false;
            }
        }

        if (alreadyGot) {
            drawPaint = faded;
        }

        //Apply movement
        if (ySpeed != 0) {
            if (ySpeed > 12) {
                ySpeed = 12;
            }
            if (ySpeed < -12) {
                ySpeed = -12;
            }
            y += ySpeed * dtime;
        }
    }

    static public class CollectableComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof Collectable && o2 instanceof Collectable) {
                Collectable c1 = (Collectable) o1;
                Collectable c2 = (Collectable) o2;

                // The x difference is cast to int, so gems less than 1 apart compare as equal; for
                // example, 10.5 and 10.0 give 0. Pairs that are not both Collectable also give 0.
                return (int) ((c1.x - c2.x));
            } else {
                return 0;
            }
        }
    }
}
