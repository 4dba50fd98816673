/*
 * Keeps each level's progress (attempted, completed, max gems and the ids of collected gems) in a
 * map keyed by level path, held by one instance that is created lazily. The first getInstance call
 * builds that instance and reads the map from a serialized file. getLevelState hands out the live
 * state objects, which callers change directly, and saveToFile writes the whole map back.
 * hasCompletedALevel is set only while loading, from the states read from the file.
 */
package com.prideto.boxfoxlite.gameFramework;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The player's progress per level, one instance kept in a file in the app's files folder.
 */
public class StateEngine {
	static final String STATE_FILE = "levelstate.dat";

	/**
	 * The one shared instance; it stays null until the first getInstance call.
	 */
	static StateEngine stateEngine = null;

	public static class LevelState implements Serializable {
		/**
		 * A fixed serial version keeps a saved file readable as long as the fields stay
		 * compatible.
		 */
		private static final long serialVersionUID = 1L;

		public boolean attempted;
		public boolean completed;
		public int maxGems;

		/**
		 * A set, so collecting the same gem again counts once: collecting ids 0, 0 and 2 gives
		 * getNumOfGemCollected 2.
		 */
		HashSet<Integer> gemsCollected = new HashSet<Integer>();

		public void collectGem(int id) {
			gemsCollected.add(id);
		}

		public boolean isGemCollected(int id) {
			return gemsCollected.contains(id);
		}

		public int getNumOfGemCollected() {
			return gemsCollected.size();
		}

		public int getMaxGems() {
			return maxGems;
		}
	}

	/**
	 * Replaced as a whole by loadFromFile; its keys are the map paths passed to getLevelState.
	 */
	HashMap<String, LevelState> levelStates = new HashMap<String, LevelState>();

	/**
	 * In this class only loadFromFile sets it, so a level completed after loading does not change
	 * it here.
	 */
	public boolean hasCompletedALevel = false;

	public synchronized static StateEngine getInstance(Context context) {
		if (stateEngine == null) {
			stateEngine = new StateEngine();
			// The load happens before the instance is returned, and getInstance is synchronized,
			// so callers never see an instance whose file has not been read yet.
			stateEngine.loadFromFile(context);
		}
		return stateEngine;
	}

	/**
	 * Each level path has one state, made empty on the first ask.
	 */
	public synchronized LevelState getLevelState(String mapPath) {
		LevelState levelState = levelStates.get(mapPath);
		if (levelState == null) {
			levelState = new LevelState();
			levelStates.put(mapPath, levelState);
		}
		return levelState;
	}

	@SuppressWarnings("unchecked")
	void loadFromFile(Context context) {
		// A missing or unreadable file goes to the catch and keeps the empty map, so a first run
		// starts with no progress.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(context.getFileStreamPath(STATE_FILE)))) {
			levelStates = (HashMap<String, LevelState>) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			Log.d(GameEngine.TAG, "No level state loaded: " + e);
			// Returning here skips the completed scan, which leaves hasCompletedALevel false.
			return;
		}
		for (LevelState levelState : levelStates.values()) {
			if (levelState.completed) {
				hasCompletedALevel = true;
			}
		}
	}

	public synchronized void saveToFile(Context context) {
		// Overwrites the file with the whole map; on failure the error is only logged and the
		// in-memory progress stays as it is.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(context.getFileStreamPath(STATE_FILE)))) {
			out.writeObject(levelStates);
		} catch (IOException e) {
			Log.e(GameEngine.TAG, "Could not save level state", e);
		}
	}
}
