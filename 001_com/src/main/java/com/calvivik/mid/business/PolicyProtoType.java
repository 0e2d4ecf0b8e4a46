/*
 * Loads the "productObj" array of a JSON document into a list of PolicyNodeMeta, then answers
 * lookups over that list by field name or by data type. Gson fills each node's fields directly and
 * does not call the PolicyNodeMeta(String) constructor. Each node's typed value is parsed later,
 * by its own getEBTValue.
 */
package com.calvivik.mid.business;

import com.calvivik.mid.DataValidation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PolicyProtoType {
    private ArrayList<PolicyNodeMeta> pnmList;
    /**
     * A null argument leaves pnmList null, and both lookups then throw NullPointerException for
     * any argument DataValidation.isEmpty rejects. A missing "productObj" member throws here.
     */
    public PolicyProtoType(String jsonValue){
        if(jsonValue !=null) {
            JsonParser pa = new JsonParser();
            JsonElement jee = pa.parse(jsonValue);
            JsonElement je = jee.getAsJsonObject().get("productObj");
            String s = je.getAsJsonArray().toString();

            Gson gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .create();

            this.pnmList = gson.fromJson(s, new TypeToken<ArrayList<PolicyNodeMeta>>() {
            }.getType());
        }
    }
    public ArrayList<PolicyNodeMeta> getPNMList(){
        return pnmList;
    }
    /**
     * Case-insensitive and returns the first match in list order. Null entries are skipped, and no
     * match gives null.
     */
    public PolicyNodeMeta getNodeByFieldName(String fieldName){
        if(DataValidation.isEmpty(fieldName)){
            return null;
        }
        for(int i =0;i<pnmList.size();i++){
            PolicyNodeMeta pnm = pnmList.get(i);
            if(pnm !=null){
                if(fieldName.equalsIgnoreCase(pnm.getFieldName())){
                    return pnm;
                }
            }
        }
        return null;
    }
    /**
     * Unlike getNodeByFieldName, this matches case-sensitively and returns every match. An
     * argument that DataValidation.isEmpty accepts gives null, while no match gives an empty list.
     */
    public List<PolicyNodeMeta> getNodesByEDataType(String ebtType){
        List<PolicyNodeMeta> nodes = new ArrayList<PolicyNodeMeta>();
        if(DataValidation.isEmpty(ebtType)){
            return null;
        }
        for(int i =0;i<pnmList.size();i++){
            PolicyNodeMeta pnm = pnmList.get(i);
            if(pnm !=null){
                if(ebtType.equals(pnm.geteDataType())){
                    nodes.add(pnm);
                }
            }
        }
        return nodes;
    }
}
