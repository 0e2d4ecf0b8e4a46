/*
 * Company record built on SummationInfo. It holds company details plus two JSON strings listing
 * local image and video resources, and turns them into file names or VRepository items through
 * EBTFilePathHelper, keyed by the inherited Id. Two version pairs decide whether resources need
 * refreshing. getInfo and setCompanyData copy selected fields to and from a CompanyDataInfo.
 */
package com.calvivik.data.entity;

import android.content.Context;

import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.util.android.CompanyDataInfo;
import com.calvivik.util.android.EBTFilePathHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 公司数据信息
 */
public class CompanyInfo extends SummationInfo implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = 4349015481001036524L;

    public String Alpha;               // 公司名称的首字母
    public int BrandTypeID;            // 品牌类型ID
    public String Name;                // 公司名称
    public String ShortName;           // 简称
    public String EnglishName;         // 英文公司名称
    public String RegisteredCapital;   // 注册资本
    public String RegisteredPlace;     // 注册地点
    public String RegisteredDate;      // 注册日期
    public String ArtificialPerson;    // 法人代表人
    public String ServicePhone;        // 服务电话
    public String ComplaintsPhone;     // 投诉电话
    public String OfficialWebsite;     // 官方网站
    public String BusinessScope;       // 经营范围
    public String BusinessRegions;     // 经营区域

    public int Weight;

    public boolean Offline;            // 是否已下线
    public boolean IsAgency;           // 是否是机构(true:是机构 false:不是机构)

    public String AutoExplanUrl;       // 自动解释URL
    /**
     * JSON text read by both video methods; they expect an object with a "resource" array whose
     * items carry "Url" and, for the second method, "FileName".
     */
    public String LocalVideoRes;
    /**
     * JSON text read by getLocalImageResources; every key must map to an array of strings.
     */
    public String LocalImageResource;
    public String Logo;
    public String ImageResource;
    public String VideoRes;
    public String InsurerProposalSysID;
    public String ShowArea;

    /**
     * The remote versions here and their local counterparts below feed isImagesVersionChanged and
     * isVideosVersionChanged.
     */
    public int VideoResVersion;      //视频版本
    public int ImageResourceVersion; //图片版本
    public int LocalImageResourceVersion;
    public int LocalVideoResVersion;//本地视频保存版本
    public int UpdateFlag;

    public Date LocalCompanyUpdateTime;// 本地更新时间
    public Date CompanyUpdateTime;//公司更新时间

    public String ResPrefix;
    public String ExtendJSON;

    /**
     * Flattens every array in LocalImageResource into one list, in the order keys() yields the
     * keys, and hands it with the company Id to getCompanyPictureNames. For
     * {"a":["x.jpg"],"b":["y.jpg","z.jpg"]} the helper gets three names. Null JSON, invalid JSON
     * or a non-array value lands in the catch and returns null, and a null list from the helper
     * also gives null.
     */
    public String[] getLocalImageResources(){
        String[] rst = null;
        ArrayList<String> al = new ArrayList<String>();
        try {
            JSONTokener jsonParser = new JSONTokener(LocalImageResource);
            JSONObject jsonObj = (JSONObject)jsonParser.nextValue();
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()){
                String key = it.next();
                JSONArray arry = jsonObj.getJSONArray(key);
                int j = arry.length();
                for (int i =0; i<j; i++){
                    al.add(arry.getString(i));
                }
            }

            // The Id is turned into text so the helper can build per-company paths from it.
            List<String> sl = EBTFilePathHelper.getCompanyPictureNames(String.valueOf(this.Id),al);
            if(sl != null) {
                rst = new String[sl.size()];
                for (int i = 0; i < sl.size(); i++) {
                    rst[i] = sl.get(i);
                }
            }
        } catch (Exception e) {
            rst = null;
        }

        return rst;
    }

    /**
     * Collects the "Url" of each entry in the "resource" array and maps them through
     * getCompanyVideoNames. A null list from the helper makes toArray throw, and the catch then
     * turns that into a null result.
     */
    public String[] getLocalVideoResources(){
        String[] rst = null;
        ArrayList<String> al = new ArrayList<String>();
        try{
            JSONTokener jsonParser = new JSONTokener(LocalVideoRes);
            JSONObject jsonObj = (JSONObject)jsonParser.nextValue();
            JSONArray arry = jsonObj.getJSONArray("resource");

            int j = arry.length();
            for (int i =0; i<j; i++){
                JSONObject item = arry.getJSONObject(i);
                al.add(item.getString("Url"));
            }
            // toArray fills this pre-sized array only when the helper's list is no longer than al;
            // otherwise it returns a new array.
            String[] stringarray = new String[al.size()];

            List<String> sl = EBTFilePathHelper.getCompanyVideoNames(String.valueOf(this.Id),al);
            rst= sl.toArray(stringarray);

        } catch (Exception e) {
            rst = null;
        }
        return rst;
    }
    
    /**
     * Builds one VRepository per "resource" entry, with the entry's index as its id, FileName as
     * its name, a per-company local path from Url, and a content type taken from that path's
     * suffix. Any failure part way through throws away the items built so far and returns null.
     */
    public List<VRepository> getLocalVideoResources2(Context context){
        List<VRepository> rst = null;
        try{
            rst = new ArrayList<VRepository>();

            JSONTokener jsonParser = new JSONTokener(LocalVideoRes);
            JSONObject jsonObj = (JSONObject)jsonParser.nextValue();
            JSONArray arry = jsonObj.getJSONArray("resource");

            int j = arry.length();
            for (int i =0; i<j; i++){
                JSONObject item = arry.getJSONObject(i);
                VRepository itemRep = new VRepository();
                itemRep.setId((long) i);
                itemRep.setName(item.getString("FileName"));
                itemRep.setLocalPath(EBTFilePathHelper.getCompanyVideoName(String.valueOf(this.Id),item.getString("Url")));
                itemRep.setContentType(FileIconHelper.getFileTypeBySuffix(itemRep.getLocalPath()).getValue());
                rst.add(itemRep);
            }

        } catch (Exception e) {
            rst = null;
        }
        return rst;
    }

    /**
     * True when either resource kind is behind. For example, a local image version of 2 against a
     * remote 3 gives true, while equal or higher local versions for both give false.
     */
    public boolean isNeedUpdate() {
        return (isImagesVersionChanged() || isVideosVersionChanged());
    }

    public boolean isImagesVersionChanged() {
        return (LocalImageResourceVersion < ImageResourceVersion);
    }

    public boolean isVideosVersionChanged() {
        return (LocalVideoResVersion < VideoResVersion);
    }

    /**
     * Copies only the fields listed below into a new CompanyDataInfo. IsAgency is set to false and
     * proposal to null whatever this object holds, and fields such as Alpha or ShortName are not
     * passed on.
     */
    public CompanyDataInfo getInfo(){
        CompanyDataInfo info = new CompanyDataInfo();
        info.companyId = String.valueOf(this.Id);
        info.Logo = Logo;
        info.Name = Name;
        info.proposal = null;
        info.AutoExplanUrl = AutoExplanUrl;
        info.IsAgency = false;
        info.ImageResourceVersion = ImageResourceVersion;
        info.LocalImageResourceVersion = LocalImageResourceVersion;
        info.VideoResVersion = VideoResVersion;
        info.LocalVideoResVersion = LocalVideoResVersion;
        info.ImageResource = ImageResource;
        info.VideoRes = VideoRes;
        info.LocalVideoRes = LocalVideoRes;
        info.LocalImageResource = LocalImageResource;
        info.CompanyUpdateTime = CompanyUpdateTime;
        info.LocalCompanyUpdateTime = LocalCompanyUpdateTime;
        info.InsurerProposalSysID = InsurerProposalSysID;
        info.ExtendJSON = ExtendJSON;
        info.ResPrefix = ResPrefix;

       return info;
    }

    /**
     * Copies fields the other way from info, which must not be null. Logo, AutoExplanUrl, Offline,
     * IsAgency, ShowArea, UpdateFlag and both local resource versions are not copied, so they keep
     * their current values.
     */
    public void setCompanyData(CompanyDataInfo info) {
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
        this.CompanyUpdateTime = info.CompanyUpdateTime;
        this.LocalCompanyUpdateTime = info.LocalCompanyUpdateTime;
        this.InsurerProposalSysID = info.InsurerProposalSysID;
        this.ExtendJSON = info.ExtendJSON;
        this.ResPrefix = info.ResPrefix;
    }

}
