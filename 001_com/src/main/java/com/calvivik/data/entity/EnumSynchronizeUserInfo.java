/*
 * Two status constants, each carrying a fixed integer returned by getValue.
 */
package com.calvivik.data.entity;

public enum EnumSynchronizeUserInfo {
	NO_ACTIVED_KEY(0), SUCCESS(1);
	private int value;

	private EnumSynchronizeUserInfo(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
