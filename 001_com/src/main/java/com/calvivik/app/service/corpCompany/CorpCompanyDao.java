package com.calvivik.app.service.corpCompany;

import android.content.Context;

/**
 * 企业所有信息的统一入口接口
 * 
 */
public interface CorpCompanyDao {
	/**
	 * 是否注册过公司
	 * 
	 * @return
	 */
	public boolean isRegisteredCorpCompany();
	
	/**
	 * 获取注册公司的ID号
	 * 
	 * @return
	 */
	public String getCompanyId();
	
	/**
	 * 获取注册的公司信息（包含了区域名称）
	 * @return
	 */
	public String getCompanyBranchName();
	
	/**
	 * 将注册公司的json数据 保存成文件
	 * @param jsonRegisterInfo
	 * @return
	 */
	public boolean saveRegisterInfoFile(String jsonRegisterInfo,String userId) throws Exception;
	
	/**
	 * 获取注册公司信息的json文件数据
	 * @return
	 */
	public String getRegisterInfo(String userId);
	
	/**
	 * 验证成功之后，对编码过的注册公司文件数据进行解密，
	 * @return
	 */
	public String decryptRegisterInfoFile(String keyUserId); 
	
	
	/**
	 * 删除注册的企业文件
	 */
	public void delteRegisterInfoFile();
	
	/**
	 * 退出登录之后重置注册公司信息
	 */
	public void logoutAgentCorp(Context mContext,String companyId);
	
	/**
	 * 设置公共的企业录入信息
	 * @param registerCorpInfoJson
	 */
	public void setPublicRegisterCorpInfo(String registerCorpInfoJson);
}
