/*
 * Builds a glass box from its tile properties. The forced direction is parsed by
 * CommonUtils.StringToDir and stays -1 when absent. The mirror flag comes from the property's
 * presence, and the inv property is read only for mirrors.
 */
package com.prideto.boxfoxlite.game;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.CommonUtils;

import java.util.Properties;

public class BoxGlass extends Box {
    byte forceDir = -1;

    public BoxGlass(Properties tileData, Map map, int tileset, int index, int x, int y) {
        super(tileData, map, tileset, index, x, y);

        String fd = tileData.getProperty("force-dir");
        if (fd != null) {
            forceDir = CommonUtils.StringToDir(fd);
        }

        this.mirror = tileData.getProperty("box-glass-mirror") != null;
        if (mirror) {
            this.inv = tileData.getProperty("inv") != null;
        }

        // plain glass is transparent
        if (!mirror) {
            this.transparent = true;
        }
    }

    boolean mirror, inv;
}
