/*
 * Holds one user's licence, account and device data: setField fills it from a JSON credential, and
 * getCredentialContent turns it back into JSON using the same keys setField reads. setField also
 * builds the per-module permission objects. When the LiceAuthority string is empty or missing,
 * initAuthors calls each object's enable method. Otherwise getLiceAuthority reads each module's
 * block from that nested JSON. When the user id is below 1, getIdentity and getIdentity2 reload it
 * from the user file through UserLicenceProvider. Static helpers read and write a
 * SharedPreferences file named USER_INFO, and several methods reach the signed-in user through
 * AppContext instead of this instance.
 */
package com.calvivik.data.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.calvivik.app.AppContext;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.data.provider.LogProvider;
import com.calvivik.data.provider.UserLicenceProvider;
import com.calvivik.entity.AuthorBsCard;
import com.calvivik.entity.AuthorCalendar;
import com.calvivik.entity.AuthorDataSecurity;
import com.calvivik.entity.AuthorDesktop;
import com.calvivik.entity.AuthorEPointer;
import com.calvivik.entity.AuthorMsgNotice;
import com.calvivik.entity.AuthorMyCorp;
import com.calvivik.entity.AuthorMyCustomer;
import com.calvivik.entity.AuthorProposal;
import com.calvivik.entity.AuthorRepository;
import com.calvivik.entity.AuthorWiki;
import com.calvivik.entity.EbtViewAuthor;
import com.calvivik.util.android.EBTException.EBTExceptionUserInvalid;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.TimeUtils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserLicenceInfo {

    public static final String BIND_TYPE_E2_0 = "e2.0";

    /**
     * Licence state codes from -1 to 2; when LiceStatus is missing, setField's default of 0 has
     * the same value as LICENCE_VALID.
     */
    public static final int LICENCE_NONE = -1;

    public static final int LICENCE_VALID = 0;

    public static final int LICENCE_AUTOSIGN = 1;

    public static final int LICENCE_EXPIRED = 2;

    /**
     * 正式试用
     */
    public static final int LICE_TYPE_NORMAL = 1;

    /**
     * 订购
     */
    public static final int LICE_TYPE_ORDERED = 2;
    /**
     * 试用截至
     */
    public static final int LICE_STATUS_EXPIRED = 3;
    /**
     * Written only through setMoveMentFunction; none of the JSON parsing in this class fills it.
     */
    public String MoveMentFunction;
    /**
     * Filled by getLiceAuthority from wiki_saveAmount and kept as a string, not parsed; it becomes
     * "" when that key is missing from a non-empty LiceAuthority block.
     */
    public String SaveProductAmount;
    private static UserLicenceInfo mCurrentUser = null;
    public String LiceStartDate;
    public String LiceEndDate;
    /**
     * Read through getInt, so a number and a numeric string both work; setField sets it to 0 when
     * the key is missing.
     */
    public int LiceStatus;
    public String LastLoginTime;
    public String DeviceSN;
    public String DeviceMac;
    public String Authority;
    /**
     * setField overwrites this only when the JSON has a Success key, so an earlier value survives
     * a response without it.
     */
    public int Success;
    public String Message;
    public String LiceId;
    public String LicePwd;
    public String liceVersionName;
    public String UserName;
    public String Password;
    /**
     * A value below 1 means the id is not loaded, and getIdentity and getIdentity2 then try to
     * reload it from the user file.
     */
    private int UserId;
    private String bindType;
    private String bindName;
    /**
     * Tag for the Log.e call that records the register info in setField.
     */
    private String tag = "----UserLicenceInfo----";
    private String liceVersionID;
    /**
     * The raw LiceAuthority string, kept so getCredentialContent can write it back unchanged; it
     * is parsed into the author objects only during setField.
     */
    private String liceAuthorJson;
    private String deviceBrand;
    private String deviceModel;
    private boolean isLoginSucc;
    //试用or订购
    private int LiceType;
    //Wiki产品开关状态结构
    private AuthorWiki wikiAuthor;
    //Repository产品开关状态结构
    private AuthorRepository repositoryAuthor;

    //ePointer产品开关状态结构
    private AuthorEPointer ePointerAuthor;

    //BS名片分享
    private AuthorBsCard bsCardAuthor;
    private AuthorCalendar calendarAuthor;
    private AuthorMsgNotice msgNoticeAuthor;
    private AuthorMyCustomer myCustomerAuthor;
    private AuthorProposal proposalAuthor;
    //资料桌面
    private AuthorDesktop authorDesktop;
    //我的单位管理
    private AuthorMyCorp authorMyCorp;
    private AuthorDataSecurity authorDataSecurity;
    /**
     * A bare EbtViewAuthor rather than a module wrapper; getLiceAuthority copies values onto this
     * object instead of replacing it.
     */
    private EbtViewAuthor isMyPhotoAvailable;
    /**
     * Neither setField nor getCredentialContent touches this; only the setter changes it.
     */
    private boolean isOpenProposalFun;

    /**
     * Only LiceStatus and Success are set here; the author objects stay null until setField runs,
     * so their getters return null on a fresh instance.
     */
    public UserLicenceInfo() {
        LiceStatus = 0;
        Success = 0;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    public String getBindType() {
        return this.bindType;
    }

    public String getBindName() {
        return this.bindName;
    }

    public int getCompanyId() {
        // This reads the company id of AppContext's current user, not of this instance, and
        // getIdentity on that user may reload its id from the user file.
        String UserRegisterInfoStr = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity()).getCompanyId();
        // An empty value or "0" gives 0, and any other value goes through parseInt, so "315" gives
        // 315 while a non-numeric value throws NumberFormatException.
        int companyId = !TextUtils.isEmpty(UserRegisterInfoStr) && !UserRegisterInfoStr.equals("0") ? Integer.parseInt(UserRegisterInfoStr) : 0;
        return companyId;
    }

    public String getCredentialContent() {
        // The keys match those setField reads, so the output can be fed back into setField.
        // org.json's put with a null value removes the key, so null string fields are left out,
        // and setField then restores most of them as "".
        JSONObject json = new JSONObject();
        try {
            json.put("Account", UserName);
            json.put("Password", Password);
            json.put("UserId", UserId);
            json.put("BindType", bindType);
            json.put("LiceId", LiceId);
            json.put("LiceType", LiceType);
            json.put("LiceVersionID", liceVersionID);
            json.put("LiceVersion", liceVersionName);
            json.put("LiceStatus", LiceStatus);
            json.put("LiceStartDate", LiceStartDate);
            json.put("LiceEndDate", LiceEndDate);
            // LastLogin is stamped with the current time instead of the stored LastLoginTime
            // value.
            json.put("LastLogin", TimeUtils.getCurrentTime());
            json.put("Authority", Authority);
            json.put("LiceAuthority", liceAuthorJson);
            json.put("DeviceSN", DeviceSN);
            json.put("DeviceMac", DeviceMac);
            json.put("DeviceBrand", deviceBrand);
            json.put("DeviceModel", deviceModel);
        } catch (JSONException e) {
            // When put throws, the fields added before the failing key are still serialised and
            // returned.
            e.printStackTrace();
        }

        return json.toString();
    }

    public void setField(String userlicInfo) {
        // The input must parse to a JSON object. Success, Account, Password and UserId keep their
        // old values when their keys are missing, while most other fields fall back to "" or 0. A
        // JSONException stops parsing at the failing key, and assignments made before it remain.
        JSONTokener jsonParser = new JSONTokener(userlicInfo);
        try {
            // nextValue returns whatever JSON value comes first, so an array or bare string here
            // fails the cast with ClassCastException, which the JSONException catch below does not
            // handle.
            JSONObject user = (JSONObject) jsonParser.nextValue();

            if (user.has("Success")) {
                Success = user.getInt("Success");
            }

            if (user.has("Message")) {


                Message = user.getString("Message");
            } else {
                // Unlike Success, Message is cleared when missing, so a stale message never
                // outlives a response that lacks one.
                Message = "";
            }
            if (user.has("Account")) {
                UserName = user.getString("Account");
            }
            if (user.has("Password")) {
                Password = user.getString("Password");
            }
            if (user.has("UserId")) {
                // getInt accepts both "UserId":27 and "UserId":"27", giving 27 either way.
                UserId = getInt(user, "UserId");
            }

            if (user.has("LiceId")) {
                LiceId = user.getString("LiceId");
            } else {
                LiceId = "";
            }

            // optInt gives 0 when the key is missing or its value cannot be read as a number, for
            // example "abc".
            LiceType = user.optInt("LiceType");


            if (user.has("LiceVersionID")) {
                liceVersionID = user.getString("LiceVersionID");
            } else {
                liceVersionID = "";
            }

            if (user.has("LiceVersion")) {
                liceVersionName = user.getString("LiceVersion");
            } else {
                liceVersionName = "";
            }

            if (user.has("LiceStatus")) {
                LiceStatus = getInt(user, "LiceStatus");
            } else {
                LiceStatus = 0;
            }

            if (user.has("LiceStartDate")) {
                // Slashes become dashes, so "a/b/c" is stored as "a-b-c"; the end date below gets
                // the same treatment.
                LiceStartDate = user.getString("LiceStartDate").replace("/", "-");
            } else {
                LiceStartDate = "";
            }

            if (user.has("LiceEndDate")) {
                LiceEndDate = user.getString("LiceEndDate").replace("/", "-");
            } else {
                LiceEndDate = "";
            }

            if (user.has("BindType")) {
                bindType = user.getString("BindType");
            } else {
                bindType = "";
            }

            // The module objects must exist before the LiceAuthority branch, because initAuthors
            // and getLiceAuthority call methods on them. Each call replaces them with new
            // instances, so references taken earlier go stale. ePointerAuthor is not created here
            // and keeps whatever setePointerAuthor gave it.
            wikiAuthor = new AuthorWiki();
            repositoryAuthor = new AuthorRepository();
            authorDataSecurity = new AuthorDataSecurity();
            proposalAuthor = new AuthorProposal();
            bsCardAuthor = new AuthorBsCard();
            calendarAuthor = new AuthorCalendar();
            msgNoticeAuthor = new AuthorMsgNotice();
            myCustomerAuthor = new AuthorMyCustomer();
            authorDesktop = new AuthorDesktop();
            authorMyCorp = new AuthorMyCorp();

            isMyPhotoAvailable = new EbtViewAuthor();

            if (user.has("LiceAuthority")) {
                liceAuthorJson = user.getString("LiceAuthority");

                // An empty authority string is handled like a missing key: every module object
                // gets its enable call instead of being parsed.
                if (TextUtils.isEmpty(liceAuthorJson)) {
                    initAuthors();
                } else {
                    getLiceAuthority(liceAuthorJson);
                }

            } else {
                liceAuthorJson = "";
                initAuthors();
            }

            if (user.has("LastLogin")) {
                LastLoginTime = user.getString("LastLogin");
            } else {
                LastLoginTime = "";
            }
            if (user.has("RegisterInfo")) {
                String RegisterInfo = user.getString("RegisterInfo");
                // An empty RegisterInfo is skipped, so the register info already stored under the
                // current user's identity is kept.
                if (!TextUtils.isEmpty(RegisterInfo)) {
                    UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity()).setUserRegisterInfo(RegisterInfo);
                    Log.e(tag, "----------------初始化注册信息--------------" + RegisterInfo);
                }

            }
            if (user.has("DeviceSN")) {
                DeviceSN = user.getString("DeviceSN");
            } else {
                DeviceSN = "";
            }

            if (user.has("DeviceMac")) {
                DeviceMac = user.getString("DeviceMac");
            } else {
                DeviceMac = "";
            }

            if (user.has("DeviceBrand")) {
                // Brand and model go through their setters; when missing they become "" rather
                // than staying as before.
                setDeviceBrand(user.getString("DeviceBrand"));
            } else {
                setDeviceBrand("");
            }

            if (user.has("DeviceModel")) {
                setDeviceModel(user.getString("DeviceModel"));
            } else {
                setDeviceModel("");
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Calls the enable method on each module object that setField created; ePointerAuthor is not
     * among them. This must run only after those objects exist, or it hits null.
     */
    private void initAuthors() {
        wikiAuthor.enableWikiModule();
        authorDataSecurity.enableDataSecurityModule();
        repositoryAuthor.enableRepositoryModule();
        bsCardAuthor.enableBsCardModule();
        authorDesktop.enableDesktopModule();
        msgNoticeAuthor.enableMsgNoticeModule();
        isMyPhotoAvailable.enableView();
        proposalAuthor.enableProposalModule();
        calendarAuthor.enableCalendarModule();
        myCustomerAuthor.enableCustomerModule();
        authorMyCorp.enableMyCorpModule();
    }

    /**
     * Reads only Success and Message. Unlike setField, a missing Message key keeps the old message
     * instead of clearing it.
     */
    public void setFieldDevice(String userlicInfo) {
        JSONTokener jsonParser = new JSONTokener(userlicInfo);
        try {
            JSONObject user = (JSONObject) jsonParser.nextValue();
            if (user.has("Success")) {
                Success = user.getInt("Success");
            }
            if (user.has("Message")) {
                Message = user.getString("Message");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the value as a string, so both JSON numbers and numeric strings parse, for example "7"
     * or 7 gives 7. An empty string gives 0, and a missing key raises JSONException, which is
     * caught so the method returns 0. Only JSONException is caught, so a non-digit string's
     * NumberFormatException from parseInt reaches the caller.
     */
    private int getInt(JSONObject obj, String name) {
        String val = null;
        try {
            val = obj.getString(name);
            if (val != null && val.length() > 0) {
                return Integer.parseInt(val);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds the GetCorpCompInfo request from the UserId field directly, without the reload in
     * getIdentity. With UserId 42 the JSON is
     * {"ServiceName":"GetCorpCompInfo","Parameters":[{"name":"AgentID","value":42}]} before URL
     * encoding. Any exception leaves the result null.
     */
    public String getParams4CompInfo() {
        JSONObject json = new JSONObject();
        String result = null;
        JSONArray array = new JSONArray();
        try {
            json.put("ServiceName", "GetCorpCompInfo");
            JSONObject obj = new JSONObject();
            // put returns the same JSONObject, so the name and value pair can be chained onto one
            // object.
            obj.put("name", "AgentID").put("value", UserId);
            array.put(obj);
            json.put("Parameters", array);
            result = URLEncoder.encode(json.toString(), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isRegisteredCorpCompany() {
        // A new service is created on each call, and its answer does not depend on any field of
        // this instance.
        CorpCompanyService service = new CorpCompanyService();
        boolean isRegisted = service.isRegisteredCorpCompany();
        return isRegisted;
    }

    /**
     * The signed-in user, as AppContext keeps it.
     */
    public static UserLicenceInfo getCurrentUser() {
        return AppContext.getCurrentUser();
    }

    public static void saveUserInfoForSharedApk(UserLicenceInfo user, Context ctx) {
        // Nothing is written when the user is null or lacks a UserName or Password, so an earlier
        // entry in the file stays.
        if (user == null || (user != null && (user.UserName == null || user.Password == null))) {
            return;
        }
        SharedPreferences sharedPreferences;
        sharedPreferences = ctx.getSharedPreferences("USER_INFO",
                Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // getIdentity may reload the id from the user file first, and it can store 0 when that
        // reload fails.
        editor.putInt("USER_ID", user.getIdentity());
        editor.putString("USER_NAME", user.UserName);
        editor.putString("PASSWORD", user.Password);
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }

    /**
     * Returns "" when the key was never written; it returns null only if reading the preferences
     * throws.
     */
    public static String getEbtSharedBindedPhone(Context ctx) {
        String bindedPhone = null;
        try {
            SharedPreferences sharedPreferences;
            sharedPreferences = ctx.getSharedPreferences("USER_INFO",
                    Context.MODE_WORLD_READABLE);
            bindedPhone = sharedPreferences.getString("account_bind_device_phone", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bindedPhone;

    }

    /**
     * Same lookup as the phone getter, against the email key of the shared USER_INFO file.
     */
    public static String getEbtSharedBindedEmail(Context ctx) {
        String bindedEmail = null;
        try {
            SharedPreferences sharedPreferences;
            sharedPreferences = ctx.getSharedPreferences("USER_INFO",
                    Context.MODE_WORLD_READABLE);
            bindedEmail = sharedPreferences.getString("account_bind_device_email", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bindedEmail;

    }

    /**
     * Exceptions are printed and swallowed, so the caller cannot tell whether the phone was
     * stored.
     */
    public static void setEbtSharedBindedPhone(Context ctx, String phone) {

        try {
            SharedPreferences sharedPreferences;
            sharedPreferences = ctx.getSharedPreferences("USER_INFO",
                    Context.MODE_WORLD_READABLE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("account_bind_device_phone", phone);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Pairs with getEbtSharedBindedEmail through the same key; failures are swallowed as in the
     * phone setter.
     */
    public static void setEbtSharedBindedEmail(Context ctx, String email) {

        try {
            SharedPreferences sharedPreferences;
            sharedPreferences = ctx.getSharedPreferences("USER_INFO",
                    Context.MODE_WORLD_READABLE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("account_bind_device_email", email);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * 获得身份认证ID
     */
    public int getIdentity() {

        //没有用户ID时，从用户文件中重新读取
        if (UserId < 1) {

            // The file's userId is handed to decryptCredential along with AppContext's current
            // user, which need not be this object; the check at the next step reads this
            // instance's UserId.
            EbtUserInfo userInfo = EBTUserInfoHelper.getUserInfo();
            // When the file has no userId, nothing is reloaded and the unchanged UserId is
            // returned, so a stored -5 comes back as -5 rather than 0.
            if (!TextUtils.isEmpty(userInfo.userId)) {

                UserLicenceProvider.decryptCredential(userInfo.userId, AppContext.getCurrentUser());

                //记录重读日志
                new LogProvider(UserLicenceInfo.class).log("reread userinfo from user file");
                // The reread is logged before the result is known, so a failed attempt produces
                // both this log entry and the USER_ID_ERROR one.
                EventLogUtils.saveUserLog("USER_ID_RE_READ");

                if (UserId < 1) {
					// This path returns 0 explicitly, after logging the failure to both
					// LogProvider and EventLogUtils.
					new LogProvider(UserLicenceInfo.class).log("getIdentity() failed");
					EventLogUtils.saveUserLog("USER_ID_ERROR");
					return 0;
                } else {
                    return UserId;
                }
            }

        }


        return UserId;
    }

    /**
     * 获得身份认证ID,抛出异常
     */
    public int getIdentity2() throws EBTExceptionUserInvalid {

        //没有用户ID时，从用户文件中重新读取
        if (UserId < 1) {

            // Same reload as getIdentity, but without logging; an empty userId in the file still
            // returns the unchanged UserId.
            EbtUserInfo userInfo = EBTUserInfoHelper.getUserInfo();
            if (!TextUtils.isEmpty(userInfo.userId)) {

                UserLicenceProvider.decryptCredential(userInfo.userId, AppContext.getCurrentUser());

                if (UserId < 1) {
					// Where getIdentity would return 0, this throws, so callers must handle
					// EBTExceptionUserInvalid.
					throw new EBTExceptionUserInvalid();
                }

            }

        }


        return UserId;
    }

    /**
     * 设置身份认证ID
     */
    public void setIdentity(int identity) {
        // Setting a value below 1 makes the next getIdentity or getIdentity2 call try the file
        // reload again.
        UserId = identity;
    }

    /**
     * 获得用户名
     */
    public String getUserName() {
        return UserName;
    }

    /**
     * 设置用户名
     */
    public void setUserName(String userName) {
        this.UserName = userName;
    }

    /**
     * 获得密码
     */
    public String getPassword() {
        return Password;
    }

    /**
     * 设置密码
     */
    public void setPassword(String password) {
        this.Password = password;
    }

    /**
     * 获得证书ID
     */
    public String getLiceId() {
        return LiceId;
    }

    /**
     * 设置证书ID
     */
    public void setLiceId(String liceId) {
        this.LiceId = liceId;
    }

    /**
     * 获得证书密码
     */
    public String getLicePwd() {
        return LicePwd;
    }

    /**
     * 设置证书密码
     */
    public void setLicePwd(String licePwd) {
        this.LicePwd = licePwd;
    }

    /**
     * 获得证书版本
     */
    public String getLiceVersion() {
        // Reads the same field as getLiceVersionName; setField fills it from the LiceVersion key.
        return liceVersionName;
    }

    /**
     * 设置证书版本
     */
    public void setLiceVersion(String liceVersion) {
        this.liceVersionName = liceVersion;
    }

    /**
     * 获得证书开始时间
     */
    public String getLiceStartDate() {
        return LiceStartDate;
    }

    /**
     * 设置证书开始时间
     */
    public void setLiceStartDate(String liceStartDate) {
        this.LiceStartDate = liceStartDate;
    }

    /**
     * 获得证书结束时间
     */
    public String getLiceEndDate() {
        return LiceEndDate;
    }

    /**
     * 设置证书结束时间
     */
    public void setLiceEndDate(String liceEndDate) {
        this.LiceEndDate = liceEndDate;
    }

    /**
     * 获得证书状态
     */
    public int getLiceStatus() {
        return LiceStatus;
    }

    /**
     * 设置证书状态
     */
    public void setLiceStatus(int liceStatus) {
        this.LiceStatus = liceStatus;
    }

    /**
     * 获得最后登录时间
     */
    public String getLastLoginTime() {
        return LastLoginTime;
    }

    /**
     * 设置最后登录时间
     */
    public void setLastLoginTime(String lastLoginTime) {
        this.LastLoginTime = lastLoginTime;
    }

    /**
     * 获得设备序列号
     */
    public String getDeviceSN() {
        return DeviceSN;
    }

    /**
     * 设置设备序列号
     */
    public void setDeviceSN(String deviceSN) {
        this.DeviceSN = deviceSN;
    }

    /**
     * 获得绑定硬件网卡地址信息
     */
    public String getDeviceMac() {
        return DeviceMac;
    }

    /**
     * 设置绑定硬件网卡地址信息
     */
    public void setDeviceMac(String deviceMac) {
        this.DeviceMac = deviceMac;
    }


    /**
     * 获得证书权限信息
     */
    public String getAuthority() {
        return Authority;
    }

    /**
     * 设置证书权限信息
     */
    public void setAuthority(String authority) {
        this.Authority = authority;
    }

    /**
     * 获得wiki产品保存数量
     */
    public String getSaveProductAmount() {
        // getLiceAuthority overwrites this on each setField whose LiceAuthority is not empty,
        // replacing any value given through setSaveProductAmount.
        return SaveProductAmount;
    }

    public void setSaveProductAmount(String authority) {
        this.SaveProductAmount = authority;
    }

    public String getMoveMentFunction() {
        return MoveMentFunction;
    }

    public void setMoveMentFunction(String authority) {
        this.MoveMentFunction = authority;
    }

    /**
     * 获得状态信息
     */
    public int getSuccess() {
        return Success;
    }

    /**
     * 设置状态信息
     */
    public void setSuccess(int success) {
        this.Success = success;
    }

    /**
     * 获得与后台交互的提示信息
     */
    public String getMessage() {
        return Message;
    }

    /**
     * 设置与后台交互的提示信息
     */
    public void setMessage(String message) {
        this.Message = message;
    }


    public String getLiceVersionID() {
        return liceVersionID;
    }

    public void setLiceVersionID(String liceVersionID) {
        this.liceVersionID = liceVersionID;
    }

    /**
     * Setting this string does not rebuild the author objects; only setField parses it.
     */
    public String getLiceAuthority() {
        return liceAuthorJson;
    }

    public void setLiceAuthority(String liceAuthority) {
        this.liceAuthorJson = liceAuthority;
    }

    public String getLiceVersionName() {
        return liceVersionName;
    }

    public void setLiceVersionName(String liceVersionName) {
        this.liceVersionName = liceVersionName;
    }

    /**
     * getLiceAuthority replaces this with a new instance, so a reference held from before the last
     * setField may be out of date.
     */
    public AuthorWiki getWikiAutor() {
        return wikiAuthor;
    }

    public void setWikiAutor(AuthorWiki wikiAutor) {
        this.wikiAuthor = wikiAutor;
    }

    /**
     * Like wikiAuthor, this object is recreated inside getLiceAuthority rather than reused from
     * setField.
     */
    public AuthorBsCard getBsCardAuthor() {
        return bsCardAuthor;
    }

    public void setBsCardAuthor(AuthorBsCard bsCardAuthor) {
        this.bsCardAuthor = bsCardAuthor;
    }

    public AuthorCalendar getCalendarAuthor() {
        return calendarAuthor;
    }

    public void setCalendarAuthor(AuthorCalendar calendarAuthor) {
        this.calendarAuthor = calendarAuthor;
    }

    /**
     * Only this setter fills ePointerAuthor; setField and initAuthors leave it as it is.
     */
    public AuthorEPointer getePointerAuthor() {
        return ePointerAuthor;
    }

    public void setePointerAuthor(AuthorEPointer ePointerAuthor) {
        this.ePointerAuthor = ePointerAuthor;
    }

    public AuthorMsgNotice getMsgNoticeAuthor() {
        return msgNoticeAuthor;
    }

    public void setMsgNoticeAuthor(AuthorMsgNotice msgNoticeAuthor) {
        this.msgNoticeAuthor = msgNoticeAuthor;
    }

    public AuthorMyCustomer getMyCustomerAuthor() {
        return myCustomerAuthor;
    }

    public void setMyCustomerAuthor(AuthorMyCustomer myCustomerAuthor) {
        this.myCustomerAuthor = myCustomerAuthor;
    }

    public AuthorProposal getProposalAuthor() {
        return proposalAuthor;
    }

    public void setProposalAuthor(AuthorProposal proposalAuthor) {
        this.proposalAuthor = proposalAuthor;
    }

    /**
     * For each module, a present key is read with getJSONObject and mapped by
     * getEbtViewAuthorFromJson, and a missing key gets the enable call. A key whose value is not
     * an object throws JSONException, which is caught below. Any modules after it then stay as
     * setField created them, with no enable call.
     */
    private void getLiceAuthority(String jsonAuthority) {
        JSONTokener jsonParser = new JSONTokener(jsonAuthority);
        try {
            JSONObject user = (JSONObject) jsonParser.nextValue();
            // wikiAuthor and bsCardAuthor are created again here even though setField just made
            // them; the other module objects are reused.
            wikiAuthor = new AuthorWiki();

            if (user.has("isWikiAvailable")) {

                JSONObject isWikiAvailableJson = user.getJSONObject("isWikiAvailable");

                wikiAuthor.setIsWikiAvailable(getEbtViewAuthorFromJson(isWikiAvailableJson));
            } else {
                wikiAuthor.enableWikiModule();
            }

            if (user.has("wiki_saveAmount")) {
                SaveProductAmount = user.getString("wiki_saveAmount");
            } else {
                SaveProductAmount = "";
            }

            if (user.has("isRepositoryAvailable")) {

                JSONObject isRepositoryAvailableJson = user.getJSONObject("isRepositoryAvailable");

                repositoryAuthor.setIsRepositoryAvailable(getEbtViewAuthorFromJson(isRepositoryAvailableJson));
            } else {
                repositoryAuthor.enableRepositoryModule();
            }

            bsCardAuthor = new AuthorBsCard();

            if (user.has("isBsCardAvailable")) {

                JSONObject isBsCardAvailableJson = user.getJSONObject("isBsCardAvailable");
                bsCardAuthor.setIsBsCardAvailable(getEbtViewAuthorFromJson(isBsCardAvailableJson));
            } else {
                bsCardAuthor.enableBsCardModule();
            }
            if (user.has("bsCard_availableCount")) {
                String bsCard_availableCount = user.getString("bsCard_availableCount");
                // The count accepts only digit strings: "12" gives 12, while "-3" or "" gives 0. A
                // digit string beyond the int range still passes isDigitsOnly, and parseInt then
                // throws NumberFormatException, which is not caught here.
                if (!TextUtils.isEmpty(bsCard_availableCount) && TextUtils.isDigitsOnly(bsCard_availableCount)) {
                    bsCardAuthor.setBsCard_availableCount(Integer.parseInt(bsCard_availableCount));
                } else {
                    bsCardAuthor.setBsCard_availableCount(0);
                }
            } else {
                bsCardAuthor.setBsCard_availableCount(0);
            }
            if (user.has("isDataSecurityAvailable")) {

                JSONObject isDataSecurityAvailableJson = user.getJSONObject("isDataSecurityAvailable");

                authorDataSecurity.setIsDataSecurityAvailable(getEbtViewAuthorFromJson(isDataSecurityAvailableJson));
            } else {
                authorDataSecurity.enableDataSecurityModule();
            }

            if (user.has("isDesktopAvailable")) {

                JSONObject isDesktopAvailableJson = user.getJSONObject("isDesktopAvailable");

                authorDesktop.setIsDesktopAvailable(getEbtViewAuthorFromJson(isDesktopAvailableJson));
            } else {
                authorDesktop.enableDesktopModule();
            }

            if (user.has("isMsgNoticeAvailable")) {

                JSONObject isMsgNoticeAvailableJson = user.getJSONObject("isMsgNoticeAvailable");

                msgNoticeAuthor.setIsMsgNoticeAvailable(getEbtViewAuthorFromJson(isMsgNoticeAvailableJson));
            } else {
                msgNoticeAuthor.enableMsgNoticeModule();
            }

            if (user.has("isMyPhotoAvailable")) {

                JSONObject isMyPhotoAvailableJson = user.getJSONObject("isMyPhotoAvailable");

                // The parsed values are copied onto the existing object. Only alert-disable,
                // available and show are copied; bgColor and countAuthor keep their values from
                // the object created in setField.
                EbtViewAuthor photoAuthor = getEbtViewAuthorFromJson(isMyPhotoAvailableJson);

                isMyPhotoAvailable.setAlertDisable(photoAuthor.isAlertDisable());
                isMyPhotoAvailable.setAvailable(photoAuthor.isAvailable());
                isMyPhotoAvailable.setShow(photoAuthor.isShow());

            } else {
                isMyPhotoAvailable.enableView();
            }

            if (user.has("isProposalAvailable")) {

                JSONObject isProposalAvailableJson = user.getJSONObject("isProposalAvailable");

                proposalAuthor.setIsProposalAvailable(getEbtViewAuthorFromJson(isProposalAvailableJson));
            } else {
                proposalAuthor.enableProposalModule();
            }

            if (user.has("proposal_availableAccount")) {

                String proposal_availableAccount = user.getString("proposal_availableAccount");
                // Same digit-only check as the card count: "5" gives 5, and an empty or signed
                // value gives 0.
                if (!TextUtils.isEmpty(proposal_availableAccount) && TextUtils.isDigitsOnly(proposal_availableAccount)) {

                    proposalAuthor.setProposal_availableAccount(Integer.parseInt(proposal_availableAccount));
                } else {
                    proposalAuthor.setProposal_availableAccount(0);
                }


            } else {
                // A missing key gives -1, unlike the 0 used for an invalid value, so callers can
                // tell that the key was absent.
                proposalAuthor.setProposal_availableAccount(-1);
            }

            if (user.has("isCustomerAvailable")) {

                JSONObject isCustomerAvailableJson = user.getJSONObject("isCustomerAvailable");

                myCustomerAuthor.setIsCustomerAvailable(getEbtViewAuthorFromJson(isCustomerAvailableJson));
            } else {
                myCustomerAuthor.enableCustomerModule();
            }

            if (user.has("isCalendarAvailable")) {

                JSONObject isCalendarAvailableJson = user.getJSONObject("isCalendarAvailable");

                calendarAuthor.setIsCalendarAvailable(getEbtViewAuthorFromJson(isCalendarAvailableJson));
            } else {
                calendarAuthor.enableCalendarModule();
            }

            if (user.has("isMyCorpAvailable")) {

                JSONObject isMyCorpAvailableJson = user.getJSONObject("isMyCorpAvailable");

                authorMyCorp.setIsMyCorpAvailable(getEbtViewAuthorFromJson(isMyCorpAvailableJson));
            } else {
                authorMyCorp.enableMyCorpModule();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public AuthorRepository getRepositoryAuthor() {
        return repositoryAuthor;
    }

    public void setRepositoryAuthor(AuthorRepository repositoryAuthor) {
        this.repositoryAuthor = repositoryAuthor;
    }

    /**
     * Missing keys take the opt defaults: false for the flags, "" for bgColor and 0 for
     * countAuthor. So {"isAvailable":true} gives available true, show false and alert-disable
     * false.
     */
    private EbtViewAuthor getEbtViewAuthorFromJson(JSONObject jsonStr) {

        EbtViewAuthor ebtViewAuthor = new EbtViewAuthor();

        ebtViewAuthor.setAlertDisable(jsonStr.optBoolean("isAlertDisable"));
        ebtViewAuthor.setAvailable(jsonStr.optBoolean("isAvailable"));
        ebtViewAuthor.setBgColor(jsonStr.optString("bgColor"));
        ebtViewAuthor.setCountAuthor(jsonStr.optLong("countAuthor"));
        ebtViewAuthor.setShow(jsonStr.optBoolean("isShow"));

        return ebtViewAuthor;
    }

    public AuthorDataSecurity getAuthorDataSecurity() {
        return authorDataSecurity;
    }

    public void setAuthorDataSecurity(AuthorDataSecurity authorDataSecurity) {
        this.authorDataSecurity = authorDataSecurity;
    }

    public AuthorDesktop getAuthorDesktop() {
        return authorDesktop;
    }

    public void setAuthorDesktop(AuthorDesktop authorDesktop) {
        this.authorDesktop = authorDesktop;
    }

    public AuthorMyCorp getAuthorMyCorp() {
        return authorMyCorp;
    }

    public void setAuthorMyCorp(AuthorMyCorp authorMyCorp) {
        this.authorMyCorp = authorMyCorp;
    }

    /**
     * setField replaces this with a new object on each call, and getLiceAuthority then fills that
     * object in place.
     */
    public EbtViewAuthor getIsMyPhotoAvailable() {
        return isMyPhotoAvailable;
    }

    public void setIsMyPhotoAvailable(EbtViewAuthor isMyPhotoAvailable) {
        this.isMyPhotoAvailable = isMyPhotoAvailable;
    }

    /**
     * No parsing path sets this flag, so it stays false until setOpenProposalFun is called.
     */
    public boolean isOpenProposalFun() {
        return isOpenProposalFun;
    }

    public void setOpenProposalFun(boolean isOpenProposalFun) {
        this.isOpenProposalFun = isOpenProposalFun;
    }

    /**
     * Filled by optInt in setField, so 0 means the key was missing or not numeric.
     */
    public int getLiceType() {
        return LiceType;
    }

    public void setLiceType(int liceType) {
        LiceType = liceType;
    }


    /**
     * Neither setField nor setFieldDevice sets this; it changes only through setLoginSucc.
     */
    public boolean isLoginSucc() {
        return isLoginSucc;
    }

    public void setLoginSucc(boolean isLoginSucc) {
        this.isLoginSucc = isLoginSucc;
    }
}
