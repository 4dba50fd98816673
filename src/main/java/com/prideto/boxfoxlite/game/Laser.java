/*
 * Traces a laser beam from its StaticLaser emitter once per update, as a chain of up to ten
 * straight segments stored in laserPoints. Each segment probes 400 px ahead and finds the nearest
 * non-transparent object or tile. Mirror or forceDir glass turns the beam, and a linked teleport
 * moves it. Anything else ends the chain. The beam also keeps a count on the StaticLaserDetector
 * it ends on. draw renders only the segments that update last filled, so nothing appears before
 * the first update.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.game.map.MapTile;
import com.prideto.boxfoxlite.gameFramework.CommonUtils;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.GameObject;
import com.prideto.boxfoxlite.gameFramework.PhysicalObject;
import com.prideto.boxfoxlite.gameFramework.RenderedObject;

import java.util.ArrayList;

// directions: 0 right, 1 down, 2 left, 3 up
public class Laser extends RenderedObject {
	/**
	 * Angle in degrees. It wraps within 0..180, so sin(glowTimer) in draw stays between 0 and 1.
	 */
	float glowTimer;

	/**
	 * One beam segment: its start point, its direction in the 0..3 code, and its length in pixels
	 * along that direction.
	 */
	class LaserPoint {
		public float x;

		public float y;

		public byte dir;

		public float length;
	}

	/**
	 * Caps the chain: update stops after ten segments even when the beam is still being
	 * redirected.
	 */
	static final int MAX_LASER_POINTS = 10;

	/**
	 * Entries are created once in the constructor and overwritten every update, so tracing
	 * allocates no points.
	 */
	LaserPoint[] laserPoints = new LaserPoint[MAX_LASER_POINTS];

	// only the first laserPointsActive entries of laserPoints are valid
	int laserPointsActive;

	/**
	 * Its position, size and dir fix the first segment's start, and it is skipped as a hit for
	 * that first segment.
	 */
	private final StaticLaser parent;

	/**
	 * Scratch rect returned by getLaserRect; each call overwrites it, so a result must be used
	 * before the next call.
	 */
	RectF _laserRect = new RectF();

	/**
	 * Scratch point returned by getLaserPoint, overwritten on each call like _laserRect.
	 */
	PointF _point = new PointF();

	Paint _laserPaint = new Paint();

	public Laser(StaticLaser parent) {

		this.parent = parent;

		for (int n = 0; n < MAX_LASER_POINTS; n++) {
			laserPoints[n] = new LaserPoint();
		}

		// Reads parent.x, y, size and dir, so the parent must have these set before it builds its
		// Laser.
		updateStartingPoint();

		laserPointsActive = 0;
		drawOrder = 4;

		glowTimer = 0;
	}

	/**
	 * Puts segment 0 at the middle of the emitter face it points out of. For example, a 16x16
	 * emitter at (32,48) facing down (dir 1) gives (32+8, 48+16) = (40,64). Any dir other than 0,
	 * 1 or 3 is treated as left.
	 */
	void updateStartingPoint() {
		// just setup the first laser point...
		// (all the calculation is done at real time)
		if (parent.dir == 0) {
			laserPoints[0].x = parent.x + parent.objectWidth;
			laserPoints[0].y = parent.y + (parent.objectHeight / 2);
		}
		else
		if (parent.dir == 1) {
			laserPoints[0].x = parent.x + (parent.objectWidth / 2);
			laserPoints[0].y = parent.y + parent.objectHeight;
		}
		else
		if (parent.dir == 3) {
			laserPoints[0].x = parent.x + (parent.objectWidth / 2);
			laserPoints[0].y = parent.y;
		}
		else {
			laserPoints[0].x = parent.x;
			laserPoints[0].y = parent.y + (parent.objectHeight / 2);
		}
		laserPoints[0].dir = parent.dir;
	}

	/**
	 * Returns a band 2*width thick centred on the beam. For dirs 2 and 3, left ends up greater
	 * than right (or top greater than bottom), so callers pass the rect through
	 * CommonUtils.fixRect. For a dir outside 0..3 the rect keeps its previous contents.
	 */
	public RectF getLaserRect(float startX, float startY, int dir, float length, float width) {
		if (dir == 0) {
			_laserRect.set(startX, startY - width, startX + length, startY + width);
		}
		if (dir == 1) {
			_laserRect.set(startX - width, startY, startX + width, startY + length);
		}
		if (dir == 2) {
			_laserRect.set(startX, startY - width, startX - length, startY + width);
		}
		if (dir == 3) {
			_laserRect.set(startX - width, startY, startX + width, startY - length);
		}
		return _laserRect;
	}

	/**
	 * End point of a segment of the given length. A dir outside 0..3 leaves the previous point
	 * unchanged.
	 */
	public PointF getLaserPoint(float startX, float startY, int dir, float length) {
		if (dir == 0) {
			_point.set(startX + length, startY);
		}
		if (dir == 1) {
			_point.set(startX, startY + length);
		}
		if (dir == 2) {
			_point.set(startX - length, startY);
		}
		if (dir == 3) {
			_point.set(startX, startY - length);
		}
		return _point;
	}

	/**
	 * With inv false, right becomes up, down becomes left, left becomes down, and up becomes
	 * right. With inv true, right and down swap, and left and up swap. A dir outside 0..3 throws.
	 */
	public byte mirrorDir(byte dir, boolean inv) {
		if (!inv) {
			if (dir == 0) return 3;
			if (dir == 1) return 2;
			if (dir == 2) return 1;
			if (dir == 3) return 0;
		}
		else {
			if (dir == 0) return 1;
			if (dir == 1) return 0;
			if (dir == 2) return 3;
			if (dir == 3) return 2;
		}
		throw new RuntimeException("mirrorDir didn't return with:" + dir + "," + inv);
	}

	/**
	 * Object the beam ended on in the previous update; it is used to undo that update's detector
	 * increment.
	 */
	public GameObject lastTouchingObject;

	@Override
	public void update(float delta) {
		GameEngine game = GameEngine.getInstance();

		// we are always starting in the same position

		updateStartingPoint();

		// Advances 4 degrees per unit of delta, so a full glow cycle takes 45 units.
		glowTimer += 4.0f * delta;
		if (glowTimer > 180.0f) {
			glowTimer -= 180.0f;
		}

		float x = laserPoints[0].x;
		float y = laserPoints[0].y;
		byte dir = laserPoints[0].dir;
		int laserPoint = 0;
		laserPointsActive = 0;

		// The first segment starts on the emitter's edge, so the emitter must not count as a hit.
		// Later segments skip the mirror or teleport they just left.
		GameObject ignore = parent;

		PhysicalObject blockedByObject = null;

		// Exit position chosen by a teleport; it is used instead of the segment's end point when
		// teleportModified is set.
		int overrideX = 0, overrideY = 0;

		// follow the beam segment by segment until it hits something solid
		while (true) {
			boolean teleportModified = false;
			// Counted before the length is set, because every path through this iteration sets
			// laserPoints[laserPoint].length.
			laserPointsActive++;

			byte nextDir = dir;

			// Probe length. If nothing is hit, the segment ends at 400 + 1 + 2 = 403 px (see the
			// +2 below).
			float distance = 400.0f;

			RectF laser = getLaserRect(x, y, dir, distance, 1);

			CommonUtils.fixRect(laser);

			// yes, casting to integers
			ArrayList<PhysicalObject> overlapping = game.collision.getOverlappingObjectsReuse((int) laser.left, (int) laser.top, (int) laser.width(), (int) laser.height(), this, game.collision.laser);

			// Starts past the probe length so that any hit inside the probe wins.
			float smallestDis = distance + 1.0f;
			PhysicalObject closestTouchingPhysicalObject = null;
			for (PhysicalObject o : overlapping) {
				if (o == ignore) {
					continue;
				}
				if (o.transparent) {
					// ignore transparent objects
					continue;
				}
				// Distance to the object's near face along the beam. collisionRect.right and
				// bottom are added as extents, so a beam moving left or up measures to the far
				// side of the collision box.
				float checkDistance;
				if (dir == 0) {
					checkDistance = Math.abs(o.x + o.collisionRect.left - x);
				}
				else
				if (dir == 2) {
					checkDistance = Math.abs(o.x + o.collisionRect.left + o.collisionRect.right - x);
				}
				else
				if (dir == 1) {
					checkDistance = Math.abs(o.y + o.collisionRect.top - y);
				}
				else {
					checkDistance = Math.abs(o.y + o.collisionRect.top + o.collisionRect.bottom - y);
				}

				if (checkDistance < smallestDis) {
					smallestDis = checkDistance;
					closestTouchingPhysicalObject = o;
				}
			}

			// see if it is touching a tile
			ArrayList<MapTile> tiles = game.map.getOverlappingTilesReuse((int) laser.left, (int) laser.top, (int) laser.width(), (int) laser.height());

			// Tiles compete with objects. A nearer solid tile clears the object candidate, so the
			// beam stops there with no object hit.
			for (MapTile t : tiles) {
				if (t.transparent) {
					// if it is transparent the laser passes through it
					continue;
				}
				float checkDistance;
				if (dir == 0) {
					checkDistance = Math.abs(t.getX() - x);
				}
				else
				if (dir == 2) {
					// The tile's far edge is one tile width past getX().
					checkDistance = Math.abs(t.getX() + Map.tileWidth - x);
				}
				else
				if (dir == 1) {
					checkDistance = Math.abs(t.getY() - y);
				}
				else {
					checkDistance = Math.abs(t.getY() + Map.tileHeight - y);
				}

				if (checkDistance < smallestDis) {
					smallestDis = checkDistance;
					closestTouchingPhysicalObject = null;
				}
			}

			// Only the mirror or teleport chosen below is skipped by the next segment.
			ignore = null;
			boolean found = false;
			if (closestTouchingPhysicalObject != null) {
				// Measured to the object's centre rather than its face, so turns happen
				// mid-object. For example, a beam going right from x=40 into a 16-wide mirror at
				// x=64 gets |64+8-40| = 32 and turns at x=72.
				float hitDistance;
				if ((dir != 0) && (dir != 2)) {
					hitDistance = Math.abs(closestTouchingPhysicalObject.y + closestTouchingPhysicalObject.halfObjectHeight - y);
				}
				else {
					hitDistance = Math.abs(closestTouchingPhysicalObject.x + closestTouchingPhysicalObject.halfObjectWidth - x);
				}

				// A mirror and a forceDir can both apply; forceDir is checked second, so its
				// direction wins.
				if (closestTouchingPhysicalObject instanceof BoxGlass) {
					BoxGlass b = (BoxGlass) closestTouchingPhysicalObject;
					if (b.mirror) {
						found = true;
						distance = hitDistance;
						laserPoints[laserPoint].length = distance;

						nextDir = mirrorDir(nextDir, b.inv);
						ignore = b;
					}
					if (b.forceDir != -1) {
						found = true;
						distance = hitDistance;
						laserPoints[laserPoint].length = distance;
						nextDir = b.forceDir;
						ignore = b;
					}
				}

				// laser going up into a teleport comes out of the linked sender
				if (dir == 3) {
					if (closestTouchingPhysicalObject instanceof StaticTeleport) {
						StaticTeleport t = (StaticTeleport) closestTouchingPhysicalObject;

						// A null entry means the teleport has no linked exit. found then stays
						// false and the beam stops at the teleport's face.
						MapTileObject sendingTo = BoxTeleport.sendTeleports[t.linkId];
						if (sendingTo != null) {
							found = true;
							distance = hitDistance;
							laserPoints[laserPoint].length = distance;
							teleportModified = true;

							// Keeps the beam's horizontal offset from the entry teleport. A beam
							// at x=70 entering a teleport at x=64 exits at sendingTo.x+6, 3 px
							// below the exit's top, still heading up.
							overrideX = (int) (sendingTo.x + (x - t.x));
							overrideY = (int) (sendingTo.y + 3.0f);
							nextDir = 3;
							ignore = sendingTo;
						}
					}
				}

				// laser going down into a teleport comes out of the linked receiver
				if (dir == 1) {
					if (closestTouchingPhysicalObject instanceof BoxTeleport) {
						BoxTeleport t = (BoxTeleport) closestTouchingPhysicalObject;

						MapTileObject sendingTo = BoxTeleport.recTeleports[t.linkId];
						if (sendingTo != null) {
							found = true;
							distance = hitDistance;
							// This segment is drawn 4 px short. The beam re-emerges 2 px above the
							// receiver's vertical middle, heading down.
							laserPoints[laserPoint].length = distance - 4;
							teleportModified = true;

							overrideX = (int) (sendingTo.x + (x - t.x));
							overrideY = (int) (sendingTo.y + sendingTo.halfObjectHeight - 2.0f);
							nextDir = 1;
							ignore = sendingTo;
						}
					}
				}
			}

			// Reached for a solid object or tile, for glass that is neither mirror nor forceDir,
			// for an unlinked teleport, or when nothing is within the probe.
			if (!found) {
				// hit something solid
				blockedByObject = closestTouchingPhysicalObject;

				// Extends the beam 2 px so it visibly reaches into the surface it hit.
				smallestDis += 2;
				distance = smallestDis;
				laserPoints[laserPoint].length = distance;
				break;

			}

			laserPoint++;

			// laserPointsActive already counts this segment, so all ten stored lengths are set
			// when the cap stops the loop.
			if (laserPoint >= MAX_LASER_POINTS) break;

			// here we start the next laser point
			PointF point = getLaserPoint(x, y, dir, distance);
			dir = nextDir;
			if (!teleportModified) {
				x = point.x;
				y = point.y;
			}
			else {
				x = overrideX;
				y = overrideY;
			}

			laserPoints[laserPoint].x = x;
			laserPoints[laserPoint].y = y;
			laserPoints[laserPoint].dir = dir;

		}

		// Decrementing the old target and then incrementing the new one keeps laserCount equal to
		// the number of beams ending on each detector. If the same detector stays hit, the net
		// change is zero.
		if (lastTouchingObject instanceof StaticLaserDetector) {
			StaticLaserDetector d = (StaticLaserDetector) lastTouchingObject;
			d.laserCount--;
		}

		lastTouchingObject = blockedByObject;

		if (lastTouchingObject instanceof StaticLaserDetector) {
			StaticLaserDetector d = (StaticLaserDetector) lastTouchingObject;
			d.laserCount++;
		}

	}

	@Override
	public void draw(float delta) {
		GameEngine game = GameEngine.getInstance();

		for (int n = 0; n < laserPointsActive; n++) {
			LaserPoint laserPoint = laserPoints[n];

			// Same for every segment, so the whole beam pulses together.
			float sPart = (float) Math.sin(Math.toRadians(glowTimer));

			// Alpha ranges from 40 at glowTimer 90 to 80 at 0 or 180.
			int opac = (int) (40 + (((1 - sPart) * 40)));
			// First pass: a faint 4 px glow band. The second pass draws a 2 px core at alpha 190
			// on top.
			RectF laser = getLaserRect(laserPoint.x, laserPoint.y, laserPoint.dir, laserPoint.length, 2.0f);
			// Converts world coordinates to screen coordinates using the integer viewpoint.
			laser.offset(-game.viewpointXAsInt, -game.viewpointYAsInt);
			CommonUtils.fixRect(laser);
			_laserPaint.setARGB(opac, 255, 0, 0);

			_laserPaint.setAntiAlias(true);
			game.graphics.getCanvas().drawRect(laser, _laserPaint);

			laser = getLaserRect(laserPoint.x, laserPoint.y, laserPoint.dir, laserPoint.length, 1);

			laser.offset(-game.viewpointXAsInt, -game.viewpointYAsInt);
			_laserPaint.setARGB(190, 255, 0, 0);

			CommonUtils.fixRect(laser);
			game.graphics.getCanvas().drawRect(laser, _laserPaint);
		}

	}
}
