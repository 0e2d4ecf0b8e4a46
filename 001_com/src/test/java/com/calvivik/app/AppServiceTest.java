/*
 * Drives AppService and ConnectionChangeReceiver under Robolectric and checks the notifications
 * they post and the broadcasts they send. Each test first signs in a licensed user with
 * LicensedState.signIn, which also resets the app through Screens.freshInstall. It then publishes
 * messages or an APK release to StandInServer. The service and the receiver work off the main
 * thread, so each check waits first with Screens.waitFor, which idles the main looper. signOut
 * after each test empties StandInServer, so nothing published here reaches the next test.
 */
package com.calvivik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calvivik.app.broadcastReceiver.ConnectionChangeReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The app's background service and connectivity receiver, behind the licence. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void signOut() {
		Screens.signOut(RuntimeEnvironment.getApplication());
	}

	/**
	 * True if any broadcast recorded so far in this test has this action; the recorded list is
	 * only read, never cleared, so an earlier broadcast still counts.
	 */
	private boolean broadcast(String action) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void thePollBringsNewMessagesAndNotifiesProposalNews() throws Exception {
		LicensedState.signIn(app);
		StandInServer.publish(new JSONObject().put("Type", "3").put("AgentID", LicensedState.userId() + "")
				.put("Title", "张三查看了方案").put("Content", "家庭保障计划"));
		// Threads alive before the service starts, so the later check counts only the Timer-
		// threads that the service itself created.
		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		// The service's work runs on its own threads, so its results can only be seen by polling
		// with waitFor.
		ServiceController<AppService> service = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without this wait the asserts would run before the poll had fetched the published item
		// (up to 30 s).
		Screens.waitFor(() -> shadowOf(notifications).getAllNotifications().size() > 0);
		assertTrue(broadcast("com.calvivik.app.message_broadcast_new_msg"));
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		// The single published Type 3 item gives exactly one notification, titled with its Title.
		assertEquals(1, shown.size());
		assertEquals("张三查看了方案", shadowOf(shown.get(0)).getContentTitle());
		// the poll's timer thread ends with the service
		Callable<Boolean> polling = () -> Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t));
		// Destroying the service must end its timer: waitFor loops until no new Timer- thread is
		// alive, and the assert fails if one is still running after 30 s.
		service.destroy();
		Screens.waitFor(() -> !polling.call());
		assertFalse(polling.call());
	}

	@Test
	public void aNewsItemWithoutCreateTimeStopsNoNotice() throws Exception {
		LicensedState.signIn(app);
		// The first item has an empty CreateTime, and the second is the same kind of item without
		// that field.
		StandInServer.publish(new JSONObject().put("Type", "3").put("AgentID", LicensedState.userId() + "")
				.put("Title", "李四查看了方案").put("Content", "子女教育计划").put("CreateTime", ""));
		StandInServer.publish(new JSONObject().put("Type", "3").put("AgentID", LicensedState.userId() + "")
				.put("Title", "张三查看了方案").put("Content", "家庭保障计划"));
		Robolectric.buildService(AppService.class).create().startCommand(0, 1);
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Screens.waitFor(() -> shadowOf(notifications).getAllNotifications().size() > 0);
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		// Only the second item is notified, so the item with the empty CreateTime was skipped
		// without blocking the items after it.
		assertEquals(1, shown.size());
		assertEquals("张三查看了方案", shadowOf(shown.get(0)).getContentTitle());
	}

	@Test
	public void aConnectivityChangeAnnouncesANewerApk() throws Exception {
		LicensedState.signIn(app);
		// The returned JSON holds the VersionAddress that the announcement must carry as its URL.
		JSONObject release = StandInServer.releaseApk(2, "2.0.0", "新版本");
		// Calls the receiver directly with the intent the system sends when connectivity changes.
		new ConnectionChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.waitFor(() -> broadcast("com.calvivik.app.apk_version_update_broadcast"));
		// Only the first matching broadcast is checked: its setting_about_new_apk_url extra must
		// be the release's address.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.calvivik.app.apk_version_update_broadcast".equals(i.getAction())) {
				assertEquals(release.getString("VersionAddress"), i.getStringExtra("setting_about_new_apk_url"));
				return;
			}
		}
		// Reached only when waitFor ran out of time without seeing the broadcast.
		throw new AssertionError("no announcement");
	}
}
