/*
 * A parameterless exception whose message is always the fixed text given to EBTException.
 */
package com.calvivik.util.android.EBTException;

/**
 * 服务器答复账号（用户）无效时抛出。
 */
public class EBTExceptionUserInvalid extends EBTException {

	public EBTExceptionUserInvalid() {
		super("用户无效");
	}
}
