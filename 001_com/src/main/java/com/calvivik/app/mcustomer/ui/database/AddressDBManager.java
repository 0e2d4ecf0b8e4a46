/*
 * Keeps one shared manager for a bundled SQLite database. getInstance builds the singleton, and
 * openDatabase copies the raw resource to DB_PATH/DB_NAME when that file is missing, then opens
 * it. The handle is stored in mDatabase for getDatabase and closeDatabase, so getDatabase returns
 * null until openDatabase has run.
 */
package com.calvivik.app.mcustomer.ui.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.calvivik.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 描述信息：打开或创建行政区SQLite数据库
 */
public class AddressDBManager {
    /**
     * The path is "/data" plus the data directory plus the package. With a data directory of
     * "/data", this gives "/data/data/com.calvivik.app".
     */
    public final static String DB_PATH = "/data"
        + Environment.getDataDirectory().getAbsolutePath() + "/" + "com.calvivik.app";

    public final static String PACKAGE_NAME = "com.calvivik.app";

    public final static String DB_NAME = "china_province_city_zone.db";

    private SQLiteDatabase mDatabase;

    private Context mContext;

    private final int BUFFER_SIZE = 400000;

    private static volatile AddressDBManager instance = null;

    private AddressDBManager(Context context) {
        // The application context is kept so the singleton does not hold on to a passed-in
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's Context is used, and
     * later arguments are ignored.
     */
    public static AddressDBManager getInstance(Context context) {

        if (instance == null) {
            synchronized (AddressDBManager.class) {
                if (instance == null) {
                    instance = new AddressDBManager(context);
                }
            }
        }

        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    public SQLiteDatabase openDatabase() {
        // If the copy fails this is null, and mDatabase becomes null as well.
        mDatabase = this.openDatabase(DB_PATH + "/" + DB_NAME);
        return mDatabase;
    }

    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase database = null;

        try {
            File dbFile = new File(dbfile);
            // The copy runs only when the file is absent, so an existing file is opened as it is.
            if (!dbFile.exists()) {
                // 首次使用时从raw资源复制数据库文件
                InputStream is = mContext.getResources().openRawResource(R.raw.china_province_city_zone);
                dbFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];

                int count = 0;
                // Writes chunks of up to BUFFER_SIZE bytes until read returns -1 at the end of the
                // stream.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        } catch (FileNotFoundException e) {
            // Deleting the partly written file makes the next call copy again instead of opening a
            // truncated database.
            new File(dbfile).delete();
            e.printStackTrace();
        } catch (IOException e) {
            new File(dbfile).delete();
            e.printStackTrace();
        }

        return database;
    }

    public void closeDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }
}
