package com.prideto.boxfoxlite.appFramework;

import android.view.MotionEvent;

/**
 * Touch points for the game engine, read on the game thread.
 */
public class MultiTouchController {
	public static final int MAX_TOUCH_POINTS = 10;

	/**
	 * The pointers that are down in the last MotionEvent, at most MAX_TOUCH_POINTS.
	 */
	public static class PointInfo {
		private final float[] xs = new float[MAX_TOUCH_POINTS];
		private final float[] ys = new float[MAX_TOUCH_POINTS];
		private int numPoints;
		private boolean down;

		public void set(MotionEvent event) {
			int action = event.getActionMasked();
			// a pointer going up is no longer down
			int upIndex = -1;
			if (action == MotionEvent.ACTION_POINTER_UP) {
				// With two fingers down and one lifting, the event has 2 pointers and 1 point is
				// kept.
				upIndex = event.getActionIndex();
			}
			// Up or cancel ends the gesture: zero points, though the event still holds one
			// pointer.
			boolean allUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;

			int n = 0;
			if (!allUp) {
				for (int i = 0; i < event.getPointerCount() && n < MAX_TOUCH_POINTS; i++) {
					if (i != upIndex) {
						xs[n] = event.getX(i);
						ys[n] = event.getY(i);
						n++;
					}
				}
			}
			numPoints = n;
			down = n > 0;
		}

		public boolean isDown() {
			return down;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		public float[] getXs() {
			// The live array: only the first getNumTouchPoints entries are current, later ones are
			// stale.
			return xs;
		}

		public float[] getYs() {
			return ys;
		}
	}
}
