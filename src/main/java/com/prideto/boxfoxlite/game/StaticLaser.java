/*
 * Places an immovable, solid, push-blocking tile that owns one Laser. The beam's direction comes
 * from the map property "dir" and defaults to 0 (right). The tile's own update does nothing.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.CommonUtils;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

import java.util.Properties;

public class StaticLaser extends MapTileObject {

	public Laser laser;

	public byte dir;

	public StaticLaser(Properties properties, Map map, int tilesetIndex, int index, int x, int y) {
		super(properties, map, tilesetIndex, index, x, y);

		GameEngine game = GameEngine.getInstance();
		this.cType = game.collision.basic;
		this.collideable = true;

		collisionRect = new Rect(0, 0, objectWidth, objectHeight);
		setMovable(false);

		// stop box moving
		this.blockPushers = true;

		this.dir = 0;
		if (properties.getProperty("dir") != null) {
			this.dir = CommonUtils.StringToDir(properties.getProperty("dir"));
		}
		// Created last because the Laser constructor reads this tile's position, size and dir.
		laser = new Laser(this);
	}

	@Override
	public void update(float delta) {
	}

}
