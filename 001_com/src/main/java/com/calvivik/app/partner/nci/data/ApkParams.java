package com.calvivik.app.partner.nci.data;

/**
 * Where a partner APK is downloaded from and how it is opened once installed.
 */
public class ApkParams {

	private String downloadURL;
	private String indexActivityName;
	private String packageName;

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getIndexActivityName() {
		return indexActivityName;
	}

	public void setIndexActivityName(String indexActivityName) {
		this.indexActivityName = indexActivityName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
