package com.calvivik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.calvivik.app.update.DownloadService;
import com.calvivik.app.update.FileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** A newer APK at the stand-in is announced at the start and downloaded for the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UpdateTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void signOut() {
		Screens.signOut(RuntimeEnvironment.getApplication());
	}


	/**
	 * Builds the launcher activity and opens the first screen it starts, as the app begins.
	 */
	private void start() throws Exception {
		Robolectric.buildActivity(AppStart.class).setup();
		Screens.open(Screens.nextStarted());
	}

	@Test
	public void aNewerApkIsAnnouncedAtTheStartAndDownloadedForTheInstaller() throws Exception {
		Screens.freshInstall(app);
		// A fresh install marked as not the first one.
		StateManager.getInstance(app).setBoolean(StateManager.FIRSTINSTALL_KEY, false);
		JSONObject release = StandInServer.releaseApk(2, "2.0.0", "新版本");
		start();
		// The first start only records the release: the URL and the has-apk flag reach
		// StateManager off the test thread, so the test waits for the URL.
		Screens.waitFor(() -> !StateManager.getInstance(app).getString("setting_about_new_apk_url", "").isEmpty());
		assertTrue(StateManager.getInstance(app).getBoolean("setting_about_new_has_apk"));
		assertEquals(release.getString("VersionAddress"), StateManager.getInstance(app).getString("setting_about_new_apk_url"));

		start();
		// ProgressDialog is an AlertDialog too, so it is left out while waiting for the
		// announcement.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		Dialog announce = ShadowDialog.getLatestDialog();
		((AlertDialog) announce).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming downloads the APK and then starts the installer's view intent for the saved
		// file, which must not be empty.
		Intent installer = Screens.nextStarted();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(FileUtil.updateFile.getAbsolutePath(), installer.getData().getPath());
		assertTrue(FileUtil.updateFile.length() > 0);
	}

	@Test
	public void theUpdateDialogShowsTheNotesAndItsOkStartsTheDownload() throws Exception {
		LicensedState.signIn(app);
		JSONObject release = StandInServer.releaseApk(2, "2.0.0", "新版本");
		Intent notes = new Intent(app, DownloadAppDialogAcitivity.class).putExtra("appUpdate",
				new JSONObject().put("Content", "<b>新版本</b>说明").put("apkUrl", release.getString("VersionAddress")).toString());
		DownloadAppDialogAcitivity dialog = Robolectric.buildActivity(DownloadAppDialogAcitivity.class, notes).setup().get();
		// The notes are HTML; the view shows the bold tag's text without the markup.
		assertEquals("新版本说明", ((TextView) dialog.findViewById(R.id.activit_download_content)).getText().toString());
		dialog.findViewById(R.id.activity_download_ok).performClick();
		// The service is started after OK off the test thread, so the test waits until one is
		// queued.
		Screens.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(release.getString("VersionAddress"), download.getStringExtra("down_url"));
	}

	@Test
	public void anUpdateDownloadedAgainReachesTheInstallerAgain() throws Exception {
		Screens.freshInstall(app);
		JSONObject release = StandInServer.releaseApk(2, "2.0.0", "新版本");
		ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class,
				new Intent(app, DownloadService.class).putExtra("down_url", release.getString("VersionAddress"))).create();
		for (int i = 1; i <= 2; i++) {
			// Start ids 1 and 2 on the same created service: each download must end in another
			// started activity.
			download.startCommand(0, i);
			assertNotNull("the installer after download " + i, Screens.nextStarted());
		}
	}
}
