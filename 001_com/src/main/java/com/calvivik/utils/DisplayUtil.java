/*
 * Converts dp to pixels through UIHelper, and pixels to sp using the display's font scale with
 * rounding.
 */
package com.calvivik.utils;

import android.content.Context;

public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		return UIHelper.dip2px(context, dpValue);
	}

	public static int px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
}
