/*
 * Mutable bean that pairs a download URL with a file type. It also holds an optional index, local
 * file path and MD5 key, which are set through the constructors or the accessors.
 */
package com.calvivik.util.android.entity;

public class FileTypeBean {
	private String filePath;
	private String strUrl;
	private String fileType;
	private String index;
	/**
	 * Set only through setMd5Key; no constructor assigns it.
	 */
	private String md5Key;

	/**
	 * Index starts as an empty string here, while the other constructors take it from the caller.
	 */
	public FileTypeBean(String strUrl, String fileType) {
		this.strUrl = strUrl;
		this.fileType = fileType;
		index = "";
	}

	public FileTypeBean(String strUrl, String fileType, String index) {
		this.strUrl = strUrl;
		this.fileType = fileType;
		this.index = index;
	}
	
	/**
	 * Only this constructor sets filePath; with the others it stays null until setFilePath is
	 * called.
	 */
	public FileTypeBean(String strUrl, String fileType, String index,String filePath) {
        this.strUrl = strUrl;
        this.fileType = fileType;
        this.index = index;
        this.filePath = filePath;
    }

	public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getStrUrl() {
		return strUrl;
	}

	public void setStrUrl(String strUrl) {
		this.strUrl = strUrl;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getMd5Key() {
		return md5Key;
	}

	public void setMd5Key(String md5Key) {
		this.md5Key = md5Key;
	}

}
