/*
 * Holds one umbrella benefit item (name, order, term text, dictation, voice package, expression,
 * image style) and moves it to and from JSON with Gson. toJson writes every field. fromJson parses
 * a separate instance and copies all seven fields into this object, so references held elsewhere
 * see the reloaded data.
 */
package com.calvivik.datatype.android;

import com.google.gson.Gson;

import java.util.ArrayList;

public class EUmbrellaBenefit implements IEDataType {

	private String name;// 利益项目名称
	private int sortNo;//排列顺序
	private String termText;//条款原文
	private String dictation;//口述内容
	private ArrayList<String> voicePackage;
	private String expression;//利益算式
	private int imgStyle;

	@Override
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	@Override
	public void fromJson(String strJsonValue) {
		Gson gson = new Gson();
		EUmbrellaBenefit ebb = gson.fromJson(strJsonValue, EUmbrellaBenefit.class);

		// A JSON null gives a null instance from Gson, and the current fields are then left
		// unchanged.
		if (ebb != null) {
			name = ebb.getName();
			sortNo = ebb.getSortNo();
			termText = ebb.getTermText();
			dictation = ebb.getDictation();
			voicePackage = ebb.getVoicePackage();
			expression = ebb.getExpression();
			imgStyle = ebb.getImgStyle();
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

	public ArrayList<String> getVoicePackage(){
		return voicePackage;
	}

	public String getExpression() {
		return expression;
	}

	public int getImgStyle() {
		return imgStyle;
	}

	public void setDictation(String strValue)
	{
		dictation = strValue;
	}
	
	public void setTermText(String strTermText)
	{
		termText = strTermText;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}


	/**
	 * imgStyle and voicePackage are left out of this text.
	 */
	public String toString() {
		String result = "利益项目名称:" + name + "\n排列顺序: " + sortNo
				+ "\n条款原文: " + termText +"\n口述内容"+dictation + "\n利益算式："
				+ expression;
		return result;
	}
}
