/*
 * Opens a partner app for an action type, or offers to download it when it is missing, and keeps
 * the agent code, password and agent JSON passed to that app in two SharedPreferences files.
 * cusApk is the entry point: getApkParams maps types 3, 4 and 5 to a download URL, a package and a
 * launch activity. If the package is installed, openCusApk launches it with extras built from the
 * stored agent JSON. Otherwise, when the network is usable, types 3 and 5 first fetch the download
 * URL by HTTPS POST on a worker thread whose result comes back through apkUrlHandler, while type 4
 * goes straight to showDownloadDialog. mContext and mApkParms are set by cusApk and read by the
 * handler, the dialog and openCusApk, so cusApk must run first on an instance.
 */
package com.calvivik.app.partner.nci.toPartner;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.msettings.view.SettingAboutView;
import com.calvivik.app.partner.nci.data.ApkParams;
import com.calvivik.app.partner.nci.entity.NciApkVersionResponseEntity;
import com.calvivik.app.partner.nci.entity.NciResponseEntity;
import com.calvivik.app.partner.nci.net.HttpsPost;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.ida.utils.StringUtils;
import com.calvivik.utils.AppUtil;
import com.google.gson.Gson;

public class NCIApkManager {

    public static final int MAX_OFFLINE_INTERVAL_TIME_DEFAULT = 72;

    public static final String FLAG_INPUT_RGESTER_COMPANY = "FLAG_INPUT_RGESTER_COMPANY";
    public static final int RGESTER_COMPANY = 0;
    public static final int UNRGESTER_COMPANY = 1;
    public static final int FAIED_RGESTER_COMPANY = -1;

    public static final int input_wiki = 101;
    public static final int input_product_propo = 103;
    public static final int input_setting = 104;
    public static final int input_card = 105;
    public static final int input_msg = 106;

    // 广西地区
    public static final String AREA_NCI_GuangXi = "8644";

    /** 最大离线时间 */
    public static final int MSG_MAX_OFFLINE_INTERVAL_F = 0;
    /**
     * These two codes are used as Message.what for createEBT2APKUrl results: 0 carries a toast
     * string and 1 carries the parsed version response.
     */
    public static final int MSG_MAX_OFFLINE_INTERVAL_S = 1;
    /**
     * Static, so one listener is shared by every instance; the setter is static while the getter
     * is an instance method.
     */
    public static OpenCusApkListener onOpenCusApkListener;
    public interface OpenCusApkListener{
        public void onOpenCusApk();
    }

    public OpenCusApkListener getOnOpenCusApkListener() {
        return onOpenCusApkListener;
    }

    public static void setOnOpenCusApkListener(OpenCusApkListener onOpenCusApkListener) {
        NCIApkManager.onOpenCusApkListener = onOpenCusApkListener;
    }

    private ApkParams mApkParms;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * manager; the worker thread's result is therefore handled there, where the toast and dialog
     * are shown.
     */
    private Handler apkUrlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MAX_OFFLINE_INTERVAL_F:
                    String m = msg.obj.toString();
                    Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_MAX_OFFLINE_INTERVAL_S:

                    NciApkVersionResponseEntity entity = (NciApkVersionResponseEntity) msg.obj;
                    // The download URL comes from the response's wwxzdz field and replaces the one
                    // getApkParams set, and the dialog then offers that URL.
                    String apkUrl = entity.data.getSoftVersionInfo.wwxzdz;
                    mApkParms.setDownloadURL(apkUrl);

