/*
 * Makes sure a company's wiki logo file exists on disk, then signals WikiLogoHandler. An empty url
 * posts FAILED. Otherwise a missing file or isNeedUpdate starts a DownloadController4Company for a
 * "wikilogo" resource under product id "0" and polls its state every 100 ms until it is done,
 * stopped or failed. After that check DONE is posted whether or not the download finished, so the
 * handler either decodes the file or uses the fallback drawable.
 */
package com.calvivik.util.android;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.calvivik.util.android.entity.FileTypeBean;

import java.io.File;
import java.util.ArrayList;

class WikiLogoThread extends Thread {
	private final String url;
	private final int companyId;
	private final boolean isNeedUpdate;
	private final Handler mHandler;

	WikiLogoThread(String url, int companyId, boolean isNeedUpdate,
			ImageView view, int resourceId) {
		this.url = url;

		this.companyId = companyId;
		this.isNeedUpdate = isNeedUpdate;

		// Created on the constructing thread, so that thread needs a Looper and handles every
		// result posted from run.
		mHandler = new WikiLogoHandler(this, view, companyId, resourceId);
	}

	@Override
	public void run() {
		if (url == null || "".equals(url)) {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
				mHandler.sendMessage(msg);
			}
		} else {
			String filePath = EBTFilePathHelper
					.getCorpCompanyLogo1Name(companyId + "");
			File file = new File(filePath);

			// 如果文件不存在或需要更新去下载
			if (!file.exists() || isNeedUpdate) {
				ArrayList<FileTypeBean> resouceList = new ArrayList<FileTypeBean>();
				resouceList.add(new FileTypeBean(url, "wikilogo"));

				DownloadController4Company downLoadFile = new DownloadController4Company(
						resouceList, companyId + "", "0", false, null);

				downLoadFile.start();
				try {
					while (downLoadFile.getmState() != DownloaderConstants.DOWNLOAD_STATE_DONE
							&& downLoadFile.getmState() != DownloaderConstants.DOWNLOAD_STATE_STOP
							&& downLoadFile.getmState() != DownloaderConstants.DOWNLOAD_STATE_FAILED) {
						sleep(100);
					}
				} catch (InterruptedException e) {
					if (mHandler != null) {
						Message msg = new Message();
						msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
						mHandler.sendMessage(msg);
					}
				}
				if (downLoadFile.getmState() != DownloaderConstants.DOWNLOAD_STATE_DONE) {
					if (mHandler != null) {
						Message msg = new Message();
						msg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
						mHandler.sendMessage(msg);
					}
					return;
				}
			}

			if (mHandler != null) {
				Message msg = new Message();
				msg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
				mHandler.sendMessage(msg);
			}
		}
	}
}
