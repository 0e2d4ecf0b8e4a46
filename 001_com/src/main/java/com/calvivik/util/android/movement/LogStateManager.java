/*
 * Keeps one process-wide wrapper around the private SharedPreferences file "logsInfo", which holds
 * log-related settings under the key constants declared here. The file is opened on the first
 * getInstance call using that call's context; later contexts are ignored and mLogs stays static.
 * Each getter falls back to null, false or 0 unless a default is passed, and each setter commits
 * at once.
 */
package com.calvivik.util.android.movement;

import android.content.Context;
import android.content.SharedPreferences;

public class LogStateManager {
    private static LogStateManager _instance;
    private static SharedPreferences mLogs;

    private LogStateManager() {
    }

    public static LogStateManager getInstance(Context context) {
        if(_instance == null) {
            _instance = new LogStateManager();
            mLogs = context.getSharedPreferences(SHAREDPREFERENCES_LOGSINFO, Context.MODE_PRIVATE);
        }
        return _instance;
    }

    /**
     * Preference keys shared with callers; what each stores and in which format is decided by the
     * callers.
     */
    public static final String LOG_USER_ID = "log_user_id";
    public static final String LOG_NOW_LOGIN_TIME = "log_now_login_time";
    public static final String LOG_LAST_LOGIN_TIME = "log_last_login_time";
    public static final String LOG_LAST_SRTART_UPLOAD_LOG_TIME = "log_last_start_upload_logs_time";
    public static final String LOG_LAST_SYNC_TIME = "log_sync_last_time";
    public static final String LOG_LAST_DELETE_LOG_TIME = "log_delete_logs_time";
    public static final String LOG_LICENSE_END_TIME = "log_license_end_time";

    private static final String SHAREDPREFERENCES_LOGSINFO = "logsInfo";

    public String getString(String key) {
        return mLogs.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return mLogs.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // commit() writes synchronously, so the value is on disk before the setter returns; its
        // boolean result is ignored.
        mLogs.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return mLogs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mLogs.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        mLogs.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key) {
        return mLogs.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return mLogs.getInt(key, defaultValue);
    }

    public void setInt(String key, int iValue) {
        mLogs.edit().putInt(key, iValue).commit();
    }
}
