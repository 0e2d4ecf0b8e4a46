package com.calvivik.app.mcard.listener;

import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.app.mcard.entity.AgentServiceProject;

/***
 * TODO EditPage某一项点击事件
 */

public interface OnEditItemListener {
	/** 完成证书编辑 **/
	void finishCredential(AgentCredential data, int postion);

	/** 完成公司编辑 **/
	void finishCompany(AgentCard data, int postion);

	/** 完成荣誉编辑 **/
	void finishHonor(AgentHonor data, int postion);

	/** 完成服务编辑 **/
	void finishService(AgentServiceProject data, int postion);

	/** 返回 **/
	void back();
}
