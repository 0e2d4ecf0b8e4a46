/*
 * Holds one range benefit item (age limit, name, order, term text, highlighter anchor and
 * transparency, image weight and style, expression, colour, dictation and voice package) and moves
 * it to and from JSON with Gson. toJson writes every field of the object, values included.
 * fromJson parses a separate instance and copies its fields into this one, so references held
 * elsewhere see the reloaded data. The values array is filled only through setValues, and fromJson
 * leaves it as it was.
 */
package com.calvivik.datatype.android;

import com.google.gson.Gson;

import java.util.List;

/**
 * 范围利益
 */
public class EAreaBenefit implements IEDataType{
	

	private int maxInsuredAge;//最长终期年龄
	private String name;//利益项目名称
	private int sortNo;//排列顺序
	private String termText;//条款原文
	private String anchor;//指定荧光笔锚点,荧光笔标记
	private double transparency;//指定荧光笔透明度
	private int imgLevelWeight;//图样权重
	private String expression;//利益算式
		
	private int imgStyle;
	private String color;
	private String dictation;
	public List<String> voicePackage;
	
	/**
	 * Written by toJson but never copied by fromJson, so a reload keeps whatever setValues stored.
	 */
	private Object[] values;
	
	public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
	}

	public void fromJson(String strJsonValue){
		
		Gson gson = new Gson();
		EAreaBenefit eb = gson.fromJson(strJsonValue, EAreaBenefit.class);
		
		// For a JSON null Gson returns null, and every field then keeps its previous value.
		if( eb != null ){
			maxInsuredAge = eb.getMaxInsuredAge();
			name = eb.getName();
			sortNo = eb.getSortNo();
			termText = eb.getTermText();
			anchor = eb.getAnchor();
			transparency = eb.getTransparency();
			imgLevelWeight = eb.getImgLevelWeight();
			expression = eb.getExpression();
			dictation = eb.getDictation();
			voicePackage = eb.getVoicePackage();
			color = eb.getColor();
			imgStyle = eb.getImgStyle();
		}
	}

	public int getMaxInsuredAge(){
		return maxInsuredAge;
	}
	
	public String getName(){
		return name;
	}
	
	public int getSortNo(){
		return sortNo;
	}
	
	public String getTermText(){
		return termText;
	}
	
	public String getAnchor(){
		return anchor;
	}
	
	public double getTransparency(){
		return transparency;
	}
	
	public int getImgLevelWeight(){
		return imgLevelWeight;
	}
	
	public String getExpression(){
		return expression;
	}

	public String getDictation() {
		return dictation;
	}

	public List<String> getVoicePackage(){
		return voicePackage;
	}

	public String getColor() {
		return color;
	}

	public int getImgStyle(){
		return imgStyle;
	}
	
	public Object[] getValues(){
		return values;
	}
	
	public void setValues(Object[] values){
		this.values = values;
	}

	public void setTermText(String strText)
	{
		termText = strText;
	}
	
	public void setDictation(String strValue){
		dictation = strValue;
	}

	@Override
	public String toString() {
		String result ="最长终期年龄: "+maxInsuredAge+"\n利益项目名称:"+name+"\n排列顺序: "+sortNo+"\n条款原文: "+termText;
		return result ;
	}
}
