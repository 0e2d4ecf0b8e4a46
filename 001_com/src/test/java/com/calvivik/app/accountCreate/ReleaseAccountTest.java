package com.calvivik.app.accountCreate;

import static com.calvivik.app.accountCreate.Await.open;
import static com.calvivik.app.accountCreate.Await.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.ActCheckBinded;
import com.calvivik.app.AppContext;
import com.calvivik.app.AppStart;
import com.calvivik.app.LoginActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.provider.UserLicenceProvider;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.utils.os.HardwareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReleaseAccountTest {

    @Test
    public void theAccountBoundToThisTabletIsReleased() throws Exception {
        StandInServer.start();
        // Binding needs a device id, which Robolectric leaves unset.
        Await.tabletId();
        Application app = RuntimeEnvironment.getApplication();
        final String name = "bound" + System.nanoTime() % 100000;
        String id = String.valueOf(StandInServer.addAccount(name, "abc12345").getInt("UserId"));
        // The account was bound to this tablet at an earlier sign-in (DeviceRegister).
        WebServiceRequestHelper.sendRequestByNoAccount(Collections.singletonMap("strJson", new UserLicenceProvider(app)
                .getParamsForDeviceRegister(id, HardwareManager.getDeviceId(app), HardwareManager.getMacAddress(app))),
                "http://cas.example:8085/CASServer.asmx?wsdl", "", "RequestDeviceServiceWithLogInfo", "");

        // Not a first install: ActCheckBinded then opens sign-in, whose account option must read
        // as the release one for this bound tablet.
        StateManager.getInstance(app).setBoolean(StateManager.FIRSTINSTALL_KEY, false);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        LoginActivity login = open(LoginActivity.class, open(ActCheckBinded.class, start));
        assertEquals(login.getString(R.string.release_bind), ((TextView) login.findViewById(R.id.tv_accountOpt)).getText().toString());
        login.findViewById(R.id.ib_menu).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.widget_listview);
        // Item 1 of the menu popup opens the release screen.
        shadowOf(menu).performItemClick(1);

        ActReleaseAccount release = open(ActReleaseAccount.class, login);
        type(release, R.id.et_account, name);
        type(release, R.id.et_pwd, "abc12345");
        release.findViewById(R.id.btn_next).performClick();
        // The first EbtAlertDialog after submitting is answered with its positive button.
        EbtAlertDialog keepOrDelete = Await.until("the question", () ->
                ShadowDialog.getLatestDialog() instanceof EbtAlertDialog ? (EbtAlertDialog) ShadowDialog.getLatestDialog() : null);
        keepOrDelete.findViewById(R.id.ebt_alert_positive).performClick();

        // Confirming the last alert restarts the app through System.exit, which a test can't take.
        Await.until("the release", () -> ShadowDialog.getLatestDialog() != keepOrDelete
                && ShadowDialog.getLatestDialog() instanceof EbtAlertDialog ? true : null);
        // The release is done once a different EbtAlertDialog shows, and its message must be the
        // success one.
        assertEquals("解除绑定成功，将重新启动宜保通。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ebt_alert_message)).getText().toString());
        assertEquals("", StandInServer.state().getJSONObject("accounts").getJSONObject(name).getString("DeviceSN"));
        // The app's bound state must be -2 after the release.
        assertEquals(-2, AppContext.getInstance().getDeviceBindedState());
    }
}
