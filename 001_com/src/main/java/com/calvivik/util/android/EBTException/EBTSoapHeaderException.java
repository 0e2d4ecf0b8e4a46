package com.calvivik.util.android.EBTException;

/**
 * 
 * @ClassName: EBTSoapHeaderException
 * @Description: 错误信息处理
 * 
 */
public class EBTSoapHeaderException extends Exception
{

	/**
	 * @param message
	 *            错误描述
	 */
	public EBTSoapHeaderException(String message)
	{
		// Extends Exception directly, not EBTException, so a catch of EBTException does not catch
		// this.
		super(message);
	}

}
