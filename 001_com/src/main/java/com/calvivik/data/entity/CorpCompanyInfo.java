/*
 * Corporate-company entity that turns its stored JSON resource strings into local image and video
 * file names, and copies its fields to and from a CompanyDataInfo. The image method and
 * getLocalVideoResources walk every key of the JSON object, while getLocalVideoResources2 reads
 * only the "resource" array and builds VRepository items. All three return null when anything in
 * parsing fails, so callers must handle null. isNeedUpdate compares the server and local resource
 * data versions.
 */
package com.calvivik.data.entity;

import android.content.Context;

import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.util.android.CompanyDataInfo;
import com.calvivik.util.android.EBTFilePathHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CorpCompanyInfo extends CompanyInfo {

	/**
	 * Company id; it is turned into text for every file-name lookup below and for
	 * CompanyDataInfo.companyId.
	 */
	public Integer Id;

	public String Address;

	public String Province;
	public String City;

	public int CorpCompanyResourceDataVersion;// 从服务器获取的最新的公司资源数据的版本
	public int LocalCorpCompanyResourceDataVersion;// 本地下载公司资源数据的版本

	public Integer AdminGovID;
	public Integer BrandID;
	public Integer ParentID;

	public Date CorpStartDate;

	@Override
	public String[] getLocalImageResources() {

		ArrayList<String> imageList = new ArrayList<>();
		try {
			// LocalImageResource must hold a JSON object whose every value is an array of strings,
			// e.g. {"a":["x.jpg"],"b":["y.jpg","z.jpg"]} gives three names in one flat list; a
			// non-object top value or a non-array value throws and ends in the null return.
			JSONTokener jsonParser = new JSONTokener(this.LocalImageResource);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

			Iterator<String> keyIterator = jsonObj.keys();

			while (keyIterator.hasNext()) {
				String key = keyIterator.next();

				JSONArray arrayUrl = jsonObj.getJSONArray(key);

				for (int i = 0, j = arrayUrl.length(); i < j; i++) {
					imageList.add(arrayUrl.getString(i));
				}
			}

			return EBTFilePathHelper.getCompanyPictureNames("" + this.Id, imageList)
					.toArray(new String[] {});

		} catch (Exception e) {
		}

		return null;

	}

	@Override
	public String[] getLocalVideoResources() {
		ArrayList<String> videosUrl = new ArrayList<String>();
		try {
			// Same null-on-any-failure rule as the image list, but each array item is a
			// FileName/Url object; the Url values are resolved to video names.
			JSONTokener jsonParser = new JSONTokener(this.LocalVideoRes);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

			Iterator<String> keyIterator = jsonObj.keys();

			while (keyIterator.hasNext()) {
				String key = keyIterator.next();

				JSONArray arrayUrl = jsonObj.getJSONArray(key);

				for (int i = 0, j = arrayUrl.length(); i < j; i++) {
					// Only Url is read here; FileName is used only by getLocalVideoResources2.
					videosUrl.add(arrayUrl.getJSONObject(i).getString("Url"));
				}
			}

			return EBTFilePathHelper.getCompanyVideoNames("" + this.Id, videosUrl).toArray(new String[] {});
		} catch (Exception e) {
		}

		return null;
	}

	@Override
	public List<VRepository> getLocalVideoResources2(Context context) {
		ArrayList<VRepository> fileList=new ArrayList<>();
		try {
			JSONTokener jsonParser = new JSONTokener(this.LocalVideoRes);
			JSONObject jsonObj    = (JSONObject) jsonParser.nextValue();

			// Only the "resource" key is read; other keys are ignored, and a missing "resource"
			// key throws.
			JSONArray arrayRes    = jsonObj.getJSONArray("resource");
			for (int i = 0, j = arrayRes.length(); i < j; i++) {
				JSONObject item       = arrayRes.getJSONObject(i);
				VRepository itemRep = new VRepository();
				itemRep.setName(item.getString("FileName"));
				itemRep.setLocalPath(EBTFilePathHelper.getCompanyVideoName("" + this.Id, item.getString("Url")));
				// The content type comes from the suffix of the resolved local path, not from
				// FileName.
				itemRep.setContentType(FileIconHelper.getFileTypeBySuffix(itemRep.getLocalPath()).getValue());
				fileList.add(itemRep);
			}
		} catch (Exception e) {
			// Items already built are dropped, so callers get null rather than a partial list.
			fileList=null;
		}
		return fileList;
	}

	@Override
	public boolean isNeedUpdate() {
		// Strictly less-than: local 3 with server 5 needs an update, while equal versions or a
		// local version ahead of the server do not.
		return this.LocalCorpCompanyResourceDataVersion < this.CorpCompanyResourceDataVersion;
	}

	@Override
	public CompanyDataInfo getInfo() {
		CompanyDataInfo info = new CompanyDataInfo();
		info.companyId = String.valueOf(this.Id);

		info.Logo = this.Logo;
		info.Name = this.Name;

		// proposal and IsAgency are fixed values here, not copied from this object.
		info.proposal = null;

		info.AutoExplanUrl = this.AutoExplanUrl;
		info.IsAgency = false;
		info.CorpCompanyResourceDataVersion = this.CorpCompanyResourceDataVersion;
		info.LocalCorpCompanyResourceDataVersion = this.LocalCorpCompanyResourceDataVersion;
		info.ImageResourceVersion = this.ImageResourceVersion;
		info.LocalImageResourceVersion = this.LocalImageResourceVersion;
		info.VideoResVersion = this.VideoResVersion;
		info.LocalVideoResVersion = this.LocalVideoResVersion;
		info.ImageResource = this.ImageResource;
		info.VideoRes = this.VideoRes;
		info.LocalImageResource = this.LocalImageResource;
		info.LocalVideoRes = this.LocalVideoRes;
		info.CompanyUpdateTime = this.CompanyUpdateTime;
		info.LocalCompanyUpdateTime = this.LocalCompanyUpdateTime;
		info.ExtendJSON = this.ExtendJSON;
		info.ResPrefix = this.ResPrefix;
		return info;
	}

	@Override
	public void setCompanyData(CompanyDataInfo info) {
		// Id, Logo, AutoExplanUrl and the local image and video resource versions are not read
		// from info, so they keep their current values and a getInfo/setCompanyData round trip
		// does not restore them.
		this.Alpha = info.Alpha;
		this.BrandTypeID = info.BrandTypeID;
		this.Name = info.Name;
		this.ShortName = info.ShortName;
		this.EnglishName = info.EnglishName;
		this.RegisteredCapital = info.RegisteredCapital;
		this.RegisteredPlace = info.RegisteredPlace;
		this.RegisteredDate = info.RegisteredDate;
		this.BusinessScope = info.BusinessScope;
		this.BusinessRegions = info.BusinessRegions;
		this.ArtificialPerson = info.ArtificialPerson;
		this.ServicePhone = info.ServicePhone;
		this.ComplaintsPhone = info.ComplaintsPhone;
		this.OfficialWebsite = info.OfficialWebsite;
		this.Weight = info.Weight;

		this.LocalVideoRes = info.LocalVideoRes;
		this.LocalImageResource = info.LocalImageResource;
		this.ImageResource = info.ImageResource;
		this.VideoRes = info.VideoRes;
		this.VideoResVersion = info.VideoResVersion;
		this.ImageResourceVersion = info.ImageResourceVersion;
		this.CorpCompanyResourceDataVersion = info.CorpCompanyResourceDataVersion;
		this.LocalCorpCompanyResourceDataVersion = info.LocalCorpCompanyResourceDataVersion;
		this.CompanyUpdateTime = info.CompanyUpdateTime;
		this.LocalCompanyUpdateTime = info.LocalCompanyUpdateTime;
		this.ExtendJSON = info.ExtendJSON;
		this.ResPrefix = info.ResPrefix;
	}
}
