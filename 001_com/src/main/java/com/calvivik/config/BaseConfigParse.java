/*
 * Template for turning XML elements into typed config objects: parse(NodeList) converts each
 * element through the subclass's parse(Element) and keeps the results for getConfigData.
 */
package com.calvivik.config;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//配置文件解析基类
public abstract class BaseConfigParse<T> {
	
	protected List<T> list;
	
	//分析某一节
	public void parse(NodeList nodelist)
	{
		// Each call replaces the previous results, and getConfigData returns null before the first
		// call.
		list = new ArrayList<T>();
		
		int length = nodelist.getLength();
		
		for (int i = 0; i < length; i++) 
		{
			Element e = (Element)nodelist.item(i);
			
			list.add(parse(e));
		}
	}
	
	protected abstract T parse(Element node);
	
	public List<T> getConfigData()
	{
		return list;
	}
}
