/*
 * Package helpers built on PackageManager and ActivityManager: checking whether a package is
 * installed or running, reading version codes, and building intents that install an APK or launch
 * an app. intsallOrOpenApkIntent ties them together: it reads the package name and version code
 * from an APK file, asks getAPKState how that compares with what is installed, and returns either
 * the installed app's launch intent or an install intent from IntentUtils. The state codes below
 * are the values getAPKState returns.
 */
package com.calvivik.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.List;

public class AppUtil {

    /**
     * intsallOrOpenApkIntent tests against the literal 0, which matches INSTALLED.
     */
    private static int INSTALLED = 0;

    private static int UNINSTALLED = 1;

    private static int INSTALLED_UPDATE = 2;

    /**
     * 根据包名判断该apk是否已安装
     *
     * @param c    上下文
     * @param pack 包名
     * @return true 已安装 false未安装
     */
    public static boolean isInstalled(Context c, String pack) {
        // Scans the whole installed list; a null pack never matches, so the result is false.
        boolean hasInstalled = false;
        PackageManager pm = c.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        for (PackageInfo p : list) {
            if (null != pack && pack.equals(p.packageName)) {
                hasInstalled = true;
                break;
            }
        }
        return hasInstalled;
    }

    public static Intent getFileIntent(File file) {
        Uri uri = Uri.fromFile(file);
        String type = "application/vnd.android.package-archive";
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context such as a
        // service; the URI has the file scheme from Uri.fromFile.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;
    }

    public static Intent intsallOrOpenApkIntent(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        // info is null when the file cannot be parsed as an APK, and then no intent is returned.
        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return null;
        }
        String apkPkgName = info.packageName;
        int apkVersionCode = info.versionCode;

        // Example: APK versionCode 5 against installed 3 gives 2 and the install intent; installed
        // 5 or 6 gives 0 and the launch intent.
        int state = getAPKState(pm, apkPkgName, apkVersionCode);

        Intent intent = null;
        if (state == 0) { // 已安装。
            // getLaunchIntentForPackage returns null for a package with no launcher activity, so
            // null can still come back on this branch.
            intent = pm.getLaunchIntentForPackage(apkPkgName);
        } else { // 没有安装，或者可以升级。
            intent = IntentUtils.getApkFileIntent(file);
        }

        return intent;
    }

    /**
     * 获取App的安装状态
     *
     * @return 0 应用安装完毕。1 未安装 。2当前安装的版本较低，可以安装新版本。
     */
    public static int getAPKState(PackageManager pm, String apkPkgName, int apkVersionCode) {
        // GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, and those are
        // matched like installed ones.
        List<PackageInfo> packList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo info : packList) {
            String pkgName = info.packageName;
            int versionCode = info.versionCode;
            // Only an exact package name match counts. An installed version at least as new as
            // the APK counts as INSTALLED.
            if (apkPkgName.equals(pkgName)) {
                if (apkVersionCode > versionCode) {
                    return INSTALLED_UPDATE;
                }
                return INSTALLED;
            }
        }
        Log.i("test", "未安装该应用，可以安装");
        return UNINSTALLED;
    }

    /**
     * 判断该apk是否正在运行
     *
     * @param context     上下文
     * @param packageName apk包名
     * @return 该app当前是否正在运行
     */
    public static boolean isRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            // Process names must equal the package name exactly, so a secondary process such as
            // "pkg:remote" alone does not count as running.
            if (info.processName != null && info.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void installLocalApk(Context context, Uri uri) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(it);
    }

    /**
     * 获取应用当前版本号
     */
    public static int getVersionCode(Context context, String packageName){
        // Stays 0 when the package is not found, so 0 stands for both absent and unknown.
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
