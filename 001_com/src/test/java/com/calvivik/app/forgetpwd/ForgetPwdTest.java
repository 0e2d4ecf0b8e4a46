package com.calvivik.app.forgetpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.accountCreate.Await;
import com.calvivik.app.service.CASService;
import com.calvivik.app.service.accout.AccountServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", application = Application.class)
public class ForgetPwdTest {

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhoneAndThenSignsIn() throws Exception {
        StandInServer.start();
        final String name = "forget" + System.nanoTime() % 100000;
        final String phone = "13700000" + (System.nanoTime() % 900 + 100);
        new CASService().registerUserAccount(name, "old12345", phone);

        // LoginActivity's "forgot password" opens the account screen with the account it shows.
        Intent intent = new Intent().putExtra("com.calvivik.app.account.USER_NAME", name);
        ActForgetPwdGetAccount account = Robolectric.buildActivity(ActForgetPwdGetAccount.class, intent).setup().get();
        account.findViewById(R.id.btn_next).performClick();

        final ActForgetPwdChooseContact contact = Robolectric.buildActivity(ActForgetPwdChooseContact.class,
                Await.nextScreen(account)).setup().get();
        Await.until("the bound phone", () -> contact.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE ? true : null);
        contact.findViewById(R.id.btn_next).performClick();

        final ActForgetPwdInputCheckCode code = Robolectric.buildActivity(ActForgetPwdInputCheckCode.class,
                Await.nextScreen(contact)).setup().get();
        final TextView alert = (TextView) code.findViewById(R.id.tv_alert);
        String sent = Await.codeSentTo(phone);
        Await.until("the send confirmed", () -> alert.getText().toString().startsWith("验证码已经发送到您") ? true : null);

        ((EditText) code.findViewById(R.id.et_check_code)).setText(sent.equals("0000") ? "1111" : "0000");
        code.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码错误。", alert.getText().toString());
        assertNull(shadowOf(code).getNextStartedActivity());

        ((EditText) code.findViewById(R.id.et_check_code)).setText(sent);
        code.findViewById(R.id.btn_next).performClick();
        ActResetPwd reset = Robolectric.buildActivity(ActResetPwd.class, Await.nextScreen(code)).setup().get();
        ((EditText) reset.findViewById(R.id.et_newPwd)).setText("new12345");
        ((EditText) reset.findViewById(R.id.et_confirmNewPwd)).setText("new12345");
        reset.findViewById(R.id.btn_next).performClick();
        Await.until("the password reset", () -> "new12345".equals(StandInServer.state().getJSONObject("accounts")
                .getJSONObject(name).optString("Password")) ? true : null);

        final int[] login = {0};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                login[0] = msg.what;
            }
        };
        new AccountServiceManager().checkUserPwd(name, "new12345", handler);
        Await.until("the sign-in answer", () -> login[0] != 0 ? true : null);
        assertEquals(AccountServiceManager.MSG_ACCOUNT_OK, login[0]);
        assertTrue(StandInServer.received("resetPwd").size() > 0);
    }
}
