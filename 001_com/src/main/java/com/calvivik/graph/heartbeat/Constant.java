/*
 * Integer codes for the time scales that Config.MARKMODE can select, plus the ZEROLINE string that
 * HeartBeat places among its item names.
 */
package com.calvivik.graph.heartbeat;

public class Constant {
	public static final int YEAR = 1;
	public static final int MONTH = 2;
	public static final int WEEK = 3;
	public static final int DAY = 4;
	public static final int HOUR = 5;
	public static final int MINUTE = 6;
	public static final String ZEROLINE = "ZEROLINE";
}
