package com.calvivik.app.accountCreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The rules of the new account's name, phone, check code and password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AccountRulesTest {

    @Before
    public void server() {
        StandInServer.start();
    }

    @Test
    public void theNameIsFourToTwentyLettersOrDigitsAndNotTaken() throws Exception {
        StandInServer.addAccount("takenagent", "abc12345");
        ActAccountName screen = Robolectric.buildActivity(ActAccountName.class).setup().get();

        assertEquals("请输入账号。", submit(screen, R.id.et_userName, "", R.id.btn_next));
        // abc is three characters, one short of four.
        assertEquals(screen.getString(R.string.create_account_login_name), submit(screen, R.id.et_userName, "abc", R.id.btn_next));
        // ab_cd has a valid length but an underscore.
        assertEquals("用户名必须是4~20位字母或数字。", submit(screen, R.id.et_userName, "ab_cd", R.id.btn_next));
        assertEquals("您提交的用户名已被注册，请重新输入！", submit(screen, R.id.et_userName, "takenagent", R.id.btn_next));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void thePhoneMustBeAMobileNumberAndTheCodeTheOneSent() throws Exception {
        Intent intent = new Intent().putExtra("com.calvivik.app.account.USER_NAME", "rulesagent");
        ActSetPhone screen = Robolectric.buildActivity(ActSetPhone.class, intent).setup().get();

        // 1381234567 has ten digits, one short of a mobile number.
        assertEquals("手机号码格式错误，请重新输入。", submit(screen, R.id.et_phone, "1381234567", R.id.btn_getcode));

        final String phone = "13900000" + (System.nanoTime() % 900 + 100);
        submitOnly(screen, R.id.et_phone, phone, R.id.btn_getcode);
        String code = Await.codeSentTo(phone);
        Await.until("the code kept by the screen", () -> code.equals(StateManager.getInstance(screen)
                .getString("ACCOUNT_REGISTER_LAST_CHECK_CODE")) ? code : null);
        // A code unlike the one sent: 1111 when the sent code is 0000.
        String wrong = code.equals("0000") ? "1111" : "0000";
        assertEquals("验证码无效", submit(screen, R.id.et_code, wrong, R.id.btn_next));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void thePasswordIsEightToTwelveLettersOrDigitsTypedTwice() throws Exception {
        Intent intent = new Intent().putExtra("com.calvivik.app.account.USER_NAME", "rulesagent")
                .putExtra("com.calvivik.app.account.PHONE", "13900000000");
        ActSetPwd screen = Robolectric.buildActivity(ActSetPwd.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.et_pwd_confirm)).setText("abc12345");
        assertEquals("请输入密码。", submit(screen, R.id.et_pwd, "", R.id.btn_next));
        // abc_12345 is nine characters, within length, but holds an underscore.
        assertEquals(screen.getString(R.string.message_password_constraint), submit(screen, R.id.et_pwd, "abc_12345", R.id.btn_next));
        // Seven characters, one under eight.
        assertEquals(screen.getString(R.string.message_password_length), submit(screen, R.id.et_pwd, "abc1234", R.id.btn_next));
        // Thirteen characters, one over twelve.
        assertEquals(screen.getString(R.string.message_password_length), submit(screen, R.id.et_pwd, "abc1234567890", R.id.btn_next));
        // A valid password unequal to the confirmation.
        assertEquals(screen.getString(R.string.message_password_different), submit(screen, R.id.et_pwd, "abc12346", R.id.btn_next));
        ((EditText) screen.findViewById(R.id.et_pwd_confirm)).setText("");
        assertEquals(screen.getString(R.string.message_empty_confirm_password), submit(screen, R.id.et_pwd, "abc12345", R.id.btn_next));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theRightCompanyCodeOpensTheCompanysForm() throws Exception {
        // The channel extras make 8866 the right code and mark the flow as account registration.
        Intent intent = new Intent().putExtra("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME", "示例人寿")
                .putExtra("com.calvivik.app.account.CORP_CHANNEL_ID", "101")
                .putExtra("com.calvivik.app.account.CORP_CHANNEL_NAME", "示例人寿北京分公司")
                .putExtra("com.calvivik.app.account.CORP_CHANNEL_VALCODE", "8866")
                .putExtra("com.calvivik.app.account.registerAccount", true);
        ActivityAccountChannelCheck check = Robolectric.buildActivity(ActivityAccountChannelCheck.class, intent).setup().get();
        ((EditText) check.findViewById(R.id.et_corpCode)).setText("8866");
        check.findViewById(R.id.btn_corpCodeCheck).performClick();
        // The form opens and is not finishing.
        assertFalse(Await.open(ActivityAccountChannelForm.class, check).isFinishing());
    }

    private static void submitOnly(Activity screen, int field, String text, int button) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
    }

    /** Types the text, presses the button and returns the alert the screen shows. */
    private static String submit(Activity screen, int field, String text, int button) throws Exception {
        // The alert already shown, so alertAfter waits for a new one instead of returning the
        // previous case's message.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        submitOnly(screen, field, text, button);
        return Await.alertAfter(before);
    }
}
