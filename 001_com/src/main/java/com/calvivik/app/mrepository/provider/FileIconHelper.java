/*
 * Sorts file extensions into type categories and maps each extension to small black and white
 * icons, a large icon and a background colour. The static initializer builds all these tables once
 * from the extension lists in fileExtTypes. The static lookups lower-case the extension and fall
 * back to a default icon or grey when it is unknown. setIcon uses the tables to fill a file
 * entry's large icon, thumbnail background and optional TextView drawable. It then starts a
 * type-specific load: ImageMgr for images, and the FileIconLoader made in the constructor, with
 * this helper as its finish listener, for videos and APKs.
 */
package com.calvivik.app.mrepository.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.mrepository.listener.IconLoadFinishListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 文件缩略图设置
 */
public class FileIconHelper implements IconLoadFinishListener {
    // 文件后缀名对应的分类
    public static HashMap<FileTypeHelper.FileTypeAll, String[]> fileExtTypes;
    /**
     * Lookup tables keyed by lower-cased extension; only the static initializer fills them, so
     * they are read-only afterwards.
     */
    private static HashMap<String, Integer> fileExtToWhiteIcons;
    private static HashMap<String, Integer> fileExtToBlackIcons;
    private static HashMap<String, Integer> fileExtToWhiteIconsBig;
    private static HashMap<String, String> fileExtToBg;
    /**
     * Created once per helper; setIcon uses it to cancel the thumbnail's request and to load APK
     * and video icons.
     */
    private FileIconLoader mIconLoader = null;
    private Context context;
    public static HashMap<FileTypeHelper.FileTypeAll, String[]> getFileExtTypes() {
        return fileExtTypes;
    }

