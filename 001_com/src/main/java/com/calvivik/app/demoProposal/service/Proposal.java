/*
 * Holds one proposal as a plain bean and flattens it into an Android Parcel so that lists of
 * proposals can cross the binder interface. writeToParcel and CREATOR.createFromParcel must handle
 * the eight fields in the same order, because a Parcel is read back by position. A null
 * totalPremium is sent as 0, so the receiving side gets 0.0 rather than null.
 */
package com.calvivik.app.demoProposal.service;

import android.os.Parcel;
import android.os.Parcelable;

public class Proposal implements Parcelable {

	private Long id;
	private String demoProUuid;
	private String pName;
	private int pState;
	private Double totalPremium;
	private String createDate;
	private String updateDate;
	private String pushProposalLink;

	public Proposal() {

	}

	public Proposal(Long id) {
		this.id = id;
	}

	/**
	 * The argument order matches the write order in writeToParcel, so CREATOR can pass each read
	 * straight into this constructor.
	 */
	public Proposal(Long id, String demoProUuid, String pName, int pState, Double totalPremium,
			String createDate, String updateDate, String pushProposalLink) {
		this.id = id;
		this.demoProUuid = demoProUuid;
		this.pName = pName;
		this.pState = pState;
		this.totalPremium = totalPremium;
		this.createDate = createDate;
		this.updateDate = updateDate;
		this.pushProposalLink = pushProposalLink;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDemoProUuid() {
		return demoProUuid;
	}

	public void setDemoProUuid(String demoProUuid) {
		this.demoProUuid = demoProUuid;
	}

	public String getPName() {
		return pName;
	}

	public void setPName(String pName) {
		this.pName = pName;
	}

	public int getPState() {
		return pState;
	}

	public void setPState(int pState) {
		this.pState = pState;
	}

	public Double getTotalPremium() {
		return totalPremium;
	}

	public void setTotalPremium(Double totalPremium) {
		this.totalPremium = totalPremium;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getPushProposalLink() {
		return pushProposalLink;
	}

	public void setPushProposalLink(String pushProposalLink) {
		this.pushProposalLink = pushProposalLink;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeLong unboxes id, so a Proposal whose id is null throws NullPointerException here.
		dest.writeLong(id);
		dest.writeString(demoProUuid);
		dest.writeString(pName);
		dest.writeInt(pState);
		// writeDouble needs a primitive, so a null premium is written as 0 and reads back as 0.0,
		// not as null.
		if (totalPremium != null) {
			dest.writeDouble(totalPremium);
		} else {
			dest.writeDouble(0);
		}
		dest.writeString(createDate);
		dest.writeString(updateDate);
		dest.writeString(pushProposalLink);
	}

	public static final Parcelable.Creator<Proposal> CREATOR = new Parcelable.Creator<Proposal>() {
		@Override
		public Proposal createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the reads run in write order: id, uuid,
			// name, state, premium, create date, update date, link.
			return new Proposal(source.readLong(), source.readString(), source.readString(), source.readInt(),
					source.readDouble(), source.readString(), source.readString(), source.readString());
		}

		@Override
		public Proposal[] newArray(int size) {
			return new Proposal[size];
		}
	};
}
