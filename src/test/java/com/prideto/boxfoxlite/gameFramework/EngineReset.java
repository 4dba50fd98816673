package com.prideto.boxfoxlite.gameFramework;

/**
 * Robolectric keeps static fields between tests: each test starts with no engine, settings,
 * progress or game objects.
 */
public class EngineReset {
	public static void reset() {
		// A new engine is built on the next call rather than reusing the one from the previous
		// test.
		GameEngine.gameEngine = null;
		SettingsEngine.settingsEngine = null;
		StateEngine.stateEngine = null;
		GameObject.gameObjectList.clear();
		GameObject.fastGameObjectList = null;
	}

	/**
	 * Forgets the progress in memory, so the next StateEngine is read from its file.
	 */
	public static void resetProgress() {
		// Settings and game objects stay in memory; only progress is dropped.
		StateEngine.stateEngine = null;
	}
}
