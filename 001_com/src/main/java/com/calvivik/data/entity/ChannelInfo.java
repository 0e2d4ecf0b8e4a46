/*
 * Channel record on top of SummationInfo holding a name, an Agency number and a Sequence value
 * that starts at 0.
 */
package com.calvivik.data.entity;

public class ChannelInfo extends SummationInfo {
	public String Name;         // 渠道名称
	public int Agency;
	public int Sequence;        //序列号，默认0

	public ChannelInfo() {
		
	}
	
	/**
	 * Sets only Name; Agency and Sequence keep their int default of 0.
	 */
	public ChannelInfo(String Name){
		this.Name = Name;
	}
	
}
