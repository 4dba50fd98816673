package com.prideto.boxfoxlite.gameFramework;

/**
 * Runs the game loop: each frame passes GameEngine the elapsed time as delta in frame units
 * (1.0 for each 1/60 s) and as milliseconds.
 */
public class GameThread extends Thread {
	static final float frameMillis = 1000f / 60f;

	/**
	 * volatile so a stop set on another thread ends the loop.
	 */
	volatile boolean running = false;

	long lastFrameTime;

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * The next frame counts its time from now.
	 */
	public void resetDeltaTimer() {
		lastFrameTime = System.currentTimeMillis();
	}

	@Override
	public void run() {
		resetDeltaTimer();
		while (running) {
			long now = System.currentTimeMillis();
			int renderTime = (int) (now - lastFrameTime);
			lastFrameTime = now;

			// A 33 ms frame gives a delta of about 1.98.
			GameEngine.getInstance().updateAndDrawAll(renderTime / frameMillis, renderTime);

			// yield the rest of a 1/60 s frame
			long sleep = (long) frameMillis - (System.currentTimeMillis() - now);
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					//next frame
				}
			}
		}
	}
}
