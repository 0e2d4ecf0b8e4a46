/*
 * Holds one EbtViewAuthor for the corp module, created in the constructor; the enable and disable
 * methods forward to it, and the setter can replace it.
 */
package com.calvivik.entity;

public class AuthorMyCorp
{
	private EbtViewAuthor isMyCorpAvailable;
	
	public AuthorMyCorp()
	{
		isMyCorpAvailable = new EbtViewAuthor();
	}
	
	public void enableMyCorpModule()
	{
		isMyCorpAvailable.enableView();
	}
	
	public void disEnableMyCorpModule()
	{
		isMyCorpAvailable.disEnableView();
	}

	public EbtViewAuthor getIsMyCorpAvailable()
	{
		return isMyCorpAvailable;
	}

	public void setIsMyCorpAvailable(EbtViewAuthor isMyCorpAvailable)
	{
		this.isMyCorpAvailable = isMyCorpAvailable;
	}
	
	
}
