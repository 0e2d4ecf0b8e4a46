/*
 * Groups the customer permissions: one EbtViewAuthor for the module and three for base info, memo
 * events and label management. getPermission and getIsCustomerAvailable return the same module
 * object, which the enable and disable methods act on.
 */
package com.calvivik.entity;

public class AuthorMyCustomer
{
	private EbtViewAuthor isCustomerAvailable;
	
	private EbtViewAuthor customer_baseInfo;
	
	private EbtViewAuthor customer_memoEvent;
	
	private EbtViewAuthor customer_labelManager;
	
	/**
	 * Every EbtViewAuthor is created here, so the getters start out non-null.
	 */
	public AuthorMyCustomer()
	{
		isCustomerAvailable = new EbtViewAuthor();
		customer_baseInfo = new EbtViewAuthor();
		customer_memoEvent = new EbtViewAuthor();
		customer_labelManager = new EbtViewAuthor();
	}
	
	/**
	 * Touches only the module object; the three feature objects keep their state.
	 */
	public void enableCustomerModule()
	{
		isCustomerAvailable.enableView();
	}
	
	public void disEnableCustomerModule()
	{
		isCustomerAvailable.disEnableView();
	}

	/** 模块本身的授权，即 getIsCustomerAvailable()。 */
	public EbtViewAuthor getPermission()
	{
		return isCustomerAvailable;
	}

	public EbtViewAuthor getIsCustomerAvailable()
	{
		return isCustomerAvailable;
	}

	/**
	 * Also changes what getPermission returns, since both getters read this field.
	 */
	public void setIsCustomerAvailable(EbtViewAuthor isCustomerAvailable)
	{
		this.isCustomerAvailable = isCustomerAvailable;
	}

	public EbtViewAuthor getCustomer_baseInfo()
	{
		return customer_baseInfo;
	}

	public void setCustomer_baseInfo(EbtViewAuthor customer_baseInfo)
	{
		this.customer_baseInfo = customer_baseInfo;
	}

	public EbtViewAuthor getCustomer_memoEvent()
	{
		return customer_memoEvent;
	}

	public void setCustomer_memoEvent(EbtViewAuthor customer_memoEvent)
	{
		this.customer_memoEvent = customer_memoEvent;
	}

	public EbtViewAuthor getCustomer_labelManager()
	{
		return customer_labelManager;
	}

	public void setCustomer_labelManager(EbtViewAuthor customer_labelManager)
	{
		this.customer_labelManager = customer_labelManager;
	}
	
	
}
