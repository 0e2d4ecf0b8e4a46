/*
 * Drives the repository screens end to end under Robolectric, each test starting signed in over a
 * freshly recreated ebt.db. The helpers chain the navigation: resources() opens the desktop and
 * taps its resource hotspot, library() goes on from the cover screen into the folder library and
 * waits for its folders, and importer() goes on again into the first folder's import screen.
 * addFile seeds records straight into the database, and each test checks results both on screen
 * and by reading back through the data classes, the DAO session or the requests StandInServer
 * recorded. Many taps post work to the main looper, so idle() or Screens.waitFor sits between a
 * tap and any assertion that depends on it.
 */
package com.calvivik.app.mrepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.ConfigData;
import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.AppContext;
import com.calvivik.app.LicensedState;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.Repository;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.data.RepositoryCategoryData;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.provider.FileTypeHelper.FileTypeAll;
import com.calvivik.app.mrepository.file.AppDownloadService;
import com.calvivik.app.mrepository.ui.ActRpMain;
import com.calvivik.app.mrepository.ui.Rp4WikiActivity;
import com.calvivik.app.mrepository.ui.RpAppActivity;
import com.calvivik.app.mrepository.ui.RpCoverActivity;
import com.calvivik.app.mrepository.view.HtmlActivity;
import com.calvivik.data.bean.UrlDownloadResource;
import com.calvivik.data.dao.UrlDownloadResourceDao;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.EBTInit;
import com.dd.CircularProgressButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

