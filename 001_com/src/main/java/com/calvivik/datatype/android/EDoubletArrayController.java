/*
 * Extends EController with format strings, a logic text and sortNo; the inherited toJson writes
 * them, but fromJson never copies them back.
 */
package com.calvivik.datatype.android;

public class EDoubletArrayController extends EController {

	
	private transient double[]items;
	private String[] itemsFormatStrArray;
	
	private transient int				defalutIndex ;						//默认选中了第几个
	private String			autoSelectedLogic;
	private transient int				selectedIndex;
	
	private int sortNo;										
	
	
}
