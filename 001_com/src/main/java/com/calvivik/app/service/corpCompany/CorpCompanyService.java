/*
 * Keeps the agent's company registration for the current user and reads it back. The registration
 * JSON is stored as a file encrypted with the user's identity as key, and it is also cached in the
 * per-user UserRegisterInfo object. Most getters read that cache. getCompanyId reloads the cache
 * from the decrypted file when the cached id is empty or zero. logoutAgentCorp removes company
 * data from several providers, the encrypted file, the cache and a stored preference. The
 * remaining methods look up the company row in the local database, start the sync that checks it
 * for new data, and record the sync time.
 */
package com.calvivik.app.service.corpCompany;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.data.EbtMessageData;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.partner.nci.toPartner.NCIApkManager;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompLatestVersionProvider;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.LogProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.ConfigData;
import com.calvivik.utils.FileDES;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 实现CorpCompanyDao
 * 
 */
public class CorpCompanyService implements CorpCompanyDao {

	public void setCorpCompanyName(Context context,String corpCompanyName){
	}
	public static final int STATUS_UNREGISTED = 0;
	public static final int STATUS_REGISTED = 1;

	@Override
	public boolean isRegisteredCorpCompany() {
		// 直接读取用户对象的注册状态
		UserRegisterInfo register = UserRegisterInfo.getInstance(
				AppContext.getCurrentUser().getIdentity());

		// Only a result string of exactly "1" counts as registered; null or any other value gives
		// false.
		if (register.getResult() != null
				&& register.getResult().equals("1")) {
			return true;
		}
		return false;
	}

	@Override
	public String getCompanyBranchName() {
		UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance(
				AppContext.getCurrentUser().getIdentity());
		String agentCompanyName = userRegisterInfo.getCompanyName();
		// 名称形如"品牌-分支"时只取分支部分
		if (StringUtils.isEmpty(agentCompanyName)) {
			agentCompanyName = "";
		} else {
			// Only a name that splits into exactly two parts is cut down: "Brand-Branch" gives
			// "Branch", while "A-B-C" or a name with no dash is returned unchanged.
			String[] names = agentCompanyName.split("-");
			if (names != null && names.length == 2) {
				agentCompanyName = names[1];
			}
		}

		return agentCompanyName;
	}
	
	/**
	 * Returns the stored brand name if set, otherwise the part before the dash of a two-part
	 * company name: "Brand-Branch" gives "Brand"; with neither field set it gives "".
	 */
	public String getRegisterBrandName() {
		
		UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance(
				AppContext.getCurrentUser().getIdentity());
		//优先使用BrandName字段，没有时取公司名称的品牌部分
		String brandName = userRegisterInfo.getBrandName();
	
		if (TextUtils.isEmpty(brandName)) {
			brandName  = userRegisterInfo.getCompanyName();
			if (TextUtils.isEmpty(brandName)) {
				brandName = "";
			} else {
				String[] names = brandName.split("-");
				if (names != null && names.length == 2) {
					brandName = names[0];
				}
			}
		}
		return brandName;
	}

	@Override
	public boolean saveRegisterInfoFile(String jsonRegisterInfo,String userId) throws Exception {
		try {
			// The old encrypted file is removed first, so the target path is free for the new
			// encrypted output.
			File dataDir = new File(ConfigData.PATH_REGISTER_INFO);
			if (dataDir.exists()) {
				dataDir.delete();
			}
			FileDES fileDES = new FileDES(userId);
			File temp = new File(ConfigData.PATH_REGISTER_INFO_TEMP);
			if (!temp.exists())
				temp.createNewFile();
			// 通过流输出到指定的文件中
			FileOutputStream outSteam = new FileOutputStream(temp);
			// getBytes() uses the platform default charset, so the decrypted text is read back
			// correctly only with the same charset.
			byte[] bytes = jsonRegisterInfo.getBytes();
			
			outSteam.write(bytes);
			outSteam.close();
			
			// Encrypts with the user id as key, so getRegisterInfo must be called with the same id
			// to read the data back.
			fileDES.doEncryptFile(ConfigData.PATH_REGISTER_INFO_TEMP, ConfigData.PATH_REGISTER_INFO);
			temp.delete();
			new LogProvider(CorpCompanyService.class).log("saveRegisterInfoFile:更新注册公司信息", true);
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			// Rethrown after printing, so callers see the failure; the method never returns false.
			throw e;
		}
	}

