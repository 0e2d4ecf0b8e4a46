/*
 * Wraps android.util.Log in an instance logger whose public v, d, i, w and e methods pass through
 * only while isDebug is true. The private helpers then drop anything below the static logLevel and
 * prefix the message with a caller locator of thread id, file and line, found by walking the
 * current stack. An exception is written as its text followed by one "[ file:line ]" row per stack
 * frame.
 */
package com.calvivik.Log;

import android.util.Log;

/**
 * 
 *Log工具类
 */
public class ELog {
	/**
	 * Static, so it is shared by every instance; it is compared with the Log priorities VERBOSE 2,
	 * DEBUG 3, INFO 4, WARN 5 and ERROR 6, so at 2 every level passes and at 5 only w and e do.
	 */
	public static int logLevel = 2;
	private String tag = "EBT_data";
	private boolean isDebug = true;
	
	public ELog(){
	}
	
	public ELog(String tag){
		this.tag = tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void v(Object str) {
		if (isDebug) {
			verbose(str);
		}
	}

	public void d(Object str) {
		if (isDebug) {
			debug(str);
		}
	}

	public void i(Object obj) {
		if (isDebug) {
			info(obj);
		}
	}

	public void w(Object str) {
		if (isDebug) {
			warn(str);
		}
	}

	public void e(Object str) {
		if (isDebug) {
			error(str);
		}

	}

	public void e(Exception ex) {
		if (isDebug) {
			error(ex);
		}

	}

	private void error(Object str) {
		if (logLevel <= Log.ERROR) {
			String name = getFunctionName();
			String info = (name == null ? str.toString() : name + " - " + str);
			Log.e(tag, info);
		}
	}

	private void debug(Object str) {
		if (logLevel <= Log.DEBUG) {
			String name = getFunctionName();
			String info = (name == null ? str.toString() : name + " - " + str);
			Log.d(tag, info);
		}
	}

	private void error(Exception ex) {
		if (logLevel <= Log.ERROR) {
			StringBuffer sb = new StringBuffer();
			String name = getFunctionName();
			StackTraceElement[] sts = ex.getStackTrace();
			if (name != null) {
				sb.append(name + " - " + ex + "\r\n");
			} else {
				sb.append(ex + "\r\n");
			}
			if (sts != null && sts.length > 0) {
				for (StackTraceElement st : sts) {
					if (st != null) {
						sb.append("[ " + st.getFileName() + ":"
								+ st.getLineNumber() + " ]\r\n");
					}
				}
			}
			Log.e(tag, sb.toString());
		}

	}

	private void info(Object obj) {
		if (logLevel <= Log.INFO) {
			String name = getFunctionName();
			// Joins with "-" without spaces, unlike the " - " used by the other levels.
			String str = name == null ? obj.toString()
					: (name + "-" + obj.toString());
			Log.i(tag, str);
		}
	}

	private void verbose(Object str) {
		if (logLevel <= Log.VERBOSE) {
			String name = getFunctionName();
			String info = (name == null ? str.toString() : name + " - " + str);
			Log.v(tag, info);
		}
	}

	private void warn(Object str) {
		if (logLevel <= Log.WARN) {
			String name = getFunctionName();
			String info = (name == null ? str.toString() : name + " - " + str);
			Log.w(tag, info);
		}
	}

	private String getFunctionName() {

		// The first frame that is not native, not in Thread and not in ELog itself is taken as the
		// caller, giving for example "[1 : Foo.java : 42]"; null is returned if no frame
		// qualifies.
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		for (StackTraceElement st : sts) {
			if (!st.isNativeMethod()
					&& !st.getClassName().equals(Thread.class.getName())
					&& !st.getClassName().equals(this.getClass().getName())) {
				return "[" + Thread.currentThread().getId() + " : "
						+ st.getFileName() + " : " + st.getLineNumber() + "]";
			}
		}
		return null;
	}
}
