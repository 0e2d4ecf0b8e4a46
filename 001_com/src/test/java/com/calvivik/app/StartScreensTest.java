package com.calvivik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calvivik.app.mrepository.RepositoryJobsTest.ShadowWebViewOnItsThread;
import com.calvivik.app.widget.ClauseWebView;
import com.calvivik.util.android.EBTFileOption;
import com.calvivik.util.android.EBTGetAdviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import standin.StandInServer;

/** The device info, the log service, the web page, the image viewer and the clause screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void signOut() {
		Screens.signOut(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theDeviceInfoShowsTheModelSystemAndPixels() {
		ActDeviceInfo info = Robolectric.buildActivity(ActDeviceInfo.class).setup().get();
		assertEquals(Build.MODEL, ((TextView) info.findViewById(R.id.tv_procuctModel)).getText().toString());
		assertEquals(Build.VERSION.RELEASE, ((TextView) info.findViewById(R.id.tv_sdkRelease)).getText().toString());
		// The qualifiers give 1280x800 dp at mdpi, where one dp is one pixel, so the screen
		// reports 1280*800 pixels and the resolution error stays gone.
		assertEquals("1280*800", ((TextView) info.findViewById(R.id.tv_screenPixs)).getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.tv_resolution_error).getVisibility());
	}

	@Test
	public void theLogServiceSendsTheUsageLog() throws Exception {
		LicensedState.signIn(app);
		Robolectric.buildService(EbtService.class).create().startCommand(0, 1);
		Screens.waitFor(() -> StandInServer.received("UpdatePadConfigLog").size() > 0);

		assertFalse(StandInServer.received("AddPadLogs").isEmpty());
		assertFalse(StandInServer.received("UpdatePadConfigLog").isEmpty());
	}

	@Test
	public void theWebPageScreenShowsTheLinkItIsGiven() {
		Intent page = new Intent(app, WebViewAcitivity.class).putExtra("UrlLink", "http://www.insurer.example/Html/contactus.html?part=3");
		WebViewAcitivity web = Robolectric.buildActivity(WebViewAcitivity.class, page).setup().get();
		WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		// The content view's only child is the WebView, and its shadow records the last URL
		// loaded, which must be the UrlLink extra unchanged, query included.
		assertEquals("http://www.insurer.example/Html/contactus.html?part=3", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void theImageViewerShowsTheImagesAndATappedThumbnail() throws Exception {
		// Three PNGs 200, 201 and 202 pixels wide, so each page can be told apart by its
		// drawable's width.
		String[] images = new String[3];
		for (int i = 0; i < images.length; i++) {
			File png = new File(app.getCacheDir(), "page" + i + ".png");
			FileOutputStream out = new FileOutputStream(png);
			Bitmap.createBitmap(200 + i, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			images[i] = png.getPath();
		}
		Intent show = new Intent(app, ImageViewActivity.class).putExtra(ImageViewActivity.EXTRA_IMAGE_PATH, images);
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, show).setup().get();
		final LinearLayout thumbnails = viewer.findViewById(R.id.activity_imageview_thumbnail);
		// The thumbnails are added after setup, so the test waits for all three before tapping.
		Screens.waitFor(() -> thumbnails.getChildCount() == 3);
		assertEquals(3, thumbnails.getChildCount());
		ViewAnimator pages = viewer.findViewById(R.id.activity_imageview_animator);
		assertEquals(0, pages.getDisplayedChild());
		thumbnails.getChildAt(2).performClick();
		// Tapping the third thumbnail switches the animator to child 1, and that child's image is
		// 202 pixels wide, the third file.
		assertEquals(1, pages.getDisplayedChild());
		assertEquals(202, ((ImageView) pages.getChildAt(1)).getDrawable().getIntrinsicWidth());
	}

	@Test
	@Config(shadows = ShadowWebViewOnItsThread.class)
	public void theClauseScreenShowsTheProductsClause() throws Exception {
		LicensedState.signIn(app);
		File clause = new File(app.getCacheDir(), "clause.html");
		EBTFileOption files = new EBTFileOption();
		files.EBTCreatFile(clause.getPath(), "<html><head><title>条款</title></head><body>第一条 保险责任 保险费(年交)</body></html>");
		// The clause is encrypted in place with the device uid as key, so the text check below
		// holds only if the screen decrypts it with that uid.
		files.EBTFileContentEncrypt(clause.getPath(), EBTGetAdviceInfo.getUid());
		File explain = new File(app.getCacheDir(), "explain.xml");
		Files.write(explain.toPath(), "<explains><explain name=\"保险费(年交)\">每年交一次的保险费</explain></explains>".getBytes("UTF-8"));
		// EXTRA_PATH holds three paths, the clause at index 1 and the explanations at index 2.
		Intent open = new Intent(app, ClauseActivity.class).putExtra(ClauseActivity.EXTRA_PATH,
				new String[] { "", clause.getPath(), explain.getPath() }).putExtra(ClauseActivity.EXTRA_SWITCH, true);
		ClauseActivity screen = Robolectric.buildActivity(ClauseActivity.class, open).setup().get();
		ClauseWebView page = screen.findViewById(R.id.activity_webview);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("第一条 保险责任"));
		Screens.anOutsideLinkOpensInTheBrowser(screen, page, "file://" + clause.getPath());

		// the term is marked as it reads; a tap on it calls ebt on the WebView's bridge thread and its explanation pops up
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<span class='explain'>保险费(年交)</span>"));
		onTheBridgeThread(() -> page.onShow("保险费(年交)", 20, 10, 1280, 800, 80, 20));
		assertTrue(page.getmPopupWindow().isShowing());
		assertEquals("保险费(年交)：每年交一次的保险费", ((TextView) page.getmPopupWindow().getContentView().findViewById(R.id.wiki_description)).getText().toString());
		onTheBridgeThread(() -> page.toHash("art3"));
		// toHash turns the anchor into a javascript: URL that sets document.location.hash.
		assertEquals("javascript:document.location.hash='art3'", shadowOf(page).getLastLoadedUrl());

		// a pinch in asks the page for its width; the page, at the view's width, answers through ebt and the screen closes
		pinchIn(page);
		assertEquals("javascript:window.ebt.onZoom(window.innerWidth);", shadowOf(page).getLastLoadedUrl());
		Object ebt = shadowOf(page).getJavascriptInterface("ebt");
		Method onZoom = ebt.getClass().getMethod("onZoom", int.class);
		assertTrue("the page reaches only methods marked for it", onZoom.isAnnotationPresent(JavascriptInterface.class));
		onZoom.invoke(ebt, page.getWidth()); // mdpi: the page's innerWidth in dp is the view's width in pixels
		assertTrue(screen.isFinishing());
	}

	/** Runs a call of the page's on a thread of its own, as the WebView's bridge does, then the UI thread's queue. */
	private static void onTheBridgeThread(Runnable call) throws Exception {
		// An array cell carries the throwable out of the lambda, which can't assign a local.
		Throwable[] thrown = new Throwable[1];
		Thread bridge = new Thread(() -> {
			try {
				call.run();
			} catch (Throwable e) {
				thrown[0] = e;
			}
		}, "JavaBridge");
		bridge.start();
		// join makes the call finish before any check, and a failure on that thread is rethrown
		// here so the test fails instead of the thread dying alone.
		bridge.join();
		if (thrown[0] != null) {
			throw new AssertionError(thrown[0]);
		}
		// Anything the call posted to the UI thread runs only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Two fingers on the view, 500 px apart, drawn together to 250 px. */
	private static void pinchIn(View v) {
		MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		fingers[1].id = 1;
		long t = SystemClock.uptimeMillis();
		// Down for finger 0, pointer-down for finger 1 (index 1 shifted into the action), two
		// moves, then pointer-up for finger 1.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT};
		int[] gaps = {500, 500, 400, 250, 250};
		for (int i = 0; i < actions.length; i++) {
			// Fingers sit at 500 minus and plus half the gap, on y 300: 250 and 750 for 500, 300
			// and 700 for 400, 375 and 625 for 250.
			at[0].x = 500 - gaps[i] / 2;
			at[1].x = 500 + gaps[i] / 2;
			at[0].y = at[1].y = 300;
			// Events come 20 ms apart from the shared down time t; the first has one pointer, the
			// rest two.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], i == 0 ? 1 : 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// The last finger lifts at x 450 after 120 ms, a single-pointer event that ends the
		// gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 450, 300, 0));
	}
}
