/*
 * Gives checkers shared static helpers and leaves the plan completeness check to subclasses. One
 * helper tests a File list for existence. The others find PolicyNodeMeta entries by field name or
 * data type, ignoring case and skipping null entries. The node list itself must not be null, since
 * it is iterated directly.
 */
package com.calvivik.ida.utils;

import com.calvivik.mid.DataValidation;
import com.calvivik.mid.business.PolicyNodeMeta;

import java.io.File;
import java.util.ArrayList;

public abstract class AbsDataChecker 
{
	private static final String TAG = "AbsDataChecker";
	
	/**
	 * Stops at the first missing file; an empty list returns true.
	 */
	protected static boolean isAllFileExist(ArrayList<File> toCheck)
	{
		for (File file : toCheck)
		{
			if (file.exists() == false)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the first entry whose field name matches ignoring case; an empty field name or no
	 * match gives null.
	 */
	public static PolicyNodeMeta getNodeByFieldName(String fieldName, ArrayList<PolicyNodeMeta> nodeList)
	{
		if (DataValidation.isEmpty(fieldName))
			return null;
		
		for (int i = 0; i < nodeList.size(); i++)
		{
			PolicyNodeMeta pnm = nodeList.get(i);
			
			if (pnm == null)
				continue;
			
			if (fieldName.equalsIgnoreCase(pnm.getFieldName()))
				return pnm;
		}
		
		return null;
	}
	
	public static ArrayList<PolicyNodeMeta> getNodesByDataType(String dataType, ArrayList<PolicyNodeMeta> nodeList)
	{
		// Allocated before the empty check, so an empty dataType returns null rather than this
		// list.
		ArrayList<PolicyNodeMeta> noteList = new ArrayList<PolicyNodeMeta>();
		
		// Callers must handle two results: null for an empty dataType, and an empty list when
		// nothing matches.
		if (DataValidation.isEmpty(dataType))
			return null;
		
		for (int i = 0; i < nodeList.size(); i++)
		{
			PolicyNodeMeta pnm = nodeList.get(i);
			
			if (pnm == null)
				continue;
			
			// Collects every case-insensitive match in list order, so duplicates in nodeList are
			// all kept.
			if (dataType.equalsIgnoreCase(pnm.geteDataType()))
				noteList.add(pnm);
		}
		
		return noteList;
	}

	public abstract boolean checkPlanSrcComplete(String brandId, String planCode) throws Exception;
}
