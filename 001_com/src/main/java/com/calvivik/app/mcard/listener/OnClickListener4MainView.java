package com.calvivik.app.mcard.listener;

/***
 * TODO 我的名片，名片夹主页面控件点击事件
 */

public interface OnClickListener4MainView {
	/** 点击刷新数据 **/
	void OnClickReflashListener();

	/** 点击设置 **/
	void OnClickSettingListener();

	/** 点击分享 **/
	void OnClickShareListener();

	/** 点击发送名片 **/
	void OnClickSendAgentCard();

	/** 点击公司名称编辑 **/
	void OnClickCompanyListener();

	/** 点击荣誉部分 **/
	void OnClickHonorListener();

	/** 点击服务项目 **/
	void OnClickServiceListener();

	/** 点击返回 **/
	void OnClickBackMainView();
}
