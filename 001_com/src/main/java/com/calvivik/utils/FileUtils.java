/*
 * File operations: copying by stream or by channel, recursive deletion, MIME lookup, app and APK
 * icons, thumbnails, type icons and opening a file. The copy methods catch IOException and report
 * failure only by a return value or a printed stack trace. previewFile chooses an Intent by the
 * EbtFile type and shows a toast when none can be built or started. getFileTypeIcon picks between
 * the white and the black icon sets.
 */
package com.calvivik.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.mrepository.provider.FileTypeHelper.FileTypeAll;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * 文件的复制、删除、大小、类型图标、缩略图和打开。
 */
public class FileUtils {

	/** 大于此像素数的缩略图用大图标，否则用小图标。 */
	private static final int BIG_THUMBNAIL_PIXELS = 10000;

	/**
	 * Closes c and swallows any IOException; null is allowed, so it can run in finally blocks
	 * before a stream was opened.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 忽略
			}
		}
	}

	/**
	 * Returns false when source cannot be opened or the copy fails; the input stream is closed
	 * here, while the two-argument overload leaves it open.
	 */
	public static boolean copyFile(File source, File target) {
		InputStream in = null;
		try {
			in = new FileInputStream(source);
			return copyFile(in, target.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
		}
	}

	/** 把流写到 targetPath，父目录不存在时先建好；流由调用者关闭。 */
	public static boolean copyFile(InputStream in, String targetPath) {
		File target = new File(targetPath);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Deletes the partly written target so that a failed copy leaves no truncated file
			// behind.
			target.delete();
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/** 用文件通道复制。 */
	public static void transferCopy(File source, File target) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			FileChannel inChannel = in.getChannel();
			inChannel.transferTo(0, inChannel.size(), out.getChannel());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/** 删除文件或整个目录；不存在时也返回 true。 */
	public static boolean del(String path) {
		// A null path counts as nothing to delete and returns true.
		return path == null || deleteRecursively(new File(path));
	}

	public static boolean deleteFile(String path) {
		return del(path);
	}

	private static boolean deleteRecursively(File file) {
		if (!file.exists()) {
			return true;
		}
		// Children go first because a directory must be empty to be deleted; their results are
		// ignored, so a child that remains makes the final delete of the parent return false.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete();
	}

	public static String formatFileSize(long size) {
		return FileSizeUtil.formatFileSize(size);
	}

	/** 按扩展名取 MIME 类型；未知时为通配类型。 */
	public static String getMimeType(String path) {
		// The path becomes a file URI first, which percent-encodes spaces and similar characters
		// before the extension is taken; lowercasing lets PDF and pdf map alike.
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
		String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		return type == null ? "*/*" : type;
	}

	public static Drawable getApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		// Setting both paths to the APK lets loadIcon load resources from the archive file, which
		// is not installed.
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		return appInfo.loadIcon(pm);
	}

	public static Drawable getAppIcon(Context context, String packageName, String activityName) {
		try {
			return context.getPackageManager().getActivityIcon(new ComponentName(packageName, activityName));
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to the whole application's icon, which is null if the package is not
			// installed either.
			return IntentUtils.getAppIcon(context, packageName);
		}
	}

	public static Bitmap getImageThumbnail(String path, int width, int height) {
		// Decodes at a power-of-two reduction that still covers width x height, then center-crops
		// to exactly that size; a missing or undecodable file gives null.
		return ImageUtils.extractThumbnail(ImageResizer.decodeBitmapFromFile(path, width, height), width, height);
	}

	public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
		// kind is the MediaStore thumbnail kind passed to ThumbnailUtils; a video that yields no
		// frame gives null.
		return ImageUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(path, kind), width, height);
	}

	/** 文件类型的图标；pixels（缩略图宽乘高）大时用大图标。 */
	public static int getFileTypeThumbnail(FileTypeAll type, int pixels) {
		// More than 10000 pixels, e.g. 101 x 100, picks the large type_ icons, while 100 x 100 and
		// below pick the small black widget icons. Folders use the same icon at both sizes, and
		// null or unlisted types fall back to the generic icons.
		boolean big = pixels > BIG_THUMBNAIL_PIXELS;
		if (type == null) {
			return big ? R.drawable.type_www : R.drawable.widget_file_other_black;
		}
		switch (type) {
		case FILE_TYPE_FOLDER:
			return R.drawable.widget_file_folder_black;
		case FILE_TYPE_IMAGE:
			return big ? R.drawable.type_image : R.drawable.widget_file_image_black;
		case FILE_TYPE_AUDIO:
			return big ? R.drawable.type_audio : R.drawable.widget_file_audio_black;
		case FILE_TYPE_VIDEO:
			return big ? R.drawable.type_video : R.drawable.widget_file_video_black;
		case FILE_TYPE_PPT:
			return big ? R.drawable.type_ppt : R.drawable.widget_file_ppt_black;
		case FILE_TYPE_PDF:
			return big ? R.drawable.type_pdf : R.drawable.widget_file_pdf_black;
		case FILE_TYPE_EXCEL:
			return big ? R.drawable.type_excel : R.drawable.widget_file_excel_black;
		case FILE_TYPE_DOC:
		case FILE_TYPE_WORD:
		case FILE_TYPE_TEXT:
			return big ? R.drawable.type_word : R.drawable.widget_file_word_black;
		case FILE_TYPE_APK:
		case FILE_TYPE_APP:
			return big ? R.drawable.type_apk : R.drawable.widget_file_app_black;
		case FILE_TYPE_WEB:
		case FILE_TYPE_SHORTCUT:
			return big ? R.drawable.type_www : R.drawable.widget_file_web_black;
		default:
			return big ? R.drawable.type_www : R.drawable.widget_file_other_black;
		}
	}

	/** 方形缩略图的底图（白色图标）。 */
	public static int getSquareThumb(FileTypeAll type) {
		if (type == null) {
			return R.drawable.widget_file_other_white;
		}
		switch (type) {
		case FILE_TYPE_FOLDER:
			return R.drawable.widget_file_folder_white;
		case FILE_TYPE_IMAGE:
			return R.drawable.widget_file_image_white;
		case FILE_TYPE_AUDIO:
			return R.drawable.widget_file_audio_white;
		case FILE_TYPE_VIDEO:
			return R.drawable.widget_file_video_white;
		case FILE_TYPE_PPT:
			return R.drawable.widget_file_ppt_white;
		case FILE_TYPE_PDF:
			return R.drawable.widget_file_pdf_white;
		case FILE_TYPE_EXCEL:
			return R.drawable.widget_file_excel_white;
		case FILE_TYPE_DOC:
		case FILE_TYPE_WORD:
		case FILE_TYPE_TEXT:
			return R.drawable.widget_file_word_white;
		case FILE_TYPE_APK:
		case FILE_TYPE_APP:
			return R.drawable.widget_file_app_white;
		case FILE_TYPE_WEB:
		case FILE_TYPE_SHORTCUT:
			return R.drawable.widget_file_web_white;
		default:
			return R.drawable.widget_file_other_white;
		}
	}

	/** 类型的小图标：theme 为 1 时用白色（深色底），0 时用黑色。 */
	public static int getFileTypeIcon(FileTypeAll type, int theme) {
		// Any theme other than 1 gives the small black icon, since pixels 0 never passes the
		// large-icon threshold.
		return theme == 1 ? getSquareThumb(type) : getFileTypeThumbnail(type, 0);
	}

	public static Drawable getFileTypeDrawable(Context context, FileTypeAll type, int theme) {
		return context.getResources().getDrawable(getFileTypeIcon(type, theme));
	}

	/** content:// 或 file:// 地址对应的文件路径；查不到时为 null。 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 打开文件：图片用看图界面，网页用内置浏览器，应用和快捷方式直接启动，其他交给系统。 */
	public static void previewFile(Context context, EbtFile file) {
		Intent intent;
		if (file.type == FileTypeAll.FILE_TYPE_SHORTCUT) {
			// A stored Intent object is preferred; otherwise the saved URI string is parsed, which
			// yields null when it cannot be parsed and leads to the toast below.
			intent = file.intent != null ? file.intent : IntentUtils.getShortcutIntent(file.intentString);
		} else if (file.type == FileTypeAll.FILE_TYPE_APP) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(file.packageName, file.activityName));
		} else if (file.type == FileTypeAll.FILE_TYPE_IMAGE) {
			intent = new Intent();
			intent.setClassName(context, "com.calvivik.app.ImageViewActivity");
			intent.putExtra("path", new String[] { file.path });
			intent.putExtra("current", 0);
		} else if (file.type == FileTypeAll.FILE_TYPE_WEB) {
			intent = new Intent();
			intent.setClassName(context, "com.calvivik.app.mrepository.view.HtmlActivity");
			intent.putExtra("url", file.url != null ? file.url : Uri.fromFile(new File(file.path)).toString());
		} else if (file.type == FileTypeAll.FILE_TYPE_APK) {
			intent = IntentUtils.getApkFileIntent(new File(file.path));
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(file.path)), getMimeType(file.path));
		}
		if (intent == null) {
			UIHelper.makeToast(context, "无法打开此文件");
			return;
		}
		// Needed because context may be an Application or Service, which cannot start an activity
		// without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Thrown when no installed app handles the Intent; the user gets a toast instead.
			UIHelper.makeToast(context, "没有可以打开此文件的应用");
		}
	}
}
