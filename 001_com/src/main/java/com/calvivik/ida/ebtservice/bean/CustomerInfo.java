/*
 * Carries a customer's identity, contact details and profile facts as a mutable bean, with one
 * getter and setter per field and no checks or conversions. The id is a string, while sex,
 * confirmation, occupation class, marriage and social insurance are int codes. The meanings of
 * these codes are not defined in this class.
 */
package com.calvivik.ida.ebtservice.bean;

import java.util.Date;

/**
 * 提供给外部的客户信息
 */
public class CustomerInfo {

    private String id;
    private String name;
    /**
     * Int code rather than text; its values are not defined here, so check how callers set it
     * before comparing.
     */
    private int sex;
    /**
     * The getter and setter hand over the same Date object, so a caller that changes it also
     * changes this bean.
     */
    private Date birthday;
    /**
     * Int flag rather than boolean; like every int field here, it reads as 0 when never set.
     */
    private int isConfirm;
    /**
     * Occupation class as an int; an unset bean reports 0.
     */
    private int careerCategory;
    private String cellPhone;
    private String email;
    private int isMarrage;
    /**
     * Int flag; nothing here limits it to 0 or 1.
     */
    private int hasSocialInsurance;
    private String companyName;
    /**
     * Path as text; nothing here checks that the file exists.
     */
    private String portraitPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public int getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(int isConfirm) {
        this.isConfirm = isConfirm;
    }

    public int getCareerCategory() {
        return careerCategory;
    }

    public void setCareerCategory(int careerCategory) {
        this.careerCategory = careerCategory;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIsMarrage() {
        return isMarrage;
    }

    public void setIsMarrage(int isMarrage) {
        this.isMarrage = isMarrage;
    }

    public int getHasSocialInsurance() {
        return hasSocialInsurance;
    }

    public void setHasSocialInsurance(int hasSocialInsurance) {
        this.hasSocialInsurance = hasSocialInsurance;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPortraitPath() {
        return portraitPath;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }
}
