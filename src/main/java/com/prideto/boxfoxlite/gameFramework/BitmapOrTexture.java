/*
 * Pairs an Android bitmap with a name, an integer texture handle and a 2x2 grid whose four corners
 * setupGrid places from the bitmap's size; remove recycles the bitmap and drops the reference.
 */
package com.prideto.boxfoxlite.gameFramework;

import android.graphics.Bitmap;

public class BitmapOrTexture {
	public Bitmap bitmap;
	public String name;
	public Integer textureHandle;
	public Grid mGrid = new Grid(2,2,false);
	
	/**
	 * Reads the bitmap's width and height, so it needs a non-null bitmap and must run before
	 * remove clears it.
	 */
	public void setupGrid() {
	    mGrid.set(0, 0, 0.0f, 0.0f, 0.0f, 0.0f, 1f, null);
	    mGrid.set(1, 0, (float)this.getWidth(),  0.0f, 0.0f, 1.0f, 1f, null);
	    mGrid.set(0, 1, 0.0f, (float)this.getHeight(), 0.0f, 0.0f, 0.0f, null);
	    mGrid.set(1, 1, (float)this.getWidth(),  (float)this.getHeight(), 0.0f, 1.0f, 0.0f, null);
	}
public int getHeight() {
	return bitmap.getHeight();
}
public int getWidth() {
	return bitmap.getWidth();
}
public void remove() {
	if (bitmap!=null) {
		bitmap.recycle();
		bitmap=null;
	}
}
}
