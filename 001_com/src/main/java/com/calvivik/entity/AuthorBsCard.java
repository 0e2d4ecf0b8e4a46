/*
 * Groups the permissions of a card module: one EbtViewAuthor for the module itself, five for its
 * share, cloud send, cloud save, show and referral features, and an available count. The
 * constructor creates every EbtViewAuthor, so the getters start out non-null; only a setter can
 * replace one or make it null.
 */
package com.calvivik.entity;

public class AuthorBsCard
{
	private EbtViewAuthor isBsCardAvailable;
	
	//保险卡分享
	private EbtViewAuthor bsCard_share;
	
	//云端发送
	private	EbtViewAuthor bsCard_cloudSend;
	
	//云端保存
	private EbtViewAuthor bsCard_cloudPush;
	
	//卡证展示
	private EbtViewAuthor bsCard_show;
	
	//卡证转介绍
	private EbtViewAuthor bsCard_referralShare;
	/**
	 * Starts at 0 and changes only through setBsCard_availableCount.
	 */
	private int bsCard_availableCount;
	
	public AuthorBsCard()
	{
		isBsCardAvailable = new EbtViewAuthor();
		bsCard_share = new EbtViewAuthor();
		bsCard_cloudSend = new EbtViewAuthor();
		bsCard_cloudPush = new EbtViewAuthor();
		bsCard_show = new EbtViewAuthor();
		bsCard_referralShare = new EbtViewAuthor();

	}
	
	/**
	 * Acts on the module-level object only; the five feature objects are left as they are.
	 */
	public void enableBsCardModule()
	{
		isBsCardAvailable.enableView();
	}
	
	public void disEnableBsCardModule()
	{
		isBsCardAvailable.disEnableView();
	}
	
	/** 模块本身的授权，即 getIsBsCardAvailable()。 */
	public EbtViewAuthor getPermission()
	{
		return isBsCardAvailable;
	}

	public EbtViewAuthor getIsBsCardAvailable()
	{
		return isBsCardAvailable;
	}

	/**
	 * Replaces the object that getPermission also returns, so a reference taken earlier no longer
	 * reflects later enable or disable calls.
	 */
	public void setIsBsCardAvailable(EbtViewAuthor isBsCardAvailable)
	{
		this.isBsCardAvailable = isBsCardAvailable;
	}

	public EbtViewAuthor getBsCard_share()
	{
		return bsCard_share;
	}

	public void setBsCard_share(EbtViewAuthor bsCard_share)
	{
		this.bsCard_share = bsCard_share;
	}

	public EbtViewAuthor getBsCard_cloudSend()
	{
		return bsCard_cloudSend;
	}

	public void setBsCard_cloudSend(EbtViewAuthor bsCard_cloudSend)
	{
		this.bsCard_cloudSend = bsCard_cloudSend;
	}

	public EbtViewAuthor getBsCard_cloudPush()
	{
		return bsCard_cloudPush;
	}

	public void setBsCard_cloudPush(EbtViewAuthor bsCard_cloudPush)
	{
		this.bsCard_cloudPush = bsCard_cloudPush;
	}

	public EbtViewAuthor getBsCard_show()
	{
		return bsCard_show;
	}

	public void setBsCard_show(EbtViewAuthor bsCard_show)
	{
		this.bsCard_show = bsCard_show;
	}

	public EbtViewAuthor getBsCard_referralShare()
	{
		return bsCard_referralShare;
	}

	public void setBsCard_referralShare(EbtViewAuthor bsCard_referralShare)
	{
		this.bsCard_referralShare = bsCard_referralShare;
	}

	public int getBsCard_availableCount()
	{
		return bsCard_availableCount;
	}

	public void setBsCard_availableCount(int bsCard_availableCount)
	{
		this.bsCard_availableCount = bsCard_availableCount;
	}

}
