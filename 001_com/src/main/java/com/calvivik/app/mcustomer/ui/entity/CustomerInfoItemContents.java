/*
 * Pairs a type tag, mInfoType, with the list of content items of that type. toString prints the
 * class name, then each item in brackets, and needs both fields to be non-null.
 */
package com.calvivik.app.mcustomer.ui.entity;

import java.util.List;

/**表示列表中项的内容
 * 
 *一种Type共有的Content view也共用
 */
public class CustomerInfoItemContents<ACustomerInfoItemContent> {
	//代表一种类型的信息
	protected Class mInfoType = null;
	//代表一种类型信息的内容
	protected List<ACustomerInfoItemContent> mListItemContent = null;
	
	public Class getmInfoType() {
		return mInfoType;
	}
	public void setmInfoType(Class mInfoType) {
		this.mInfoType = mInfoType;
	}
	/**
	 * ACustomerInfoItemContent here is the class's type variable, so the list is not limited to
	 * subclasses of the abstract class of that name.
	 */
	public List<ACustomerInfoItemContent> getmListItemContent() {
		return mListItemContent;
	}
	public void setmListItemContent(
			List<ACustomerInfoItemContent> mListItemContent) {
		this.mListItemContent = mListItemContent;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ClassName is " + mInfoType.getName());
		for(int index = 0, slen = mListItemContent.size(); index < slen; index++) {
			sb.append(" [ ");
			sb.append(mListItemContent.get(index).toString());
			sb.append(" ] ");
		}
		
		return sb.toString();
	}
}