/** The repository's jobs, each from the desktop's resource hotspot, behind the licence. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RepositoryJobsTest {

	/**
	 * The hotspot is looked up by this raw view id rather than by an R.id constant.
	 */
	private static final int RESOURCE = 1006;
	/**
	 * The Robolectric application; every helper, data class and DAO session here is built on it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so no test sees database rows left by an earlier one, and the
	 * licence sign-in comes only after EBTInit.init has run on the emptied database path.
	 */
	@Before
	public void signIn() throws Exception {
		// ebt.db as the app ships it (its path and connection last the whole run, so earlier tests leave theirs)
		DatabaseManager.getInstance(app).closeCompetely();
		// The result of delete is ignored, so a run that finds no database file yet goes on the
		// same way.
		new File(ConfigData.DATABASE).delete();
		EBTInit.init(app);
		LicensedState.signIn(app);
	}

	/** A file under the repository folder, recorded in ebt.db in category 2 (产品资料). */
	private long addFile(String name) throws Exception {
		// The file is created empty under the main repository folder; mkdirs covers a first run
		// where that folder does not exist.
		File f = new File(ConfigData.REPOSITORY_PATH_MAIN, name);
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
		Repository r = new Repository();
		r.setRepositoryCategoryId(2L);
		r.setName(name);
		r.setLocalPath(f.getAbsolutePath());
		// The record is typed as PDF whatever the name says, and size 0 matches the empty file
		// written above.
		r.setContentType(FileTypeAll.FILE_TYPE_PDF.getValue());
		r.setSize(0);
		// Not placed as a cover; theLibraryByCategoryAndACover later picks it and expects its
		// stored cover index to become 0.
		r.setIsCover(0);
		r.setCoverIndex(-1);
		r.setCreateTime(new Date());
		// The shared manager is opened only for this insert and closed again, and the returned row
		// id is what tests later compare with getId().
		DatabaseManager dm = DatabaseManager.getInstance(app);
		dm.open();
		long id = dm.insert("repository", null, r);
		dm.close();
		return id;
	}

	/**
	 * Returns the screen the desktop's resource hotspot starts, which
	 * theLibraryByCategoryAndACover shows to be RpCoverActivity.
	 */
	private Activity resources() throws Exception {
		// the desktop's own business-card prompt was turned off by the user, so the next screen is the hotspot's
		com.calvivik.app.StateManager.getInstance(app).setBoolean("ALERT_SET_BUSINESS_CARD", false);
		ActWorkDesktop desktop = (ActWorkDesktop) Screens.open(new Intent(app, ActWorkDesktop.class));
		desktop.findViewById(RESOURCE).performClick();
		// The tap only records a started intent, so that intent is taken and opened here to get
		// the live screen.
		return Screens.open(Screens.nextStarted());
	}

	/** The library as the cover screen's "资源管理" opens it, once its folders are listed. */
	private Activity library() throws Exception {
		Activity cover = resources();
		cover.findViewById(R.id.rp_cover_actionbar_manage).performClick();
		Activity main = Screens.open(Screens.nextStarted());
		final ListView folders = (ListView) main.findViewById(R.id.repository_main_v2_left_listview);
		// The folder list fills asynchronously; waiting for a non-empty adapter makes sure
		// position 0 exists before any helper clicks it.
		Screens.waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0);
		Thread.sleep(500); // UIHelper.isFastDoubleClick
		return main;
	}

	/** Types the name into the folder dialog the last tap opened and confirms it. */
	private static void nameFolder(String name) {
		// Relies on the folder-name dialog being the latest one shown, so it must be called
		// straight after the tap that opens it.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_content)).setText(name);
		d.findViewById(R.id.ebt_alert_positive).performClick();
		// Idling lets the confirmation's posted work finish, so callers can read the database and
		// the folder list right away.
		idle();
	}

	/** The user's next tap comes after the screen has handled this one. */
	private static void idle() {
		// Runs every task queued on the main looper up to now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses the selected folder and picks an entry of its option dialog. */
	/** Opens the first folder's import screen from the library and picks its file tab. */
	private static Activity importer(Activity main) throws Exception {
		ListView folders = (ListView) main.findViewById(R.id.repository_main_v2_left_listview);
		// The first folder is clicked before its option dialog is opened on the same position.
		folders.performItemClick(null, 0, 0);
		folderOption(folders, 0, R.id.rp_main_pop_option_import);
		Activity importer = Screens.open(Screens.nextStarted());
		// Picks the file tab, whose grid aFileIsImportedFromTheDeviceAndOpened then waits for.
		importer.findViewById(R.id.file).performClick();
		return importer;
	}

	/**
	 * Calls the long-click listener directly with a null view, then takes the latest dialog as the
	 * folder's option dialog and clicks the given option.
	 */
	private static void folderOption(ListView folders, int position, int option) throws Exception {
		folders.getOnItemLongClickListener().onItemLongClick(folders, null, position, 0);
		// The same pause library() takes before its first tap.
		Thread.sleep(500);
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		idle();
	}

	@Test
	public void theLibraryByCategoryAndACover() throws Exception {
		long id = addFile("plan");
		Activity cover = resources();
		assertEquals(RpCoverActivity.class, cover.getClass());
		final GridView covers = (GridView) cover.findViewById(R.id.repository_cover_gridview);
		// With no covers stored yet, all 12 slots of the grid are empty.
		assertEquals(12, covers.getAdapter().getCount());
		// an empty slot opens the library to pick its cover
		covers.performItemClick(null, 0, 0);
		final Activity main = Screens.open(Screens.nextStarted());
		assertEquals(ActRpMain.class, main.getClass());
		final ListView folders = (ListView) main.findViewById(R.id.repository_main_v2_left_listview);
		Screens.waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0);
		// The first folder is category 2, where addFile put "plan".
		folders.performItemClick(null, 0, 0);
		idle();
		GridView files = (GridView) main.findViewById(R.id.repository_main_v2_right_gridview);
		assertEquals("plan", ((TextView) files.getAdapter().getView(0, null, files)
				.findViewById(R.id.repository_main_grid_item_v2_textview_name)).getText().toString());
		files.performItemClick(null, 0, 0);
		main.findViewById(R.id.rp_main_ab_ok).performClick();
		assertTrue(main.isFinishing());
		List<VRepository> stored = new RepositoryData(app).getCoverRepositories();
		assertEquals(1, stored.size());
		assertEquals(id, stored.get(0).getId().longValue());
		// Index 0 is the slot that was tapped on the cover screen.
		assertEquals(0, stored.get(0).getCoverIndex().intValue());
		((RpCoverActivity) cover).onResume();
		assertEquals("常用理念(1)", ((TextView) cover.findViewById(R.id.rp_cover_actionbar_title)).getText().toString());
	}

	@Test
	public void foldersAreAddedRenamedAndDeleted() throws Exception {
		// The library starts with one folder, so the one added below makes the count 2.
		Activity main = library();
		ListView folders = (ListView) main.findViewById(R.id.repository_main_v2_left_listview);
		main.findViewById(R.id.repository_main_v2_left_imageview_add).performClick();
		nameFolder("客户案例");
		RepositoryCategoryData data = new RepositoryCategoryData(app);
		long id = data.getRepositoryCategoryByName("客户案例").getId();
		assertEquals(2, folders.getAdapter().getCount());

		// Position 1 is the folder just added, after the single existing one.
		folderOption(folders, 1, R.id.rp_main_pop_option_edit);
		nameFolder("客户资料");
		assertEquals("客户资料", data.getRepositoryCategoryById(id).getName());

		folderOption(folders, 1, R.id.rp_main_pop_option_remove);
		// Removing asks for confirmation first; the new folder is empty, so it is deleted, unlike
		// the filled one in aFolderNeedsANameAndMustBeEmptyToBeDeleted.
		ShadowDialog.getLatestDialog().findViewById(R.id.ebt_alert_positive).performClick();
		assertNull(data.getRepositoryCategoryByName("客户资料"));
		assertEquals(1, folders.getAdapter().getCount());
	}

	/** Robolectric's WebView takes calls from any thread; a device's refuses those off its own, as here. */
	@Implements(WebView.class)
	public static class ShadowWebViewOnItsThread extends ShadowWebView {
		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Looper.myLooper() is null on a thread with no looper, which also fails this
			// comparison, so any call from off the main thread throws.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
			}
			super.loadUrl(url);
		}
	}

	/**
	 * Installs the thread-checking shadow, so the viewer's loadUrl fails the test if it is called
	 * off the main thread.
	 */
	@Test
	@Config(shadows = ShadowWebViewOnItsThread.class)
	public void aFileIsImportedFromTheDeviceAndOpened() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the tablet's storage
		// The page is written before the library opens, so it already exists when the importer
		// lists the storage.
		File page = new File(Environment.getExternalStorageDirectory(), "intro.html");
		Files.write(page.toPath(), "<html><body>介绍</body></html>".getBytes("UTF-8"));
		Activity main = library();
		Activity importer = importer(main);
		// The grid is looked up again on every poll because it may not exist until the import
		// screen has built its tab.
		Screens.waitFor(() -> importer.findViewById(R.id.rp_explorer_main_p2_gridview) != null
				&& ((GridView) importer.findViewById(R.id.rp_explorer_main_p2_gridview)).getCount() > 0);
		GridView found = (GridView) importer.findViewById(R.id.rp_explorer_main_p2_gridview);
		// the disk and the folder shown read on the dark bar
		for (TextView t : new TextView[] {(TextView) importer.findViewById(R.id.rp_dir_item_txt),
				(TextView) ((android.widget.Spinner) importer.findViewById(R.id.rp_explorer_main_sp_disks)).getSelectedView()}) {
			// 4.5:1 is the WCAG minimum contrast ratio for normal-size text.
			assertTrue(t.getText() + " reads", Screens.contrast(t) >= 4.5);
		}
		// Other entries in storage may come first, so the page is found by its path, not by
		// position.
		int at = 0;
		while (!page.getPath().equals(((EbtFile) found.getAdapter().getItem(at)).path)) {
			at++;
		}
		found.performItemClick(null, at, 0);
		// Tapping a file opens a dialog, and wd_bottom_right confirms the import.
		ShadowDialog.getLatestDialog().findViewById(R.id.wd_bottom_right).performClick();
		final RepositoryData data = new RepositoryData(app);
		// Category 2 starts empty in this test, so the import counts as done once exactly one
		// record appears there.
		Screens.waitFor(() -> data.getRepositoriesByCategory(2).size() == 1);
		VRepository r = data.getRepositoriesByCategory(2).get(0);
		// The name is stored without its extension ("intro.html" gives "intro"), and the .html
		// file is typed as a web page.
		assertEquals("intro", r.getName());
		assertEquals(FileTypeAll.FILE_TYPE_WEB.getValue(), r.getContentType().intValue());

		// Going back to the library and idling lets it refresh its file grid, so position 0 is the
		// imported page.
		importer.findViewById(R.id.rp_explorer_main_back).performClick();
		idle();
		GridView files = (GridView) main.findViewById(R.id.repository_main_v2_right_gridview);
		files.performItemClick(null, 0, 0);
		// The click only records an intent, so its target and its "url" extra, the file URI of the
		// page, are checked before the viewer is opened.
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Uri.fromFile(page).toString(), viewer.getStringExtra("url"));
		// the viewer loads the page and then hides its progress bar
		Activity html = Screens.open(viewer);
		// The progress bar hides only once loading has gone through, and with the shadow in place
		// an off-thread loadUrl would have thrown first.
		Screens.waitFor(() -> html.findViewById(R.id.widget_webview_progress).getVisibility() == View.GONE);
		assertEquals(Uri.fromFile(page).toString(), shadowOf((WebView) html.findViewById(R.id.widget_web_view)).getLastLoadedUrl());
	}

	@Test
	public void aStoreResourceIsDownloadedIntoTheLibrary() throws Exception {
		Activity main = library(); // the first root folder, the store, opens first
		Screens.waitFor(() -> main.findViewById(R.id.listview) != null
				&& ((ListView) main.findViewById(R.id.listview)).getChildCount() > 0);
		ListView store = (ListView) main.findViewById(R.id.listview);
		View row = store.getChildAt(0);
		// The first store row, as StandInServer lists it, shows the file name and a download
		// button that has not been used.
		assertEquals("示例人寿产品手册.txt", ((TextView) row.findViewById(R.id.name)).getText().toString());
		CircularProgressButton add = (CircularProgressButton) row.findViewById(R.id.add);
		assertEquals("下载", add.getText().toString());
		add.performClick();

		// The store id is added to the downloaded name before its extension: "示例人寿产品手册.txt" with
		// id 501 becomes "示例人寿产品手册_501.txt".
		File file = new File(ConfigRep.app_path, "示例人寿产品手册_501.txt");
		final RepositoryData data = new RepositoryData(app);
		// Category 1 is where store downloads are recorded; waiting on that record also covers the
		// file write before it.
		Screens.waitFor(() -> data.isRepositoryExist(file.getAbsolutePath(), 1));
		assertTrue(file.length() > 0);
		// Exactly one request reached the download path for id 501.
		assertEquals(1, StandInServer.received("/file/download/501").size());
		// The button stays disabled once the resource is in the library.
		assertFalse(add.isEnabled());
		VRepository r = data.getRepositoriesByCategory(1).get(0);
		assertEquals(file.getAbsolutePath(), r.getLocalPath());
		// The download is also recorded against its store URL, and
		// aDownloadedStoreResourceShowsAsDownloaded seeds the same kind of record to show the
		// downloaded state.
		UrlDownloadResource recorded = ((AppContext) app).getDaoMaster(app).newSession().getUrlDownloadResourceDao()
				.queryBuilder().where(UrlDownloadResourceDao.Properties.Url.eq("http://store.example/store/501.txt")).unique();
		assertEquals(file.getAbsolutePath(), recorded.getDiskPath());
	}

	@Test
	public void resourcesAreLinkedToAProduct() throws Exception {
		long id = addFile("plan");
		ProductInfo product = new ProductInfo();
		// Only the id and name are set; the id goes in both as a separate extra and inside the
		// product.
		product.Id = 101;
		product.Name = "示例终身寿险";
		// what the wiki's product detail hands over (WikiDetailActivity.toRp)
		Intent detail = new Intent(app, Rp4WikiActivity.class).putExtra("productIdKey", product.Id).putExtra("product", product);
		Activity share = Screens.open(detail);
		// The add button opens the library for picking files to link, not for managing them.
		share.findViewById(R.id.rp_4_wiki_add).performClick();
		Activity main = Screens.open(Screens.nextStarted());
		final ListView folders = (ListView) main.findViewById(R.id.repository_main_v2_left_listview);
		Screens.waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0);
		folders.performItemClick(null, 0, 0);
		idle();
		// In this flow the files show in the list view, not the grid, and each row has its own add
		// button.
		ListView files = (ListView) main.findViewById(R.id.repository_main_v2_right_listview);
		files.getChildAt(0).findViewById(R.id.add).performClick();
		idle();
		// The link is read back through WikiProvider by product id, so it is stored against
		// product 101.
		List<VRepository> linked = new WikiProvider(app).getProductRepository(product.Id);
		assertEquals(1, linked.size());
		assertEquals(id, linked.get(0).getId().longValue());
		// The share screen already counts the link after idling, with no onResume called by hand.
		assertEquals(1, ((GridView) share.findViewById(R.id.rp_4_wiki_gridview)).getAdapter().getCount());
		assertEquals("分享理念(1)", ((TextView) share.findViewById(R.id.rp_4_wiki_top_title)).getText().toString());
	}

	@Test
	public void aWebAppDownloadJoinsTheLibrary() throws Exception {
		Activity main = library();
		Screens.waitFor(() -> main.findViewById(R.id.more) != null);
		main.findViewById(R.id.more).performClick();
		Activity apps = Screens.open(Screens.nextStarted());
		assertEquals(RpAppActivity.class, apps.getClass());
		// the system creates the download service the screen starts
		Robolectric.buildService(AppDownloadService.class, shadowOf(app).getNextStartedService()).create();
		WebView page = (WebView) apps.findViewById(R.id.web_view);
		// The listener is called directly with an empty user agent, a Content-Disposition naming
		// manual.txt and a content length of 0.
		shadowOf(page).getDownloadListener().onDownloadStart("http://store.example/store/501.txt", "",
				"attachment; filename=manual.txt", "text/plain", 0);
		// The saved name comes from the Content-Disposition, not from the URL's "501.txt".
		final File file = new File(ConfigRep.app_path, "manual.txt");
		final RepositoryData data = new RepositoryData(app);
		// Web app downloads land in category 1, the same as store downloads.
		Screens.waitFor(() -> data.isRepositoryExist(file.getAbsolutePath(), 1));
		assertTrue(file.length() > 0);
		assertEquals(file.getAbsolutePath(), data.getRepositoriesByCategory(1).get(0).getLocalPath());
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void aFolderNeedsANameAndMustBeEmptyToBeDeleted() throws Exception {
		// The file makes the first folder non-empty for the removal check below.
		addFile("plan");
		Activity main = library();
		ListView folders = (ListView) main.findViewById(R.id.repository_main_v2_left_listview);
		main.findViewById(R.id.repository_main_v2_left_imageview_add).performClick();
		// An empty name is refused with a toast, and the dialog stays open until it is cancelled.
		nameFolder("");
		assertEquals("请填写文件夹名称", ShadowToast.getTextOfLatestToast());
		Dialog naming = ShadowDialog.getLatestDialog();
		assertTrue(naming.isShowing());
		naming.findViewById(R.id.ebt_alert_negative).performClick();
		idle();
		// Cancelling adds nothing, so only the original folder is listed.
		assertEquals(1, folders.getAdapter().getCount());

		folders.performItemClick(null, 0, 0);
		folderOption(folders, 0, R.id.rp_main_pop_option_remove);
		assertEquals("文件夹不为空,不能删除", ShadowToast.getTextOfLatestToast());
		// The folder's record is unchanged, so nothing was deleted.
		assertEquals("产品资料", new RepositoryCategoryData(app).getRepositoryCategoryById(2).getName());
	}

	@Test
	public void importWithNoFilePickedDoesNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity importer = importer(library());
		Screens.waitFor(() -> importer.findViewById(R.id.rp_explorer_bar_import) != null);
		// Nothing was picked in the file grid before the import button is tapped.
		importer.findViewById(R.id.rp_explorer_bar_import).performClick();
		// The importer stays open and writes no record.
		assertFalse(importer.isFinishing());
		assertEquals(0, new RepositoryData(app).getRepositoriesByCategory(2).size());
	}

	@Test
	public void filesAreListedMovedAndDeleted() throws Exception {
		long id = addFile("plan");
		Activity main = library();
		ListView folders = (ListView) main.findViewById(R.id.repository_main_v2_left_listview);
		main.findViewById(R.id.repository_main_v2_left_imageview_add).performClick();
		nameFolder("客户案例");
		long target = new RepositoryCategoryData(app).getRepositoryCategoryByName("客户案例").getId();
		folders.performItemClick(null, 0, 0);
		idle();
		// Switches the files from the grid to the list view, which the steps below use.
		main.findViewById(R.id.rp_main_ab_list_type).performClick();
		idle();
		ListView files = (ListView) main.findViewById(R.id.repository_main_v2_right_listview);
		assertEquals(View.VISIBLE, files.getVisibility());
		assertEquals("plan", ((TextView) files.getChildAt(0)
				.findViewById(R.id.repository_main_detail_item_v2_textview_name)).getText().toString());

		// A long press puts the file into selection, which the move and remove buttons act on.
		files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
		main.findViewById(R.id.rp_main_ab_move).performClick();
		ListView targets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_4_sel_listview);
		// Position 1 of the target list is taken as the new folder, and the category check below
		// confirms it.
		targets.performItemClick(null, 1, 0);
		idle();
		RepositoryData data = new RepositoryData(app);
		assertEquals(target, data.getRepositoryById(id).getRepositoryCategoryId().longValue());

		folders.performItemClick(null, 1, 0);
		idle();
		// The list view is fetched again after switching folders; the check that follows shows the
		// list view is still the one used.
		files = (ListView) main.findViewById(R.id.repository_main_v2_right_listview); // the list type is kept
		files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
		main.findViewById(R.id.rp_main_ab_remove).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The confirmation shows the repository delete prompt before anything is removed.
		assertEquals(app.getString(R.string.prompt_repository_delete),
				((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
		ask.findViewById(R.id.ebt_alert_positive).performClick();
		idle();
		assertEquals(0, data.getRepositoriesByCategory(target).size());
	}

	@Test
	public void aCoverIsRemovedAfterConfirmation() throws Exception {
		RepositoryData data = new RepositoryData(app);
		// The cover is seeded through RepositoryData rather than through the cover screen, so the
		// screen shows it as soon as it opens.
		data.updateCover(addFile("plan"), 1, 0);
		Activity cover = resources();
		assertEquals("常用理念(1)", ((TextView) cover.findViewById(R.id.rp_cover_actionbar_title)).getText().toString());
		GridView covers = (GridView) cover.findViewById(R.id.repository_cover_gridview);
		// A long press opens the cover's selection menu, whose remove entry asks for confirmation.
		covers.getOnItemLongClickListener().onItemLongClick(covers, null, 0, 0);
		cover.findViewById(R.id.rp_cover_menu_sel_m_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ebt_alert_positive).performClick();
		idle();
		assertEquals(0, data.getCoverRepositories().size());
		// With no covers left the title drops its count.
		assertEquals("常用理念", ((TextView) cover.findViewById(R.id.rp_cover_actionbar_title)).getText().toString());
	}

	@Test
	public void aDownloadedStoreResourceShowsAsDownloaded() throws Exception {
		// The file and record match what aStoreResourceIsDownloadedIntoTheLibrary leaves behind
		// for store resource 501.
		File file = new File(ConfigRep.app_path, "示例人寿产品手册_501.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "手册".getBytes("UTF-8"));
		UrlDownloadResource earlier = new UrlDownloadResource();
		// Type "repo_store" with the store URL is what the store list's state is checked against
		// here.
		earlier.setType("repo_store");
		earlier.setUrl("http://store.example/store/501.txt");
		earlier.setDiskPath(file.getAbsolutePath());
		((AppContext) app).getDaoMaster(app).newSession().getUrlDownloadResourceDao().insert(earlier);
		Activity main = library();
		Screens.waitFor(() -> main.findViewById(R.id.listview) != null
				&& ((ListView) main.findViewById(R.id.listview)).getChildCount() > 0);
		CircularProgressButton add = (CircularProgressButton) ((ListView) main.findViewById(R.id.listview))
				.getChildAt(0).findViewById(R.id.add);
		// The row starts as already downloaded and cannot be tapped again.
		assertEquals("已下载", add.getText().toString());
		assertFalse(add.isEnabled());
	}
}
