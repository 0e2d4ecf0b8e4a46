/*
 * Plain data holder for one template record: identity, name, content, version, timestamps, company
 * id, type and an ordering value, each exposed through a getter and setter with no validation.
 */
package com.calvivik.data.bean;

/**
 * template
 * <p/>
 * 模板信息表
 * <p/>
 */
public class DemoProTemplate {

    /**
     * Boxed type, so it stays null until an id constructor or setId supplies a value.
     */
    private Long id;
    private String uuid;
    private String tempName;
    private String tempContent;
    /**
     * <p/>
     * <p>模板版本</p>
     */
    private String tempVer;
    /**
     * <p/>
     * <p>创建日期</p>
     */
    private String tempCreateTime;
    /**
     * <p/>
     * <p>更新日期</p>
     */
    private String tempUpdateTime;

    /**
     * <p/>
     * <p>公司id</p>
     */
    private String corpId;

    /**
     * <p/>
     * <p>模板类型</p>
     */
    private Integer tempType;
    /**
     * Ordering value kept as a boxed Integer, so it can be null; nothing in this class sorts by
     * it.
     */
    private Integer tempOrder;

    /**
     * Leaves every field null.
     */
    public DemoProTemplate() {
    }

    public DemoProTemplate(Long id) {
        this.id = id;
    }

    /**
     * Assigns all ten values as given; no field is defaulted or checked.
     */
    public DemoProTemplate(Long id, String uuid, String tempName, String tempContent, String tempVer, String tempCreateTime, String tempUpdateTime, String corpId, Integer tempType, Integer tempOrder) {
        this.id = id;
        this.uuid = uuid;
        this.tempName = tempName;
        this.tempContent = tempContent;
        this.tempVer = tempVer;
        this.tempCreateTime = tempCreateTime;
        this.tempUpdateTime = tempUpdateTime;
        this.corpId = corpId;
        this.tempType = tempType;
        this.tempOrder = tempOrder;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public String getTempContent() {
        return tempContent;
    }

    public void setTempContent(String tempContent) {
        this.tempContent = tempContent;
    }

    public String getTempVer() {
        return tempVer;
    }

    public void setTempVer(String tempVer) {
        this.tempVer = tempVer;
    }

    public String getTempCreateTime() {
        return tempCreateTime;
    }

    public void setTempCreateTime(String tempCreateTime) {
        this.tempCreateTime = tempCreateTime;
    }

    public String getTempUpdateTime() {
        return tempUpdateTime;
    }

    public void setTempUpdateTime(String tempUpdateTime) {
        this.tempUpdateTime = tempUpdateTime;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public Integer getTempType() {
        return tempType;
    }

    public void setTempType(Integer tempType) {
        this.tempType = tempType;
    }

    public Integer getTempOrder() {
        return tempOrder;
    }

    public void setTempOrder(Integer order) {
        this.tempOrder = order;
    }

    /**
     * Returns only tempName, so anything that renders templates through toString, such as an
     * ArrayAdapter, shows the name. The result is null when tempName is unset.
     */
    @Override
    public String toString() {
        return tempName;
    }

}
