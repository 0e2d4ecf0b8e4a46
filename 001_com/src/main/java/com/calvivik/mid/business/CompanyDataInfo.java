/*
 * Holds one insurer company's profile: names, registration and contact details, flags, and server
 * and local version counters for its image, video and corporate resources. Two fields,
 * ImageResource and VideoRes, hold JSON text. The getters parse these with org.json into flat
 * lists of URL strings. Parsing happens on every call, and nothing is cached.
 */
package com.calvivik.mid.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CompanyDataInfo implements Serializable {
    public int Weight;
    public String companyId;
    public String proposal;  //投保方式说明
    public int ImageResourceVersion; //图片资源版本
    public int LocalImageResourceVersion; //本地图片资源版本
    public Date LocalCompanyUpdateTime;
    public String LocalVideoRes;//视频信息
    public int LocalVideoResVersion;
    public int LocalCorpCompanyResourceDataVersion;
    public String Name;
    public String ShortName;
    public String EnglishName;
    public String RegisteredPlace;
    public String RegisteredDate;
    public String RegisteredCapital;
    public String BusinessRegions;
    public Date CompanyUpdateTime;
    public String ArtificialPerson;
    public String ComplaintsPhone;
    public String ServicePhone;  //客服电话
    public String OfficialWebsite;
    public String InsurerProposalSysID;
    public int BrandTypeID;
    public String BusinessScope;
    public boolean IsAgency;
    public String Logo;
    public String Alpha;
    /**
     * JSON object whose values are arrays of strings. getImageResources reads it.
     */
    public String ImageResource;  //图片信息Json
    public String VideoRes;  //视频信息Json
    public String ResPrefix;
    public String ItemInterpretationResource;
    public String ExtendJSON; //附加JSON
    public int CorpCompanyResourceDataVersion;
    public String AutoExplanUrl;    //自动讲解url
    /**
     * Joins the string arrays of all keys in the order keys() returns them. For
     * {"a":["u1","u2"],"b":["u3"]} the result is [u1, u2, u3]. An empty object gives an empty
     * list. Any exception, such as a non-object top level (ClassCastException) or a key whose
     * value is not an array, gives null.
     */
    public List<String> getImageResources() {
        List<String> list = new ArrayList<String>();

        try {
            JSONTokener jsonParser = new JSONTokener(this.ImageResource);
            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
            Iterator<String> keyIterator = jsonObj.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                JSONArray arrayUrl = jsonObj.getJSONArray(key);
                int j = arrayUrl.length();
                for (int i = 0; i < j; i++) {
                    list.add(arrayUrl.getString(i));
                }
            }
        } catch (Exception e) {
            // Drops any URLs already collected, so callers get null and never a partial list.
            list = null;
        }

        return list;
    }

    //获取视频文件
    public List<String> getVideoResources() {
        // Same walk as getImageResources, but over VideoRes: each key must map to an array of URL
        // strings.
        List<String> list = new ArrayList<String>();
        try {
            JSONTokener jsonParser = new JSONTokener(this.VideoRes);
            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
            Iterator<String> keyIterator = jsonObj.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                JSONArray arrayUrl = jsonObj.getJSONArray(key);
                int j = arrayUrl.length();
                for (int i = 0; i < j; i++) {
                    list.add(arrayUrl.getString(i));
                }
            }
        } catch (Exception e) {
            list = null;
        }

        return list;
    }

    /**
     * Expects a different shape from getVideoResources: {"resource":[{"Url":"..."}, ...]}. It
     * collects each element's "Url". A missing "resource" or "Url" member throws, and the catch
     * turns that into null.
     */
    public List<String> getVideoResources2() {
        List<String> list = new ArrayList<String>();
        try {
            JSONTokener jsonParser = new JSONTokener(this.VideoRes);
            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
            JSONArray resArray = jsonObj.getJSONArray("resource");
            int j = resArray.length();
            for (int i = 0; i < j; i++) {
                JSONObject resObj = resArray.getJSONObject(i);
                list.add(resObj.getString("Url"));
            }
        } catch (Exception e) {
            return null;
        }
        // Callers therefore get null both for a failed parse and for an empty resource array, and
        // never an empty list.
        if (list.size() == 0) {
            list = null;
        }

        return list;
    }

}
