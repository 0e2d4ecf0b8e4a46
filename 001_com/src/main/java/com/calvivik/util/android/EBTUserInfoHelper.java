/*
 * Keeps the user's account, password, key pair and id in the private preferences file
 * USER_KEY_INFO and caches them in the static userInfo field. getUserInfo loads that cache lazily
 * on first use. updateUserData and saveUserKEY copy new values into the cached object and then
 * persist them, while deleteUserInfo removes the stored keys and drops the cache. getUserkeyValue
 * separately pulls a key out of a JSON response.
 */
package com.calvivik.util.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvivik.util.android.entity.EbtUserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EBTUserInfoHelper {
	/**
	 * Shared cache for all callers; null means the next getUserInfo rebuilds it from preferences.
	 */
	private static EbtUserInfo userInfo;

	public static EbtUserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = getUserInfoFromDB();
		}
		return userInfo;
	}

	/**
	 * Only the two key fields are written to preferences. The new account and password live only
	 * in the cached object and are lost once the cache is dropped and reloaded.
	 */
	public static void updateUserData(EbtUserInfo user) {
		Context context = ContextUtil.getInstance();
		userInfo = getUserInfo();
		userInfo.userAccount = user.userAccount;
		userInfo.userPassword = user.userPassword;
		userInfo.userPrivateKey = user.userPrivateKey;
		userInfo.userPublicKey = user.userPublicKey;

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"USER_KEY_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("PRIVATE_KEY", userInfo.userPrivateKey);
		editor.putString("PUBLIC_KEY", userInfo.userPublicKey);
		editor.commit();
	}

	private static EbtUserInfo getUserInfoFromDB() {
		Context context = ContextUtil.getInstance();
		EbtUserInfo user = new EbtUserInfo();
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"USER_KEY_INFO", Context.MODE_PRIVATE);

		// Missing entries read as "", so a fresh install yields an object with empty fields rather
		// than null.
		user.userAccount = sharedPreferences.getString("USER_NAME", "");
		user.userPassword = sharedPreferences.getString("PASSWORD", "");
		user.userPublicKey = sharedPreferences.getString("PUBLIC_KEY", "");
		user.userPrivateKey = sharedPreferences.getString("PRIVATE_KEY", "");
		user.userId = sharedPreferences.getString("USER_ID", "");
		return user;
	}

	public static EbtUserInfo saveUserKEY(EbtUserInfo user) {
		Context context = ContextUtil.getInstance();
		// Values are copied into the cached instance rather than replacing it, so objects earlier
		// returned by getUserInfo see the change.
		userInfo = getUserInfo();
		userInfo.userId = user.userId;
		userInfo.userAccount = user.userAccount;
		userInfo.userPassword = user.userPassword;
		userInfo.userPrivateKey = user.userPrivateKey;
		userInfo.userPublicKey = user.userPublicKey;

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"USER_KEY_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("USER_NAME", userInfo.userAccount);
		editor.putString("PASSWORD", userInfo.userPassword);
		editor.putString("PRIVATE_KEY", userInfo.userPrivateKey);
		editor.putString("PUBLIC_KEY", userInfo.userPublicKey);
		editor.putString("USER_ID", userInfo.userId);
		editor.commit();
		// After commit, the argument object is refilled from preferences and returned, so the
		// caller receives what was actually stored.
		user.userAccount = sharedPreferences.getString("USER_NAME", "");
		user.userPassword = sharedPreferences.getString("PASSWORD", "");
		user.userPublicKey = sharedPreferences.getString("PUBLIC_KEY", "");
		user.userPrivateKey = sharedPreferences.getString("PRIVATE_KEY", "");
		user.userId = sharedPreferences.getString("USER_ID", "");
		return user;
	}

	public static void deleteUserInfo() {
		Context context = ContextUtil.getInstance();
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"USER_KEY_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The stored values are removed and the cached copy is dropped, so the next getUserInfo
		// reloads from preferences.
		editor.remove("USER_ID");
		editor.remove("USER_NAME");
		editor.remove("PASSWORD");
		editor.remove("PRIVATE_KEY");
		editor.remove("PUBLIC_KEY");
		editor.commit();
		userInfo = null;
	}

	/**
	 * 获取用户key值
	 * 
	 * @param jsonString
	 * @return String
	 */
	public static String getUserkeyValue(String jsonString) {
		String public_key = null;
		// Null or empty input returns null without parsing.
		if (jsonString != null && !jsonString.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jsonString);
			try {
				JSONObject obj = (JSONObject) jsonParser.nextValue();
				String flag = obj.getString("validate");
				// The key is returned only when "validate" is "1". For example,
				// {"validate":"1","key":"abc"} gives "abc" and {"validate":"0"} gives null. Parse
				// errors, a non-object top value, or a missing field are caught and also give
				// null.
				if (flag != null && "1".equals(flag)) {
					public_key = obj.getString("key");
				}
			} catch (JSONException e) {

			} catch (Exception e) {

			}
		}
		return public_key;
	}
}
