package com.calvivik.data;

import android.content.Context;
import android.database.Cursor;

import com.calvivik.ConfigData;
import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.mobile.ConfigDataPath;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.EBTInit;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Puts a test where the app is on its first run: the shipped ebt.db on disk, no database opened, no dictionary and no
 * signed-in user cached yet (Robolectric keeps static state between tests, and an earlier test may have left them behind),
 * then runs the app's EBTInit. The shipped file replaces the old one in one move, so that a thread an earlier test left
 * running never finds the file missing (opening it then would leave an empty database for EBTInit to keep).
 */
public class FirstRun {
    public static void of(Context context) throws Exception {
        File db = new File(ConfigData.DATABASE);
        File fresh = new File(db.getPath() + ".fresh");
        db.getParentFile().mkdirs();
        InputStream in = context.getResources().openRawResource(R.raw.ebt);
        Files.copy(in, fresh.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        Files.move(fresh.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        ReflectionHelpers.setStaticField(AppContext.class, "daoMaster", null);
        ReflectionHelpers.setStaticField(AppContext.class, "daoSession", null);
        ReflectionHelpers.setStaticField(AppContext.class, "sysDicList", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "dbManager", null);
        ReflectionHelpers.setStaticField(EBTUserInfoHelper.class, "userInfo", null);
        EBTInit.init(context);
        new File(ConfigDataPath.EBT_ROOT_PATH).mkdirs();
    }

    /** The first column of the query's first row in ebt.db, read through the app's DatabaseManager; null when no row. */
    public static String value(Context context, String sql, String... args) {
        DatabaseManager dm = DatabaseManager.getInstance(context);
        dm.open();
        Cursor c = dm.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
            dm.close();
        }
    }
}
