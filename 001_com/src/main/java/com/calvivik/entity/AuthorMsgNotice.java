/*
 * Groups the message notice permissions: one EbtViewAuthor for the module and four for its
 * proposal, corp, blog and access notices. getPermission and getIsMsgNoticeAvailable return the
 * same module object, which the enable and disable methods act on.
 */
package com.calvivik.entity;

public class AuthorMsgNotice
{
	private EbtViewAuthor isMsgNoticeAvailable;
	
	private EbtViewAuthor msgNotice_proposal;
	
	private EbtViewAuthor msgNotice_corp;
	
	private EbtViewAuthor msgNotice_blog;
	
	private EbtViewAuthor msgNotice_access;
	
	/**
	 * Creates every EbtViewAuthor up front, so each getter returns an object until a setter stores
	 * null.
	 */
	public AuthorMsgNotice()
	{
		isMsgNoticeAvailable = new EbtViewAuthor();
		msgNotice_proposal = new EbtViewAuthor();
		msgNotice_corp = new EbtViewAuthor();
		msgNotice_blog = new EbtViewAuthor();
		msgNotice_access = new EbtViewAuthor();
	}
	
	/**
	 * Only the module object is changed; the four notice objects are left as they are.
	 */
	public void enableMsgNoticeModule()
	{
		isMsgNoticeAvailable.enableView();
	}
	
	public void disEnableMsgNoticeModule()
	{
		isMsgNoticeAvailable.disEnableView();
	}

	/** 模块本身的授权，即 getIsMsgNoticeAvailable()。 */
	public EbtViewAuthor getPermission()
	{
		return isMsgNoticeAvailable;
	}

	public EbtViewAuthor getIsMsgNoticeAvailable()
	{
		return isMsgNoticeAvailable;
	}

	/**
	 * Also replaces what getPermission returns, so references taken earlier stop tracking later
	 * calls.
	 */
	public void setIsMsgNoticeAvailable(EbtViewAuthor isMsgNoticeAvailable)
	{
		this.isMsgNoticeAvailable = isMsgNoticeAvailable;
	}

	public EbtViewAuthor getMsgNotice_proposal()
	{
		return msgNotice_proposal;
	}

	public void setMsgNotice_proposal(EbtViewAuthor msgNotice_proposal)
	{
		this.msgNotice_proposal = msgNotice_proposal;
	}

	public EbtViewAuthor getMsgNotice_corp()
	{
		return msgNotice_corp;
	}

	public void setMsgNotice_corp(EbtViewAuthor msgNotice_corp)
	{
		this.msgNotice_corp = msgNotice_corp;
	}

	public EbtViewAuthor getMsgNotice_blog()
	{
		return msgNotice_blog;
	}

	public void setMsgNotice_blog(EbtViewAuthor msgNotice_blog)
	{
		this.msgNotice_blog = msgNotice_blog;
	}

	public EbtViewAuthor getMsgNotice_access()
	{
		return msgNotice_access;
	}

	public void setMsgNotice_access(EbtViewAuthor msgNotice_access)
	{
		this.msgNotice_access = msgNotice_access;
	}
	
	
}
