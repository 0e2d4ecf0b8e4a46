/*
 * Creates the settings sub-page view for one of six fixed section ids. The company, wiki and about
 * views receive the owning SettingFragment through setFragment before their initData is called.
 * The account, customer and security views are built from the context alone. An id outside 0-5
 * leaves the view null, and callers receive null.
 */
package com.calvivik.app.msettings.view;

import android.content.Context;
import android.view.View;

import com.calvivik.app.msettings.SettingFragment;

public class SettingFactory {
	private SettingFactory(){}
	public final static int SETTING_Account = 0;
	public final static int SETTING_AGENT_COMPANY = 1;
	public final static int SETTING_WIKI = 2;
	public final static int SETTING_MY_CUSTOMER = 3;
	public final static int SETTING_Security = 4;
	public final static int SETTING_About = 5;
	public static View creatView(int id,Context context,SettingFragment fragment){
		View view = null;
		
		switch (id) {
		case SETTING_Account:
			view = new SettingAccountView(context);
			break;
		case SETTING_AGENT_COMPANY:
			view = new SettingCompanyView(context);
			((SettingCompanyView)view).setFragment(fragment);
			((SettingCompanyView)view).initData();
			break;
		case SETTING_WIKI:
			view = new SettingWikiView(context);
			((SettingWikiView)view).setFragment(fragment);
			((SettingWikiView)view).initData();
			break;
		case SETTING_MY_CUSTOMER:
			view = new SettingCustomerView(context);
			break;
		case SETTING_Security:
			view = new SettingSecurityView(context);
			break;
		case SETTING_About:
			view = new SettingAboutView(context);
			((SettingAboutView)view).setFragment(fragment);
			((SettingAboutView)view).initData();
			break;

		default:
			break;
		}
		
		return view;
	}
	
}
