/*
 * Moves a character each frame from CharacterController input. update probes the collision engine
 * around the feet, head and sides, then applies walking with run acceleration, gravity, ladder
 * climbing, jumping, landing snap and carrying of one HoldableObject. When action is pressed,
 * update calls getPossiblePickup, or getPossibleDropArea while holding. draw picks a sprite frame
 * from animationIndex, which update moves through a fixed range for each state. Rect and PointF
 * fields are reused across frames, so the PointF returned by getPossibleDropArea is overwritten by
 * the next call.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.PointF;
import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.Map;
import com.prideto.boxfoxlite.game.map.MapTile;
import com.prideto.boxfoxlite.gameFramework.AudioEngine;
import com.prideto.boxfoxlite.gameFramework.BitmapOrTexture;
import com.prideto.boxfoxlite.gameFramework.CollisionEngine;
import com.prideto.boxfoxlite.gameFramework.CommonUtils;
import com.prideto.boxfoxlite.gameFramework.EffectEngine;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.PhysicalObject;

import java.util.ArrayList;

public abstract class GameCharacter extends PhysicalObject {
	public CharacterController characterController;
	BitmapOrTexture image;
	BitmapOrTexture imageFlipped;

	/**
	 * Set to 5 on turning around and lowered by multi each frame; horizontal movement is blocked
	 * while it is positive.
	 */
	float directionChangeDelay;
	/**
	 * Grows while walking input has magnitude above 1; above 30 it adds speed and is capped at 70.
	 */
	float runTimer;

	/**
	 * While non-null, the walking input block in update is skipped.
	 */
	public BoxController inController;
	public float inControllerDelay;

	/**
	 * Remaining jump impulse: 21 when free-handed, 11 while holding, lowered by 0.6 per frame
	 * unit.
	 */
	float jumpPower;

	boolean feetOnGround;

	int direction;

	boolean overClimbable;
	/**
	 * Held at 10 while airborne and counted down after landing; a jump needs it at zero, so the
	 * character cannot jump again right after landing.
	 */
	float landingDelay;

	/**
	 * Set to 10 while action is pressed; while nonzero, the idle frames are replaced by frame 14.
	 */
	float actionAnimationDelay;
	public PhysicalObject holding;
	/**
	 * Set to 25 after a pickup or drop; getPossiblePickup and getPossibleDropArea refuse until it
	 * reaches zero.
	 */
	float pickupDelay;

	float animationMode;

	Rect _pickUpArea = new Rect();

	// reuse vars
	PointF _dropAreaReuse = new PointF();
	Rect _dst = new Rect();
	Rect _src = new Rect();

	// animation
	float animationIndex = 0;

	// Setup

	GameCharacter() {
		direction = 1;
		feetOnGround = true;
		overClimbable = false;

		GameEngine game = GameEngine.getInstance();
		cType = game.collision.character;

		setMovable(true);
	}

	@Override
	public void remove() {
		characterController = null;
		inController = null;
		image = null;
		imageFlipped = null;
		
		_pickUpArea = null;

		// The carried object is told it is no longer held before the character goes.
		if (holding != null) {
			((HoldableObject) holding).unsetHeld();
		}

		super.remove();
	}

	// Update
	@Override
	public void update(float multi) {

		characterController.update(multi);

		GameEngine game = GameEngine.getInstance();

		inControllerDelay = CommonUtils.toZero(inControllerDelay, multi);

		// con stays null in lookAroundMode, so every input branch below is skipped while gravity
		// and landing still run.
		CharacterController con = null;
		if (!game.lookAroundMode) {
			con = characterController;
		}

		float hitGroundYspeed = 0;

		// Holding down switches the feet probe to characterHeadCheck for this frame; feetType is
		// also used by the push-up check and the landing probe below.
		CollisionEngine.CollisionType feetType;
		if (con != null && con.down) {
			feetType = game.collision.characterHeadCheck;
		} else {
			feetType = cType;
		}

		// feet check
		feetOnGround = game.collision.collision((int) x + halfObjectWidth - 4, (int) y + objectHeight - 7, 8, 7, this,
				feetType);

		// An 8x4 strip starting two pixels below the top, centred horizontally, detects a ceiling.
		boolean headOverlap = game.collision.collision((int) x + halfObjectWidth - 4, (int) y + 2, 8, 4, this,
				game.collision.characterHeadCheck);

		// A 14x14 area centred under the feet; any climbable tile in it makes overClimbable true.
		ArrayList<MapTile> mapTilesOver = game.map.getOverlappingTilesReuse((int) x + halfObjectWidth - 7,
				(int) y + objectHeight - 7, 14, 14);

		overClimbable = false;

		for (MapTile t : mapTilesOver) {
			if (t.climbable) {
				overClimbable = true;
			}
		}

		if (!feetOnGround) {
			landingDelay = 10;
		} else {
			if (landingDelay > 0) {
				landingDelay -= 1 * multi;
			}
		}

		directionChangeDelay -= multi;

		float speed = 1.0f;

		// Example: runTimer 50 gives speed 1 + 20/40 = 1.5; the cap at 70 gives a top speed of
		// 2.0.
		if (runTimer > 30) {
			if (runTimer > 70) {
				runTimer = 70;
			}
			speed += (runTimer - 30) / 40;
		}

		if (inController == null) {
			if (con != null && con.walking > 0) {

				if (direction != 1) {
					directionChangeDelay = 5;
				}
				direction = 1;

				if (con.walking > 1) {
					runTimer += multi;
				}

				// A 4 px strip just inside the right edge, from y+7 down objectHeight-13 pixels,
				// so the floor and ceiling are not counted as walls.
				boolean rightOverlap = game.collision.collision((int) x + objectWidth - 2 - 4, (int) y + 7, 4,
						objectHeight - 13, this, game.collision.characterHeadCheck);

				// stop us walking into walls
				if (rightOverlap || directionChangeDelay > 0) {
					// Running into a wall or turning resets the run build-up.
					runTimer = 0;
				} else {

					isMoving = true;
					// walk
					x += speed * multi;
				}
			}

			else if (con != null && con.walking < 0) {

				if (direction != -1) {
					directionChangeDelay = 5;
				}
				direction = -1;

				if (con.walking < -1) {
					runTimer += multi;
				}

				boolean leftOverlap = game.collision.collision((int) x + 2, (int) y + 7, 4, objectHeight - 13, this,
						game.collision.characterHeadCheck);

				// stop us walking into walls
				if (leftOverlap || directionChangeDelay > 0) {
					runTimer = 0;
				} else {
					isMoving = true;
					// walk
					x -= speed * multi;
				}

			} else {
				runTimer = 0;
			}
		}

		if (!feetOnGround && !overClimbable) {
			// gravity
			ySpeed += 0.16 * multi;
		}

		// feet touching ground?
		if (feetOnGround) {
			// cancel gravity
			hitGroundYspeed = ySpeed;
			// Only downward speed is cancelled, so an upward speed on the same frame survives.
			if (ySpeed > 0) {
				ySpeed = 0;
			}
		}

		// climbable

		if (overClimbable) {

			// Ladders hold the character in place: gravity is skipped above and downward speed is
			// dropped here.
			if (ySpeed > 0) {
				// cant stand on ladder
				ySpeed = 0;
			}

			// Climb ladder
			if (con != null && con.jump) {

				if (!headOverlap) {
					isMoving = true;

					y -= 2 * multi;
				}
			}

			// climb down ladder
			if (con != null && con.down && !feetOnGround) {
				isMoving = true;

				y += 2 * multi;
			}
		}

		// head touching ground?
		if (jumpPower <= 0) {

			// check cell
			boolean groundOverCharacter = game.collision.collision((int) x + halfObjectWidth - 3,
					(int) y + halfObjectHeight + 3, 6, 6, this, feetType);

			// A 6x6 box just below the body centre finds ground the character is embedded in.
			if (groundOverCharacter) {
				boolean done = false;

				// try to get around corners

				ArrayList<PhysicalObject> objects = game.collision.getOverlappingObjectsReuse((int) x + halfObjectWidth
						- 3, (int) y + halfObjectHeight + 3, 6, 6, this, feetType);

				for (PhysicalObject object : objects) {
					if (object instanceof Door) {
						// door
						Door door = (Door) object;
						// Beside a vertical door, the character is pushed sideways away from the
						// door's centre by 2 per frame unit instead of upward.
						if (door.isVertical()) {
							float objectCenterX = door.x + door.objectWidth * 0.5f;
							float characterCenterX = x + objectWidth * 0.5f;

							// a door
							isMoving = true;

							if (characterCenterX < objectCenterX) {
								// left side of door
								// we should go left
								x += -2 * multi;
							} else {
								// right side of door
								// we should go right
								x += 2 * multi;
							}

							done = true;
						}
					}
				}

				// Otherwise the character rises 1 per frame unit until the box clears.
				if (!done) {
					isMoving = true;
					y -= 1 * multi;
					if (ySpeed > 0) {
						ySpeed = 0;
					}
				}
			}
		}

		// A head bump ends any upward motion and the remaining jump.
		if ((ySpeed < 0 || jumpPower > 0) && headOverlap) {
			if (ySpeed < 0) {
				ySpeed = 0;
			}
			jumpPower = 0;
		}

		// jump
		if (con != null && con.jump) {

			// behavior
			inControllerDelay = 30;

			// A jump starts only when standing, past landingDelay, with no ceiling and not on a
			// ladder.
			if (feetOnGround && landingDelay <= 0 && !headOverlap && !overClimbable) {

				game.effects.emitEffect(x + halfObjectWidth, y + objectHeight, EffectEngine.EffectType.playerJump);

				game.audio.playSound(AudioEngine.jump, 0.4f);

				if (holding == null) {
					jumpPower = 21;
				} else {
					jumpPower = 11;
				}
			}
		}

		// if jump power
		if (jumpPower > 0) {
			// Example at multi 1: jumpPower 21 lifts 21/20*4 = 4.2 px on the first frame, then 0.6
			// less power each frame, for about 35 frames.
			jumpPower -= 0.6 * multi;

			isMoving = true;

			y -= jumpPower / 20 * 4.0f * multi;
			// Resets gravity's build-up while jumping, and keeps ySpeed negative so the head-bump
			// test sees upward motion.
			ySpeed = -0.01f;

		} else {
			jumpPower = 0;
		}

		if (ySpeed != 0) {
			// Vertical speed is clamped to ±6 per frame unit.
			if (ySpeed > 6) {
				ySpeed = 6;
			}

			if (ySpeed < -6) {
				ySpeed = -6;
			}

			if (ySpeed > 0) {

				float dis = ySpeed * multi;

				// Scans a strip from 6 px above the feet down by this frame's fall distance; a
				// found point becomes the feet position, so fast falls cannot pass through thin
				// ground.
				Float highestPoint = game.collision.getHighestPoint((int) x + halfObjectWidth - 4, (int) y + objectHeight
						- 5 - 1, 8, (int) (5 + dis), this, feetType);

				if (highestPoint == null) {
					isMoving = true;

					y += ySpeed * multi;
				} else {
					// hard landing
					// set player to ground!
					isMoving = true;

					y = highestPoint - objectHeight;

					hitGroundYspeed = ySpeed;

					// cancel it
					ySpeed = 0;
				}

			} else {
				isMoving = true;
				y += ySpeed * multi;
			}
		}

		// Landing dust appears only for impacts faster than 4.
		if (hitGroundYspeed > 4) {
			game.effects.emitEffect(x + halfObjectWidth, y + objectHeight, EffectEngine.EffectType.playerLand);
		}

		// holding
		if (pickupDelay > 0) {
			pickupDelay -= 1 * multi;
		}

		// A carried object that is no longer live is released.
		if (holding != null && !holding.live) {
			((HoldableObject) holding).unsetHeld();
			holding = null;
		}

		if (holding != null) {
			// The carried object rides above the head, overlapping by 3 px.
			holding.x = x + 3;
			holding.y = y - holding.objectHeight + 3;
			holding.updateCollisionRectCache();

			if (con != null && con.action) {
				// drop
				PointF dropPoint = getPossibleDropArea();
				// A null drop point leaves the object held.
				if (dropPoint != null) {
					holding.x = dropPoint.x;
					holding.y = dropPoint.y;
					holding.ySpeed = 3;
					holding.updateCollisionRectCache();

					((HoldableObject) holding).unsetHeld();

					pickupDelay = 25;
				}
			}

		} else {
			// look for possible pickup
			if (con != null && con.action) {
				HoldableObject p = getPossiblePickup();
				if (p != null) {
					p.setHeld(this);
					pickupDelay = 25;

					// cancel jump
					jumpPower = 0;
				}
			}

		}

		// Counts down first, so the 10 set below holds only while action stays pressed and then
		// fades over 10 frame units.
		actionAnimationDelay = CommonUtils.toZero(actionAnimationDelay, multi);
		if (con != null && con.action) {
			actionAnimationDelay = 10;
		}

		// animation

		if (jumpPower > 10 && !overClimbable) {
			// jump
			animationIndex += 0.1 * multi;
			// Each state keeps animationIndex in its own range and wraps to its start: jump 12–13,
			// fast fall 10–11, normal fall 8–9, walk 4–7 scaled by speed, action 14, idle 0–3.
			if (animationIndex < 12) {
				animationIndex = 12;
			}
			if (animationIndex > 13.99) {
				animationIndex = 12;
			}
		} else if (!feetOnGround && jumpPower <= 0 && !overClimbable) {
			if (ySpeed > 3) {
				// jump fall
				animationIndex += 0.1 * multi;
				if (animationIndex < 10) {
					animationIndex = 10;
				}
				if (animationIndex > 11.99) {
					animationIndex = 10;
				}
			} else {
				// normal fall
				animationIndex += 0.1 * multi;
				if (animationIndex < 8) {
					animationIndex = 8;
				}
				if (animationIndex > 9.99) {
					animationIndex = 8;
				}
			}
		} else {
			if (inController == null && con != null && con.walking != 0) {
				// walk

				animationIndex += 0.1 * speed * multi;

				if (animationIndex < 4) {
					animationIndex = 4;
				}
				if (animationIndex > 7.99) {
					animationIndex = 4;
				}
			} else {
				if (actionAnimationDelay != 0) {
					// action pose
					animationIndex = 14;
				} else {
					// idle
					animationIndex += 0.05 * multi;

					if (animationIndex < 0) {
						animationIndex = 0;
					}
					if (animationIndex > 3.99) {
						animationIndex = 0;
					}
				}
			}
		}

		// The collision rect cache is refreshed only when some step above moved the character.
		if (isMoving) {
			updateCollisionRectCache();
			isMoving = false;
		}
	}

	/**
	 * Returns the spot in front of the character, snapped to a grid column, or null when nothing
	 * is held, pickupDelay is active, the character is airborne, or either test hits something.
	 */
	public PointF getPossibleDropArea() {

		if ((holding != null) && (pickupDelay <= 0) && feetOnGround) {
			GameEngine game = GameEngine.getInstance();

			float px;

			if (direction == -1) {
				px = x + 5 - holding.objectWidth;
			} else {
				// Example facing right: x 100, objectWidth 24, gridWidth 16 gives px 135, snapped
				// to 128.
				px = x + objectWidth - 5 + 16;
			}

			Map map = game.map;

			px = (int) Math.floor(px / map.gridWidth) * map.gridWidth;
			float py = (y - holding.objectHeight) + 1;

			CollisionEngine.CollisionType holdingType = ((HoldableObject) holding).getNormalCollisionType();
			boolean blocked = false;
			
			//test 1
			boolean over = game.collision.collision((int) px, (int) py + 4, holding.objectWidth, holding.objectHeight
					- 4 - 3, this, holdingType);
			// Test 1 checks the target area, trimmed 4 px at the top and 3 at the bottom.
			if (over) {
				//can't drop here
				blocked = true;
			}
			
			//test 2
			int sx1 = (int) (x + objectWidth / 2);
			int sy1 = (int) y - 7;
			int sw = (int) (px + holding.objectWidth - (x + objectWidth / 2));
			int sh = 2;

			over = game.collision.collision(sx1, sy1, sw, sh, this, holdingType);
			if (over) {
				//can't drop here
				blocked = true;
			}

			if (!blocked) {
				// The returned point is lifted 6 px above the tested spot.
				_dropAreaReuse.set(px, py - 6);
				return _dropAreaReuse;
			}

		}
		return null;

	}

	/**
	 * Scans a 10 px wide area on the facing side; among objects whose canHold accepts this
	 * character, it picks the one nearest to (x, y-20) by squared distance, keeping the first one
	 * found on a tie.
	 */
	public HoldableObject getPossiblePickup() {
		if (holding != null) {
			return null;
		}
		if (pickupDelay <= 0) {
			int pickUpWidth = 10;

			if (direction == -1) {
				_pickUpArea.set((int) x - pickUpWidth, (int) y, (int) x, (int) y + objectHeight - 2);

			} else {
				_pickUpArea.set((int) x + objectWidth, (int) y, (int) x + objectWidth + pickUpWidth, (int) y
						+ objectHeight - 2);
			}

			GameEngine game = GameEngine.getInstance();

			PhysicalObject bestO = null;
			// -1 marks that no candidate has been found yet.
			int bestDis = -1; // squared distance

			ArrayList<PhysicalObject> pickupOver = game.collision.getOverlappingObjectsReuse(_pickUpArea.left,
					_pickUpArea.top, _pickUpArea.width(), _pickUpArea.height(), this, game.collision.all);

			for (PhysicalObject o : pickupOver) {
				if (o instanceof HoldableObject) {
					HoldableObject ho = (HoldableObject) o;
					if (ho.canHold(this)) {
						int dis = (int) CommonUtils.distanceSq(x, y - 20, o.x, o.y);
						if (bestDis == -1 || (dis < bestDis)) {
							bestO = o;
							bestDis = dis;
						}
					}
				}
			}

			return (HoldableObject) bestO;
		}
		return null;

	}

	// Draw
	@Override
	public void draw(float multi) {

		GameEngine game = GameEngine.getInstance();
		int aindex = (int) animationIndex;

		// Built in world coordinates, then shifted by the viewpoint into screen space.
		_dst.set((int) x, (int) y, ((int) x + objectWidth), ((int) y + objectHeight));
		_dst.offset(-GameEngine.getInstance().viewpointXAsInt, -GameEngine.getInstance().viewpointYAsInt);

		// left
		if (direction == -1) {

			// The flipped strip is mirrored, so frames are counted from its right end: width 360,
			// objectWidth 24 and frame 2 give sx 288.
			int sx = imageFlipped.getWidth() - objectWidth * aindex - objectWidth;
			int sy = 0;
			_src.set(sx, sy, sx + objectWidth, sy + objectHeight);

			game.graphics.drawImage(imageFlipped, _src, _dst, null);

		} else {
			// right

			int sx = objectWidth * aindex;
			int sy = 0;
			_src.set(sx, sy, sx + objectWidth, sy + objectHeight);

			game.graphics.drawImage(image, _src, _dst, null);
		}
	}
}
