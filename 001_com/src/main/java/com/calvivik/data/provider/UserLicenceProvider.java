/*
 * Keeps a user's licence credential in an encrypted local file and talks to a SOAP web service
 * about devices and licences. generateCredential encrypts the credential text with the user's
 * identity as key, decryptCredential loads it back into a UserLicenceInfo, and getCredentialState
 * checks that data against expiry dates and the auto-sign window kept in StateManager. The
 * getParamsFor methods build JSON bodies with a ServiceName and a Parameters array of name/value
 * objects, which sendRequest or sendRequestForPartner post; replies are parsed here or handed to
 * UserLicenceInfo.setField. The Handler-based methods block while the request runs, then send one
 * Message after their try blocks, with a result code in its what field.
 */
package com.calvivik.data.provider;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calvivik.app.AppLog;
import com.calvivik.app.StateManager;
import com.calvivik.app.service.InternetRequestService;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.entity.Licence;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.ConfigData;
import com.calvivik.utils.FileDES;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.os.HardwareManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserLicenceProvider extends InternetRequestService {

    /**
     * Used for the HardwareManager lookups in isBindedCurrentDevice and the StateManager lookup in
     * asyncSyncUserInfoToLocal.
     */
    private Context mContext;

    /**
     * Result codes for Handler messages. The three groups reuse 0 and 1, so a handler must know
     * which request it started; failures outside these constants arrive as 10086 (general), 10088
     * (HttpException) or 10089 (EBTSoapHeaderException).
     */
    public static final int MSG_SyncUserInfo_OK = 1;
    public static final int MSG_SyncUserInfo_FAILED = 0;

    public static final int MSG_checkIsUpdateLicence_NO = 0;
    public static final int MSG_checkIsUpdateLicence_OK = 1;

    public static final int MSG_GetUserAllLicesFromDevice_FAILED = 0;
    public static final int MSG_GetUserAllLicesFromDevice_OK = 1;

    /**
     * Holds the account, account_id, account_autosign, account_autosign_start_date, account_day
     * and user_device_key_sync_time keys that the methods below read and write.
     */
    private StateManager mStateManager;

    public UserLicenceProvider(Context mContext) {
        this.mContext = mContext;

        mStateManager = StateManager.getInstance(mContext);
    }

    /**
     * Written by generateCredential; before any credential is generated this is whatever
     * StateManager returns for an unset key.
     */
    public String getAccount() {
        return mStateManager.getString("account");
    }

    public int getAccountId() {
        return mStateManager.getInt("account_id");
    }

    /**
     * Stores now as the start of the auto-sign window, together with the flag and its length in
     * days; getCredentialState reads all three back and clears the flag once the window has
     * passed.
     */
    public void setAutoSign(boolean state, int day) {
        mStateManager.setString("account_autosign_start_date",
                TimeUtils.dateTime2String(new Date()));
        mStateManager.setBoolean("account_autosign", state);
        mStateManager.setInt("account_day", day);
    }

    /**
     * 验证本地密钥
     *
     * @param key        所要验证的内容
     * @param user       用户信息
     * @return
     */
    public int getLicenceStatus(String key, UserLicenceInfo user) {
        int result = -1;

        // Returns -1 when neither credential file exists, when key is empty or when decryption or
        // checking throws; otherwise it returns the code from getCredentialState.
        if(isExistCredential()) {
            try {
                if (TextUtils.isEmpty(key)) {
                    return result;
                } else {
                    // The key must be the string generateCredential encrypted with, the decimal
                    // text of the user's identity. The boolean result is not checked, so if
                    // decryption fails the state is computed from the fields user already held.
                    decryptCredential(key, user);

                    //验证证书
                    result = getCredentialState(user);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns -1 for a missing last login time, a bad local clock or any exception; 2 when the
     * licence end date is past or LiceStatus is 3; 0 when auto-sign is off, has no start date or
     * has run out; 1 only when every check passes and auto-sign is still inside its window. The
     * checks run in this order, so an expired licence reports 2 even when the clock check would
     * fail.
     */
    public int getCredentialState(UserLicenceInfo user) {
        int result = -1;

        try {
            if (StringUtils.isEmpty(user.LastLoginTime)) {
                return result;
            }

            // 密钥有效期检验
            int diff = TimeUtils.compareToday(TimeUtils
                    .stringToDateTime(user.LiceEndDate));
            if (diff == -1 || user.LiceStatus == 3) {
            	AppLog.debug("--密钥有效期检验--密钥过期");
                return 2;
            }

            // 本地时间正确性校验
            Date lastLoginTime = TimeUtils
                    .stringToDateTime(user.LastLoginTime);
            diff = TimeUtils.compareToday(lastLoginTime);
            // A compareToday result of 1 for the last login time counts as an incorrect local
            // clock, as the log message states, so -1 is returned before auto-sign is looked at.
            if (diff == 1) {
                AppLog.debug("--本地时间正确性校验--本地时间不正确");
                return result;
            }

            boolean isAutoSign = mStateManager.getBoolean("account_autosign");
            if (!isAutoSign) {
                return 0;
            }

            // 自动登录有效期校验
            String autoSignLoginTime = mStateManager
                    .getString("account_autosign_start_date");
            if (StringUtils.isEmpty(autoSignLoginTime)) {
                return 0;
            }
            int day = mStateManager.getInt("account_day");
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(TimeUtils.stringToDateTime(autoSignLoginTime));
            // The window includes its start day. With a start on the 10th and day = 7, adding 6
            // makes the 16th the last valid day; day = 1 adds 0, so only the start day counts.
            // Once the window has passed, the flag is cleared, so later calls stop at the
            // isAutoSign test and return 0.
            calendar.add(Calendar.DATE, day - 1);
            if (TimeUtils.compareToday(calendar.getTime()) == -1) {
            	AppLog.debug("--自动登录有效期校验--自动登录有效期过期");
                mStateManager.setBoolean("account_autosign", false);
                return 0;
            }
            return 1;

        } catch (Exception e) {
            return result;
        }

    }


    /**
     * 保存密钥
     * @param userInfo   用户信息
     */
    public boolean generateCredential(UserLicenceInfo userInfo) {
        // Both credential paths are cleared first, so afterwards only PATH_CERTIFICATE_CACHE holds
        // the credential. The plain text is written to a temporary file, encrypted into the cache
        // path, and the plain file is deleted. Account name and id are stored only after
        // encryption has succeeded; any exception returns false.
        try {

            // 删除已经存在的密钥证书
            if (isExistCredential()) {
                deleteCredential();
            }

            // The key is the decimal text of the identity; decryptCredential must be given the
            // same string to read this file back.
            FileDES fDes = new FileDES(userInfo.getIdentity() + "");
            File temp = new File(ConfigData.PATH_CERTIFICATE_CACHE_TEMP);
            FileOutputStream out = new FileOutputStream(temp);
            byte[] content = userInfo.getCredentialContent().getBytes();
            out.write(content);
            out.close();

            fDes.doEncryptFile(ConfigData.PATH_CERTIFICATE_CACHE_TEMP,
                    ConfigData.PATH_CERTIFICATE_CACHE);
            temp.delete();

            mStateManager.setString("account", userInfo.UserName);
            mStateManager.setInt("account_id", userInfo.getIdentity());

            // generateCredential returns true whatever saveLastLoginAccount returns.
            saveLastLoginAccount(userInfo.UserName, userInfo.getIdentity() + "");
            Log.i("UserLicenceProvider", "--generateCredential--");
            return true;
        } catch (Exception e) {
            System.err.println(e.getMessage());
            return false;
        }
    }

    /**
     * Replaces the encrypted last-login cache with a JSON object holding the account name and id.
     * The old file is deleted, the JSON is written in plain form to PATH_CACHE_TEMP, encrypted
     * into PATH_CACHE, and the temporary file is removed. readLastLoginAccount builds its FileDES
     * the same way, and the two must stay in step to read the file.
     */
    public boolean saveLastLoginAccount(String accountName, String accountID) {
        try {
            File cache = new File(ConfigData.PATH_CACHE);
            if(cache.exists()) {
                cache.delete();
            }

            FileDES fDes = new FileDES("");
            File temp = new File(ConfigData.PATH_CACHE_TEMP);
            FileOutputStream out = new FileOutputStream(temp);

            JSONObject user = new JSONObject();
            user.put("LastLoginAccountName", accountName);
            user.put("LastLoginAccountId", accountID);

            byte[] content = user.toString().getBytes();
            out.write(content);
            out.close();

            fDes.doEncryptFile(ConfigData.PATH_CACHE_TEMP,
                    ConfigData.PATH_CACHE);
            temp.delete();
            return true;
        }  catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns a two-slot array: index 0 the account name, index 1 the id as text. A slot stays
     * null when the file is absent, decrypts to empty text or lacks that key. It also stays null
     * when an exception stops parsing, such as a JSON value that is not an object failing the
     * cast; slots filled before the failure are kept.
     */
    public String[] readLastLoginAccount() {
        String[] result = new String[2];
        try {
            File cache = new File(ConfigData.PATH_CACHE);
            if(cache.exists()) {
                FileDES fDes = new FileDES("");

                String jsonResult = fDes.doDecryptFile(ConfigData.PATH_CACHE);
                if(!TextUtils.isEmpty(jsonResult)) {
                    JSONTokener jsonParser = new JSONTokener(jsonResult);
                    JSONObject user = (JSONObject) jsonParser.nextValue();

                    if (user.has("LastLoginAccountName")) {
                        result[0] = user.getString("LastLoginAccountName");
                    }

                    if (user.has("LastLoginAccountId")) {
                        result[1] = user.getString("LastLoginAccountId");
                    }
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }
    /**
     * Reads only PATH_CERTIFICATE, not the cache path. It reports whether that file decrypts to
     * non-empty text with the given identity; the decrypted content is discarded.
     */
    public boolean decryptCredential(String identity) {

        boolean result = false;
        String content = null;
        try {
            FileDES fDes = new FileDES(identity);

            try {
                content = fDes.doDecryptFile((ConfigData.PATH_CERTIFICATE));
            } catch (Exception e) {

                e.printStackTrace();
                return false;
            }

        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
        if (!TextUtils.isEmpty(content)) {
            result = true;

        }
        return result;
    }

    /**
     * Prefers the cache file written by generateCredential and falls back to PATH_CERTIFICATE. On
     * non-empty content it loads the fields into user through setField and returns true; on an
     * exception or empty content, user is left unchanged and false is returned.
     */
    public static boolean decryptCredential(String identity, UserLicenceInfo user) {

        boolean result = false;
        String content = null;
        try {
            FileDES fDes = new FileDES(identity);

            if (new File(ConfigData.PATH_CERTIFICATE_CACHE).exists()) {

                content = fDes
                        .doDecryptFile((ConfigData.PATH_CERTIFICATE_CACHE));
            } else {
                content = fDes.doDecryptFile((ConfigData.PATH_CERTIFICATE));
            }

        } catch (Exception e) {
            AppLog.debug("decryptCredential failed");
            return false;
        }
        if (!TextUtils.isEmpty(content)) {
            result = true;
            user.setField(content);
        }
        return result;
    }

    /**
     * True when either credential file exists; PATH_CERTIFICATE is checked only when the cache
     * path is missing.
     */
    public boolean isExistCredential() {
        boolean result = true;

        File cache = new File(ConfigData.PATH_CERTIFICATE_CACHE);
        if (!cache.exists()) {
            File local = new File(ConfigData.PATH_CERTIFICATE);
            if (!local.exists()) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Deletes whichever of the two credential files exist; exceptions are printed, not thrown.
     */
    public void deleteCredential() {

        try {
            File cache = new File(ConfigData.PATH_CERTIFICATE_CACHE);
            if (cache.exists()) {
                cache.delete();
                AppLog.debug("-----------PATH_CERTIFICATE_CACHE证书被删除-----------");
            }
            File local = new File(ConfigData.PATH_CERTIFICATE);
            if (local.exists()) {
                local.delete();
                AppLog.debug("-----------PATH_CERTIFICATE证书被删除-----------");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends SynchronizeUserInfo with the user's name and password and blocks until it returns. A
     * non-empty reply is loaded into user via setField and reported as MSG_SyncUserInfo_OK, an
     * empty one as MSG_SyncUserInfo_FAILED, and a thrown request as 10086. The updated data
     * travels in user itself, not in msg.obj.
     */
    public void syncUserInfo(UserLicenceInfo user, String deviceId, String macAddress, Handler handler) {

        // The message is taken before the try, so every path ends in the single sendMessage below.
        Message msg = handler.obtainMessage();

        try {

            // Concatenating with an empty string turns a null UserName into the text "null"
            // instead of passing null.
            String info = sendRequest(getParamsForSyncUserInfo(user.getIdentity(), deviceId, macAddress), user.UserName + "", user.Password);
            if (!StringUtils.isEmpty(info)) {
                user.setField(info);
                msg.what = MSG_SyncUserInfo_OK;
            } else {
                msg.what = MSG_SyncUserInfo_FAILED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 10086;
        }

        handler.sendMessage(msg);

    }

    /*
     * Partner同步用户信息
     */
   public boolean syncUserInfoForPartner(UserLicenceInfo user, String deviceId, String macAddress) {
       // Authenticates with the bind type instead of the password, through sendRequestForPartner.
       // Returns true only when a non-empty reply has been loaded into user; every exception is
       // swallowed and yields false.
       boolean syncSuccess = false;

       try {
           // The bind type is saved before setField runs and is put back if the reply leaves it
           // empty, so the user keeps the value it was sent with.
           String BindType = user.getBindType();
           String info = sendRequestForPartner(getParamsForSyncUserInfo(user.getIdentity(), deviceId, macAddress), user.UserName + "", user.getBindType());
           if (!StringUtils.isEmpty(info)) {
               user.setField(info);
               if (TextUtils.isEmpty(user.getBindType()))
                   user.setBindType(BindType);
               syncSuccess = true;
           }
       } catch (Exception e) {
       }

       return syncSuccess;
   }

    /**
     * Synchronises user info and, on a non-empty reply, rewrites the local credential via
     * generateCredential and stamps user_device_key_sync_time with now. It calls sendRequest
     * directly, so it blocks the calling thread, and failures are only printed. The result of
     * generateCredential is not checked, so the sync time is stored either way.
     */
    public void asyncSyncUserInfoToLocal(UserLicenceInfo user, String deviceId, String macAddress) {

        try {
            String info = sendRequest(getParamsForSyncUserInfo(user.getIdentity(), deviceId, macAddress), user.UserName + "", user.Password);
            Log.i("--asyncSyncUserInfoToLocal--", "info:" + info);
            if (!StringUtils.isEmpty(info)) {
                user.setField(info);
                generateCredential(user);

                StateManager stateManager = StateManager.getInstance(mContext);
                stateManager.setString("user_device_key_sync_time",
                        TimeUtils.dateTime2String(new Date()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the DeviceRegister body: AgentID, then the same six device entries that putDeviceInfo
     * writes with isPutAll true, with the Build values taken from the running device. Returns null
     * if building the JSON throws.
     */
    public String getParamsForDeviceRegister(String AgentId, String deviceId, String macAddress) {
        String result = null;
        JSONObject param = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            array.put(new JSONObject()
                    .put("name", "AgentID")
                    .put("value", AgentId));
            array.put(new JSONObject()
                    .put("name", "DeviceSN")
                    .put("value", deviceId));
            array.put(new JSONObject()
                    .put("name", "DeviceMac")
                    .put("value", macAddress));

            array.put(new JSONObject()
                    .put("name", "Brand")
                    .put("value", Build.BRAND));
            array.put(new JSONObject()
                    .put("name", "Manufacturer")
                    .put("value", Build.MANUFACTURER));
            array.put(new JSONObject()
                    .put("name", "DevModel")
                    .put("value", Build.MODEL));
            array.put(new JSONObject()
                    .put("name", "OsName")
                    .put("value", Build.VERSION.RELEASE));

            param.put("ServiceName", "DeviceRegister");
            param.put("Parameters", array);

            result = param.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * UserId is sent as a JSON number here: for userId 42 the first entry has name UserId and
     * numeric value 42. getParamsForCheckIsUpdateLicence and getParamsForLiceRegisterFromDevice
     * send it as a string instead. Returns null if building fails.
     */
    public String getParamsForSyncUserInfo(int userId, String deviceId, String macAddress) {

        String result = null;
        JSONObject param = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            param.put("ServiceName", "SynchronizeUserInfo");

            array.put(new JSONObject().put("name", "UserId")
                    .put("value", userId));

            putDeviceInfo(array, true, deviceId, macAddress);

            param.put("Parameters", array);

            result = param.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Appends name/value entries to array in place: DeviceSN and DeviceMac always, then Brand,
     * Manufacturer, DevModel and OsName from android.os.Build when isPutAll is true. Every caller
     * shown passes true. JSONException propagates to the caller's catch.
     */
    private void putDeviceInfo(JSONArray array, boolean isPutAll,
                               String deviceId, String macAddress) throws JSONException {
        array.put(new JSONObject()
                .put("name", "DeviceSN")
                .put("value", deviceId));

        array.put(new JSONObject()
                .put("name", "DeviceMac")
                .put("value", macAddress));

        if (isPutAll) {
            array.put(new JSONObject()
                    .put("name", "Brand")
                    .put("value", Build.BRAND));
            array.put(new JSONObject()
                    .put("name", "Manufacturer")
                    .put("value", Build.MANUFACTURER));
            array.put(new JSONObject()
                    .put("name", "DevModel")
                    .put("value", Build.MODEL));
            array.put(new JSONObject()
                    .put("name", "OsName")
                    .put("value", Build.VERSION.RELEASE));
        }
    }

    /**
     * True only when both arguments are non-empty and equal the id and MAC address that
     * HardwareManager reports for this device; a change in either one alone gives false.
     */
    public boolean isBindedCurrentDevice(String deviceSN, String deviceMac) {
        String deviceId = HardwareManager.getDeviceId(mContext);
        String macAddress = HardwareManager.getMacAddress(mContext);

        if (StringUtils.isEmpty(deviceSN) || StringUtils.isEmpty(deviceMac)) {
            return false;
        }

        if (!deviceId.equals(deviceSN) || !macAddress.equals(deviceMac)) {
            return false;
        }

        return true;
    }

    /**
     * 请求webService
     */
    private String sendRequest(String params, String userName, String userPwd)
            throws HttpException, EBTSoapHeaderException, IOException,
            Exception {

        // All requests in this class go to the same SOAP endpoint and method; only the ServiceName
        // inside the JSON body tells them apart.
        String wsdl = "http://ws.vendor.example:8085/CASServer.asmx?wsdl";
        String soapAction = "http://namespace.example/RequestDeviceServiceWithLogInfo";
        String method = "RequestDeviceServiceWithLogInfo";
        String xmlnS = "http://namespace.example/";

        // The JSON text is sent as the single strJson parameter, with userName and userPwd passed
        // to WebServiceRequestHelper alongside it. The reply string is returned unchanged, and
        // callers test it for empty content.
        Map<String, String> pamps = new HashMap<String, String>();
        pamps.put("strJson", params);

        String info = WebServiceRequestHelper.sendRequest(pamps, userName,
                userPwd, wsdl, soapAction, method, xmlnS, true);

        return info;
    }

    /*
     * Partner sendRequest
     */
    private String sendRequestForPartner(String params, String userName,
                                         String bindType) throws HttpException, EBTSoapHeaderException,
            IOException, Exception {

        // Same endpoint, method and strJson parameter as sendRequest, but the helper's partner
        // call receives the bind type where sendRequest passes the password.
        String wsdl = "http://ws.vendor.example:8085/CASServer.asmx?wsdl";
        String soapAction = "http://namespace.example/RequestDeviceServiceWithLogInfo";
        String method = "RequestDeviceServiceWithLogInfo";
        String xmlnS = "http://namespace.example/";

        Map<String, String> pamps = new HashMap<String, String>();
        pamps.put("strJson", params);

        return WebServiceRequestHelper.sendRequestForPartner(pamps, userName,
                bindType, wsdl, soapAction, method, xmlnS, true);
    }

    /**
     * UserId is sent as a JSON number; the body is logged before it is returned.
     */
    public String getParamsForGetUserAllLicesFromDevice(int userId) {
        String result = null;
        JSONObject param = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            param.put("ServiceName", "GetUserAllLicesFromDevice");

            array.put(new JSONObject().put("name", "UserId")
                    .put("value", userId));

            param.put("Parameters", array);

            Log.i("----GetUserAllLicesFromDevice----", param.toString());

            result = param.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getParamsForLiceRegisterFromDevice(String userId,
                                                     String liceId, String licePassword, String deviceId,
                                                     String macAddress) {

        // userId arrives as text, so the UserId value is a JSON string. The licence id and
        // password go in the body ahead of the device entries.
        String result = null;
        JSONObject param = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            param.put("ServiceName", "LiceRegisterFromDevice");

            array.put(new JSONObject().put("name", "UserId")
                    .put("value", userId));

            array.put(new JSONObject().put("name", "LiceId")
                    .put("value", liceId));

            array.put(new JSONObject().put("name", "Password")
                    .put("value", licePassword));

            putDeviceInfo(array, true, deviceId, macAddress);

            param.put("Parameters", array);

            result = param.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String LiceRegisterFromDevice(UserLicenceInfo user,
                                         Licence liceInfo,
                                         String deviceId,
                                         String macAddress) throws HttpException, EBTSoapHeaderException, IOException, Exception {

        // Exceptions from sendRequest propagate to the caller. The raw reply is returned for
        // getResultForRegisterFromDevice to parse.
        String strJson = getParamsForLiceRegisterFromDevice(user.getIdentity() + "",
                liceInfo.getLiceId(),
                liceInfo.getPassword(),
                deviceId,
                macAddress);

        String result = sendRequest(strJson, user.UserName + "", user.Password);
        return result;
    }

    public Licence getResultForRegisterFromDevice(String result) {
        // Reads Success as text: empty gives status -1; otherwise it is parsed as an int and the
        // start and end dates are copied. Without Success, the Licence comes back as newly
        // constructed. Fields set before a failure stay set: for a reply with Success "1" but no
        // LiceStartDate, the status is 1 and both dates stay unset. A non-numeric Success such as
        // "ok" throws before any field is set.
        Licence licence = new Licence();

        JSONTokener jsonParser = new JSONTokener(result);

        JSONObject user;

        try {
            user = (JSONObject) jsonParser.nextValue();

            if (user.has("Success")) {
                String rs = user.getString("Success");

                if (StringUtils.isEmpty(rs)) {
                    licence.setLiceStatus(-1);
                } else {

                    licence.setLiceStatus(Integer.parseInt(rs));
                    licence.setLiceStartDate(
                            user.getString("LiceStartDate"));
                    licence.setLiceEndDate(
                            user.getString("LiceEndDate"));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return licence;
    }

    public void getUserAllLicesFromDevice(UserLicenceInfo user, Handler handler) {
        // Sends MSG_GetUserAllLicesFromDevice_OK with the List of Licence in msg.obj only when the
        // reply yields at least one licence. A null or blank reply, or an empty list, gives
        // MSG_GetUserAllLicesFromDevice_FAILED. HttpException maps to 10088; any other exception,
        // including a ClassCastException from a reply that is not an object, maps to 10086.
        Message msg = handler.obtainMessage();

        String strJson = getParamsForGetUserAllLicesFromDevice(user.getIdentity());

        try {
            String result = sendRequest(strJson, user.UserName + "", user.Password);

            if (result == null) {
                msg.what = MSG_GetUserAllLicesFromDevice_FAILED;
            } else if (result.trim().isEmpty()) {
                msg.what = MSG_GetUserAllLicesFromDevice_FAILED;
            } else {
                List<Licence> licenceList = getResultForGetUserAllLicesFromDevice(result);

                if (licenceList.size() > 0) {
                    msg.what = MSG_GetUserAllLicesFromDevice_OK;
                    msg.obj = licenceList;
                } else {
                    msg.what = MSG_GetUserAllLicesFromDevice_FAILED;
                }
            }
        } catch (HttpException e) {
            msg.what = 10088;
            e.printStackTrace();

        } catch (Exception e) {
            msg.what = 10086;
            e.printStackTrace();
        }

        handler.sendMessage(msg);
    }

    /**
     * 解析用户所有密钥列表
     *
     * @param result
     */
    public List<Licence> getResultForGetUserAllLicesFromDevice(String result) {
        // Each LiceList element needs LiceId, Password, Version and TimeSpan. A missing one throws
        // a JSONException that ends the loop, so licences before the bad element are returned and
        // later ones are dropped. A reply without LiceList gives an empty list, and a failed cast
        // on the reply or an element is not caught here.
        List<Licence> list = new ArrayList<Licence>();

        JSONTokener jsonParser = new JSONTokener(result);
        JSONObject user;

        try {
            user = (JSONObject) jsonParser.nextValue();

            if (user.has("LiceList")) {
                JSONArray liceArray = user.getJSONArray("LiceList");

                for (int i = 0; i < liceArray.length(); i++) {
                    JSONObject object = (JSONObject) liceArray.get(i);

                    Licence licence = new Licence();

                    licence.setLiceId(object.getString("LiceId"));
                    licence.setPassword(object.getString("Password"));
                    licence.setVersion(object.getString("Version"));
                    licence.setTimeSpan(object.getString("TimeSpan"));

                    list.add(licence);
                }

                return list;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Applies the expiry test that getCredentialState uses on LiceEndDate: true exactly when
     * compareToday returns -1 for the parsed date.
     */
    public boolean keyValidityOutOfDate(String LiceEndDate) {
        Date end_time = TimeUtils.stringToDateTime(LiceEndDate);
        int diff = TimeUtils.compareToday(end_time);

        return (diff == -1 ? true : false);
    }

    public String getParamsForCheckIsUpdateLicence(String userId) {
    	// UserId arrives as text and is sent as a JSON string; the body is logged before it is
    	// returned.
    	String result = null;
    	JSONObject param = new JSONObject();
    	JSONArray array = new JSONArray();
  
    	try {
    		param.put("ServiceName", "CheckIsUpdate");
  
    		array.put(new JSONObject().put("name", "UserId").put("value", userId));
   
    		param.put("Parameters", array);
    		Log.i("----CheckIsUpdateLicence----", param.toString());

    		result = param.toString();
    
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
  
    	return result;
    }
    
    public void checkIsUpdateLicence(UserLicenceInfo user, Handler handler) {
    	// Result 1 gives MSG_checkIsUpdateLicence_OK and any other Result gives
    	// MSG_checkIsUpdateLicence_NO. An empty reply, a missing Result, IO errors and other
    	// exceptions give 10086; HttpException gives 10088 and EBTSoapHeaderException gives 10089.
    	Message msg = handler.obtainMessage();
      
    	String strJson = getParamsForCheckIsUpdateLicence(user.getIdentity() + "");
    	try {
    		String result = sendRequest(strJson, user.UserName + "", user.Password);
    			if (TextUtils.isEmpty(result)) {
    				msg.what = 10086;
    			} else {
    				JSONTokener jsonParser = new JSONTokener(result);
    				// A reply that is not a JSON object fails this cast, and the general catch
    				// turns that into 10086.
    				JSONObject obj = (JSONObject) jsonParser.nextValue();			
    				if (obj.has("Result")) {
    					// optInt yields 0 when Result cannot be read as a number, so a value such
    					// as "yes" reports no update rather than an error.
    					int rs = obj.optInt("Result");
    					if (rs==1) {
    						AppLog.debug("CheckIsUpdate 密钥有更新");
    						msg.what = MSG_checkIsUpdateLicence_OK;
    					} else {
    						msg.what = MSG_checkIsUpdateLicence_NO;
    					}
    				} else {
    					msg.what = 10086;
    				}
    		}
    
    	} catch (HttpException e) {
    		msg.what = 10088;
    		e.printStackTrace();
      	} catch (EBTSoapHeaderException e) {
      		msg.what = 10089;
      		e.printStackTrace();
       	} catch (IOException e) {
       		msg.what = 10086;
       		e.printStackTrace();
       	} catch (Exception e) {
       		msg.what = 10086;
       		e.printStackTrace();
       	}
      
       	handler.sendMessage(msg);
     }    
}
