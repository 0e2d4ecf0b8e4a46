/*
 * Parses a JSON object's productObj array into a list of PolicyNodeMeta and offers linear lookups
 * over it. getNodeByFieldName returns the first node whose field name matches ignoring case, or
 * null for an empty name or no match. getNodesByEDataType collects every node whose type matches
 * exactly; it returns null for an empty type but an empty list when nothing matches.
 */
package com.calvivik.util.android;

import com.calvivik.DataValidation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PolicyProtoType {
	private ArrayList<PolicyNodeMeta> pnmList;
	public PolicyProtoType(String jsonValue){
		JsonParser pa = new JsonParser();
		JsonElement jee=pa.parse(jsonValue);
		JsonElement je = jee.getAsJsonObject().get("productObj"); 
		String s = je.getAsJsonArray().toString();
		// Pretty printing affects only output; parsing works the same as with plain Gson.
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		pnmList = gson.fromJson(s, new TypeToken<ArrayList<PolicyNodeMeta>>() {
		}.getType());
	}
	
	public ArrayList<PolicyNodeMeta> getPNMList() {
		return pnmList;
	}
	
	public PolicyNodeMeta getNodeByFieldName(String fieldName){
		PolicyNodeMeta returnNode = null;
		if(!DataValidation.isEmpty(fieldName)){
			for(int i=0;i<pnmList.size();i++){
				PolicyNodeMeta pnm = pnmList.get(i);
				if(pnm!=null){
					if(fieldName.equalsIgnoreCase(pnm.getFieldName())){
						returnNode = pnm;
						break;
					}
				}
			}
		}
		return returnNode;
	}
	
	public List<PolicyNodeMeta> getNodesByEDataType(String ebtType){
		List<PolicyNodeMeta> nodes = new ArrayList<PolicyNodeMeta>();
		if(DataValidation.isEmpty(ebtType)){
			nodes = null;
		}else{
			for(int i=0;i<pnmList.size();i++){
				PolicyNodeMeta pnm = pnmList.get(i);
				if(pnm!=null){
					if(ebtType.equals(pnm.geteDataType())){
						nodes.add(pnm);
					}
				}
			}
		}
		return nodes;
	}
}