	@Override
	public String getRegisterInfo(String userId) {
		String RegisterInfo;
		File dataDir = new File(ConfigData.PATH_REGISTER_INFO);
		if (dataDir.exists()) {
			// A missing file and a failed decryption both give "", so callers cannot tell an
			// unregistered user from an unreadable file.
			RegisterInfo = decryptRegisterInfoFile(userId);
		} else {
			RegisterInfo = "";
		}
		return RegisterInfo;
	}

	@Override
	public String decryptRegisterInfoFile(String keyUserId) {
		String jsonResult;
		try {
			FileDES fileDES = new FileDES(keyUserId);
			jsonResult = fileDES.doDecryptFile(ConfigData.PATH_REGISTER_INFO);
			
			AppLog.debug("CorpCompanyService decryptRegisterInfoFile is " + jsonResult);
		} catch (Exception e) {
			AppLog.debug("--------------decryptRegisterInfoFile Exception--未注册公司------------------");
			jsonResult = "";
		}
		return jsonResult;
	}

	/**
	 * 删除注册公司文件
	 */
	@Override
	public void delteRegisterInfoFile() {
		File dataDir = new File(ConfigData.PATH_REGISTER_INFO);
		if (dataDir.exists()) {
			dataDir.delete();
			new LogProvider(CorpCompanyService.class).log("delteRegisterInfoFile:删除注册公司信息");
			EventLogUtils.saveUserLog("DESKTOP_LOGOUT_AGENT_CORP");// 用户点击退出企业模式，保存日志
		}
	}
	
	/**
	 * 获取注册公司的id
	 */
	@Override
	public String getCompanyId() {
		String CompanyId = "";
		//判断所保存的用户的id
		UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance(
				AppContext.getCurrentUser().getIdentity());
		CompanyId = userRegisterInfo.getCompanyId();
		//所保存的CompanyId为空，或者为零
		boolean hasRegisterCorp = 
				(TextUtils.isEmpty(CompanyId) || (!TextUtils.isEmpty(CompanyId) && Integer.parseInt(CompanyId) == 0)) ? true : false;
		
		if (hasRegisterCorp) {
			UserLicenceInfo mUser = AppContext.getCurrentUser();
			// The reload happens only when the user record still says registered; otherwise the
			// empty or zero id is returned as it is.
			if(mUser.isRegisteredCorpCompany()) {
				if (!TextUtils.isEmpty(CompanyId) && Integer.parseInt(CompanyId) == 0) {
					new LogProvider(CorpCompanyService.class).log("注册过的公司id出现异常，重新读取注册公司信息");
					EventLogUtils.saveUserLog("EXCEPTION_AGENT_CORP_ID");
				}
				CorpCompanyService corpService = new CorpCompanyService();
				String registerInfo = corpService.getRegisterInfo(
						mUser.getIdentity()+"");
				//重新缓存字段
				UserRegisterInfo.getInstance(
						AppContext.getCurrentUser().getIdentity()).setUserRegisterInfo(registerInfo);
			}
		}
		
		// The id is read again from the instance fetched at the start, rather than returning the
		// local CompanyId read before the reload.
		return userRegisterInfo.getCompanyId();
	}

	public boolean isCompanyIdNci(String corp_channel_id){
		boolean  isNci = false;
		// True only for the exact strings "519" or "520"; null, empty or any other id gives false.
		if (!TextUtils.isEmpty(corp_channel_id)){
			if("519".equals(corp_channel_id)||"520".equals(corp_channel_id))
				isNci = true;
		}
		return isNci;
	}

	@Override
	public void logoutAgentCorp(Context mContext, final String companyId) {
		UserLicenceInfo userLic = AppContext.getCurrentUser();
		//删除卡片数据
		CardProvider cardP = new CardProvider(mContext);
		cardP.logoutCardCorp(userLic.getIdentity() + "");
		//删除wiki数据
		WikiProvider mWikiProvider = new WikiProvider(mContext);
		//删除公司产品库收藏
		mWikiProvider.cancelFavoriteProductsInCorpMode(companyId);
		//删除公司产品数据
		new CorpCompanyProvider(mContext).deleteLocalProductOnlyBelongtoCorpCompany(Integer.parseInt(companyId));
		//清除其它变量和缓存数据
		delteRegisterInfoFile();
		// Clearing the cached fields makes later isRegisteredCorpCompany and getCompanyId calls
		// see no registration until setPublicRegisterCorpInfo is called again.
		UserRegisterInfo.getInstance(userLic.getIdentity()).clearUserRegisterInfo();
		this.setCorpCompanyName(mContext,"");
		SharedPreferences settings = mContext.getSharedPreferences("EbtMessage",Context.MODE_PRIVATE);
		SharedPreferences.Editor eidtor = settings.edit();
		// Resets the stored company message time to "", and commit() writes it synchronously.
		eidtor.putString("CorpMessageTime", "");
		eidtor.commit();
		EbtMessageData mEbtMessageData = new EbtMessageData(mContext);
		mEbtMessageData.deleteMsgs(1);
		CorpCompanyProvider provider = new CorpCompanyProvider(mContext);
		//清除旧的公司数据
		provider.deleteCorpCompanyData();
		//删除代理人自建产品
		DemoProProvider demoProProvider = new DemoProProvider(mContext);
		demoProProvider.deleteAgentAllPro();
		//退出企业后删除PMS产品数据
		mWikiProvider.clearPmsData();
		//注销NCI数据
		NCIApkManager.logoutCorpComEBT2(mContext);
		new LogProvider(CorpCompanyService.class).log("logoutAgentCorp");
	}
	
