/*
 * Reads bitmaps from assets, files and resources, writes them as PNG files, crops thumbnails, and
 * converts to and from Base64. I/O failures are returned as null or printed rather than thrown.
 */
package com.calvivik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片的读写、缩略图与 Base64 编码。
 */
public class ImageUtils {

	/** 把 assets 中的文件复制到 destPath（已存在时不复制）。 */
	public static void copyAssetsToSD(Context context, String assetName, String destPath) {
		File dest = new File(destPath);
		// An existing file is never overwritten, so a changed asset is not copied again while the
		// old file is there.
		if (dest.exists()) {
			return;
		}
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dest)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// Removes the partial file so that the exists check above does not treat it as already
			// copied.
			dest.delete();
			e.printStackTrace();
		}
	}

	/** 读取 assets 中的图片；读不到时为 null。 */
	public static Bitmap getBitmapFromAsset(Context context, String assetPath) {
		try (InputStream in = context.getAssets().open(assetPath)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap getLoacalBitmap(String path) {
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}

	public static Bitmap decodeFile2Bitmap(String path) {
		return path == null ? null : getLoacalBitmap(path);
	}

	public static Bitmap getBitmapFromDrawable(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Other drawables, such as shapes, are drawn onto a new ARGB_8888 bitmap; Math.max(1, ...)
		// guards against the -1 intrinsic size some drawables report, since createBitmap needs
		// positive sizes.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap extractThumbnail(Bitmap bitmap, int width, int height) {
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}

	/** 保存为 dir/fileName（PNG），目录不存在时先建好。 */
	public static void saveBitmap(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
			// Always PNG, whatever extension fileName has; the quality of 100 has no effect for
			// PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String encodeBitmapToPngBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Base64.DEFAULT wraps long output with line breaks.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/** 解码 Base64 图片，可带 data:image/...;base64, 前缀。 */
	public static Bitmap decodeBitmapFromBase64Str(String str) {
		if (str == null) {
			return null;
		}
		int comma = str.indexOf("base64,");
		// Skips past the 7 characters of "base64,", e.g. "data:image/png;base64,AAAA" decodes
		// "AAAA". Bad Base64 throws IllegalArgumentException, and bytes that are not an image give
		// null.
		byte[] bytes = Base64.decode(comma >= 0 ? str.substring(comma + 7) : str, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
