/*
 * Shows a full-screen purchase screen whose buy button opens a market search for the publisher's
 * apps and whose cancel button closes the screen. The background bitmap is decoded on a worker
 * thread into the shared field background. A Handler made on the UI thread then posts a runnable
 * that puts the bitmap into the image view, since views may only be touched from the UI thread. A
 * toast reports when no app can open the market link.
 */
package com.prideto.boxfoxlite.appFramework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.prideto.R;

public class BuyNowActivity extends Activity {
	
	Bitmap background;
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			     WindowManager.LayoutParams.FLAG_FULLSCREEN,
			     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.buy_now);
		
		
		{
			
			Button buyButton=(Button)findViewById(R.id.buynow_buyButton);
			// Multiplying by white leaves each pixel as it is, and adding 0x33 to red tints the
			// button reddish.
			buyButton.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF,0xFF330000));
			
			buyButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					try {
						
						Intent myIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Studio\""));
						startActivity(myIntent);
						
					} catch (ActivityNotFoundException e) {
						
						CharSequence text="Failed to load Android Market";
						int duration=Toast.LENGTH_SHORT;
						Toast toast=Toast.makeText(getApplicationContext(), text, duration);
						toast.show();
						
					}
				}
			});
		}
		
		{
			Button cancelButton=(Button)findViewById(R.id.buynow_cancelButton);
			cancelButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		// The Handler is built in onCreate, so it is bound to the UI thread's looper and runnables
		// posted from the worker thread run there.
		final Handler mHandler =new Handler();

		// Create runnable for posting
		final Runnable updateBackground=new Runnable() {
			public void run() {
				ImageView image=(ImageView)findViewById(R.id.buynow_backgroundHolder);
				image.setImageBitmap(background);
			}
		};
		
		// Decode the background off the UI thread, then hand it back to show it
		Thread t=new Thread() {
			public void run() {
				
				// The field is written here and read by updateBackground only after the post
				// below, so the post orders the write before the read.
				background=BitmapFactory.decodeResource(getResources(), R.drawable.buynow_background, null);
				
				mHandler.post(updateBackground);
			}
		};
		t.start();
		
	}
	
}
