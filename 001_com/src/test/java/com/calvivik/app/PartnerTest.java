package com.calvivik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.calvivik.app.partner.nci.NciLoginActivity;
import com.calvivik.app.partner.nci.toPartner.NCIApkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
		Intent launch = new Intent(app, AppStart.class).putExtra("partner", "nci").putExtra("AgentCode", "NCI0001")
				.putExtra("AgentPwd", "nci123456");
		Robolectric.buildActivity(AppStart.class, launch).setup();
		Screens.open(Screens.nextStarted());
		Screens.open(Screens.nextStarted());
		Intent partner = Screens.nextStarted();
		assertEquals(NciLoginActivity.class.getName(), partner.getComponent().getClassName());
		Screens.open(partner);

		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogKeyObtain);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogKeyObtain);
		assertEquals("NCI0001", StandInServer.received("eLogin").get(0).getJSONObject("params").getString("UserName"));
		assertEquals(1, StandInServer.received("SynchronizeUserInfo").size());
		assertEquals("NCI0001|nci123456", NCIApkManager.getEBT2AgentCodeAndPwd(app));
	}
}
