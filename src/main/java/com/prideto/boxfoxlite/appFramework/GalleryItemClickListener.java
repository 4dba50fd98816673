/*
 * On a gallery tap, moves the selection there and shows that image full size, unless the
 * activity's ignoreClicksUntil moment has not yet passed.
 */
package com.prideto.boxfoxlite.appFramework;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the help image picked in the gallery.
 */
public class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	QuickHelpActivity activity;

	public GalleryItemClickListener(QuickHelpActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both sides are wall-clock milliseconds; taps before that moment are dropped.
		if (System.currentTimeMillis() < activity.ignoreClicksUntil) {
			return;
		}
		activity.gallery.setSelection(position);
		activity.showImage(position);
	}
}
