package com.prideto.boxfoxlite.appFramework;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prideto.R;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.SettingsEngine;

public class QuickHelpActivity extends Activity {
	Integer[] helpImageIds = { 
			R.drawable.help1,
			R.drawable.help2,
			R.drawable.help3,
	};
	Bitmap bitmaps[];
	Gallery gallery;
	private ImageView imageView;
	private LinearLayout outerLayout;
	private int selectedIndex = -1;

	long ignoreClicksUntil;
	int resumeCount = 0;

	@Override
	protected void onResume() {
		super.onResume();

		resumeCount++;
		logResumeCount();
	}

	@Override
	protected void onStop() {
		// The help screen is closed whenever it is no longer visible, so returning to the app
		// never lands back on it.
		finish();
		super.onStop();
	}

	private void logResumeCount() {
		Log.d(GameEngine.TAG, "QuickHelp resumeCount:" + resumeCount);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Layout sizes are only known once the window is shown, so the first image is picked here
		// rather than in onCreate; -1 means nothing has been shown yet.
		if (selectedIndex == -1) {
			gallery.setSelection(0);
			showImage(0);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("Help");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.quick_help);

		//Clean up some ram before we try to load
		//the bitmaps
		System.gc();

		//Create list and load all bitmaps
		bitmaps = new Bitmap[helpImageIds.length];
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four, halving the memory held by all help
		// bitmaps kept loaded at once.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = BitmapFactory.decodeResource(getResources(), helpImageIds[i], options);

		}

		SettingsEngine settings = SettingsEngine.getInstance(getBaseContext());
		// The flag is saved before the views are wired, so it is stored even if later setup fails.
		settings.quickHelpActive = true;
		settings.save();

		logResumeCount();

		gallery = (Gallery) findViewById(R.id.quickhelp_gallery);

		gallery.setAdapter(new GalleryAdapter(this, this));

		imageView = (ImageView) findViewById(R.id.quickhelp_image);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		outerLayout = (LinearLayout) findViewById(R.id.quickhelp_outerlayout);

		// Clicks in the first half second after creation are meant to be ignored by the listeners
		// that read this time.
		ignoreClicksUntil = System.currentTimeMillis() + 500;

		imageView.setOnClickListener(new ImageClickListener(this));

		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
	}

	final void showImage(int position) {
		this.selectedIndex = position;

		Bitmap b = bitmaps[position];

		//A single view is reused for every image in the gallery

		//Update the image
		imageView.setImageBitmap(b);

		//Resize the view so the image fits inside the outer layout

		int outerWidth = outerLayout.getWidth();
		int outerHeight = outerLayout.getHeight();

		int newWidth = outerWidth;
		// Scale that stretches the bitmap to the full box width. Example: box 480 wide, bitmap
		// 1000x500 gives 0.48, so the scaled height is 240, which fits an 800 tall box.
		float widthScale = (float) outerWidth / (float) b.getWidth();
		int scaledHeight = (int) (widthScale * b.getHeight());

		int newHeight = outerHeight;

		//Check that the height scaled to the full width will fit
		if (scaledHeight < outerHeight) {
			//If it will fit use that
			newHeight = (int) (outerWidth * ((float) b.getHeight() / b.getWidth()));
		} else {
			//If it does not, scale to the full height instead
			newHeight = outerHeight;
			// Image is at least as tall as the box relative to width, so height is the limit.
			// Example: box 480x800, bitmap 1000x2000 gives width 480*1000/2000 = 240 at height
			// 800.
			newWidth = (int) (outerHeight * ((float) b.getWidth() / b.getHeight()));
		}

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageView.getLayoutParams();

		param.width = newWidth;
		param.height = newHeight;

		imageView.setLayoutParams(param);
	}

}
