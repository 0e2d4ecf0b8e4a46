/*
 * Loads a class by its fully qualified name when constructed. It can then reflectively call a
 * public no-argument method of that class and hand back the result. Both steps swallow failures. A
 * bad class name or method lookup ends with GetInstance returning null, not an exception.
 */
package com.calvivik.ida.ebtservice.manager;

import com.calvivik.ida.utils.ILog;

import java.lang.reflect.Method;

public class InterfaceProxy
{
	private static final String TAG = "InterfaceProxy";
	
	/**
	 * Stays null when Class.forName fails, which GetInstance uses as its signal to return null at
	 * once.
	 */
	private Class<?> mProxcy = null;
	
	public InterfaceProxy(String imType)
	{
		try 
		{
			// A ClassNotFoundException is printed and dropped, so constructing with a wrong name
			// still succeeds but yields a proxy that always returns null.
			this.mProxcy = Class.forName(imType);
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
	}
	
	public Object GetInstance(String ci)
	{
		if (this.mProxcy == null)
			return null;
		
		Object instance = null;
		
		try 
		{
			// getMethod finds only public methods, including inherited ones, with exactly no
			// parameters.
			Method method = this.mProxcy.getMethod(ci);
			// The Class object itself is passed as the receiver, which Method.invoke ignores when
			// the method is static.
			instance = method.invoke(this.mProxcy);
		} 
		catch (Exception ex) 
		{
			// Any lookup or invocation error is logged and null is returned, so null can mean
			// either a failure or a method that returned null.
			ILog.e(TAG, ex);
		}	
		
		return instance;
	}
}
