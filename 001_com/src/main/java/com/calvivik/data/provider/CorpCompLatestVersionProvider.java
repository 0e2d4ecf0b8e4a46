/*
 * Checks on a background thread whether the server has a newer data version for the current
 * corporate company, and reports the outcome to a Handler as Messages. synchronousData starts the
 * thread: it posts a start state, checks that the server can be reached, sends a SOAP request with
 * the company id, and compares the returned CompanyVersion with the local version. It then posts
 * done, no-update-needed or failed. Every message except done carries "error" and "error_num" in
 * its Bundle. cancle clears the Handler so that later results are dropped, and interrupts the
 * thread.
 */
package com.calvivik.data.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvivik.data.entity.CorpCompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.util.android.CompanyDataInfo;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.Security;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CorpCompLatestVersionProvider extends BaseProvider {
    private final String TAG = "CorpCompanyBaseDataProvider";
    /**
     * Key of the JSON array that getCompanyInfoFromJSON scans for company entries.
     */
    private final String CORPCOMPANY_FLAG = "Table";
    /**
     * Parameter name under which the company id is sent in the SOAP request.
     */
    private final String CORPCOMPANY_CULUMN = "strCorpCompID";
    /**
     * Kept so cancle can interrupt the worker; each synchronousData call replaces it with a new
     * thread.
     */
    private Thread mThread;
    private Context mContext;
    private Handler mHandler;
    //当前定制机信息
    private CorpCompanyInfo2 companyInfo;
    /**
     * Stays 0 if the constructor could not read the id, and 0 is then what gets sent to the
     * server.
     */
    private int corpCompanyId;
    /**
     * Holds the last parsed response; it is written from the worker thread.
     */
    private JSONObject jsonObj;


    /**
     * Reads the company id up front so the worker thread needs only the int. If reading it throws
     * (for example, when companyInfo is null), a failed message is posted at once on the
     * constructing thread, but the object is still created.
     */
    public CorpCompLatestVersionProvider(Context context, CorpCompanyInfo2 companyInfo, Handler handler) {
        super(context);
        this.mContext = context;
        this.mHandler = handler;
        this.companyInfo = companyInfo;
        try {
            corpCompanyId = companyInfo.CorpCompanyID;
        } catch (Exception e) {
            if (mHandler != null) {

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("error", "检查更新失败");
                bundle.putInt("error_num", DownloaderConstants.INT_CHECK_UPDATE_DATA_FALSE);
                msg.setData(bundle);
                msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                mHandler.sendMessage(msg);
            }
        }
    }

    public void synchronousData() {
        mThread = new Thread() {
            public void run() {
                // Posts the start state with an empty error and code 0 before any network work.
                sendHandler("", 0, DownloaderConstants.DOWNLOAD_STATE_START);
                // Reachability check; if it fails, the worker posts a network-server failure and
                // stops without sending the request.
                boolean ret = ConnectionDetector.checkWikiResServer();
                if (!ret) {
                    Log.e(TAG, "连接服务器失败！");
                    sendHandler("无法请求服务，请检查网络后重试！", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER, DownloaderConstants.DOWNLOAD_STATE_FAILED);
                    return;
                }

                Map paramsMap = new HashMap();

                // The id is sent as its decimal string, for example 12 becomes "12".
                paramsMap.put(CORPCOMPANY_CULUMN, "" + corpCompanyId);
                String wsdl = "http://data.example:9089/GetVersionData.asmx?wsdl";
                String nameSpace = "http://res.example/";
                String soapAction = "http://res.example/CorpCompLatestVersionQuery";
                String methodName = "CorpCompLatestVersionQuery";
                try {
                    // A blocking call on this worker thread; its checked failures are sorted by
                    // the catch blocks below.
                    String json = WebServiceRequestHelper.sendRequest(paramsMap, wsdl, soapAction, methodName, nameSpace);
                    Log.d(TAG, "CorpCompLatestVersionProvider json :" + json);
                    // A null or empty response counts as "no update needed", not as a failure.
                    if (json != null && !json.isEmpty()) {
                        JSONTokener jsonParser = new JSONTokener(json);
                        // A response that is not a JSON object fails this cast and ends in the
                        // generic catch as a check-update failure.
                        jsonObj = (JSONObject) jsonParser.nextValue();
                        // A missing "CorpCompLatestVersion" key throws JSONException, which is
                        // reported the same way.
                        JSONArray versionJsonArray = jsonObj.getJSONArray("CorpCompLatestVersion");
                        // An empty version array means the server has nothing for this company, so
                        // no download is needed.
                        if (versionJsonArray.length() == 0) {
                            sendHandler("已经是最新的数据，不需要更新!", DownloaderConstants.INT_NOT_NEED_UPDATE_DATA, DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD);

                        } else {
                            // Only the first entry of the array is read.
                            JSONObject objVersion = versionJsonArray.getJSONObject(0);
                            int compVersion = objVersion.getInt("CompanyVersion");
                            // A missing local version is treated as 0 and written back into the
                            // caller's companyInfo object.
                            if (companyInfo.LocalCompanyVersion == null) {
                                companyInfo.LocalCompanyVersion = 0;
                            }
                            // Server 5 with local 5 gives no-need; server 6 with local 5 falls to
                            // the else branch and posts done with "6".
                            if (compVersion <= companyInfo.LocalCompanyVersion) {
                                sendHandler("已经是最新的数据，不需要更新!", DownloaderConstants.INT_NOT_NEED_UPDATE_DATA, DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD);
                            } else {
                                // The done message is built here rather than through sendHandler,
                                // so its Bundle holds only "CompanyVersion" as a string and no
                                // error keys.
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                msg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
                                bundle.putString("CompanyVersion", "" + compVersion);
                                msg.setData(bundle);
                                Log.d(TAG, "LocalCompanyVersion :" + companyInfo.LocalCompanyVersion);
                                Log.d(TAG, "CompanyVersion :" + compVersion);
                                if (mHandler != null) {
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    } else {
                        sendHandler("已经是最新的数据，不需要更新!", DownloaderConstants.INT_NOT_NEED_UPDATE_DATA, DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD);
                    }
                } catch (EBTSoapHeaderException e) {
                    e.printStackTrace();
                    Log.d(TAG, "EBTSoapHeaderException :" + e.toString());
                    sendHandler("无法请求服务，请检查网络后重试！", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER, DownloaderConstants.DOWNLOAD_STATE_FAILED);
                    ProductDownloader.updateKey();
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    Log.d(TAG, "downloadCompany Exception:" + e.toString());
                    sendHandler("网络连接超时，请重试！", DownloaderConstants.INT_CONNECT_TIMEOUT, DownloaderConstants.DOWNLOAD_STATE_FAILED);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendHandler("检查更新失败", DownloaderConstants.INT_CHECK_UPDATE_DATA_FALSE, DownloaderConstants.DOWNLOAD_STATE_FAILED);
                    Log.e(TAG, "Exception error");
                }
            }
        };
        mThread.start();
    }

    /**
     * Scans the "Table" array for entries whose CorpCompanyID matches, and builds the company info
     * from them. If several entries match, the last one wins, because each match builds a new
     * object. Text fields that are present, non-empty and not the literal "null" are
     * AES-decrypted; otherwise they become null. Version fields become ints, or 0 when absent.
     * Returns getInfo() of the match, or null if nothing matched. A missing key throws to the
     * caller.
     */
    private CompanyDataInfo getCompanyInfoFromJSON(JSONObject obj) throws Exception {
        CorpCompanyInfo downloadCompInfo = null;
        JSONArray jsonArray = obj.getJSONArray(CORPCOMPANY_FLAG);
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject objCompany = jsonArray.getJSONObject(i);
            int id = objCompany.getInt("CorpCompanyID");
            if (id == corpCompanyId) {
                downloadCompInfo = new CorpCompanyInfo();
                downloadCompInfo.Id = corpCompanyId;
                if (objCompany.getString("LogoRes") != null
                        && !objCompany.getString("LogoRes").isEmpty()
                        && !"null".equals(objCompany.getString("LogoRes"))) {
                    downloadCompInfo.Logo = Security.AESDecrypt(
                            objCompany.getString("LogoRes"), "AES_KEY_PLACEHOLDER");
                } else {
                    downloadCompInfo.Logo = null;
                }
                if (objCompany.getString("AutoExplanUrl") != null
                        && !objCompany.getString("AutoExplanUrl").isEmpty()
                        && !"null".equals(objCompany.getString("AutoExplanUrl"))) {
                    downloadCompInfo.AutoExplanUrl = Security.AESDecrypt(
                            objCompany.getString("AutoExplanUrl"), "AES_KEY_PLACEHOLDER");
                } else {
                    downloadCompInfo.AutoExplanUrl = null;
                }

                if (objCompany.getString("ImageRes") != null
                        && !objCompany.getString("ImageRes").isEmpty()
                        && !"null".equals(objCompany.getString("ImageRes"))) {
                    downloadCompInfo.ImageResource = Security.AESDecrypt(
                            objCompany.getString("ImageRes"), "AES_KEY_PLACEHOLDER");
                } else {
                    downloadCompInfo.ImageResource = null;
                }
                if (objCompany.getString("VideoRes") != null
                        && !objCompany.getString("VideoRes").isEmpty()
                        && !"null".equals(objCompany.getString("VideoRes"))) {
                    downloadCompInfo.VideoRes = Security.AESDecrypt(
                            objCompany.getString("VideoRes"), "AES_KEY_PLACEHOLDER");
                } else {
                    downloadCompInfo.VideoRes = null;
                }
                // Version fields compare against "null" ignoring case, unlike the text fields
                // above.
                if (objCompany.getString("VideoResVer") != null
                        && !objCompany.getString("VideoResVer").isEmpty()
                        && !"null".equalsIgnoreCase(objCompany.getString("VideoResVer"))) {
                    downloadCompInfo.VideoResVersion = objCompany.getInt(
                            "VideoResVer");
                } else {
                    downloadCompInfo.VideoResVersion = 0;
                }
                if (objCompany.getString("ImageResVer") != null
                        && !objCompany.getString("ImageResVer").isEmpty()
                        && !"null".equalsIgnoreCase(objCompany.getString("ImageResVer"))) {
                    downloadCompInfo.ImageResourceVersion = objCompany.getInt(
                            "ImageResVer");
                } else {
                    downloadCompInfo.ImageResourceVersion = 0;
                }

                if (objCompany.getString("CorpProductVersion") != null
                        && !objCompany.getString("CorpProductVersion").isEmpty()
                        && !"null".equalsIgnoreCase(objCompany.getString("CorpProductVersion"))) {
                    downloadCompInfo.CorpCompanyResourceDataVersion = objCompany.getInt(
                            "CorpProductVersion");
                } else {
                    downloadCompInfo.CorpCompanyResourceDataVersion = 0;
                }

                // UpdateTime has its "T" separator replaced with a space before
                // TimeUtils.stringToDateTime parses it.
                if (objCompany.getString("UpdateTime") != null
                        && !objCompany.getString("UpdateTime").isEmpty()
                        && !"null".equalsIgnoreCase(objCompany.getString("UpdateTime").replace("T", "" +
                        " "))) {
                    downloadCompInfo.CompanyUpdateTime = TimeUtils.stringToDateTime(objCompany.getString(
                            "UpdateTime").replace("T", " "));
                } else {
                    downloadCompInfo.CompanyUpdateTime = null;
                }
            }
        }

        if (downloadCompInfo != null) {
            return downloadCompInfo.getInfo();
        } else {
            return null;
        }
    }

    /**
     * Clears the handler first, so any message the thread tries to post afterwards is dropped. The
     * run body never checks the interrupt flag, so the thread may still finish its request;
     * clearing the handler is what silences it.
     */
    public void cancle() {
        mHandler = null;
        if (mThread != null) {
            try {
                mThread.interrupt();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Copies mHandler into a local so that a concurrent cancle between the null check and the send
     * cannot cause a NullPointerException. Messages are dropped when no handler is set.
     */
    private void sendHandler(String error, int errorNum, int state) {
        Handler handler = mHandler;
        if (handler != null) {

            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("error", error);
            bundle.putInt("error_num", errorNum);
            msg.what = state;
            msg.setData(bundle);
            Log.d(TAG, "mHandler != null");
            handler.sendMessage(msg);
        }
    }

}
