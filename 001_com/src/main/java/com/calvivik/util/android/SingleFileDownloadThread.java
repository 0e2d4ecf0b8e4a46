/*
 * Fetches one resource through the same SOAP calls as SingleDownloaderThread, but without pause
 * support and with callback reporting. run Base64-decodes the response into memory, writes it to a
 * ".temp" file beside the destination path, then calls onSuccess or onFailure on the callback.
 * After success, changeTempFile2File moves the temp file onto the destination path. A rejected
 * SOAP header also calls ProductDownloader.updateKey().
 */
package com.calvivik.util.android;

import android.util.Base64;
import android.util.Log;

import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.entity.FileTypeBean;
import com.calvivik.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 产品单个文件的下载，非多线程下载
 * 通过webservice方式下载
 *
 */
public class SingleFileDownloadThread extends DonwloadThread {

	private final String TAG = "SingleFileDownloadThread";

	private boolean canceled = false;// 是否停止下载
	private File tempFile;// 缓存文件
	private long needDownSize;// 需要下载的数量
	private boolean isThreadComplete;// 线程是否完成
	private RandomAccessFile outputStream;
	private FileTypeBean mFileType;//资源文件类型
	/**
	 * Raw byte count written; getDownLength returns it directly, unlike the fraction in
	 * SingleDownloaderThread.
	 */
	private int mDownLength;//下载到的大小
	private boolean isFinish;//是否完成了
	private String mfilePath;//下载到的文件路径
	/**
	 * Sent as the id parameter for policyJOSN downloads.
	 */
	private int mProductId;//产品Id
	private ProductDownloader.OnDownloadCallBack callBack;//下载成功后的接口回调
	private boolean soapHeaderIsvalidate;//headre是否有效判断
	private String mStrURL;
	
	public SingleFileDownloadThread(FileTypeBean ftb, String strurl, int productId) {
		mFileType = ftb;
		isThreadComplete = false;
		isFinish = false;
		mfilePath = strurl;
		mProductId = productId;
		mDownLength = 0;
		soapHeaderIsvalidate = false; //soaiheader是否有效
		needDownSize = 0; //需要下载大小
		mDownLength = 0; //已经下载的大小
	}

	@Override
	public void run() {
		downloadResource();
	}

	/**
	 * 下载url资源文件
	 */
	public void downloadResource() {
		isFinish = false;
		isThreadComplete = false;
		Map<String, String> params = new HashMap<String, String>();
		String wsdl = null;
		String soapAction = null;
		String nameSpace = null;
		String methodName = null;
		if ("policyJOSN".equals(mFileType.getFileType())) {
			params.put("id", "" + mProductId);
			wsdl = "http://data.service.example:9089/UpLoadWebService.asmx?wsdl";
			soapAction = "http://ns.service.example/DownloadJsonByIdWithLogInfo";
			nameSpace = "http://ns.service.example/";
			methodName = "DownloadJsonByIdWithLogInfo";
		} else {// url
			wsdl = "http://media.service.example:9089/UpLoadWebService.asmx?wsdl";
			soapAction = "http://ns.service.example/DownloadFileByURLWithLogInfo";
			nameSpace = "http://ns.service.example/";
			methodName = "DownloadFileByURLWithLogInfo";
			// The url is always AES-encrypted here; there is no plain "interpretation" case.
			mStrURL = Security.AESEncrypt(mFileType.getStrUrl(), "YOUR_RESOURCE_KEY");
			params.put("url", mStrURL);
		}
		InputStream is = null;
		try {
			String result = WebServiceRequestHelper.sendRequest(params, wsdl, soapAction, methodName, nameSpace);

			Log.d(TAG, "result.getBytes() lenth:" + result.getBytes().length);
			byte[] data = Base64.decode(result.getBytes(), Base64.DEFAULT);
			needDownSize = data.length;
			is = new ByteArrayInputStream(data);

			// 根据网络响应建立缓存文件
			createDownTempFile();

			outputStream = new RandomAccessFile(tempFile, "rw");
			outputStream.setLength(0);
			outputStream.seek(mDownLength);
			byte buf[] = new byte[1024 * 50];
			int readCount = -1;
			// 写入缓存文件
			while (!isFinish && !canceled && (readCount = is.read(buf)) != -1) {
				outputStream.write(buf, 0, readCount);
				mDownLength += readCount;

				// 如果写入文件长度等于请求文件长度，下载完成
				if (mDownLength == needDownSize) {
					isFinish = true;
					break;
				}
			}
			outputStream.close();
			is.close();
		} catch (EBTSoapHeaderException e) {
			e.printStackTrace();
			Log.d(TAG, "EBTSoapHeaderException :" + e.toString());
			soapHeaderIsvalidate = true;
			// Besides setting the flag, this calls ProductDownloader.updateKey() before the thread
			// is marked complete.
			ProductDownloader.updateKey();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.d(TAG, "mStrURL 连接失败！" + mFileType.getStrUrl());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "mStrURL 连接失败！" + mFileType.getStrUrl());
		} finally {
			FileUtils.closeQuietly(outputStream);
			isThreadComplete = true;
		}
		// A canceled download gets onFailure here. If the loop had already finished before the
		// cancel, onSuccess also fires below.
		if(canceled){  //如果是用户停止下载
			if(callBack != null){
				callBack.onFailure("文件取消下载！");
			}
			if(tempFile != null && tempFile.exists()){ //删除临时文件
				FileUtil.deleteFile(tempFile);
			}
		}

