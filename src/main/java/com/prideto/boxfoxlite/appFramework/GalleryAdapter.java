/*
 * Feeds the quick help gallery. Count and items are read straight from the activity's bitmaps
 * array, so the gallery reflects that array as it stands each time it asks. Each position gets a
 * fresh 80x60 ImageView.
 */
package com.prideto.boxfoxlite.appFramework;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * A thumbnail of each of the quick help bitmaps.
 */
public class GalleryAdapter extends BaseAdapter {
	static final int THUMB_WIDTH = 80;
	static final int THUMB_HEIGHT = 60;

	Context context;
	QuickHelpActivity activity;

	public GalleryAdapter(Context context, QuickHelpActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	public int getCount() {
		return activity.bitmaps.length;
	}

	public Object getItem(int position) {
		return activity.bitmaps[position];
	}

	/**
	 * The position doubles as the id, so an id stays tied to the same bitmap only while the array
	 * keeps its order.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is not reused, so every call builds a new view; FIT_XY stretches the bitmap to
	 * the thumbnail size without keeping its aspect ratio.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(activity.bitmaps[position]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(THUMB_WIDTH, THUMB_HEIGHT));
		return imageView;
	}
}
