/*
 * Groups the calendar permissions: one EbtViewAuthor for the module and one for its notice
 * feature, both created in the constructor. The enable and disable methods reach only the module
 * object, which getPermission and getIsCalendarAvailable both return.
 */
package com.calvivik.entity;

public class AuthorCalendar
{
	private EbtViewAuthor isCalendarAvailable ;
	
	private EbtViewAuthor calendar_notice;
	
	public AuthorCalendar()
	{
		isCalendarAvailable = new EbtViewAuthor();
		calendar_notice = new EbtViewAuthor();
	}
	
	public void enableCalendarModule()
	{
		isCalendarAvailable.enableView();
	}
	
	public void disEnableCalendarModule()
	{
		isCalendarAvailable.disEnableView();
	}
	
	/** 模块本身的授权，即 getIsCalendarAvailable()。 */
	public EbtViewAuthor getPermission()
	{
		return isCalendarAvailable;
	}

	public EbtViewAuthor getIsCalendarAvailable()
	{
		return isCalendarAvailable;
	}

	/**
	 * Swapping this object also changes what getPermission returns.
	 */
	public void setIsCalendarAvailable(EbtViewAuthor isCalendarAvailable)
	{
		this.isCalendarAvailable = isCalendarAvailable;
	}

	public EbtViewAuthor getCalendar_notice()
	{
		return calendar_notice;
	}

	public void setCalendar_notice(EbtViewAuthor calendar_notice)
	{
		this.calendar_notice = calendar_notice;
	}
	
	
}
