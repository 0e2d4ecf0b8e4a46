package com.calvivik.app.mcard.listener;

import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.app.mcard.entity.AgentServiceProject;

import java.util.List;

/***
 * TODO EditPage的总点击事件
 */

public interface OnEditPageListener {
	/** 完成证书的编辑 **/
	void finishCredentialPage(List<AgentCredential> data, AgentCard dataCompany);

	/** 完成荣誉的编辑 **/
	void finishHonorPage(List<AgentHonor> data);

	/** 完成服务的编辑 **/
	void finishServicePage(List<AgentServiceProject> data);

	/** 完成公司信息的编辑 **/
	void finishCompanyPage(AgentCard data);

	/** 第一级返回编辑页面 */
	void back();
}
