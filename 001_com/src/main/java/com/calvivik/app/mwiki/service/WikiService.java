/*
 * Computes download limits and local download counts for products in a personal mode and in a
 * registered corporate mode, so callers can decide whether another product may be downloaded and
 * which counts to display. Limits come from the current user's licence or from the stored
 * corporate record, and local counts come from WikiProvider and CorpCompanyProvider. A static
 * counter of downloads in progress is shared by all instances and added to the local count in
 * every limit check. Each count call creates a fresh provider on the stored Context.
 */
package com.calvivik.app.mwiki.service;

import android.content.Context;
import android.util.Log;

import com.calvivik.app.AppContext;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.utils.StringUtils;

import java.util.List;

public class WikiService {
	private Context ctx;
	/**
	 * Only decreased within this class; because the field is public, other code can raise it
	 * directly.
	 */
	static public int downloadingProductCount = 0;
	public WikiService(Context ctx) {
		this.ctx = ctx;
	}

	public static void reduceDownloadingProductCount() {
		// Calls made at zero are ignored, so the count cannot go negative through this method.
		if (downloadingProductCount <= 0)
			return ;
		downloadingProductCount--;
	}
	
	/**
	 * 个人模式:依据可用的总数, 判断是否能增加产品；
	 */
	public boolean reachAuthDownloadedCount(){
		long _countOfLocal = getLocalProductCount();
		int _authTotalCount = getAuthTotalCount();
		// Example: 2 downloads in progress plus 8 local products against a limit of 10 gives 10 >=
		// 10, so the limit counts as reached.
		return downloadingProductCount + _countOfLocal >= _authTotalCount ;
	}

	/**
	 * 注册模式: 依据可用的(产品仓库)总数, 判断是否能增加产品；
	 */
	public boolean reachAuthDownloadedCountOfWikiRegistered(int corpId){
		long _countOfLocal = getLocalProductCountOfWikiRegistered(corpId);
		int _authTotalCount = getAuthTotalCount();
		// Compares the personal licence limit with the company's local count in the warehouse
		// registration.
		return downloadingProductCount + _countOfLocal >= _authTotalCount ;
	}

	/**
	 * 注册模式: 依据可用的(产品公司)总数, 判断是否能增加产品；
	 */
	public boolean reachAuthDownloadedCountOfAuthCorpCompany(int corpId){
		long _countOfLocal = getLocalProductCountOfAuthCorpCompany(corpId);
		long _authTotalCount = getTotalCountOfAuthCorpCompany(corpId);
		// Both counts are long here because the corporate limit comes from the provider record.
		return downloadingProductCount + _countOfLocal >= _authTotalCount ;
	}
	
	/**
	 * 可下载产品的总数(个人模式)
	 */
	public int getAuthTotalCount() {
		UserLicenceInfo userInfo = AppContext.getCurrentUser();
		// An empty SaveProductAmount means a limit of 0, and a non-numeric value throws
		// NumberFormatException.
		int auth = StringUtils.isEmpty(userInfo.SaveProductAmount) ? 0 : Integer
				.parseInt(userInfo.SaveProductAmount);
		
		return auth;
	}
	
