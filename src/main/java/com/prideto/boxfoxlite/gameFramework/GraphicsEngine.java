package com.prideto.boxfoxlite.gameFramework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;

import java.io.InputStream;

/**
 * Draws on the canvas of the current frame. The 3D path is a renderer that is not rebuilt here:
 * use3d stays false and setRenderer only keeps the reference.
 */
public class GraphicsEngine {
	public boolean use3d = false;

	Context context;
	Canvas canvas;
	GLSurfaceView.Renderer renderer;

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * Without alpha the image is decoded as RGB_565, as the opaque background needs no alpha.
	 */
	public BitmapOrTexture loadImage(int resId, boolean alpha) {
		return loadImage(BitmapFactory.decodeResource(context.getResources(), resId, options(alpha)));
	}

	public BitmapOrTexture loadImage(InputStream is, boolean alpha) {
		// The stream is not closed here.
		return loadImage(BitmapFactory.decodeStream(is, null, options(alpha)));
	}

	public BitmapOrTexture loadImage(Bitmap bitmap) {
		// A failed decode yields null, which is passed on as null.
		if (bitmap == null) {
			return null;
		}
		BitmapOrTexture image = new BitmapOrTexture();
		image.bitmap = bitmap;
		return image;
	}

	BitmapFactory.Options options(boolean alpha) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Keeps the image's pixel size instead of scaling it to the screen density.
		options.inScaled = false;
		// RGB_565 takes 2 bytes a pixel, against 4 for ARGB_8888.
		options.inPreferredConfig = alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		return options;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	public void drawColor(int color) {
		canvas.drawColor(color);
	}

	public void drawText(String text, float x, float y, Paint paint) {
		canvas.drawText(text, x, y, paint);
	}

	public void drawRect(Rect rect, Paint paint) {
		canvas.drawRect(rect, paint);
	}

	public void drawImage(BitmapOrTexture image, float x, float y) {
		drawImage(image, x, y, null);
	}

	public void drawImage(BitmapOrTexture image, float x, float y, Paint paint) {
		canvas.drawBitmap(image.bitmap, x, y, paint);
	}

	public void drawImage(BitmapOrTexture image, Rect src, Rect dst, Paint paint) {
		canvas.drawBitmap(image.bitmap, src, dst, paint);
	}

	/**
	 * The frame's canvas is posted by GameEngine; nothing is held past the frame.
	 */
	public void endFrame() {
		// Draw calls work only between setCanvas and endFrame; after this they throw on the null
		// canvas.
		canvas = null;
	}
}
