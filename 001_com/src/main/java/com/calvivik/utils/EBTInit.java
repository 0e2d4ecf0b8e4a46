/*
 * Prepares the app's storage on first run. init creates each working directory and copies the
 * bundled databases from raw resources when their files are missing. It runs the DataBaseUpdate
 * upgrades only when both database files are present. copyRaw does the copying for copyDB and
 * copyHelperDB, while checkPHOTO and initImagePath handle single image files.
 */
package com.calvivik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.calvivik.ConfigData;
import com.calvivik.app.R;
import com.calvivik.util.android.EBTException.EBTException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 首次运行时的准备：建好应用目录，复制随应用带的数据库，再按 DataBaseVersion.xml 升级各数据库。
 */
public class EBTInit {

	private static final String TAG = "EBTInit";

	/** 失败时抛出 EBTException（数据库升级失败）。 */
	public static void init(Context context) throws EBTException {
		for (String dir : new String[] { ConfigData.EBT_ROOT_PATH, ConfigData.WIKI_DATA_PATH, ConfigData.CACHE_PATH,
				ConfigData.PORTRAITPATH, ConfigData.PHOTO_PATH, ConfigData.RES_PATH, ConfigData.PATH_RESOURCES,
				ConfigData.EBT_CARD_PATH, ConfigData.EBT_LOG_DB_PATH }) {
			new File(dir).mkdirs();
		}
		if (!new File(ConfigData.DATABASE).exists()) {
			copyDB(context);
		}
		if (!new File(ConfigData.HELPERDATABASE).exists()) {
			copyHelperDB(context);
		}
		// copyRaw deletes a partly written file on failure, so a failed copy shows up here as a
		// missing file and the upgrades are skipped rather than run against it.
		if (!new File(ConfigData.DATABASE).exists() || !new File(ConfigData.HELPERDATABASE).exists()) {
			return;
		}
		DataBaseUpdate update = new DataBaseUpdate(context);
		update.updateEbtDataBase();
		update.updateLogDataBase();
		update.updateHelperDataBase();
	}

	/** 把随应用带的 ebt.db（R.raw.ebt）复制到 ConfigData.DATABASE。 */
	public static void copyDB(Context context) {
		copyRaw(context, R.raw.ebt, ConfigData.DATABASE);
	}

	/** 把随应用带的帮助数据库（R.raw.helper）复制到 ConfigData.HELPERDATABASE。 */
	public static void copyHelperDB(Context context) {
		copyRaw(context, R.raw.helper, ConfigData.HELPERDATABASE);
	}

	private static void copyRaw(Context context, int resId, String path) {
		File target = new File(path);
		// Creates the parent directory first, because FileOutputStream fails when it does not
		// exist.
		target.getParentFile().mkdirs();
		try (InputStream in = context.getResources().openRawResource(resId);
				OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Log.e(TAG, "copy failed: " + path, e);
			target.delete();
		}
	}

	/** 照片文件是否存在。 */
	public static boolean checkPHOTO(String path) {
		return path != null && new File(path).isFile();
	}

	/** path 处没有图片时，把资源 resId 存为 PNG 放到那里。 */
	public static void initImagePath(Context context, String dir, String path, int resId) {
		// The check looks at path, while the image is written to dir plus the file name of path,
		// so dir must be the parent of path for later calls to find it.
		if (new File(path).exists()) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap != null) {
			ImageUtils.saveBitmap(bitmap, dir, new File(path).getName());
		}
	}
}
