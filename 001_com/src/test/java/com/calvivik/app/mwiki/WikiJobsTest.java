package com.calvivik.app.mwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.AppContext;
import com.calvivik.app.AppService;
import com.calvivik.app.ClauseActivity;
import com.calvivik.app.ImageViewActivity;
import com.calvivik.app.LicensedState;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.view.ActAskForCardSet;
import com.calvivik.app.mcustomer.ui.CommonCustomerActivity;
import com.calvivik.app.mwiki.view.WikiUpdateDialog;
import com.calvivik.app.widget.EbtExpandableListView;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.utils.UIHelper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The wiki's jobs, each from the desktop's wiki hotspot, behind the licence. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {ShadowTabHost.class, ShadowTabHost.Spec.class})
public class WikiJobsTest {

	private static final int WIKI = 1016;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() throws Exception {
		LicensedState.signIn(app, "{\"wiki_saveAmount\":\"10\"}");
		AgentCard card = new AgentCard();
		card.setId(LicensedState.userId());
		card.setAgentName("王经理");
		card.setPhone("13800000001");
		card.setCompanyName("示范保险代理");
		new CardProvider(app).saveAgent(card);
	}

	@After
	public void signOut() {
		Screens.signOut(app);
	}

	/** The next screen the app starts (a minute at most: loaded machines), past the desktop's prompt for a business card. */
	static Intent next() throws Exception {
		Intent next = null;
		for (int i = 0; i < 6 && (next == null || ActAskForCardSet.class.getName().equals(next.getComponent().getClassName())); i++) {
			next = Screens.nextStarted();
		}
		return next;
	}

	/** The desktop, with the app's service finding the wiki server, and its wiki hotspot tapped. */
	private ActWorkDesktop desktop;
	private Intent wikiIntent;

	private WikiActivity wiki() throws Exception {
		desktop = (ActWorkDesktop) Screens.open(new Intent(app, ActWorkDesktop.class));
		Robolectric.buildService(AppService.class).create();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitLong(AppContext::isWikiServerWork);
		desktop.findViewById(WIKI).performClick();
		return shown(next());
	}

	/** The wiki the desktop started, its lists filled. */
	private WikiActivity shown(Intent next) throws Exception {
		wikiIntent = next;
		assertEquals(WikiActivity.class.getName(), next.getComponent().getClassName());
		WikiActivity wiki = (WikiActivity) Screens.open(next);
		ListView products = (ListView) wiki.findViewById(R.id.wiki_list);
		waitLong(() -> products.getAdapter() != null && products.getChildCount() > 0);
		return wiki;
	}

