/*
 * Shows a credits screen built from the app name plus fixed text, with a close button that
 * finishes the activity and so removes this screen.
 */
package com.prideto.boxfoxlite.appFramework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prideto.R;

public class CreditsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Credits");

		// requestWindowFeature has to run before setContentView, which would otherwise throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.credits);

		TextView creditsText = (TextView) findViewById(R.id.creditsText);
		creditsText.setText(getString(R.string.app_name) + "\n\nA fox, its boxes and many doors.\n\nThanks for playing!");

		Button closeButton = (Button) findViewById(R.id.creditsClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
