/*
 * Holds the Application passed to init; getInstance returns null until init runs.
 */
package com.calvivik.util.android;

import android.app.Application;

public class ContextUtil
{

	private static Application instance;
	
	public static Application getInstance()
	{
		return instance;
	}
	
    public static void init(Application context)
    {
        instance = context;
    }
    
}
