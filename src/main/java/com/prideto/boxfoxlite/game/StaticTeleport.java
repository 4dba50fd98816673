/*
 * A fixed map tile registered as the receiving teleport for its linkId, colliding only under the
 * laserOnly collision type and doing nothing per frame.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.util.Properties;

public class StaticTeleport extends MapTileObject {

	public StaticTeleport(Properties p, Map map, int tileset, int index, int x, int y) {
		super(p, map, tileset, index, x, y);

		linkId = Short.valueOf(p.getProperty("linkId"));
		collideable = true;
		collisionRect = new Rect(0, 0, objectWidth, objectHeight);

		cType = GameEngine.getInstance().collision.laserOnly;

		// A later tile with the same linkId replaces this entry.
		BoxTeleport.recTeleports[linkId] = this;
		this.setMovable(false);
	}

	short linkId;

	@Override
	public void update(float d) {

	}

}
