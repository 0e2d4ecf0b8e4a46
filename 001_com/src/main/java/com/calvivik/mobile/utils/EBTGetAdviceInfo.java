/*
 * Static helpers that read device, telephony and app-version data, using the Context from
 * ContextUtil.getInstance(). The sources are TelephonyManager, Build, shell reads of sysfs and
 * /proc, the PackageManager, Settings.Secure, WifiManager and a local SQLite database. getUid
 * chooses between two identifier schemes: the Android ID, or a device ID joined to the Wi-Fi MAC.
 * It makes that choice once, by checking the database, and stores it in the default
 * SharedPreferences so later calls skip the database. getDeviceInfo packs the main values into one
 * JSON string for sending elsewhere.
 */
package com.calvivik.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.calvivik.mobile.ConfigDataPath;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机支持来电信息等
 */
public class EBTGetAdviceInfo {

    /**
     * 当前手机的通话状态
     * CALL_STATE_IDLE 无状态，CALL_STATE_OFFHOOK 摘机状态，也就是接通状态
     * CALL_STATE_RINGING 来电或者去电的状态
     */
    public static int getCallState() {
        // The result is one of the TelephonyManager CALL_STATE_* constants, read fresh on each
        // call, so callers get the state at call time only.
        TelephonyManager telMng = (TelephonyManager) ContextUtil.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        int eCall = telMng.getCallState();
        return eCall;
    }

    public static String getDeviceId() {
        String id = "";
        // The empty initial value is always overwritten, so the result is whatever
        // TelephonyManager returns, including null when no device ID is available.
        TelephonyManager telMng = (TelephonyManager) ContextUtil.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        id = telMng.getDeviceId();
        return id;
    }

    public static String getDeviceSoftwareVersion() {
        String info = "";
        TelephonyManager telMng = (TelephonyManager) ContextUtil.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        info = telMng.getDeviceSoftwareVersion();
        return info;
    }
    public static String getSerialNumber(){

        String serial = Build.SERIAL;
        return serial;
    }

    /**
     * Runs a shell cat of the wlan0 sysfs address and returns the first line of output, trimmed;
     * returns null if the command prints nothing or an IOException occurs.
     */
    public static String getMac(){
        String macSerial = null;
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // str starts as "" so the loop body runs at least once; it stops at the first non-null
            // line or at end of stream.
            for (; null != str;) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the reader is closed and the child process
            // destroyed whichever way the try block ends.
            closeProcess(pp, input);
        }

