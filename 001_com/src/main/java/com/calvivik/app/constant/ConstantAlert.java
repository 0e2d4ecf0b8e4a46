/*
 * Defines string key constants for an alert's title, message, progress flag and next and cancel
 * buttons, each namespaced under one shared prefix.
 */
package com.calvivik.app.constant;

public class ConstantAlert {
	public final static String ALERT_TITLE = "com.calvivik.assist.ALERT_TITLE";
	public final static String ALERT_MSG = "com.calvivik.assist.ALERT_MSG";
	public final static String ALERT_SHOW_PROGRESS = "com.calvivik.assist.ALERT_SHOW_PROGRESS";
	public final static String ALERT_BUTTON_NEXT = "com.calvivik.assist.ALERT_BUTTON_NEXT";
	public final static String ALERT_BUTTON_CANCEL = "com.calvivik.assist.ALERT_BUTTON_CANCEL";
}
