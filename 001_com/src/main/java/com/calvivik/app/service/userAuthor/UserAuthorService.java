/*
 * Tracks a per-APK-version download allowance in the local greenDAO database and uses it to gate
 * downloads. Rows are keyed by the app's version code, stored AES-encrypted, and the remaining
 * count is encrypted too. checkAllowDownload reads and decrypts the count and shows an alert when
 * it is used up. reduceDownloadCount decrements the count and re-encrypts it. Both methods act
 * only when the current user's licence version ID is "2"; every other user is always allowed.
 */
package com.calvivik.app.service.userAuthor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvivik.ConfigData;
import com.calvivik.app.AppContext;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.data.bean.UserAuthor;
import com.calvivik.data.dao.UserAuthorDao;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.Security;
import com.calvivik.utils.os.PackageUtil;

import de.greenrobot.dao.query.QueryBuilder;

public class UserAuthorService {
    private Context mContext;

    public UserAuthorService(Context context) {
        mContext = context;
    }

    /**
     * Uses unique(), so it returns null when no row has this version and throws if several do.
     * Callers must pass the version in its stored, encrypted form.
     */
    public UserAuthor selectApkStartTime(String apkVersion) {
        UserAuthorDao userAuthorDao = AppContext.getDaoSession(mContext).getUserAuthorDao();
        QueryBuilder<UserAuthor> qbView = userAuthorDao.queryBuilder();
        qbView.where(UserAuthorDao.Properties.ApkVersion.eq(apkVersion));
        return qbView.unique();
    }

    /**
     * Stores the values exactly as given, so they must already be encrypted with the same key for
     * checkAllowDownload and reduceDownloadCount to find the row and decrypt its count.
     */
    public void addApkStartTime(String apkVersion, String ApkStartTime, String downloadCount) {
        UserAuthorDao userAuthorDao = AppContext.getDaoSession(mContext).getUserAuthorDao();
        UserAuthor userAuthor = new UserAuthor();
        userAuthor.setApkStartTime(ApkStartTime);
        userAuthor.setApkVersion(apkVersion);
        userAuthor.setDownloadCount(downloadCount);
        userAuthorDao.insert(userAuthor);
    }

    public void updateUserAuthor(UserAuthor userAuthor) {
        UserAuthorDao userAuthorDao = AppContext.getDaoSession(mContext).getUserAuthorDao();
        userAuthorDao.update(userAuthor);
    }

    public boolean checkAllowDownload() {
        boolean isAllowDown = true;
        UserLicenceInfo licenceInfo = AppContext.getCurrentUser();
        String licVersionID = licenceInfo.getLiceVersionID();
        // Needs a current user. Past this check, a row for the running version must exist and its
        // count must decrypt to an integer.
        if (licVersionID.equals("2")) {
            String apkVersion = PackageUtil.getApkVersionCode(mContext);
            String versionCode = Security.AESEncrypt(apkVersion, ConfigData.DB_COLUMN_ENCRYPT_KEY);
            UserAuthor userAuthor = selectApkStartTime(versionCode);
            String dCount = Security.AESDecrypt(userAuthor.getDownloadCount(), ConfigData.DB_COLUMN_ENCRYPT_KEY);
            int downloadCount = Integer.parseInt(dCount);
            // Zero or less counts as used up. For example, a stored "0" opens ActAuthorAlert with
            // the title and message in its extras, and the method returns false.
            if (downloadCount <= 0) {
                Intent alertIntent = new Intent(mContext, ActAuthorAlert.class);
                Bundle bd = new Bundle();
                bd.putString("FLAG_TITLE", "下载次数限制");
                bd.putString("ALERT_MSG", "试用版下载次数已经用完，请升级到专家版");
                alertIntent.putExtras(bd);
                mContext.startActivity(alertIntent);
                isAllowDown = false;
            }
        }
        return isAllowDown;
    }

    public void reduceDownloadCount(){
        UserLicenceInfo licenceInfo = AppContext.getCurrentUser();
        String licVersionID = licenceInfo.getLiceVersionID();
        if(licVersionID.equals("2")) {
            String apkVersion = PackageUtil.getApkVersionCode(mContext);
            String versionCode = Security.AESEncrypt(apkVersion, ConfigData.DB_COLUMN_ENCRYPT_KEY);
            UserAuthor userAuthor = selectApkStartTime(versionCode);
            String dCount = Security.AESDecrypt(userAuthor.getDownloadCount(), ConfigData.DB_COLUMN_ENCRYPT_KEY);
            int downloadCount = Integer.parseInt(dCount);
            // No lower limit is applied: a count of 0 becomes -1, which checkAllowDownload still
            // treats as used up.
            userAuthor.setDownloadCount(Security.AESEncrypt(String.valueOf(downloadCount - 1), ConfigData.DB_COLUMN_ENCRYPT_KEY));
            updateUserAuthor(userAuthor);
        }
    }
}
