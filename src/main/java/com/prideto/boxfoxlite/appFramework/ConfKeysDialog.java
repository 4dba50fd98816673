package com.prideto.boxfoxlite.appFramework;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ConfKeysDialog extends Dialog implements DialogInterface.OnKeyListener {
	
	public ConfKeysDialog(Context context) {
		super(context);
		setOnKeyListener(this);
	}
	
	/**
	 * Takes the key picked for the action; the screen that opens the dialog overrides it.
	 */
	protected void keyPicked(int keyCode) {
	}
	
	/**
	 * Menu, back and volume keys return false and pass on to default handling; any other key
	 * pressed is picked and closes the dialog.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		if (keyCode==KeyEvent.KEYCODE_MENU) return false;
		if (keyCode==KeyEvent.KEYCODE_BACK) return false;
		if (keyCode==KeyEvent.KEYCODE_VOLUME_UP) return false;
		if (keyCode==KeyEvent.KEYCODE_VOLUME_DOWN) return false;
		
		if (event.getAction()==KeyEvent.ACTION_DOWN) {
			keyPicked(keyCode);
			dismiss();
		}
		return true;
	}
	
}
