/*
 * Turns input into movement intent: walking direction and speed, plus jump, action and down flags,
 * which characters read through the getters. Each subclass update rewrites these fields.
 * PlayerController builds them from keys, the trackball, the fixed on-screen pad and action
 * rectangles, and an optional floating joystick. NPCController builds them from a timer-driven
 * cycle. drawGUI reads the same fields to draw the floating joystick cross, fading it in on touch
 * and out on release.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Paint;
import android.graphics.Rect;

import com.prideto.boxfoxlite.gameFramework.GameEngine;

public abstract class CharacterController {
    /**
     * Sign gives direction (negative left, positive right) and size gives speed; the player uses 2
     * and NPCs use 1.
     */
    int walking = 0;

    public int getWalking() {
        return walking;
    }

    public void setWalking(int walking) {
        this.walking = walking;
    }

    boolean jump = false;

    public boolean isJump() {
        return jump;
    }

    public void setJump(boolean jump) {
        this.jump = jump;
    }

    boolean action = false;

    public boolean isAction() {
        return action;
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    boolean down = false;

    public boolean isDown() {
        return down;
    }

    /**
     * Floating joystick state: the origin is fixed where a touch begins, and the three timers hold
     * levelTime stamps, with -1 meaning unset.
     */
    boolean controlOffsetActive = false;
    int controlOffsetX;
    int controlOffsetY;
    boolean controlPressed = false;

    int controlPressActionTimer = -1;
    int controlStartTimer = -1;
    int controlLastPressedTimer = -1;

    public abstract void update(float dtime);

    Paint guiPaint = new Paint();

    /**
     * Sets guiPaint to white for an active direction and green otherwise.
     */
    public void colourPaint(Paint paint, boolean active) {
        if (active) {
            guiPaint.setARGB(255, 255, 255, 255);
        } else {
            guiPaint.setARGB(255, 0, 150, 0);
        }
    }

    public void drawGUI() {
        // Nothing is drawn until the joystick has been touched at least once.
        if (controlLastPressedTimer != -1) {
            GameEngine level = GameEngine.getInstance();

            float sizeDelta = 0;

            if (!controlPressed) {
                //fade out
                sizeDelta = 1 - ((float) (level.levelTime + 50 - controlLastPressedTimer)) / 400;
                if (sizeDelta < 0) {
                    sizeDelta = 0;
                }
            } else {
                // Over the first 200 units of a touch the size grows linearly, for example 0.5 at
                // 100 units in; at 0 units the size is 0 and drawing is skipped.
                if (controlStartTimer + 200 > level.levelTime) {
                    //fade in
                    sizeDelta = 1 - (float) (controlStartTimer + 200 - level.levelTime) / 200;
                } else {
                    //standard
                    sizeDelta = 1;
                }
            }
            if (sizeDelta <= 0) {
                return;
            }


            int x = controlOffsetX;
            int y = controlOffsetY;

            //'+'
            int offset = (int) (30 * sizeDelta);
            int lineSize = (int) (40 * sizeDelta);
            guiPaint.setStrokeWidth(2);
            //left
            colourPaint(guiPaint, walking < 0);
            level.graphics.getCanvas().drawLine(x - offset, y - lineSize, x - offset, y + lineSize, guiPaint);
            //right
            colourPaint(guiPaint, walking > 0);
            level.graphics.getCanvas().drawLine(x + offset, y - lineSize, x + offset, y + lineSize, guiPaint);
            //up
            colourPaint(guiPaint, jump);
            level.graphics.getCanvas().drawLine(x - lineSize, y - offset, x + lineSize, y - offset, guiPaint);
            //down
            colourPaint(guiPaint, down);
            level.graphics.getCanvas().drawLine(x - lineSize, y + offset, x + lineSize, y + offset, guiPaint);
        }
    }

    static class PlayerController extends CharacterController {
        Rect rightRect = new Rect();
        Rect leftRect = new Rect();
        Rect upRect = new Rect();
        Rect downRect = new Rect();

        Rect actionRect = new Rect();

        @Override
        public void update(float dtime) {
            boolean[] keyState = GameEngine.getInstance().getKeyState();
            // Flags are cleared on every update, so an input counts only while it is held.
            walking = 0;
            jump = false;
            action = false;
            down = false;

            GameEngine level = GameEngine.getInstance();

            // While the map editor is on, no input is read and all flags stay cleared.
            if (!level.map.mapEditorOn) {
                if (keyState[level.settings.keyRight] || level.trackballXSpeed > 0.2) {
                    walking = 2;
                }
                // Checked after right, so left wins when both are pressed.
                if (keyState[level.settings.keyLeft] || level.trackballXSpeed < -0.2) {
                    walking = -2;
                }
                if (level.isTouching()) {
                    for (int n = 0; n < level.getNumTouchPoints(); n++) {
                        int tx = (int) level.getTouchX(n);
                        int ty = (int) level.getTouchY(n);

                        // The rectangles are rebuilt from fixed values for every touch, relative
                        // to the on-screen pad origin.
                        rightRect.set(130, 0, 240, 180);
                        rightRect.offset(level.onscreendpadx, level.onscreendpady);
                        leftRect.set(0, 0, 70, 180);
                        leftRect.offset(level.onscreendpadx, level.onscreendpady);
                        upRect.set(0, 0, 200, 68);
                        upRect.offset(level.onscreendpadx, level.onscreendpady);
                        downRect.set(0, 140, 200, 200);
                        downRect.offset(level.onscreendpadx, level.onscreendpady);

                        actionRect.set(-10, -10, 100, 100);
                        actionRect.offset(level.onscreenActionX, level.onscreenActionY);

                        // Rectangle.contains includes the left and top edges but not the right and
                        // bottom ones. The up and down bands overlap the side columns, so a touch
                        // at pad offset (150, 30) sets both walking 2 and jump. A touch on a pad
                        // or action rectangle is marked inactive, so the floating joystick below
                        // ignores it.
                        if (level.settings.locationDpad != 0) {
                            if (rightRect.contains(tx, ty)) {
                                walking = 2;
                                level.touchActive[n] = false;
                            }
                            if (leftRect.contains(tx, ty)) {
                                walking = -2;
                                level.touchActive[n] = false;
                            }
                            if (upRect.contains(tx, ty)) {
                                jump = true;
                                level.touchActive[n] = false;
                            }
                            if (downRect.contains(tx, ty)) {
                                down = true;
                                level.touchActive[n] = false;
                            }
                        }
                        if (level.settings.locationAction != 0) {
                            if (actionRect.contains(tx, ty)) {
                                action = true;
                                level.touchActive[n] = false;
                            }
                        }
                    }
                }

                if (level.settings.offsetJoystick) {
                    if (!level.isTouching()) {
                        // A touch released within 300 units of its start, without having moved
                        // past the dead zone, counts as one action for this update only.
                        if (controlPressActionTimer != -1) {
                            if (controlPressActionTimer > level.levelTime - 300) {
                                action = true;
                            }
                            controlPressActionTimer = -1;
                        }
                        controlPressed = false;
                        if (controlOffsetActive) {
                            controlOffsetActive = false;
                        }
                    }

                    if (level.isTouching()) {
                        for (int n = 0; n < level.getNumTouchPoints(); n++) {
                            // Only touches not taken by the fixed pad steer the joystick, and the
                            // first of them in a gesture sets the origin.
                            if (level.touchActive[n]) {
                                int tx = (int) level.getTouchX(n);
                                int ty = (int) level.getTouchY(n);

                                controlPressed = true;
                                controlLastPressedTimer = level.levelTime;

                                if (!controlOffsetActive) {
                                    controlOffsetActive = true;
                                    controlStartTimer = level.levelTime;

                                    controlOffsetX = tx;
                                    controlOffsetY = ty;
                                }

                                if (controlPressActionTimer == -1) {
                                    controlPressActionTimer = level.levelTime;
                                }

                                // 30 units of dead zone on each axis: with origin (100, 200), a
                                // touch at (140, 190) gives walking 2 but no jump, because 190 is
                                // not below 170. Leaving the dead zone cancels the pending tap
                                // action.
                                if (tx < controlOffsetX - 30) {
                                    walking = -2;
                                    controlPressActionTimer = -1;
                                }

                                if (tx > controlOffsetX + 30) {
                                    walking = 2;
                                    controlPressActionTimer = -1;
                                }

                                if (ty < controlOffsetY - 30) {
                                    jump = true;
                                    controlPressActionTimer = -1;
                                }

                                if (ty > controlOffsetY + 30) {
                                    down = true;
                                    controlPressActionTimer = -1;
                                }
                            }
                        }
                    }
                }

                // Keys and trackball are applied last and can only add inputs, never clear them.
                if (keyState[level.settings.keyJump] || level.trackballYSpeed < -0.3) {
                    jump = true;
                }
                if (keyState[level.settings.keyAction] || level.trackballAction) {
                    action = true;
                }
                if (keyState[level.settings.keyDown] || level.trackballYSpeed > 0.3) {
                    down = true;
                }
            }
        }
    }

    static class NPCController extends CharacterController {

        /**
         * Starts at 30, so the first mode change comes sooner than the later 60-unit steps.
         */
        float timer = 30f;
        int mode = 0;

        @Override
        public void update(float dtime) {
            timer -= dtime;
            if (timer < 0) {
                timer = 60f;
                // Each time the timer runs out the mode goes up by one. Mode 2 walks right and
                // mode 4 walks left. Mode 5 shows as idle and wraps to 0 in the same update, so
                // after the first cycle the pattern is 120 units idle, 60 right, 60 idle, 60 left.
                mode += 1;
            }

            walking = 0;

            if (mode == 2) {
                walking = 1;
            }

            if (mode == 4) {
                walking = -1;
            }

            if (mode == 5) {
                mode = 0;
            }

        }
    }
}
