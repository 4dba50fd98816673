/*
 * Implements a control box that a player steps into to drive the car sharing its linkId. Each
 * update it drops the previous player's link, then searches a small area for an empty-handed
 * player whose inControllerDelay is zero. It sets the car's side to the sign of that player's
 * walking input, or to 0 when nobody qualifies.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.CollisionEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.PhysicalObject;

import java.util.ArrayList;
import java.util.Properties;

public class BoxController extends Box {

    Player player;

    short linkId;

    public BoxController(Properties tileData, Map map, int tileset, int index, int x, int y) {

        super(tileData, map, tileset, index, x, y);

        collideable = true;
        // Only the bottom 8-pixel strip of the tile collides.
        collisionRect = new Rect(0, objectHeight - 8, objectWidth, 8);

        linkId = Short.valueOf(tileData.getProperty("linkId"));

        this.drawOrder = 2;
    }

    public CollisionEngine.CollisionType getNormalCollisionType() {
        return GameEngine.getInstance().collision.controlBox;
    }

    public BoxCar getTargetCar() {
        return BoxCar.carLinks[linkId];
    }

    public void update(float s) {
        // Runs box physics first so the search uses this update's position.
        super.update(s);

        BoxCar boxCar = getTargetCar();

        GameEngine engine = GameEngine.getInstance();

        if (player != null) {
            // The link is cleared on every update and set again only if the player still
            // qualifies, so stepping away ends control.
            player.inController = null;
        }

        player = null;
        ArrayList<PhysicalObject> over = engine.collision.getOverlappingObjectsReuse((int)x + objectHeight / 2 - 2, (int)y + objectWidth / 2 - 2, 4, 4, this, engine.collision.all);

        for (PhysicalObject go : over) {
            if (go instanceof Player) {
                Player p = (Player) go;
                if (p.holding == null && p.inControllerDelay == 0.0F) {
                    // If several players qualify, the last one in the list wins.
                    player = p;
                    player.inController = this;
                }
            }

        }

        if (player != null) {
            boxCar.side = 0;
            if (player.characterController.getWalking() > 0) {
                boxCar.side = +1;
            } else if (player.characterController.getWalking() < 0) {
                boxCar.side = -1;
            }
        } else {
            boxCar.side = 0;
        }
    }

    public void remove() {
        player = null;
        super.remove();
    }
}
