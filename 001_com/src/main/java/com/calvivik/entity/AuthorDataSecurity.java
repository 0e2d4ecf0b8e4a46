/*
 * Holds a single EbtViewAuthor for the data security module, created in the constructor; the
 * enable and disable methods forward to it, and the setter can swap it out.
 */
package com.calvivik.entity;

public class AuthorDataSecurity
{
	private EbtViewAuthor isDataSecurityAvailable;
	
	public AuthorDataSecurity()
	{
		isDataSecurityAvailable = new EbtViewAuthor();
	}
	
	public void enableDataSecurityModule()
	{
		isDataSecurityAvailable.enableView();
	}
	
	public void disEnableDataSecurityModule()
	{
		isDataSecurityAvailable.disEnableView();
	}

	public EbtViewAuthor getIsDataSecurityAvailable()
	{
		return isDataSecurityAvailable;
	}

	public void setIsDataSecurityAvailable(EbtViewAuthor isDataSecurityAvailable)
	{
		this.isDataSecurityAvailable = isDataSecurityAvailable;
	}
	
	
}
