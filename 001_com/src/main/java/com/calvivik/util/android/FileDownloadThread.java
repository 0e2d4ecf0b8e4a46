/*
 * Downloads one byte range of a file over HTTP into a shared "<name>.temp" file next to the target
 * path. It writes at the range's own offset, so several threads with different ranges can fill one
 * file. Other threads control it through volatile flags: pause makes the read loop sleep, cancel
 * ends the loop and removes the temp file, and isThreadComplete marks that run has returned.
 * isFinish is true only when the range was read up to endPos; isDownloadFileMD5Same then checks
 * the temp file against the expected MD5.
 */
package com.calvivik.util.android;

import android.util.Log;

import com.calvivik.util.android.entity.FileTypeBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class FileDownloadThread extends DonwloadThread{

    private final String TAG = "FileDownloadThread";
	/* 下载文件路径 */
	private String mfilePath;
	/* 已下载长度 */
	private int mDownLength;

	private long startPos;
	private long endPos;
	private int mThreadId;
	private File tempFile;

	private FileTypeBean mFileType;
	private volatile boolean isFinish = false;
	private volatile boolean paused = false;
	private volatile boolean canceled = false;
	private volatile boolean isThreadComplete = false;
	private ProductDownloader.OnDownloadCallBack callBack;

	public FileDownloadThread(FileTypeBean fileType, String filePath, long FstartPos, long FendPos,
			int mThreadid){
		this.mFileType = fileType;
		this.paused = false;
		this.isFinish = false;
		this.mfilePath = filePath;
		this.mDownLength = 0;
		this.startPos = FstartPos;
		this.endPos = FendPos;
		this.mThreadId = mThreadid;
	}


	@Override
	public void run() {
		if(!canceled && !paused){
			isFinish = false;
            Log.e(TAG, "getDownload start url:"+mFileType.getStrUrl());
			isThreadComplete = false;
			try {
                String url = UrlEncode(mFileType.getStrUrl(), "UTF-8");
				HttpURLConnection mHttpURLConnection = (HttpURLConnection) new URL(url).openConnection();
				//允许用户交互
				mHttpURLConnection.setAllowUserInteraction(true);
                //请求URL [GET]
                mHttpURLConnection.setRequestMethod("GET");
				// Asks only for this thread's bytes; e.g. startPos 0 and endPos 999 send Range:
				// bytes=0-999.
				mHttpURLConnection.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				mHttpURLConnection.setRequestProperty("Connection", "Keep-Alive");
				int responseCode = mHttpURLConnection.getResponseCode();
				long length = mHttpURLConnection.getContentLength();
                Log.d(TAG,"responseCode:" + responseCode);
                Log.d(TAG,"getContentLength:" + length);

				// A 200 reply carries the whole file from byte 0, so it is accepted only for a
				// range starting at 0; a 206 reply is accepted for any range. Any other code just
				// disconnects and leaves isFinish false.
				if ((responseCode == HttpURLConnection.HTTP_OK && startPos == 0)
						|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
					InputStream inputStream = null;
					RandomAccessFile outputStream = null;
					try {
					inputStream = mHttpURLConnection.getInputStream();
					// The file name keeps its leading slash: "/sdcard/app/a.apk" gives
					// "/a.apk.temp" and "/sdcard/app", which File joins to /sdcard/app/a.apk.temp.
					String fileName = mfilePath.substring(mfilePath.lastIndexOf('/'));
					String filePath = mfilePath.substring(0, mfilePath.lastIndexOf("/"));
					fileName += ".temp";

					File fileDir = new File(filePath);
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}

					tempFile = new File(filePath, fileName);

					outputStream = new RandomAccessFile(tempFile, "rw");
					// Seeking to startPos keeps each range at its own place in the shared temp
					// file.
					outputStream.seek(startPos);
					long curPosition = startPos;

					// The buffer is 1024 bytes, shrunk to the content length when the server
					// reports fewer bytes; e.g. 300 gives a 300-byte buffer.
					byte[] buf = new byte[1024];
					// 内容长度未知时仍使用默认缓冲区
					if (length > 0 && length < 1024)
						buf = new byte[(int) length];
					int read = 0;

					while (curPosition < endPos && !canceled) {
						// Pause polls every 100 ms and keeps the connection open; cancel also ends
						// the wait.
						while (paused && !canceled) {
							Thread.sleep(100);
						}
						read = inputStream.read(buf);
						if (read == -1) {
							break;
						}
						outputStream.write(buf, 0, read);
						curPosition = curPosition + read;
						mDownLength += read;
					}

					// A stream that ends before endPos leaves isFinish false.
					if (curPosition >= endPos){
						isFinish = true;
					}

					} finally {
						// Disconnects and closes both streams whatever happened; the nested
						// finally still closes the input stream if closing the file throws.
						mHttpURLConnection.disconnect();
						try {
							if (outputStream != null) {
								outputStream.close();
							}
						} finally {
							if (inputStream != null) {
								inputStream.close();
							}
						}
					}
				}else{
					mHttpURLConnection.disconnect();
				}

				// A cancel seen during the loop removes the partial temp file here, because
				// cancel() deletes it only once the thread has completed.
				if(!isFinish && canceled){
					if(tempFile!=null&&tempFile.exists()){
						FileUtil.deleteFile(tempFile);
					}
				}

			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Set after any outcome, including caught exceptions, so callers can poll for the end
			// of run.
			isThreadComplete = true;
		}

	}

	@Override
	public long getFileSize() {
		// Range width, e.g. 1000 for startPos 0 and endPos 1000.
		return endPos - startPos;
	}

	@Override
	public double getDownLength() {
		return mDownLength;
	}

	@Override
	public boolean isFinish() {
		return isFinish;
	}
	
	@Override
	public void cancel(){
		canceled = true;
		if(isThreadComplete && tempFile!=null&&tempFile.exists()){
			FileUtil.deleteFile(tempFile);
		}
	}


	@Override
	public void deleteTempFile() {
		if(tempFile!=null&&tempFile.exists()){
			tempFile.delete();
		}
	}


	@Override
	public void pause() {
		paused = true;
	}


	@Override
	public void reStart() {
		paused = false;

	}


	@Override
	public boolean isThreadComplete() {
		return isThreadComplete;
	}


	@Override
	public boolean isSoapHeaderInvalidate() {
		return false;
	}


	@Override
	public boolean isDownloadFileMD5Same() throws Exception {
		// Hashes the temp file, so this must be called after run created it and before
		// deleteTempFile.
		String key = MD5Util.getFileMD5String(tempFile);
		return MD5Util.checkPassword(key, mFileType.getMd5Key());
	}

    /**
     * Encodes only the last path segment with URLEncoder; e.g. .../files/a b.apk becomes
     * .../files/a+b.apk, while the host and earlier segments stay as given.
     */
    private String UrlEncode(String url,String type) throws Exception{
        int mid = url.lastIndexOf("/");

        String tempstr = url.substring(mid+1);
        String newtempstr = URLEncoder.encode(tempstr, type);
        String newurl = url.substring(0,mid+1)+newtempstr;
        return newurl;
    }

	public ProductDownloader.OnDownloadCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(ProductDownloader.OnDownloadCallBack callBack) {
		this.callBack = callBack;
	}
}