	public long getTotalCountOfAuthCorpCompany(int corpId) {
		long auth = 0;
		Log.i("--corpId--", "corpId is " + corpId);
		
		CorpCompanyProvider provider = new CorpCompanyProvider(ctx);
		CorpCompanyInfo2 info = provider.getCorpCompanyInfoByCorpId(corpId);
		
		// A missing record or an unparsable OffLinePrdctCnt leaves the limit at 0, so
		// reachAuthDownloadedCountOfAuthCorpCompany reports the limit as reached for any
		// non-negative count.
		if (info != null) {
			try {
				auth = Integer.parseInt(info.getOffLinePrdctCnt());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return auth;
	}
	
	/**
	 * 获取所有下载过的产品数量。
	 */
	public int getLocalProductCount() {
		WikiProvider wikiProvider = new WikiProvider(ctx);
		List<CompanyInfo> companyInfos = wikiProvider.getCompanyList(false, true, true);

		int count = CompanyInfo.getSum(companyInfos);
		return count;
	}
	/**
	 * 获取所有下载过的产品数量。(注册模式的属于产品仓库的)
	 */
	public long getLocalProductCountOfWikiRegistered(int corpId) {
		WikiProvider wikiProvider = new WikiProvider(ctx);
		return wikiProvider.getLocalProductCountOfWikiRegistered(corpId);
	}
	
	/**
	 * 获取所有下载过的产品数量。(注册模式的只属于可展业公司的)
	 */
	public long getLocalProductCountOfOnlyBelongToCorp(int corpId) {
		WikiProvider wikiProvider = new WikiProvider(ctx);
		return wikiProvider.getLocalProductCountOfOnlyBelongToCorp(corpId);
	}
	
	/**
	 * 获取所有下载过的产品数量。(注册模式的属于产品仓库和可展业公司 共有的)
	 */
	public long getLocalProductCountOfSharedBetweenWikiAndCorp(int corpId) {
		WikiProvider wikiProvider = new WikiProvider(ctx);
		return wikiProvider.getLocalProductCountOfSharedBetweenWikiAndCorp(corpId);
	}

	/**
	 * 获取所有下载过的产品数量。(注册模式的属于可展业公司的)
	 */
	public long getLocalProductCountOfAuthCorpCompany(int corpId) {
		CorpCompanyProvider corpCompanyProvider = new CorpCompanyProvider(ctx);

		long count = corpCompanyProvider.getLocalProductCountOfAuthCorpCompany(corpId);
		return count;
	}
	
	/**
	 * 产品仓库下载显示总数(注册模式)
	 */
	public long[] getWikiDownloadShowCountOfRegisterMode(int corpId) {
		// counts[0] holds the count attributed to the corporate side and counts[1] the warehouse
		// side, and one of three branches fills them.
		long[] counts = new long[2];
		
		long count_local_wiki = getLocalProductCount();	//获取本地所有下载过的
		long count_wiki_only = getLocalProductCountOfWikiRegistered(corpId);	//属于产品仓库的本地下载个数
		long count_max_wiki = getAuthTotalCount();	//产品仓库最大可下载个数
		
		long count_included_corp_of_wiki = 0;
		long count_wiki_download = 0;
		// Example: 12 local products in all, 10 of them in the warehouse, and a limit of 10 give
		// [2, 10].
		if (count_wiki_only >= count_max_wiki) {  //超过最大可下载个数
			count_included_corp_of_wiki = count_local_wiki - count_max_wiki;
			counts[0] = count_included_corp_of_wiki;
			counts[1] = count_max_wiki;
		} else if (reachAuthDownloadedCountOfAuthCorpCompany(corpId)) {  // ->可展业公司模式
			long count_max_corp = getTotalCountOfAuthCorpCompany(corpId);
			
			long count_corp_only = getLocalProductCountOfOnlyBelongToCorp(corpId);
			
			count_included_corp_of_wiki = count_max_corp - count_corp_only;
			count_wiki_download = count_local_wiki - count_included_corp_of_wiki;
			
			counts[0] = count_included_corp_of_wiki;
			counts[1] = count_wiki_download;
		} else {
			// Otherwise the shared count and the warehouse-only count are shown as they are.
			long count_shared_wiki_and_corp = getLocalProductCountOfSharedBetweenWikiAndCorp(corpId);
			
			count_included_corp_of_wiki = count_shared_wiki_and_corp;
			
			counts[0] = count_included_corp_of_wiki;
			counts[1] = count_wiki_only;
			
		}
		return counts;
	}
	
	/**
	 * 可下载产品的总数（判断是否是注册用户）
	 */
	public int getAuthCount(boolean isCompany) {
		
		UserLicenceInfo userInfo = AppContext.getCurrentUser();
		// A registered corporate user with isCompany set gets the corporate limit narrowed to int,
		// and every other case gets the personal licence limit.
		if(userInfo.isRegisteredCorpCompany()) {
			if(isCompany) {//公司
				return (int) getTotalCountOfAuthCorpCompany(userInfo.getCompanyId());
			}else{//仓库
				return getAuthTotalCount();
			}
		}else{
			return getAuthTotalCount();
		}
		
	}
	
	/**
	 * 已经下载产品的数量
	 */
	public int getLocalCount(boolean isCompany) {
		
		int count = 0;
		UserLicenceInfo userInfo = AppContext.getCurrentUser();
		// Mirrors getAuthCount: a registered corporate user gets the corporate or the warehouse
		// local count, and anyone else gets the count of all downloaded products.
		if(userInfo.isRegisteredCorpCompany()) {
			if(isCompany) {//公司
				count = (int) getLocalProductCountOfAuthCorpCompany(userInfo.getCompanyId());
			}else{//仓库
				count = (int) getLocalProductCountOfWikiRegistered(userInfo.getCompanyId());
			}
		}else{
			count = getLocalProductCount();
		}
		
		return count;
	}
}
