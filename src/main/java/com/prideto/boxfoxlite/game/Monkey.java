/*
 * Loads the monkey sprite and a horizontally mirrored copy into statics once, and each Monkey
 * takes both references. load must run before any Monkey is built, or the constructor stores
 * nulls.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.prideto.R;
import com.prideto.boxfoxlite.gameFramework.BitmapOrTexture;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

public class Monkey extends FriendlyNPC {

	@Override
	public void remove() {
		super.remove();
	}

	static BitmapOrTexture monkeyImage = null;

	static BitmapOrTexture monkeyImageFlipped = null;

	public static void load() {
		Log.d(TAG, "Fox:load()");
		GameEngine game = GameEngine.getInstance();

		if (monkeyImage == null) {
			monkeyImage = game.graphics.loadImage(R.drawable.monkey, true);
			monkeyImage.name = "monkeyImage";
		}

		Matrix flip = new Matrix();
		// Negative x scale mirrors the bitmap left to right.
		flip.preScale(-1.0f, 1.0f);

		if (monkeyImageFlipped == null) {
			// Built from monkeyImage, which the block above guarantees is loaded.
			Bitmap flippedBitmap = Bitmap.createBitmap(monkeyImage.bitmap, 0, 0, monkeyImage.getWidth(), monkeyImage.getHeight(), flip, false);

			monkeyImageFlipped = game.graphics.loadImage(flippedBitmap);
			monkeyImageFlipped.name = "monkeyImageFlipped";
		}

		// Recreated on every load call, unlike the guarded images.
		debugPaint = new Paint();
		debugPaint.setARGB(255, 255, 0, 0);
		debugPaint.setTextSize(16.0f);
	}

	static Paint debugPaint;

	public Monkey() {
		image = monkeyImage;
		imageFlipped = monkeyImageFlipped;
	}

}
