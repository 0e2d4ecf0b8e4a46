/*
 * Download callback for a company logo that, only on success, runs EBTFileNameEncrypt on the
 * "<filePath>.temp" file with the device uid; it ignores start, progress and failure.
 */
package com.calvivik.util.android;

class LogoDownloadCallBack implements ProductDownloader.OnDownloadCallBack {
	LogoDownloadCallBack(CompanyLogoQueueThread owner, String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}

	private final String filePath;

	final CompanyLogoQueueThread owner;

	@Override
	public void onSuccess(String filename) {
		EBTFileOption fo = new EBTFileOption();

		fo.EBTFileNameEncrypt(filePath + ".temp",
				EBTGetAdviceInfo.getUid());
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onLoading(long count, long current) {
	}

	@Override
	public void onFailure(String filename) {
	}
}
