package com.calvivik.app.service.corpCompany;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvivik.app.partner.PartnerConstant;
import com.calvivik.app.partner.PartnerLog;
import com.calvivik.app.partner.nci.data.NciConst;
import com.calvivik.app.partner.nci.data.NciDummyData;
import com.calvivik.app.partner.nci.entity.NciRequestEntity;
import com.calvivik.app.partner.nci.entity.NciResponseEntity;
import com.calvivik.app.partner.nci.net.HttpsPost;
import com.calvivik.app.partner.nci.toPartner.NCIApkManager;
import com.calvivik.data.bean.AgentInf;
import com.calvivik.ida.ebtservice.bean.AgentInfo;
import com.google.gson.Gson;

/**
 * The partner's agent check (its agentDetail service, NciConst.SERVER_URL): whether an agent code
 * and password are the partner's, to register with the partner company or to go on using its
 * services. The reply goes to the handler: what 0 with the agent as "AgentInfo" in the data when
 * the partner knows the agent, -1 with the partner's message when it does not, 10088 when the
 * partner cannot be reached.
 */
public class CorpNCIService {

	private Context mContext;

	public CorpNCIService(Context context) {
		mContext = context;
	}

	public void checkRegVerify(String agentCode, String password, Handler handler, boolean isEBT2) {
		handler.sendMessage(check(agentCode, password, handler));
	}

	/**
	 * Checks the registered agent again, with the partner password saved at its last sign-in.
	 */
	public void checkRegStatus(String agentCode, Handler handler, boolean isEBT2) {
		String saved = NCIApkManager.getEBT2AgentCodeAndPwd(mContext);
		String password = saved != null && saved.startsWith(agentCode + "|") ? saved.substring(agentCode.length() + 1) : "";
		handler.sendMessage(check(agentCode, password, handler));
	}

	private Message check(String agentCode, String password, Handler handler) {
		Message msg = handler.obtainMessage();
		NciRequestEntity request = new NciRequestEntity()
				.setHeader(new NciRequestEntity.Header().setUserId(NciDummyData.HEADER_USER_ID)
						.setServiceCode(NciDummyData.HEADER_SERVICE_CODE).setSign(NciDummyData.HEADER_SIGN)
						.setIpAddress(NciDummyData.HEADER_IP_ADDRESS).setMacNum(NciDummyData.HEADER_MAC_NUM))
				.setData(new NciRequestEntity.Data().setUserName(agentCode).setPassword(password));
		Gson gson = new Gson();
		String reply = HttpsPost.doHttpsPost(NciConst.SERVER_URL, gson.toJson(request));
		NciResponseEntity response = reply == null ? null : gson.fromJson(reply, NciResponseEntity.class);
		if (response == null) {
			PartnerLog.d(PartnerConstant.NciError.NCI_RETURN_NULL);
			msg.what = 10088;
		} else if (response.header == null) {
			PartnerLog.d(PartnerConstant.NciError.NCI_RESPONSE_ENTITY_HEADER_NULL);
			msg.what = -1;
			msg.obj = "暂时无法认证，请稍后再试";
		} else if (!NciConst.RESPONSE_CODE_SUCCESS.equals(response.header.response_code) || response.data == null) {
			PartnerLog.d(PartnerConstant.NciError.NCI_RESPONSE_CODE_UNSUCCESS);
			msg.what = -1;
			msg.obj = response.header.response_msg == null ? "认证失败" : response.header.response_msg.default_msg;
		} else {
			AgentInf agentInf = NciResponseEntity.getAgentInf(response);
			AgentInfo agentInfo = new AgentInfo();
			agentInfo.setName(agentInf.getName());
			agentInfo.setCompanyID(agentInf.getCompanyID());
			agentInfo.setAngentID(agentInf.getAngentID());
			agentInfo.setContactPhone(agentInf.getContactPhone());
			agentInfo.setStatus(agentInf.getStatus());
			agentInfo.setUnitID(agentInf.getCompanyID());
			agentInfo.setChannel(TextUtils.isEmpty(agentInf.getChannel()) ? 0 : Integer.valueOf(agentInf.getChannel()));
			Bundle bundle = new Bundle();
			bundle.putSerializable("AgentInfo", agentInfo);
			msg.setData(bundle);
			msg.what = 0;
			NCIApkManager.saveEBT2AgentJson(mContext, gson.toJson(response.data));
		}
		return msg;
	}
}
