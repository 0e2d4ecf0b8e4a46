/*
 * Reports network availability by delegating to EbtUtils.isNetworkEnabled.
 */
package com.calvivik.utils;

import android.content.Context;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return EbtUtils.isNetworkEnabled(context);
	}
}
