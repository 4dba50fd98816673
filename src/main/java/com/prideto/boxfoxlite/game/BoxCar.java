/*
 * Registers each car in a static 256-slot table under its linkId property. A controller box with
 * the same id can then set its side and drive it through BoxMover. A later car with the same id
 * replaces the earlier one.
 */
package com.prideto.boxfoxlite.game;

import com.prideto.boxfoxlite.game.map.Map;

import java.util.Properties;

public class BoxCar extends BoxMover {

    public static BoxCar[] carLinks = new BoxCar[256];
    short linkId;

    public BoxCar(Properties tileData, Map map, int tileset, int index, int x, int y) {
        super(tileData, map, tileset, index, x, y);
        
        linkId = Short.valueOf(tileData.getProperty("linkId"));

        carLinks[linkId] = this;
    }

    public void update(float s) {
        super.update(s);

    }

    public void draw(float s) {
        super.draw(s);
    }
}
