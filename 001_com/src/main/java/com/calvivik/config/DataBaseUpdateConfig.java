/*
 * Reads the database upgrade scripts from the DataBaseVersion.xml asset and keeps them in static
 * state for three sections tagged EbtDB, Log and HelperDB. init must run first. It parses the
 * asset into the shared document field, and then each section reader takes the first element with
 * its tag and records the value of its newVersion element. The reader then turns every item under
 * each version element into a DBOptionItem that carries that version and the item's SQL. Callers
 * read the target version strings and ask for the scripts newer than a database's current version.
 * Each reader catches its own failures, so a broken section does not stop the others from filling.
 */
package com.calvivik.config;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//升级配置信息分析
public class DataBaseUpdateConfig 
{
	public static final String ELEMENT_HELPERDATA_TAG = "HelperDB";//操作的表
	
	public static final String ELEMENT_EBTDATA_TAG = "EbtDB";//操作的表
	
	public static final String ELEMENT_LOGDATA_TAG = "Log";//操作的表
	
	
	public static final String ELEMENT_VERION_TAG = "version";//版本
	
	public static final String ELEMENT_NEW_VERSION_TAG = "newVersion";//版本
	
	public static final String ELEMENT_ITEM_TAG = "item";//操作的表
	
	/**
	 * Null until init finds a newVersion element in the section; a later init that finds none
	 * keeps the old value.
	 */
	private static String ebtNewVersion;
	
	private static String logNewVersion;
	
	private static String helperNewVersion;
	
	/**
	 * Set by init and searched by each section reader to locate its own section element.
	 */
	private static Document document;
	
	private static Map<String, List<String>> EbtDataConfigMaps = new HashMap<String, List<String>>();
	
	private static Map<String, List<String>> LogConfigMaps = new HashMap<String, List<String>>();
	
	private static List<DBOptionItem> EbtDataConfigList = new ArrayList<DBOptionItem>();
	
	private static List<DBOptionItem> LogConfigList = new ArrayList<DBOptionItem>();
	
	private static List<DBOptionItem> helperConfigList = new ArrayList<DBOptionItem>();
	
