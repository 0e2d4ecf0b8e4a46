/*
 * Runs Tasks one at a time on a single shared background thread, optionally behind a modal
 * progress dialog. After doInBackground returns, it posts one more doInUI(null, 0). In its finally
 * block, it posts the dialog's dismissal to the main thread.
 */
package com.calvivik.utils.thread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在一个后台线程上按交来的顺序逐个执行 Task（前一个结束后才开始下一个，所以任务不可等待另一个 ThreadWorker 任务）；showProgress 为真且任务的 Context 是界面时，执行期间显示等待框。
 */
public class ThreadWorker {

	/**
	 * A single static thread serves the whole process, so tasks run strictly in the order they are
	 * submitted.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void execuse(boolean showProgress, final Task task) {
		final ProgressDialog dialog;
		// The dialog is shown only when it is asked for and the context is an Activity that is not
		// finishing. Any other context runs the task with no dialog.
		if (showProgress && task.mContext instanceof Activity && !((Activity) task.mContext).isFinishing()) {
			// The last two arguments make the dialog indeterminate and not cancelable, so the user
			// cannot close it while the task runs.
			dialog = ProgressDialog.show(task.mContext, null, "正在加载...", true, false);
		} else {
			dialog = null;
		}
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.doInBackground();
					// 任务结束后总会交给界面线程一次（what 为 0），不调用 transfer 的任务靠它收尾
					task.transfer(null, 0);
				} finally {
					// This sits in finally, so the dialog is dismissed even when doInBackground
					// throws. The exception itself still leaves the executor's runnable.
					if (dialog != null) {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								// Dismissal runs later on the UI thread, so it first checks that
								// the dialog is still showing.
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						});
					}
				}
			}
		});
	}
}