		// For a download that was not canceled, exactly one call runs: onFailure if the copy ended
		// short or threw, or onSuccess if every byte was written.
		if (callBack != null) {
			if (!isFinish && !canceled) {
				callBack.onFailure("下载失败");
			} else if(isFinish){
				callBack.onSuccess("");
			}
		}
	}

	/**
	 * 创建临时文件
	 * 
	 * @throws IOException
	 */
	private void createDownTempFile() throws IOException {
		// Unlike SingleDownloaderThread, an existing temp file is reused; the setLength(0) in
		// downloadResource clears its old content.
		String fileName = "";
		String downFilePath="";
		fileName = mfilePath.substring(mfilePath.lastIndexOf('/') + 1);
		downFilePath=mfilePath.substring(0, mfilePath.lastIndexOf("/"));
		fileName = fileName + ".temp";
		// 先新建文件夹
		File myFile = new File(downFilePath);
		if (!myFile.exists()) {
			myFile.mkdirs();
		}
		// 把文件创建在对应文件夹下
		tempFile = new File(downFilePath, fileName);
		tempFile.createNewFile();
	}

	@Override
	public void deleteTempFile() {
		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
		}
	}

	/**
	 * mfilePath + ".temp" is the same path createDownTempFile builds; the rename puts the
	 * downloaded bytes at mfilePath. Without an existing temp file this does nothing.
	 */
	public void changeTempFile2File() {
		if (tempFile != null && tempFile.exists()) {
			String strfileName = mfilePath + ".temp";
			FileUtil.changeFileName(strfileName, mfilePath);
		}
	}

	/**
	 * 停止下载
	 * 
	 */
	@Override
	public void cancel() {
		canceled = true;
		//如果线程已经完成，删除本地临时文件
		if(isThreadComplete && tempFile != null && tempFile.exists()){
			FileUtil.deleteFile(tempFile);
		}
	}

	@Override
	public boolean isFinish() {
		return isFinish;
	}

	public void setFinished(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public String getTempFilePath() {
		String strtemp = ".temp";
		return mfilePath + strtemp;
	}

	public ProductDownloader.OnDownloadCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(
			ProductDownloader.OnDownloadCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public double getDownLength() {
		return mDownLength;
	}

	@Override
	public long getFileSize() {
		return needDownSize;
	}

	/**
	 * Pausing is not supported; pause and reStart do nothing.
	 */
	@Override
	public void pause() {
		
	}

	@Override
	public void reStart() {
		
	}

	@Override
	public boolean isThreadComplete() {
		return isThreadComplete;
	}

	@Override
	public boolean isSoapHeaderInvalidate() {
		return soapHeaderIsvalidate;
	}

	@Override
	public boolean isDownloadFileMD5Same() throws Exception {
		// Must run before changeTempFile2File, since it hashes the file at the temp path.
		String fileMD5 = MD5Util.getFileMD5String(tempFile);
		boolean isMD5same = MD5Util.checkPassword(fileMD5, mFileType.getMd5Key());
		return isMD5same;
	}
	
}
