/*
 * Holds one family member of a customer, read from the v_customer_relation view, and builds
 * display strings from its fields. getProperty, getInsurantInfo and toString each join fields with
 * " | ". The first two take the age and career class from Customer.ageOf and Customer.categoryCn.
 */
package com.calvivik.app.common.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 客户的家庭成员（v_customer_relation 视图）
 */
public class VCustomerRelation implements Serializable {

    /**
     * An explicit value, so Java does not compute the serialized stream version from the shape of
     * the class.
     */
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String customerId;
    private String relationName;
    private String name;
    private Integer sex;
    private Date birthday;
    private Integer careerCategory;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Integer getCareerCategory() {
        return careerCategory;
    }

    public void setCareerCategory(Integer careerCategory) {
        this.careerCategory = careerCategory;
    }

    /** 如 "男 | 35岁 | 二类"。 */
    public String getProperty() {
        // Only sex 1 gives 男. A null or any other value gives 女, so an unknown sex shows as
        // female. Age and class come from the birthday and career category through Customer.
        return (sex != null && sex == 1 ? "男" : "女") + " | " + Customer.ageOf(birthday) + "岁 | "
                + Customer.categoryCn(careerCategory) + "类";
    }

    /** 如 "本人 | 王 | 35岁 | 二类"。 */
    public String getInsurantInfo() {
        // Unlike getProperty, this leaves out sex and starts with the relation and the name. Java
        // string joining writes a null relation or name as the text "null".
        return relationName + " | " + name + " | " + Customer.ageOf(birthday) + "岁 | "
                + Customer.categoryCn(careerCategory) + "类";
    }

    /** 如 "本人 | 王"：关系和姓名，供下拉框显示。 */
    @Override
    public String toString() {
        return relationName + " | " + name;
    }
}
