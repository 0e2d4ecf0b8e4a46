package com.calvivik.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvivik.app.sync.SyncDb;
import com.calvivik.data.FirstRun;
import com.calvivik.data.provider.UserLicenceProvider;
import com.calvivik.util.android.movement.LogStateManager;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HardwareManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/**
 * Test helpers for the host's part: a device id (a real tablet has one, Robolectric has none),
 * and letting the app's threads, timers and screen changes run.
 */
public final class Screens {

	private Screens() {
	}

	/**
	 * An app with no account yet on a tablet with a device id: the stand-in emptied, the shipped
	 * ebt.db back with no handle left open on an older one (FirstRun; the customer sync's handle
	 * too), and no account, credential or settings left from earlier tests in this JVM.
	 */
	public static void freshInstall(Context ctx) throws Exception {
		StandInServer.start();
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "tablet-0001");
		signOut(ctx);
		FirstRun.of(ctx);
		ReflectionHelpers.setStaticField(SyncDb.class, "singleton", null);
		SyncDb.getInstance(ctx);
		LogStateManager.getInstance(ctx).setString(LogStateManager.LOG_LAST_SRTART_UPLOAD_LOG_TIME, "");
		// the clock starts again in each test: an earlier test's last tap is not half a second before this one's first
		ReflectionHelpers.setStaticField(UIHelper.class, "lastClickTime", -1000L);
	}

	/**
	 * For @After: the app's own release of the bound account and its credential, settings
	 * cleared, and the stand-in emptied (an APK release left there would hold later starts).
	 */
	public static void signOut(Context ctx) {
		StandInServer.start();
		StandInServer.reset();
		AppContext.getInstance().releaseBindedAccount(ctx, false);
		new UserLicenceProvider(ctx).deleteCredential();
		StateManager.getInstance(ctx).clearValue();
	}

	/** Binds this device to the stand-in's account, as the login's device registration does. */
	public static void bindDevice(Context ctx, int userId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("strJson", new UserLicenceProvider(ctx).getParamsForDeviceRegister(userId + "",
				HardwareManager.getDeviceId(ctx), HardwareManager.getMacAddress(ctx)));
		WebServiceRequestHelper.sendRequestByNoAccount(params, "http://cas.example:8085/CASServer.asmx?wsdl",
				"RequestDeviceServiceWithLogInfo", "RequestDeviceServiceWithLogInfo", "http://ns1.example/");
	}

	/** The next screen the app started, waiting for its threads and timers (30 s at most: CI machines are slow). */
	public static Intent nextStarted() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Creates the screen as the system would: one that finishes in onCreate goes no further. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).create();
		if (!screen.get().isFinishing()) {
			screen.start().postCreate(null).resume().visible();
		}
		return screen.get();
	}

	/** Runs the main looper while the app's threads work, until done() holds (30 s at most). */
	public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	/**
	 * How well a text reads: the contrast ratio (1 to 21) of its colour with the first background
	 * met from the text up, a colour or a plain shape in the state shown (white if none).
	 */
	public static double contrast(TextView text) {
		int behind = Color.WHITE;
		for (View v = text; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			Drawable d = v.getBackground() == null ? null : v.getBackground().getCurrent();
			int c = d instanceof ColorDrawable ? ((ColorDrawable) d).getColor()
					: d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null
							? ((GradientDrawable) d).getColor().getColorForState(d.getState(), 0) : 0;
			if (Color.alpha(c) > 0) {
				behind = c;
				break;
			}
		}
		double a = Color.luminance(text.getCurrentTextColor()) + 0.05, b = Color.luminance(behind) + 0.05;
		return Math.max(a, b) / Math.min(a, b);
	}

	/**
	 * A link in the page to an outside site opens in the browser, not in the page with the app's
	 * interfaces; a page of the app's own still loads there.
	 */
	public static void anOutsideLinkOpensInTheBrowser(Activity screen, WebView page, String localPage) {
		String shown = shadowOf(page).getLastLoadedUrl();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.com/");
		assertEquals(shown, shadowOf(page).getLastLoadedUrl());
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/", browser.getDataString());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, localPage);
		assertEquals(localPage, shadowOf(page).getLastLoadedUrl());
	}
}
