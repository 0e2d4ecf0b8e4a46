/*
 * Holds one EbtViewAuthor for the desktop module, created in the constructor; the enable and
 * disable methods forward to it, and the setter can replace it.
 */
package com.calvivik.entity;

public class AuthorDesktop
{
	private EbtViewAuthor isDesktopAvailable;
	
	public AuthorDesktop()
	{
		isDesktopAvailable = new EbtViewAuthor();
	}
	
	public void enableDesktopModule()
	{
		isDesktopAvailable.enableView();
	}
	
	public void disEnableDesktopModule()
	{
		isDesktopAvailable.disEnableView();
	}

	public EbtViewAuthor getIsDesktopAvailable()
	{
		return isDesktopAvailable;
	}

	public void setIsDesktopAvailable(EbtViewAuthor isDesktopAvailable)
	{
		this.isDesktopAvailable = isDesktopAvailable;
	}
	
}
