/*
 * Holds one company's record as public fields, keeping local copies of the resource versions,
 * update time and resource strings alongside the server ones. The three methods parse the JSON
 * held in ImageResource or VideoRes into flat lists of strings. Parsing failures of any kind are
 * swallowed and reported as a null list, so callers must check for null before iterating.
 */
package com.calvivik.util.android;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements Serializable with no explicit version id, so adding, removing or retyping fields
 * changes the computed version and stops older serialized instances from being read back.
 */
public class CompanyDataInfo implements Serializable {

    //公司主键ID
    public String InsurerProposalSysID;
    //公司编号
    public String companyId;
    //公司名称
    public String Name;
    //公司名称缩写
    public String ShortName;
    //公司名称简拼
    public String Alpha;
    //公司名称英文名
    public String EnglishName;
    //公司法人
    public String ArtificialPerson;
    //注册资本
    public String RegisteredCapital;
    //成立日期
    public String RegisteredDate;
    //公司地址
    public String RegisteredPlace;
    //经营范围
    public String BusinessScope;
    //经营区域
    public String BusinessRegions;
    //官方网站
    public String OfficialWebsite;
    //服务电话
    public String ServicePhone;
    //投诉电话
    public String ComplaintsPhone;
    //排序权重
    public int Weight;
    //公司BrandID
    public int BrandTypeID;
    //公司编码
    public String ExtendJSON;
    //Logo路径(相对路径)
    public String Logo;
    //图片资源
    public String ImageResource;
    //产品说明
    public String proposal;
    //产品自动讲解
    public String AutoExplanUrl;
    //产品险种解读
    public String ItemInterpretationResource;
    //图片资源版本
    public int ImageResourceVersion;
    //视频资源
    public String VideoRes;
    //公司资源版本号
    public int CorpCompanyResourceDataVersion;
    //公司资源数据更新时间
    public Date CompanyUpdateTime;
    //图片下载路径前缀(待使用)
    public String ResPrefix;
    //是否为代理机构
    public boolean IsAgency;
    //本地VideoResVersion
    public int LocalVideoResVersion;
    //本地ImageResourceVersion
    public int LocalImageResourceVersion;
    //本地CorpCompanyResourceDataVersion
    public int LocalCorpCompanyResourceDataVersion;
    //本地CompanyUpdateTime
    public Date LocalCompanyUpdateTime;
    //本地ImageResource
    public String LocalImageResource;
    //本地VideoRes
    public String LocalVideoRes;
    //版本号
    public int VideoResVersion;

    /**
     * Expects ImageResource to be a JSON object whose every value is an array of strings, and
     * returns all array items concatenated in key iteration order; for example
     * {"a":["x","y"],"b":["z"]} yields [x, y, z] when the keys come back in that order. An empty
     * object gives an empty list, while a non-object top value, a non-array member or a null
     * ImageResource ends in the catch and returns null.
     */
    public List<String> getImageResources() {
        List<String> imageList = new ArrayList<>();
        try {
            JSONTokener jsonParser = new JSONTokener(ImageResource);
            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
            Iterator<?> keyIterator = jsonObj.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next().toString();
                JSONArray arrayUrl = jsonObj.getJSONArray(key);
                for (int i = 0, j = arrayUrl.length(); i < j; i++) {
                    imageList.add(arrayUrl.getString(i));
                }
            }
        } catch (Exception e) {
            imageList = null;
        }
        return imageList;
    }

    /**
     * Applies the same flattening as getImageResources to VideoRes, with the same empty-list
     * versus null outcomes.
     */
    public List<String> getVideoResources() {
        List<String> fileList = new ArrayList<>();
        try {
            JSONTokener jsonParser = new JSONTokener(VideoRes);
            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
            Iterator<?> keyIterator = jsonObj.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next().toString();
                JSONArray arrayUrl = jsonObj.getJSONArray(key);
                for (int i = 0, j = arrayUrl.length(); i < j; i++) {
                    fileList.add(arrayUrl.getString(i));
                }
            }
        } catch (Exception e) {
            fileList = null;
        }
        return fileList;
    }

    /**
     * Reads a different VideoRes layout: an object holding a "resource" array of objects, from
     * which each item's "Url" is collected. Unlike the two methods above, it returns null both on
     * any parse error and when the array is empty, so it never returns an empty list.
     */
    public List<String> getVideoResources2() {
        List<String> fileList = new ArrayList<>();
        try {
            JSONTokener jsonParser = new JSONTokener(VideoRes);
            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
            JSONArray resArray = jsonObj.getJSONArray("resource");
            for (int i = 0, j = resArray.length(); i < j; i++) {
                JSONObject jsonItem = resArray.getJSONObject(i);
                fileList.add(jsonItem.getString("Url"));
            }
        } catch (Exception e) {
            return null;
        }
        return fileList.size() == 0 ? null : fileList;
    }

}
