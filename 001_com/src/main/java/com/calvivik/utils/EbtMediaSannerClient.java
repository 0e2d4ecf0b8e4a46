/*
 * Scans one file into the media store. The caller must pass the MediaScannerConnection built with
 * this client to setMediaScannerConnection before connecting, because both callbacks use it, and
 * completing the scan disconnects.
 */
package com.calvivik.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * 连接媒体扫描服务后扫描一个文件，扫描完断开。
 */
public class EbtMediaSannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

	private final File file;
	private MediaScannerConnection connection;

	public EbtMediaSannerClient(File file) {
		this.file = file;
	}

	public void setMediaScannerConnection(MediaScannerConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onMediaScannerConnected() {
		connection.scanFile(file.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
	}
}
