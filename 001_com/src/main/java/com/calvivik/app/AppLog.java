/*
 * Static logging helpers. Short messages go to the Android log under fixed tags, and text can be
 * saved as UTF-8 files under ConfigData paths, either by name in an appLog folder or under a
 * generated crash file name.
 */
package com.calvivik.app;

import android.util.Log;

import com.calvivik.util.android.EBTFileWriter;
import com.calvivik.ConfigData;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppLog {

    /** 是否在控制台显示activity生命周期的 */
    private static final boolean SHOW_ACTIVITY_STATE = true;

    public static final void debug(final String msg) {
        Log.i("----debug----", msg);
    }

    public static final void debug(final String msg, Throwable tr) {
        Log.i("debug", msg, tr);
    }

    /**
     * The tag is "state"; the message is the class's toString followed directly by state with no
     * separator, e.g. "class com.calvivik.app.X" plus "onResume".
     */
    public static final void state(final Class cls, final String state) {
        Log.d("state", cls + state);
    }

    /**
     * 将字符串写入到Sdcard文件中
     * @param fileName
     * @param content
     */
    public static final void writeContentToSdcardFile(final String fileName, final String content) {
        // The appLog folder is created on first use; the result of mkdirs is not checked.
        String path = ConfigData.DATA_PATH + File.separator + "appLog";
        File ff = new File(path);
        if (!ff.exists()) ff.mkdirs();

        EBTFileWriter.writeFileUTF8(path + File.separator + fileName, content);
    }

    public static final void saveExceptionInfoToFile(String errorInfo) {
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
            long timestamp = System.currentTimeMillis();
            String time = formatter.format(new Date());

            // The name follows the pattern crash-yyyy-MM-dd-HH-mm-ss-<millis>.log, and the
            // millisecond value keeps two crashes within the same second apart.
            String fileName = "crash-" + time + "-" + timestamp + ".log";

            String path = ConfigData.DATA_PATH_CRASH;

            // No separator is inserted after DATA_PATH_CRASH and the folder is not created here;
            // any failure is only printed.
            EBTFileWriter.writeFileUTF8(path + fileName, errorInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