	static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			b.append(o instanceof CompanyInfo ? ((CompanyInfo) o).Name : o instanceof ProductInfo ? ((ProductInfo) o).Name : String.valueOf(o)).append(';');
		}
		return b.toString();
	}

	static String tabs(ViewGroup tabs) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			b.append(((TextView) tabs.getChildAt(i).findViewById(R.id.widget_tab_indicator_title)).getText()).append(';');
		}
		return b.toString();
	}

	/**
	 * The first product of the chosen insurer opened from the wiki, its download from the stand-in done (the detail's
	 * own progress dialog, not one an earlier screen left, such as the desktop's update).
	 */
	private WikiDetailActivity detail(WikiActivity wiki) throws Exception {
		ListView products = (ListView) wiki.findViewById(R.id.wiki_list);
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		products.performItemClick(products.getChildAt(0), 0, 0);
		Intent next = next();
		assertEquals(WikiDetailActivity.class.getName(), next.getComponent().getClassName());
		WikiDetailActivity detail = (WikiDetailActivity) Screens.open(next);
		Callable<Boolean> downloaded = () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing();
		waitLong(downloaded);
		assertTrue("the product's download", downloaded.call());
		return detail;
	}

	/** The detail's benefits tab (钱景预览), opened. */
	private static View benefits(WikiDetailActivity d) {
		((TabHost) d.findViewById(R.id.wiki_insurance_tabs)).setCurrentTab(1);
		return d.findViewById(R.id.wiki_tab2view);
	}

	/** Screens.waitFor, three times as long: a download on a loaded machine. */
	static void waitLong(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 3 && !done.call(); i++) {
			Screens.waitFor(done);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void browseInsurersCategoriesProductsAndBrand() throws Exception {
		WikiActivity w = wiki();
		ListView companies = (ListView) w.findViewById(R.id.wiki_leftview).findViewById(R.id.wiki_accordion_listview);
		ListView products = (ListView) w.findViewById(R.id.wiki_list);
		ViewGroup tabs = (ViewGroup) w.findViewById(R.id.wiki_tabs);
		assertEquals("安康人寿保险股份有限公司;恒泰财产保险股份有限公司;", names(companies));
		assertEquals("安康人寿保险股份有限公司", text(w, R.id.wiki_main_right_title));
		assertEquals("重疾险;寿险;", tabs(tabs));
		assertEquals("安康终身重大疾病保险;", names(products));
		// the insured, the open list, the selected insurer's brand and a product's download each read on what is behind them
		for (TextView t : new TextView[] {(TextView) ((android.widget.Spinner) w.findViewById(R.id.wiki_customer_spinner)).getSelectedView(),
				(TextView) w.findViewById(R.id.wiki_accordion_title), (TextView) companies.getChildAt(0).findViewById(R.id.wiki_brand),
				(TextView) products.getChildAt(0).findViewById(R.id.wiki_product_download)}) {
			assertTrue(t.getText() + " reads", Screens.contrast(t) >= 4.5);
		}
		// the disk count (white) sits on the disk image, so it reads on a plate of its own
		TextView count = (TextView) w.findViewById(R.id.wiki_count_number);
		assertTrue("disk count reads", count.getBackground() != null && Screens.contrast(count) >= 4.5);
		tabs.getChildAt(1).performClick();
		Screens.waitFor(() -> names(products).equals("安康定期寿险;"));
		assertEquals("安康定期寿险;", names(products));
		companies.performItemClick(companies.getChildAt(1), 1, 1);
		Screens.waitFor(() -> names(products).equals("恒泰综合意外伤害保险;"));
		assertEquals("恒泰财产保险股份有限公司", text(w, R.id.wiki_main_right_title));
		assertEquals("意外险;", tabs(tabs));
		assertEquals("恒泰综合意外伤害保险;", names(products));
		// the customer's spinner shows each relation by name
		android.widget.Spinner insured = (android.widget.Spinner) w.findViewById(R.id.wiki_customer_spinner);
		assertEquals("本人 | 王建国", ((TextView) insured.getSelectedView()).getText().toString());
		assertEquals("妻子 | 李秀兰", ((TextView) insured.getAdapter().getDropDownView(1, null, insured)
				.findViewById(R.id.spinner_item_label)).getText().toString());

		companies.getChildAt(0).findViewById(R.id.wiki_brand).performClick();
		Activity brand = Screens.open(next());
		assertEquals(WikiBrandActivity.class, brand.getClass());
		assertEquals("安康人寿保险股份有限公司", text(brand, R.id.wiki_info_name));
	}

	/** The texts of the views with this id under root, in layout order. */
	static String texts(View root, int id) {
		StringBuilder b = new StringBuilder();
		if (root.getId() == id && root instanceof TextView) {
			b.append(((TextView) root).getText()).append(';');
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			b.append(texts(((ViewGroup) root).getChildAt(i), id));
		}
		return b.toString();
	}

	@Test
	public void searchByNameAndTheSearchSettingShowsAgain() throws Exception {
		WikiActivity w = wiki();
		ListView products = (ListView) w.findViewById(R.id.wiki_list);
		ViewGroup tabs = (ViewGroup) w.findViewById(R.id.wiki_tabs);
		w.findViewById(R.id.wikiBtnSearch).performClick();
		assertEquals(View.VISIBLE, w.findViewById(R.id.wiki_searchview).getVisibility());
		((TextView) w.findViewById(R.id.wiki2_searchContent)).setText("定期");
		Screens.waitFor(() -> names(products).isEmpty());
		assertEquals("", names(products));
		tabs.getChildAt(1).performClick();
		Screens.waitFor(() -> names(products).equals("安康定期寿险;"));
		assertEquals("安康定期寿险;", names(products));
		// the contract filter: riders only hide the main contract, main contracts show it again
		ListView filters = (ListView) w.findViewById(R.id.wiki_listview);
		filters.performItemClick(filters.getChildAt(0), 0, 0);
		ListView choices = (ListView) w.findViewById(R.id.wiki_sublistview);
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		Screens.waitFor(() -> names(products).isEmpty());
		assertEquals("", names(products));
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		Screens.waitFor(() -> names(products).equals("安康定期寿险;"));
		assertEquals("安康定期寿险;", names(products));

		((Switch) w.findViewById(R.id.wiki_switch2)).setChecked(true);
		WikiActivity again = (WikiActivity) Screens.open(new Intent(app, WikiActivity.class));
		assertTrue(((Switch) again.findViewById(R.id.wiki_switch2)).isChecked());
	}

	@Test
	public void aProductNotStoredOpensOnlyWhileTheWikiServerWorks() throws Exception {
		WikiActivity w = wiki();
		AppContext.setWikiServerWork(false); // what AppService leaves when the server is not reached
		try {
			ListView products = (ListView) w.findViewById(R.id.wiki_list);
			products.performItemClick(products.getChildAt(0), 0, 0);
			assertEquals(UIHelper.getAlertMsg(0, w), ShadowToast.getTextOfLatestToast());
			for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
				assertTrue(!WikiDetailActivity.class.getName().equals(started.getComponent().getClassName()));
			}
		} finally {
			AppContext.setWikiServerWork(true); // a static: the later tests' desktops would not open the wiki
		}
	}

	@Test
	public void theBenefitsTableShowsARowForEachAge() throws Exception {
		WikiDetailActivity d = detail(wiki());
		View benefits = benefits(d);
		Screens.waitFor(() -> !texts(benefits, R.id.listitem_name).isEmpty());
		benefits.findViewById(R.id.wiki_tab2_radio4).performClick();
		ViewGroup body = (ViewGroup) d.findViewById(R.id.indemnify_tableview_body);
		int age = AppContext.getInsuredPerson().age;
		ViewGroup head = (ViewGroup) ((ViewGroup) d.findViewById(R.id.indemnify_tableview_head)).getChildAt(0);
		// built first, then again while it shows once the cover is a step up (the + button)
		for (String cover : new String[] {"100,000", "110,000"}) {
			if (!cover.equals("100,000")) {
				benefits.findViewById(R.id.wiki_input_plus).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			// the table's loading dialog closes once the main thread has built the rows the worker computed
			android.app.Dialog loading = ShadowDialog.getLatestDialog();
			Screens.waitFor(() -> !loading.isShowing());
			assertTrue("the table's loading dialog closed", !loading.isShowing());
			assertEquals("保单年度;年末年龄;重大疾病保险金;", row(head));
			// each title is drawn inside its cell, which the head lays out one line high once it spreads the
			// widths, and each cell spans its column of the body
			for (int i = 0; i < head.getChildCount(); i++) {
				TextView cell = (TextView) head.getChildAt(i);
				assertTrue(cell.getText() + " drawn in its cell", cell.getTotalPaddingTop() + cell.getLayout().getHeight() <= cell.getHeight());
				assertEquals(cell.getText() + " over its column", ((ViewGroup) body.getChildAt(0)).getChildAt(i).getRight(), cell.getRight());
			}
			// under the head, a row a year of the engine's benefit: the cover from the insured's age to 30 years on
			assertEquals(31, body.getChildCount());
			assertEquals("1;" + age + "岁;" + cover + ";", row(body.getChildAt(0)));
			assertEquals("31;" + (age + 30) + "岁;" + cover + ";", row(body.getChildAt(30)));
		}
		// a tap on the first year's benefit reaches it once through the chart's flipper, and marks its column
		View cell = ((ViewGroup) body.getChildAt(0)).getChildAt(2);
		StringBuilder seen = new StringBuilder();
		cell.setOnTouchListener((v, e) -> {
			seen.append(MotionEvent.actionToString(e.getAction())).append(';');
			return false;
		});
		tap(d, cell);
		assertEquals("ACTION_DOWN;ACTION_UP;", seen.toString());
		assertEquals(app.getColor(R.color.list_item_focused), ((ColorDrawable) ((ViewGroup) body.getChildAt(1)).getChildAt(2).getBackground()).getColor());
	}

	/** A user's tap on the view, through the screen's window. */
	static void tap(Activity a, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of a table row's cells. */
	static String row(View r) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ((ViewGroup) r).getChildCount(); i++) {
			b.append(((TextView) ((ViewGroup) r).getChildAt(i)).getText()).append(';');
		}
		return b.toString();
	}

	@Test
	public void detailShowsIntroductionBenefitsAndClauses() throws Exception {
		WikiDetailActivity d = detail(wiki());
		assertEquals("安康终身重大疾病保险", text(d, R.id.wiki_insurance_title));
		TabHost tabs = (TabHost) d.findViewById(R.id.wiki_insurance_tabs);
		tabs.setCurrentTab(1);
		View benefits = d.findViewById(R.id.wiki_tab2view);
		Screens.waitFor(() -> texts(benefits, R.id.wiki_input_value).endsWith("4,550.00;") && !texts(benefits, R.id.listitem_name).isEmpty());
		// the engine priced the options: 100,000 of cover at 30 costs 4,550.00 a year; its benefit is listed and charted
		assertEquals("100,000;4,550.00;", texts(benefits, R.id.wiki_input_value));
		assertEquals("重大疾病保险金;", texts(benefits, R.id.listitem_name));
		assertTrue(texts(benefits, R.id.indemnify_desc1).startsWith("重大疾病保险金;"));
		tabs.setCurrentTab(0);
		doubleTap(((ViewGroup) d.findViewById(R.id.wiki_flipviewcontainer)).getChildAt(0));
		Intent image = next();
		assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
		Screens.open(image);
		tabs.setCurrentTab(2);
		assertEquals(View.VISIBLE, d.findViewById(R.id.wiki_tab3view).getVisibility());
		doubleTap(d.findViewById(R.id.wiki_tab3_webview));
		Intent clause = next();
		assertEquals(ClauseActivity.class.getName(), clause.getComponent().getClassName());
		// the clause page shows the product's downloaded clause text
		WebView page = (WebView) Screens.open(clause).findViewById(R.id.activity_webview);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("本公司按基本保险金额给付重大疾病保险金"));
	}

	@Test
	public void theClausesContentsOpenTheirFirstChapterOnATap() throws Exception {
		WikiDetailActivity d = detail(wiki());
		((TabHost) d.findViewById(R.id.wiki_insurance_tabs)).setCurrentTab(2);
		EbtExpandableListView contents = (EbtExpandableListView) d.findViewById(R.id.wiki_tab3_listview);
		Screens.waitFor(() -> contents.getWrapperView(0) != null);
		// 第一条 保险责任 holds one section, listed under it once tapped
		contents.getWrapperView(0).getChildAt(0).performClick();
		assertEquals(View.VISIBLE, contents.getWrapperView(0).getChildAt(1).getVisibility());
	}

	@Test
	public void theOtherInsurersProductIsPricedAndRepricedAtTheNextCoverage() throws Exception {
		WikiActivity w = wiki();
		ListView companies = (ListView) w.findViewById(R.id.wiki_leftview).findViewById(R.id.wiki_accordion_listview);
		ListView products = (ListView) w.findViewById(R.id.wiki_list);
		companies.performItemClick(companies.getChildAt(1), 1, 1);
		Screens.waitFor(() -> names(products).equals("恒泰综合意外伤害保险;"));
		WikiDetailActivity d = detail(w);
		View benefits = benefits(d);
		Screens.waitFor(() -> texts(benefits, R.id.wiki_input_value).endsWith(".00;"));
		// rated by the insured's occupation class (class 1: 10 per 10,000 of cover)
		assertEquals("200,000;200.00;", texts(benefits, R.id.wiki_input_value));
		benefits.findViewById(R.id.wiki_input_plus).performClick();
		// one step (10,000) more cover, priced again from the rate table; the detail keeps both for sending
		assertEquals("210,000;210.00;", texts(benefits, R.id.wiki_input_value));
		assertEquals("210.00", WikiDetailActivity.pPreminum);
	}

	@Test
	public void aCoverageTypedAsOnlyAPointIsAskedAgain() throws Exception {
		View benefits = benefits(detail(wiki()));
		Screens.waitFor(() -> texts(benefits, R.id.wiki_input_value).endsWith("4,550.00;"));
		benefits.findViewById(R.id.wiki_input_value).performClick();
		android.app.AlertDialog typed = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) typed.findViewById(R.id.input)).setText(".");
		typed.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("格式不正确"));
		assertEquals("100,000;4,550.00;", texts(benefits, R.id.wiki_input_value));
	}

	@Test
	public void theUmbrellaChartShowsTheProductsOtherBenefitsAndTheCombinedDocumentListsThem() throws Exception {
		WikiDetailActivity d = detail(wiki());
		View benefits = benefits(d);
		Screens.waitFor(() -> texts(benefits, R.id.wiki_input_value).endsWith("4,550.00;"));
		// the selected benefit's name (white) reads on its row, in the area list and below in the umbrella's
		ListView areas = (ListView) benefits.findViewById(R.id.wiki_tab2_arealistview);
		Screens.waitFor(() -> areas.getChildCount() > 0);
		areas.performItemClick(areas.getChildAt(0), 0, 0);
		Screens.waitFor(() -> areas.getChildAt(0).findViewById(R.id.listitem_name).getBackground() != null);
		assertTrue("contrast " + nameContrast(areas), nameContrast(areas) >= 4.5f);
		View umbrella = benefits.findViewById(R.id.wiki_tab2_radio3);
		assertTrue(umbrella.isEnabled());
		umbrella.performClick();
		ListView nodes = (ListView) benefits.findViewById(R.id.wiki_tab2_umbrellalistview);
		Screens.waitFor(() -> nodes.getChildCount() == 2);
		assertEquals("轻症疾病保险金;身故保险金;", texts(nodes, R.id.listitem_name));
		// a tapped node opens the umbrella on it: its clause and its amount at 100,000 of cover
		nodes.performItemClick(nodes.getChildAt(0), 0, 0);
		View chart = benefits.findViewById(R.id.umbrella_layout);
		Screens.waitFor(() -> !texts(chart, R.id.a_01_umbrNodeDesc2).equals(";"));
		assertEquals("轻症疾病保险金;", texts(chart, R.id.a_01_umbrnodename1));
		assertTrue(texts(chart, R.id.a_01_umbrNodeDesc1).contains("按基本保险金额的20%给付轻症疾病保险金"));
		assertEquals("确诊合同约定的轻症疾病，给付轻症疾病保险金20000.00元。;", texts(chart, R.id.a_01_umbrNodeDesc2));
		assertTrue("contrast " + nameContrast(nodes), nameContrast(nodes) >= 4.5f);
		// the combined document: the area benefit, then the umbrella's, each with its amount
		benefits.findViewById(R.id.wiki_tab2_radio5).performClick();
		ListView document = (ListView) benefits.findViewById(R.id.table_listview);
		Screens.waitFor(() -> document.getChildCount() == 3);
		assertEquals("重大疾病保险金;轻症疾病保险金;身故保险金;", texts(document, R.id.tv_title));
		assertEquals("确诊合同约定的重大疾病，给付重大疾病保险金100000.00元。;确诊合同约定的轻症疾病，给付轻症疾病保险金20000.00元。;"
				+ "被保险人身故，给付身故保险金100000.00元。;", texts(document, R.id.tv_remark));
	}

	/** WCAG contrast of the selected first row's name on its background (1 for white on white; 4.5 reads well). */
	static double nameContrast(ListView list) {
		return Screens.contrast((TextView) list.getChildAt(0).findViewById(R.id.listitem_name));
	}

	/** A user's double tap, near the view's right edge (the flip view opens the right page's image). */
	static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		float x = Math.max(10, v.getWidth() - 10);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, 10, 0));
	}

	@Test
	public void favouriteAddedInTheDetailAndRemovedFromTheList() throws Exception {
		// the licence stores 2 products and none is stored yet, whatever the catalogue holds
		LicensedState.signIn(app, "{\"wiki_saveAmount\":\"2\"}");
		WikiActivity w = wiki();
		WikiDetailActivity d = detail(w);
		d.findViewById(R.id.wiki_insurance_btnproposal).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
		String customer = AppContext.getDefaultCustomer().getUuid();
		WikiProvider provider = new WikiProvider(app);
		waitLong(() -> provider.getFavorite(customer, 1001) != null);
		assertEquals("成功收藏该产品", ShadowToast.getTextOfLatestToast());

		d.findViewById(R.id.wiki_insurance_btnback).performClick();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(w);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(w);
		assertEquals("1", text(w, R.id.wiki_customer_count2));
		// the insurer chosen again lists its products anew, the favourite marked
		ListView companies = (ListView) w.findViewById(R.id.wiki_leftview).findViewById(R.id.wiki_accordion_listview);
		companies.performItemClick(companies.getChildAt(0), 0, 0);
		ListView products = (ListView) w.findViewById(R.id.wiki_list);
		Screens.waitFor(() -> ((ProductInfo) products.getAdapter().getItem(0)).IsFavorite);
		products.getOnItemLongClickListener().onItemLongClick(products, products.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, w.findViewById(R.id.wiki2_edit_favorite2).getVisibility());
		w.findViewById(R.id.wiki2_edit_favorite2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
		assertEquals(null, provider.getFavorite(customer, 1001));
	}

	@Test
	public void thePickerTakesACustomerTheProductAcceptsAndTheFiguresFollow() throws Exception {
		WikiDetailActivity d = detail(wiki());
		View benefits = benefits(d);
		Screens.waitFor(() -> texts(benefits, R.id.wiki_input_value).endsWith("4,550.00;"));
		benefits.findViewById(R.id.customer_profile).performClick();
		Intent pick = next();
		assertEquals(CommonCustomerActivity.class.getName(), pick.getComponent().getClassName());
		List<Throwable> thrown = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			ActivityController<CommonCustomerActivity> controller = Robolectric.buildActivity(CommonCustomerActivity.class, pick);
			CommonCustomerActivity picker = controller.get();
			// the load (queryData, synchronized on the picker) held while the picker opens and lays out, as a slow
			// database would hold it: the spinner's first selection starts the reorder meanwhile
			synchronized (picker) {
				controller.setup();
				shadowOf(Looper.getMainLooper()).idle();
				// a reorder run beside the held load fails at once; two seconds give it the time
				for (int i = 0; i < 20 && thrown.isEmpty(); i++) {
					Thread.sleep(100);
				}
			}
			ListView list = (ListView) picker.findViewById(R.id.common_choose_customer_listview);
			Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			// the product's rule on the insured's sex refuses 李秀兰; 张伟 is taken
			StringBuilder toasts = new StringBuilder();
			for (String name : new String[] {"李秀兰", "张伟"}) {
				int row = 0;
				while (!name.equals(((Customer) list.getAdapter().getItem(row)).getName())) {
					row++;
				}
				list.performItemClick(null, row, row);
				list.getAdapter().getView(row, null, list).findViewById(R.id.common_customer_category_item_choose).performClick();
				toasts.append(ShadowToast.getTextOfLatestToast()).append(';');
			}
			assertEquals("该客户性别不符合投保规则;已选择为当前面谈客户!;", toasts.toString());
			picker.findViewById(R.id.common_choose_customer_btn_cancel).performClick();
			shadowOf(d).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			Screens.waitFor(() -> texts(benefits, R.id.wiki_input_value).equals("100,000;3,900.00;"));
			assertEquals("100,000;3,900.00;", texts(benefits, R.id.wiki_input_value));
			assertEquals("38岁 | 二类", text(d, R.id.customer_procategory));
			assertEquals("[]", thrown.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void theLicencesDownloadCountLimitsFavourites() throws Exception {
		LicensedState.signIn(app, "{\"wiki_saveAmount\":\"0\"}");
		WikiDetailActivity d = detail(wiki());
		d.findViewById(R.id.wiki_insurance_btnproposal).performClick();
		// WikiAlert tells the limit of 0
		TextView limit = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wiki_alert_txt_title);
		assertEquals(String.format(app.getString(R.string.alert_max_count_export1) + "\n", 0)
				+ app.getString(R.string.alert_max_count_export4), limit.getText().toString());
		assertEquals(null, new WikiProvider(app).getFavorite(AppContext.getDefaultCustomer().getUuid(), 1001));
	}

	@Test
	public void updateBringsTheNewVersionsProductsIntoTheWiki() throws Exception {
		WikiActivity w = wiki();
		w.findViewById(R.id.wikiBtnMore).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wiki2_option_row3).performClick();
		waitLong(() -> ShadowDialog.getLatestDialog() instanceof WikiUpdateDialog);
		assertEquals(1, StandInServer.received("GetUpdateVersionInfoWithLogInfo").size());
		android.app.Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("本更新包含以下产品（共4款）", ((TextView) update.findViewById(R.id.wiki2_sum)).getText().toString());
		assertTrue(((TextView) update.findViewById(R.id.wiki2_desc)).getText().toString().startsWith("示例人寿\n\t1、示例终身寿险\n"));
		update.findViewById(R.id.btn_next).performClick();

		// the wiki closes with RESULT_OK; the desktop that opened it fetches the new version and opens the wiki again
		assertTrue(w.isFinishing());
		shadowOf(desktop).receiveResult(wikiIntent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		w = shown(next());
		assertEquals(1, StandInServer.received("QueryWithLogInfo").size());
		ListView companies = (ListView) w.findViewById(R.id.wiki_leftview).findViewById(R.id.wiki_accordion_listview);
		assertTrue(names(companies), names(companies).contains("示例人寿"));

		// the new insurer's product opens, downloads and prices
		companies.performItemClick(companies.getChildAt(2), 2, 2);
		ListView products = (ListView) w.findViewById(R.id.wiki_list);
		Screens.waitFor(() -> names(products).equals("示例终身寿险;"));
		assertEquals("示例人寿", text(w, R.id.wiki_main_right_title));
		WikiDetailActivity d = detail(w);
		List<JSONObject> downloads = StandInServer.received("DownloadJsonByIdWithLogInfo");
		assertEquals("101", downloads.get(downloads.size() - 1).getJSONObject("params").getString("id"));
		View benefits = benefits(d);
		Screens.waitFor(() -> texts(benefits, R.id.wiki_input_value).endsWith(".00;") && !texts(benefits, R.id.listitem_name).isEmpty());
		// 101's rate table: 12 per 1,000 of cover at age 0, half a unit more for each year of the insured's age
		String premium = String.format("%,.2f", (12 + AppContext.getInsuredPerson().age / 2.0) * 100);
		assertEquals("100,000;" + premium + ";", texts(benefits, R.id.wiki_input_value));
		assertEquals("身故保险金;", texts(benefits, R.id.listitem_name));
	}

	@Test
	public void sendAndShareTheProduct() throws Exception {
		WikiDetailActivity d = detail(wiki());
		d.findViewById(R.id.wiki_share_product).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_unit_copy_link).findViewById(R.id.share_unit_image).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		waitLong(() -> clip.getText() != null);
		List<JSONObject> sent = StandInServer.received("DeliverProduct");
		assertEquals(1, sent.size());
		assertTrue(String.valueOf(clip.getText()).startsWith("http://m.proposal-host.example/Proposal/"));

		d.findViewById(R.id.wiki_share_product).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_unit_message).findViewById(R.id.share_unit_image).performClick();
		Activity send = Screens.open(next());
		assertEquals(ProductSend.class, send.getClass());
		((TextView) send.findViewById(R.id.product_customer_contact_info_wrapper_contact).findViewById(R.id.contact_info_wrapper_edittext)).setText("13900000002");
		send.findViewById(R.id.ll_sendProposal).performClick();
		waitLong(() -> "产品投递成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[\"13900000002\",\"wang@mail.example\"]", StandInServer.received("DeliverProduct").get(1).getJSONObject("params").getString("NoticeInfo"));
		assertEquals("产品投递成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectACategoryToShareTo() throws Exception {
		WikiDetailActivity d = detail(wiki());
		d.findViewById(R.id.wiki_share_product).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_unit_exhibition_space).findViewById(R.id.share_unit_image).performClick();
		Activity category = Screens.open(next());
		assertEquals(SelectProductCategory.class, category.getClass());
		category.findViewById(R.id.checkbox_2).performClick();
		category.findViewById(R.id.product_category_ok).performClick();
		Intent share = next();
		assertEquals(ShareProductToSpaceDialog.class.getName(), share.getComponent().getClassName());
		assertEquals(2, share.getIntExtra("category", 0));
	}

}
