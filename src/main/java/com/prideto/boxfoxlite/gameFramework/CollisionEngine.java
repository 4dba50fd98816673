/*
 * Answers whether a rectangle, tested as a given collision type, hits map tiles or physical game
 * objects, and finds the topmost blocking y inside a rectangle. Each CollisionType has a byte id
 * and a set of ids it collides with, and the constructor wires those sets. The queries share one
 * static Rect and one reused result list, so every call overwrites what the previous call left
 * there. A query with a negative width or height is first flipped to positive size by collision
 * and getOverlappingObjectsReuse.
 */
package com.prideto.boxfoxlite.gameFramework;

import android.graphics.Rect;

import com.prideto.boxfoxlite.game.map.MapTile;

import java.util.ArrayList;
import java.util.HashMap;

public class CollisionEngine {
	
	
	/**
	 * The relation is one-way: a.getCollidesWith(b) looks only in a's map, so button collides with
	 * character while a character query ignores buttons.
	 */
	static public class CollisionType {
		public byte id;
		
		/**
		 * Keyed by the other type's id, so adding the same type twice keeps a single entry.
		 */
		HashMap<Byte,CollisionType> collidesWith = new HashMap<Byte,CollisionType>();
		
		public boolean getCollidesWith(CollisionType other) {
			// Objects with no type never count as a hit.
			if (other==null) return false;
			return collidesWith.containsKey(other.id);
		}
		
		public void addCollision(CollisionType other) {
			collidesWith.put(other.id, other);
		}
		
		/**
		 * Empties the set and resets the id to 0, which matches none of the constants below.
		 */
		public void remove() {
			collidesWith.clear();
			id=0;
		}
	}
	
	/**
	 * Ids used as map keys; the constructor adds no entries to noCollide's own set, so its queries
	 * match nothing.
	 */
	public static final byte coll_all=1;
	public static final byte coll_noCollide=2;
	
	public static final byte 	coll_basic=3;
	public static final byte 	coll_basicJumpThrough=4;
	
	public static final byte 	coll_character=10;
	public static final byte 	coll_characterHeadCheck=11;
	public static final byte 	coll_characterOnly=50;
	
	
	public static final byte 	coll_box=13;
	public static final byte 	coll_heldBox=14;
	public static final byte 	coll_movable=60;
	
	public static final byte 	coll_controlBox=15;
	
	
	public static final byte 	coll_key=21;
	public static final byte 	coll_button=35;
	
	public static final byte 	coll_laser=71;
	public static final byte 	coll_laserOnly=72;
	
	public CollisionType all;
	public CollisionType laser;
	public CollisionType laserOnly;
	public CollisionType noCollide;
	public CollisionType basic;
	public CollisionType basicJumpThrough;
	public CollisionType character;
	public CollisionType characterHeadCheck;
	public CollisionType box;
	public CollisionType heldBox;
	public CollisionType controlBox;
	public CollisionType key;
	public CollisionType button;
	public CollisionType characterOnly;
	public CollisionType movable;

	
	/**
	 * getCollisionType searches this list and creates the type on a miss, so each id maps to one
	 * shared instance.
	 */
	ArrayList<CollisionType> collisionTypeList = new ArrayList<CollisionType>();
	public CollisionType getCollisionType(byte id) {
		for (CollisionType ct : collisionTypeList) {
			if (ct.id==id) {
				return ct;
			}
		}
		CollisionType ret = new CollisionType();
		ret.id=id;
		collisionTypeList.add(ret);
		return ret;
	}
	
