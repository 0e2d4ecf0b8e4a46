/*
 * Shows a company's profile from the inflated layout: the logo is fetched through
 * ProductDownloader, the name and English name go into plain text views, and ten labelled
 * CompanyInfoRowView lines show registration, business and contact details. The English name view
 * is hidden when that field is null, and only the website line gets web-URL auto-linking.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.util.android.ProductDownloader;

public class CompanyIntroduceInfoView extends LinearLayout {
	public CompanyIntroduceInfoView(Context context) {
		this(context, null);
	}

	public CompanyIntroduceInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompanyIntroduceInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        inflate(context, R.layout.wiki_view_introduce_info, this);

	}

	/**
	 * companyInfo must not be null, and the layout must contain every looked-up id with the
	 * matching view type, or the casts and setText calls fail.
	 */
	public void setCompany(CompanyInfo companyInfo) {

		TextView nameView= (TextView) findViewById(R.id.wiki_info_name);
		TextView englishNameView= (TextView)findViewById(R.id.wiki_info_englishname);

        ImageView logoView =(ImageView)findViewById(R.id.wiki_info_logo);



		// Each row is filled with a fixed Chinese label and the matching CompanyInfo field; a null
		// field is passed to setText unchanged.
		CompanyInfoRowView shortnameView = (CompanyInfoRowView)findViewById(R.id.wiki_info_shortName);
		CompanyInfoRowView registeredCapitalView = (CompanyInfoRowView)findViewById(R.id.wiki_info_registeredCapital);
		CompanyInfoRowView registeredPlaceView = (CompanyInfoRowView)findViewById(R.id.wiki_info_registeredPlace);
		CompanyInfoRowView registeredDateView = (CompanyInfoRowView)findViewById(R.id.wiki_info_registeredDate);
		CompanyInfoRowView businessScopeView = (CompanyInfoRowView)findViewById(R.id.wiki_info_businessScope);
		CompanyInfoRowView businessRegionsView = (CompanyInfoRowView)findViewById(R.id.wiki_info_businessRegions);
		CompanyInfoRowView artificialPersonView = (CompanyInfoRowView)findViewById(R.id.wiki_info_artificialPerson);
		CompanyInfoRowView servicePhoneView = (CompanyInfoRowView)findViewById(R.id.wiki_info_servicePhone);
		CompanyInfoRowView complaintsPhoneView = (CompanyInfoRowView)findViewById(R.id.wiki_info_complaintsPhone);
        CompanyInfoRowView officialWebsiteView = (CompanyInfoRowView)findViewById(R.id.wiki_info_officialWebsite);

        //setLogo
        ProductDownloader.getCompanyLogo(companyInfo.Id, companyInfo.Logo, logoView, -1, false);

		//set EnglishName

		if(null != companyInfo.EnglishName) {
            // Only null hides the English name, so an empty string keeps the view visible with no
            // text.
            englishNameView.setText(companyInfo.EnglishName);
		}else{
			englishNameView.setVisibility(GONE);
		}

		//set name
		nameView.setText(companyInfo.Name);

		//set shortname
		shortnameView.setContent("缩写名称", companyInfo.ShortName);

		//set RegisteredCapital
		registeredCapitalView.setContent("注册资本", companyInfo.RegisteredCapital);

		//set RegisteredPlace
		registeredPlaceView.setContent("注册地", companyInfo.RegisteredPlace);

		//set RegisteredDate
		registeredDateView.setContent("注册时间", companyInfo.RegisteredDate);

		//set BusinessScope
		businessScopeView.setContent("经营范围", companyInfo.BusinessScope);

		//set BusinessRegions
		businessRegionsView.setContent("公司经营区域", companyInfo.BusinessRegions);

		//set ArtificialPerson
		artificialPersonView.setContent("法定代表人", companyInfo.ArtificialPerson);

		//set ServicePhone
		servicePhoneView.setContent("客服电话", companyInfo.ServicePhone);

		//set ComplaintsPhone
		complaintsPhoneView.setContent("投诉电话", companyInfo.ComplaintsPhone);

		//set OfficialWebsite
		officialWebsiteView.setContent("官网网址", companyInfo.OfficialWebsite, Linkify.WEB_URLS);
	}
}
