/*
 * Makes sure a product thumbnail file exists, then signals ThumbnailHandler, which is created in
 * the constructor and so is bound to the constructing thread's Looper. An empty url posts FAILED.
 * If the file is missing, a DownloadController4Company for a "thumbnail" resource is started and
 * polled every 100 ms until it is done, stopped or failed. Any end state other than done posts
 * FAILED and returns. An existing file or a finished download posts DONE, and an existing
 * thumbnail is never downloaded again.
 */
package com.calvivik.util.android;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.calvivik.util.android.entity.FileTypeBean;

import java.io.File;
import java.util.ArrayList;

class ThumbnailThread extends Thread {
	private final String url;
	private final int companyId;
	private final int productId;
	private final Handler mHandler;

	ThumbnailThread(String url, int companyId, int productId, int resourceId,
			ImageView view) {
		this.url = url;

		this.companyId = companyId;
		this.productId = productId;

		mHandler = new ThumbnailHandler(this, companyId, productId, resourceId,
				view, url);
	}

	@Override
	public void run() {
		if (url == null || "".equals(url)) {
			Message msg = new Message();
			msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		} else {

			String filePath = EBTFilePathHelper.getThumbnailName(companyId
					+ "", productId + "");
			File file = new File(filePath);

			// 如果文件不存在去下载
			if (!file.exists()) {
				ArrayList<FileTypeBean> resouceList = new ArrayList<FileTypeBean>();
				resouceList.add(new FileTypeBean(url, "thumbnail"));

				DownloadController4Company downloadController = new DownloadController4Company(
						resouceList, companyId + "", productId + "", false,
						null);
				
				downloadController.start();
				try {
					while (downloadController.getmState() != DownloaderConstants.DOWNLOAD_STATE_DONE
							&& downloadController.getmState() != DownloaderConstants.DOWNLOAD_STATE_STOP
							&& downloadController.getmState() != DownloaderConstants.DOWNLOAD_STATE_FAILED) {
						sleep(100);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;

					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
				}

				// 如果缩略图下载没有成功
				if (downloadController.getmState() != DownloaderConstants.DOWNLOAD_STATE_DONE) {
					Message msg = new Message();
					msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					if (mHandler != null) {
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
