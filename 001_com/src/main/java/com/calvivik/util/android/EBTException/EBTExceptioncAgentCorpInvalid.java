/*
 * A parameterless exception whose message is always the fixed text given to EBTException.
 */
package com.calvivik.util.android.EBTException;

/**
 * 服务器答复账号（代理人所属公司）无效时抛出。
 */
public class EBTExceptioncAgentCorpInvalid extends EBTException {

	public EBTExceptioncAgentCorpInvalid() {
		super("代理人所属公司无效");
	}
}
