/*
 * Places a solid, immovable tile that counts the lasers currently ending on it. While the count is
 * positive, update shows the next tileset frame. Otherwise it keeps writing 5.0 into
 * Button.actionLinkTimer at its linkId.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.util.Properties;

public class StaticLaserDetector extends MapTileObject {
	public StaticLaserDetector(Properties properties, Map map, int tilesetIndex, int index, int x, int y) {
		super(properties, map, tilesetIndex, index, x, y);

		// The map must supply a numeric "linkId"; a missing or non-numeric value makes
		// Short.valueOf throw.
		this.linkId = Short.valueOf(properties.getProperty("linkId"));

		GameEngine game = GameEngine.getInstance();
		this.cType = game.collision.basic;
		this.collideable = true;

		this.collisionRect = new Rect(0, 0, objectWidth, objectHeight);
		setMovable(false);

		// stop box moving
		this.blockPushers = true;
	}

	short linkId;

	// number of lasers currently ending on this detector
	int laserCount = 0;

	@Override
	public void update(float delta) {
		boolean lit = laserCount > 0;
		// Only Laser.update changes the count, incrementing and decrementing in pairs, so a
		// negative value means that pairing broke.
		if (laserCount < 0) {
			throw new RuntimeException("laser count is:" + laserCount);
		}

		drawIndex = index;
		if (lit) {
			drawIndex += 1;
		}
		else {
			// linkId must be a valid index into Button.actionLinkTimer.
			Button.actionLinkTimer[linkId] = 5.0f;
		}
	}
}
