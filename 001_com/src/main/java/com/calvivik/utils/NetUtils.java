/*
 * Reports whether a network is connected, delegating to EbtUtils.isNetworkEnabled.
 */
package com.calvivik.utils;

import android.content.Context;

public class NetUtils {

	public static boolean isNetworkConnected(Context context) {
		return EbtUtils.isNetworkEnabled(context);
	}
}
