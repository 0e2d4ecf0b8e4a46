/*
 * Decodes image files at a reduced size. decodeBitmapFromFile reads only the bounds first,
 * calculateInSampleSize picks the power-of-two reduction, and the second decode applies it. The
 * instance fields hold a context and a target size given at construction; the static methods do
 * not read them.
 */
package com.calvivik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸解码图片：先读出原图尺寸，再按 2 的幂缩小采样。
 */
public class ImageResizer {

	protected Context mContext;
	protected int mImageWidth;
	protected int mImageHeight;

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		mContext = context;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	/** 原尺寸解码；文件不存在时为 null。 */
	public static Bitmap decodeBitmapFromFile(String filename) {
		return decodeBitmapFromFile(filename, 0, 0);
	}

	/** 宽高为 0 时不缩小。 */
	public static Bitmap decodeBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// Doubles while both halved dimensions still reach the request; e.g. 4000 x 3000 asked for
		// 1000 x 750 gives 2, then 4 (1000 x 750), and stops before 8.
		while (options.outHeight / (inSampleSize * 2) >= reqHeight
				&& options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/** 从中间裁出 width x height 的缩略图；bitmap 为空时返回 null。 */
	public static Bitmap extractThumbnail(Bitmap bitmap, int width, int height) {
		return ImageUtils.extractThumbnail(bitmap, width, height);
	}
}