        return macSerial;
    }

    /**
     * Either argument may be null when exec failed before it was assigned; close errors are
     * ignored so destroy() still runs.
     */
    private static void closeProcess(Process pp, LineNumberReader input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
        if (pp != null) {
            pp.destroy();
        }
    }

    /**
     * Scans at most 99 lines of /proc/cpuinfo for the first line containing "Serial" and returns
     * the text after its first colon, trimmed. For example, "Serial    : 00ab" gives "00ab". If
     * there is no such line, the file ends early or an IOException occurs, the initial default
     * string is returned unchanged.
     */
    public static  String getCPUSerial() {
        String str = "", strCPU = "", cpuAddress = "0000000000000000";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // The bounds 1..99 cap the read at 99 lines; a "Serial" line with no colon gives
            // indexOf -1, so substring starts at 0 and the whole trimmed line is returned.
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {

                    //查找到序列号所在行
                    if (str.indexOf("Serial") > -1) {
                        //提取序列号
                        strCPU = str.substring(

                                str.indexOf(":") + 1,

                                str.length());
                        //去空格

                        cpuAddress = strCPU.trim();

                        break;

                    }

                } else {

                    //文件结尾

                    break;

                }

            }

        } catch (IOException ex) {

            ex.printStackTrace();

        } finally {
            closeProcess(pp, input);
        }

        return cpuAddress;
    }

    /**
     * 获取当前程序的版本名字
     */
    public static String getAppVersionName() {
        // Returns "" when the version name is null or empty, or when the package lookup throws,
        // because versionName keeps its "" start value.
        Context context = ContextUtil.getInstance();
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 获取当前程序对应的key，通过版本号得到
     */
    public static String getApkVersionKey() {
        // Returns versionCode as a decimal string, or "0" if the package lookup throws, since
        // verCod keeps its start value.
        Context context = ContextUtil.getInstance();
        int verCod = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            verCod = pi.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return verCod + "";
    }

    /**
     * 是否启用新的设备唯一标识分配方式
     * @return 是否启用新的设备唯一标识分配方式
     */
    public static boolean enableNewDeviceId() {
        // Returns true only if the database at DB_DATA_PATH has a table named DeviceInfoTag, that
        // is, the sqlite_master query yields at least one row. Any exception, including a failed
        // open, gives false.
        boolean result = false;
        DatabaseManager dm = DatabaseManager.getInstance();
        Cursor cu = null;
        try {
            dm.open(new File(ConfigDataPath.DB_DATA_PATH));
            String sql = "select name from sqlite_master where type='table' and name = 'DeviceInfoTag' ";
            cu = dm.rawQuery(sql, null);
            if (cu != null) {
                int count = cu.getCount();
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database, and both are closed even when the query
            // throws.
            if (cu != null)
                cu.close();
            if (dm != null)
                dm.close();
        }
        return result;
    }

    /**
     * 获取唯一ID
     */

    public static String getUid() {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(ContextUtil.getInstance());
        String result = null;
        // A null or empty preference means no scheme has been chosen yet; only then is the
        // database consulted.
        String enableNewDeviceId = mSettings.getString("Enable_New_DeviceId", null);
        if (TextUtils.isEmpty(enableNewDeviceId)) {
            SharedPreferences.Editor editor = mSettings.edit();
            boolean newDeviceId = enableNewDeviceId();
            if (newDeviceId) {
                // commit() writes synchronously, so the choice is stored before the ID is returned
                // and later calls take the else branch.
                editor.putString("Enable_New_DeviceId", "true").commit();
                result = getAndroidId();
            } else {
                editor.putString("Enable_New_DeviceId", "false").commit();
                result = getUidOld();
            }
        } else {
            // Any stored value other than exactly "true" selects the older scheme.
            if (enableNewDeviceId.equals("true"))
                result = getAndroidId();
            else
                result = getUidOld();
        }
        return result;
    }

    /**
     * Never returns null or empty: a missing Android ID is replaced by the literal "ANDROID_ID",
     * so every such device shares that value.
     */
    public static String getAndroidId() {
        Context mContext = ContextUtil.getInstance();
        String deviceId = "";
        deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "ANDROID_ID";
        }
        return deviceId;
    }

    @Deprecated
    public static String getUidOld() {
        // Builds the ID as device ID (or Android ID when that is null) plus the Wi-Fi MAC. Nulls
        // become "", so the result is never null but may be empty; for example, no device ID, no
        // Android ID and MAC "m" give "m".
        Context mContext = ContextUtil.getInstance();
        String imei = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (imei == null) {
            imei = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String macAddress = "";
        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            WifiInfo connectionInfo = manager.getConnectionInfo();
            macAddress = connectionInfo.getMacAddress();
        }
        if (imei == null) {
            imei = "";
        }

        if (macAddress == null) {
            macAddress = "";
        }
        return imei + macAddress;
    }

    /**
     * Produces {"equipment":[{"name":...,"value":...}, ...]} with seven name/value entries in
     * fixed order. Unlike getUidOld, imei and macAddress are not replaced by "" here.
     */
    public static String getDeviceInfo() throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject jsonObj = new JSONObject();

        Context mContext = ContextUtil.getInstance();
        String imei = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (imei == null) {
            imei = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String macAddress = null;
        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            WifiInfo connectionInfo = manager.getConnectionInfo();
            macAddress = connectionInfo.getMacAddress();
        }
        array.put(new JSONObject().put("name", "DeviceSN").put("value", imei));
        // With org.json, putting a null value removes the key, so a null MAC yields an entry that
        // has only "name".
        array.put(new JSONObject().put("name", "DeviceMac").put("value", macAddress));
        array.put(new JSONObject().put("name", "Brand").put("value", android.os.Build.BRAND));
        array.put(new JSONObject().put("name", "Manufacturer").put("value", android.os.Build.MANUFACTURER));
        array.put(new JSONObject().put("name", "DevModel").put("value", android.os.Build.MODEL));
        array.put(new JSONObject().put("name", "OsName").put("value", android.os.Build.VERSION.RELEASE));
        // Uses getAppVersionName, so this value is "" when the version cannot be read.
        array.put(new JSONObject().put("name", "EbtApkVersion").put("value", EBTGetAdviceInfo.getAppVersionName()));

        jsonObj.put("equipment", array);
        return jsonObj.toString();
    }

}
