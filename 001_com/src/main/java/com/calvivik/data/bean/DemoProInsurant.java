/*
 * Holds one insured person's record as a serializable bean and turns it into display values for
 * the UI. Getters and setters carry the stored fields. getInfo and getInsurantInfo build one-line
 * summaries from relationship, name, age and career category. getProfile yields a portrait bitmap
 * with a built-in drawable as fallback, and getNameAndNickName shows the nickname in a smaller
 * size than the name. Both summary methods write back to careerCategory when it is 0, so reading a
 * summary can change the bean's state.
 */
package com.calvivik.data.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.calvivik.app.mcustomer.CustomerConfig;
import com.calvivik.util.android.DateUtils;
import com.calvivik.utils.ImageUtils;
import com.calvivik.utils.StringUtils;

import java.io.Serializable;

/**
 * insurants
 * <p>被保人表，用户信息实例
 */
public class DemoProInsurant implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 实体ID
     */
    private Long id;

    /**
     * <p>被保人表唯一标识</p>
     */
    private String insurantUuid;

    /**
     * <p>是否要保人</p>
     */
    private Boolean isApplicant;

    /**
     * <p>被保人名字</p>
     */
    private String name;

    /**
     * <p>客户昵称</p>
     */
    private String nickname;

    /**
     * <p>头像路径</p>
     */
    private String portraitPath;

    /**
     * <p>性别。男为1</p>
     */
    private int sex;

    /**
     * <p>出生日期</p>
     */
    private String birthday;

    /**
     * <p>职业类别</p>
     */
    private Integer careerCategory;

    /**
     * <p>电话</p>
     */
    private String cellPhone;

    /**
     * <p>邮件</p>
     */
    private String email;

    /**
     * <p>客户关系</p>
     */
    private String cRelationship;

    /**
     * <p>要保人id</p>
     */
    private String applicantId;

    /**
     * <p>客户计划书ID</p>
     */
    private Long proposalId;

    /**
     * <p>客户id</p>
     */
    private String insCustomerId;

    /**
     * <p>创建时间</p>
     */
    private String insCreateDate;

    /**
     * <p>更新时间</p>
     */
    private String insUpdateDate;

    /**
     * Every field starts null except sex, which starts at 0 and so prints as 女 in getInfo.
     */
    public DemoProInsurant() {
    }

    public DemoProInsurant(Long id) {
        this.id = id;
    }

    /**
     * Copies all seventeen values as given, with no validation or defaults.
     */
    public DemoProInsurant(Long id, String insurantUuid, Boolean isApplicant, String name, String nickname, String portraitPath, int sex, String birthday, Integer careerCategory, String cellPhone, String email, String cRelationship, String applicantId, Long proposalId, String insCustomerId, String insCreateDate, String insUpdateDate) {
        this.id = id;
        this.insurantUuid = insurantUuid;
        this.isApplicant = isApplicant;
        this.name = name;
        this.nickname = nickname;
        this.portraitPath = portraitPath;
        this.sex = sex;
        this.birthday = birthday;
        this.careerCategory = careerCategory;
        this.cellPhone = cellPhone;
        this.email = email;
        this.cRelationship = cRelationship;
        this.applicantId = applicantId;
        this.proposalId = proposalId;
        this.insCustomerId = insCustomerId;
        this.insCreateDate = insCreateDate;
        this.insUpdateDate = insUpdateDate;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInsurantUuid() {
        return this.insurantUuid;
    }

    public void setInsurantUuid(String insurantUuid) {
        this.insurantUuid = insurantUuid;
    }

    public Boolean getIsApplicant() {
        return this.isApplicant;
    }

    public void setIsApplicant(Boolean isApplicant) {
        this.isApplicant = isApplicant;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortraitPath() {
        return this.portraitPath;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }

    /**
     * Returns the raw code; getInfo treats 1 as 男 and every other value as 女.
     */
    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns 1 where 0 was stored once getInfo or getInsurantInfo has run.
     */
    public Integer getCareerCategory() {
        return this.careerCategory;
    }

    public void setCareerCategory(Integer careerCategory) {
        this.careerCategory = careerCategory;
    }

    public String getCellPhone() {
        return this.cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCRelationship() {
        return this.cRelationship;
    }

    public void setCRelationship(String cRelationship) {
        this.cRelationship = cRelationship;
    }

    public String getApplicantId() {
        return this.applicantId;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public Long getProposalId() {
        return this.proposalId;
    }

    public void setProposalId(Long proposalId) {
        this.proposalId = proposalId;
    }

    public String getInsCustomerId() {
        return this.insCustomerId;
    }

    public void setInsCustomerId(String insCustomerId) {
        this.insCustomerId = insCustomerId;
    }

    public String getInsCreateDate() {
        return this.insCreateDate;
    }

    public void setInsCreateDate(String insCreateDate) {
        this.insCreateDate = insCreateDate;
    }

    public String getInsUpdateDate() {
        return this.insUpdateDate;
    }

    public void setInsUpdateDate(String insUpdateDate) {
        this.insUpdateDate = insUpdateDate;
    }

    /**
     * Builds "relationship  name  sex | age岁 | category类", with two spaces after relationship and
     * after name. Example: relationship R, name N, sex 1, birthday null and careerCategory 0 give
     * "R  N  男 | 30岁 | 一类". careerCategory must be non-null and within 0..6, because it is unboxed
     * and then used as an index into num.
     */
    public String getInfo() {
        StringBuilder sb = new StringBuilder(20);
        // Chinese numerals indexed by category; index 0 is never read, because a category of 0 is
        // raised to 1 first.
        String[] num = {"零", "一", "二", "三", "四", "五", "六"};
        sb.append(this.cRelationship).append("  ");
        sb.append(this.name).append("  ");
        // Only 1 selects 男; 0, 2 or any other code prints 女.
        if (this.sex == 1) {
            sb.append("男 | ");
        } else
            sb.append("女 | ");

        // A missing birthday prints a default age of 30; otherwise the age comes from DateUtils
        // applied to the parsed birthday string.
        if (birthday != null)
            sb.append(DateUtils.getAge(DateUtils.stringToDateTime(this.birthday)));
        else
            sb.append(30);
        sb.append("岁 | ");
        // Rewrites the field itself, not a local copy, so category 0 stays stored as 1 after this
        // call.
        if (careerCategory == 0)
            careerCategory = 1;
        sb.append(num[careerCategory]).append("类");
        return sb.toString();
    }

    /**
     * Same summary as getInfo but with " | " separators and no sex entry. For the same inputs it
     * gives "R | N | 30岁 | 一类". The same 0..6 range and the same write-back of category 0 apply.
     */
    public String getInsurantInfo() {
        StringBuilder sb = new StringBuilder(20);
        String[] num = {"零", "一", "二", "三", "四", "五", "六"};
        sb.append(this.cRelationship).append(" | ");
        sb.append(this.name).append(" | ");

        if (this.birthday != null)
            sb.append(DateUtils.getAge(DateUtils.stringToDateTime(this.birthday)));
        else
            sb.append(30);
        sb.append("岁 | ");
        if (careerCategory == 0)
            careerCategory = 1;
        sb.append(num[careerCategory]).append("类");
        return sb.toString();
    }

    /**
     * Tries the image file at portraitPath first. When the path is null or decoding returns null,
     * it picks a built-in drawable from CustomerConfig by sex and by the age derived from
     * birthday, then converts it with ImageUtils. The Context is used only for that fallback.
     */
    public Bitmap getProfile(Context c) {
        Bitmap bitmap = null;
        if (this.portraitPath != null) {
            bitmap = ImageUtils.decodeFile2Bitmap(this.portraitPath);
        }
        if (bitmap == null) {
            int age = DateUtils.getAge(DateUtils.stringToDateTime(birthday));
            int id = CustomerConfig.getPortraitResource(sex, age);
            bitmap = ImageUtils.getBitmapFromDrawable(c, id);
        }
        return bitmap;
    }

    /**
     * Returns the name alone when StringUtils reports the nickname empty. Otherwise it returns
     * "name nickname" with the nickname part sized to 13 dip. Example: name "AB" and nickname "cd"
     * give the text "AB cd" with the span over indexes 3 to 5.
     */
    public SpannableString getNameAndNickName() {
        SpannableString name;

        if (StringUtils.isEmpty(nickname)) {
            name = new SpannableString(this.name);
        } else {
            name = new SpannableString(this.name + " " + nickname);
            // Skips the name and the separating space, so the span starts exactly at the nickname.
            int posNickName = this.name.length() + 1;
            // The true flag makes 13 a dip size rather than pixels; EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge outside the span.
            name.setSpan(new AbsoluteSizeSpan(13, true), posNickName,
                    posNickName + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return name;
    }
}
