/*
 * A GameCharacter whose update only defers to the base class.
 */
package com.prideto.boxfoxlite.game;

public class NPC extends GameCharacter {

	@Override
	public void update(float delta) {
		super.update(delta);
	}
}
