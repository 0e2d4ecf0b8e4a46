/*
 * Groups the proposal permissions: one EbtViewAuthor for the module and eight for features (custom
 * products, sending, trace feedback, trace labels, customer messages, pushed solutions, the
 * interview switch and referral sharing), plus an available account number. The constructor
 * creates all nine EbtViewAuthor objects, and the enable and disable methods act only on the
 * module one.
 */
package com.calvivik.entity;

public class AuthorProposal
{
	private EbtViewAuthor isProposalAvailable;
	
	private EbtViewAuthor proposal_customProduct;
	
	private EbtViewAuthor proposal_send;
	
	private EbtViewAuthor proposal_traceMsgFeedback;
	
	private EbtViewAuthor proposal_traceLabel;
	
	private EbtViewAuthor proposal_customerMsg;
	
	private EbtViewAuthor proposal_pushSolution;
	
	private EbtViewAuthor proposal_interviewSwitch;
	
	private EbtViewAuthor proposal_referralShare;
	/**
	 * An int, so it starts at 0 and is not set up in the constructor; only
	 * setProposal_availableAccount changes it.
	 */
	private int proposal_availableAccount;
	
	public AuthorProposal()
	{
		// Each object is created here, so the getters start out non-null until a setter stores
		// null.
		isProposalAvailable = new EbtViewAuthor();
		proposal_customProduct = new EbtViewAuthor();
		proposal_send = new EbtViewAuthor();
		proposal_traceMsgFeedback = new EbtViewAuthor();
		proposal_traceLabel = new EbtViewAuthor();
		proposal_customerMsg = new EbtViewAuthor();
		proposal_pushSolution = new EbtViewAuthor();
		proposal_interviewSwitch = new EbtViewAuthor();
		proposal_referralShare = new EbtViewAuthor();
	}
	
	/**
	 * The eight feature objects are not touched, so enabling the module does not by itself change
	 * any of them.
	 */
	public void enableProposalModule()
	{
		isProposalAvailable.enableView();
	}
	
	public void disEnableProposalModule()
	{
		isProposalAvailable.disEnableView();
	}
	
	public EbtViewAuthor getIsProposalAvailable()
	{
		return isProposalAvailable;
	}

	/**
	 * Replaces the module object, so a reference taken from the getter earlier no longer follows
	 * enableProposalModule or disEnableProposalModule.
	 */
	public void setIsProposalAvailable(EbtViewAuthor isProposalAvailable)
	{
		this.isProposalAvailable = isProposalAvailable;
	}

	public EbtViewAuthor getProposal_customProduct()
	{
		return proposal_customProduct;
	}

	public void setProposal_customProduct(EbtViewAuthor proposal_customProduct)
	{
		this.proposal_customProduct = proposal_customProduct;
	}

	/**
	 * Named customSend but reads proposal_send; no field is called proposal_customSend.
	 */
	public EbtViewAuthor getProposal_customSend()
	{
		return proposal_send;
	}

	/**
	 * Writes proposal_send, the same field the getter above reads.
	 */
	public void setProposal_customSend(EbtViewAuthor proposal_customSend)
	{
		this.proposal_send = proposal_customSend;
	}

	public EbtViewAuthor getProposal_traceMsgFeedback()
	{
		return proposal_traceMsgFeedback;
	}

	public void setProposal_traceMsgFeedback(
			EbtViewAuthor proposal_traceMsgFeedback)
	{
		this.proposal_traceMsgFeedback = proposal_traceMsgFeedback;
	}

	public EbtViewAuthor getProposal_traceLabel()
	{
		return proposal_traceLabel;
	}

	public void setProposal_traceLabel(EbtViewAuthor proposal_traceLabel)
	{
		this.proposal_traceLabel = proposal_traceLabel;
	}

	public EbtViewAuthor getProposal_customerMsg()
	{
		return proposal_customerMsg;
	}

	public void setProposal_customerMsg(EbtViewAuthor proposal_customerMsg)
	{
		this.proposal_customerMsg = proposal_customerMsg;
	}

	public EbtViewAuthor getProposal_pushSolution()
	{
		return proposal_pushSolution;
	}

	public void setProposal_pushSolution(EbtViewAuthor proposal_pushSolution)
	{
		this.proposal_pushSolution = proposal_pushSolution;
	}

	public EbtViewAuthor getProposal_interviewSwitch()
	{
		return proposal_interviewSwitch;
	}

	public void setProposal_interviewSwitch(
			EbtViewAuthor proposal_interviewSwitch)
	{
		this.proposal_interviewSwitch = proposal_interviewSwitch;
	}

	public EbtViewAuthor getProposal_referralShare()
	{
		return proposal_referralShare;
	}

	public void setProposal_referralShare(EbtViewAuthor proposal_referralShare)
	{
		this.proposal_referralShare = proposal_referralShare;
	}

	public int getProposal_availableAccount()
	{
		return proposal_availableAccount;
	}

	public void setProposal_availableAccount(int proposal_availableAccount)
	{
		this.proposal_availableAccount = proposal_availableAccount;
	}
}
