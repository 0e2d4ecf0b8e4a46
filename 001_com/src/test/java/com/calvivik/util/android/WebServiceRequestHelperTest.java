/*
 * Checks that WebServiceRequestHelper sends a SOAP call carrying the saved account and key to a
 * local StandInServer, and which exception each failure raises. Before every test, signIn
 * registers a fresh account on the server, fetches its key through ProductDownloader and saves
 * both with EBTUserInfoHelper, so send depends on that order. send builds the strJson parameter
 * for one service with this account as UserName. The tests then read the reply and the requests
 * the server logged, or change the saved key first, or expect EBTSoapHeaderException,
 * HttpException or IOException.
 */
package com.calvivik.util.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.entity.EbtUserInfo;

import org.apache.http.HttpException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** A SOAP call with the stored account and key, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebServiceRequestHelperTest {

    private static final String WSDL = "http://ws.service.example:8085/CASServer.asmx?wsdl";
    private static final String NS = "http://soap.service.example/";
    private static final String METHOD = "RequestDeviceServiceWithLogInfo";

    @Before
    public void signIn() throws Exception {
        ContextUtil.init(RuntimeEnvironment.getApplication());
        StandInServer.start();
        account = "agent" + System.nanoTime(); // the server may be shared with other test runs
        StandInServer.addAccount(account, "pass1234");
        // what LoginActivity leaves: the account, and the key that GetUserKey hands out
        EbtUserInfo user = new EbtUserInfo();
        user.userAccount = account;
        // The key comes from a real key exchange with the server for this account and password, so
        // later calls carry a key the server accepts until a test overwrites it.
        user.userPrivateKey = EBTUserInfoHelper.getUserkeyValue(ProductDownloader.downloadSoapHeaderKey(account, "pass1234"));
        EBTUserInfoHelper.saveUserKEY(user);
    }

    private String account;

    private String send(String service) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // For service "getUserInfo" and account "agent42" this gives
        // {"ServiceName":"getUserInfo","Parameters":[{"name":"UserName","value":"agent42"}]}; both
        // values are pasted in unescaped, so they must hold no double quote.
        params.put("strJson", "{\"ServiceName\":\"" + service + "\",\"Parameters\":[{\"name\":\"UserName\",\"value\":\"" + account + "\"}]}");
        // The SOAP action is the namespace followed by the method name.
        return WebServiceRequestHelper.sendRequest(params, WSDL, NS + METHOD, METHOD, NS);
    }

    @Test
    public void theCallCarriesTheStoredAccountAndReturnsTheResultText() throws Exception {
        JSONObject reply = new JSONObject(send("getUserInfo"));
        assertEquals(account, reply.getString("UserName"));
        boolean seen = false;
        // The server may hold getUserInfo requests from other accounts, so one request naming this
        // account is enough; the |= keeps any match once found.
        for (JSONObject request : StandInServer.received("getUserInfo")) {
            seen |= account.equals(request.getString("user"));
        }
        assertTrue(seen);
    }

    @Test
    public void aWrongKeyIsASoapHeaderError() throws Exception {
        EbtUserInfo user = EBTUserInfoHelper.getUserInfo();
        user.userPrivateKey = "not-the-key";
        // Saving the wrong key means the next send carries it, and the server's refusal surfaces
        // as EBTSoapHeaderException rather than a reply.
        EBTUserInfoHelper.saveUserKEY(user);
        try {
            send("getUserInfo");
            fail();
        } catch (EBTSoapHeaderException e) {
            assertTrue(e.getMessage().startsWith("SoapHeaderInvalid"));
        }
    }

    @Test
    public void aRejectedKeyIsFetchedAgainWithTheSavedPassword() throws Exception {
        // as the account screen saves a new password (SettingAccountView), then a rejected key is renewed
        EbtUserInfo user = EBTUserInfoHelper.getUserInfo();
        user.userPassword = "pass1234";
        user.userPrivateKey = "not-the-key";
        EBTUserInfoHelper.saveUserKEY(user);
        // The send that follows succeeds only if updateKey has replaced the rejected key with one
        // fetched using the saved password.
        ProductDownloader.updateKey();
        assertEquals(account, new JSONObject(send("getUserInfo")).getString("UserName"));
    }

    @Test(expected = HttpException.class)
    public void aServiceTheServerDoesNotKnowIsAnHttpError() throws Exception {
        send("NoSuchService");
    }

    @Test(expected = IOException.class)
    public void aRefusedConnectionIsAnIOException() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the connection is
        // refused before any SOAP exchange.
        WebServiceRequestHelper.sendRequestByNoAccount(new HashMap<String, String>(), "http://127.0.0.1:1/CASServer.asmx?wsdl",
                NS + METHOD, METHOD, NS);
    }
}
