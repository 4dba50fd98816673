/*
 * Builds one button for each level file in the pack folder passed as the "mode" extra. Each button
 * shows a name taken from the file name plus gem progress, is tinted by its completion state from
 * StateEngine, and carries the full map path as its tag. A click starts the level through
 * startNewLevel, which sets the GameEngine map, loads it and opens InGameActivity. If a level is
 * already loaded, a dialog first offers to overwrite it or resume. If the folder cannot be listed,
 * an alert is shown and the activity finishes.
 */
package com.prideto.boxfoxlite.appFramework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prideto.R;
import com.prideto.boxfoxlite.gameFramework.GameEngine;
import com.prideto.boxfoxlite.gameFramework.StateEngine;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LevelSelectActivity extends Activity {
	
	@Override
	protected void onResume() {
		super.onResume();
		setup();
	}
	
	public void setup() {
		GameEngine game=GameEngine.getInstanceOrCreateAndLoad(getApplicationContext());
		
		// Level pack folder passed in by the caller
		String levelPackPath=null;
		{
			Bundle extras=null;
			if (getIntent()!=null) extras=getIntent().getExtras();
			if (extras!=null) levelPackPath=extras.getString("mode");
		}
		
		LinearLayout levelHolder=(LinearLayout)findViewById(R.id.levelHolder);
		// setup runs both from onCreate and from the onResume that follows it, so clearing first
		// keeps the list from doubling.
		levelHolder.removeAllViews();
		
		String mapPathPrefix=levelPackPath+"/";
		
		// A null listing is treated as a missing folder.
		String[] levels=GameEngine.listDir(levelPackPath);
		// if we can't find the level pack
		if (levels==null) {
			if ("/SD/boxfoxmaps".equalsIgnoreCase(levelPackPath)) {
				game.alert("Could not open or find the folder 'boxfoxmaps' on SD card");
			} else {
				game.alert("Could not find folder: "+levelPackPath);
			}
			
			finish();
			return;
		}
		
		for (String levelFile:levels) {
			Button button=new Button(getBaseContext());
			String name=null;

			// try l##; scheme first
			Pattern p=Pattern.compile("^l\\d*;(.+)\\.tmx");
			Matcher m=p.matcher(levelFile);
			if (m.matches()) {
				name=m.group(1);
				name=name.replace('_', ' ');
				// The captured part is never empty: "l1;.tmx" falls through to the plain-name scheme.
				name=name.substring(0, 1).toUpperCase()+name.substring(1);
			}

			// then settles for normal tmx name
			if (name==null) {
				// Fallback for plain names: "my_level.tmx" gives "My level". A file named ".tmx"
				// does not match and keeps its file name.
				p=Pattern.compile("(.+)\\.tmx");
				m=p.matcher(levelFile);
				if (m.matches()) {
					name=m.group(1);
					name=name.replace('_', ' ');
					name=name.substring(0, 1).toUpperCase()+name.substring(1);
				}
			}
			
			// if we can't find a good name, use the local level path
			if (name==null) {
				name=levelFile;
			}
			
			button.setTag(mapPathPrefix+levelFile);
			
			// The key is the same prefix-plus-file string stored in the tag, so progress is read
			// for the path the click will load.
			StateEngine.LevelState levelState=StateEngine.getInstance(getApplicationContext()).getLevelState(mapPathPrefix+levelFile);
			
			String text=name+"";
			
			int numberOfGems=levelState.getNumOfGemCollected();
			// Example: 3 of 3 gems gives true; a level with 0 gems and 0 collected also counts as
			// all gems.
			boolean gotAllGems=(numberOfGems==levelState.getMaxGems());
			// Progress is only shown once the level has been attempted, e.g. "My level (2/3
			// gems)".
			if (levelState.attempted) {
				text+=" ("+numberOfGems+"/"+levelState.getMaxGems()+" gems)";
			}
			
			button.setBackgroundResource(R.drawable.custombutton2);
			button.setTextColor(Color.WHITE);
			// The white multiplier keeps the drawable and the added colour tints it: teal-green
			// when completed with all gems, green when completed without them, red when not
			// completed.
			if (levelState.completed) {
				if (gotAllGems) {
					button.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFF00aa55));
					
				} else {
					button.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFF007700));
					
				}
			} else {
				button.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFF990000));
				
			}
			
			button.setText(text);
			
			button.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					GameEngine game=GameEngine.getInstance();
					
					String mapPath=(String)v.getTag();
					
					// The confirmation only appears when an engine exists and has a level loaded;
					// otherwise the level starts at once.
					if (game!=null&&game.levelLoaded) {
						
						AlertDialog.Builder confirm;
						
						confirm=new AlertDialog.Builder(LevelSelectActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Are you sure?").setMessage("Starting a new game will overwrite your last game");
						
						StartAnyway startAnyway=new StartAnyway(v.getContext(), mapPath);
						
						confirm.setPositiveButton("Start anyway", startAnyway);
						
						// Resuming opens InGameActivity without a "level" extra and without
						// loading a map, so play continues in the level already loaded.
						confirm.setNegativeButton("Resume last game", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent myIntent=new Intent(getApplicationContext(), InGameActivity.class);
								startActivityForResult(myIntent, 0);
							}
						});
						
						confirm.show();
					} else {
						startNewLevel(v.getContext(), mapPath);
					}
				}
			});
			
			button.setTypeface(Typeface.DEFAULT_BOLD);
			button.setPadding(0, 16, 0, 16);
			
			levelHolder.addView(button);
			
			// The button has layout params to copy only after addView; the 2-pixel margins space
			// the buttons apart.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(button.getLayoutParams());
			params.setMargins(2, 2, 2, 2);
			
			button.setLayoutParams(params);
			
		}
	}
	
	/**
	 * Holds the context and map path, since the dialog callback receives neither.
	 */
	class StartAnyway implements android.content.DialogInterface.OnClickListener {
		
		String mapPath;
		Context context;
		
		StartAnyway(Context context, String mapPath) {
			this.mapPath=mapPath;
			this.context=context;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			startNewLevel(this.context, this.mapPath);
		}
	}
	
	public void startNewLevel(Context context, String mapPath) {
		// Relies on the instance that setup created through getInstanceOrCreateAndLoad.
		GameEngine game=GameEngine.getInstance();
		
		game.currentMapPath=mapPath;
		// currentMapPath is assigned first because loadNewMap takes no path argument.
		game.loadNewMap();
		
		Intent myIntent=new Intent(context, InGameActivity.class);
		myIntent.putExtra("level", mapPath);
		startActivityForResult(myIntent, 0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("Levels");
		
		// With no title bar, the title set above is not shown as a bar; this call must precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.level_select);
		
		setup();
	}
}
