/*
 * Forwards downloader state messages to a DownloadCallBack, passing the Message on for progress,
 * failure and re-download so their data can be read. Other codes are ignored.
 */
package com.calvivik.app.mwiki.view;

import android.os.Handler;
import android.os.Message;

import com.calvivik.util.android.DownloaderConstants;

public class DownloadHander extends Handler {
	DownloadCallBack downloadCallBack;
	/**
	 * Binds to the constructing thread's Looper; the callback is used without a null check, so it
	 * must be non-null.
	 */
	public DownloadHander(DownloadCallBack callback) {
		 this.downloadCallBack = callback;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DownloaderConstants.DOWNLOAD_STATE_START:
			downloadCallBack.onDownloadStart();
			break;
		case DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING: // the downloading progress
			downloadCallBack.onDownloading(msg);
			break;
		case DownloaderConstants.DOWNLOAD_STATE_DONE:
			downloadCallBack.onDownloadDone();
			break;
		case DownloaderConstants.DOWNLOAD_STATE_FAILED:
			downloadCallBack.onDownloadFailed(msg);
			break;
		case DownloaderConstants.DOWNLOAD_STATE_REDOWNLOAD:
			downloadCallBack.onDownloadReDownload(msg);
			break;
		}
	}
	interface DownloadCallBack {
		public void onDownloadFailed(Message msg);
		public void onDownloadReDownload(Message msg) ;
		public void onDownloadStart();
		public void onDownloading(Message msg);
		public void onDownloadDone();
	}

}
