/*
 * Drives the app's customer screens under Robolectric as a signed-in, licensed agent would, and
 * checks both what the screens show and what ends up in the app's database tables. Each test
 * starts signed in with the cached CustomerData rebuilt, and ends signed out. Every UI step is
 * followed by settle(), which runs the main looper and waits until the app's own threads go quiet,
 * so assertions see finished loads and writes. Helpers find rows by customer name, open the edit
 * dialog and pick popup rows. Results are read back through a fresh CustomerData or through a
 * single SQL value from FirstRun.value.
 */
package com.calvivik.app.mcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.AppContext;
import com.calvivik.app.LicensedState;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.demoProposal.ActDemoProposalMain;
import com.calvivik.app.mcustomer.ui.CommonCustomerActivity;
import com.calvivik.app.mcustomer.ui.CustomerMain;
import com.calvivik.app.mcustomer.ui.database.AddressDBManager;
import com.calvivik.app.mcustomer.view.CustomerViewChooseItem;
import com.calvivik.ConfigData;
import com.calvivik.app.sync.OssUtil;
import com.calvivik.app.sync.SyncNetUtil;
import com.calvivik.data.FirstRun;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.jjoe64.graphview.LineGraphView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer;
import java.time.Duration;

/**
 * The customer book's jobs, each from the desktop's customer hotspot (CommonCustomerActivity,
 * mode 2) as a signed-in, licensed agent would reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = ShadowViewAnimator.class)
public class CustomerJobsTest {

	/** The desktop's customer hotspot (ActWorkDesktop.CUSTOMER). */
	static final int CUSTOMER_HOTSPOT = 1001;

	/**
	 * Runs before every test, so each test starts from the state firstVisit builds rather than
	 * from whatever the previous test left.
	 */
	@Before
	public void signIn() throws Exception {
		firstVisit();
		// the app's own data folder (/data/data/<package>), where the address picker copies its database
		new File(AddressDBManager.DB_PATH).mkdirs();
	}

	@After
	public void signOut() {
		// Ending the session after each test keeps one test's signed-in user and cached data from
		// leaking into the next test.
		Screens.signOut(RuntimeEnvironment.getApplication());
	}

	/**
	 * Signed in on a freshly installed device (LicensedState puts ebt.db back). The app's cached
	 * CustomerData (AppContext.customerProvider) is made again on that database, as a new start of
	 * the app would; Robolectric keeps it from the test before.
	 */
	static void firstVisit() throws Exception {
		// Sign-in must come first: the CustomerData made on the next line is then built on the
		// database that signIn just restored, not on the previous test's copy.
		LicensedState.signIn(RuntimeEnvironment.getApplication());
		// The private static field is replaced by name through reflection, so renaming that field
		// in AppContext breaks this only at run time.
		ReflectionHelpers.setStaticField(AppContext.class, "customerProvider",
				new CustomerData(RuntimeEnvironment.getApplication()));
	}

	/** Lets the app's threads, handlers and timers run, until no thread is in the app's code (30 s at most). */
	/** The customer tab (CustomerMain, single top, as its tab starts it), once its loads have settled. */
	static CustomerMain customerMain() throws Exception {
		// The single-top flag matches how the tab starts the screen; customerMain may be called
		// twice in one test, as the contact test does to reopen the tab.
		CustomerMain main = (CustomerMain) Screens.open(new Intent(RuntimeEnvironment.getApplication(), CustomerMain.class)
				.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		// The list and the right-hand card fill in asynchronously, so the screen is returned only
		// after its loads finish.
		settle();
		return main;
	}

	/**
	 * Each round advances the main looper's clock by 100 ms and then sleeps 40 ms of real time.
	 * The sleep is needed because idleFor only runs main-thread work, and background threads need
	 * wall-clock time to finish. The loop stops after five quiet rounds in a row, or after 300
	 * rounds. For example, if the app is busy in rounds one to three and idle from then on, the
	 * loop ends after round eight.
	 */
	static void settle() throws InterruptedException {
		for (int i = 0, quiet = 0; i < 300 && quiet < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(40);
			// Any busy round resets the count, so five quiet rounds must be consecutive.
			quiet = appWorking() ? 0 : quiet + 1;
		}
	}

	/** A thread in the app's code that is not only a looper waiting for its next message. */
	static boolean appWorking() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = t.getValue();
			boolean idleLooper = false;
			for (StackTraceElement frame : stack) {
				// A single nativePollOnce frame anywhere in the stack marks a looper that is
				// blocked waiting for a message, even if app frames sit below it, such as a
				// handler thread.
				idleLooper |= frame.getMethodName().equals("nativePollOnce");
			}
			// The calling thread is skipped because it runs this test, whose own classes sit under
			// com.calvivik and would otherwise always count as working. Idle loopers are skipped
			// by scanning an empty array in place of their stack.
			for (StackTraceElement frame : t.getKey() == Thread.currentThread() || idleLooper ? new StackTraceElement[0] : stack) {
				// String.matches must match the whole class name, hence the trailing ".*"; a frame
				// counts when its class is under com.calvivik, unnamed or com.alibaba.
				if (frame.getClassName().matches("(com\\.calvivik|unnamed|com\\.alibaba)\\..*")) {
					return true;
				}
			}
		}
		return false;
	}

	static CommonCustomerActivity openCustomers() throws Exception {
		// setup() takes the desktop through create, start and resume, so its views, including the
		// hotspot, exist before the click.
		ActWorkDesktop desktop = Robolectric.buildActivity(ActWorkDesktop.class).setup().get();
		settle();
		// Clearing what the desktop's own start-up launched makes Screens.nextStarted return the
		// activity the hotspot click starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		desktop.findViewById(CUSTOMER_HOTSPOT).performClick();
		Intent intent = Screens.nextStarted();
		// The hotspot must lead to CommonCustomerActivity in mode 2; the default 0 passed to
		// getIntExtra makes a missing extra fail the check.
		assertEquals(CommonCustomerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra(CommonCustomerActivity.FLAG_MODE, 0));
		Activity customers = Screens.open(intent);
		settle();
		return (CommonCustomerActivity) customers;
	}

	static ListView list(Activity a) {
		// Works on either screen that uses this layout id; the cast fails if the view found is not
		// a ListView.
		return (ListView) a.findViewById(R.id.common_choose_customer_listview);
	}

	/**
	 * Linear scan of the adapter in its current (filtered and sorted) order; returns the first
	 * match, or -1 when the name is not listed. The name must not be null, since equals is called
	 * on it.
	 */
	static int indexOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Customer) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps a customer's row and returns the row as it shows then (edit, plan and choose buttons). */
	static View select(ListView list, String name) throws InterruptedException {
		// The name must be listed; the position is looked up fresh, because searches and sorts
		// reorder the adapter.
		int position = indexOf(list, name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
		// The row is inflated again after the click (no recycled view), so the returned view
		// reflects the selected state, including the buttons that appear on a selected row.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Selects the row first, because the edit button is reached through the selected row, then
	 * returns the dialog that button opened.
	 */
	static Dialog edit(ListView list, String name) throws InterruptedException {
		select(list, name).findViewById(R.id.common_customer_category_item_bottom_edit_button).performClick();
		settle();
		return ShadowDialog.getLatestDialog();
	}

	/** Picks the row at position in the popup list that is showing. */
	static void pick(int position) throws InterruptedException {
		// Reads whichever popup window was shown last, so the caller must have opened it just
		// before; the list id is the one the app's popups share.
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.customer_popupwindow_list);
		// The click is passed a null view, which is enough for the popup's item-click listener as
		// these tests use it.
		popup.performItemClick(null, position, position);
		settle();
	}

	/** A view of a screen, a dialog or a row. */
	static View find(Object parent, int id) {
		// Dispatches on the parent's runtime type; any parent that is neither an Activity nor a
		// Dialog is cast to View, so any other type throws ClassCastException.
		if (parent instanceof Activity) {
			return ((Activity) parent).findViewById(id);
		}
		return parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
	}

	static String text(Object parent, int id) {
		// EditText extends TextView, so this also reads what was typed into input fields.
		return ((TextView) find(parent, id)).getText().toString();
	}

	/**
	 * setText fires the field's text watchers, so a search box filters just as it does when the
	 * user types; callers settle afterwards when that work is asynchronous.
	 */
	static void type(Object parent, int id, String text) {
		((EditText) find(parent, id)).setText(text);
	}

	/**
	 * A new CustomerData is made on each call, so the result comes from the database rather than
	 * from the app's cached provider. Only an exact name match among getParamCustomers' results is
	 * returned, and null when there is none. The delete test relies on a row marked deleted not
	 * being returned.
	 */
	static Customer stored(String name) {
		for (Customer c : new CustomerData(RuntimeEnvironment.getApplication()).getParamCustomers(name)) {
			if (name.equals(c.getName())) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Returns one value of the query as a String; tests compare it with null when no row matches.
	 */
	static String one(String sql, String... args) {
		return FirstRun.value(RuntimeEnvironment.getApplication(), sql, args);
	}

	@Test
	public void browsingSearchesSortsFiltersAndPicksTheInterviewCustomer() throws Exception {
		CommonCustomerActivity customers = openCustomers();
		ListView list = list(customers);
		// The expected count is taken from a fresh CustomerData with a null filter, so the check
		// does not depend on how many customers the seed data holds.
		int all = new CustomerData(customers).getParamCustomers(null).size();
		assertEquals(all, list.getAdapter().getCount());

		// A single-character search must leave exactly one customer in the list.
		type(customers, R.id.common_choose_customer_top_search_textview, "王");
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王建国", ((Customer) list.getAdapter().getItem(0)).getName());
		// Clearing the search must bring back the full list, not a narrower one.
		type(customers, R.id.common_choose_customer_top_search_textview, "");
		settle();
		assertEquals(all, list.getAdapter().getCount());

		// by age: the youngest first
		((android.widget.Spinner) customers.findViewById(R.id.common_choose_type_spinner)).setSelection(1);
		settle();
		// Compares each adjacent pair, so equal ages are allowed but no row may be older than the
		// row after it.
		for (int i = 1; i < all; i++) {
			assertTrue(((Customer) list.getAdapter().getItem(i - 1)).getAge() <= ((Customer) list.getAdapter().getItem(i)).getAge());
		}

		// the "模拟" row keeps the customers that are not regular
		ListView filters = (ListView) customers.findViewById(R.id.common_customer_select_items);
		// Each filter row is a String array of label and count; the count at index 1 is parsed and
		// must equal the rows left after filtering.
		String[] simulated = (String[]) filters.getAdapter().getItem(1);
		assertEquals("模拟", simulated[0]);
		filters.performItemClick(null, 1, 1);
		settle();
		assertEquals(Integer.parseInt(simulated[1]), list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals(0, (int) ((Customer) list.getAdapter().getItem(i)).getIsRegular());
		}

		// The choose button appears only on the selected row, which is why the row is taken from
		// select.
		select(list, "张伟").findViewById(R.id.common_customer_category_item_choose).performClick();
		settle();
		assertEquals("已选择为当前面谈客户!", ShadowToast.getTextOfLatestToast());
		assertEquals("张伟", AppContext.getDefaultCustomer().getName());
		// Choosing a customer is stored as well as cached: the row's isTopDemo becomes 1, next to
		// the AppContext default checked above.
		assertEquals("1", one("select isTopDemo from customer where name = ?", "张伟"));
	}

	@Test
	public void aNewCustomerIsStoredAndListed() throws Exception {
		CommonCustomerActivity customers = openCustomers();
		customers.findViewById(R.id.common_choose_customer_add).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新建客户", text(dialog, R.id.common_customer_title));
		type(dialog, R.id.common_customer_name, "孙丽");
		dialog.findViewById(R.id.common_customer_finish).performClick();
		settle();

		// A successful save closes the dialog; if the dialog were still showing, validation would
		// have blocked the save.
		assertFalse(dialog.isShowing());
		assertNotNull(stored("孙丽"));
		// getParaCustomers must return exactly one row for the name, so a save that inserted twice
		// would fail here.
		assertEquals(1, new CustomerData(customers).getParaCustomers("孙丽").size());
		assertTrue(indexOf(list(customers), "孙丽") >= 0);
	}

	@Test
	public void aContactAddedInTheCustomerTabIsStoredShownAndLoadedForEditing() throws Exception {
		CustomerMain main = customerMain();
		main.findViewById(R.id.customer_2_main_left_btn_add).performClick();
		settle();
		Dialog add = ShadowDialog.getLatestDialog();
		// The name and title are entered on a sub-page; its OK returns to the main page before the
		// contact row is added.
		add.findViewById(R.id.customer_2_row_to_name_and_title).performClick();
		settle();
		type(add, R.id.customer_2_add_name_txt_name, "钱多多");
		add.findViewById(R.id.customer_2_add_name_btn_ok).performClick();
		// Each click appends an editable contact row to the frame; the first child is the one just
		// added.
		add.findViewById(R.id.customer_2_add_contact).performClick();
		ViewGroup rows = (ViewGroup) add.findViewById(R.id.customer_2_add_contact_frame);
		type(rows.getChildAt(0), R.id.customer_view_item_spinner_et, "13712345678");
		add.findViewById(R.id.customer_2_add_btn_ok).performClick();
		settle();
		// The phone must go into customer_contact with ctype 1, keyed by the new customer's uuid.
		assertEquals("13712345678", one("select cvalue from customer_contact where customerUUId = ? and ctype = 1",
				stored("钱多多").getUuid()));
		// No title was chosen, so the stored title is the default the dialog filled in.
		assertEquals("先生", stored("钱多多").getTitle());

		// the tab opened again lists the new customer: its card's 联系信息 and 编辑 show the phone
		add.findViewById(R.id.customer_2_add_btn_cancel).performClick();
		main = customerMain();
		ListView book = (ListView) main.findViewById(R.id.customer_2_main_left_listview);
		// There is no break, so every row with that name is clicked, in list order.
		for (int i = 0; i < book.getAdapter().getCount(); i++) {
			if ("钱多多".equals(((VCustomer) book.getAdapter().getItem(i)).getName())) {
				book.performItemClick(book.getAdapter().getView(i, null, book), i, i);
			}
		}
		settle();
		View card = main.findViewById(R.id.customer_2_right_viewflipper);
		card.findViewById(R.id.customer_2_basicinfo_tab_contact).performClick();
		settle();
		// The contact tab's extra rows are a table; its first child must show the phone under the
		// label the spinner shows.
		View extra = ((ViewGroup) card.findViewById(R.id.customer_card_basicinfo_tab_contact)).getChildAt(0);
		assertEquals("手机", text(extra, R.id.customer_tab_row_txt1));
		assertEquals("13712345678", text(extra, R.id.customer_tab_row_txt2));
		card.findViewById(R.id.customer_2_basicinfo_btn_edit).performClick();
		settle();
		rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.customer_2_add_contact_frame);
		// Loading the customer for editing must give exactly one contact row, not one per earlier
		// load.
		assertEquals(1, rows.getChildCount());
		assertEquals("13712345678", text(rows.getChildAt(0), R.id.customer_view_item_spinner_et));
		assertEquals("手机", ((android.widget.Spinner) rows.getChildAt(0).findViewById(R.id.customer_view_item_spinner_spinner))
				.getSelectedItem().toString());

		// 编辑 stores a new cellphone over the customer's row and keeps its other columns
		Dialog edit = ShadowDialog.getLatestDialog();
		type(edit, R.id.customer_2_add_txt_cellphone, "13700000000");
		edit.findViewById(R.id.customer_2_add_btn_ok).performClick();
		settle();
		assertEquals("13700000000", stored("钱多多").getCellPhone());
		// The level column must keep its value across this save.
		assertEquals("?", stored("钱多多").getLevel());
	}

	@Test
	public void aCopiedCustomerIsStoredInTheBookWithItsOwnUuid() throws Exception {
		View card = customerMain().findViewById(R.id.customer_2_right_viewflipper);
		String name = text(card, R.id.customer_2_basicinfo_name);
		// The option button opens a popup; its first row asks for confirmation, and after that the
		// copy opens in the add dialog.
		card.findViewById(R.id.customer_2_basicinfo_btn_option).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.customer_2_pop_listview)).performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.customer_2_add_btn_ok).performClick();
		settle();
		// The copy is stored under the original name plus a suffix; getUuid on a missing row would
		// throw, so this also checks the row exists.
		assertNotNull(stored(name + "(复制)").getUuid());
	}

	@Test
	public void anEditedCustomerKeepsAnUnconfirmedBirthday() throws Exception {
		// the birthdays only estimated from the customers' ages
		CustomerRulesTest.exec("update customer set isConfirm = 0");
		// The card opens on whichever customer the tab shows first; the update above applied to
		// every customer, so any of them will do.
		View card = customerMain().findViewById(R.id.customer_2_right_viewflipper);
		card.findViewById(R.id.customer_2_basicinfo_btn_edit).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.customer_2_add_btn_ok).performClick();
		settle();
		// Saving without touching the birthday must not turn the estimated birthday into a
		// confirmed one.
		assertEquals("0", one("select isConfirm from customer where name = ?", text(card, R.id.customer_2_basicinfo_name)));
	}

	@Test
	public void editedDetailsAreStoredAndShownAgain() throws Exception {
		CommonCustomerActivity customers = openCustomers();
		Dialog dialog = edit(list(customers), "刘芳");
		assertEquals("编辑客户", text(dialog, R.id.common_customer_title));
		// Contacts sit in wrapper views whose container holds one row per value; the first row of
		// the phone and email wrappers is filled.
		View phones = dialog.findViewById(R.id.customer_contact_wrapper_contact);
		type(((ViewGroup) phones.findViewById(R.id.customer_info_wrapper_view_container)).getChildAt(0),
				R.id.et_customer_contact, "13911112222");
		type(((ViewGroup) dialog.findViewById(R.id.customer_contact_wrapper_email)
				.findViewById(R.id.customer_info_wrapper_view_container)).getChildAt(0), R.id.et_customer_email, "liufang@example.com");
		// The more button reveals the extra sections (address, notes, labels, group), which stay
		// hidden otherwise.
		dialog.findViewById(R.id.common_customer_info_view_edit_more).performClick();
		settle();

		View addresses = dialog.findViewById(R.id.customer_contact_wrapper_address);
		// Clicking the address wrapper's top adds an address row to its container.
		addresses.findViewById(R.id.customer_info_wrapper_view_top).performClick();
		settle();
		View address = ((ViewGroup) addresses.findViewById(R.id.customer_info_wrapper_view_container)).getChildAt(0);
		// Province, city and zone are picked in that order, each from the popup its own click
		// opens; pick reads the latest popup, so each click must come just before its pick.
		address.findViewById(R.id.rl_customer_address_province).performClick();
		pick(0);
		address.findViewById(R.id.rl_customer_address_city).performClick();
		pick(0);
		address.findViewById(R.id.rl_customer_address_zone).performClick();
		pick(0);
		type(address, R.id.et_customer_address_detail, "人民路1号");
		dialog.findViewById(R.id.customer_info_wrapper_view_notes_top).performClick();
		type(dialog, R.id.common_customer_notes_et, "喜欢打球");
		dialog.findViewById(R.id.common_customer_finish).performClick();
		settle();

		Customer c = stored("刘芳");
		assertEquals("13911112222", c.getCellPhone());
		assertEquals("liufang@example.com", c.getEmail());
		assertEquals("喜欢打球", c.getNotes());
		// The province is stored as the name joined with an underscore suffix, while the screen
		// shows only the name, as the later read-back expects.
		assertEquals("北京市_1", one("select province from customer_address where customerUUId = ?", c.getUuid()));

		// The dialog is opened again from the list to check that every stored field loads back
		// into its view.
		dialog = edit(list(customers), "刘芳");
		phones = dialog.findViewById(R.id.customer_contact_wrapper_contact);
		assertEquals("13911112222", text(((ViewGroup) phones.findViewById(R.id.customer_info_wrapper_view_container))
				.getChildAt(0), R.id.et_customer_contact));
		assertEquals("liufang@example.com", text(((ViewGroup) dialog.findViewById(R.id.customer_contact_wrapper_email)
				.findViewById(R.id.customer_info_wrapper_view_container)).getChildAt(0), R.id.et_customer_email));
		dialog.findViewById(R.id.common_customer_info_view_edit_more).performClick();
		settle();
		address = ((ViewGroup) dialog.findViewById(R.id.customer_contact_wrapper_address)
				.findViewById(R.id.customer_info_wrapper_view_container)).getChildAt(0);
		assertEquals("北京市", text(address, R.id.tv_customer_address_province));
		assertEquals("人民路1号", text(address, R.id.et_customer_address_detail));
		assertEquals("喜欢打球", text(dialog, R.id.common_customer_notes_et));
	}

	@Test
	public void aBirthdayPickedWestOfUtcIsStoredOnThatDay() throws Exception {
		// The default zone is JVM-wide, so it is saved here and restored in the finally block to
		// keep later tests unaffected.
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
		try {
			Dialog dialog = edit(list(openCustomers()), "刘芳");
			dialog.findViewById(R.id.common_customer_age_tv).performClick();
			android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months count from zero, so month index 4 is the fifth month and shows as
			// 05 in the field.
			picker.updateDate(1990, 4, 20);
			picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
			assertEquals("1990-05-20", text(dialog, R.id.common_customer_age_tv));
			dialog.findViewById(R.id.common_customer_finish).performClick();
			settle();
			// Formatting with the default zone, still set here, means the stored instant must fall
			// on the picked day in that zone, west of UTC, not on the day before.
			assertEquals("1990-05-20", new java.text.SimpleDateFormat("yyyy-MM-dd").format(stored("刘芳").getBirthday()));
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aDeletedCustomerLeavesTheListAndTheDatabase() throws Exception {
		CommonCustomerActivity customers = openCustomers();
		Dialog dialog = edit(list(customers), "陈志强");
		dialog.findViewById(R.id.common_customer_info_view_delete_customer).performClick();
		settle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation dialog must name the customer being deleted.
		assertTrue(text(confirm, R.id.customer_delete_dialog_content).contains("陈志强"));
		confirm.findViewById(R.id.customer_delete_dialog_delete).performClick();
		settle();

		assertEquals(customers.getString(R.string.customer_delete_customer_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, indexOf(list(customers), "陈志强"));
		assertEquals(null, stored("陈志强"));
		// The row stays in the table with ChangeStatus 3, the same value the label test's queries
		// exclude as deleted; the list and stored() no longer see it.
		assertEquals("3", one("select ChangeStatus from customer where name = ?", "陈志强"));
	}

	@Test
	public void labelsAndGroupsAreMadeAssignedAndDeleted() throws Exception {
		CommonCustomerActivity customers = openCustomers();
		Dialog dialog = edit(list(customers), "赵敏");
		dialog.findViewById(R.id.common_customer_info_view_edit_more).performClick();
		settle();

		ViewGroup labels = (ViewGroup) dialog.findViewById(R.id.auto_group);
		// The last child of the label group is the add control, which opens the label chooser.
		labels.getChildAt(labels.getChildCount() - 1).performClick();
		settle();
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.common_customer_add_label_new).performClick();
		settle();
		Dialog newLabel = ShadowDialog.getLatestDialog();
		type(newLabel, R.id.common_customer_add_label_detail_content, "高端客户");
		newLabel.findViewById(R.id.common_customer_add_label_detail_pick_color).performClick();
		// pick(1) takes the second color in the color popup.
		pick(1);
		newLabel.findViewById(R.id.common_customer_add_label_detail_ok).performClick();
		choose.findViewById(R.id.common_customer_add_label_finish).performClick();
		settle();

		dialog.findViewById(R.id.common_customer_group_pick_rl).performClick();
		settle();
		ListView groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.customer_popupwindow_list);
		// The last row of the group popup opens the dialog for naming a new group.
		pick(groups.getAdapter().getCount() - 1);
		Dialog customize = ShadowDialog.getLatestDialog();
		type(customize, R.id.common_customer_customize_name, "球友");
		customize.findViewById(R.id.common_customer_customize_ok).performClick();
		settle();
		assertEquals("球友", text(dialog, R.id.common_customer_group_pick_tv));
		dialog.findViewById(R.id.common_customer_finish).performClick();
		settle();

		String uuid = stored("赵敏").getUuid();
		String label = one("select uuid from customer_labels where content = ?", "高端客户");
		// Assigning the label is stored as a row in customer_c_label that links the label's uuid
		// to the customer's uuid.
		assertEquals(uuid, one("select customerUUId from customer_c_label where labelUUId = ?", label));
		String group = one("select uuid from customer_groups where name = ?", "球友");
		assertEquals(group, one("select groupUUId from customer_c_group where customerUUId = ?", uuid));

		// deleting both: the label by a long press in the label chooser, the group from the group list
		dialog = edit(list(customers), "赵敏");
		dialog.findViewById(R.id.common_customer_info_view_edit_more).performClick();
		settle();
		labels = (ViewGroup) dialog.findViewById(R.id.auto_group);
		labels.getChildAt(labels.getChildCount() - 1).performClick();
		settle();
		choose = ShadowDialog.getLatestDialog();
		labels = (ViewGroup) choose.findViewById(R.id.common_customer_add_label_auto_group);
		for (int i = 0; i < labels.getChildCount(); i++) {
			if (label.equals(labels.getChildAt(i).getTag())) {
				// Label views are tagged with their uuid, so the new label is found by tag and
				// deleted with a long press.
				labels.getChildAt(i).performLongClick();
				break;
			}
		}
		settle();
		assertEquals("标签高端客户删除成功", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.common_customer_group_pick_rl).performClick();
		settle();
		groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.customer_popupwindow_list);
		// The new group is the second-to-last row, because the last row is the entry that creates
		// a group.
		View row = groups.getAdapter().getView(groups.getAdapter().getCount() - 2, null, groups);
		assertEquals("球友", text(row, R.id.customer_item_for_group_text));
		row.findViewById(R.id.customer_item_for_group_image_button).performClick();
		settle();
		// Both deletions are marks: the group and its customer links are gone only from rows whose
		// ChangeStatus is not 3.
		assertEquals("0", one("select count(*) from customer_groups where uuid = ? and ChangeStatus <> 3", group));
		assertEquals(null, one("select uuid from customer_c_group where groupUUId = ? and ChangeStatus <> 3", group));
	}

	@Test
	public void aGroupIsMadeAndRenamedFromTheCustomerTab() throws Exception {
		CustomerMain main = customerMain();
		main.findViewById(R.id.customer_2_main_left_btn_add).performClick();
		settle();
		Dialog add = ShadowDialog.getLatestDialog();
		// the new customer's sex and state options read on the dialog's white page
		for (int id : new int[] {R.id.customer_2_add_radiogroup_sex_male, R.id.customer_2_add_radiogroup_sex_female,
				R.id.customer_2_add_radio_married}) {
			TextView option = (TextView) add.findViewById(id);
			// 4.5 is the WCAG AA minimum contrast ratio for normal text; each option must meet it
			// on the dialog's background.
			assertTrue(option.getText() + " reads", Screens.contrast(option) >= 4.5);
		}
		add.findViewById(R.id.customer_2_row_to_group).performClick();
		settle();
		add.findViewById(R.id.customer_2_choose_add_group).performClick();
		type(add, R.id.customer_2_choose_group_add_txt_name, "同学");
		add.findViewById(R.id.customer_2_choose_group_add_btn_ok).performClick();
		settle();
		// The group's id is kept so the rename can be checked against the same row.
		String id = one("select id from customer_groups where name = ?", "同学");
		assertNotNull(id);

		ListView groups = (ListView) add.findViewById(R.id.customer_2_choose_group_listview);
		((CustomerViewChooseItem) groups.getAdapter().getView(0, null, groups)).getImageNext().performClick();
		settle();
		assertEquals("同学", text(add, R.id.customer_2_choose_group_update_txt_name));
		type(add, R.id.customer_2_choose_group_update_txt_name, "老同学");
		add.findViewById(R.id.customer_2_choose_group_update_btn_ok).performClick();
		settle();
		// Reading by id shows the rename updated the existing row instead of inserting a new
		// group.
		assertEquals("老同学", one("select name from customer_groups where id = ?", id));
	}

	@Test
	public void aDeletedGroupsCustomersMoveToTheDefaultGroup() throws Exception {
		// A group with id 7 is inserted and the customer moved into it, so deleting it has a
		// customer to reassign.
		CustomerRulesTest.exec("insert into customer_groups (id, name, pinYin) values (7, ?, ?)", "同学", "T");
		CustomerRulesTest.exec("update customer set groupsId = 7 where name = ?", "刘芳");
		customerMain().findViewById(R.id.customer_2_main_left_btn_add).performClick();
		settle();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.customer_2_row_to_group).performClick();
		settle();
		ListView groups = (ListView) add.findViewById(R.id.customer_2_choose_group_listview);
		((CustomerViewChooseItem) groups.getAdapter().getView(0, null, groups)).getImageNext().performClick();
		settle();
		add.findViewById(R.id.customer_2_remove_group).performClick();
		// Removal asks for confirmation, so the positive button is pressed before settling.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The customer's groupsId must fall back to 0, the group the test name calls the default.
		assertEquals("0", one("select groupsId from customer where name = ?", "刘芳"));
	}

	@Test
	public void theCustomerCardShowsThePlanGraphAndTheQuestionnaire() throws Exception {
		// as the desktop's customer tab starts it
		CustomerMain main = customerMain();
		// each customer's name reads on its row, the selected one's highlight too
		ListView book = (ListView) main.findViewById(R.id.customer_2_main_left_listview);
		// getChildCount counts only the rows laid out on screen, so only visible rows are checked.
		for (int i = 0; i < book.getChildCount(); i++) {
			TextView name = (TextView) book.getChildAt(i).findViewById(R.id.customer_2_list_item_name);
			assertTrue(name.getText() + " reads", Screens.contrast(name) >= 4.5);
		}
		View card = main.findViewById(R.id.customer_2_right_viewflipper);
		String name = text(card, R.id.customer_2_basicinfo_name);
		assertTrue(card.findViewById(R.id.customer_2_basicinfo_name).isShown());
		// 联系信息 chosen twice: the customer's phone row and an extra contact each time
		CustomerRulesTest.exec("insert into customer_contact (uuid, customerUUId, ctype, cvalue) values (?, ?, 3, ?)",
				"contact-0001", stored(name).getUuid(), "010-66668888");
		// Choosing contact, then basic info, then contact again checks that reloading the tab does
		// not add the extra row twice.
		for (int tab : new int[] {R.id.customer_2_basicinfo_tab_contact, R.id.customer_2_basicinfo_tab_basicinfo,
				R.id.customer_2_basicinfo_tab_contact}) {
			card.findViewById(tab).performClick();
			settle();
		}
		assertEquals(text(card, R.id.customer_2_basicinfo_cellphone), text(card, R.id.customer_2_basicinfo_contact_cellphone));
		assertEquals(View.VISIBLE, card.findViewById(R.id.customer_2_basicinfo_contact_row_cellphone).getVisibility());
		ViewGroup extra = (ViewGroup) card.findViewById(R.id.customer_card_basicinfo_tab_contact);
		// Exactly one extra row after two visits to the tab.
		assertEquals(1, extra.getChildCount());
		assertEquals("010-66668888", text(extra.getChildAt(0), R.id.customer_tab_row_txt2));
		// The right button moves the card to the plan page; with no recorded contacts the counter
		// reads zero of zero, and the graph frame holds a LineGraphView from the GraphView
		// library.
		card.findViewById(R.id.customer_2_basicinfo_btn_right).performClick();
		settle();
		assertEquals("0/0 次", text(card, R.id.customer_contact_count));
		assertTrue(((ViewGroup) card.findViewById(R.id.customer_plan_frame_graphic)).getChildAt(0) instanceof LineGraphView);
		// The left button returns to the basic info page before the level controls are used.
		card.findViewById(R.id.customer_plan_btn_left).performClick();
		settle();

		card.findViewById(R.id.customer_2_basicinfo_level_a).performClick();
		View levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// One option in the level popup opens the questionnaire dialog rather than setting a
		// level.
		levels.findViewById(R.id.customer_questionaire_pop_rb_q).performClick();
		settle();
		Dialog questionnaire = ShadowDialog.getLatestDialog();
		ViewGroup questions = (ViewGroup) questionnaire.findViewById(R.id.customer_view_question_list);
		assertEquals(3, questions.getChildCount());
		for (int i = 0; i < questions.getChildCount(); i++) {
			((ViewGroup) questions.getChildAt(i).findViewById(R.id.customer_question_selection_group)).getChildAt(0).performClick();
		}
		questionnaire.findViewById(R.id.customer_view_question_commit).performClick();
		assertEquals("5分", text(questionnaire, R.id.customer_view_question_txt_totalscore));
		questionnaire.findViewById(R.id.customer_2_questionaire_btn_ok).performClick();
		assertFalse(questionnaire.isShowing());

		// Choosing a level directly in the popup stores it in the customer's level column.
		card.findViewById(R.id.customer_2_basicinfo_level_a).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.customer_questionaire_pop_lev_b).performClick();
		settle();
		assertEquals("B", one("select level from customer where name = ?", name));
	}

	@Test
	public void aLevelSetOnTheCardAfterASearchLeftItsCustomerOutIsStored() throws Exception {
		CustomerMain main = customerMain();
		ListView book = (ListView) main.findViewById(R.id.customer_2_main_left_listview);
		for (int i = 0; i < book.getAdapter().getCount(); i++) {
			if ("刘芳".equals(((VCustomer) book.getAdapter().getItem(i)).getName())) {
				// The customer is selected first, and only then does the search remove that
				// customer from the list.
				book.performItemClick(book.getAdapter().getView(i, null, book), i, i);
			}
		}
		type(main, R.id.customer_2_main_left_top_search_textview, "张");
		settle();
		View card = main.findViewById(R.id.customer_2_right_viewflipper);
		// The card keeps the selected customer even though the filtered list no longer contains
		// it.
		assertEquals("刘芳", text(card, R.id.customer_2_basicinfo_name));
		card.findViewById(R.id.customer_2_basicinfo_level_a).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.customer_questionaire_pop_lev_b).performClick();
		settle();
		// The level must be stored for the customer on the card, not for the customer now in the
		// list's first row.
		assertEquals("B", one("select level from customer where name = ?", "刘芳"));
		assertEquals("张伟", ((VCustomer) book.getAdapter().getItem(0)).getName());
	}

	@Test
	public void theCardListsInsuranceRecordsAndAddsAFamilyMember() throws Exception {
		CustomerMain main = customerMain();
		View card = main.findViewById(R.id.customer_2_right_viewflipper);
		Long id = stored(text(card, R.id.customer_2_basicinfo_name)).getId();
		// A record is inserted straight into the table before the tab is chosen, so the tab's
		// first load must read it.
		CustomerRulesTest.exec("insert into customer_insurance_record (customerId, companyName, policyNumber) values (?, ?, ?)",
				id, "平安人寿", "P-2026-001");
		card.findViewById(R.id.customer_2_basicinfo_tab_insurelog).performClick();
		settle();
		ListView logs = (ListView) card.findViewById(R.id.customer_card_insurelog_list);
		assertEquals(1, logs.getAdapter().getCount());
		assertEquals("P-2026-001", text(logs.getAdapter().getView(0, null, logs), R.id.customer_card_insure_logs_item_policy_number));
		// 添加 as a user would: listed again (read back) after 基本信息 → 投保记录; then edited and deleted from its row
		card.findViewById(R.id.customer_card_btn_add_insurance_log).performClick();
		Dialog record = ShadowDialog.getLatestDialog();
		type(record, R.id.customer_2_add_txt_company_name, "国寿");
		type(record, R.id.customer_2_add_txt_insurance_name, "国寿福");
		type(record, R.id.customer_2_add_txt_policy_number, "P-2026-002");
		record.findViewById(R.id.customer_2_view_add_insurance_log_ok).performClick();
		// Switching to basic info and back forces the insurance list to load again from the table.
		card.findViewById(R.id.customer_2_basicinfo_tab_basicinfo).performClick();
		card.findViewById(R.id.customer_2_basicinfo_tab_insurelog).performClick();
		settle();
		assertEquals(2, logs.getAdapter().getCount());
		// The new record is the second row, after the one inserted directly.
		assertEquals("P-2026-002", text(logs.getAdapter().getView(1, null, logs), R.id.customer_card_insure_logs_item_policy_number));
		logs.getAdapter().getView(1, null, logs).findViewById(R.id.customer_card_insure_logs_item_edit).performClick();
		record = ShadowDialog.getLatestDialog();
		type(record, R.id.customer_2_add_txt_policy_number, "P-2026-003");
		record.findViewById(R.id.customer_2_view_add_insurance_log_ok).performClick();
		// Editing only the policy number must keep the insurance name typed when the record was
		// added.
		assertEquals("国寿福", one("select insuranceName from customer_insurance_record where customerId = ? and policyNumber = ?", "" + id, "P-2026-003"));
		logs.getAdapter().getView(1, null, logs).findViewById(R.id.customer_card_insure_logs_item_edit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.customer_2_view_add_insurance_log_delete).performClick();
		// Deleting from the edit dialog leaves only the record inserted at the start.
		assertEquals("1", one("select count(*) from customer_insurance_record where customerId = ?", "" + id));

		// 家庭 → 添加: relation 儿子, a name, the age picker's default, OK
		card.findViewById(R.id.customer_2_basicinfo_tab_family).performClick();
		settle();
		card.findViewById(R.id.customer_card_btn_add_family).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.customer_2_row_add_link_person_link_r).performClick();
		ListView relations = (ListView) add.findViewById(R.id.customer_view_choose_list);
		// Relation index 2 in the choose list is the relation the comment above names; the OK
		// button applies it.
		relations.performItemClick(null, 2, 2);
		add.findViewById(R.id.customer_view_choose_btn_ok).performClick();
		type(add, R.id.customer_2_view_add_link_person_link_name, "陈小明");
		add.findViewById(R.id.customer_2_add_link_person_row_age_r).performClick();
		// The age picker's OK is pressed without any change, so its default age is used.
		add.findViewById(R.id.add_linker_birthday_ok).performClick();
		add.findViewById(R.id.customer_2_view_add_link_person_ok).performClick();
		settle();
		assertFalse(add.isShowing());
		assertEquals("儿子", one("select relationName from customer_family_income where customerId = ? and personName = ?", "" + id, "陈小明"));
		// shown at once, and read back when 家庭 is chosen again
		ListView family = (ListView) card.findViewById(R.id.customer_card_family_list);
		// The first pass checks the list right after saving; the second checks it after the tab
		// has reloaded from the table.
		for (int pass = 0; pass < 2; pass++) {
			assertEquals(1, family.getAdapter().getCount());
			assertEquals("陈小明", text(family.getAdapter().getView(0, null, family), R.id.customer_2_link_persons_item_link_name));
			card.findViewById(R.id.customer_2_basicinfo_tab_basicinfo).performClick();
			card.findViewById(R.id.customer_2_basicinfo_tab_family).performClick();
			settle();
		}
		// edited, then deleted from its row: both stored
		family.getAdapter().getView(0, null, family).findViewById(R.id.customer_2_link_persons_item_edit).performClick();
		Dialog member = ShadowDialog.getLatestDialog();
		type(member, R.id.customer_2_view_add_link_person_link_name, "陈大明");
		member.findViewById(R.id.customer_2_view_add_link_person_ok).performClick();
		// Editing the name updates the same row; the query has no name filter, so a second row
		// would make this check depend on row order.
		assertEquals("陈大明", one("select personName from customer_family_income where customerId = ?", "" + id));
		family.getAdapter().getView(0, null, family).findViewById(R.id.customer_2_link_persons_item_edit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.customer_2_view_add_link_person_delete).performClick();
		// After the delete, no family row remains for the customer.
		assertEquals("0", one("select count(*) from customer_family_income where customerId = ?", "" + id));
	}

	@Test
	public void aFamilyMemberAddedAsAWomanIsStoredAsAWoman() throws Exception {
		View card = customerMain().findViewById(R.id.customer_2_right_viewflipper);
		Long id = stored(text(card, R.id.customer_2_basicinfo_name)).getId();
		// 家庭 → 添加: relation 其他, a name, the age picker's default, then 女 picked, OK
		card.findViewById(R.id.customer_2_basicinfo_tab_family).performClick();
		settle();
		card.findViewById(R.id.customer_card_btn_add_family).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		settle();
		add.findViewById(R.id.customer_2_row_add_link_person_link_r).performClick();
		((ListView) add.findViewById(R.id.customer_view_choose_list)).performItemClick(null, 6, 6);
		add.findViewById(R.id.customer_view_choose_btn_ok).performClick();
		type(add, R.id.customer_2_view_add_link_person_link_name, "陈小红");
		add.findViewById(R.id.customer_2_add_link_person_row_age_r).performClick();
		add.findViewById(R.id.add_linker_birthday_ok).performClick();
		((android.widget.Spinner) add.findViewById(R.id.customer_2_add_link_person_spinner_sex)).setSelection(1);
		settle();
		add.findViewById(R.id.customer_2_view_add_link_person_ok).performClick();
		assertEquals("0", one("select sex from customer_family_income where customerId = ? and personName = ?", "" + id, "陈小红"));
	}

	@Test
	public void anEditedCarInsuranceRecordKeepsItsCarNumbersAndSource() throws Exception {
		View card = customerMain().findViewById(R.id.customer_2_right_viewflipper);
		Long id = stored(text(card, R.id.customer_2_basicinfo_name)).getId();
		// The record carries car number, engine number and source, fields the edit dialog must
		// carry through a save it does not change.
		CustomerRulesTest.exec("insert into customer_insurance_record (customerId, companyName, insuranceName, termsType, duringType, payPeriod,"
				+ " autoInsurance, carNum, engineNum, resource) values (?, ?, ?, 0, 0, 1, 1, ?, ?, ?)", id, "平安财险", "车险", "京A12345", "E778899", "朋友介绍");
		card.findViewById(R.id.customer_2_basicinfo_tab_insurelog).performClick();
		settle();
		ListView logs = (ListView) card.findViewById(R.id.customer_card_insurelog_list);
		logs.getAdapter().getView(0, null, logs).findViewById(R.id.customer_card_insure_logs_item_edit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.customer_2_view_add_insurance_log_ok).performClick();
		// The three columns are joined with ' ' so one query checks them all; in SQLite a null in
		// any of them makes the whole result null.
		assertEquals("京A12345 E778899 朋友介绍", one("select carNum || ' ' || engineNum || ' ' || resource"
				+ " from customer_insurance_record where customerId = ?", "" + id));
	}

	/** What another device of the same agent stores at the stand-in: one new customer. */
	static void anotherDeviceUploads(String uuid, String name) throws Exception {
		// The row has the same columns a local customer has; ChangeStatus 1 is sent with it.
		JSONObject row = new JSONObject().put("uuid", uuid).put("name", name).put("namePrefix", "Z").put("sex", 1)
				.put("birthday", "1985-04-04 00:00:00").put("isRegular", 1).put("isDemo", 0).put("isTopDemo", 0)
				.put("relationFlag", 1).put("ChangeStatus", 1);
		// The request body is a list of Name and Value pairs: sequence number 0, the signed-in
		// agent's account id, and the customer array.
		JSONArray parameters = new JSONArray()
				.put(new JSONObject().put("Name", "SeqNum").put("Value", 0))
				.put(new JSONObject().put("Name", "AccountID").put("Value", LicensedState.userId()))
				.put(new JSONObject().put("Name", "Customer").put("Value", new JSONArray().put(row)));
		Map<String, String> params = new HashMap<String, String>();
		// makeJSON4Up wraps the JSON text into the form the upload expects, and the result is sent
		// as the strJson parameter.
		params.put("strJson", SyncNetUtil.makeJSON4Up(parameters.toString()));
		// Sent as a SOAP call with the service's endpoint, action and namespace, as the app's own
		// sync sends it.
		WebServiceRequestHelper.sendRequest(params, "http://ws.sync-service.example:8085/CASServer.asmx?wsdl",
				"http://ws-namespace.example/RequestDeviceServiceWithLogInfo", "RequestDeviceServiceWithLogInfo",
				"http://ws-namespace.example/");
	}

	@Test
	public void theFirstVisitSyncsLocalChangesAndBringsBackAnotherDevicesCustomers() throws Exception {
		// The other device's customer is uploaded before anything local happens, so the first
		// visit has something to bring back.
		anotherDeviceUploads("other-device-0001", "周杰");
		Customer local = new Customer();
		local.setUuid("this-device-0001");
		local.setName("吴磊");
		local.setSex(1);
		local.setRelationFlag(1);
		local.setIsRegular(1);
		local.setIsDemo(0);
		local.setIsTopDemo(0);
		// Marking the local row as added is what makes the sync upload it.
		local.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
		new CustomerData(RuntimeEnvironment.getApplication()).saveACustomer(local);

		// Opening the customer screen runs the sync; the toast must report success.
		CommonCustomerActivity customers = openCustomers();
		assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
		assertTrue(indexOf(list(customers), "周杰") >= 0);
		List<JSONObject> uploads = StandInServer.received("UpLoadCustomerData");
		// Two customer uploads are recorded, and the second carries this device's new row.
		assertEquals(2, uploads.size());
		assertTrue(uploads.get(1).getJSONObject("params").getString("strJson").contains("this-device-0001"));
		// After a successful upload, the local row's ChangeStatus goes back to 0.
		assertEquals("0", one("select ChangeStatus from customer where uuid = ?", "this-device-0001"));
		// After the exchange, the stored sequence number reads 2.
		assertEquals("2", one("select SeqNum from SeqNum"));
	}

	@Test
	public void anAttachmentIsUploadedToTheOssStandIn() throws Exception {
		File file = new File(ConfigData.EBT_CUSTOMER_ATTACHMENT, "policy-scan.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "policy 2026-001".getBytes("UTF-8"));
		// The attachment row points at the local file and is marked changed; it belongs to a
		// seeded customer.
		CustomerRulesTest.exec("insert into customer_attachment (uuid, customerUUId, fileName, fileType, path, ChangeStatus)"
				+ " values (?, ?, ?, ?, ?, 1)", "attachment-0001", stored("刘芳").getUuid(), file.getName(), "410", file.getPath());

		CommonCustomerActivity customers = openCustomers();
		Dialog dialog = edit(list(customers), "刘芳");
		dialog.findViewById(R.id.common_customer_info_view_edit_more).performClick();
		settle();
		((ViewGroup) dialog.findViewById(R.id.customer_contact_wrapper_attachment)
				.findViewById(R.id.customer_info_wrapper_view_container)).getChildAt(0)
				.findViewById(R.id.state_button_container).performClick();
		// Uploading runs in the background; waitFor returns once the toast is no longer the start
		// message, and only then is the result read.
		Screens.waitFor(() -> !"附件开始上传...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("附件上传成功", ShadowToast.getTextOfLatestToast());
		// The uploaded file must appear under the server's oss folder, in the bucket, the path
		// segment spelled as it is, and the user's identity.
		File stored = new File(StandInServer.dir(), "oss/" + OssUtil.bucketName + "/cusotmerAtta/"
				+ AppContext.getCurrentUser().getIdentity() + "/" + file.getName());
		assertEquals("policy 2026-001", new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
		dialog.findViewById(R.id.common_customer_finish).performClick();
		settle();
		// Saving the dialog after the upload stores 1 in the row's ServUrl.
		assertEquals("1", one("select ServUrl from customer_attachment where uuid = ?", "attachment-0001"));

		// the local copy lost (another device has only the row): the card fetches it back
		file.delete();
		dialog = edit(list(customers), "刘芳");
		dialog.findViewById(R.id.common_customer_info_view_edit_more).performClick();
		settle();
		((ViewGroup) dialog.findViewById(R.id.customer_contact_wrapper_attachment)
				.findViewById(R.id.customer_info_wrapper_view_container)).getChildAt(0)
				.findViewById(R.id.state_button_container).performClick();
		// With the local file gone, the same button downloads it back; the wait works as it does
		// for the upload.
		Screens.waitFor(() -> !"附件开始下载...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("附件下载成功", ShadowToast.getTextOfLatestToast());
		assertEquals("policy 2026-001", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void demoAndProposalOpensWithThatCustomer() throws Exception {
		CommonCustomerActivity customers = openCustomers();
		// The proposal button appears only on the selected row; it closes the customer screen and
		// returns to the desktop.
		select(list(customers), "李秀兰").findViewById(R.id.common_customer_category_item_fangan).performClick();
		settle();

		assertTrue(customers.isFinishing());
		// the desktop comes back (CLEAR_TOP) and the demo proposals open above it
		java.util.Set<String> started = new java.util.HashSet<String>();
		started.add(Screens.nextStarted().getComponent().getClassName());
		started.add(Screens.nextStarted().getComponent().getClassName());
		assertTrue(started.contains(ActWorkDesktop.class.getName()));
		assertTrue(started.contains(ActDemoProposalMain.class.getName()));
		// The customer whose row was used becomes the app's default customer.
		assertEquals("李秀兰", AppContext.getDefaultCustomer().getName());
	}
}
