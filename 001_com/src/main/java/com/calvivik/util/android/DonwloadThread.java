/*
 * Abstract Thread that a download implementation extends, declaring pause, restart and cancel
 * controls plus size, progress, completion and MD5 checks for callers to poll.
 */
package com.calvivik.util.android;

public abstract class DonwloadThread extends Thread{

	public abstract void reStart();
	
	public abstract void pause();
	
	public abstract long getFileSize();
	
	public abstract boolean isFinish();
	
	public abstract boolean isSoapHeaderInvalidate();
	
	public abstract boolean isThreadComplete();
	
	public abstract double getDownLength();
	
	public abstract void deleteTempFile();
	
	public abstract void cancel();
	
	
	
	/**
	 * 检查下载完成的文件的MD5码
	 */
	public abstract boolean isDownloadFileMD5Same()throws  Exception;

}
