/*
 * Models a carryable box that falls under gravity, snaps onto the highest surface beneath it, and
 * makes a thud on hard landings. Holding is a two-way link: setHeld and unsetHeld keep heldBy and
 * the character's holding field in step and swap the collision type. While that link exists,
 * update skips all physics. The box subclasses build their own behaviour on top of this update.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.AudioEngine;
import com.prideto.boxfoxlite.gameFramework.CollisionEngine;
import com.prideto.boxfoxlite.gameFramework.EffectEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.util.Properties;

public class Box extends MapTileObject implements HoldableObject {
    boolean onGround = false;
    boolean overGround = false;
    int sleepStart;
    int sleepEnd;

    boolean onGroundState = true;

    boolean aligned = true;

    GameCharacter heldBy = null;

    public Box(Properties tileData, Map map, int tileset, int index, int x, int y) {
        super(tileData, map, tileset, index, x, y);

        // The rect's fields serve as x offset, y offset, width and height, not as edges: update
        // passes right as a width and adds top to bottom to reach the lower edge.
        this.collisionRect = new Rect(0, 0, objectWidth, objectHeight);
        this.collideable = true;
        this.cType = getNormalCollisionType();
        this.setMovable(true);
    }

    public void remove() {
        // Breaks the holding link first so no character is left holding a removed box.
        unsetHeld();

        super.remove();
    }

    public CollisionEngine.CollisionType getNormalCollisionType() {
        return GameEngine.getInstance().collision.box;
    }

    public void setHeld(GameCharacter c) {
        heldBy = c;
        heldBy.holding = this;

        cType = GameEngine.getInstance().collision.heldBox;
    }

    public void unsetHeld() {
        if (heldBy != null) {
            heldBy.holding = null;
            heldBy = null;
            cType = getNormalCollisionType();
        }
    }

    public boolean canHold(GameCharacter c) {
        if (heldBy == null) {
            return true;
        }
        return false;
    }

    public void update(float s) {
        if (heldBy != null) {
            sleepStart = 0;
            return;
        }

        GameEngine engine = GameEngine.getInstance();

        // Probes a 6-pixel strip that starts 5 pixels above the rect's lower edge and is inset 2
        // pixels on each side, to test for support.
        onGround = engine.collision.collision((int)x + collisionRect.left + 2, (int)y + collisionRect.top + collisionRect.bottom -5, collisionRect.right -4, 6, this, cType);

        // landingSpeed keeps the landing speed of this frame for the impact effect below.
        float landingSpeed = 0.0F;

        // gravity while in the air
        if (!onGround) {
            // From rest at s = 1, ySpeed reaches the 6.0 cap on the 38th airborne update (0.16 ×
            // 38 = 6.08, clamped below).
            ySpeed += 0.16 * s;
            sleepStart = 0;
            onGroundState = false;
        } 

        // on the ground
        if (onGround) {
            // Counts consecutive grounded updates; it is reset whenever the box is airborne or
            // held.
            sleepStart += 1;

            landingSpeed = ySpeed;

            if (ySpeed > 0.0F) {
                ySpeed = 0.0F;
            }
            onGroundState = true;
        }

        if (ySpeed != 0.0F) {
            if (ySpeed > 6.0F) {
                ySpeed = 6.0F;
            }

            if (ySpeed < -6.0F) {
                ySpeed = -6.0F;
            }

            // The probe reaches ds + 5 pixels down from the same strip. At ySpeed 4 and s = 1 it
            // covers 9 pixels, so it catches a surface that the move would otherwise skip past.
            if (ySpeed > 0.0F) {
                float ds = ySpeed * s;
                // falling: look for the ground below
                Float highestPoint = engine.collision.getHighestPoint((int) x + collisionRect.left + 2, (int)y + collisionRect.top + collisionRect.bottom - 5, collisionRect.right -4, (int)( ds + 5), this, cType);
                if (highestPoint == null) {
                    isMoving = true;

                    y += ySpeed * s;
                } else {
                    isMoving = true;
                    // align to the highest point
                    y = highestPoint - (collisionRect.top + collisionRect.bottom);
                    // The fall speed is kept so the impact check below can see it.
                    landingSpeed = ySpeed;
                    ySpeed = 0.0F;
                }
            } else {
                // rising: stop when something is above
                boolean blockedAbove = engine.collision.collision((int) x + 2, (int) y - 2, objectWidth - 4, 6, this, cType);
                // This ceiling test uses the full object width rather than the collision rect.
                if (blockedAbove) {
                    ySpeed = 0.0F;
                } else {
                    isMoving = true;
                    y += ySpeed * s;
                }

            }
        }

        // Only landings faster than 2.0 emit the hit effect and sound.
        if (landingSpeed > 2.0F) {
            engine.effects.emitEffect(x + halfObjectWidth, y + objectHeight, EffectEngine.EffectType.hitGround);
            engine.audio.playSound(AudioEngine.boxHitSound, 0.2F);
        }

        // Subclasses that set isMoving before calling update also get their moves cached here.
        if (isMoving) {
            updateCollisionRectCache();
            isMoving = false;
        }
    }

    static Rect _src = new Rect();

    public void drawIcon(Rect dst) {
        GameEngine engine = GameEngine.getInstance();
        
        tileset.setBitmapRect(drawIndex, _src);
        engine.graphics.drawImage(tileset.tilesetBitmap, _src, dst, drawPaint);
    }
}
