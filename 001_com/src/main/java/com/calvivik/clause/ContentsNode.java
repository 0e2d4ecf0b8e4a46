/*
 * Holds one table-of-contents entry: the title and anchor attributes read from an XML element.
 */
package com.calvivik.clause;

//节点元组
public class ContentsNode {
	// <node title="资料简介" anchor="1"></node>
	public String Title;
	public String Anchor;

	public ContentsNode(String title, String anchor) {
		this.Title = title;
		this.Anchor = anchor;
	}
}
