/*
 * An NPC with a fixed 21-by-22 size whose movement comes from an NPCController, so it idles, walks
 * right, idles, then walks left on a timer.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

public class FriendlyNPC extends NPC {

    public static final String TAG = "FoxPlatformer";

    public FriendlyNPC() {
        objectWidth = 21;
        objectHeight = 22;
        halfObjectWidth = objectWidth / 2;
        halfObjectHeight = objectHeight / 2;

        collisionRect = new Rect(3, 3, objectWidth - 6, objectHeight - 3);
        collideable = true;

        this.characterController = new CharacterController.NPCController();
    }


}
