/*
 * Covers the NCI partner path. AppStart, launched with the partner's extras, ends at
 * NciLoginActivity and its sign-in. CorpNCIService checks the partner's agent, and NCIApkManager
 * opens the partner app once it is installed. DownloadDemoActivity fetches the partner's APK for
 * the installer. Each test prepares the app itself, with freshInstall and a bound device or with
 * LicensedState.signIn. signOut empties StandInServer after each test, and StandInServer.received
 * shows which web calls were made and with what parameters.
 */
package com.calvivik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import com.calvivik.app.partner.DownloadDemoActivity;
import com.calvivik.app.partner.nci.NciLoginActivity;
import com.calvivik.app.partner.nci.data.NciConst;
import com.calvivik.app.partner.nci.toPartner.NCIApkManager;
import com.calvivik.app.service.corpCompany.CorpNCIService;
import com.calvivik.ida.ebtservice.bean.AgentInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandInServer;

/** A partner app starts this one with its agent's code and password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PartnerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void signOut() {
		Screens.signOut(RuntimeEnvironment.getApplication());
	}

	@Test
	public void thePartnersAgentIsSignedInAndStopsAtTheLicence() throws Exception {
		Screens.freshInstall(app);
		StateManager.getInstance(app).setBoolean(StateManager.FIRSTINSTALL_KEY, false);
		Screens.bindDevice(app, StandInServer.addAccount("agent01", "pass1234").getInt("UserId"));
		// The extras a partner app sends: the partner's name, the agent code and the agent
		// password.
		Intent launch = new Intent(app, AppStart.class).putExtra("partner", "nci").putExtra("AgentCode", "NCI0001")
				.putExtra("AgentPwd", "nci123456");
		Robolectric.buildActivity(AppStart.class, launch).setup();
		// Each screen opened here starts the next one; the third screen started is the partner's
		// login.
		Screens.open(Screens.nextStarted());
		Screens.open(Screens.nextStarted());
		Intent partner = Screens.nextStarted();
		assertEquals(NciLoginActivity.class.getName(), partner.getComponent().getClassName());
		Screens.open(partner);

		// The partner's sign-in ends at the key dialog.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogKeyObtain);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogKeyObtain);
		// The partner's agent code, not the bound account, goes to eLogin as UserName.
		assertEquals("NCI0001", StandInServer.received("eLogin").get(0).getJSONObject("params").getString("UserName"));
		assertEquals(1, StandInServer.received("SynchronizeUserInfo").size());
		// The code and password are kept joined by '|', e.g. "NCI0001|nci123456".
		assertEquals("NCI0001|nci123456", NCIApkManager.getEBT2AgentCodeAndPwd(app));
	}

	/** The partner's agent checked at its agent service (NciConst.SERVER_URL, pointed at the stand-in). */
	@Test
	public void aRegisteredPartnerAgentOpensThePartnersInstalledApp() throws Exception {
		LicensedState.signIn(app);
		// SERVER_URL is a static field, so from here on the agent check goes to the local port
		// 8085 that StandInServer answers on.
		NciConst.SERVER_URL = "http://127.0.0.1:8085/ju321/isb/isb-ucm-adapter-in/agentDetail";
		// A one-element array lets the anonymous Handler hand the reply out; Message.obtain copies
		// it because Android recycles the original after handleMessage returns.
		final Message[] reply = new Message[1];
		// The Handler is bound to the test thread's looper, which is the main looper here, so the
		// idling inside waitFor delivers the reply.
		new CorpNCIService(app).checkRegVerify("NCI0001", "nci123456", new Handler() {
			public void handleMessage(Message msg) {
				reply[0] = Message.obtain(msg);
			}
		}, true);
		Screens.waitFor(() -> reply[0] != null);
		// For this registered agent the reply has what 0 and carries an AgentInfo with the agent's
		// id.
		assertEquals(0, reply[0].what);
		assertEquals("NCI0001", ((AgentInfo) reply[0].getData().getSerializable("AgentInfo")).getAngentID());

		PackageInfo partnerApp = new PackageInfo();
		partnerApp.packageName = NciConst.NCI_APK_PRESERVATION_PG_NAME;
		// Registers the partner's package with the package manager, so cusApk finds the partner
		// app installed and opens it.
		shadowOf(app.getPackageManager()).installPackage(partnerApp);
		Activity company = Robolectric.buildActivity(Activity.class).setup().get();
		new NCIApkManager().cusApk(company, 4);
		// The intent names the partner's activity and passes the agent code from the stored
		// licence as ageCode.
		Intent open = shadowOf(company).getNextStartedActivity();
		assertEquals(NciConst.NCI_APK_PRESERVATION_ACTIVITY_NAME, open.getComponent().getClassName());
		assertEquals("NCI0001", open.getStringExtra("ageCode"));
	}

	@Test
	public void thePartnersAppIsDownloadedForTheInstallerWhenItIsMissing() throws Exception {
		Screens.freshInstall(app);
		// The download starts by itself; the wait ends once the app asks the system to start an
		// activity.
		DownloadDemoActivity demo = Robolectric.buildActivity(DownloadDemoActivity.class).setup().get();
		Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		// The APK MIME type, so that the package installer is the one that handles the file.
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertEquals(NciConst.NCI_APK_DOWNLOAD_FILE_NAME, apk.getName());
		// A non-zero length shows the file was actually written, not only named.
		assertTrue(apk.length() > 0);
	}
}
