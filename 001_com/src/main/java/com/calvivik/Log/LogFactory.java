/*
 * Both methods hand out one shared ELog, created on the first call, and reset its tag on every
 * call, so a tag set earlier by any caller is overwritten.
 */
package com.calvivik.Log;

/**
 * 日志工厂
 */
public class LogFactory {
	public static final String tag = "EBT_data";
	public static ELog commonLog = null;

	/**
	 * 获取共用的日志对象，并设为默认标签
	 */
	public static ELog createLog() {
		if (commonLog == null) {
			commonLog = new ELog();
		}
		commonLog.setTag(tag);
		return commonLog;
	}

	/**
	 * 获取共用的日志对象，并设为指定标签
	 */
	public static ELog createLog(String tag) {
		if (commonLog == null) {
			commonLog = new ELog(tag);
		}
		commonLog.setTag(tag);
		return commonLog;
	}
}
