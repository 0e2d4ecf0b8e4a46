package com.calvivik.clause;

import java.util.List;

//根节点元组
public class ContentsTree {
	/**
	 * RootNode holds the root element's own attributes. Nodes may be null.
	 */
	public ContentsNode RootNode;
	public List<ContentsNode> Nodes;
	
	/*
	 * <root title="..."> <node title="资料简介" anchor="1"></node> <node
	 * title="保险简介" anchor="2"></node> </root>
	 */

}
