/*
 * Launches the intro screen under Robolectric and moves the main looper's clock two seconds so the
 * intro starts its next screen. It then builds that screen from the recorded intent and renders
 * the screen's window into a PNG file.
 */
package com.prideto.boxfoxlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prideto.boxfoxlite.appFramework.IntroScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app with Robolectric as its host: the launcher hands on to the next screen, which is
 * printed and saved as target/start.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Activity intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
		// Robolectric's main looper only runs delayed work when the test moves its clock, so this
		// idle lets the intro's timed hand-off happen.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		Intent next = shadowOf(intro).getNextStartedActivity();
		// The class is resolved from the intent's component, so whichever screen the intro chose
		// is built, and it gets that same intent.
		Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
		System.out.println("Screen up: " + screen.getClass().getSimpleName());

		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's size after setup; createBitmap throws if that width or
		// height is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or the stream fails to open.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}
}
