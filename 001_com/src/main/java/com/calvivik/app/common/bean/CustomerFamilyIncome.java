/*
 * Plain holder for one family-member row tied to a customer by customerId, with accessors only. It
 * records the relation, name, sex and birthday, the career and amount values, a resource string,
 * and the time of the last update.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

/**
 * 家庭成员与收入（customer_family_income 表）
 */
public class CustomerFamilyIncome {

    /**
     * There is no constructor beyond the default, so a fresh object has every field null; unboxing
     * sex, career or amount without a check throws.
     */
    private Long id;
    private Integer customerId;
    private String relationName;
    private String personName;
    private Integer sex;
    /**
     * Customer.ageOf takes a Date and is visible in this package, so the same age rule can be
     * applied to this birthday.
     */
    private Date birthday;
    private Integer isConfirm;
    private Integer career;
    /**
     * amount is an Integer and holds whole units only, so a fractional value has to be rounded
     * before setAmount.
     */
    private Integer amount;
    private String resource;
    private Date lastUpdateDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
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

    public Integer getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(Integer isConfirm) {
        this.isConfirm = isConfirm;
    }

    public Integer getCareer() {
        return career;
    }

    public void setCareer(Integer career) {
        this.career = career;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
}
