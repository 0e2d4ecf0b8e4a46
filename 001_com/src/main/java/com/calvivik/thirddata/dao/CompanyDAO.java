/*
 * Answers two company questions for the app: whether the current user counts as a registered corp
 * company, read from the user held by AppContext, and the company list, fetched through a
 * WikiProvider built on the stored context.
 */
package com.calvivik.thirddata.dao;

import android.content.Context;

import com.calvivik.app.AppContext;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.WikiProvider;

import java.util.ArrayList;
import java.util.List;

public class CompanyDAO {
	private Context mContext;
	public CompanyDAO(Context context){
		mContext = context;
	}
	public boolean isRegisteredCorpCompany(String userName, String password){
		UserLicenceInfo userInf = AppContext.getCurrentUser();
		if(userInf.isRegisteredCorpCompany()==true)return true;
		return false;
	}
	public List<CompanyInfo> getCorpCompanyList(String agentCompanyId) {
		List<CompanyInfo> compnyList = new ArrayList<CompanyInfo>();		
		WikiProvider wp = new WikiProvider(mContext);		
		compnyList = wp.getCompanyList(true, false, false);
		return compnyList;
	}
}
