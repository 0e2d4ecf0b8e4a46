/*
 * Holds one benefit entry and converts it to and from JSON with Gson. The entry has a name, sort
 * order, term text, dictation text, expression, image style and a voice package list. fromJson
 * parses into a temporary instance and copies each field into this one. It keeps the current
 * values when the input is empty or null. Dictation, term text and sort order can also be set
 * directly.
 */
package com.calvivik.mid.datatype;

import com.google.gson.Gson;

import java.util.ArrayList;

public class EUmbrellaBenefit implements IEDataType {
    private String name;
    private int sortNo;
    private String termText;
    private String dictation;
    private String expression;
    private int imgStyle;
    /** 产品讲解全语音包 */
    private ArrayList<String> voicePackage;

    @Override
    public String toJson() {
        Gson gson = new Gson();
        // Gson leaves out null fields by default, while sortNo and imgStyle are always written, at
        // 0 if unset.
        return gson.toJson(this);
    }

    @Override
    public void fromJson(String strJsonValue) {
        Gson gson = new Gson();
        EUmbrellaBenefit ebb = gson.fromJson(strJsonValue, EUmbrellaBenefit.class);
        if(ebb != null){
            this.name = ebb.getName();
            this.sortNo= ebb.getSortNo();
            this.termText = ebb.getTermText();
            this.dictation = ebb.getDictation();
            this.voicePackage = ebb.getVoicePackage();
            this.expression= ebb.getExpression();
            this.imgStyle = ebb.getImgStyle();
        }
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

    public String getDictation() {
        return dictation;
    }

    public ArrayList<String> getVoicePackage() {
        return voicePackage;
    }

    public String getExpression() {
        return expression;
    }

    public int getImgStyle() {
        return imgStyle;
    }

    public void setDictation(String dictation) {
        this.dictation = dictation;
    }

    /**
     * 给利益项目条款原文赋值
     * @param termText
     */
    public void setTermText(String termText){
        this.termText = termText;
    }

    public String toString()
    {
        // Covers every field except image style and voice package, one per line.
        String result = "利益项目名称:"+ name +
                        "\n排列顺序: "+ sortNo +
                        "\n条款原文: "+ termText +
                        "\n口述内容" +dictation+
                        "\n利益算式：" +expression;

        return result;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }
}
