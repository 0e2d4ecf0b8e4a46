package com.calvivik.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command (README), not a test: it does the host's part. It starts the stand-in server,
 * launches the launcher activity AppStart on a tablet display, lets the app's own start chain go
 * on (a new user taps through the guide) until no screen starts another, which is where the licence
 * stops a new user: no account bound, so no licence. It prints the activity showing and the text it
 * shows, and writes a PNG of the screen to 001_com/target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		// the host's part: a tablet has a device id, Robolectric's device has none
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"tablet-0001");
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), AppStart.class.getName());
		Activity shown = Screens.open(launch);
		for (Intent next = Screens.nextStarted(); next != null; next = Screens.nextStarted()) {
			if (next.getComponent() == null) {
				System.out.println("asks the system: " + next);
				break;
			}
			System.out.println("started: " + next.getComponent().getClassName());
			shown = Screens.open(next);
			if (shown instanceof ActGuide) { // a new user taps through the guide's pages
				View pages = ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
				while (!shown.isFinishing()) {
					pages.performClick();
				}
			}
		}
		System.out.println("showing: " + shown.getClass().getName());
		print(shown.getWindow().getDecorView());
		View root = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png + " (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