	//recycle rectangle for use in collision detection
	final static Rect _sourceRect = new Rect();
/**
 * Returns on the first overlapping PhysicalObject whose type sType lists, skipping skipObject.
 * Width and height are used as given here, so negative sizes must already be normalized, as
 * collision does.
 */
public boolean collisionWithObject(int x, int y, int width, int height, GameObject skipObject,CollisionType sType) {
	GameObject[] list = GameObject.fastGameObjectList;
	boolean overlaps=false;
	//OPTIMIZED: we remuse this rectangle for all the collision detection's
	_sourceRect.set(x, y, x+width, y+height);
	for (GameObject gameObject : list) {
		if (gameObject!=skipObject && gameObject instanceof PhysicalObject) {
			if (((PhysicalObject) gameObject).collidesWithRectUsingCache(_sourceRect)) {
				// The cheap rectangle test runs first; the type lookup only runs for overlapping
				// objects.
				if (((PhysicalObject) gameObject).cType!=null && sType.getCollidesWith(((PhysicalObject) gameObject).cType)) {
					overlaps = true;
					break;
				}
			}
		}
	}
	return overlaps;
}

public boolean collisionWithMap(int x, int y, int width, int height, GameObject skipObject,CollisionType sType) {
	GameEngine gameEngine = GameEngine.getInstance();
	if (gameEngine.map.collision(x, y, width,height,sType)) {
		return true;
	}
	return false;
}

/**
 * Returns the smallest y among collidable overlapping tiles (their getY) and overlapping objects
 * (topCollisionY), or null if nothing qualifies. For example, tiles at 64 and 32 and an object
 * topping at 40 give 32.
 */
public Float getHighestPoint(int x, int y, int width, int height, GameObject skipObject, CollisionType sType) {
	
	Float r = null;
	
	GameEngine gameEngine = GameEngine.getInstance();
	ArrayList<MapTile> mapTiles = gameEngine.map.getOverlappingTilesReuse(x, y, width,height);
	
	for (MapTile mapTile : mapTiles) {
		if (r!=null) {
			// Once a candidate exists, tiles not above it are skipped before the collidability
			// check.
			if (!(mapTile.getY()<r)) continue;
		}
		if (mapTile.isCollideable(sType)) {
			r = (float) mapTile.getY();
		}
	}
	
	// This call clears and refills the shared _overlappingObjects list, so a list a caller got
	// earlier changes here.
	ArrayList<PhysicalObject> objects = getOverlappingObjectsReuse(x, y, width, height, skipObject, sType);
	for (PhysicalObject gameObject : objects) {
		if (gameObject==skipObject) continue;
		if (r==null || gameObject.topCollisionY()<r) {
			r = gameObject.topCollisionY();
		}
	}
	
	return r;
}
	
	

/**
 * Reused for every call; the returned reference is cleared on the next call, so callers must copy
 * it to keep the results.
 */
ArrayList<PhysicalObject> _overlappingObjects = new ArrayList<PhysicalObject>();
public ArrayList<PhysicalObject> getOverlappingObjectsReuse(int x, int y, int width, int height, GameObject skipObject, CollisionType sType) {
	_overlappingObjects.clear();
	
	// Flips a negative size to an equal area. For example, x=100 with width=-20 becomes x=80 and
	// width=20, covering 80..100.
	if (width<0) {
		x-=Math.abs(width);
		width=Math.abs(width);
	}
	if (height<0) {
		y-=Math.abs(height);
		height=Math.abs(height);
	}
	
	GameObject[] list = GameObject.fastGameObjectList;
	//OPTIMIZED: we remuse this rectangle for all the collision detection's
	_sourceRect.set(x, y, x+width, y+height);
	for (GameObject gameObject : list) {
		if (gameObject!=skipObject && gameObject instanceof PhysicalObject) {
			if (((PhysicalObject) gameObject).collidesWithRectUsingCache(_sourceRect)) {
				if (((PhysicalObject) gameObject).cType!=null && sType.getCollidesWith(((PhysicalObject) gameObject).cType)) {
					_overlappingObjects.add((PhysicalObject) gameObject);
				}
			}
		}
	}

	return _overlappingObjects;
}

/**
 * Checks the map first and scans objects only when the map is clear, so the cheaper map test can
 * skip the object loop.
 */
public boolean collision(int x, int y, int width, int height, GameObject skipObject, CollisionType sType) {
	
	if (width<0) {
		x-=Math.abs(width);
		width=Math.abs(width);
	}
	if (height<0) {
		y-=Math.abs(height);
		height=Math.abs(height);
	}
	
	if (!collisionWithMap(x, y, width, height, skipObject, sType)) {
		return collisionWithObject(x,y,width,height,skipObject,sType);
	}
	return true;
	
	
}


