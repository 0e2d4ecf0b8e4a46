package com.calvivik.app.mrepository.provider;

import android.content.Context;

import com.calvivik.app.common.bean.EbtFile;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * File name helpers of the repository, and the file entry of a path on the device.
 */
public class Util {

    /** The MIME types that count as documents when the media store is searched. */
    public static HashSet<String> sDocMimeTypesSet = new HashSet<String>(Arrays.asList(
            "text/plain", "text/html", "application/pdf", "application/msword",
            "application/vnd.ms-excel", "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"));

    /** The extension after the last dot, without the dot; "" when the name has none. */
    public static String getExtFromFilename(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot + 1);
    }

    /** The name before the last dot; the whole name when it has no dot. */
    public static String getNameFromFilename(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? filename : filename.substring(0, dot);
    }

    /** The entry of a file or folder on the device, typed by its extension; null when it doesn't exist. */
    public static EbtFile getFileInfo(String filePath, Context context) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        EbtFile info = new EbtFile();
        info.path = filePath;
        info.name = file.getName();
        info.isFolder = file.isDirectory();
        info.isHidden = file.isHidden();
        info.canRead = file.canRead();
        info.canWrite = file.canWrite();
        info.lastModify = file.lastModified();
        info.size = info.isFolder ? 0 : file.length();
        info.type = info.isFolder ? FileTypeHelper.FileTypeAll.FILE_TYPE_FOLDER
                : FileIconHelper.getFileTypeBySuffix(filePath);
        return info;
    }
}
