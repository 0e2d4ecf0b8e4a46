/*
 * Static file helpers: two extension-mapping tables filled at class load, free-space queries, path
 * string splitting, recursive delete, rename with overwrite, URL suffix extraction and
 * stream-to-file copy. The two tables are mirror images. getMapingFileType converts a real
 * extension to its stored form, and getFileType converts it back. Every other method works on its
 * own arguments and shares no state.
 */
package com.calvivik.mobile.utils;

import android.os.StatFs;

import com.calvivik.ida.utils.ILog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * FILE_TYPE_MAP_NEW maps a real extension to its stored form and FILE_TYPE_MAP_RES is its
     * exact inverse; both are keyed in lowercase, and any new pair must go into both or round
     * trips break.
     */
    public static final Map<String, String> FILE_TYPE_MAP_RES = new HashMap<String, String>();
    public static final Map<String, String> FILE_TYPE_MAP_NEW = new HashMap<String, String>();

    static {
        // The static block fills both maps at class load, before any lookup method can run.
        getAllFileType();
        getAllFileMapingType();
    }

    private static void getAllFileType() {
        FILE_TYPE_MAP_NEW.put("jpg", "gpc");
        FILE_TYPE_MAP_NEW.put("png", "gnc");
        FILE_TYPE_MAP_NEW.put("html", "hte");
        FILE_TYPE_MAP_NEW.put("xml", "xml");
        FILE_TYPE_MAP_NEW.put("rmvb", "romv");
        FILE_TYPE_MAP_NEW.put("mp3", "mp3");
        FILE_TYPE_MAP_NEW.put("mp4", "mp4");
    }

    private static void getAllFileMapingType() {
        FILE_TYPE_MAP_RES.put("gpc", "jpg");
        FILE_TYPE_MAP_RES.put("gnc", "png");
        FILE_TYPE_MAP_RES.put("hte", "html");
        FILE_TYPE_MAP_RES.put("xml", "xml");
        FILE_TYPE_MAP_RES.put("romv", "rmvb");
        FILE_TYPE_MAP_RES.put("mp3", "mp3");
        FILE_TYPE_MAP_RES.put("mp4", "mp4");
    }

    /**
     * 获取指定文件目录的剩余空间大小
     *
     * @param path
     * @return
     */
    public static long getFreeSpaceAtDirectory(String path) {
        // Returns -1 when the path does not exist; otherwise available blocks times block size in
        // long arithmetic, e.g. 1000 blocks of 4096 bytes give 4096000.
        long Free = 0;
        File file = new File(path);
        if (!file.exists()) {//如果文件目录不存在，则直接返回-1
            return -1;
        } else {
            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            Free = availableBlocks * blockSize;
        }
        return Free;
    }

    /**
     * 返回映射后的文件类型
     *
     * @param fileType
     * @return
     */
    public static String getMapingFileType(String fileType) {
        // Only the lookup key is lowercased: "JPG" gives "gpc", while an unmapped "PDF" comes back
        // unchanged as "PDF".
        String mapingFileType = FILE_TYPE_MAP_NEW.get(fileType.toLowerCase());
        return mapingFileType != null ? mapingFileType : fileType;
    }

    public static String getFileType(String maping) {
        String mapingFileType = FILE_TYPE_MAP_RES.get(maping.toLowerCase());
        return mapingFileType != null ? mapingFileType : maping;
    }

    /**
     * 创建文件夹
     *
     * @param filePath
     */
    public static void creatFile(String filePath) {
        // Creates the whole directory chain, not a file; the mkdirs result is not checked.
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    /**
     * Takes the text between the last "/" and the last "." after it: "/a/b/c.txt" gives "c", and
     * "name.tar.gz" gives "name.tar". In "/a.b/c" the dot comes before the slash, so end becomes
     * the length and the result is "c"; with no slash, lastIndexOf gives -1, so the start is 0.
     */
    public static String getFileName(String path) {
        String filename = "";
        int end = path.lastIndexOf(".");
        if (end <= path.lastIndexOf("/")) end = path.length();
        filename = path.substring(path.lastIndexOf("/") + 1, end);
        return filename;
    }

    /**
     * 返回父文件夹路径
     * 通过文件路径地址，返回文件的父目录路径地址
     *
     * @param path
     * @return
     */
    public static String getFilePath(String path) {
        String filePath = "";
        // "/a/b/c.txt" gives "/a/b" and "/c" gives ""; a path with no "/" makes substring(0, -1)
        // throw StringIndexOutOfBoundsException.
        filePath = path.substring(0, path.lastIndexOf("/"));
        return filePath;
    }

    /**
     * 判断文件是否存在
     *
     * @param f
     * @return
     */

    public static boolean isFileExists(File f) {
        return f.exists();
    }

    /**
     * 重命名文件
     *
     * @param oldfile
     * @param newFileStr
     */

    public static void changeFileName(String oldfile, String newFileStr) {
        File file = new File(oldfile);
        File newfile = new File(newFileStr);
        // An existing target is deleted first so renameTo can take its name; neither the delete
        // nor the rename result is checked.
        if (newfile.exists()) {// 若已存在与新文件名相同的文件，则先删除
            newfile.delete();
        }
        file.renameTo(new File(newFileStr));
    }

    /**
     * 递归删除文件
     *
     * @param root
     */
    public static void deleteFile(File root) {
        // Depth-first: children are removed before their directory, because File.delete only
        // removes empty directories; a path that does not exist is ignored.
        if (root.exists()) {
            if (root.isFile()) {
                root.delete();
            } else if (root.isDirectory()) {
                File[] files = root.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // Also runs for plain files already deleted above; the second delete simply fails with
            // no effect.
            root.delete();
        }
    }

    /**
     * 递归删除文件
     *
     * @param path
     */

    public static void deleteFile(String path) {
        File roott = new File(path);
        deleteFile(roott);
    }

    /**
     * 获取后缀名
     *
     * @param str
     * @return
     */
    public static String getSuffixFromNetUrl(String str) {
        if (str == null || str.trim().length() == 0)
            return null;

        String temp = ".tmp";
        try {
            if (str.lastIndexOf(".") != -1) {
                temp = str.substring(str.lastIndexOf("."));
                if (temp.indexOf("/") != -1 || temp.indexOf("?") != -1 || temp.indexOf("&") != -1) {
                    temp = null;
                }
            }
            if (temp == null && str != null && str.lastIndexOf(".") != -1) {
                temp = ".tmp";
            }
        } catch (Exception e) {
            ILog.e(TAG, e);
        }

        return temp;
    }

    /**
     * 拷贝文件
     *
     * @param isSrc
     * @param newFilePath
     */

    public static void copyFile(InputStream isSrc, String newFilePath) {
        BufferedOutputStream bos = null;
        try {
            // A return inside try still runs finally, so a non-null isSrc is closed even when the
            // target path is null or empty.
            if (isSrc == null || newFilePath == null) return;
            if (newFilePath.equals("")) return;
            bos = new BufferedOutputStream(new FileOutputStream(newFilePath));
            byte[] b = new byte[1024 * 5];
            int len;
            while ((len = isSrc.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            bos.flush();
        } catch (Exception e) {
            ILog.e(TAG, e);
            // The partial target is deleted only if its output stream was opened, since otherwise
            // no file was created.
            if (bos != null) new File(newFilePath).delete();
        } finally {
            if (isSrc != null)
                try {
                    isSrc.close();
                } catch (IOException e) {
                    ILog.e(TAG, e);
                }
            if (bos != null)
                try {
                    bos.close();
                } catch (IOException e) {
                    ILog.e(TAG, e);
                }
        }
    }

}
