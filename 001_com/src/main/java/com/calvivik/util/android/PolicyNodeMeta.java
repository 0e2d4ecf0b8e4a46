/*
 * Describes one policy field node read from JSON with Gson and turns its stored value into a typed
 * IEDataType. fromJson parses the text into a temporary node and copies its seven text fields, so
 * objValue, data and resultString keep their current values. getEBTValue reads valueJsonStr and
 * picks the wrapper type whose simple class name matches the eDataType inside it, ignoring case.
 * It loads the value into that wrapper and records a display string in resultString for
 * getResultString.
 */
package com.calvivik.util.android;

import com.calvivik.ConfigData;
import com.calvivik.Log.ELog;
import com.calvivik.datatype.android.EAreaBenefit;
import com.calvivik.datatype.android.EBenefitAttachment;
import com.calvivik.datatype.android.EBoolean;
import com.calvivik.datatype.android.EController;
import com.calvivik.datatype.android.EDouble;
import com.calvivik.datatype.android.EDoubleTable;
import com.calvivik.datatype.android.EInt;
import com.calvivik.datatype.android.EString;
import com.calvivik.datatype.android.EStringArray;
import com.calvivik.datatype.android.EUmbrellaBenefit;
import com.calvivik.datatype.android.IEDataType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

public class PolicyNodeMeta{
	 private String fieldName;
	 private String valueJsonStr;
	 private String eDataType;
	 private String infoTip;
	 private String pathCode;
	 private Object objValue;
	 private String compareMethod;
	 private String returnResult;
	 private String resultString;
	 private EController data;
	 /**
	  * Gson creates the temporary node in fromJson without running this constructor, since the
	  * class has no no-argument constructor, so parsing does not recurse.
	  */
	 public PolicyNodeMeta(String jsonValue) {
		 fromJson(jsonValue);
	}
	public String toJson() {
		Gson gson = new Gson();
		// Serialises every non-transient field, including the cached objValue and data and the
		// current resultString.
		return gson.toJson(this);
	}
	public void fromJson(String jsonValue) {
		Gson gson = new Gson();
		PolicyNodeMeta node = gson.fromJson(jsonValue, this.getClass());
		fieldName = node.getFieldName();
		eDataType = node.geteDataType();
		valueJsonStr = node.getValueJsonStr();
		infoTip = node.getInfoTip();
		pathCode = node.getPathCode();
		compareMethod = node.getCompareMethod();
		returnResult = node.getReturnResult();
		
	}
	public String getValueJsonStr() {
		return valueJsonStr;
	}
	public String getFieldName() {
		return fieldName;
	}
	public String geteDataType() {
		return eDataType;
	}
	public String getInfoTip() {
		return infoTip;
	}
	public String getPathCode() {
		return pathCode;
	}
	public String getCompareMethod() {
		return compareMethod;
	}
	public String getReturnResult() {
		return returnResult;
	}
	
	public IEDataType getEBTValue(){
		String valueJsonStr = getValueJsonStr();
		try {
			// valueJsonStr holds an object with eDataType and value; the value is passed on as
			// JSON text, e.g. the number 5 as "5" and a string as quoted JSON text.
			JsonObject obj = (JsonObject) new JsonParser().parse(valueJsonStr);
			String tYpeValue = obj.get("eDataType").getAsString();
			String valueStr = obj.get("value").toString();
			if(tYpeValue.equalsIgnoreCase(EAreaBenefit.class.getSimpleName())){
				EAreaBenefit eb = new EAreaBenefit();
				eb.fromJson(valueStr);
				resultString = new Gson().toJson(eb.getValues());
				return eb;
			}
			if(tYpeValue.equalsIgnoreCase(EUmbrellaBenefit.class.getSimpleName())){
				EUmbrellaBenefit eb = new EUmbrellaBenefit();
				eb.fromJson(valueStr);
				resultString = eb.getExpression();
				return eb;
			}
			if(tYpeValue.equalsIgnoreCase(EBoolean.class.getSimpleName())){
				// EBoolean, EDouble and EInt results are cached in objValue on the first call, so
				// later calls return the same object without rereading valueJsonStr.
				if(objValue == null){
					objValue = new EBoolean();
					((EBoolean)objValue).fromJson(valueStr);
				}
				resultString = ((EBoolean)objValue).getValue()+"";
				return (EBoolean)objValue;
			}
			// Controller types are recognised by ConfigData.isControllerAll rather than by class
			// name, and the parsed EController is cached in data on the first call.
			if(ConfigData.isControllerAll(tYpeValue)){
				if(data==null){
					data = new EController();
					data.fromJson(valueStr);
				}
				resultString = Arrays.toString(data.getItems());
				return data;
			}
			if(tYpeValue.equalsIgnoreCase(EDouble.class.getSimpleName())){
				if(objValue == null){
					objValue = new EDouble();
					((EDouble)objValue).fromJson(valueStr);
				}
				resultString = ((EDouble)objValue).getValue()+"";
				return (EDouble)objValue;
			}
			if(tYpeValue.equalsIgnoreCase(EInt.class.getSimpleName())){
				if(objValue == null){
					objValue = new EInt();
					((EInt)objValue).fromJson(valueStr);
				}
				resultString = ((EInt)objValue).getValue()+"";
				return (EInt)objValue;
			}
			if(tYpeValue.equalsIgnoreCase(EString.class.getSimpleName())){
				EString es = new EString();
				es.fromJson(valueStr);
				resultString = es.getValue();
				return es;
			}
			if(tYpeValue.equalsIgnoreCase(EStringArray.class.getSimpleName())){
				EStringArray ea = new EStringArray();
				ea.fromJson(valueStr);
				resultString = Arrays.toString(ea.getValue());
				return ea;
			}
			// EDoubleTable and EBenefitAttachment do not set resultString, so it keeps the text
			// from the previous call.
			if(tYpeValue.equalsIgnoreCase(EDoubleTable.class.getSimpleName())){
				EDoubleTable et = new EDoubleTable();
				et.fromJson(valueStr);
				return et;
			}
			if(tYpeValue.equalsIgnoreCase(EBenefitAttachment.class.getSimpleName())){
				EBenefitAttachment et = new EBenefitAttachment();
				et.fromJson(valueStr);
				return et;
			}
		} catch (Exception e) {
			ELog log = new ELog();
			log.e(e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Text recorded by the most recent getEBTValue call that set it.
	 */
	public String getResultString() {
		return resultString;
	}
	
}
