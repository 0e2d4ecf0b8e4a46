/*
 * Downloads an installer package on a background thread and writes it over FileUtil.updateFile,
 * reporting to an optional Handler. startThread prepares the file and runs download. Any exception
 * becomes DOWN_ERROR. While data arrives, each new whole percent is sent as DOWN_ING, and DOWN_OK
 * with 100 is sent at the end. stopDownloadThread only raises a flag, and the loop checks it
 * before each read.
 */
package com.calvivik.update.service.download;

import android.os.Handler;
import android.os.Message;

import com.calvivik.app.update.FileUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程下载新版本的安装包到 FileUtil.updateFile（UPDATE_APK_PATH/name.apk），
 * 通过 handler 报告：2 下载中（arg1 为百分比），1 下载完成，0 下载失败。
 */
public class DownLoadApk {

	public static final int DOWN_ERROR = 0;
	public static final int DOWN_OK = 1;
	public static final int DOWN_ING = 2;
	/**
	 * Applied to both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 10 * 1000;

	private final String downUrl;
	private final String name;
	private final Handler handler;
	/**
	 * volatile so that a stop requested from another thread is seen by the download loop.
	 */
	private volatile boolean stopped;

	public DownLoadApk(String downUrl, String name, Handler handler) {
		this.downUrl = downUrl;
		this.name = name;
		this.handler = handler;
	}

	public void startThread() {
		// Cleared on each start so the same object can download again after it was stopped.
		stopped = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// File preparation runs inside the same try, so a failure here is reported as
					// DOWN_ERROR just like a network failure.
					FileUtil.createFile(name);
					download();
				} catch (Exception e) {
					e.printStackTrace();
					send(DOWN_ERROR, 0);
				}
			}
		}).start();
	}

	/** 停止下载；已下载的部分留在文件中。 */
	public void stopDownloadThread() {
		stopped = true;
	}

	private void download() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			// Any status other than 200, redirects included, is turned into an exception, and the
			// handler gets DOWN_ERROR.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// -1 when the server sends no length. Progress then stays at 0, and no DOWN_ING
			// messages are sent.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			// false truncates any earlier or partial file instead of appending to it.
			OutputStream out = new FileOutputStream(FileUtil.updateFile, false);
			try {
				byte[] buffer = new byte[8192];
				long count = 0;
				int percent = 0;
				int n;
				while (!stopped && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					count += n;
					// For example, with total 1,000,000 and count 16,384, p is 1, so the first
					// progress message carries 1.
					int p = total > 0 ? (int) (count * 100 / total) : 0;
					// Each percent is sent at most once. 100 is held back so that only the
					// completion message carries it.
					if (p > percent && p < 100) {
						percent = p;
						send(DOWN_ING, percent);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			// After a stop no message is sent at all, so the handler hears neither success nor
			// error.
			if (!stopped) {
				send(DOWN_OK, 100);
			}
		} finally {
			conn.disconnect();
		}
	}

	private void send(int what, int progress) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			msg.arg1 = progress;
			handler.sendMessage(msg);
		}
	}
}
