/*
 * Opens a web page for the current user in the browser, using the URL-encoded user name as the
 * last path segment, and shows a toast instead when no user is available.
 */
package com.calvivik.app.update;

import android.content.Context;

import com.calvivik.app.AppContext;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.utils.UIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppVersion {
	private static AppVersion appVersion;

	/**
	 * Creates the instance lazily on first call and returns the same object afterwards.
	 */
	public static AppVersion getInstance() {
		if (appVersion == null) {
			appVersion = new AppVersion();
		}
		return appVersion;
	}

	public static void startProLink(Context context) {
		UserLicenceInfo userInfo = AppContext.getCurrentUser();
		if (userInfo == null) {
			UIHelper.makeToast(context, "未能获取用户信息");
			return;
		}
		String userName = userInfo.UserName;
		// Encodes with UTF-8 so names with spaces or non-ASCII characters fit in the path; if
		// encoding fails, the raw name is used.
		try {
			userName = URLEncoder.encode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://cas.insurer.example/bi/" + userName;
		UIHelper.openExplorer(context, url);
	}
}
