package com.calvivik.app.mwiki.view;

import android.os.Handler;
import android.os.Message;

/**
 * Maps downloader message codes to callback methods: -2 start, 22 progress, 26 done, 27 failed, 29
 * re-download. Other codes are ignored. The callback must not be null.
 */
public class DownloadHander extends Handler {
	DownloadCallBack downloadCallBack;
	public DownloadHander(DownloadCallBack callback) {
		 this.downloadCallBack = callback;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -2:
			downloadCallBack.onDownloadStart();
			break;
		case 22: // the downloading progress
			downloadCallBack.onDownloading(msg);
			break;
		case 26:
			downloadCallBack.onDownloadDone();
			break;
		case 27:
			downloadCallBack.onDownloadFailed(msg);
			break;
		case 29:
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
