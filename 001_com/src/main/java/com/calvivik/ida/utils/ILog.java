package com.calvivik.ida.utils;

import com.calvivik.ida.LogFactory;
import com.calvivik.ida.Property;

public abstract class ILog
{
	/*
	 * 参考android的log层次，具体含义如下
	 * Priority constant for the println method; use Log.d.
	 */
	public static final int DEBUG=3;
	
	/**
	 * Priority constant for the println method; use Log.i.
	 */
	public static final int INFO=4;

	/**
	 * Priority constant for the println method; use Log.w.
	 */
	public static final int WARN=5;

	/**
	 * Priority constant for the println method; use Log.e.
	 */
	public static final int ERROR=6;
	
	/**
	 * Priority constant for the println method.
	 */
	public static final int ASSERT=7;
	
	private static ILog log = null;
	static
	{
		// One shared ILog comes from LogFactory when the class loads, and every static helper
		// forwards to it.
		log = LogFactory.createLog();
	}
	
	/**
	 * 是否输出日志
	 */
	public boolean isDebug = Property.createProperty().isDebug();
	
	/**
	 * log等级， 可根据等级输出log
	 */
	public int logLevel = Property.createProperty().getLogLevel();
	
	public static void i(String tag, String info)
	{
		log.info(tag, info);
	}

	public static void d(String tag, String info)
	{
		log.debug(tag, info);
	}
	
	public static void w(String tag, String info)
	{
		log.warn(tag, info);
	}
	
	public static void e(String tag, String info)
	{
		log.error(tag, info);
	}

	/**
	 * This overload passes the exception itself rather than a message string.
	 */
	public static void e(String tag, Exception e)
	{	
		log.error(tag, e);
	}
	
	
	protected abstract void info(String tag, String info); 

	protected abstract void debug(String tag, String info); 

	protected abstract void warn(String tag, String info); 

	protected abstract void error(String tag, String info); 

	protected abstract void error(String tag, Exception e);
}