	/**
	 * 保存公共的企业注册信息
	 */
	@Override
	public void setPublicRegisterCorpInfo(String registerCorpInfoJson) {
		// Empty or null JSON is ignored, so existing registration data is left as it is.
		if (!TextUtils.isEmpty(registerCorpInfoJson)) {
			UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
			try {
				this.saveRegisterInfoFile(registerCorpInfoJson, userLicenceInfo.getIdentity() + "");
			} catch (Exception e) {
				// A failed file save is only printed and the cache is still updated, so the
				// in-memory registration can differ from the encrypted file until the next save.
				e.printStackTrace();
			}
			UserRegisterInfo userRegister = UserRegisterInfo.getInstance(userLicenceInfo.getIdentity());
			userRegister.setUserRegisterInfo(registerCorpInfoJson);
		}
	}
	
	/**
	 * 检查公司数据是否有更新
	 * @param mContext
	 * @param corpDataUpdateHandler
	 */
	public void checkIfCorpDataHasNew(Context mContext,Handler corpDataUpdateHandler) {
		//先获取公司信息
		CorpCompanyInfo2 corpInfo = this.getCorpCompany(mContext);
		//带上公司信息，同步更新数据
		CorpCompLatestVersionProvider provider = new CorpCompLatestVersionProvider(mContext, corpInfo, corpDataUpdateHandler);
		// corpInfo may be null when no company id is cached; it is passed to the provider
		// unchanged.
		provider.synchronousData();
	}
	
	/**
	 * 获取已注册的公司的信息，如果本地数据库没有，会创建一个版本为0的公司信息
	 * @param mContext
	 * @return
	 */
	public CorpCompanyInfo2 getCorpCompany(Context mContext) {

		UserRegisterInfo userInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
		CorpCompanyProvider companyProvider = new CorpCompanyProvider(mContext);
		if (StringUtils.isEmpty(userInfo.getCompanyId())) {
			return null;
		}
		// The cached id must be numeric; a non-numeric value makes parseInt throw here.
		CorpCompanyInfo2 corpInfo = companyProvider.getCorpCompanyInfoByCorpId(Integer.parseInt(userInfo.getCompanyId()));
		if (corpInfo == null) {
			String corpId = userInfo.getCompanyId();
			if (!StringUtils.isEmpty(corpId)) {
				// When the database has no row for the id, an unsaved placeholder is returned with
				// both versions at 0.
				corpInfo = new CorpCompanyInfo2();
				corpInfo.setCorpCompanyID(Integer.parseInt(corpId));
				corpInfo.setCompanyVersion(0);
				corpInfo.setLocalCompanyVersion(0);
			}
		}
		
		return corpInfo;
		
	}
	
	/**
	 * 判断是否已经初始化了公司数据
	 * @param mContext
	 * @return
	 */
	public boolean isFirstInitCorpInfo(Context mContext) {
		UserRegisterInfo userInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
		
		CorpCompanyInfo2 corpInfo = null;
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getCompanyId())) {
			CorpCompanyProvider companyProvider = new CorpCompanyProvider(mContext);
			corpInfo = companyProvider.getCorpCompanyInfoByCorpId(Integer.parseInt(userInfo.getCompanyId()));
		}
		// True both when no company id is cached and when the local database has no row for that
		// id.
		return corpInfo == null;
	}
	
	/**
	 * 记录公司数据的同步时间，并清除有新数据的标记
	 * @param mContext
	 */
	public void setCorpUpdateTime(Context mContext) {
		// Stores the current time as the company folder sync time and clears the "has new" flag in
		// the same step.
		String currentTime  = TimeUtils.dateTime2String(new Date());
		StateManager manager = StateManager.getInstance(mContext);
		manager.setString("wiki_corpfolder_sync_time", currentTime);
		manager.setBoolean("mycompany_has_new", false);
	}
}
