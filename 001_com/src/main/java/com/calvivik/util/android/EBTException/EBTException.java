/*
 * Checked exception that carries only a detail message, passed straight to Exception.
 */
package com.calvivik.util.android.EBTException;

/**
 * 
 * @ClassName: EBTException
 * @Description: 错误信息处理
 * 
 */
public class EBTException extends Exception
{

	public EBTException(String detailMessage)
	{
		super(detailMessage);
	}

}
