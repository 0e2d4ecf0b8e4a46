/*
 * Robolectric tests that drive the key screens against StandInServer: assigning a key from the
 * start page's menu after a login, buying one, and following the unpaid order through the pay
 * screens, plus the blank-field checks made before any request. Each test starts the server, waits
 * for the tablet id and creates a fresh account. It then checks both what the screens show and
 * what the server recorded, matching requests by the new account's UserId.
 */
package com.calvivik.app.accountCreate.keymanager;

import static com.calvivik.app.accountCreate.Await.open;
import static com.calvivik.app.accountCreate.Await.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.WebViewAcitivity;
import com.calvivik.app.account.ActAccountLogin;
import com.calvivik.app.accountCreate.ActAccountCheck;
import com.calvivik.app.accountCreate.Await;
import com.calvivik.app.accountCreate.keyOrder.ActAccountKeyOrderState;
import com.calvivik.app.accountCreate.keyOrder.ActivityAccountBuyKey;
import com.calvivik.app.accountCreate.keyOrder.ActivityAccountKeyOrderPayFailed;
import com.calvivik.app.accountCreate.keyOrder.ActivityAccountKeyOrderPayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Runs with a landscape 1280 by 800 dp screen configuration, so the tablet layouts are the ones
 * inflated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class KeyAssignAndBuyTest {

    @Test
    public void aKeyIsRefusedByTheLicenceServerAndABoughtOneStaysUnpaid() throws Exception {
        StandInServer.start();
        Await.tabletId();
        // The nanoTime suffix, from 0 to 99999, keeps the name apart from accounts that other
        // tests add to the same server state.
        final String name = "keyagent" + System.nanoTime() % 100000;
        // The server's UserId is kept as a string because request params and trade records are
        // compared as strings below.
        final String userId = String.valueOf(StandInServer.addAccount(name, "abc12345").getInt("UserId"));

        // The start page's menu: "assign a key" asks for the account first.
        ActAccountCheck check = Robolectric.buildActivity(ActAccountCheck.class).setup().get();
        // The menu image opens a popup window, and its assign-key item is clicked through the
        // latest popup Robolectric recorded.
        check.findViewById(R.id.menu_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_assign_key).performClick();
        // Login comes first, so the assign-key screen below is opened from the login screen and
        // not from the menu.
        ActAccountLogin login = open(ActAccountLogin.class, check);
        type(login, R.id.et_account, name);
        type(login, R.id.et_pwd, "abc12345");
        login.findViewById(R.id.btn_next).performClick();

        ActivityAccountAssignKey assign = open(ActivityAccountAssignKey.class, login);
        type(assign, R.id.et_LiceId, "KEY00001");
        type(assign, R.id.et_LicePwd, "123456");
        assign.findViewById(R.id.btn_activeAssignKey).performClick();
        // The refusal toast says the key number or password is wrong. Waiting for it, rather than
        // asserting at once, lets the request finish; afterwards the server must hold a
        // LiceRegisterFromDevice request whose params carry this account's UserId.
        Await.until("the licence server's answer", () -> "密钥号或密码不对。".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(StandInServer.received("LiceRegisterFromDevice").stream()
                .anyMatch(r -> userId.equals(r.optJSONObject("params").optString("UserId"))));

        assign.findViewById(R.id.tv_buyKey1).performClick();
        ActivityAccountBuyKey buy = open(ActivityAccountBuyKey.class, assign);
        final Spinner versions = (Spinner) buy.findViewById(R.id.spinnerKeyVersion);
        // The condition returns null until the spinner has items, so the wait goes on while the
        // key versions load, and the price is read only after that.
        Await.until("the key versions", () -> versions.getAdapter() != null && versions.getAdapter().getCount() > 0 ? true : null);
        // The total is only checked to start with the yuan sign, not for an amount.
        assertTrue(((TextView) buy.findViewById(R.id.tv_totalPrice)).getText().toString().startsWith("¥"));
        buy.findViewById(R.id.btn_confirmBuy).performClick();

        final ActAccountKeyOrderState order = open(ActAccountKeyOrderState.class, buy);
        final TextView orderNo = (TextView) order.findViewById(R.id.tv_orderNo);
        Await.until("the order", () -> orderNo.getText().length() > 0 ? true : null);
        // The order number shown is the key into the server's trades, and that trade's AgentID
        // must be the buyer's UserId.
        assertEquals(userId, StandInServer.state().getJSONObject("trades").getJSONObject(orderNo.getText().toString())
                .getJSONObject("TradeInfo").getString("AgentID"));
        order.findViewById(R.id.btn_pay).performClick();

        // Unpaid: the pay page is offered again; "paid" finds it still unpaid; "a problem" shows the order as not paid.
        ActivityAccountKeyOrderPayState pay = open(ActivityAccountKeyOrderPayState.class, order);
        // No payment is ever made, so the pay screen opens by asking whether to go and pay the
        // unpaid order; accepting starts the web view.
        assertEquals("您的订单尚未支付，您确定要去支付吗？", Await.alertAfter(null));
        AlertDialog unpaid = ShadowAlertDialog.getLatestAlertDialog();
        unpaid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(WebViewAcitivity.class.getName(), Await.nextScreen(pay).getComponent().getClassName());
        pay.findViewById(R.id.btn_payComplete).performClick();
        // Claiming the order is paid brings the same unpaid question back and starts no further
        // screen.
        assertEquals("您的订单尚未支付，您确定要去支付吗？", Await.alertAfter(unpaid));
        assertNull("an unpaid order goes to no paid screen", shadowOf(pay).getNextStartedActivity());
        pay.findViewById(R.id.btn_payProblem).performClick();
        // The problem button leads to the failed-payment screen, which must show the same order
        // number.
        ActivityAccountKeyOrderPayFailed failed = open(ActivityAccountKeyOrderPayFailed.class, pay);
        assertEquals(orderNo.getText().toString(), ((TextView) failed.findViewById(R.id.tv_orderNo)).getText().toString());
    }

    @Test
    public void aKeyNeedsItsNumberAndPasswordBeforeTheLicenceServerIsAsked() throws Exception {
        StandInServer.start();
        Await.tabletId();
        String name = "keyrules" + System.nanoTime() % 100000;
        final String userId = String.valueOf(StandInServer.addAccount(name, "abc12345").getInt("UserId"));
        // The assign screen is built directly with the extras a login would pass, so no login
        // request is made.
        ActivityAccountAssignKey assign = Robolectric.buildActivity(ActivityAccountAssignKey.class, new Intent()
                .putExtra("com.calvivik.app.account.USER_NAME", name).putExtra("com.calvivik.app.account.USER_ID", Integer.parseInt(userId))
                .putExtra("com.calvivik.app.account.PASSWORD", "abc12345")).setup().get();

        // A single space counts as an empty key number, and the toast comes without a server
        // request; the same is then checked for the password with a valid key number.
        type(assign, R.id.et_LiceId, " ");
        assign.findViewById(R.id.btn_activeAssignKey).performClick();
        assertEquals("密钥号不能为空", ShadowToast.getTextOfLatestToast());
        type(assign, R.id.et_LiceId, "KEY00001");
        type(assign, R.id.et_LicePwd, " ");
        assign.findViewById(R.id.btn_activeAssignKey).performClick();
        assertEquals("激活密码不能为空", ShadowToast.getTextOfLatestToast());
        // Neither click may have reached the server with this account's UserId.
        assertFalse(StandInServer.received("LiceRegisterFromDevice").stream()
                .anyMatch(r -> userId.equals(r.optJSONObject("params").optString("UserId"))));
    }
}
