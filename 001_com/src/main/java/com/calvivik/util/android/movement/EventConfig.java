/*
 * Builds a static map from event names to integer event IDs by reading the XML files in an asset
 * folder. init lists that folder through deepFile, and each file goes to initEventFile, which
 * parses it and adds one entry per event element. Lookups through getEventIdByName read the same
 * shared map, so init must run before any lookup can return an ID. I/O and parser errors are only
 * printed, so whatever entries were loaded before the failure remain.
 */
package com.calvivik.util.android.movement;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 该类主要用于操作asset目录下的event列表，使用时在application中调用init方法加载配置文件，
 * 并在log过程中调用getEventIdByName(eventTag)静态方法获取实际的事件ID 
*************		默认配置文件为assets目录下名为event的文件夹		*************
******************	配置文件的格式如下
*******************	<?xml version="1.0" encoding="utf-8"?>
*******************	<events>
******************			<event value="1000" name="begin"/>
******************			...			eventid如：1000(eventID),4545(fileType)
******************			...			name如："begin","fileSave"
******************	</events>
 * @ClassName: EventConfig
 *
 */
public class EventConfig {
	/**
	 * Asset folder scanned by init; each name listed directly inside it is opened and parsed as
	 * event XML.
	 */
	private final static String Path = "event";
	private static Document document = null;
	private static String EVENTS_TAG = "events";
	private static String EVENT_TAG = "event";
	public static String LOGIN_LOGIN = "login";
	
	/**
	 * Shared by every parsed file; a name that appears in several entries or files keeps the value
	 * that was read last.
	 */
	private static Map<String,Integer> moventMap = new HashMap<String,Integer>();
	
	/**
	 * 
	 * <p>Title: init</p>
	 * @param context 进入log方法所在的context,一般是fragment或者是activity，也可以是context
	 */
	public static void init(Context context){
		deepFile(context,  Path);
	}
	/**
	 * 
	 * <p>Title: getEventIdByName</p>
	 * <p>Description: 根据事件tag名字获取实际的ID</p> 
	 * @param name 事件tag名
	 * @return 该事件对应的事件ID，未配置时为null
	 */
	public static Integer getEventIdByName(String name){
		// Returns null for a name until init has loaded a file that maps it.
		return moventMap.get(name);
	}

	public static void deepFile(Context context, String path) {
		try {
			String lst[] = context.getAssets().list(path);

			if (lst.length > 0) {
				for (String string : lst) {
					// Joins the entry name to the folder, e.g. "event" becomes "event/a.xml"; the
					// substring below cuts it back to "event", so the next name is joined to the
					// folder and not to the previous file.
					path += "/" + string;

					initEventFile(context, path);
					path = path.substring(0, path.lastIndexOf('/'));
				}
			} else {
				return;
			}
		} catch (IOException e1) {
			// A listing failure is only printed, and the map keeps whatever it already held.
			e1.printStackTrace();
		}
	}
	
	/**
	 * 
	 * <p>Title: initEventFile</p>
	 * <p>Description: 读取配置文件eventFile</p> 
	 * @param context 上下文
	 * @param eventFile 配置文件名
	 */
	public static void initEventFile(Context context,String eventFile){
		// The document field keeps only the most recently parsed file.
		document = null;
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();   
		InputStream is = null;
	    try {   
	    	DocumentBuilder builder = factory.newDocumentBuilder();
	    	is = context.getResources().getAssets().open(eventFile);
	    	document = builder.parse(is);  
	    	// Only the first events element is read; event tags at any depth beneath it are
	    	// collected.
	    	Element root = (Element) document.getElementsByTagName(EVENTS_TAG).item(0);
	    	NodeList nd = root.getElementsByTagName(EVENT_TAG);
	        for (int i = 0; i < nd.getLength(); i++) {
	        	Element element = (Element) nd.item(i);
	        	// The value attribute must be a decimal integer, e.g. "1000" is stored as 1000.
	        	Integer value = Integer.parseInt(element.getAttribute("value"));
	        	String nameField = element.getAttribute("name");
	        	moventMap.put(nameField, value);
			}     
	    } catch (IOException e) {   
	        e.printStackTrace();   
	    } catch (SAXException e) {   
	        e.printStackTrace();   
	    } catch (ParserConfigurationException e) {   
	        e.printStackTrace();   
	    }finally{
	    	// Closes the asset stream whether parsing succeeded or failed.
	    	if (is != null) {
	    		try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    }
	}
}
