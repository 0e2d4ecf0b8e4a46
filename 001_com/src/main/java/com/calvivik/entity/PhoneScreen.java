/*
 * Holds a width and height in pixels, set once and read through getters.
 */
package com.calvivik.entity;

/**
 * 屏幕的实际像素尺寸。
 */
public class PhoneScreen {

	private int width;
	private int height;

	public PhoneScreen(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
