/*
 * Base class for one unit of background work. A subclass overrides doInBackground, which runs off
 * the main thread, and doInUI, which takes the results. Background code calls transfer to pass a
 * result over to the main thread.
 */
package com.calvivik.utils.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * ThreadWorker 执行的任务：doInBackground 在后台线程运行，其中用 transfer 把结果交给界面线程的 doInUI。
 */
public class Task {

	protected Context mContext;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread built the
	 * Task.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public Task(Context context) {
		mContext = context;
	}

	public void doInBackground() {
	}

	/**
	 * what is a boxed Integer, but transfer always passes an int, so it is never null when it
	 * arrives from there.
	 */
	public void doInUI(Object data, Integer what) {
	}

	/** 在界面线程调用 doInUI(data, what)。 */
	public void transfer(final Object data, final int what) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				doInUI(data, what);
			}
		});
	}
}
