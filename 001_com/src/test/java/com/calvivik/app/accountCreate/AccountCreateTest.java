package com.calvivik.app.accountCreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivik.app.ActCheckBinded;
import com.calvivik.app.ActGuide;
import com.calvivik.app.AppStart;
import com.calvivik.app.DialogKeyObtain;
import com.calvivik.app.LoginActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AccountCreateTest {

    @Test
    public void aNewUserCreatesAnAccountAndSignsInWithIt() throws Exception {
        StandInServer.start();
        // A name such as newagent48213, with up to five digits from the clock.
        final String name = "newagent" + System.nanoTime() % 100000;
        // Eight fixed digits and, for a non-negative nanoTime, a 100 to 999 suffix make an
        // 11-digit mobile number such as 13600000457.
        final String phone = "13600000" + (System.nanoTime() % 900 + 100);

        // First start on an unbound tablet: the guide, then the page for users without an account.
        StateManager.getInstance(RuntimeEnvironment.getApplication()).setBoolean(StateManager.FIRSTINSTALL_KEY, true);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // AppStart starts ActCheckBinded, which sends a tablet flagged as a first install to the
        // guide.
        ActGuide guide = Await.open(ActGuide.class, Await.open(ActCheckBinded.class, start));
        View pages = ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // Two taps on the guide's page view finish it; the guide then starts ActCheckBinded again,
        // which leads to the account check.
        pages.performClick();
        pages.performClick();
        ActAccountCheck check = Await.open(ActAccountCheck.class, Await.open(ActCheckBinded.class, guide));
        check.findViewById(R.id.btn_createAccount).performClick();

        ActAccountName nameScreen = Await.open(ActAccountName.class, check);
        Await.type(nameScreen, R.id.et_userName, name);
        nameScreen.findViewById(R.id.btn_next).performClick();

        final ActSetPhone phoneScreen = Await.open(ActSetPhone.class, nameScreen);
        Await.type(phoneScreen, R.id.et_phone, phone);
        phoneScreen.findViewById(R.id.btn_getcode).performClick();
        final String code = Await.codeSentTo(phone);
        // Await.until stops only on non-null, hence true or null; the code is typed only once the
        // screen has stored it.
        Await.until("the code kept by the screen", () -> code.equals(StateManager.getInstance(phoneScreen)
                .getString("ACCOUNT_REGISTER_LAST_CHECK_CODE")) ? true : null);
        Await.type(phoneScreen, R.id.et_code, code);
        phoneScreen.findViewById(R.id.btn_next).performClick();

        ActSetPwd pwdScreen = Await.open(ActSetPwd.class, phoneScreen);
        Await.type(pwdScreen, R.id.et_pwd, "abc12345");
        Await.type(pwdScreen, R.id.et_pwd_confirm, "abc12345");
        pwdScreen.findViewById(R.id.btn_next).performClick();

        final ActAccountCreate create = Await.open(ActAccountCreate.class, pwdScreen);
        Await.until("the account created", () -> create.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE ? true : null);
        JSONObject account = StandInServer.state().getJSONObject("accounts").getJSONObject(name);
        assertEquals("abc12345", account.getString("Password"));
        assertEquals(phone, account.getString("Phone"));

        // After the count-down the sign-in page shows the new account; its password signs in, and the
        // licence server, which grants no key, leaves the user at the key dialog.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        LoginActivity login = Await.open(LoginActivity.class, create);
        assertEquals(name, ((TextView) login.findViewById(R.id.login_account)).getText().toString());
        Await.type(login, R.id.login_password, "abc12345");
        login.findViewById(R.id.login_btnlogin).performClick();
        Await.until("the key dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogKeyObtain ? true : null);
        final String id = String.valueOf(account.getInt("UserId"));
        // Some SynchronizeUserInfo request must carry the new UserId in its params.
        assertTrue(StandInServer.received("SynchronizeUserInfo").stream()
                .anyMatch(r -> id.equals(r.optJSONObject("params").optString("UserId"))));
    }
}
