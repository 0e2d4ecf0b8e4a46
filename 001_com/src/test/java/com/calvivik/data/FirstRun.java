package com.calvivik.data;

import android.content.Context;

import com.calvivik.ConfigData;
import com.calvivik.app.AppContext;
import com.calvivik.mobile.ConfigDataPath;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.EBTInit;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Puts a test where the app is on its first run: no ebt.db on disk, no database opened, no dictionary and no signed-in user
 * cached yet (Robolectric keeps static state between tests, and an earlier test may have left them behind), then runs the
 * app's EBTInit.
 */
public class FirstRun {
    public static void of(Context context) throws Exception {
        new File(ConfigData.DATABASE).delete();
        ReflectionHelpers.setStaticField(AppContext.class, "daoMaster", null);
        ReflectionHelpers.setStaticField(AppContext.class, "daoSession", null);
        ReflectionHelpers.setStaticField(AppContext.class, "sysDicList", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "dbManager", null);
        ReflectionHelpers.setStaticField(EBTUserInfoHelper.class, "userInfo", null);
        EBTInit.init(context);
        new File(ConfigDataPath.EBT_ROOT_PATH).mkdirs();
    }
}
