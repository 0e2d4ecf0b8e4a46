/*
 * Holds one benefit entry and moves it to and from JSON with Gson. The entry has a name, sort
 * order, term text, dictation text, expression and voice package, plus display settings such as
 * colour, anchor, transparency and image style. toJson writes the object by reflection. fromJson
 * parses into a temporary instance and copies its fields into this one, so an existing object can
 * be refilled in place.
 */
package com.calvivik.mid.datatype;

import com.google.gson.Gson;

import java.util.List;

public class EAreaBenefit implements IEDataType{
    private int maxInsuredAge;
    private String name;
    private int sortNo;
    private String termText;
    /**
     * Untyped values attached through setValues; Gson writes whatever runtime element types the
     * array holds.
     */
    private Object[] values;
    private double transparency;
    private int imgLevelWeight;
    private String expression;
    private String dictation;
    public List<String> voicePackage;
    private String color;
    private String anchor;
    private int imgStyle;

    @Override
    public String toJson() {
        Gson gson = new Gson();
        // Gson leaves out null fields by default but always writes primitives, even at zero, so an
        // entry with only name "A" set still carries maxInsuredAge 0, sortNo 0 and transparency
        // 0.0.
        return gson.toJson(this);
    }

    @Override
    public void fromJson(String strJsonValue) {
        Gson gson = new Gson();
        EAreaBenefit eb = gson.fromJson(strJsonValue, EAreaBenefit.class);
        // Gson returns null for empty input or the literal null, and then the current field values
        // are kept rather than cleared.
        if(eb != null) {
            this.maxInsuredAge = eb.getMaxInsuredAge();
            this.name = eb.getName();
            this.sortNo = eb.getSortNo();
            this.termText = eb.getTermText();
            this.anchor = eb.getAnchor();
            this.transparency = eb.getTransparency();
            this.imgLevelWeight = eb.getImgLevelWeight();
            this.expression = eb.getExpression();
            this.dictation = eb.getDictation();
            this.voicePackage = eb.getVoicePackage();
            this.color = eb.getColor();
            this.imgStyle = eb.getImgStyle();
        }
    }

    public int getMaxInsuredAge() {
        return maxInsuredAge;
    }

    public String getName() {
        return name;
    }

    public int getSortNo() {
        return sortNo;
    }

    public String getTermText() {
        return termText;
    }

    public String getAnchor() {
        return anchor;
    }

    public double getTransparency() {
        return transparency;
    }

    public int getImgLevelWeight() {
        return imgLevelWeight;
    }

    public String getExpression() {
        return expression;
    }

    public String getDictation() {
        return dictation;
    }

    public List<String> getVoicePackage() {
        return voicePackage;
    }

    public String getColor() {
        return color;
    }

    public int getImgStyle() {
        return imgStyle;
    }

    public Object[] getValues() {
        return this.values;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }

    /**
     * 给利益项目条款原文赋值
     * @param termText
     */
    public void setTermText(String termText){
        this.termText = termText;
    }

    /**
     * 给口述文本赋值
     * @param dictation
     */
    public void setDictation(String dictation) {
        this.dictation = dictation;
    }

    /**
     * Shows only the maximum insured age, name, sort order and term text, each on its own line.
     */
    public String toString()
    {
        String result = "最长终期年龄: "+ maxInsuredAge +
                "\n利益项目名称:"+ name +
                "\n排列顺序: "+ sortNo +
                "\n条款原文: "+ termText;
        return result;
    }
}
