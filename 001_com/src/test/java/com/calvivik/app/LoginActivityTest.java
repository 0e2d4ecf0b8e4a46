/*
 * Reaches LoginActivity the way a bound device does: AppStart, then the screen it starts, then the
 * login. It checks what the login shows or starts for empty fields, unknown accounts, wrong
 * passwords, an offline device and auto-login. setUp resets the app, creates agent01 on
 * StandInServer, binds this device to that account and marks the guide as seen, so AppStart does
 * not go to ActGuide. The login does its work off the main thread, so answers are awaited with
 * Screens.waitFor. StandInServer.received then counts which web methods the login called.
 */
package com.calvivik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.app.calendar2.DeviceCalendar;
import com.calvivik.data.provider.UserLicenceProvider;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The login of a device bound to an account, reached from the start as ActCheckBinded sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginActivityTest {

	private Context app;

	@After
	public void signOut() {
		Screens.signOut(RuntimeEnvironment.getApplication());
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Screens.freshInstall(app);
		int userId = StandInServer.addAccount("agent01", "pass1234").getInt("UserId");
		Screens.bindDevice(app, userId);
		StateManager.getInstance(app).setBoolean(StateManager.FIRSTINSTALL_KEY, false);
	}

	/**
	 * Goes through the real start path, so the login gets the intent that AppStart's chain gives
	 * it; the cast fails if the second screen started is not LoginActivity.
	 */
	private LoginActivity login() throws Exception {
		Robolectric.buildActivity(AppStart.class).setup();
		Screens.open(Screens.nextStarted());
		return (LoginActivity) Screens.open(Screens.nextStarted());
	}

	private String tryLogin(LoginActivity login, String account, String password) throws Exception {
		final TextView error = login.findViewById(R.id.login_error);
		// Cleared so the wait below ends only on this attempt's message, even when two attempts in
		// a row produce the same text.
		error.setText("");
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		Thread.sleep(600); // the login button ignores a second tap within half a second
		login.findViewById(R.id.login_btnlogin).performClick();
		// If no message appears within 30 s this returns "", and the caller's assert fails on it.
		Screens.waitFor(() -> error.getText().length() > 0);
		return error.getText().toString();
	}

	@Test
	public void emptyFieldsUnknownAccountsAndWrongPasswordsGetTheAppsMessages() throws Exception {
		LoginActivity login = login();
		// Empty account, empty password, unknown account and wrong password each give their own
		// string resource.
		assertEquals(app.getString(R.string.login_message_empty_account), tryLogin(login, "", "pass1234"));
		assertEquals(app.getString(R.string.login_message_empty_password), tryLogin(login, "agent01", ""));
		assertEquals(app.getString(R.string.login_error_003), tryLogin(login, "nobody", "pass1234"));
		assertEquals(app.getString(R.string.login_error_004), tryLogin(login, "agent01", "wrong"));
	}

	/** Offline, the licence stored by an earlier login is checked against the account and password typed. */
	@Test
	public void offlineTheStoredLicenceLetsOnlyItsOwnAccountIn() throws Exception {
		// Leaves a stored licence for agent01, which the offline check compares the typed account
		// and password against.
		LicensedState.signIn(app);
		DeviceCalendar.install(); // the login adds the app's account, whose calendar goes to the device's calendar
		LoginActivity login = login();
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the login takes its offline path.
		shadowOf(network).setActiveNetworkInfo(null);
		// A wrong password for the stored account is refused with login_error_005.
		assertEquals(app.getString(R.string.login_error_005), tryLogin(login, LicensedState.USER, "wrong"));
		((EditText) login.findViewById(R.id.login_password)).setText(LicensedState.PASSWORD);
		Thread.sleep(600);
		login.findViewById(R.id.login_btnlogin).performClick();
		// With the right password offline, the login goes straight to ActWorkDesktop and shows the
		// offline-mode toast.
		assertEquals(ActWorkDesktop.class.getName(), Screens.nextStarted().getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("进入离线模式"));
	}

	/** Auto-login chosen at an earlier login: the screen signs in by itself, and the licence server's refusal offers the keys. */
	@Test
	public void autoLoginSignsInWithoutATap() throws Exception {
		LicensedState.signIn(app);
		// Stores auto sign-in as chosen, so the login screen signs in as soon as it opens.
		new UserLicenceProvider(app).setAutoSign(true, 7);
		login();
		// No tap is made: the key dialog can only appear because the login ran by itself.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogKeyObtain);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogKeyObtain);
		// Exactly one SynchronizeUserInfo call, so the automatic login ran once.
		assertEquals(1, StandInServer.received("SynchronizeUserInfo").size());
	}

	@Test
	public void theRightPasswordSignsInAndTheRefusedLicenceOffersTheKeyDialog() throws Exception {
		LoginActivity login = login();
		((EditText) login.findViewById(R.id.login_account)).setText("agent01");
		((EditText) login.findViewById(R.id.login_password)).setText("pass1234");
		// No wait before this tap: freshInstall reset the last tap time, so this first tap is
		// never ignored.
		login.findViewById(R.id.login_btnlogin).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogKeyObtain);
		Dialog keys = ShadowDialog.getLatestDialog();
		assertTrue(keys instanceof DialogKeyObtain && keys.isShowing());
		assertEquals(1, StandInServer.received("SynchronizeUserInfo").size());

		// Switches the dialog to entering an assigned key, then submits a key number and password.
		keys.findViewById(R.id.btn_assignKey).performClick();
		((EditText) keys.findViewById(R.id.et_LiceId)).setText("KEY-0001");
		((EditText) keys.findViewById(R.id.et_LicePwd)).setText("secret");
		keys.findViewById(R.id.btn_activeAssignKey).performClick();
		// String.valueOf keeps the comparison working while no toast has been shown yet and the
		// text is still null.
		Screens.waitFor(() -> "密钥号或密码不对。".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("密钥号或密码不对。", ShadowToast.getTextOfLatestToast());
		// The key was sent to the server once, through LiceRegisterFromDevice.
		assertEquals(1, StandInServer.received("LiceRegisterFromDevice").size());
	}
}
