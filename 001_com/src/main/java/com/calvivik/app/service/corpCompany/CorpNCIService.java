package com.calvivik.app.service.corpCompany;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvivik.data.bean.AgentInf;
import com.calvivik.ida.ebtservice.bean.AgentInfo;
import com.calvivik.util.android.MD5Util;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The partner's agent checks: whether an agent code and password are the partner's (to register
 * with the partner company) and whether a registered agent is still in service. The reply goes to
 * the handler as what = the agent's status (0 in service, 1 no such agent, 2 left the company,
 * -1/-2 other, obj = the partner's description), or 10088 when the partner cannot be reached.
 */
public class CorpNCIService {

	private static final String URL_VERIFY = "http://203.0.113.10:443/service/agent/verify";
	private static final String URL_VERIFY_EBT2 = "http://203.0.113.10:443/ncitxs/agent/verify";
	private static final String URL_STATUS = "http://203.0.113.10:443/service/agent/status";

	private Context mContext;

	public CorpNCIService(Context context) {
		mContext = context;
	}

	/** On success the message's data carries the agent as "AgentInfo". */
	public void checkRegVerify(String agentId, String password, Handler handler, boolean isEBT2) {
		String url = (isEBT2 ? URL_VERIFY_EBT2 : URL_VERIFY) + "?agentID=" + agentId + "&password="
				+ MD5Util.getMD5String(password);
		Message msg = handler.obtainMessage();
		AgentInf agentInf = getAgent(url, msg);
		if (agentInf != null && agentInf.getStatus() == 0) {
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
		}
		handler.sendMessage(msg);
	}

	public void checkRegStatus(String agentId, Handler handler, boolean isEBT2) {
		Message msg = handler.obtainMessage();
		getAgent(URL_STATUS + "?agentID=" + agentId, msg);
		handler.sendMessage(msg);
	}

	private AgentInf getAgent(String url, Message msg) {
		try {
			HttpGet get = new HttpGet(url);
			get.setHeader("Accept", "application/json");
			HttpResponse response = new DefaultHttpClient().execute(get);
			String body = EntityUtils.toString(response.getEntity());
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				msg.what = 10088;
			} else if (TextUtils.isEmpty(body)) {
				msg.what = -1;
				msg.obj = "暂时无法认证，请稍后再试";
			} else {
				AgentInf agentInf = new ObjectMapper().readValue(body, AgentInf.class);
				msg.what = agentInf.getStatus();
				msg.obj = agentInf.getStatusDesc();
				return agentInf;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 10088;
		}
		return null;
	}
}
