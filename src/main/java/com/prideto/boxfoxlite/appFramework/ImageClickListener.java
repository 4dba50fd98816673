package com.prideto.boxfoxlite.appFramework;

import android.view.View;

/**
 * A click on the help image shows the next one, and after the last the first.
 */
public class ImageClickListener implements View.OnClickListener {
	QuickHelpActivity activity;

	public ImageClickListener(QuickHelpActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (System.currentTimeMillis() < activity.ignoreClicksUntil) {
			return;
		}
		// Wraps past the last image: with 4 bitmaps, 3 gives 0. With nothing selected the position
		// is -1, which also gives 0. There must be at least one bitmap.
		int next = (activity.gallery.getSelectedItemPosition() + 1) % activity.bitmaps.length;
		activity.gallery.setSelection(next);
		activity.showImage(next);
	}
}
