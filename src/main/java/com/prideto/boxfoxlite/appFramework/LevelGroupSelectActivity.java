/*
 * Builds one styled button per level pack at runtime inside levelHolder. Each button carries its
 * pack path as a tag, and a tap opens LevelSelectActivity with that path in the "mode" extra.
 * Names and paths are parallel arrays matched by index.
 */
package com.prideto.boxfoxlite.appFramework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prideto.R;

/**
 * Lists the level packs: the built-in one in the assets and the folder on the SD card.
 */
public class LevelGroupSelectActivity extends Activity {
	/**
	 * Entry n here and entry n in packPaths describe the same pack; the loop walks packPaths, so
	 * both arrays must stay the same length.
	 */
	static final String[] packNames = { "Built-in levels", "Levels on SD card" };
	/**
	 * The first entry is a relative name, the second an absolute path.
	 */
	static final String[] packPaths = { "maps", "/SD/boxfoxmaps" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Level packs");

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.level_select);

		LinearLayout levelHolder = (LinearLayout) findViewById(R.id.levelHolder);

		for (int n = 0; n < packPaths.length; n++) {
			Button button = new Button(this);
			button.setText(packNames[n]);
			// The path rides on the view, so the click code reads it from the clicked button
			// instead of depending on the loop index.
			button.setTag(packPaths[n]);
			button.setBackgroundResource(R.drawable.custombutton2);
			button.setTextColor(Color.WHITE);
			button.setTypeface(Typeface.DEFAULT_BOLD);
			// Padding values are raw pixels, not dp.
			button.setPadding(0, 16, 0, 16);

			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent myIntent = new Intent(v.getContext(), LevelSelectActivity.class);
					myIntent.putExtra("mode", (String) v.getTag());
					startActivityForResult(myIntent, 0);
				}
			});

			levelHolder.addView(button);
		}
	}
}
