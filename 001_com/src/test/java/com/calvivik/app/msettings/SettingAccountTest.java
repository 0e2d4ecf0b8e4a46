/*
 * Exercises the settings account panel under Robolectric: each test signs in, opens
 * SettingActivity with type 0 and signs out afterwards. Password-guarded actions go through
 * afterPasswordCheck, which taps a panel button, types LicensedState.PASSWORD into the check
 * dialog, confirms it and returns whatever dialog is latest. Server-side effects are read from
 * StandInServer's JSON state, and local ones from StateManager, AppContext and the panel's own
 * views.
 */
package com.calvivik.app.msettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.LicensedState;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.mdesktop.ui.DesktopOptionWindow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Settings, reached from the desktop's "more" menu; the account panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingAccountTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set before every test and replaced in theAccountPanelChangesThePasswordAtTheServer by the
     * screen opened from the desktop.
     */
    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        LicensedState.signIn(app);
        settings = (SettingActivity) Screens.open(new Intent(app, SettingActivity.class).putExtra("type", 0));
    }

    @After
    public void signOut() {
        // Runs after every test, failed ones included.
        Screens.signOut(app);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void ok(Dialog dialog) {
        dialog.findViewById(R.id.ebt_alert_positive).performClick();
    }

    /** Clicks a button of the panel and answers the password check that comes first. */
    private Dialog afterPasswordCheck(int button) {
        settings.findViewById(button).performClick();
        // The first dialog the guarded button opens is the password check.
        Dialog check = ShadowDialog.getLatestDialog();
        type(check, R.id.et_content, LicensedState.PASSWORD);
        ok(check);
        // Whatever dialog shows after the check, which for each guarded button is the one for its
        // actual action.
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the new-password dialog: the account's password first, as the panel asks. */
    private Dialog newPasswordDialog() {
        return afterPasswordCheck(R.id.setting_account_btnupdatepwd);
    }

    @Test
    public void theAccountPanelChangesThePasswordAtTheServer() throws Exception {
        // the desktop's "more" menu; the desktop's own business-card prompt was turned off by the user
        com.calvivik.app.StateManager.getInstance(app).setBoolean("ALERT_SET_BUSINESS_CARD", false);
        ActWorkDesktop desktop = (ActWorkDesktop) Screens.open(new Intent(app, ActWorkDesktop.class));
        // The option window is built directly and its settings entry clicked, without showing the
        // menu.
        new DesktopOptionWindow(desktop).getContentView().findViewById(R.id.tv_desk_setting).performClick();
        settings = (SettingActivity) Screens.open(Screens.nextStarted());
        assertEquals(app.getString(R.string.module_account),
                ((TextView) settings.findViewById(R.id.tv_setting_title)).getText().toString());
        Dialog dialog = newPasswordDialog();
        type(dialog, R.id.et_input_newpwd, "newpass88");
        type(dialog, R.id.et_input_confirmpwd, "newpass88");
        ok(dialog);
        // The change goes to the server asynchronously, so the test waits for the success toast.
        Screens.waitFor(() -> "修改密码成功。".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject account = StandInServer.state().getJSONObject("accounts").getJSONObject(LicensedState.USER);
        assertEquals("newpass88", account.getString("Password"));
    }

    @Test
    public void aNewPasswordMustMatchItsConfirmationAndKeepTheRules() throws Exception {
        Dialog dialog = newPasswordDialog();
        // Each case holds a new password, its confirmation and the name of the expected error
        // string: the first pair differs by one character, "abc_1234" gets the constraint message,
        // and "abc123", six characters long, gets the length message.
        String[][] cases = { { "abcd1234", "abcd12345", "message_password_different" },
                { "abc_1234", "abc_1234", "message_password_constraint" },
                { "abc123", "abc123", "message_password_length" } };
        for (String[] c : cases) {
            type(dialog, R.id.et_input_newpwd, c[0]);
            type(dialog, R.id.et_input_confirmpwd, c[1]);
            ok(dialog);
            // The expected message is resolved from the string resource's name at run time.
            int id = app.getResources().getIdentifier(c[2], "string", app.getPackageName());
            assertEquals(app.getString(id), ((TextView) dialog.findViewById(R.id.tv_alertError)).getText().toString());
            // The same dialog is reused across the cases because each rejected entry leaves it
            // open.
            assertTrue(dialog.isShowing());
        }
    }

    @Test
    public void aNewPhoneIsBoundWithTheCheckCodeSentToIt() throws Exception {
        Dialog dialog = afterPasswordCheck(R.id.setting_account_btnupdatephone);
        type(dialog, R.id.window_phone_input_phone, "13900001111");
        dialog.findViewById(R.id.window_phone_btnCode).performClick();
        Screens.waitFor(() -> "验证码已经发送。".equals(ShadowToast.getTextOfLatestToast()));
        org.json.JSONArray sent = StandInServer.state().getJSONArray("sent");
        // The latest entry in the server's "sent" list carries the check code as its Message, and
        // that code is typed back.
        type(dialog, R.id.window_phone_input_code, sent.getJSONObject(sent.length() - 1).getString("Message"));
        ok(dialog);
        Screens.waitFor(() -> "绑定成功。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900001111", StandInServer.state().getJSONObject("accounts")
                .getJSONObject(LicensedState.USER).getString("Phone"));
        // The panel shows the newly bound phone straight away.
        assertEquals("13900001111", ((TextView) settings.findViewById(R.id.tv_bind_device)).getText().toString());
    }

    @Test
    public void autoLoginIsSetForTheDaysChosenItsLastChoiceMeaningAWeek() throws Exception {
        ((android.widget.Switch) settings.findViewById(R.id.setting_switch_autologin)).setChecked(true);
        Dialog days = ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) days.findViewById(R.id.setting_numberpicker)).setValue(4);
        ok(days);
        com.calvivik.app.StateManager state = com.calvivik.app.StateManager.getInstance(app);
        assertTrue(state.getBoolean("account_autosign"));
        assertEquals(7, state.getInt("account_day"));
        assertEquals("7天以内，自动登录宜保通", ((TextView) settings.findViewById(R.id.tv_auto_login_num)).getText().toString());
    }

    @Test
    public void theKeyServerHasNoKeyToCombine() throws Exception {
        settings.findViewById(R.id.btn_keys_combine).performClick();
        // The key request shows a ProgressDialog first; waiting until the latest dialog is
        // something else lets its result dialog appear.
        Screens.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals("没有获取到可用的密钥。", org.robolectric.Shadows.shadowOf((android.app.AlertDialog)
                ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void loggingOutGoesBackToTheStart() throws Exception {
        settings.findViewById(R.id.btn_account_exit).performClick();
        ok(ShadowDialog.getLatestDialog());
        // Confirming logout starts ActCheckBinded.
        assertEquals(com.calvivik.app.ActCheckBinded.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void unbindingFreesTheDeviceAtTheServer() throws Exception {
        Dialog dialog = afterPasswordCheck(R.id.btn_account_relevance);
        dialog.findViewById(R.id.ebt_alert_positive).performClick();
        // Unbinding finishes asynchronously, and the local bound user id drops to 0 when it does.
        Screens.waitFor(() -> com.calvivik.app.AppContext.getInstance().getBindedUserId() == 0);
        // optString returns "" for a missing key as well, so this holds whether DeviceSN was
        // cleared or removed.
        assertEquals("", StandInServer.state().getJSONObject("accounts").getJSONObject(LicensedState.USER)
                .optString("DeviceSN"));
        assertEquals(0, com.calvivik.app.AppContext.getInstance().getBindedUserId());
    }
}
