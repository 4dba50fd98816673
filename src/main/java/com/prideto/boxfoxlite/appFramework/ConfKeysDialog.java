package com.prideto.boxfoxlite.appFramework;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ConfKeysDialog extends Dialog implements DialogInterface.OnKeyListener {
	
	public ConfKeysDialog(Context context) {
		super(context);
	}
	
	/**
	 * Every branch returns false, so no key is consumed here and all keys, including menu, back
	 * and volume, pass on to default handling.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		if (keyCode==KeyEvent.KEYCODE_MENU) return false;
		if (keyCode==KeyEvent.KEYCODE_BACK) return false;
		if (keyCode==KeyEvent.KEYCODE_VOLUME_UP) return false;
		if (keyCode==KeyEvent.KEYCODE_VOLUME_DOWN) return false;
		
		return false;
	}
	
}
