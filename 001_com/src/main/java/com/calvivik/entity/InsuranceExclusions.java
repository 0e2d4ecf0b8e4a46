/*
 * Holds one clause's text, set in the constructor, in a Serializable form.
 */
package com.calvivik.entity;

import java.io.Serializable;

/**
 * 险种的一条责任免除条款。
 */
public class InsuranceExclusions implements Serializable {
	/**
	 * Fixed serialization version; data written with one field layout may not read back after the
	 * fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String text;

	public InsuranceExclusions(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
