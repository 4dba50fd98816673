package com.prideto.boxfoxlite.gameFramework;

import android.graphics.RectF;

public class CommonUtils {

	/**
	 * Moves value toward 0 by amount without crossing it, e.g. toZero(0.3, 0.5) gives 0.
	 */
	public static float toZero(float value, float amount) {
		return toTarget(value, 0, amount);
	}

	/**
	 * Clamps value to -max..max.
	 */
	public static float limit(float value, float max) {
		// max must not be negative: limit(-7, 5) gives -5, but a negative max always gives -max.
		return Math.max(-max, Math.min(max, value));
	}

	/**
	 * Moves value toward target by amount and stops on the target.
	 */
	public static float toTarget(float value, float target, float amount) {
		if (value < target) {
			// toTarget(8, 10, 5) gives 10, not 13.
			return Math.min(target, value + amount);
		}
		return Math.max(target, value - amount);
	}

	public static float distanceSq(float x1, float y1, float x2, float y2) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		// Left squared, so callers compare it against a squared radius and skip the square root.
		return dx * dx + dy * dy;
	}

	/**
	 * Map direction words: 0 right, 1 down, 2 left, 3 up; anything else is right.
	 */
	public static byte StringToDir(String dir) {
		// Trimmed and lowercased, so " Up " gives 3; null throws.
		String d = dir.trim().toLowerCase();
		if (d.equals("down")) return 1;
		if (d.equals("left")) return 2;
		if (d.equals("up")) return 3;
		return 0;
	}

	/**
	 * Swaps the edges so left/top come before right/bottom.
	 */
	public static void fixRect(RectF r) {
		r.sort();
	}
}
