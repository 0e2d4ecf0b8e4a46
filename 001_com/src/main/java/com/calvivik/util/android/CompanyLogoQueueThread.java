/*
 * Downloads the logo of every company in the list in parallel. Each logo becomes a
 * SingleFileDownloadThread that runs on a four-thread pool, with a LogoDownloadCallBack bound to
 * its target path.
 */
package com.calvivik.util.android;

import com.calvivik.util.android.entity.FileTypeBean;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class CompanyLogoQueueThread extends Thread {
	private final List compInfoList;
	/**
	 * Each instance owns its own pool. The shutdown in run lets queued downloads finish but
	 * rejects new tasks, so run must not be called twice.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(4);

	CompanyLogoQueueThread(List compInfoList) {
		this.compInfoList = compInfoList;
	}

	@Override
	public void run() {
		for (Iterator it = compInfoList.iterator(); it.hasNext();) {

			CompanyDataInfo compnayInfo = (CompanyDataInfo) it.next();
			String filePath = EBTFilePathHelper
					.getCompanyLogoName(compnayInfo.companyId);
			ProductDownloader.OnDownloadCallBack callBack = new LogoDownloadCallBack(
					this, filePath);

			FileTypeBean fileType = new FileTypeBean(compnayInfo.Logo, "logo");
			SingleFileDownloadThread downloadThread = new SingleFileDownloadThread(
					fileType, filePath, 0);
			downloadThread.setCallBack(callBack);
			// 交给线程池执行
			executor.execute(downloadThread);
			

		}
		executor.shutdown();
	}
}
