/*
 * Checks where AppStart sends a fresh install: a display that is too small gets the resolution
 * warning, and a 1280 x 800 tablet goes through ActGuide to ActAccountCheck. setUp resets the app
 * with Screens.freshInstall, and signOut empties StandInServer afterwards, so each test starts
 * with no account and no stored settings.
 */
package com.calvivik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvivik.app.accountCreate.ActAccountCheck;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		Screens.freshInstall(RuntimeEnvironment.getApplication());
	}

	@After
	public void signOut() {
		Screens.signOut(RuntimeEnvironment.getApplication());
	}

	/** Robolectric's own display is a phone's, below the 1,024,000 pixels the app wants. */
	@Test
	public void aSmallScreenIsWarnedAboutUntilTheBoxIsTicked() throws Exception {
		// setup() runs create through resume, so the warning text is already laid out.
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		assertEquals(start.getString(R.string.screen_resolution),
				((TextView) start.findViewById(R.id.tv_resolution_error)).getText().toString());
		((CheckBox) start.findViewById(R.id.cb_noLongAlert)).setChecked(true);
		// With the box ticked, the tap moves on to ActCheckBinded.
		start.findViewById(R.id.btn_IKnow).performClick();
		assertEquals(ActCheckBinded.class.getName(), Screens.nextStarted().getComponent().getClassName());

		// A second launch finishes at once, so the ticked box was stored and the warning is not
		// shown again.
		AppStart again = Robolectric.buildActivity(AppStart.class).setup().get();
		assertTrue(again.isFinishing());
	}

	/**
	 * 1280 x 800 dp at mdpi is 1280 × 800 = 1,024,000 pixels, exactly the size AppStart wants, so
	 * no warning is shown.
	 */
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	@Test
	public void aFirstLaunchShowsTheGuideOnceThenAsksForAnAccount() throws Exception {
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		// AppStart finishes itself once it has started the next screen.
		assertTrue(start.isFinishing());
		Screens.open(Screens.nextStarted());
		Intent guide = Screens.nextStarted();
		assertEquals(ActGuide.class.getName(), guide.getComponent().getClassName());
		// The whole start path requests the device info and the version info exactly once each.
		assertEquals(1, StandInServer.received("GetDeviceInfo").size());
		assertEquals(1, StandInServer.received("GetEBTVersionInfo").size());

		Activity shown = Screens.open(guide);
		// The guide's first content child takes the taps.
		View pages = ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		pages.performClick();
		// After one tap FIRSTINSTALL still reads true (true is also the default), and only the
		// second tap marks the guide as seen.
		assertTrue(StateManager.getInstance(shown).getBoolean(StateManager.FIRSTINSTALL_KEY, true));
		pages.performClick();
		assertFalse(StateManager.getInstance(shown).getBoolean(StateManager.FIRSTINSTALL_KEY, true));
		// The screen the guide starts then leads on to the account check.
		Screens.open(Screens.nextStarted());
		assertEquals(ActAccountCheck.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}
}