	/**
	 * Creates every type before wiring them, because addCollision keys on the other type's id.
	 */
	public CollisionEngine() {
	
	all = getCollisionType(coll_all);
	laser = getCollisionType(coll_laser);
	laserOnly = getCollisionType(coll_laserOnly);
	noCollide = getCollisionType(coll_noCollide);
	
	basic = getCollisionType(coll_basic);
	basicJumpThrough = getCollisionType(coll_basicJumpThrough);
	
	character = getCollisionType(coll_character);
	characterHeadCheck = getCollisionType(coll_characterHeadCheck);
	characterOnly = getCollisionType(coll_characterOnly);
	
	box = getCollisionType(coll_box);
	heldBox = getCollisionType(coll_heldBox);
	movable = getCollisionType(coll_movable);
	
	controlBox = getCollisionType(coll_controlBox);
	
	key = getCollisionType(coll_key);
	
	button = getCollisionType(coll_button);
	
	{
		// all collides with itself and nine listed types, but not with laser, laserOnly, movable,
		// button or characterOnly.
		all.addCollision(all);
		all.addCollision(basic);
		all.addCollision(basicJumpThrough);
		
		all.addCollision(character);
		all.addCollision(characterHeadCheck);
		
		all.addCollision(box);
		all.addCollision(controlBox);
		all.addCollision(heldBox);
		all.addCollision(key);
		
	}
	
	{
		// Same as all's set, with laser in place of all and laserOnly added; only laser's set
		// includes laserOnly.
		laser.addCollision(laser);
		laser.addCollision(basic);
		laser.addCollision(basicJumpThrough);
		
		laser.addCollision(character);
		laser.addCollision(characterHeadCheck);
		
		laser.addCollision(box);
		laser.addCollision(controlBox);
		laser.addCollision(heldBox);
		laser.addCollision(key);
		
		laser.addCollision(laserOnly);
	}
	
	{
		// Like all's set, but without heldBox and with movable in place of all.
		movable.addCollision(movable);
		movable.addCollision(basic);
		movable.addCollision(basicJumpThrough);
		
		movable.addCollision(character);
		movable.addCollision(characterHeadCheck);
		
		movable.addCollision(box);
		movable.addCollision(controlBox);
		movable.addCollision(key);
	}
	

	{
		// character leaves out heldBox and characterHeadCheck but includes characterOnly, so
		// characterOnly objects block only character, characterHeadCheck and controlBox queries.
		character.addCollision(basic);
		character.addCollision(basicJumpThrough);
		
		character.addCollision(character);
		
		character.addCollision(box);
		character.addCollision(controlBox);
		
		character.addCollision(characterOnly);
	}
	
	{
		// Unlike character, this set omits basicJumpThrough, so objects of that type don't block a
		// head-check query.
		characterHeadCheck.addCollision(basic);
		characterHeadCheck.addCollision(character);
		
		characterHeadCheck.addCollision(box);
		characterHeadCheck.addCollision(controlBox);
		
		characterHeadCheck.addCollision(characterOnly);
	}
	
	
	{
	// basic, basicJumpThrough, box and key all end up with the same five types: basic,
	// basicJumpThrough, character, box and controlBox.
	basic.addCollision(basic);
	basic.addCollision(basicJumpThrough);
	
	basic.addCollision(character);
	
	basic.addCollision(box);
	basic.addCollision(controlBox);
	}
	
	
	{
	basicJumpThrough.addCollision(basic);
	basicJumpThrough.addCollision(basicJumpThrough);
	
	basicJumpThrough.addCollision(character);
	
	basicJumpThrough.addCollision(box);
	basicJumpThrough.addCollision(controlBox);
	}
	
	
	
	{
	box.addCollision(basic);
	box.addCollision(basicJumpThrough);
	
	box.addCollision(character);
	
	box.addCollision(box);
	box.addCollision(controlBox);
	}
	
	
	{
		// controlBox has box's five types plus characterOnly.
		controlBox.addCollision(basic);
		controlBox.addCollision(basicJumpThrough);
		
		controlBox.addCollision(character);
		
		controlBox.addCollision(box);
		controlBox.addCollision(controlBox);
		
		controlBox.addCollision(characterOnly);
	}
	
	{
		key.addCollision(basic);
		key.addCollision(basicJumpThrough);
		
		key.addCollision(character);
		
		key.addCollision(box);
		key.addCollision(controlBox);

	}
	
	
	
	{
	// No other type lists button, so button objects only turn up in queries made with the button
	// type.
	button.addCollision(character);
	button.addCollision(box);
	button.addCollision(controlBox);
	}
	
}

}