	/**
	 * <pre>
	 * Description 	:初始化库数据配置
	 * </pre>
	 * @param context
	 */
	public static void init(Context context)
	{
		// Reset so that a failed parse does not leave the previous document in place.
		document = null;
		
		InputStream config = null;
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		try {
			
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			// A missing asset throws IOException, which is printed, and the section readers are
			// then not called, so the lists and versions keep their earlier contents.
			config = context.getResources().getAssets().open("DataBaseVersion.xml");
			
			document = builder.parse(config);
			
			Element rootele = document.getDocumentElement();
			
			// The readers are independent: each searches only document and writes only its own
			// version and list.
			initEbtDB(rootele);
			
			initLogDB(rootele);
			
			initHelperDB(rootele);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}finally{
			if (config != null) {
				try {
					config.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	private static void initLogDB(Element rootelement)
	{
		try {
			// Cleared before refilling, so repeated init calls do not duplicate entries.
			LogConfigList.clear();
			
			// Only the first Log element in the document is used; if there is none, item(0) is
			// null, the next line throws, and the catch below leaves the list empty.
			NodeList logParentNodes = document.getElementsByTagName(ELEMENT_LOGDATA_TAG);
			
			Element logelement = (Element)logParentNodes.item(0);
			
			// newVersion is searched among all descendants of the section, so the first one in
			// document order is used.
			Element versionelement = (Element) logelement.getElementsByTagName(ELEMENT_NEW_VERSION_TAG).item(0);
			
			if (versionelement != null) 
			{
				logNewVersion = versionelement.getAttribute("value");
				
			}
			
			Log.d("DataBaseUpdateConfig ", "logNewVersion :"+logNewVersion);
			
			// For example, a version element with value 3 and two item children adds two entries,
			// both with version 3, in document order.
			NodeList items = logelement.getElementsByTagName(ELEMENT_VERION_TAG);
			
			for (int i = 0; i < items.getLength(); i++) {
				Element element = (Element) items.item(i);
				String key = element.getAttribute("value");
				
				NodeList itemNodes = element.getElementsByTagName(ELEMENT_ITEM_TAG);
				
				for (int j = 0; j < itemNodes.getLength(); j++) {
					
					DBOptionItem optionitem = new DBOptionItem();
					
					Element item = (Element) itemNodes.item(j);
					
					// The key is parsed only when an item exists, so a version element with no
					// items is never checked. A non-numeric value with items throws
					// NumberFormatException, which ends the section and keeps the entries already
					// added.
					optionitem.version = Integer.parseInt(key);
					optionitem.sql = item.getAttribute("value");
					
					LogConfigList.add(optionitem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same steps as initLogDB, applied to the HelperDB section, helperNewVersion and
	 * helperConfigList.
	 */
	private static void initHelperDB(Element rootelement)   
	{
		try {
			helperConfigList.clear();
			
			NodeList logParentNodes = document.getElementsByTagName(ELEMENT_HELPERDATA_TAG);
			
			Element logelement = (Element)logParentNodes.item(0);
			
			Element versionelement = (Element) logelement.getElementsByTagName(ELEMENT_NEW_VERSION_TAG).item(0);
			
			if (versionelement != null) 
			{
				helperNewVersion = versionelement.getAttribute("value");
			}
			
			
			Log.d("DataBaseUpdateConfig ", "helperNewVersion :"+helperNewVersion);
			
			NodeList items = logelement.getElementsByTagName(ELEMENT_VERION_TAG);
			
			for (int i = 0; i < items.getLength(); i++) {
				Element element = (Element) items.item(i);
				String key = element.getAttribute("value");
				
				NodeList itemNodes = element.getElementsByTagName(ELEMENT_ITEM_TAG);
				
				for (int j = 0; j < itemNodes.getLength(); j++) {
					DBOptionItem optionitem = new DBOptionItem();
					
					Element item = (Element) itemNodes.item(j);
					
					optionitem.version = Integer.parseInt(key);
					optionitem.sql = item.getAttribute("value");
					
					helperConfigList.add(optionitem);
					
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as initLogDB, applied to the EbtDB section, ebtNewVersion and EbtDataConfigList.
	 */
	private static void initEbtDB(Element rootelement)   
	{
		try {
			EbtDataConfigList.clear();
			
			NodeList logParentNodes = document.getElementsByTagName(ELEMENT_EBTDATA_TAG);
			
			Element logelement = (Element)logParentNodes.item(0);
			
			Element versionelement = (Element) logelement.getElementsByTagName(ELEMENT_NEW_VERSION_TAG).item(0);
			
			if (versionelement != null) 
			{
				
				ebtNewVersion = versionelement.getAttribute("value");
			}
			
			Log.d("DataBaseUpdateConfig ", "EbtNewVersion :"+ebtNewVersion);
			NodeList items = logelement.getElementsByTagName(ELEMENT_VERION_TAG);
			
			for (int i = 0; i < items.getLength(); i++) {
				
				Element element = (Element) items.item(i);
				String key = element.getAttribute("value");
				
				NodeList itemNodes = element.getElementsByTagName(ELEMENT_ITEM_TAG);
				
				for (int j = 0; j < itemNodes.getLength(); j++) {
					
					DBOptionItem optionitem = new DBOptionItem();
					
					Element item = (Element) itemNodes.item(j);
					
					optionitem.version = Integer.parseInt(key);
					optionitem.sql = item.getAttribute("value");
					
					EbtDataConfigList.add(optionitem);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the raw newVersion attribute text, or null if init never found one for this section.
	 */
	public static String getEbtNewVersion()
	{
		return ebtNewVersion;
	}
	
	public static String getLogNewVersion()
	{
		return logNewVersion;
	}
	
	public static String getHelperNewVersion()
	{
		return helperNewVersion;
	}
	
	/**
	 * Returns the EbtDB scripts whose version is above the given current version.
	 */
	public static List<DBOptionItem> getEbtOptionsByVersion(int version)
	{

		return getOptionsByVersion(EbtDataConfigList,version);
	}
	
	public static List<DBOptionItem> getLogOptionsByVersion(int version)
	{
		return getOptionsByVersion(LogConfigList,version);
	}
	
	
	
	/*将要遍历的版本号小于数据库中版本号则不遍历*/
	public static List<DBOptionItem> getOptionsByVersion(List<DBOptionItem> configlist,int version)
	{
		List<DBOptionItem> list = new ArrayList<DBOptionItem>();
		
		for (DBOptionItem dbItem : configlist) 
		{
			if (dbItem.version > version)
			{
				list.add(dbItem);
			}
		}
		return list;
	}
}
