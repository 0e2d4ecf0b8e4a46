/*
 * Runs MediaStore queries for one file category and maps categories to display labels. query picks
 * a content URI, a WHERE clause and an ORDER BY from the category and a FileSortHelper.SortMethod,
 * then reads four columns from external storage. Only images, audio, video, documents and APKs get
 * a URI; any other category gives a null cursor. The Context is static and set by the constructor,
 * so every instance uses the Context passed most recently.
 */
package com.calvivik.app.mrepository.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.calvivik.app.R;
import com.calvivik.utils.ArrayUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileTypeHelper {
	private static final String LOG_TAG = "FileTypeHelper";

	/**
	 * Static table from category to string resource, filled once when the class loads.
	 * getFileTypeString reads it.
	 */
	public static HashMap<FileTypeAll, Integer> fileTypeStrings = new HashMap<FileTypeAll, Integer>();
	static {
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_FOLDER, R.string.type_folder);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_IMAGE, R.string.type_picture);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_AUDIO, R.string.type_audio);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_VIDEO, R.string.type_video);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_DOC, R.string.type_document);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_PPT, R.string.type_ppt);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_WORD, R.string.type_word);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_PDF, R.string.type_pdf);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_EXCEL, R.string.type_excel);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_APK, R.string.type_apk);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_APP, R.string.type_app);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_WEB, R.string.type_web);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_SHORTCUT, R.string.type_shortcut);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_TEXT, R.string.type_txt);
		fileTypeStrings.put(FileTypeAll.FILE_TYPE_OTHER, R.string.type_other);

	}

	public enum FileTypeAll {
		FILE_TYPE_FOLDER(0), FILE_TYPE_IMAGE(100), FILE_TYPE_AUDIO(200), FILE_TYPE_VIDEO(300), FILE_TYPE_DOC(400), FILE_TYPE_PPT(
				401), FILE_TYPE_WORD(402), FILE_TYPE_PDF(403), FILE_TYPE_EXCEL(404), FILE_TYPE_TEXT(410), FILE_TYPE_APK(
				500), FILE_TYPE_APP(600), FILE_TYPE_WEB(700), FILE_TYPE_SHORTCUT(800), FILE_TYPE_OTHER(1000);

		private final int mValue;

		FileTypeAll(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}

		/**
		 * Overloads the enum's built-in valueOf(String) to look up by numeric code. For example,
		 * 403 returns FILE_TYPE_PDF, and a code with no match such as 405 returns null.
		 */
		public static FileTypeAll valueOf(int value) {
			for (FileTypeAll c : FileTypeAll.values()) {
				if (value == c.getValue()) {
					return FileTypeAll.values()[c.ordinal()];
				}
			}

			// invalid value
			return null;
		}
	}

	/**
	 * Static and shared by all instances. query and getFileTypeString need at least one
	 * constructor call first.
	 */
	private static Context mContext;

	/*
	 * 查询结果游标中各列的索引
	 */
	public final static int COLUMN_ID = 0;
	/**
	 * These indices follow the column order of the projection in query: _ID, DATA, SIZE,
	 * DATE_MODIFIED.
	 */
	public final static int COLUMN_PATH = 1;
	public final static int COLUMN_SIZE = 2;
	public final static int COLUMN_DATE = 3;

	public FileTypeHelper(Context context) {
		mContext = context;
	}

	private String buildDocSelection() {
		// look for specific file type
		StringBuilder selection = new StringBuilder();
		String mimeType = null;

		Iterator<String> iter = Util.sDocMimeTypesSet.iterator();
		while (iter.hasNext()) {
			mimeType = iter.next();
			selection.append("(" + MediaStore.Files.FileColumns.MIME_TYPE + "='" + mimeType + "') OR ");
		}
		// Keeps everything up to the last ")" to drop the trailing " OR ". If the MIME set is
		// empty, lastIndexOf gives -1 and the result is "".
		return selection.substring(0, selection.lastIndexOf(")") + 1);
	}

	/**
	 * Matches on path suffix instead of MIME type. Extensions {"pdf","txt"} give "(DATA
	 * like'%.pdf') OR (DATA like'%.txt')". Cutting after the last ")" removes the final " OR ".
	 */
	private String buildDocSelectionBack() {
		// look for specific file type
		StringBuilder selection = new StringBuilder();

		String[] ppt_exts = FileIconHelper.getFileExtTypes().get(FileTypeAll.FILE_TYPE_PPT);
		String[] pdf_exts = FileIconHelper.getFileExtTypes().get(FileTypeAll.FILE_TYPE_PDF);
		String[] excel_exts = FileIconHelper.getFileExtTypes().get(FileTypeAll.FILE_TYPE_EXCEL);
		String[] txt_exts = FileIconHelper.getFileExtTypes().get(FileTypeAll.FILE_TYPE_TEXT);
		String[] web_exts = FileIconHelper.getFileExtTypes().get(FileTypeAll.FILE_TYPE_WEB);
		String[] word_exts = FileIconHelper.getFileExtTypes().get(FileTypeAll.FILE_TYPE_WORD);

		String[] exts = ArrayUtil.concatAll(ppt_exts, pdf_exts, excel_exts, txt_exts, web_exts, word_exts);
		for (int index = 0; index < exts.length; index++) {
			selection.append("(" + MediaStore.Files.FileColumns.DATA + " like'%." + exts[index] + "') OR ");
		}

		return selection.substring(0, selection.lastIndexOf(")") + 1);
	}

	private String buildSelectionByType(FileTypeAll cat) {
		// Only FILE_TYPE_DOC and FILE_TYPE_APK get a filter; every other type returns null, which
		// selects all rows of its URI.
		String selection = null;
		switch (cat) {
		case FILE_TYPE_DOC:
			selection = buildDocSelectionBack();
			break;
		case FILE_TYPE_APK:
			selection = "(" + MediaStore.Files.FileColumns.DATA + " like'%.apk')";
			break;
		}

		return selection;
	}

	private Uri getContentUriByType(FileTypeAll cat) {
		Uri uri = null;
		// Every URI points at the external volume, so files on other volumes are not returned.
		final String volumeName = "external";
		switch (cat) {
		case FILE_TYPE_IMAGE:
			uri = MediaStore.Images.Media.getContentUri(volumeName);
			break;
		case FILE_TYPE_AUDIO:
			uri = MediaStore.Audio.Media.getContentUri(volumeName);
			break;
		case FILE_TYPE_VIDEO:
			uri = MediaStore.Video.Media.getContentUri(volumeName);
			break;
		case FILE_TYPE_DOC:
		case FILE_TYPE_APK:
			uri = MediaStore.Files.getContentUri(volumeName);
			break;
		}

		return uri;
	}

	private String buildSortOrder(FileSortHelper.SortMethod sort) {
		String sortOrder = null;
		switch (sort) {
		case name:
			sortOrder = MediaStore.Files.FileColumns.TITLE + " asc";
			break;
		case type:
			sortOrder = MediaStore.Files.FileColumns.MIME_TYPE + " asc, " + MediaStore.Files.FileColumns.TITLE
					+ " asc";
			break;
		case size:
			sortOrder = MediaStore.Files.FileColumns.SIZE + " asc";
			break;
		case date:
			// Date sorts descending, newest first, which matches cmpDate in FileSortHelper. The
			// other methods sort ascending.
			sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
			break;
		}
		return sortOrder;
	}

	public synchronized Cursor query(FileTypeAll fc, FileSortHelper.SortMethod sort) {
		Cursor c = null;
		Uri uri = getContentUriByType(fc);

		String selection = buildSelectionByType(fc);

		String sortOrder = buildSortOrder(sort);

		// Categories with no URI, such as FILE_TYPE_FOLDER or FILE_TYPE_OTHER, skip the resolver
		// and return null. Callers must handle a null cursor.
		if (uri != null) {
			String[] columns = new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
					MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED };
			// Selection arguments are null because the values are written straight into the
			// selection string.
			c = mContext.getContentResolver().query(uri, columns, selection, null, sortOrder);
		}
		return c;
	}

	public String getFileTypeString(FileTypeAll type) {
		// Scans the whole map for the key. A type with no entry returns "" rather than null.
		Iterator getIter = fileTypeStrings.entrySet().iterator();// 产生键值映射对组成的Set集合
		String result = "";
		while (getIter.hasNext()) {
			Map.Entry enttry = (Map.Entry) getIter.next();// 获得其中一个键值映射对
			FileTypeAll tmp = (FileTypeAll) enttry.getKey();
			if (tmp == type && enttry.getValue() != null) {
				result = mContext.getString(((Integer) enttry.getValue()).intValue());
				break;
			}
		}
		return result;
	}
}
