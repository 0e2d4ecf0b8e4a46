/*
 * Wraps a log4j Logger for one class, writing info lines prefixed with that class name and errors
 * with their throwable; the static log methods have empty bodies and write nothing.
 */
package com.calvivik.data.provider;

import com.calvivik.data.constant.EventEnum;
import com.calvivik.data.constant.ModuleEnum;

import org.apache.log4j.Logger;

public class LogProvider {

	public LogProvider(Class clazz) {
		this.clazz = clazz;
		log = Logger.getLogger(clazz);
	}
	
	@SuppressWarnings("rawtypes")
	private Class clazz;
	
	private Logger log;
	
	public static void logSecurity(EventEnum eventEnum,String msg){
		
	}
	
	public static void logData(EventEnum eventEnum,String msg){
		
	}
	
	public static void logEvent(ModuleEnum moduleEnum,EventEnum eventEnum){
		
	}
	
	public static void logNetWork(String api){
		
	}
	
	public void logError(String msg, Throwable ex) {
		log.error(msg, ex);
	}
	
	/**
	 * Prefixes the class name, e.g. "com.calvivik.Foo:started".
	 */
	public void log(String msg) {
		log.info(clazz.getName() + ":" + msg);
	}
	
	/**
	 * Writes only when isEnable is true; otherwise the message is dropped.
	 */
	public void log(String msg, boolean isEnable) {
		if(isEnable){
			log.info(clazz.getName() + ":" + msg);
		}
		
	}
}
