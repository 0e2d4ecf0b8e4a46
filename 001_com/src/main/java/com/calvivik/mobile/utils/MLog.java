/*
 * Singleton ILog implementation. Each level method checks the inherited isDebug flag and logLevel
 * threshold, then writes to logcat and appends one line to a daily text file. The file is under
 * DAO_LOG_PATH and named "yyyy-MM-dd_log.txt", so a new file starts each day. Each line holds a
 * timestamp, the level in brackets, the tag in brackets and the text, separated by four spaces.
 */
package com.calvivik.mobile.utils;

import android.util.Log;

import com.calvivik.ida.utils.ILog;
import com.calvivik.mobile.ConfigDataPath;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志处理服务
 */

public class MLog extends ILog {

    /**
     * SimpleDateFormat is not thread-safe; both formatters are used only inside the synchronized
     * block in writeLogtoFile.
     */
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");
    private static MLog instance;

    /**
     * Creates the instance on first call and returns that same instance afterwards; the
     * constructor is private so this is the only way to obtain one.
     */
    public static MLog createInstance() {
        if (instance == null) {
            instance = new MLog();
        }
        return instance;
    }

    private MLog() {
    }

    /***
     * 信息日志输出
     */
    @Override
    protected void info(String TAG, String info) {
        // The level passes when logLevel is at or below it: with logLevel Log.DEBUG (3), info (4)
        // is written, while with Log.WARN (5) it is skipped.
        if (isDebug && logLevel <= Log.INFO) {
            Log.i(TAG, info);
            writeLogtoFile("info", TAG, info);
        }
    }

    /***
     * 调试信息日志输出
     */
    @Override
    protected void debug(String TAG, String info) {
        if (isDebug && logLevel <= Log.DEBUG) {
            Log.d(TAG, info);
            writeLogtoFile("debug", TAG, info);
        }
    }

    /**
     * 异常信息日志输出
     */
    @Override
    protected void error(String TAG, Exception exception) {
        // A null exception is ignored; otherwise only the top stack frame's class, line and method
        // plus exception.toString() are logged, separated by full-width semicolons.
        if (exception == null)
            return;
        StringBuilder sb = new StringBuilder();
        if (isDebug && logLevel <= Log.ERROR) {
            if (exception != null) {
                StackTraceElement element = exception.getStackTrace()[0];
                sb.append("className=").append(element.getClassName()).append("；");
                sb.append("Line=").append(element.getLineNumber()).append("；");
                sb.append("Method=").append(element.getMethodName()).append("；");
                sb.append("Excetion=").append(exception.toString()).append("。");
            }
            Log.e(TAG, sb.toString());
            writeLogtoFile("error", TAG, sb.toString());
        }
    }

    /***
     * 系统错误信息日志输出
     */
    @Override
    protected void error(String TAG, String info) {
        if (isDebug && logLevel <= Log.ERROR) {
            Log.e(TAG, info);
            writeLogtoFile("error", TAG, info);
        }
    }

    /***
     * 警告信息日志输出
     */
    @Override
    protected void warn(String TAG, String info) {
        if (isDebug && logLevel <= Log.WARN) {
            Log.w(TAG, info);
            writeLogtoFile("warn", TAG, info);
        }
    }

    /**
     * 打印日志到文件
     *
     * @param mylogtype
     * @param tag
     * @param text
     */
    private void writeLogtoFile(String mylogtype, String tag, String text) {

        // Locks on the singleton so concurrent calls neither interleave lines in the same file nor
        // share the formatters at once.
        synchronized (this) {// 同步写入同一个日志文件

            Date nowtime = new Date();
            String fileDate = logfile.format(nowtime);
            String needWriteMessage = myLogSdf.format(nowtime) + "    [" + mylogtype + "]" + "    [" + tag + "]"
                    + "    " + text;
            File filePath = new File(ConfigDataPath.DAO_LOG_PATH);
            if (!filePath.exists()) {
                filePath.mkdirs();// 如果文件夹不存在，则新建一个
            }
            File file = new File(ConfigDataPath.DAO_LOG_PATH, fileDate + "_" + "log.txt");
            FileWriter filerWriter = null;
            BufferedWriter bufWriter = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // The true flag opens the file in append mode, so earlier lines of the same day
                // are kept.
                filerWriter = new FileWriter(file, true);
                bufWriter = new BufferedWriter(filerWriter);
                bufWriter.write(needWriteMessage);
                bufWriter.newLine();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                try {
                    if (bufWriter != null) {
                        // Closing the BufferedWriter flushes the line to the file; without it the
                        // buffered text could be lost.
                        bufWriter.close();
                    }
                    if (filerWriter != null) {
                        filerWriter.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
