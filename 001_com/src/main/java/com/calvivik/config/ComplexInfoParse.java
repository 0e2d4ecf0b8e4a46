/*
 * Builds one ComplexInfo from an element's id, name, value and desc attributes.
 */
package com.calvivik.config;

import org.w3c.dom.Element;

//解析需求分析项目配置
public class ComplexInfoParse extends BaseConfigParse<ComplexInfo> {

	@Override
	protected ComplexInfo parse(Element node) {
		
		ComplexInfo ci = new ComplexInfo();
		
		// A missing or non-numeric id or value throws NumberFormatException, and it propagates to
		// the caller.
		ci.ID = Integer.parseInt(node.getAttribute("id"));
		ci.Name = node.getAttribute("name");
		ci.Value = Integer.parseInt(node.getAttribute("value"));
		ci.Desc = node.getAttribute("desc");
		
		return ci;
	}
}
