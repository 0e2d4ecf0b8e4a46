/*
 * Captures a throwable's full printed stack trace, causes included, as a string by printing it
 * into an in-memory writer.
 */
package com.calvivik.utils.throwable;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableHelper {

	/** 异常的完整堆栈文本。 */
	public static String getStackTraceInfo(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
