/*
 * Holds one plan's listing data together with two pairs of version numbers, remote and local, for
 * its product rules and its resources. A caller sets the remote versions and asks hasNewVersion
 * whether either local copy differs. After updating, it calls setNoNewVersion to copy remote into
 * local and mark the plan local. The other fields carry display, brand and age data through
 * getters and setters, and getPolicyState reads one entry from the model map.
 */
package com.calvivik.ida.ebtservice.bean;

import com.calvivik.ida.BaseBean;

import java.util.HashMap;
import java.util.List;

public class PlanInfo extends BaseBean {
    private String netThumbnail;// 网络缩略图
    private String thumbnail;// 缩略图
    private int productVersion;// 规则版本号
    private int resourceVersion;// 资源版本号
    /**
     * Compared with productVersion by inequality only, so a lower remote number also counts as
     * new; setNoNewVersion brings the two back in step.
     */
    private int localProductVersion;// 本地规则版本号
    private int localResourceVersion;// 本地资源版本号
    /**
     * Set to true by setNoNewVersion; nothing here clears it except setLocal.
     */
    private boolean isLocal;// 标记本地状态
    private List<String> disableInfoList;
    private boolean enable;// 启用方案
    /**
     * Read only by getPolicyState, which looks up the NCIModel_PolicyState entry in it.
     */
    private HashMap<String, String> modelMap;
    /**
     * Kept as text; no parsing or range check happens in this class.
     */
    private String maxAge;
    private String minAge;
    private int AccSex;
    private int AccOccupation;
    private String brandId;
    private String planCode;
    private String shortName;
    private String planId;
    private String planName;
    private String versionNo;
    private int isReset;

    /**
     * Marks the plan as fully downloaded: after this call hasNewVersion returns false until a
     * remote version changes again.
     */
    public void setNoNewVersion() {
        localProductVersion = productVersion;
        localResourceVersion = resourceVersion;
        isLocal = true;
    }

    /**
     * True if either the rule copy or the resource copy is out of step; for example, product 3
     * against local 3 but resource 5 against local 4 gives true.
     */
    public boolean hasNewVersion() {
        return localProductHasNewVersion()|| localResourceHasNewVersion();
    }

    /**
     * Zero is the int default, so this stays false until both remote versions have been set to
     * positive numbers.
     */
    public boolean hasVersion() {
        return productVersion > 0 && resourceVersion > 0;
    }

    public String getNetThumbnail() {
        return netThumbnail;
    }

    public void setNetThumbnail(String netThumbnail) {
        this.netThumbnail = netThumbnail;
    }

    public boolean localResourceHasNewVersion() {
        return localResourceVersion != resourceVersion;
    }

    public boolean localProductHasNewVersion() {
        return localProductVersion != productVersion;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public int getLocalProductVersion() {
        return localProductVersion;
    }

    public int getResourceVersion() {
        return resourceVersion;
    }

    public int getLocalResourceVersion() {
        return localResourceVersion;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public void setLocalProductVersion(int localProductVersion) {
        this.localProductVersion = localProductVersion;
    }

    public void setResourceVersion(int resourceVersion) {
        this.resourceVersion = resourceVersion;
    }

    public void setLocalResourceVersion(int localResourceVersion) {
        this.localResourceVersion = localResourceVersion;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public List<String> getDisableInfoList() {
        return disableInfoList;
    }

    public void setDisableInfoList(List<String> disableInfoList) {
        this.disableInfoList = disableInfoList;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public HashMap<String, String> getModelMap() {
        return modelMap;
    }

    /**
     * Stores the given map reference itself, so later changes the caller makes to that map are
     * seen by getPolicyState.
     */
    public void setModelMap(HashMap<String, String> modelMapStr) {
        this.modelMap = modelMapStr;
    }

    public String getMinAge() {
        return minAge;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public int getAccSex() {
        return AccSex;
    }

    public void setAccSex(int accSex) {
        AccSex = accSex;
    }

    public int getAccOccupation() {
        return AccOccupation;
    }

    public void setAccOccupation(int accOccupation) {
        AccOccupation = accOccupation;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public int getIsReset() {
        return isReset;
    }

    public void setIsReset(int isReset) {
        this.isReset = isReset;
    }

    /**
     * Returns -1 when there is no map or no NCIModel_PolicyState entry; otherwise it parses the
     * first mapped value, so a value "2" yields 2 and non-numeric text throws
     * NumberFormatException.
     */
    public int getPolicyState() throws Exception {
        ModelInfo mi = null;
        if (modelMap != null) {
            mi = ModelMap.getValueByModelName_V(modelMap, "NCIModel_PolicyState");
        }
        return mi == null ? -1 : Integer.parseInt(mi.getMapValues()[0]);
    }
}
