/*
 * Reads a customer's proposals from the local database and shares one proposal through a remote
 * request. getProListByState runs one aggregate SQL query and maps its rows onto Proposal beans.
 * sharePro checks the business card, the customer and the proposal in that order, then sends the
 * push request. It turns every outcome into a JSON string instead of throwing. After a successful
 * share, updateProposalSendedState sets the proposal to state 4 and saves the server's push
 * details.
 */
package com.calvivik.app.demoProposal.service;

import android.content.Context;
import android.text.TextUtils;

import com.calvivik.app.AppLog;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.provider.DemoProPushInfoManager;
import com.calvivik.app.mcard.Provider.CardService;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.provider.BaseProvider;
import com.calvivik.utils.throwable.ThrowableHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProposalProvider extends BaseProvider {
    /**
     * These are the key names of the JSON object that sharePro returns.
     */
    public static final String RETURN_SUCCESS = "success";
    public static final String RETURN_MSG = "msg";
    public static final String RETURN_CONTENT_STRING = "contentString";
    Context mContext;

    public ProposalProvider(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * 根据客户uuid、方案类型
     *
     * @param customerUUId 客户uuid
     * @param state        方案类型
     * @return 方案集合
     */
    public List<Proposal> getProListByState(String customerUUId, int state) {
        StringBuffer sbSql = new StringBuffer();
        String[] params;
        // State 10 selects proposals whose P_STATE is 3 or 4, so both groups come back in one
        // list. Any other value must match P_STATE exactly.
        if (state == 10) {
            // The inner join drops proposals that have no DEMO_PRO_INSURANT_PRODUCT rows. Grouping
            // by p._id makes totalPremium the sum for each proposal, so products at 100 and 250
            // give 350. The aliases match Proposal's field names, but P_STATE and CREATE_DATE are
            // not selected. The most recently updated proposal comes first.
            sbSql.append("SELECT p._id as id, p.DEMO_PRO_UUID as demoProUuid, p.P_NAME as pName,p.UPDATE_DATE as updateDate , p.PUSH_PROPOSAL_LINK as pushProposalLink, SUM(d.PREMIUM) as totalPremium FROM DEMO_PRO p INNER JOIN DEMO_PRO_INSURANT_PRODUCT d ON p._id = d.PROPOSAL_ID where p.CUSTOMER_ID = ? AND (p.P_STATE = 3 OR p.P_STATE = 4) group by p._id ORDER BY p.UPDATE_DATE DESC");
            params = new String[]{
                    customerUUId
            };
        } else {
            sbSql.append("SELECT p._id as id, p.DEMO_PRO_UUID as demoProUuid, p.P_NAME as pName,p.UPDATE_DATE as updateDate , p.PUSH_PROPOSAL_LINK as pushProposalLink, SUM(d.PREMIUM) as totalPremium FROM DEMO_PRO p INNER JOIN DEMO_PRO_INSURANT_PRODUCT d ON p._id = d.PROPOSAL_ID where p.CUSTOMER_ID = ? AND p.P_STATE = ? group by p._id ORDER BY p.UPDATE_DATE DESC");
            params = new String[]{
                    customerUUId, state + ""
            };
        }
        dbManager.open();
        List<Proposal> list = dbManager.sql2VOList(sbSql.toString(), params, new Proposal());
        dbManager.close();
        return list;
    }

    /**
     * 方案分享接口
     *
     * @param customerUUId 客户uuid
     * @param demoProId    方案id
     * @return 分享结果json
     */
    public String sharePro(String customerUUId, long demoProId) {
        // Each early exit below returns success false with an empty contentString, so a caller can
        // test success before reading the link.
        String strResponse = "";
        JSONObject jsonObject = new JSONObject();
        try {
            CardService mb = new CardService(mContext);
            //检查名片信息是否完整
            boolean isShareCardInfoOk = mb.isShareCardInfoOk();
            // If the card check fails, the method stops before any customer or proposal lookup.
            if (!isShareCardInfoOk) {
                jsonObject.put(RETURN_SUCCESS, false);
                jsonObject.put(RETURN_MSG, "名片信息不完整");
                jsonObject.put(RETURN_CONTENT_STRING, "");
                strResponse = jsonObject.toString();
                return strResponse;
            }

            //根据客户uuid获取客户信息
            CustomerData customerData = new CustomerData(mContext);
            Customer currentCustomer = customerData.getCustomerByUUID(customerUUId);
            if (currentCustomer == null) {
                jsonObject.put(RETURN_SUCCESS, false);
                jsonObject.put(RETURN_MSG, "客户不存在");
                jsonObject.put(RETURN_CONTENT_STRING, "");
                strResponse = jsonObject.toString();
                return strResponse;
            }

            //根据方案id获取方案数据
            DemoProProvider demoProProvider = new DemoProProvider(mContext);
            DemoPro demoPro = demoProProvider.loadDemoProById(demoProId);
            if (demoPro == null) {
                jsonObject.put(RETURN_SUCCESS, false);
                jsonObject.put(RETURN_MSG, "未获取到方案信息");
                jsonObject.put(RETURN_CONTENT_STRING, "");
                strResponse = jsonObject.toString();
                return strResponse;
            }

            DemoProPushInfoManager demoProPushInfoManager = new DemoProPushInfoManager(mContext);
            // The request body is built from the loaded proposal and customer. sendShareEbtRequest
            // returns the raw server text, and an empty or null result is reported as no server
            // response.
            String pushInfo = demoProPushInfoManager.getPushInfo(demoPro, currentCustomer, "2");
            String httpResponse = demoProPushInfoManager.sendShareEbtRequest(pushInfo);
            if (TextUtils.isEmpty(httpResponse)) {
                jsonObject.put(RETURN_SUCCESS, false);
                jsonObject.put(RETURN_MSG, "服务器未响应");
                jsonObject.put(RETURN_CONTENT_STRING, "");
                strResponse = jsonObject.toString();
                return strResponse;
            }

            //解析服务器返回结果，ResultType为1表示因权限原因失败
            JSONObject responseJSON = new JSONObject(httpResponse);
            // Result defaults to 0 when it is missing, which takes the failure branch.
            int result = responseJSON.optInt("Result", 0);
            if (result == 1) {
                int agentId = responseJSON.optInt("AgentID", 0);
                String serverProposalId = responseJSON.optString("ProposalID", "");
                int pushAccounter = responseJSON.optInt("PushAccounter", 0);
                String proposalLink = responseJSON.optString("ProposalLink");
                String proposalTag = responseJSON.optString("ProposalTag");
                String pushDateTime = responseJSON.optString("PushDateTime");
                // A Result of 1 counts as success only when ProposalLink is non-empty. Only then
                // is the local record updated and the link returned as contentString.
                if (!TextUtils.isEmpty(proposalLink)) {
                    int pState = 4;
                    // This runs before the success JSON is built, so an exception here lands in
                    // the catch block and the caller gets success false.
                    updateProposalSendedState(demoPro, agentId, serverProposalId, pushAccounter, proposalLink, proposalTag, pState, pushDateTime);

                    jsonObject.put(RETURN_SUCCESS, true);
                    jsonObject.put(RETURN_MSG, "");
                    jsonObject.put(RETURN_CONTENT_STRING, proposalLink);
                    strResponse = jsonObject.toString();
                } else {
                    jsonObject.put(RETURN_SUCCESS, false);
                    jsonObject.put(RETURN_MSG, "方案链接为空");
                    jsonObject.put(RETURN_CONTENT_STRING, "");
                    strResponse = jsonObject.toString();
                    return strResponse;
                }
            } else {
                // When ErrorInfo is empty, nothing is put into jsonObject, so the returned string
                // is an empty JSON object with none of the three keys.
                String errorInfo = responseJSON.optString("ErrorInfo");
                if (!TextUtils.isEmpty(errorInfo)) {
                    int resultType = responseJSON.optInt("ResultType");
                    if (resultType == 1) {
                        jsonObject.put(RETURN_SUCCESS, false);
                        jsonObject.put(RETURN_MSG, "试用版方案分享数量已经用完，如需分享请升级到专家版");
                        jsonObject.put(RETURN_CONTENT_STRING, "");
                    } else {
                        jsonObject.put(RETURN_SUCCESS, false);
                        jsonObject.put(RETURN_MSG, errorInfo);
                        jsonObject.put(RETURN_CONTENT_STRING, "");
                    }
                }
                strResponse = jsonObject.toString();
            }
        } catch (Exception e) {
            // Any exception, including a non-JSON reply rejected by the JSONObject constructor, is
            // logged to file. It is then reported as success false, with the exception text
            // appended to msg.
            if (e != null) {
                e.printStackTrace();
                AppLog.saveExceptionInfoToFile(ThrowableHelper.getStackTraceInfo(e));
            }
            // Any keys put before the failure are replaced here with the failure values.
            try {
                jsonObject.put(RETURN_SUCCESS, false);
                jsonObject.put(RETURN_MSG, "获取方案链接失败。" + e.toString());
                jsonObject.put(RETURN_CONTENT_STRING, "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            strResponse = jsonObject.toString();
        }
        return strResponse;

    }

    /**
     * Copies the server's push details onto the loaded DemoPro and saves it through
     * DemoProProvider. A null uuid or module uuid becomes an empty string, and a blank push time
     * is stored as an empty string. sharePro passes state 4, so the proposal then appears both in
     * the state 4 list and in the combined state 10 list.
     */
    private void updateProposalSendedState(DemoPro demoPro, int agentId, String serverProposalId, int pushAccounter, String proposalLink, String proposalTag, int pState, String pushDateTime) {
        demoPro.setPState(pState);
        demoPro.setAgentId(agentId);
        demoPro.setServerProposalID(serverProposalId);
        demoPro.setPushAccounter(pushAccounter);
        demoPro.setPushProposalLink(proposalLink);
        demoPro.setPushProposalTag(proposalTag);
        String demoProUuid = demoPro.getDemoProUuid();
        if (demoProUuid == null) {
            demoPro.setDemoProUuid("");
        }
        String moduleUuid = demoPro.getModuleUuid();
        if (moduleUuid == null) {
            demoPro.setModuleUuid("");
        }
        if (TextUtils.isEmpty(pushDateTime)) {
            demoPro.setPushTime("");
        } else {
            demoPro.setPushTime(pushDateTime);
        }

        DemoProProvider demoProProvider = new DemoProProvider(mContext);
        demoProProvider.updateDemoPro(demoPro);
    }
}
