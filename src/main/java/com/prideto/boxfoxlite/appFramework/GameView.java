package com.prideto.boxfoxlite.appFramework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prideto.boxfoxlite.gameFramework.GameEngine;

/**
 * The surface the game thread draws on. Touches and size changes are handed to the engine.
 */
public class GameView extends SurfaceView {
	public InGameActivity inGameActivity;

	/**
	 * Written by the UI thread on each touch and read by the game thread.
	 */
	public MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();

	// the 3D renderer is not rebuilt, so this stays null
	public GLSurfaceView.Renderer renderer = null;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// take the keys
		setFocusable(true);
		// Also focusable in touch mode, so the view keeps focus after the screen is touched.
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public SurfaceHolder getSurfaceHolder() {
		return getHolder();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		GameEngine.getInstance().onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		currTouchPoint.set(event);
		// Returning true claims the gesture, so Android keeps sending its move and up events.
		return true;
	}
}
