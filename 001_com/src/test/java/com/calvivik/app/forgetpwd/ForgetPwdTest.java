/*
 * Exercises the forgotten-password screens against StandInServer, which each test starts first.
 * The first test registers an account through CASService and walks from AppStart through the
 * account check and login screens to the account, contact, check-code and reset screens. A wrong
 * code must show the error and start nothing. The right code leads to the reset, which is awaited
 * until the server's account record holds the new password, and then signs in until the key dialog
 * appears. The second test opens the check-code screen straight from an Intent with the extras it
 * needs and expects the reset screen after the code is keyed in.
 */
package com.calvivik.app.forgetpwd;

import static com.calvivik.app.accountCreate.Await.open;
import static com.calvivik.app.accountCreate.Await.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvivik.app.ActCheckBinded;
import com.calvivik.app.AppStart;
import com.calvivik.app.DialogKeyObtain;
import com.calvivik.app.LoginActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.accountCreate.ActAccountCheck;
import com.calvivik.app.accountCreate.Await;
import com.calvivik.app.service.CASService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ForgetPwdTest {

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhoneAndThenSignsIn() throws Exception {
        StandInServer.start();
        // The remainder of 0 to 99999 keeps the account name from clashing with accounts left by
        // earlier runs.
        final String name = "forget" + System.nanoTime() % 100000;
        // For a non-negative nanoTime the suffix is 100 to 999, giving an 11-digit number; for
        // example, a remainder of 357 gives 13700000457.
        final String phone = "13700000" + (System.nanoTime() % 900 + 100);
        new CASService().registerUserAccount(name, "old12345", phone);

        // A user with an account made elsewhere, on a tablet that has shown the guide before.
        StateManager.getInstance(RuntimeEnvironment.getApplication()).setBoolean(StateManager.FIRSTINSTALL_KEY, false);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        ActAccountCheck check = open(ActAccountCheck.class, open(ActCheckBinded.class, start));
        check.findViewById(R.id.btn_hasAccount).performClick();
        LoginActivity login = open(LoginActivity.class, check);
        login.findViewById(R.id.login_getpwd).performClick();

        ActForgetPwdGetAccount account = open(ActForgetPwdGetAccount.class, login);
        type(account, R.id.et_account, name);
        account.findViewById(R.id.btn_next).performClick();

        final ActForgetPwdChooseContact contact = open(ActForgetPwdChooseContact.class, account);
        // The contact screen's next button is awaited until it becomes visible, which is when the
        // bound phone is there to choose.
        Await.until("the bound phone", () -> contact.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE ? true : null);
        contact.findViewById(R.id.btn_next).performClick();

        final ActForgetPwdInputCheckCode code = open(ActForgetPwdInputCheckCode.class, contact);
        final TextView alert = (TextView) code.findViewById(R.id.tv_alert);
        // The code the server sent to this phone is read before the screen's alert confirms the
        // send.
        String sent = Await.codeSentTo(phone);
        Await.until("the send confirmed", () -> alert.getText().toString().startsWith("验证码已经发送到您") ? true : null);

        // The first attempt uses a code sure to differ from the sent one: 1111 if the sent code is
        // 0000, otherwise 0000.
        type(code, R.id.et_check_code, sent.equals("0000") ? "1111" : "0000");
        code.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码错误。", alert.getText().toString());
        // No started activity means the wrong code kept the user on the code screen.
        assertNull(shadowOf(code).getNextStartedActivity());

        type(code, R.id.et_check_code, sent);
        code.findViewById(R.id.btn_next).performClick();
        ActResetPwd reset = open(ActResetPwd.class, code);
        type(reset, R.id.et_newPwd, "new12345");
        type(reset, R.id.et_confirmNewPwd, "new12345");
        reset.findViewById(R.id.btn_next).performClick();
        // The reset is awaited by reading the account's Password field from the server's state,
        // not from the screen.
        Await.until("the password reset", () -> "new12345".equals(StandInServer.state().getJSONObject("accounts")
                .getJSONObject(name).optString("Password")) ? true : null);

        // Back at the sign-in page the new password signs in (the licence server then offers the key dialog).
        type(login, R.id.login_account, name);
        type(login, R.id.login_password, "new12345");
        login.findViewById(R.id.login_btnlogin).performClick();
        Await.until("the key dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogKeyObtain ? true : null);
    }

    @Test
    public void theCodeSentIsTypedOnTheCodeFieldAndAccepted() throws Exception {
        StandInServer.start();
        final String phone = "13700001" + (System.nanoTime() % 900 + 100);
        // The user name, the phone and the phone flag go in as extras, so the code screen starts
        // without the earlier steps and sends its code to this phone.
        Intent intent = new Intent().putExtra("com.calvivik.app.account.USER_NAME", "forgetkeys")
                .putExtra("com.calvivik.assist.account.CONTACT_INFO", phone)
                .putExtra("com.calvivik.assist.account.IS_PHONE", true);
        ActForgetPwdInputCheckCode code = Robolectric.buildActivity(ActForgetPwdInputCheckCode.class, intent).setup().get();
        String sent = Await.codeSentTo(phone);
        // Here the code goes in through Await.typeKeys rather than type, as the test name says it
        // is typed on the code field.
        Await.typeKeys(code, R.id.et_check_code, sent);
        code.findViewById(R.id.btn_next).performClick();
        assertFalse("验证码错误。".equals(((TextView) code.findViewById(R.id.tv_alert)).getText().toString()));
        // Await.nextScreen gives the Intent the code screen started, and its component must name
        // ActResetPwd.
        assertEquals(ActResetPwd.class.getName(), Await.nextScreen(code).getComponent().getClassName());
    }
}
