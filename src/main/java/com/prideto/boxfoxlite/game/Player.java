/*
 * Loads the fox sprite and a mirrored copy once, like Monkey. Each Player gets a fixed 21x22 size,
 * a collision box, player control and those images. load must run before construction.
 */
package com.prideto.boxfoxlite.game;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.prideto.R;
import com.prideto.boxfoxlite.gameFramework.BitmapOrTexture;
import com.prideto.boxfoxlite.gameFramework.GameEngine;

public class Player extends GameCharacter {

	public static final String TAG = "BoxFox";

	@Override
	public void remove() {
		super.remove();
	}

	static BitmapOrTexture foxImage = null;

	static BitmapOrTexture foxImageFlipped = null;

	public static void load() {
		GameEngine game = GameEngine.getInstance();
		Log.d(TAG, "Fox:load()");

		if (foxImage == null) {
			foxImage = game.graphics.loadImage(R.drawable.fox, true);
			foxImage.name = "foxImage";
		}

		Matrix flip = new Matrix();
		flip.preScale(-1.0f, 1.0f);

		if (foxImageFlipped == null) {
			// The mirrored copy is derived from foxImage, so the order of the two blocks matters.
			Bitmap flippedBitmap = Bitmap.createBitmap(foxImage.bitmap, 0, 0, foxImage.getWidth(), foxImage.getHeight(), flip, false);

			foxImageFlipped = game.graphics.loadImage(flippedBitmap);
			foxImageFlipped.name = "foxImageFlipped";
		}

		debugPaint = new Paint();
		debugPaint.setARGB(255, 255, 0, 0);
		debugPaint.setTextSize(16.0f);
	}

	static Paint debugPaint;

	public Player() {
		objectWidth = 21;
		objectHeight = 22;
		halfObjectWidth = this.objectWidth / 2;
		halfObjectHeight = this.objectHeight / 2;

		// For 21x22 this is Rect(4,3,13,19). right and bottom are read as extents from left/top
		// elsewhere, not as edges.
		collisionRect = new Rect(+4, +3, objectWidth - 8, objectHeight - 3);

		collideable = true;

		// Gives this character player-driven input rather than NPC behaviour.
		characterController = new CharacterController.PlayerController();

		image = foxImage;
		imageFlipped = foxImageFlipped;
	}
}
