/*
 * Declares loading classes at runtime. A class can be loaded by package name and class path, and
 * two more methods return engine classes without arguments. Each result is a Class object.
 */
package com.calvivik.ida.utils;

public abstract class AbsClassLoader
{
	public abstract Class<?> dynamicLoad(String packageName, String classPath);
	
	public abstract Class<?> loadEBTEngine();
	
	public abstract Class<?> loadPMSEngine();
}
