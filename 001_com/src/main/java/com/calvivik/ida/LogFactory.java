/*
 * Lazily builds one shared ILog by choosing an MLog class name from the Property environment and
 * calling that class's static createInstance method by reflection.
 */
package com.calvivik.ida;

import com.calvivik.ida.utils.ILog;

import java.lang.reflect.Method;

public class LogFactory {

	private static ILog log;
	public static ILog createLog() {
		if(log==null){
			String environment=Property.createProperty().getEnvironment();
			String className = null;
			if (environment.equals("web")) {
				className = "com.calvivik.web.utils.MLog";
			} else if (environment.equals("mobile")) {
				className = "com.calvivik.mobile.utils.MLog";
			}
			try {
				Class<?> cls = Class.forName(className);
				Method method=cls.getMethod("createInstance");
				// For a static method the invoke target is ignored; on any failure the stack trace
				// is printed and log stays null, so the next call tries again.
				log=(ILog)method.invoke(cls);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return log;
	}
}
