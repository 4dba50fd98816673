/*
 * A wall-mounted map tile that, while its linked button action is on, extends a rod upward (dir 3)
 * or sideways, shoving movable objects ahead of it, and pulls the rod back when the action is off.
 * Each frame the tile's update reads the link state into active and copies its position onto the
 * extender. The extender's update reads that shared active flag and dir, asks pushObject whether
 * the strip ahead is clear, and resizes its collision rectangle to the current length. pushObject
 * probes a thin strip past an object's leading edge, recursively pushes movable objects found
 * there, and reports whether anything stopped the move.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.gameFramework.CommonUtils;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.PhysicalObject;

import java.util.ArrayList;
import java.util.Properties;

public class StaticPusher extends MapTileObject {

	public StaticPusher(Properties p, Map map, int tileset, int index, int x, int y) {
		super(p, map, tileset, index, x, y);

		// A missing or non-numeric linkId property makes Short.valueOf throw, so every pusher tile
		// needs one.
		linkId = Short.valueOf(p.getProperty("linkId"));
		
		
		// Only presence is checked: any value of fast speeds both directions, while fastOut speeds
		// extension alone.
		if (p.getProperty("fast") != null) {
			fastOut = true;
			fastIn = true;
		}
		if (p.getProperty("fastOut") != null) {
			fastOut = true;
		}

		cType = GameEngine.getInstance().collision.basic;

		collideable = true;
		collisionRect = new Rect(0, 0, objectWidth, objectHeight);

		this.setMovable(false);
		active = false;
		blockPushers = true;

		dir = 0;
		if (p.getProperty("dir") != null) {
			dir = CommonUtils.StringToDir(p.getProperty("dir"));
		}

		// Must run after dir is set, because the Extender constructor picks its collision shape
		// from dir.
		extender = new Extender();

	}

	public class Extender extends PhysicalObject {

		public float amount;
		public boolean extending;

		public float delay;

		Rect _src = new Rect();
		Rect _dst = new Rect();

		Extender() {
			GameEngine engine = GameEngine.getInstance();
			objectWidth = engine.map.getTileWidth();
			objectHeight = engine.map.getTileHeight();

			halfObjectWidth = objectWidth / 2;
			halfObjectHeight = objectHeight / 2;
			collideable = true;
			if (dir == 3) {
				// In this code a Rect's right and bottom hold a width and height, so this is a
				// 4-pixel-thick strip whose length update later replaces with the extension
				// amount.
				collisionRect = new Rect(6, -objectHeight, 4, objectHeight);
			} else {
				collisionRect = new Rect(objectWidth, 6, objectWidth, 4);
			}

			drawOrder = -1;

			cType = GameEngine.getInstance().collision.basic;

			blockPushers = true;

		}

		@Override
		public void update(float d) {
			float maxExtend = 96;
			float minExtend = 16;

			boolean finished = false;

			// Once started, extending stays true after the action turns off until the rod is
			// blocked or fully out, so a stroke always finishes before retracting.
			if (active) {
				extending = true;
			}

			if (extending) {
				float step;
				// With d = 1 a slow rod gains 0.4 pixels per update, so going from 16 to 96 takes
				// 200 updates; a fast one takes 40.
				if (fastOut) {
					step = d * 2f;
				} else {
					step = d * 0.4f;
				}

				if (this.amount < maxExtend) {
					boolean blocked;
					// moveCurrent is false, so the extender itself is only probed, not moved;
					// negative step probes upward.
					if (dir == 3) {
						blocked = StaticPusher.pushObject(this, -step, 0, false, true);
					} else {
						blocked = StaticPusher.pushObject(this, step, 0, false, false);
					}
					if (!blocked) {
						this.amount += step;
					} else {
						finished = true;
					}
				}
			} else {
				if (fastIn) {
					this.amount -= d * 2.7f;
				} else {
					this.amount -= d * 0.5f;
				}
			}

			if (this.amount < minExtend) {
				this.amount = minExtend;
			}

			if (this.amount >= maxExtend) {
				this.amount = maxExtend;
				finished = true;
			}

			// Reset only when the stroke has ended and the action is off; while active the rod
			// holds at full length.
			if ((finished && !active)) {
				extending = false;
			}

			collideable = true;

			if (dir == 3) {
				// Top sits amount pixels above the base with height amount, so the strip ends at
				// the base's y.
				collisionRect.top = (int) -amount;
				collisionRect.bottom = (int) (amount);
			} else {
				collisionRect.right = (int) amount;
			}

			updateCollisionRectCache();
		}

		@Override
		public void draw(float d) {
			GameEngine e = GameEngine.getInstance();

			float endPoint;
			float currentPoint;

			// Draws 16-pixel segments from the tip back toward the base, the first with the head
			// tile and the rest with the body tile; with amount 40 sideways, segments start at
			// x+40, x+24 and x+8.
			if (dir == 3) {
				endPoint = y;
				currentPoint = y - amount;
			} else {
				endPoint = x;
				currentPoint = x + amount;
			}

			boolean first = true;
			while (true) {
				if (dir == 3) {
					if (currentPoint >= endPoint) {
						break;
					}
				} else {
					if (currentPoint <= endPoint) {
						break;
					}
				}

				if (dir == 3) {
					if (first) {
						tileset.setBitmapRect(index - (tileset.getMaxX() * 3), _src);
					} else {
						tileset.setBitmapRect(index - (tileset.getMaxX() * 2), _src);
					}
				} else {
					if (first) {
						tileset.setBitmapRect(index + 3, _src);
					} else {
						tileset.setBitmapRect(index + 2, _src);
					}
				}
				first = false;

				int xDraw;
				int yDraw;
				if (dir == 3) {
					xDraw = (int) x;
					yDraw = (int) currentPoint;
					currentPoint += 16;
				} else {
					xDraw = (int) currentPoint;
					yDraw = (int) y;
					currentPoint -= 16;
				}

				_dst.set(xDraw, yDraw, _src.width() + xDraw, _src.height() + yDraw);
				// Converts world coordinates to screen coordinates.
				_dst.offset(-e.viewpointXAsInt, -e.viewpointYAsInt);

				e.graphics.drawImage(tileset.tilesetBitmap, _src, _dst, null);
			}

		}
	}

	// 3 extends vertically (upwards), anything else extends horizontally
	public byte dir;
	public boolean fastOut = false;
	public boolean fastIn = false;

	public Extender extender;

	public short linkId;

	public boolean active;

	@Override
	public void update(float d) {
		active = Button.getActionLink(linkId);

		// Shows the active frame, one tileset row up for vertical pushers or one column right
		// otherwise.
		drawIndex = index;
		if (active) {
			if (dir == 3) {
				drawIndex -= tileset.getMaxX();
			} else {
				drawIndex += 1;
			}
		}
		extender.x = x;
		extender.y = y;

	}

	/**
	 * Shared scratch rectangle; each call stops reading it before recursing, so nested calls may
	 * overwrite it.
	 */
	static Rect _rect = new Rect();

	/**
	 * Returns true when the move is blocked; with moveCurrent set, obj itself is moved by amount
	 * if nothing blocks it.
	 */
	public static boolean pushObject(PhysicalObject obj, float amount, int level, boolean moveCurrent, boolean vertical) {
		boolean blocked = false;

		if (level > 100) {
			// prevent infinite recursion..
			return blocked;
		}

		GameEngine engine = GameEngine.getInstance();

		// Probe depth is the whole-pixel step plus one, so a push of 0.4 still tests a 1-pixel
		// strip ahead and a push of 2.7 or -2.7 tests 3 pixels.
		int probeDepth = ((int) Math.abs(amount)) + 1;

		if (!vertical) {
			if (amount > 0) {
				// Strip begins at the leading edge and is inset one pixel at each side, so objects
				// merely touching above or below are not caught.
				_rect.set((int) obj.x + obj.collisionRect.left + (obj.collisionRect.right), (int) (obj.y + obj.collisionRect.top + 1), probeDepth,
						obj.collisionRect.bottom - 2);
			} else {
				_rect.set((int) obj.x + obj.collisionRect.left - probeDepth, (int) (obj.y + obj.collisionRect.top + 1), probeDepth,
						obj.collisionRect.bottom - 2);
			}
			// Probes where obj would be after the move; the cast truncates, so a 0.4 push adds no
			// offset.
			if (moveCurrent) {
				_rect.offset((int) amount, 0);
			}
		} else {
			if (amount > 0) {
				_rect.set((int) obj.x + obj.collisionRect.left, (int) (obj.y + obj.collisionRect.top + obj.collisionRect.bottom), obj.collisionRect
						.right, probeDepth);
			} else {
				_rect.set((int) obj.x + obj.collisionRect.left, (int) (obj.y + obj.collisionRect.top - probeDepth), obj.collisionRect.right,
						probeDepth);
			}
			if (moveCurrent) {
				_rect.offset(0, (int) amount);
			}
		}

		boolean mapCollision = engine.collision.collisionWithMap(_rect.left, _rect.top, _rect.right, _rect.bottom, obj, engine.collision.movable);
		if (mapCollision) {
			blocked = true;
		}

		ArrayList<PhysicalObject> overReuse = engine.collision.getOverlappingObjectsReuse(_rect.left, _rect.top, _rect.right, _rect.bottom, obj, engine.collision.all);
		// copy into array so that this list isn't modified by other push commands further down the line
		if (overReuse.size() > 0) {
			ArrayList<PhysicalObject> over= new ArrayList<>(overReuse);
			for (PhysicalObject other : over) {
				if (other.isMovable()) {
					// Static flag set whenever a push reaches a movable object; nothing here
					// clears it.
					pushedObject = true;
					boolean otherBlocked = pushObject(other, amount, level + 1, true, vertical);
					if (otherBlocked) {
						blocked = true;
					}
				}

				// An object with blockPushers stops the push even after being pushed itself.
				if(other.blockPushers) {
					blocked = true;
				}
			}
		}

		if (moveCurrent && !blocked) {
			if (!vertical) {
				obj.x += amount;
			} else {
				obj.y += amount;
			}
			// Marks the object as moving and refreshes its cached collision box, since its
			// position just changed.
			obj.isMoving = true;
			obj.updateCollisionRectCache();
		}

		return blocked;
	}

	static boolean pushedObject;
}