                    showDownloadDialog();
                    break;
                default:
                    break;
            }
        }
    };
    private Context mContext;
    /**
     * Types 3 and 5 give the same package, activity and default URL, while 4 gives a different
     * app; any other type returns an ApkParams with none of the three values set.
     */
    public static ApkParams getApkParams(int actionType) {
        ApkParams apkParms = new ApkParams();
        switch (actionType) {
            case 3:
                apkParms.setDownloadURL("http://cdn.example/apk/policy.apk");
                apkParms.setIndexActivityName("com.safetone.nci.ebt.activity.InsuranceActivity");
                apkParms.setPackageName("com.safetone.nci.ebt");
                break;

            case 4:
                apkParms.setDownloadURL("http://files.example/apk/insprotection.apk");
                apkParms.setIndexActivityName("com.nci.insprotection.ui.InsMainActivity");
                apkParms.setPackageName("com.nci.insprotection");
                break;

            case 5:

                apkParms.setDownloadURL("http://cdn.example/apk/policy.apk");
                apkParms.setIndexActivityName("com.safetone.nci.ebt.activity.InsuranceActivity");
                apkParms.setPackageName("com.safetone.nci.ebt");
                break;
        }
        return apkParms;
    }

    /**
     * commit writes synchronously; its boolean result is ignored.
     */
    public static void saveEBT2AgentCodeAndPwd(Context context, String agentCode, String password) {
        SharedPreferences shareInfo = context.getSharedPreferences("AGENT_CODE_PWD",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shareInfo.edit();
        edit.putString("agentid", agentCode);
        edit.putString("password", password);
        edit.commit();
    }

    /**
     * Example: agent code "A1" and password "p" give "A1|p"; if either is empty or absent the
     * result is null.
     */
    public static String getEBT2AgentCodeAndPwd(Context context) {
        SharedPreferences shareInfo = context.getSharedPreferences("AGENT_CODE_PWD",
                Context.MODE_PRIVATE);
        String agentCode = shareInfo.getString("agentid", "");
        String pwd = shareInfo.getString("password", "");
        if(!TextUtils.isEmpty(agentCode) && !TextUtils.isEmpty(pwd))
            return agentCode+"|"+pwd;
        else
            return null;
    }

    public static void saveEBT2AgentJson(Context context, String jsonString) {
        SharedPreferences shareInfo = context.getSharedPreferences("AGENT_JSON",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shareInfo.edit();
        edit.putString("agentjson", jsonString);
        edit.commit();
    }

    /**
     * Returns "" when nothing has been saved.
     */
    public static String getEBT2AgentJson(Context context) {
        SharedPreferences shareInfo = context.getSharedPreferences("AGENT_JSON",
                Context.MODE_PRIVATE);
        String retJsonString = shareInfo.getString("agentjson", "");
        return retJsonString;
    }
    /**
     * 判断E保通2.0是否已经注册了
     *
     * @param context
     * @return true Has Logined; False Not Logined;
     */
    public static boolean isRegisterEBT2(Context context) {
        // Only the agent JSON decides this; the code/password pair is not consulted.
        String agentInfo = NCIApkManager.getEBT2AgentJson(context);
        return !StringUtils.isNullOrEmpty(agentInfo);
    }

    /**
     * 退出E保通2.0时，清除保存的代理人信息
     *
     * @param context
     */
    public static void logoutCorpComEBT2(Context context) {
        // Clears both preference files entirely, each with its own synchronous commit.
        SharedPreferences shareInfo1 = context.getSharedPreferences("AGENT_CODE_PWD",
                Context.MODE_PRIVATE);
        SharedPreferences shareInfo2 = context.getSharedPreferences("AGENT_JSON",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = shareInfo1.edit(), edit2 = shareInfo2.edit();
        edit1.clear().commit();
        edit2.clear().commit();
    }

    private static String VersionAddress;
    /**
     * Runs on a new thread because Android forbids network calls on the main thread; exactly one
     * message is sent back per run.
     */
    private void createEBT2APKUrl() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                try {
                    UserLicenceInfo currentUser = AppContext.getCurrentUser();

                    UserRegisterInfo registerInfo = UserRegisterInfo
                            .getInstance(currentUser.getIdentity());
                    int channel = registerInfo.getChannel();
                    // Example: unit ID "U1" and channel 2 give
                    // {"type":"10","orgId":"U1","channel":"2"}. The values are concatenated
                    // without escaping.
                    String body = "{\"type\":\"10\",\"orgId\":\"" + registerInfo.getUnitID()
                            + "\",\"channel\":\"" + channel
                            + "\"}";
                    String nciRetJson = HttpsPost
                            .doHttpsPost(
                                    "https://203.0.113.10/isb-upd-adapter-in/isb/isb-upd-adapter-in/getVersionIn",
                                    body);

                    if (nciRetJson == null) {
                        msg.what = MSG_MAX_OFFLINE_INTERVAL_F;
                        msg.obj = "获取E保通2.0下载连接失败，请稍后重试！";

                    } else {
                        Gson gson = new Gson();
                        NciApkVersionResponseEntity responseEntity = gson.fromJson(nciRetJson,
                                NciApkVersionResponseEntity.class);

                        // Only response_code "0" counts as success; any other code gives the
                        // channel-problem message.
                        if (responseEntity.header.response_code.equals("0")) {
                            msg.what = MSG_MAX_OFFLINE_INTERVAL_S;
                            msg.obj = responseEntity;
                        } else {
                            msg.what = MSG_MAX_OFFLINE_INTERVAL_F;
                            msg.obj = "渠道问题导致无法获取E保通2.0下载链接，请联系客服解决";
                        }
                    }

                } catch (Exception e) {
                    // Any exception, such as a missing current user, a parse error or absent
                    // fields, ends in the generic retry message.
                    msg.what = MSG_MAX_OFFLINE_INTERVAL_F;
                    msg.obj = "获取E保通2.0下载连接失败，请稍后重试！";
                }

                apkUrlHandler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * 判断是否已经安装了对应的apk应用
     * 首先登录，调用这里的方法，来把登录人信息传到定制apk
     *
     * @param
     * @param contextContext
     */
    public void cusApk(Context contextContext, int actionType) {
        try {
            // Kept for later use by the handler, the dialog and openCusApk.
            mContext = contextContext;

            mApkParms = getApkParams(actionType);
            boolean isInstalled = AppUtil.isInstalled(mContext,
                    mApkParms.getPackageName());
            if (!isInstalled) {
                // With no usable network it returns without any message to the user.
                if (!SettingService.isNetWorkSettingOk(mContext)) {
                    return;
                }
                // Types 3 and 5 fetch their URL remotely; type 4 keeps the fixed URL from
                // getApkParams.
                if (actionType == 3 || actionType == 5) {
                    createEBT2APKUrl();
                } else {
                    showDownloadDialog();
                }

            } else {
                openCusApk(actionType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mContext != null) {
                Toast.makeText(mContext, "打开定制apk失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Non-cancelable, so only the two buttons dismiss it. On "是" the URL is handed to
     * SettingAboutView.startDownloadCusApk.
     */
    private void showDownloadDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .create();

        alertDialog.setTitle(mContext.getResources().getString(R.string.title));
        alertDialog.setMessage("您尚未下载定制apk，是否现在去下载？");
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "是",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SettingAboutView sav = new SettingAboutView(mContext);
                        // mApkParms is read at click time, so a later cusApk on the same instance
                        // changes which URL is downloaded.
                        sav.startDownloadCusApk(mApkParms.getDownloadURL());
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * 调用实测apk
     *
     * @throws Exception
     */
    public void openCusApk(int actionType) throws Exception {
        try {
            ApkParams apkParms = getApkParams(actionType);

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(apkParms.getPackageName(),
                    apkParms.getIndexActivityName()));
            Bundle bundle = new Bundle();
            String jSon = "";

                // Yields "" when no agent JSON has been saved.
                jSon = NCIApkManager.getEBT2AgentJson(mContext);
            switch (actionType) {
                case 3:
                    // Types 3 and 5 send the same bundle apart from pageExtranceCode (1 versus 2),
                    // with type 0 and the raw JSON under "data".
                    bundle.putInt("pageExtranceCode", 1);
                    bundle.putInt("type", 0);
                    bundle.putString("data", jSon);
                    break;

                case 4:
                    Gson gson = new Gson();
                    // Gson returns null for an empty string, in which case the field reads below
                    // throw a NullPointerException; the local catch does not handle it, so it
                    // propagates to cusApk's catch.
                    NciResponseEntity.Data dataJson = gson.fromJson(jSon, NciResponseEntity.Data.class);

                    intent.putExtra("ageCode", dataJson.agentCode);
                    intent.putExtra("manageCode", dataJson.comcode);
                    break;

                case 5:
                    bundle.putInt("pageExtranceCode", 2);
                    bundle.putInt("type", 0);
                    bundle.putString("data", jSon);
                    break;
            }

            // For type 4 the bundle is still attached, but it is empty.
            intent.putExtras(bundle);

            mContext.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is swallowed here; other exceptions propagate to the
            // caller.
            e.printStackTrace();
        }
    }

}
