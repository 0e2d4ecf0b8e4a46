/*
 * Holds one customer's record as nullable fields with plain accessors, plus derived display
 * values. These are the age in full years, the career category as a Chinese numeral, a combined
 * age and category label, the name with a smaller nickname, and a portrait bitmap with a fallback
 * chosen by sex. The package-private static helpers take raw values, and the instance getters only
 * pass their fields into them. clone is a shallow copy, so the Date fields stay shared between
 * original and copy.
 */
package com.calvivik.app.common.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import com.calvivik.app.R;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * 客户（customer 表）。字段名即列名，由 DatabaseManager 按名读写。
 */
public class Customer implements Serializable, Cloneable {

    /**
     * Pinned, so adding a field does not change the stream identity Java would otherwise compute
     * from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String uuid;
    private String name;
    private String nickname;
    private String namePrefix;
    private Integer sex;
    private Date birthday;
    private Integer isConfirm;
    private Integer careerCategory;
    private String cellPhone;
    private String email;
    private String portraitPath;
    private String level;
    private String title;
    private String companyName;
    private String jobTitle;
    private String educationGrading;
    private String bloodType;
    private Integer isMarrage;
    private Integer hasSocialInsurance;
    private String socialInsuranceRemark;
    private String notes;
    private Integer isDemo;
    private Integer isRegular;
    private Integer isTopDemo;
    private Integer relationFlag;
    private Integer ChangeStatus;
    private Date createTime;
    private Date updateTime;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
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

    public Integer getCareerCategory() {
        return careerCategory;
    }

    public void setCareerCategory(Integer careerCategory) {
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

    public String getPortraitPath() {
        return portraitPath;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getEducationGrading() {
        return educationGrading;
    }

    public void setEducationGrading(String educationGrading) {
        this.educationGrading = educationGrading;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public Integer getIsMarrage() {
        return isMarrage;
    }

    public void setIsMarrage(Integer isMarrage) {
        this.isMarrage = isMarrage;
    }

    public Integer getHasSocialInsurance() {
        return hasSocialInsurance;
    }

    public void setHasSocialInsurance(Integer hasSocialInsurance) {
        this.hasSocialInsurance = hasSocialInsurance;
    }

    public String getSocialInsuranceRemark() {
        return socialInsuranceRemark;
    }

    public void setSocialInsuranceRemark(String socialInsuranceRemark) {
        this.socialInsuranceRemark = socialInsuranceRemark;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getIsDemo() {
        return isDemo;
    }

    public void setIsDemo(Integer isDemo) {
        this.isDemo = isDemo;
    }

    public Integer getIsRegular() {
        return isRegular;
    }

    public void setIsRegular(Integer isRegular) {
        this.isRegular = isRegular;
    }

    public Integer getIsTopDemo() {
        return isTopDemo;
    }

    public void setIsTopDemo(Integer isTopDemo) {
        this.isTopDemo = isTopDemo;
    }

    public Integer getRelationFlag() {
        return relationFlag;
    }

    public void setRelationFlag(Integer relationFlag) {
        this.relationFlag = relationFlag;
    }

    public Integer getChangeStatus() {
        return ChangeStatus;
    }

    public void setChangeStatus(Integer ChangeStatus) {
        this.ChangeStatus = ChangeStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public Customer clone() throws CloneNotSupportedException {
        return (Customer) super.clone();
    }

    /** 周岁；生日为空时按 30 岁计。 */
    public int getAge() {
        return ageOf(birthday);
    }

    /**
     * Takes the difference of calendar years, then subtracts one when this year's birthday has not
     * yet come. For example, a birthday 25 years back but one day later in the year than today
     * gives 25 − 1 = 24.
     */
    static int ageOf(Date birthday) {
        if (birthday == null) {
            return 30;
        }
        // Uses the current instant in the default time zone, so the result can change at local
        // midnight.
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future gives a negative count, which is clamped to 0.
        return age < 0 ? 0 : age;
    }

    /** 职业类别的中文数字，如 2 为“二”；空或 0 按一类。 */
    public String getCareerCategoryCn() {
        return categoryCn(careerCategory);
    }

    static String categoryCn(Integer careerCategory) {
        // Position 0 duplicates position 1, which is how 0 maps to 一 without a separate branch.
        String[] num = {"一", "一", "二", "三", "四", "五", "六"};
        int c = careerCategory == null ? 1 : careerCategory;
        // Only 0 to 6 index the table; 7 returns "7" and -1 returns "-1".
        return c >= 0 && c < num.length ? num[c] : String.valueOf(c);
    }

    /** 如 "35岁 | 二类"。 */
    public String getAgeAndCategoryCn() {
        // With no birthday and no category set this reads "30岁 | 一类", since both getters supply
        // defaults.
        return getAge() + "岁 | " + getCareerCategoryCn() + "类";
    }

    /** 姓名后跟小号的昵称；昵称为空时只有姓名。 */
    public SpannableString getNameAndNickName() {
        return nameAndNickName(name, nickname);
    }

    static SpannableString nameAndNickName(String name, String nickname) {
        // A null name becomes "", so a nickname alone still gets a leading space, for example "
        // cd".
        if (name == null) {
            name = "";
        }
        if (nickname == null || nickname.length() == 0) {
            return new SpannableString(name);
        }
        SpannableString s = new SpannableString(name + " " + nickname);
        // The span starts after the name and the separating space and runs to the end, so only the
        // nickname is drawn at 13 dip. For example, name "AB" and nickname "cd" give "AB cd" with
        // a span from 3 to 5.
        s.setSpan(new AbsoluteSizeSpan(13, true), name.length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** 头像文件；没有时按性别取默认头像。 */
    public Bitmap getProfile(Context context) {
        // decodeFile returns null for a missing or unreadable file, so that case also falls
        // through to the default image below.
        Bitmap bitmap = portraitPath == null ? null : BitmapFactory.decodeFile(portraitPath);
        if (bitmap == null) {
            // sex must be exactly 0 to get the women's image; null and any other value pick the
            // men's.
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    sex != null && sex == 0 ? R.drawable.customer_2_women : R.drawable.customer_2_man);
        }
        return bitmap;
    }
}
