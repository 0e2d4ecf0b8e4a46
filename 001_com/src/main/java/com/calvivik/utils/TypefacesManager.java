/*
 * Loads each font from the app's assets once per path and then returns the cached Typeface; get is
 * synchronized, so concurrent callers share one map safely.
 */
package com.calvivik.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * 从 assets 读取的字体，按路径缓存。
 */
public class TypefacesManager {

	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	public static synchronized Typeface get(Context context, String assetPath) {
		Typeface typeface = cache.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			cache.put(assetPath, typeface);
		}
		return typeface;
	}
}
