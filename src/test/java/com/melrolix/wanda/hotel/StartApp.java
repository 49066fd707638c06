/*
 * Launches the app as a launcher would and follows every activity start until none is pending, so
 * the last activity built is the screen the app settles on. The stub back-end is started first so
 * the launched screens can reach it. That final screen's decor view is drawn into a bitmap and
 * written as a PNG. printTexts then walks it depth-first to list what a user would read.
 */
package com.melrolix.wanda.hotel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (surefire leaves it out; `mvn test -Dtest=StartApp` runs it): starts the
 * stub back-end, launches the app from its launcher on fresh app data under Robolectric, follows
 * the screens it opens, saves the one it reaches as target/start-screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Started before any activity is built so the first screen's requests find the back-end
		// listening; start also ends any stub process left over from before.
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		// Each pass builds the activity named by the pending intent through setup (create, start,
		// resume). It idles the main looper so posted work runs, then takes the next recorded
		// start. The loop ends when a screen starts no other; if there is no launcher intent the
		// loop never runs and screen stays null.
		while (next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		View decor = screen.getWindow().getDecorView();
		// createBitmap needs a positive width and height, so this relies on setup having laid out
		// the decor; native graphics mode makes the draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// The quality argument is ignored for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(screen.getClass().getSimpleName() + ", saved as " + png.getAbsolutePath() + ", shows:");
		printTexts(decor);
	}

	/** Prints the text of each shown TextView (its hint while it is empty), in layout order. */
	private static void printTexts(View view) {
		// isShown is false for every descendant of a hidden view as well, so returning here prunes
		// the whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An EditText is a TextView too, so an empty field prints its hint instead; a view
			// with neither text nor hint prints nothing.
			CharSequence shown = TextUtils.isEmpty(text.getText()) ? text.getHint() : text.getText();
			if (!TextUtils.isEmpty(shown)) {
				System.out.println("  " + shown);
			}
		}
		// Children are visited in index order, so the printed lines follow depth-first layout
		// order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
