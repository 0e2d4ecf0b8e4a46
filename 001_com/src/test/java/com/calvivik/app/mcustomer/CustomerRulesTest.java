/*
 * Checks the customer rules through the screens and the database. Each test starts from
 * CustomerJobsTest.firstVisit and ends by signing out. The tests drive the customer dialog with
 * the helpers shared from CustomerJobsTest and read back what was stored with SQL. The last two
 * tests set rows directly with exec, run the full customer sync through sync, and compare its
 * reported outcome, the stored rows and what StandInServer received.
 */
package com.calvivik.app.mcustomer;

import static com.calvivik.app.mcustomer.CustomerJobsTest.anotherDeviceUploads;
import static com.calvivik.app.mcustomer.CustomerJobsTest.edit;
import static com.calvivik.app.mcustomer.CustomerJobsTest.list;
import static com.calvivik.app.mcustomer.CustomerJobsTest.one;
import static com.calvivik.app.mcustomer.CustomerJobsTest.openCustomers;
import static com.calvivik.app.mcustomer.CustomerJobsTest.pick;
import static com.calvivik.app.mcustomer.CustomerJobsTest.settle;
import static com.calvivik.app.mcustomer.CustomerJobsTest.stored;
import static com.calvivik.app.mcustomer.CustomerJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.mcustomer.ui.CommonCustomerActivity;
import com.calvivik.app.sync.SyncAction;
import com.calvivik.app.sync.SyncType;
import com.calvivik.app.sync.SyncUtilDialog;
import com.calvivik.utils.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The rules the customer jobs rest on: field checks, relations, deletion and the sync's conflicts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CustomerRulesTest {

	/**
	 * Runs before each test. The customers the tests read, such as 赵敏, 刘芳 and 张伟, are not created
	 * in the tests themselves.
	 */
	@Before
	public void signIn() throws Exception {
		CustomerJobsTest.firstVisit();
	}

	/**
	 * Signs out after each test so no signed-in state carries into the next one.
	 */
	@After
	public void signOut() {
		Screens.signOut(RuntimeEnvironment.getApplication());
	}

	/** The full customer sync, as the desktop and the settings start it. */
	static List<Boolean> sync() throws Exception {
		// The listener appends each reported outcome. The returned list is empty if the sync never
		// reported, and reads [true] or [false] after one report.
		final List<Boolean> results = new ArrayList<Boolean>();
		SyncUtilDialog.synchronize(RuntimeEnvironment.getApplication(), null, null, SyncType.SyncCustomerAll,
				new SyncAction.SyncListener() {
					public void ifSyncSucceed(boolean succeed) {
						results.add(succeed);
					}
				});
		// Settles at most ten times and stops as soon as an outcome is in. A sync that reports
		// later than that leaves the list empty, so the callers' comparisons with "[true]" or
		// "[false]" fail.
		for (int i = 0; i < 10 && results.isEmpty(); i++) {
			settle();
		}
		return results;
	}

	/**
	 * Runs one SQL statement with bound arguments, opening the database before and closing it
	 * after. This puts rows into states the screens would not reach directly.
	 */
	static void exec(String sql, Object... args) {
		DatabaseManager dm = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		dm.open();
		dm.executeSql(sql, args);
		dm.close();
	}

	@Test
	public void aWrongPhoneIsRefusedAndAnEmptyNameTakesTheDefault() throws Exception {
		CommonCustomerActivity customers = openCustomers();
		customers.findViewById(R.id.common_choose_customer_add).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.common_customer_name, "钱多多");
		View phones = dialog.findViewById(R.id.customer_contact_wrapper_contact);
		View phone = ((ViewGroup) phones.findViewById(R.id.customer_info_wrapper_view_container)).getChildAt(0);
		// 12345 is refused as a phone number: the phone check's toast shows, the dialog stays open
		// and no customer named 钱多多 is stored.
		type(phone, R.id.et_customer_contact, "12345");
		dialog.findViewById(R.id.common_customer_finish).performClick();
		settle();
		assertEquals(customers.getString(R.string.customer_toast_check_phone_number), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertNull(stored("钱多多"));

		// With a valid phone and a name of only spaces, the customer is saved under the name 帅哥.
		// The query takes the newest such row by id, so earlier customers with that name don't
		// match.
		type(phone, R.id.et_customer_contact, "13912345678");
		type(dialog, R.id.common_customer_name, "  ");
		dialog.findViewById(R.id.common_customer_finish).performClick();
		settle();
		assertEquals("13912345678", one("select cellPhone from customer where name = ? order by id desc", "帅哥"));
	}

	@Test
	public void aRelationWithoutATypeIsOther() throws Exception {
		CommonCustomerActivity customers = openCustomers();
		Dialog dialog = edit(list(customers), "赵敏");
		dialog.findViewById(R.id.common_customer_info_view_edit_more).performClick();
		settle();
		View relations = dialog.findViewById(R.id.customer_contact_wrapper_relation);
		// Clicking the wrapper's top adds an empty relation row, which is read back next as the
		// container's first child.
		relations.findViewById(R.id.customer_info_wrapper_view_top).performClick();
		settle();
		View relation = ((ViewGroup) relations.findViewById(R.id.customer_info_wrapper_view_container)).getChildAt(0);
		// a relation with a name but no relation picked is kept as "其它" (9), here also added as a customer
		relation.findViewById(R.id.customer_relation_add_to_customer_cb).performClick();
		type(relation, R.id.customer_relation_name_et, "赵小敏");
		dialog.findViewById(R.id.common_customer_finish).performClick();
		settle();
		assertNotNull(stored("赵小敏"));
		assertEquals("9", one("select relationType from customer_relation where customerUUId = ?", stored("赵敏").getUuid()));
	}

	@Test
	public void theCurrentInterviewCustomerCannotBeDeleted() throws Exception {
		CommonCustomerActivity customers = openCustomers();
		// The customer picked for the current interview, which the screen must refuse to delete.
		String current = AppContext.getDefaultCustomer().getName();
		Dialog dialog = edit(list(customers), current);
		dialog.findViewById(R.id.common_customer_info_view_delete_customer).performClick();
		settle();
		// Confirms in the delete dialog; the refusal toast appears and the customer row is kept.
		ShadowDialog.getLatestDialog().findViewById(R.id.customer_delete_dialog_delete).performClick();
		settle();
		assertEquals(customers.getString(R.string.customer_cannot_delete_picked_customer), ShadowToast.getTextOfLatestToast());
		assertNotNull(stored(current));
	}

	@Test
	public void aCustomerChangedOnBothDevicesTakesTheServersVersion() throws Exception {
		String uuid = one("select uuid from customer where name = ?", "刘芳");
		// A local edit: the name changes and ChangeStatus is set to 2, the value the next test
		// shows a stopped sync leaves as is.
		exec("update customer set name = ?, ChangeStatus = 2 where uuid = ?", "刘芳芳", uuid);
		// The same customer is changed on the server before the sync, so both sides differ. The
		// server's name wins and ChangeStatus reads 0 afterwards.
		anotherDeviceUploads(uuid, "刘芳（平板二）");
		assertEquals("[true]", sync().toString());
		assertEquals("刘芳（平板二）", one("select name from customer where uuid = ?", uuid));
		assertEquals("0", one("select ChangeStatus from customer where uuid = ?", uuid));
	}

	@Test
	public void aDeviceAheadOfTheServerStopsWithoutSending() throws Exception {
		// SeqNum row 1 is set to 5 while 张伟 has a pending change. The sync then reports false, no
		// UpLoadCustomerData request reaches StandInServer, and the change stays marked 2.
		exec("update SeqNum set SeqNum = 5 where _ID = 1");
		exec("update customer set ChangeStatus = 2 where name = ?", "张伟");
		assertEquals("[false]", sync().toString());
		assertEquals(0, StandInServer.received("UpLoadCustomerData").size());
		assertEquals("2", one("select ChangeStatus from customer where name = ?", "张伟"));
	}
}
