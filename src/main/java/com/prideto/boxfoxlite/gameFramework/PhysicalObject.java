/*
 * Adds collision geometry and a movable flag to a positioned, drawable game object. The collision
 * rectangle is kept relative to the position and turned into world coordinates in one of two ways:
 * collidesWithRect computes them on each call, while collidesWithRectUsingCache reads a cached
 * rect that updateCollisionRectCache must refresh after every move. setMovable keeps a shared
 * static list of movable objects in step with the flag, and remove takes the object back out of
 * it.
 */
package com.prideto.boxfoxlite.gameFramework;

import android.graphics.Rect;

import java.util.ArrayList;

public abstract class PhysicalObject extends RenderedObject {
	static public ArrayList<GameObject> fastMovableList = new ArrayList<GameObject>();

	protected PhysicalObject() {
	}

	public float xSpeed = 0f;
	public float ySpeed = 0f;
	public boolean isMoving = true;

	public int objectWidth;
	public int objectHeight;

	public int halfObjectWidth;
	public int halfObjectHeight;

	public boolean collideable;

	public CollisionEngine.CollisionType cType;

	public int collisionId;

	// left/top are offsets from the object's position, right/bottom hold the width and height
	public Rect collisionRect;

	public Rect globalCollisionRectCache = new Rect();

	public void updateCollisionRectCache() {
		if (collisionRect != null) {
			// The cast truncates x and y before the offsets are added. For example, x=10.7, y=5
			// with left=2, top=3, right=8, bottom=4 gives (12, 8, 20, 12).
			globalCollisionRectCache.set((int) x + collisionRect.left, (int) y + collisionRect.top, (int) x + collisionRect.left + collisionRect.right, (int) y
					+ collisionRect.top + collisionRect.bottom);
		}
	}

	boolean movable = false;

	public boolean isMovable() {
		return movable;
	}

	public void setMovable(boolean move) {
		// Only a real change of the flag touches the list, so repeated calls never add duplicate
		// entries.
		if (!movable && move) {
			fastMovableList.add(this);
		}
		if (movable && !move) {
			fastMovableList.remove(this);
		}
		movable = move;
	}

	public float topCollisionY() {
		if (collisionRect == null) {
			return this.y;
		}
		return this.y + collisionRect.top;
	}

	void applyVelocity() {
	}

	public boolean blockPushers = false;
	
	public boolean transparent = false;

	/**
	 * These scratch rects are shared by every instance and reused on each call to avoid
	 * allocating.
	 */
	final static Rect _testRect = new Rect();
	final static Rect _objectRect = new Rect();

	public boolean collidesWithRect(int otherX, int otherY, int otherWidth, int otherHeight) {
		boolean collides = false;
		if (live && collisionRect != null && collideable) {
			_testRect.set(otherX, otherY, (otherX + otherWidth), (otherY + otherHeight));

			_objectRect.set((int) x + collisionRect.left, (int) y + collisionRect.top, (int) x + collisionRect.left + collisionRect.right, (int) y
					+ collisionRect.top + collisionRect.bottom);

			// Rect.intersects needs a strict overlap, so rectangles that only share an edge do not
			// collide.
			collides = Rect.intersects(_testRect, _objectRect);
		}
		return collides;
	}

	public boolean collidesWithRectUsingCache(Rect otherRect) {

		boolean collides = false;
		if (live && collisionRect != null && collideable) {
			// The result is stale if updateCollisionRectCache was not called after the last move.
			collides = Rect.intersects(otherRect, globalCollisionRectCache);
		}
		return collides;
	}

	@Override
	public void remove() {
		// With the rect cleared, both collision tests return false from now on.
		collisionRect = null;
		if (movable) {
			fastMovableList.remove(this);
		}
		super.remove();
	}
}
