package com.prideto.boxfoxlite.gameFramework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every object registers itself in gameObjectList when constructed. The list is copy-on-write,
 * so GameEngine.removeAll can call remove() while it walks the list.
 */
public abstract class GameObject {
	static List<GameObject> gameObjectList = new CopyOnWriteArrayList<GameObject>();

	/**
	 * Array snapshot of gameObjectList that GameEngine builds after a map loads.
	 */
	public static GameObject[] fastGameObjectList;

	public boolean live = true;

	protected GameObject() {
		// Every subclass instance is listed from construction on.
		gameObjectList.add(this);
	}

	public static List<GameObject> getGameObjectList() {
		return gameObjectList;
	}

	public abstract void update(float delta);

	public abstract void draw(float delta);

	public void remove() {
		// live is cleared first so code holding fastGameObjectList, which still has the object,
		// can skip it.
		live = false;
		gameObjectList.remove(this);
	}
}
