/*
 * Reads device and app identity data through the shared Context returned by
 * ContextUtil.getInstance(): telephony and Wi-Fi services, kernel files read by a shell process,
 * the package manager and secure settings. getUid chooses between two identifier schemes. On its
 * first call it asks enableNewDeviceId whether the database holds a DeviceInfoTag table and stores
 * the answer as "true" or "false" under Enable_New_DeviceId in the default preferences. Later
 * calls reuse the stored answer, and resetEnableNewDeviceId can switch a stored "false" to "true".
 * getDeviceInfo packs identifiers and build fields into a JSON string.
 */
package com.calvivik.util.android;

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

import com.calvivik.ConfigData;
import com.calvivik.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EBTGetAdviceInfo { // 获手机信息工具

	/**
	 * 获取当前的电话状态
	 * 
	 * @return int 手机状态(空闲，等待，接通)
	 */
	public static int getCallState() {
		TelephonyManager tm = (TelephonyManager) ContextUtil.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The result is one of TelephonyManager's CALL_STATE_IDLE, CALL_STATE_RINGING or
		// CALL_STATE_OFFHOOK constants.
		return tm.getCallState();
	}

	/**
	 * 获取手机的IMEI设备唯一标识符
	 * 
	 * @return string 设备IMEI
	 */
	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) ContextUtil.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取设备固件版本
	 * 
	 * @return string
	 */
	public static String getDeviceSoftwareVersion() {
		TelephonyManager tm = (TelephonyManager) ContextUtil.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceSoftwareVersion();
	}

	/**
	 * 获取序列号
	 */
	public static String getSerialNumber() {
		return android.os.Build.SERIAL;
	}

	/**
	 * 获取系统硬件地址
	 * 
	 * @return String
	 */
	public static String getMac() {
		String macSerial = null;
		String str = "";
		Process pp = null;
		LineNumberReader input = null;
		try {
			// Reads the wlan0 hardware address from sysfs through a child process. Only the first
			// line, trimmed, is kept, and the result is null when no line arrives or an
			// IOException occurs.
			pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);

			// The loop stops at the first non-null line or when readLine returns null at end of
			// output.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
		} catch (IOException ex) {
			// 赋予默认值
			ex.printStackTrace();
		} finally {
			closeProcess(pp, input);
		}
		return macSerial;
	}

	/**
	 * 获取CPU硬件地址
	 * 
	 * @return String
	 */
	public static String getCPUSerial() {
		// This default is returned when no line containing "Serial" is found or reading fails.
		String cpuAddress = "0000000000000000";
		Process pp = null;
		LineNumberReader input = null;
		try {
			pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			// With i running from 1 to 99, at most 99 lines of cpuinfo are examined.
			for (int i = 1; i < 100; i++) {
				String str = input.readLine();
				if (str == null) {
					break;
				}
				if (str.indexOf("Serial") > -1) {
					// Keeps the text after the first colon, trimmed. For example, "Serial\t:
					// 1234abcd" gives "1234abcd".
					cpuAddress = str.substring(str.indexOf(":") + 1,
							str.length()).trim();
					break;
				}
			}
		} catch (IOException ex) {
			// 赋予默认值
			ex.printStackTrace();
		} finally {
			closeProcess(pp, input);
		}
		return cpuAddress;
	}

	/**
	 * Called from each finally block, so the reader is closed and the child process destroyed on
	 * both the success and the failure path.
	 */
	private static void closeProcess(Process pp, LineNumberReader input) {
		FileUtils.closeQuietly(input);
		if (pp != null) {
			pp.destroy();
		}
	}

	/**
	 * 获取App版本名称
	 * 
	 * @return String
	 */
	public static String getAppVersionName() {
		Context context = ContextUtil.getInstance();
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty version name is returned as "". An exception leaves the initial "".
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * 获取App版本号
	 * 
	 * @return String
	 */
	public static String getApkVersionKey() {
		Context context = ContextUtil.getInstance();
		int versionCode = 0;

		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		// If the lookup fails, versionCode stays 0 and "0" is returned.
		return versionCode + "";
	}

	/**
	 * 判断新DeviceId是否可用
	 * 
	 * @return boolean
	 */
	public static boolean enableNewDeviceId() {
		DatabaseManager dm = DatabaseManager.getInstance();
		Cursor cu = null;
		try {
			// The database is opened on each call, and both the cursor and the database are closed
			// in finally.
			dm.open(new File(ConfigData.DB_DATA_PATH));
			// sqlite_master lists the schema, so any returned row means the DeviceInfoTag table
			// exists.
			String sql = "select name from sqlite_master where type='table' and name = 'DeviceInfoTag' ";
			cu = dm.rawQuery(sql, null);
			if (cu == null) {
				return false;
			}
			int count = cu.getCount();

			if (count > 0) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cu != null) {
				cu.close();
			}
			if (dm != null) {
				dm.close();
			}
		}
	}

	/**
	 * 获取UID
	 * 
	 * @return String
	 */
	public static String getUid() {
		String sPrefDeviceId = "Enable_New_DeviceId";
		String uid = null;
		SharedPreferences mSettings = PreferenceManager
				.getDefaultSharedPreferences(ContextUtil.getInstance());
		String SharedBooleanString = mSettings
				.getString(sPrefDeviceId, null);
		// A missing or empty stored flag triggers the database check once. Its result is saved
		// with commit so later calls skip the check.
		if (TextUtils.isEmpty(SharedBooleanString)) {
			SharedPreferences.Editor editor = mSettings.edit();
			boolean myUedlEnable = enableNewDeviceId();
			if (myUedlEnable) {
				editor.putString(sPrefDeviceId, "true").commit();
				uid = getAndroidId();
			} else {
				editor.putString(sPrefDeviceId, "false").commit();
				uid = getUidOld();
			}
		} else {
			// Any stored value other than "true" selects the old scheme.
			if (SharedBooleanString.equals("true")) {
				uid = getAndroidId();
			} else {
				uid = getUidOld();
			}
		}
		return uid;
	}

	/**
	 * 重置Uid
	 */
	public static void resetEnableNewDeviceId() {
		String sPrefDeviceId = "Enable_New_DeviceId";
		SharedPreferences mSettings = PreferenceManager
				.getDefaultSharedPreferences(ContextUtil.getInstance());
		String SharedBooleanString = mSettings.getString(sPrefDeviceId, null);
		// Only "false" is switched to "true". A missing flag is left alone, so the next getUid
		// still runs the database check.
		if (!TextUtils.isEmpty(SharedBooleanString)) {
			if (SharedBooleanString.equals("false")) {
				mSettings.edit().putString(sPrefDeviceId, "true").commit();
			}
		}
	}

	/**
	 * AndroidID
	 * 
	 * @return String
	 */
	public static String getAndroidId() {
		Context mContext = ContextUtil.getInstance();
		String device_id = Settings.Secure.getString(
				mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Falls back to the literal "ANDROID_ID", so the result is never empty.
		if (TextUtils.isEmpty(device_id)) {
			device_id = "ANDROID_ID";
		}
		return device_id;
	}

	/**
	 * 
	 * 获取UidOld
	 * 
	 * @return String
	 */
	@Deprecated
	public static String getUidOld() {
		Context mContext = ContextUtil.getInstance();
		String device_id = "";
		// The IMEI is preferred, and ANDROID_ID is used when it is null. Null parts become ""
		// before joining.
		device_id = ((TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(); // 取出IMEI
		if (device_id == null) {
			device_id = Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		String mac = null; // 取出MAC
		WifiManager wifi = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
		}
		if (device_id == null)
			device_id = "";
		if (mac == null)
			mac = "";
		// The two parts are joined without a separator. For example, id "123" and MAC "aa:bb" give
		// "123aa:bb".
		return device_id + mac;
	}

	/**
	 * 获取设备信息
	 * 
	 * @return String
	 */
	public static String getDeviceInfo() throws JSONException {
		JSONArray jsArray = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		Context mContext = ContextUtil.getInstance();
		String SN = "";
		SN = ((TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(); // 取出IMEI
		if (SN == null) {
			SN = Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		String mac = null; // 取出MAC
		WifiManager wifi = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
		}
		// Each entry is an object with a name and a value, giving
		// {"equipment":[{"name":"DeviceSN","value":...},...]}. With Android's JSONObject, putting
		// a null value removes the key, so a null SN or MAC leaves that entry with only a name.
		jsArray.put(new JSONObject().put("name", "DeviceSN").put("value", SN));
		jsArray.put(new JSONObject().put("name", "DeviceMac")
				.put("value", mac));
		jsArray.put(new JSONObject().put("name", "Brand")
				.put("value", Build.BRAND));
		jsArray.put(new JSONObject().put("name", "Manufacturer").put("value",
				Build.MANUFACTURER));
		jsArray.put(new JSONObject().put("name", "DevModel").put("value",
				Build.MODEL));
		jsArray.put(new JSONObject().put("name", "OsName").put("value",
				Build.VERSION.RELEASE));
		jsArray.put(new JSONObject().put("name", "EbtApkVersion").put("value",
				EBTGetAdviceInfo.getAppVersionName()));
		jsonObj.put("equipment", jsArray);
		return jsonObj.toString();
	}
}
