/*
 * Represents one policy node. Gson loads its descriptive fields (field name, data type, tip, path
 * code, compare method, result) from JSON, together with valueJsonStr, a nested JSON string
 * holding the typed value. getEBTValue parses valueJsonStr, chooses a type by the string in its
 * own "eDataType" member, builds the matching E* object, and stores a text form in resultString
 * for getResultString. EBoolean, EDouble and EInt results are cached in objValue and controllers
 * in data, so later calls return the first object built; every other type is rebuilt on each call.
 */
package com.calvivik.mid.business;

import com.calvivik.mid.ConfigData;
import com.calvivik.mid.datatype.EAreaBenefit;
import com.calvivik.mid.datatype.EBenefitAttachment;
import com.calvivik.mid.datatype.EBoolean;
import com.calvivik.mid.datatype.EController;
import com.calvivik.mid.datatype.EDouble;
import com.calvivik.mid.datatype.EDoubleTable;
import com.calvivik.mid.datatype.EInt;
import com.calvivik.mid.datatype.EJson;
import com.calvivik.mid.datatype.EString;
import com.calvivik.mid.datatype.EStringArray;
import com.calvivik.mid.datatype.EUmbrellaBenefit;
import com.calvivik.mid.datatype.IEDataType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.Arrays;

public class PolicyNodeMeta implements Serializable {
    private String fieldName;
    private String eDataType;
    /**
     * JSON text of an object with an "eDataType" string and a "value" member. It is parsed only
     * when getEBTValue runs, not when the node is loaded.
     */
    private String valueJsonStr;
    private String infoTip;
    private String pathCode;
    private String compareMethod;
    private String returnResult;
    /**
     * Written only by getEBTValue. It is null before the first call and keeps its old value when a
     * branch does not set it or when parsing fails.
     */
    private String resultString;
    /**
     * One cache shared by the EBoolean, EDouble and EInt branches. Once it is set, those branches
     * skip parsing and cast the cached object.
     */
    private Object objValue;
    private EController data;

    /**
     * fromJson parses the text into a temporary instance and copies its fields here.
     */
    public PolicyNodeMeta(String jsonValue) {
        fromJson(jsonValue);
    }

    /**
     * Gson writes every non-transient field that is not null, so after getEBTValue the output also
     * carries resultString and the cached objValue or data. fromJson reads back only the seven
     * descriptive fields.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Copies seven fields and leaves objValue, data and resultString untouched, so values cached
     * by getEBTValue survive a reload. A null argument makes Gson return null, and the copy step
     * then throws NullPointerException.
     */
    public void fromJson(String jsonValue) {
        Gson gson = new Gson();
        PolicyNodeMeta node = gson.fromJson(jsonValue, this.getClass());
        this.fieldName = node.getFieldName();
        this.eDataType = node.geteDataType();
        this.valueJsonStr = node.getValueJsonStr();
        this.infoTip = node.getInfoTip();
        this.pathCode = node.getPathCode();
        this.compareMethod = node.getCompareMethod();
        this.returnResult = node.getReturnResult();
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

    public IEDataType getEBTValue() {
        IEDataType obj = null;
        String str = getValueJsonStr();
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = (JsonObject) parser.parse(str);
            String typeValue = json.get("eDataType").getAsString();
            // toString keeps the value as JSON text, so a string value keeps its quotes: abc
            // arrives as "abc" in quotes, ready for each type's own fromJson.
            String valueStr = json.get("value").toString();

            // Branches are tested top to bottom, and the first match wins. Controller names go
            // through ConfigData.isControllerAll ignoring case, and any type not listed falls
            // through to EJson.
            if (typeValue.equalsIgnoreCase(EAreaBenefit.class.getSimpleName())) {
                EAreaBenefit eb = new EAreaBenefit();
                eb.fromJson(valueStr);
                resultString = new Gson().toJson(eb.getValues());
                obj = eb;
            } else if (typeValue.equalsIgnoreCase(EUmbrellaBenefit.class.getSimpleName())) {
                EUmbrellaBenefit eb = new EUmbrellaBenefit();
                eb.fromJson(valueStr);
                resultString = eb.getExpression();
                obj = eb;
            } else if (typeValue.equalsIgnoreCase(EBoolean.class.getSimpleName())) {
                if (this.objValue == null) {
                    this.objValue = new EBoolean();
                    ((EBoolean) this.objValue).fromJson(valueStr);
                }
                resultString = "" + ((EBoolean) this.objValue).getValue();
                obj = ((EBoolean) this.objValue);
            } else if (ConfigData.isControllerAll(typeValue)) {
                if (data == null) {
                    data = new EController();
                    data.fromJson(valueStr);
                }
                // Arrays.toString gives the bracketed form, for example "[10, 20]" for two items.
                resultString = Arrays.toString(data.getItems());
                obj = data;
            } else if (typeValue.equalsIgnoreCase(EDouble.class.getSimpleName())) {
                if (this.objValue == null) {
                    this.objValue = new EDouble();
                    ((EDouble) this.objValue).fromJson(valueStr);
                }
                resultString = "" + ((EDouble) this.objValue).getValue();
                obj = ((EDouble) this.objValue);
            } else if (typeValue.equalsIgnoreCase(EInt.class.getSimpleName())) {
                if (this.objValue == null) {
                    this.objValue = new EInt();
                    ((EInt) this.objValue).fromJson(valueStr);
                }
                resultString = "" + ((EInt) this.objValue).getValue();
                obj = ((EInt) this.objValue);
            } else if (typeValue.equalsIgnoreCase(EString.class.getSimpleName())) {
                EString eb = new EString();
                eb.fromJson(valueStr);
                resultString = eb.getValue();
                obj = eb;
            } else if (typeValue.equalsIgnoreCase(EStringArray.class.getSimpleName())) {
                EStringArray ea = new EStringArray();
                ea.fromJson(valueStr);
                resultString = Arrays.toString(ea.getValue());
                obj = ea;
            } else if (typeValue.equalsIgnoreCase(EDoubleTable.class.getSimpleName())) {
                EDoubleTable et = new EDoubleTable();
                et.fromJson(valueStr);
                obj = et;
            } else if (typeValue.equalsIgnoreCase(EBenefitAttachment.class.getSimpleName())) {
                EBenefitAttachment et = new EBenefitAttachment();
                et.fromJson(valueStr);
                obj = et;
            } else {
                EJson eb = new EJson();
                eb.fromJson(valueStr);
                resultString = eb.getValue();
                obj = eb;
            }
        } catch (Exception ex) {
            String tmp = "发生错误的解析:" + valueJsonStr;
            System.out.println(tmp);
            ex.printStackTrace();
        }

        return obj;
    }

    /**
     * Meaningful only after getEBTValue has run, and reflects only the most recent call.
     */
    public String getResultString() {
        return resultString;
    }

}
