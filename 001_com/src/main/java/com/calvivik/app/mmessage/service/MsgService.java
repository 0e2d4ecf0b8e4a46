/*
 * Requests messages from SOAP web services on background threads and hands each reply to an
 * Android Handler, then turns a reply's JSON into stored messages. loadAllNewMsg reads the highest
 * stored id for each message type from EbtMessageData and starts four requests: types 2, 1 and 5
 * go through the info-list service and type 3 through the proposal service. Each request runs on
 * its own thread and all of them post to the same handler, so replies arrive in no fixed order.
 * processMsgJson takes such a reply string, saves its "Message" array into EbtMessageData and
 * reports whether the array held anything.
 */
package com.calvivik.app.mmessage.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvivik.app.AppLog;
import com.calvivik.app.common.data.EbtMessageData;
import com.calvivik.app.service.InternetRequestService;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.util.android.DownloaderConstants;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MsgService extends InternetRequestService {

    /**
     * Sends a GetEBTInfoList request on a new thread and posts one Message to the handler. On
     * success, what is DOWNLOAD_STATE_DONE and obj holds the reply, or an empty string when the
     * reply is null or empty. On failure, the catch that fired sets what: 10087 for a connect
     * timeout, 10088 for an HTTP error or unknown host, 10089 for a SOAP header exception, and
     * 10086 for anything else.
     */
    public void getBlogOrCorpNewsFromServer(final String AgentID, final String CompanyId, final String FromID, final String PositionType, final String IDCount,
                                            final String InfoType, final Handler handler) {

        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("AgentID", AgentID);
                params.put("CompanyId", CompanyId);
                params.put("FromID", FromID);
                params.put("PositionType", PositionType);
                params.put("IDCount", IDCount);
                params.put("InfoType", InfoType);
                Map<String, String> soapData = getStrJsonParamsWithServiceAndParams("GetEBTInfoList", params);
                try {
                    // Runs on the worker thread, so the caller never waits on the network.
                    String news = WebServiceRequestHelper.sendRequest(soapData, "http://ws.message.example:8085/CASServer.asmx?wsdl",
                            "http://service.example/RequestDeviceServiceWithLogInfo", "RequestDeviceServiceWithLogInfo", "http://service.example/");
                    msg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;

                    if (news != null && news.length() != 0) {
                        msg.obj = news;
                        AppLog.debug("news is " + news);
                    } else {
                        msg.obj = "";
                    }
                } catch (ConnectTimeoutException te) {
                    te.printStackTrace();
                    msg.what = 10087;
                } catch (HttpException he) {
                    he.printStackTrace();
                    msg.what = 10088;
                } catch (EBTSoapHeaderException hes) {
                    hes.printStackTrace();
                    msg.what = 10089;
                } catch (UnknownHostException he) {
                    he.printStackTrace();
                    msg.what = 10088;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 10086;
                }
                // Sent after the try, so failures also reach the handler, carrying their error
                // code in what.
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Same flow as getBlogOrCorpNewsFromServer, but against the proposal service with
     * GetProposalHistoryInfo and a UserId in place of AgentID and CompanyId. On success it also
     * copies InfoType into arg1, so the handler can read which type was requested.
     */
    public void getProposalHistoryInfoFromServer(final String UserId, final String FromID, final String PositionType, final String IDCount,
                                                 final String InfoType, final Handler handler) {

        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("UserId", UserId);
                params.put("FromID", FromID);
                params.put("PositionType", PositionType);
                params.put("IDCount", IDCount);
                params.put("InfoType", InfoType);
                Map<String, String> soapData = getStrJsonParamsWithServiceAndParams("GetProposalHistoryInfo", params);
                try {
                    String news = WebServiceRequestHelper.sendRequest(soapData, "http://ws.proposal.example:8087/ProposalServer.asmx?wsdl",
                            "http://service.example/RequestDeviceServiceWithLogInfo", "RequestDeviceServiceWithLogInfo", "http://service.example/");
                    msg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;

                    // A non-numeric InfoType makes parseInt throw. The general catch then
                    // overwrites the DONE code with 10086, and obj stays unset.
                    if (!TextUtils.isEmpty(InfoType)) {
                        msg.arg1 = Integer.parseInt(InfoType);
                    }

                    if (news != null && news.length() != 0) {
                        msg.obj = news;
                    } else {
                        msg.obj = "";
                    }
                } catch (ConnectTimeoutException te) {
                    te.printStackTrace();
                    msg.what = 10087;
                } catch (HttpException he) {
                    he.printStackTrace();
                    msg.what = 10088;
                } catch (EBTSoapHeaderException hes) {
                    hes.printStackTrace();
                    msg.what = 10089;
                } catch (UnknownHostException he) {
                    he.printStackTrace();
                    msg.what = 10088;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 10086;
                }
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * 加载所有消息
     */
    public void loadAllNewMsg(String companyId, String userId, Context mContext, Handler handlerGetLatestNews) {
        // Asks for 10 items per type, unless the type 2 rule below lowers it.
        int iQuests = 10;
        String FromID;
        String PositionType = "UP";
        EbtMessageData messageDataDB = new EbtMessageData(mContext);

        // desktop blog(2) and corp(1) message
        int tp = 2;
        FromID = messageDataDB.getMaximumMsgId(tp, PositionType);
        // When the store returns "0" for type 2, only 5 items are requested for that type. No
        // other type gets this check.
        if (!TextUtils.isEmpty(FromID) && FromID.equals("0")) {
            iQuests = 5;
        }
        // Each call returns at once. The four requests run on separate threads, each fetching "UP"
        // from the highest stored id of its type.
        getBlogOrCorpNewsFromServer(userId, companyId, FromID, PositionType, iQuests + "", tp + "", handlerGetLatestNews);
        // Reset so the lowered count does not carry over to types 1, 5 and 3.
        iQuests = 10;
        tp = 1;
        FromID = messageDataDB.getMaximumMsgId(tp, PositionType);
        getBlogOrCorpNewsFromServer(userId, companyId, FromID, PositionType, iQuests + "", tp + "", handlerGetLatestNews);

        // system message
        tp = 5;
        FromID = messageDataDB.getMaximumMsgId(tp, PositionType);
        getBlogOrCorpNewsFromServer(userId, companyId, FromID, PositionType, iQuests + "", tp + "", handlerGetLatestNews);

        // proposal
        tp = 3;
        FromID = messageDataDB.getMaximumMsgId(tp, PositionType);
        // The proposal request takes only the user id, so companyId is not sent for type 3.
        getProposalHistoryInfoFromServer(userId, FromID, PositionType, iQuests + "", tp + "", handlerGetLatestNews);
    }

    /**
     * 解析消息JSON并存入数据库，返回是否有新消息
     */
    public boolean processMsgJson(String msgValue, Context mContext) {
        // Stays false for empty input and for any parse failure. Only a present, non-empty
        // "Message" array makes it true.
        boolean hasNewMsg = false;

        if(!TextUtils.isEmpty(msgValue)) {
            try{
                //parse json
                JSONTokener jsonParserCorp = new JSONTokener(msgValue);
                // A top-level value that is not a JSON object throws ClassCastException here, and
                // the catch below absorbs it.
                JSONObject jsonUpData = (JSONObject) jsonParserCorp.nextValue();
                // getJSONArray throws when the key is missing or not an array, so past this line
                // the array is non-null.
                JSONArray jsonMessages = jsonUpData.getJSONArray("Message");
                if(jsonMessages != null && jsonMessages.length() > 0) {
                    hasNewMsg = true;
                }
                //save into DB
                EbtMessageData messsageData = new EbtMessageData(mContext);
                // Saving happens even for an empty array. If saving throws, hasNewMsg keeps the
                // value already set above.
                messsageData.addEbtMessages(jsonMessages);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        return hasNewMsg;
    }
}
