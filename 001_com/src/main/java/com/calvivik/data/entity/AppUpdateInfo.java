/*
 * Turns a JSON update descriptor into a version record: parse reads the object stored under the
 * "android" key and copies its versionCode, versionName, downloadUrl and updateLog into the public
 * fields.
 */
package com.calvivik.data.entity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppUpdateInfo {
    public static final String NODE_ROOT = "android";

    public int VersionCode;
    public String VersionName;
    public String DownloadUrl;
    public String UpdateLog;

    /**
     * Private, so instances come only from parse.
     */
    private AppUpdateInfo() {
    }

    public static AppUpdateInfo parse(String json) {
        AppUpdateInfo insurProdDateInfo = new AppUpdateInfo();

        JSONTokener jsonParser = new JSONTokener(json);
        try {
            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
            JSONObject update = jsonObj.getJSONObject(NODE_ROOT);

            insurProdDateInfo.VersionCode = update.getInt("versionCode");
            insurProdDateInfo.VersionName = update.getString("versionName");
            insurProdDateInfo.DownloadUrl = update.getString("downloadUrl");
            insurProdDateInfo.UpdateLog = update.getString("updateLog");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return insurProdDateInfo;
    }

}
