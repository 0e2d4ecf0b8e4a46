package com.calvivik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The device info, the log service and the web page screen. */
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
		assertEquals("http://www.insurer.example/Html/contactus.html?part=3", shadowOf(view).getLastLoadedUrl());
	}
}