    /**
     * Scans every category's extension list with a case-insensitive match; no extension appears in
     * two lists, so HashMap iteration order does not change the result. For example
     * "a/report.DOCX" matches "docx" and returns FILE_TYPE_WORD, while "a.zip" or a path with no
     * extension returns FILE_TYPE_OTHER.
     */
    public static FileTypeHelper.FileTypeAll getFileTypeBySuffix(String filePath) {
        String exName = Util.getExtFromFilename(filePath);
        Iterator iterator = fileExtTypes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String[] tmps = (String[]) entry.getValue();
            if (tmps != null) {
                int len = tmps.length;
                for (int i = 0; i < len; i++) {
                    String fileExt = tmps[i];
                    // equalsIgnoreCase returns false for a null argument, so a null extension
                    // never matches and falls through to FILE_TYPE_OTHER.
                    if (fileExt.equalsIgnoreCase(exName)) {
                        return (FileTypeHelper.FileTypeAll) entry.getKey();
                    }
                }
            }
        }
        return FileTypeHelper.FileTypeAll.FILE_TYPE_OTHER;
    }
    static {
        // fileExtTypes must be filled first, because every add helper below reads its extension
        // lists from it.
        fileExtTypes = new HashMap<FileTypeHelper.FileTypeAll, String[]>();
        fileExtTypes.put(FileTypeHelper.FileTypeAll.FILE_TYPE_IMAGE, new String[]{"jpg", "jpeg", "gif", "png", "bmp", "wbmp"});
        fileExtTypes.put(FileTypeHelper.FileTypeAll.FILE_TYPE_AUDIO, new String[]{"mp3", "ogg", "wma", "wav", "mid"});
        fileExtTypes.put(FileTypeHelper.FileTypeAll.FILE_TYPE_VIDEO, new String[]{"mp4", "wmv", "mpg", "mpeg", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "asf", "rmvb"});
        fileExtTypes.put(FileTypeHelper.FileTypeAll.FILE_TYPE_PPT, new String[]{"ppt", "pptx"});
        fileExtTypes.put(FileTypeHelper.FileTypeAll.FILE_TYPE_WORD, new String[]{"doc", "docx"});
        fileExtTypes.put(FileTypeHelper.FileTypeAll.FILE_TYPE_EXCEL, new String[]{"xls", "xlsx"});
        fileExtTypes.put(FileTypeHelper.FileTypeAll.FILE_TYPE_APK, new String[]{"apk"});
        fileExtTypes.put(FileTypeHelper.FileTypeAll.FILE_TYPE_PDF, new String[]{"pdf"});
        fileExtTypes.put(FileTypeHelper.FileTypeAll.FILE_TYPE_WEB, new String[]{"htm", "html"});
        fileExtTypes.put(FileTypeHelper.FileTypeAll.FILE_TYPE_TEXT, new String[]{"txt", "log", "xml", "ini", "lrc"});

        // TEXT and WORD share one colour; image entries get white as the backdrop for their
        // decoded thumbnail.
        fileExtToBg = new HashMap<String, String>();
        addItemBg(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_AUDIO), "#653ebf");
        addItemBg(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_VIDEO), "#002d8a");
        addItemBg(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_IMAGE), "#ffffff");
        addItemBg(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_TEXT), "#2f93e8");
        addItemBg(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_WORD), "#2f93e8");
        addItemBg(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_EXCEL), "#00a51b");
        addItemBg(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_PPT), "#e87731");
        addItemBg(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_PDF), "#be1d49");
        addItemBg(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_APK), "#019eaf");
        addItemBg(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_WEB), "#e39f18");

        // Both maps must exist before the add calls, since the helpers write into them directly.
        fileExtToBlackIcons = new HashMap<String, Integer>();
        fileExtToWhiteIcons = new HashMap<String, Integer>();
        addItemBlack(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_AUDIO), R.drawable.widget_file_audio_black);
        addItemBlack(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_VIDEO), R.drawable.widget_file_video_black);
        addItemBlack(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_IMAGE), R.drawable.widget_file_image_black);
        // Text files reuse the word-document icons in both the black and white sets.
        addItemBlack(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_TEXT), R.drawable.widget_file_word_black);
        addItemBlack(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_WORD), R.drawable.widget_file_word_black);
        addItemBlack(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_EXCEL), R.drawable.widget_file_excel_black);
        addItemBlack(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_PPT), R.drawable.widget_file_ppt_black);
        addItemBlack(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_PDF), R.drawable.widget_file_pdf_black);
        addItemBlack(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_APK), R.drawable.widget_file_app_black);
        addItemBlack(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_WEB), R.drawable.widget_file_web_black);
        addItemBlack(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_FOLDER), R.drawable.widget_file_folder_black);
        addItemWhite(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_AUDIO), R.drawable.widget_file_audio_white);
        addItemWhite(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_VIDEO), R.drawable.widget_file_video_white);
        addItemWhite(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_IMAGE), R.drawable.widget_file_image_white);
        addItemWhite(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_TEXT), R.drawable.widget_file_word_white);
        addItemWhite(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_WORD), R.drawable.widget_file_word_white);
        addItemWhite(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_EXCEL), R.drawable.widget_file_excel_white);
        addItemWhite(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_PPT), R.drawable.widget_file_ppt_white);
        addItemWhite(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_PDF), R.drawable.widget_file_pdf_white);
        addItemWhite(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_APK), R.drawable.widget_file_app_white);
        addItemWhite(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_WEB), R.drawable.widget_file_web_white);
        addItemWhite(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_FOLDER), R.drawable.widget_file_folder_white);

        // The large-icon table has no folder entry; setIcon gives folders folder_close directly.
        fileExtToWhiteIconsBig = new HashMap<String, Integer>();
        addItemBig(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_AUDIO), R.drawable.type_audio);
        addItemBig(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_VIDEO), R.drawable.type_video);
        addItemBig(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_IMAGE), R.drawable.type_image);
        addItemBig(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_TEXT), R.drawable.type_word);
        addItemBig(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_WORD), R.drawable.type_word);
        addItemBig(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_EXCEL), R.drawable.type_excel);
        addItemBig(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_PPT), R.drawable.type_ppt);
        addItemBig(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_PDF), R.drawable.type_pdf);
        addItemBig(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_APK), R.drawable.type_apk);
        addItemBig(fileExtTypes.get(FileTypeHelper.FileTypeAll.FILE_TYPE_WEB), R.drawable.type_www);
    }



    /**
     * A null array, which fileExtTypes.get returns for a category it has no entry for, adds
     * nothing. A later call for the same extension would overwrite the earlier value.
     */
    private static void addItemBg(String exts[], String value) {
        if (exts != null) {
            for (String ext : exts) {
                fileExtToBg.put(ext.toLowerCase(), value);
            }
        }
    }
    private static void addItemBlack(String exts[], int value) {
        if (exts != null) {
            for (String ext : exts) {
                fileExtToBlackIcons.put(ext.toLowerCase(), value);
            }
        }
    }
    private static void addItemWhite(String exts[], int value) {
        if (exts != null) {
            for (String ext : exts) {
                fileExtToWhiteIcons.put(ext.toLowerCase(), value);
            }
        }
    }
    private static void addItemBig(String exts[], int value) {
        if (exts != null) {
            for (String ext : exts) {
                fileExtToWhiteIconsBig.put(ext.toLowerCase(), value);
            }
        }
    }

    /**
     * 缩略图，小图图地址
     * @param themeType 扩展判断
     * @param ext 扩展名
     * @return
     */
    public static int getFileIcon(int themeType, String ext) {
        // Only themeType 11 selects the white set; any other value uses black. For example (11,
        // "MP3") gives widget_file_audio_white, and (0, "xyz") gives widget_file_other_black. ext
        // must not be null, because it is lower-cased before lookup.
        Integer i = 0;
        if(themeType ==  11){
            i = fileExtToWhiteIcons.get(ext.toLowerCase());
            return i != null ? i.intValue() : R.drawable.widget_file_other_white;
        }else{
            i = fileExtToBlackIcons.get(ext.toLowerCase());
            return i != null ? i.intValue() : R.drawable.widget_file_other_black;
        }

    }

    /**
     * 缩略图背景颜色
     * @param themeType
     * @param ext
     * @return
     */
    public static int getFileIconBg(int themeType, String ext){
        // An unknown extension such as "zip" gets grey "#999999". Color.parseColor turns "#RRGGBB"
        // into an opaque ARGB int, so "#ffffff" becomes 0xFFFFFFFF.
        String s = fileExtToBg.get(ext.toLowerCase());
        if(s == null || s.equals("")){
            s = "#999999";
        }
        return Integer.valueOf(Color.parseColor(s));
    }
    public static int getFileIconBig(int themeType, String ext){
        // The result depends only on ext; an unlisted extension such as "zip" gets type_none.
        Integer i = fileExtToWhiteIconsBig.get(ext.toLowerCase());
        return i != null ? i.intValue() : R.drawable.type_none;
    }

    /**
     * Keeps the context for loading drawables and registers this helper as the loader's finish
     * listener.
     */
    public FileIconHelper(Context context) {
        super();
        this.context = context;
        mIconLoader = new FileIconLoader(context, this);
    }

    /**
     * 设置文件缩略图
     * @param fileInfo  FileInfo
     * @param flagViewType  文件夹图标背景颜色ViewflagTye
     * @param thumbnail  缩略图
     */
    public void setIcon(EbtFile fileInfo, int flagViewType, TextView textView, ImageView tBig, ImageView thumbnail) {
        String filePath = fileInfo.path;
        long fileId = fileInfo.dbId;

        // The extension is computed once and reused for the icon, the background colour and, for
        // folders as well, the suffix lookups below.
        String extFromFilename = Util.getExtFromFilename(filePath);
        Drawable drawable  = null;
        int fileBigidResId;

        // Folders skip the extension tables; the small drawable uses the same rule as getFileIcon,
        // with 11 for white and anything else for black.
        if (fileInfo.isFolder) { //普通文件夹
            fileBigidResId = R.drawable.folder_close;
            tBig.setImageResource(fileBigidResId);
            if(flagViewType == 11){
                drawable = context.getResources().getDrawable(R.drawable.widget_file_folder_white);
            }else{
                drawable = context.getResources().getDrawable(R.drawable.widget_file_folder_black);
            }
        }else if (fileInfo.type == FileTypeHelper.FileTypeAll.FILE_TYPE_SHORTCUT) {
            byte[] shortcutIcon = fileInfo.shortcutIcon;//快捷方式图标
            // When the shortcut has no icon bytes, tBig keeps whatever image it already had, and
            // drawable stays null.
            if (null != shortcutIcon && shortcutIcon.length > 0) {
                Bitmap bm = BitmapFactory.decodeByteArray(shortcutIcon, 0, shortcutIcon.length);
                tBig.setImageDrawable(new BitmapDrawable(bm));
            }
        }else {//其他文件
            // Ordinary files take both the large and the small icon from the extension tables.
            int fileIdResBigId = FileIconHelper.getFileIconBig(flagViewType, extFromFilename);
            tBig.setImageResource(fileIdResBigId);
            int fileIdResId = FileIconHelper.getFileIcon(flagViewType, extFromFilename);
            drawable = context.getResources().getDrawable(fileIdResId);
        }
        // textView is optional; for a shortcut, drawable is null, which clears the TextView's left
        // drawable.
        if(textView != null){
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        //设置文件缩略图背景色
        thumbnail.setBackgroundColor(FileIconHelper.getFileIconBg(flagViewType, extFromFilename));
        // Asks the loader to drop its request for this thumbnail before any new load is started in
        // the switch below.
        mIconLoader.cancelRequest(thumbnail);
        // Reset on every call because the image and video branches hide tBig.
        tBig.setVisibility(View.VISIBLE);
        //设置图片
        FileTypeHelper.FileTypeAll fc = fileInfo.type == FileTypeHelper.FileTypeAll.FILE_TYPE_SHORTCUT
                ? fileInfo.type : FileIconHelper.getFileTypeBySuffix(filePath);
        // Only shortcuts keep fileInfo.type; every other entry, folders included, is classified
        // again from its path suffix.
        switch (fc){
            case FILE_TYPE_IMAGE:
                // The real image replaces the large icon, so tBig is hidden and ImageMgr draws the
                // file into thumbnail.
                tBig.setVisibility(View.GONE);
                ImageMgr.getInstance().displayImage(thumbnail, filePath, ImageDownloader.Scheme.FILE, "defalut");

                break;
            case FILE_TYPE_APK:
                // An APK's icon is loaded into tBig, which stays visible, whereas a video's frame
                // is loaded into thumbnail with tBig hidden.
                mIconLoader.loadIcon(tBig, filePath, fileId, fc);
                break;
            case FILE_TYPE_VIDEO:
                tBig.setVisibility(View.GONE);
                mIconLoader.loadIcon(thumbnail, filePath, fileId, fc);
                break;
            case FILE_TYPE_SHORTCUT:
                // Overrides the background colour set above with a fixed light colour for
                // shortcuts.
                thumbnail.setBackgroundColor(Color.parseColor("#f2f1f9"));
                break;
            // Other types keep only the static icons already set.
            default:
                break;
        }
    }


    /**
     * Loader results need no further handling here; the loaded image is left as the loader set it.
     */
    @Override
    public void onIconLoadFinished(ImageView view) {

    }
}
