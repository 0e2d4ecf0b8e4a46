/*
 * Stand-in server: accounts, keys, check codes, device binding, and the licence and purchase
 * services. Sign-in accepts the accounts held here; the licence server always refuses and purchases stay unpaid.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Accounts {

    private Accounts() {
    }

    static void register(final StandInServer s) {
        // ---- UAC: sign-in, keys, password, phone and mail ----
        s.services.put("Login", c -> login(s, c, 3, 2, 1));
        s.services.put("eLogin", c -> login(s, c, 1, 2, 3));
        s.methods.put("GetUserKey", c -> {
            JSONObject a = find(s, c.get("user"));
            boolean ok = a != null && a.optString("Password").equals(c.get("password"));
            return ok ? StandInServer.obj("validate", "1", "key", a.getString("Key")) : StandInServer.obj("validate", "0");
        });
        s.methods.put("GetEUserKey", c -> {
            JSONObject a = find(s, c.get("user"));
            boolean ok = a != null && a.optString("BindType").equals(c.get("bindType"));
            return ok ? StandInServer.obj("validate", "1", "key", a.getString("Key")) : StandInServer.obj("validate", "0");
        });
        s.services.put("validateUserName", c -> StandInServer.obj("IsExit", find(s, c.get("UserName")) == null ? 0 : 1));
        s.services.put("Registe", c -> {
            if (find(s, c.get("UserName")) != null) {
                return StandInServer.obj("result", 2, "Message", "用户名已存在");
            }
            return StandInServer.obj("result", 1, "AgentID", create(s, c.get("UserName"), c.get("PassWord"), "").getInt("UserId"));
        });
        s.services.put("RegistUser", c -> {
            if (find(s, c.get("AccountName")) != null || find(s, c.get("Phone")) != null) {
                return StandInServer.obj("Result", 2, "Message", "用户名已存在");
            }
            return StandInServer.obj("Result", 1,
                    "AgentID", create(s, c.get("AccountName"), c.get("Password"), c.get("Phone")).getInt("UserId"));
        });
        s.services.put("CreateNewUser", c -> {
            JSONObject a = byId(s, c.get("UserId"));
            if (a == null) {
                return StandInServer.obj("Result", 0, "Message", "账号不存在");
            }
            a.put("AgentName", c.get("UserName"));
            a.put("Phone", c.get("Phone"));
            return StandInServer.obj("Result", 1);
        });
        s.services.put("UpdPassword", c -> {
            JSONObject a = byId(s, c.get("UserId"));
            if (a == null) {
                return StandInServer.obj("result", 1);
            }
            if (!a.optString("Password").equals(c.get("OldPassword"))) {
                return StandInServer.obj("result", 2);
            }
            setPassword(a, c.get("NewPassword"));
            return StandInServer.obj("result", 3);
        });
        s.services.put("resetPwd", c -> {
            JSONObject a = find(s, c.get("UserName"));
            if (a != null && c.get("NewPassWord").length() > 0) {
                setPassword(a, c.get("NewPassWord"));
                return StandInServer.obj("result", true);
            }
            return StandInServer.obj("result", false);
        });
        s.services.put("getUserInfo", c -> {
            JSONObject a = c.p.containsKey("UserId") ? byId(s, c.get("UserId")) : find(s, c.get("UserName"));
            if (a == null) {
                return new JSONObject();
            }
            return StandInServer.obj("UserId", a.getInt("UserId"), "UserName", a.getString("UserName"),
                    "Phone", a.optString("Phone"), "Email", a.optString("Email"));
        });
        s.services.put("UpdUserMailOrPhone", c -> {
            JSONObject a = byId(s, c.get("UserId"));
            String field = "Mail".equals(c.get("UpdType")) ? "Email" : "Phone".equals(c.get("UpdType")) ? "Phone" : null;
            if (a == null || field == null || c.get("UpdContent").isEmpty()) {
                return StandInServer.obj("result", 1);
            }
            JSONObject other = find(s, c.get("UpdContent"));
            if (other != null && other != a) {
                return StandInServer.obj("result", 2);
            }
            a.put(field, c.get("UpdContent"));
            return StandInServer.obj("result", 3);
        });
        // The app makes the check code itself and asks the server to send the message; it is kept in "sent".
        s.services.put("EBTMsgSender", c -> {
            JSONObject m = new JSONObject(c.get("MessageInfo"));
            m.put("Time", now());
            s.list("sent").put(m);
            return StandInServer.obj("Result", 1);
        });

        // ---- CAS: device binding ----
        s.services.put("GetDeviceInfo", c -> {
            JSONObject a = boundTo(s, c.get("DeviceSN"), c.get("DeviceMac"));
            if (a == null) {
                return new JSONObject();
            }
            return StandInServer.obj("ActID", String.valueOf(a.getInt("UserId")), "ActPhone", a.optString("Phone"),
                    "ActEMail", a.optString("Email"));
        });
        s.services.put("DeviceRegister", c -> {
            JSONObject a = byId(s, c.get("AgentID"));
            String sn = c.get("DeviceSN");
            String mac = c.get("DeviceMac");
            if (a == null) {
                return StandInServer.obj("Success", 0, "Message", "账号不存在");
            }
            JSONObject other = boundTo(s, sn, mac);
            if (other != null && other != a) {
                return StandInServer.obj("Success", 0, "Message", "该设备已绑定其他账号");
            }
            if (a.optString("DeviceSN").length() > 0 && other == null) {
                return StandInServer.obj("Success", 0, "Message", "该账号已绑定其他设备");
            }
            a.put("DeviceSN", sn);
            a.put("DeviceMac", mac);
            a.put("DeviceBrand", c.get("Brand"));
            a.put("DeviceModel", c.get("DevModel"));
            return StandInServer.obj("Success", 1, "Message", "");
        });
        s.services.put("DeviceUnBound", c -> {
            JSONObject a = byId(s, c.get("AgentID"));
            if (a == null) {
                return StandInServer.obj("Result", 0, "Message", "账号不存在");
            }
            a.put("DeviceSN", "");
            a.put("DeviceMac", "");
            return StandInServer.obj("Result", 1);
        });

        // ---- the licence server: always refuses ----
        s.services.put("SynchronizeUserInfo", c -> {
            JSONObject a = byId(s, c.get("UserId"));
            if (a == null) {
                return StandInServer.obj("Success", 0, "Message", "账号不存在");
            }
            JSONObject o = StandInServer.obj("Success", 0, "Message", "没有已激活的密钥", "Account", a.getString("UserName"),
                    "UserId", String.valueOf(a.getInt("UserId")), "BindType", a.optString("BindType"), "LiceId", "",
                    "LiceStatus", "0", "LiceStartDate", "", "LiceEndDate", "", "LastLogin", a.optString("LastLogin"),
                    "DeviceSN", a.optString("DeviceSN"), "DeviceMac", a.optString("DeviceMac"),
                    "DeviceBrand", a.optString("DeviceBrand"), "DeviceModel", a.optString("DeviceModel"));
            JSONObject reg = s.table("registerInfo").optJSONObject(String.valueOf(a.getInt("UserId")));
            if (reg != null) {
                o.put("RegisterInfo", reg.toString());
            }
            return o;
        });
        s.services.put("GetUserAllLicesFromDevice", c -> StandInServer.obj("LiceList", new JSONArray()));
        s.services.put("LiceRegisterFromDevice", c -> StandInServer.obj("Success", "4", "Message", "密钥号或密码不对"));
        s.services.put("CheckIsUpdate", c -> StandInServer.obj("Result", 0));
        s.services.put("GetAgentAuthorization", c -> StandInServer.obj("Result", 1, "UseCount", 0, "ResultType", 1));
        s.services.put("ResetAgentAuthorization", c -> StandInServer.obj("Result", 1, "Message", "没有可重置的授权"));

        // ---- purchase: the offer is listed, an order is made, and it stays unpaid ----
        s.services.put("GetLiceConfig", c -> StandInServer.obj("LiceConfigInfo", new JSONArray()
                .put(StandInServer.obj("LiceVersion", "1", "VersionName", "专业版", "CategoryName", "一年", "LiceCategory", "1", "Price", 365.0))
                .put(StandInServer.obj("LiceVersion", "2", "VersionName", "专家版", "CategoryName", "一年", "LiceCategory", "1", "Price", 730.0)),
                "PriceDiscount", "", "ValCode", "", "ChannelID", "", "CouponInfo", new JSONArray()));
        s.services.put("NewTradeFromDevice", c -> {
            JSONArray wanted = new JSONArray(c.get("TradeInfo"));
            JSONArray lices = new JSONArray();
            double total = 0;
            for (int i = 0; i < wanted.length(); i++) {
                JSONObject w = wanted.getJSONObject(i);
                double fee = "2".equals(w.optString("LiceVersion")) ? 730.0 : 365.0;
                int num = w.optInt("LiceCount", 1);
                total += fee * num;
                lices.put(StandInServer.obj("CategoryName", "一年", "ProCategory", w.optString("LiceCategory"),
                        "ProVersion", w.optString("LiceVersion"), "VersionName", "2".equals(w.optString("LiceVersion")) ? "专家版" : "专业版",
                        "ProFee", fee, "Num", num, "LiceID", ""));
            }
            String id = "T" + s.newId();
            JSONObject trade = StandInServer.obj("TradeID", id, "TotalFee", total, "TradeStatus", 0, "SubmitTime", now(),
                    "PurchaseTime", now(), "AgentID", c.get("AgentID"));
            s.table("trades").put(id, StandInServer.obj("TradeInfo", trade, "LiceInfo", lices));
            return StandInServer.obj("Result", 1, "TradeInfo", trade, "LiceInfo", lices, "InfoFlag", "form",
                    "PayInfo", "<html><body>支付服务不可用，订单未支付。</body></html>");
        });
        s.services.put("GetTradeInfoAfterPurchase", c -> {
            JSONObject t = s.table("trades").optJSONObject(c.get("TradeID"));
            if (t == null) {
                return StandInServer.obj("TradeInfo", StandInServer.obj("TradeID", c.get("TradeID"), "TradeStatus", 0,
                        "TotalFee", 0, "PurchaseTime", ""), "LiceInfo", new JSONArray());
            }
            return t;
        });
    }

    private static Object login(StandInServer s, StandInServer.Call c, int ok, int badPassword, int noUser)
            throws JSONException {
        JSONObject a = find(s, c.get("UserName"));
        if (a == null && ok == 1) {
            // eLogin: a partner's agent the partner knows gets an account bound to the partner on first sign-in.
            JSONArray agents = s.seed.getJSONArray("partnerAgents");
            for (int i = 0; i < agents.length(); i++) {
                JSONObject agent = agents.getJSONObject(i);
                if (agent.getString("angentID").equals(c.get("UserName")) && agent.getString("password").equals(c.get("PassWord"))) {
                    a = create(s, c.get("UserName"), c.get("PassWord"), agent.optString("contactPhone"));
                    a.put("BindType", "NCI");
                    a.put("BindName", agent.optString("name"));
                }
            }
        }
        if (a == null) {
            return StandInServer.obj("result", noUser);
        }
        if (!a.optString("Password").equals(c.get("PassWord"))) {
            return StandInServer.obj("result", badPassword);
        }
        a.put("LastLogin", now());
        return StandInServer.obj("result", ok, "Id", String.valueOf(a.getInt("UserId")), "UserName", a.getString("UserName"),
                "BindName", a.optString("BindName"), "BindType", a.optString("BindType"));
    }

    /** Makes an account as the register flow does; its key is what GetUserKey hands out. */
    static JSONObject create(StandInServer s, String userName, String password, String phone) throws JSONException {
        JSONObject a = StandInServer.obj("UserId", s.newId(), "UserName", userName, "Phone", phone == null ? "" : phone,
                "Email", "", "BindName", "", "BindType", "", "DeviceSN", "", "DeviceMac", "", "Created", now());
        setPassword(a, password == null ? "" : password);
        s.table("accounts").put(userName, a);
        return a;
    }

    private static void setPassword(JSONObject a, String password) throws JSONException {
        a.put("Password", password);
        a.put("Key", UUID.randomUUID().toString().replace("-", ""));
    }

    /** The account named by its user name, phone or mail. */
    static JSONObject find(StandInServer s, String name) throws JSONException {
        if (name == null || name.isEmpty()) {
            return null;
        }
        JSONObject accounts = s.table("accounts");
        for (String k : StandInServer.keys(accounts)) {
            JSONObject a = accounts.getJSONObject(k);
            if (name.equals(a.optString("UserName")) || name.equals(a.optString("Phone")) || name.equals(a.optString("Email"))) {
                return a;
            }
        }
        return null;
    }

    static JSONObject byId(StandInServer s, String id) throws JSONException {
        JSONObject accounts = s.table("accounts");
        for (String k : StandInServer.keys(accounts)) {
            JSONObject a = accounts.getJSONObject(k);
            if (String.valueOf(a.getInt("UserId")).equals(id == null ? "" : id.trim())) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject boundTo(StandInServer s, String sn, String mac) throws JSONException {
        JSONObject accounts = s.table("accounts");
        for (String k : StandInServer.keys(accounts)) {
            JSONObject a = accounts.getJSONObject(k);
            if (sn.length() > 0 && sn.equals(a.optString("DeviceSN")) && mac.equals(a.optString("DeviceMac"))) {
                return a;
            }
        }
        return null;
    }

    /**
     * The SOAP header check: anonymous (no UserName, or neither key nor BindType, as the app sends before it has
     * fetched a key), or an account held here with its key or password (partner: its BindType).
     */
    static boolean headerAccepted(StandInServer s, StandInServer.Call c) throws JSONException {
        if (c.user.isEmpty() || c.secret.isEmpty() && c.bindType.isEmpty()) {
            return true;
        }
        JSONObject a = find(s, c.user);
        if (a == null) {
            return false;
        }
        if (c.secret.isEmpty() && !c.bindType.isEmpty()) {
            return c.bindType.equals(a.optString("BindType"));
        }
        return c.secret.equals(a.optString("Key")) || c.secret.equals(a.optString("Password"));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
