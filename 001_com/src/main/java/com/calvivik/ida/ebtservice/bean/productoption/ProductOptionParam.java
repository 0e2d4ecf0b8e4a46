/*
 * Pairs an option type with a selected item value; both are set only through the constructor, and
 * the class has no accessors.
 */
package com.calvivik.ida.ebtservice.bean.productoption;

import com.calvivik.ida.BaseBean;

public class ProductOptionParam extends BaseBean {

	private String optionType;
	private String selectedItemValue;

	public ProductOptionParam(String type, String selectedItemValue) {
		this.optionType = type;
		this.selectedItemValue = selectedItemValue;
	}

	
}
