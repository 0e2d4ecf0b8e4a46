package com.calvivik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.mproposal.ui.ProposalFragment;
import com.calvivik.app.mwiki.WikiActivity;
import com.calvivik.app.mwiki.WikiFragment;
import com.calvivik.app.mcard.view.ActAskForCardSet;
import com.calvivik.app.mcard.view.AgentBaseInfoView;
import com.calvivik.app.mcustomer.ui.CommonCustomerActivity;
import com.calvivik.app.mhelper2.HelperActivity1;
import com.calvivik.app.mrepository.ui.RpCoverActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The main desktop, behind the licence: the test leaves the state a successful login leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ActWorkDesktopTest {

	/** The desktop's hotspots, as ActWorkDesktop numbers them. */
	private static final int CARD = 1005, RESOURCE = 1006, HELP = 1021, WIKI = 1016, CUSTOMERS = 1019;

	@After
	public void signOut() {
		Screens.signOut(RuntimeEnvironment.getApplication());
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** The desktop, for an agent who asked not to be prompted for a business card. */
	private ActWorkDesktop desktop() throws Exception {
		StateManager.getInstance(app).setBoolean(StateManager.ALERT_SET_BUSINESS_CARD, false);
		return (ActWorkDesktop) Screens.open(new Intent(app, ActWorkDesktop.class));
	}

	private String opens(ActWorkDesktop desktop, int hotspot) throws Exception {
		desktop.findViewById(hotspot).performClick();
		return next();
	}

	/** The next screen started, past the card-set prompt that the desktop's own card download may still raise. */
	private static String next() throws Exception {
		String next = Screens.nextStarted().getComponent().getClassName();
		while (next.equals(ActAskForCardSet.class.getName())) {
			next = Screens.nextStarted().getComponent().getClassName();
		}
		return next;
	}

	@Test
	public void theHotspotsOpenTheirModules() throws Exception {
		LicensedState.signIn(app);
		ActWorkDesktop desktop = desktop();
		assertNotNull(desktop.findViewById(R.id.desktop_all));
		// the current interview customer's note reads on its plate
		TextView notice = ReflectionHelpers.getField(desktop, "tvCustomerDetailNotice");
		assertTrue(notice.getText() + " reads", Screens.contrast(notice) >= 4.5);
		assertEquals(CardDialogActivity.class.getName(), opens(desktop, CARD));
		assertEquals(RpCoverActivity.class.getName(), opens(desktop, RESOURCE));
		assertEquals(HelperActivity1.class.getName(), opens(desktop, HELP));
		assertEquals(WikiActivity.class.getName(), opens(desktop, WIKI));
		assertEquals(CommonCustomerActivity.class.getName(), opens(desktop, CUSTOMERS));
	}

	@Test
	public void aModuleTheLicenceTurnsOffOpensTheAuthorAlert() throws Exception {
		LicensedState.signIn(app, "{\"isBsCardAvailable\":{\"isAvailable\":false,\"isAlertDisable\":true}}");
		ActWorkDesktop desktop = desktop();
		assertEquals(ActAuthorAlert.class.getName(), opens(desktop, CARD));
	}

	@Test
	public void signingOutFinishesTheOpenScreensAndGoesBackToTheStart() throws Exception {
		LicensedState.signIn(app);
		ActWorkDesktop desktop = desktop();
		AppContext.getInstance().loginOutApp(desktop); // as the settings' sign-out calls it
		assertTrue(desktop.isFinishing());
		assertEquals(ActCheckBinded.class.getName(), next());
	}

	/** The older tabbed main screen, which ProposalActivity3 opens on the wiki tab. */
	@Test
	public void theTabbedMainScreenShowsEachTabsModule() throws Exception {
		LicensedState.signIn(app);
		MainActivity main = (MainActivity) Screens.open(new Intent(app, MainActivity.class)
				.putExtra(MainActivity.GOTO, R.id.main_radio_wiki));
		Screens.waitFor(() -> true);
		assertTrue(AppManager.get(AppManager.WIKI, MainActivity.TAB_WIKI) instanceof WikiFragment);
		((RadioButton) main.findViewById(R.id.main_radio_proposal)).setChecked(true);
		assertTrue(AppManager.get(AppManager.PROPOSAL, MainActivity.TAB_PROPOSAL) instanceof ProposalFragment);
		assertEquals(MainActivity.TAB_PROPOSAL, main.getCurrentWindowIndex());
	}

	/** The tabbed main screen opened on a tab the licence turns off: closing its author alert leaves the screen up. */
	@Test
	public void closingTheAlertOfTheTabTheLicenceTurnsOffKeepsTheTabbedMainScreen() throws Exception {
		LicensedState.signIn(app, "{\"isProposalAvailable\":{\"isAvailable\":false,\"isAlertDisable\":true}}");
		MainActivity main = (MainActivity) Screens.open(new Intent(app, MainActivity.class)
				.putExtra(MainActivity.GOTO, R.id.main_radio_proposal));
		Intent alertIntent = Screens.nextStarted();
		assertEquals(ActAuthorAlert.class.getName(), alertIntent.getComponent().getClassName());
		Activity alert = Screens.open(alertIntent);
		alert.findViewById(R.id.iv_close).performClick();
		shadowOf(main).receiveResult(alertIntent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
		assertFalse(main.isFinishing());
	}

	/** The card hotspot's popup asks the stand-in for the agent's card and shows the agent's page. */
	@Test
	public void theCardPopupFetchesTheAgentsCard() throws Exception {
		LicensedState.signIn(app);
		CardDialogActivity card = (CardDialogActivity) Screens.open(new Intent(app, CardDialogActivity.class));
		final ViewGroup page = card.findViewById(R.id.card_mian_content);
		Screens.waitFor(() -> page.getChildCount() > 0);
		assertTrue(page.getChildAt(0) instanceof AgentBaseInfoView);
		assertEquals(LicensedState.userId() + "",
				StandInServer.received("GetBusnsCardInfo").get(0).getJSONObject("params").getString("AgentID"));
	}
}
