/*
 * Robolectric tests that sign in with a licence, open SettingActivity and drive its panels, chosen
 * by list position, through clicks on rows, buttons and dialogs. Each test checks the outcome in
 * toasts, stored preferences, the database file, a backup zip or the requests StandInServer
 * recorded. The dialog helpers all read whichever dialog ShadowDialog saw last, so a test must
 * call them in the order the screens open their dialogs. Every test signs out afterwards, so the
 * next one starts from a fresh state.
 */
package com.calvivik.app.msettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.ConfigData;
import com.calvivik.app.LicensedState;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.accountCreate.ActivityAccountChannelForm;
import com.calvivik.app.accountCreate.Await;
import com.calvivik.app.mhelper2.HelperActivity1;
import com.calvivik.utils.DatabaseManager;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import standin.StandInServer;

/** Settings' security and about panels (settings as UIHelper.gotoSetting opens them). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingPanelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingActivity settings;

    /**
     * Runs before each test and opens the screen with "type" 0; the company test builds its own
     * screen with type 1 instead.
     */
    @Before
    public void openSettings() throws Exception {
        LicensedState.signIn(app);
        settings = (SettingActivity) Screens.open(new Intent(app, SettingActivity.class).putExtra("type", 0));
    }

    /**
     * Sign-out clears the state signIn set up, which later tests would otherwise inherit.
     */
    @After
    public void signOut() {
        Screens.signOut(app);
    }

    /**
     * Passes a null view and uses the position as the id too; the position picks the panel whose
     * controls a test then looks up, such as 4 for the backup and password controls.
     */
    private void panel(int position) {
        ListView list = (ListView) settings.findViewById(R.id.setting_listview);
        list.performItemClick(null, position, position);
    }

    /**
     * Casts the most recent dialog, so calling it before the expected AlertDialog appears returns
     * an older dialog or fails the cast.
     */
    private static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void positive() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the next dialog exists before
        // alert() looks it up.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Fills the password check with the licence password and confirms it, the step that guards the
     * data reset.
     */
    private static void answerPassword() {
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_content)).setText(LicensedState.PASSWORD);
        check.findViewById(R.id.ebt_alert_positive).performClick();
    }

    @Test
    public void customersSetTheDefaultCustomersAgeAndSex() throws Exception {
        panel(3);
        settings.findViewById(R.id.setting_row_customer).performClick();
        Dialog customer = ShadowDialog.getLatestDialog();
        customer.findViewById(R.id.btn_choose_age).performClick();
        ((android.widget.NumberPicker) alert().findViewById(R.id.numberPicker)).setValue(45);
        positive();
        customer.findViewById(R.id.customer_sex_female).performClick();
        customer.findViewById(R.id.ebt_alert_positive).performClick();
        // The default of 1 means a result of 0 can only come from the female choice having been
        // stored.
        assertEquals(0, com.calvivik.app.StateManager.getInstance(app).getInt("CUSTOMER_DEFAULT_SEX", 1));
        String shown = ((TextView) settings.findViewById(R.id.tv_setting_show)).getText().toString();
        assertTrue(shown, shown.contains("45岁/女性/"));
    }

    @Test
    public void securityBacksUpTheDatabaseToAZipAndRestoresIt() throws Exception {
        panel(4);
        // A reset before any backup exists checks the empty case, which shows the "no backup
        // found" toast.
        settings.findViewById(R.id.btn_setting_data_reset).performClick();
        answerPassword();
        assertEquals("对不起，未找到备份的数据。", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.btn_setting_data_backup).performClick();
        ListView folders = (ListView) alert().findViewById(R.id.listview_public);
        folders.performItemClick(null, 0, 0);
        // The backup folder is read from the dialog's selected path, so the test knows where to
        // look for the zip.
        File folder = new File(((TextView) alert().findViewById(R.id.tv_selected_path)).getText().toString());
        positive();
        ((EditText) alert().findViewById(R.id.et_content)).setText("月底备份");
        positive();
        // The backup runs in the background and ends with the success toast, so the test waits for
        // the toast before reading the folder.
        Screens.waitFor(() -> "备份成功。".equals(ShadowToast.getTextOfLatestToast()));
        File[] zips = folder.listFiles((dir, name) -> name.endsWith(".zip"));
        assertEquals(1, zips.length);
        File db = new File(ConfigData.DATABASE);
        byte[] backedUp = Files.readAllBytes(db.toPath());
        try (ZipFile zip = new ZipFile(zips[0])) {
            // The zip entry name is the database path relative to the SD card root; +1 skips the
            // separator, e.g. root "/sd" and database "/sd/a/b.db" give "a/b.db".
            String entry = db.getAbsolutePath().substring(ConfigData.SD_CARD_PATH.length() + 1);
            ZipEntry e = zip.getEntry(entry);
            // The entry's uncompressed size must equal the database file's length.
            assertEquals(backedUp.length, e.getSize());
        }

        // Deleting every customer row changes the database after the backup, so a matching file
        // afterwards can only come from the restore.
        DatabaseManager dm = DatabaseManager.getInstance(app);
        dm.open();
        dm.delete("customer", null, null);
        dm.close();
        settings.findViewById(R.id.btn_setting_data_reset).performClick();
        answerPassword();
        ListView backups = (ListView) alert().findViewById(R.id.lv_backup_info);
        // The first backup row shows the name typed when the backup was made.
        assertEquals("月底备份", ((TextView) backups.getAdapter().getView(0, null, backups)
                .findViewById(R.id.tv_two)).getText().toString());
        backups.performItemClick(null, 0, 0);
        positive();
        Screens.waitFor(() -> "数据恢复成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The restore succeeds only if the file's bytes match those read before the rows were
        // deleted.
        assertArrayEquals(backedUp, Files.readAllBytes(db.toPath()));
    }

    @Test
    public void aboutChecksTheVersionShowsTheEngineVersionAndSendsFeedback() throws Exception {
        panel(5);
        assertTrue(((TextView) settings.findViewById(R.id.tv_jarVersion)).getText().toString().startsWith("."));
        settings.findViewById(R.id.btn_check_now).performClick();
        String latest = app.getString(R.string.alert_already_new_apk);
        // The wait is followed by the same check as an assertion.
        Screens.waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(latest, ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.btn_show_help).performClick();
        assertEquals(HelperActivity1.class.getName(), Screens.nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.btn_submit_advice).performClick();
        // Submitting advice starts ActFeedback; its intent is taken from the started activities
        // and opened.
        ActFeedback feedback = (ActFeedback) Screens.open(Screens.nextStarted());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加日程同步");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("13900002222");
        feedback.findViewById(R.id.btn_submit_advice).performClick();
        // Submitting finishes the feedback screen, so the test waits for that before reading the
        // recorded request.
        Screens.waitFor(feedback::isFinishing);
        assertEquals("希望增加日程同步", StandInServer.received("Feedback").get(0)
                .getJSONObject("params").getString("FContent"));
    }

    /** "Register now" opens the company selection; the company registered there (its branch's form) shows on return. */
    @Test
    public void myCompanyOffersTheRegistrationWhileNoCompanyIsRegistered() throws Exception {
        // Built through a controller rather than Screens.open so the test can pause and resume it
        // around the registration.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("type", 1)).setup();
        TextView register = (TextView) screen.get().findViewById(R.id.setting_btn_register);
        register.performClick();
        assertEquals(com.calvivik.app.companymode.ActSelectCorp.class.getName(),
                Screens.nextStarted().getComponent().getClassName());
        assertTrue(StandInServer.received("GetCorpCompInfo").size() > 0);
        // Pausing stands for the company selection screen covering the settings screen.
        screen.pause();
        // The branch form is built directly with the extras the selection would pass, with channel
        // "101" under root "1".
        ActivityAccountChannelForm form = Robolectric.buildActivity(ActivityAccountChannelForm.class, new Intent()
                .putExtra("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME", "示例人寿")
                .putExtra("com.calvivik.app.account.CORP_ROOT_CHANNEL_ID", "1")
                .putExtra("com.calvivik.app.account.CORP_CHANNEL_ID", "101")
                .putExtra("com.calvivik.app.account.CORP_CHANNEL_NAME", "示例人寿北京分公司")
                .putExtra("com.calvivik.app.account.registerAccount", false)).setup().get();
        Await.type(form, R.id.et_firtName, "李四");
        Await.type(form, R.id.et_identity, "SL2015002");
        Await.type(form, R.id.et_phone, "13800000002");
        form.findViewById(R.id.btnSendCode).performClick();
        String code = Await.codeSentTo("13800000002");
        // The lambda returns null while the register button is hidden and true once it shows,
        // which is when the code can be typed.
        Await.until("the code field", () -> form.findViewById(R.id.btnRegister).isShown() ? true : null);
        Await.type(form, R.id.et_checkCode, code);
        form.findViewById(R.id.btnRegister).performClick();
        Await.nextScreen(form);
        // Resuming makes the screen re-read the company; the register label turning into the
        // "select" text proves the registration took.
        screen.resume();
        Screens.waitFor(() -> app.getString(R.string.select).equals(register.getText().toString()));
        assertEquals(app.getString(R.string.select), register.getText().toString());
        // Logs out channel "101", the same channel id the form registered.
        new com.calvivik.app.service.corpCompany.CorpCompanyService().logoutAgentCorp(app, "101"); // for the tests after this
    }

    @Test
    public void wikiAndToolsUpdateTheProductDataFromTheServer() throws Exception {
        panel(2);
        settings.findViewById(R.id.btn_sync_wiki_data).performClick();
        String ask = app.getString(R.string.wiki_product_alert_update);
        // Waits for the confirmation dialog whose tv_content holds the update prompt.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(ask, ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        prompt.findViewById(R.id.ebt_alert_positive).performClick();
        // The update is over once the latest dialog is neither the prompt nor a progress dialog.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != prompt
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertTrue(StandInServer.received("QueryWithLogInfo").size() > 0);
        // After the download, the stored local data version reads 1.
        assertEquals(Integer.valueOf(1), new com.calvivik.data.provider.DataVersionProvider(app).getlocalVerion().localVersion);
    }

    @Test
    public void wikiAndToolsRecommendTheProductTypesChosen() throws Exception {
        panel(2);
        settings.findViewById(R.id.rl_RecommendedProductType).performClick();
        ListView types = (ListView) alert().findViewById(R.id.lv_setting_recommend);
        // Passes a real row view from the adapter for position 0, not null as panel() does.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        positive();
        // The chosen type ids are stored joined by "|", and their names show joined by "、".
        assertEquals("1|2", com.calvivik.app.StateManager.getInstance(app).getString("wiki_recommended_product_type_id"));
        assertEquals("重疾险、寿险", ((TextView) settings.findViewById(R.id.tv_setting_advice)).getText().toString());
    }

    @Test
    public void securitySetsItsPasswordAfterTheLoginCheckAndSyncsTheCustomers() throws Exception {
        panel(4);
        ((android.widget.Switch) settings.findViewById(R.id.switch_security_pwd)).setChecked(true);
        ((EditText) alert().findViewById(R.id.et_security_pwd)).setText("2468");
        ((EditText) alert().findViewById(R.id.ebt_check_pwd)).setText("wrong");
        // With the wrong login password, the dialog must stay open.
        positive();
        assertTrue(alert().isShowing());
        ((EditText) alert().findViewById(R.id.ebt_check_pwd)).setText(LicensedState.PASSWORD);
        positive();
        Screens.waitFor(() -> "设置成功。".equals(ShadowToast.getTextOfLatestToast()));
        // The security password is stored only once the login password is correct.
        assertEquals("2468", com.calvivik.app.StateManager.getInstance(app).getString("data_security_pwd"));

        settings.findViewById(R.id.btn_setting_sync).performClick();
        Screens.waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        // A successful sync must have sent at least one QuerySeqNum request.
        assertTrue(StandInServer.received("QuerySeqNum").size() > 0);
    }

    @Test
    public void securityPasswordCancelledStaysOff() throws Exception {
        panel(4);
        ((android.widget.Switch) settings.findViewById(R.id.switch_security_pwd)).setChecked(true);
        // Cancels the password dialog that turning the switch on opened, then idles so the cancel
        // handler runs.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // else unbinding the device would ask for a security password never set
        assertEquals(false, com.calvivik.app.StateManager.getInstance(app).getBoolean("data_sync_security_pwd"));
    }
}
