/*
 * Contract for carried objects: GameCharacter checks canHold, calls setHeld and unsetHeld, and
 * tests drop spots with getNormalCollisionType.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.gameFramework.CollisionEngine;

public interface HoldableObject {
	public CollisionEngine.CollisionType getNormalCollisionType();

	public boolean canHold(GameCharacter gameCharacter);

	public void setHeld(GameCharacter gameCharacter);

	public void unsetHeld();
	
	public void drawIcon(Rect dst);
}
