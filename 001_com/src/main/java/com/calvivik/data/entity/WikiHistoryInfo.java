/*
 * Holds a product id, JSON text, customer and update time beyond SummationInfo's fields.
 */
package com.calvivik.data.entity;

import com.calvivik.app.common.bean.Customer;

public class WikiHistoryInfo extends SummationInfo{
	public int ProductId;
	public String JsonObj;
	public Customer Customer;
	public String LastUpdateTime;
}
