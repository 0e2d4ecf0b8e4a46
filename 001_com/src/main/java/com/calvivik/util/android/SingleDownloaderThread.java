/*
 * Downloads one resource through a SOAP web service call and writes it to a temporary file beside
 * the destination path. run calls downloadResource, which picks the service method by file type
 * and sends the request via WebServiceRequestHelper. It then Base64-decodes the whole response
 * into memory and copies it into the temp file in 50 KB chunks, honouring pause and cancel flags
 * set from other threads. The volatile flags are the state shared with the controlling thread,
 * which polls isFinish, isThreadComplete and getDownLength. On success the temp file is left in
 * place for the caller to verify with isDownloadFileMD5Same.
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
 * 文件下载类
 */
public class SingleDownloaderThread extends DonwloadThread {
	private final String TAG = "SingleDownloaderThread";
	
	private volatile boolean canceled = false;// 是否停止下载
	private File tempFile;// 缓存文件
	/**
	 * Set to the decoded response length before writing; until then it is 0, which getDownLength
	 * reports as no progress.
	 */
	private long needDownSize;// 需要下载的数量
	private volatile boolean isThreadComplete = false;// 线程是否完成
	private RandomAccessFile outputStream;
	private FileTypeBean mFileType;//资源文件类型
	/**
	 * Bytes written so far; as an int it counts up to Integer.MAX_VALUE bytes.
	 */
	private int mDownLength;//下载到的大小
	/**
	 * Always 0 here, but it is still added as an offset in the completion check and in
	 * getFileSize.
	 */
	private int startPos;//起始位置
	private volatile boolean paused, isFinish;//是否暂停了， 是否完成了
	/**
	 * Local destination path; the temp file is built in its directory from its last path segment.
	 */
	private String mfilePath;//下载到的文件路径
	private String mProductId;//产品Id
	private String mCompanyId;
	private ProductDownloader.OnDownloadCallBack callBack;//下载成功后的接口回调
	/**
	 * Becomes true only when the request throws EBTSoapHeaderException; isSoapHeaderInvalidate
	 * reports it.
	 */
	private boolean soapHeaderIsvalidate;//headr是否有效判断
	/**
	 * Holds the url parameter actually sent; the constructor never sets it, so it is null until
	 * downloadResource or setmStrURL runs.
	 */
	private String mStrURL;
	
	public String getmStrURL() {
		return mStrURL;
	}

	public void setmStrURL(String mStrURL) {
		this.mStrURL = mStrURL;
	}

	/**
	 * strurl is the local destination path; the remote address comes from ftb.getStrUrl().
	 */
	public SingleDownloaderThread(FileTypeBean ftb, String strurl,String companyId,String productId) {
		mFileType = ftb;
		mProductId = productId;
		mCompanyId = companyId;
		paused = false;
		isFinish = false;
		mfilePath = strurl;
		mDownLength = 0;
		startPos = 0;//表示从文件的什么地方开始下载
		soapHeaderIsvalidate=false;//soaiheader是否有效
	}

	@Override
	public void run() {
		// A thread canceled before it starts does nothing, and isThreadComplete then stays false.
		if (!canceled) {
			isThreadComplete = false;
			downloadResource();
		}
	}
	
	/**
	 * 下载资源文件
	 */
	public void downloadResource() {
		isFinish = false;
		Map<String, String> params = new HashMap<String, String>();
		String wsdl = null;
		String soapAction = null;
		String nameSpace = null;
		String methodName = null;
		// "policyJOSN" fetches by product id from the data service; every other type asks the
		// media service for a url.
		if ("policyJOSN".equals(mFileType.getFileType())) {
			params.put("id", "" + mProductId);
			wsdl = "http://data.service.example:9089/UpLoadWebService.asmx?wsdl";
			soapAction = "http://ns.service.example/DownloadJsonByIdWithLogInfo";
			nameSpace = "http://ns.service.example/";
			methodName = "DownloadJsonByIdWithLogInfo";
		}  else {// url
			wsdl = "http://media.service.example:9089/UpLoadWebService.asmx?wsdl";
			soapAction = "http://ns.service.example/DownloadFileByURLWithLogInfo";
			nameSpace = "http://ns.service.example/";
			methodName = "DownloadFileByURLWithLogInfo";
			// The url is sent AES-encrypted with a fixed key string unless getStrUrl() is exactly
			// "interpretation", in which case it is sent as is.
			if(!"interpretation".equals(mFileType.getStrUrl())){//理赔报告不加密
				mStrURL = Security.AESEncrypt(mFileType.getStrUrl(), "YOUR_RESOURCE_KEY");
			}else{
				mStrURL=mFileType.getStrUrl();
			}
			params.put("url", mStrURL);
		}
		Log.i(TAG, "资源文件初始url is :" + mStrURL);
		InputStream is = null;
		try {
			// 获取文件下载内容
			String result = WebServiceRequestHelper
					.sendRequest(params, wsdl, soapAction, methodName,
							nameSpace);
			// The whole file arrives in a single response and is decoded fully into memory. A null
			// result throws NullPointerException, which the generic catch handles.
			byte[] data = Base64.decode(result.getBytes(), Base64.DEFAULT);
			needDownSize = data.length;
			is = new ByteArrayInputStream(data);   
			// 根据网络响应建立缓存文件
			createDownTempFile();
			outputStream = new RandomAccessFile(tempFile, "rw");
			// Discards any earlier content; mDownLength is 0 on a first run, so writing starts at
			// the beginning of the file.
			outputStream.setLength(0);
			outputStream.seek(mDownLength);
			byte buf[] = new byte[1024 * 50];
			int readCount = -1;
			// 写入缓存文件
			while (!isFinish && !canceled) {
				// While paused, the loop waits here in 100 ms sleeps between chunks; cancel breaks
				// out of both the wait and the copy loop.
				while (paused && !canceled)
					Thread.sleep(100);
				
				readCount = is.read(buf);
				// An empty response reads -1 at once, so the loop ends with isFinish still false.
				if (readCount == -1)
					break;
				
				outputStream.write(buf, 0, readCount);
				
				mDownLength += readCount;
				// 如果写入文件长度等于请求文件长度，下载完成
				if (mDownLength == (needDownSize + startPos)) {
					isFinish = true;
					break;
				}
			}
			outputStream.close();
			is.close();
			Log.d(TAG, "资源文件下载成功！"+  mFileType.getStrUrl() + " needDownSize:"
					+ needDownSize);
		} catch (EBTSoapHeaderException e) {
			e.printStackTrace();
			Log.d(TAG, "EBTSoapHeaderException :" + e.toString());
			soapHeaderIsvalidate=true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.d(TAG, "mStrURL 连接失败！"+  mFileType.getStrUrl());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "mStrURL 连接失败！"+  mFileType.getStrUrl());
		}  finally {
			FileUtils.closeQuietly(outputStream);
			// Set in finally so that pollers see completion after a failure too.
			isThreadComplete = true;
		}
		// 删除临时文件
		if (!isFinish && canceled && tempFile != null && tempFile.exists()) {
			FileUtil.deleteFile(tempFile);
		}
		if(!isFinish){
			Log.e(TAG, "--------------mStrURL 文件下载未完成！"+  mFileType.getStrUrl());
		}

	}

	/**
	 * 创建临时文件
	 * 
	 * @throws IOException
	 */
	private void createDownTempFile() throws IOException {
		// The name is "<last segment>.temp"; for type "interpretation" a nonzero index is
		// appended, so "a.pdf" with index 2 gives "a.pdf.temp2". mfilePath must contain '/',
		// otherwise substring throws and the download ends in the generic catch.
		String fileName = "";
		String downFilePath="";
		if("interpretation".equals(mFileType.getFileType())){
			fileName  = mfilePath.substring(mfilePath.lastIndexOf('/') + 1);
			downFilePath=mfilePath.substring(0, mfilePath.lastIndexOf("/"));
			if("0".equals(mFileType.getIndex())){
				fileName = fileName + ".temp";
			}else{
				fileName = fileName + ".temp" + mFileType.getIndex();
			}
		}else{
			fileName = mfilePath.substring(mfilePath.lastIndexOf('/') + 1);
			downFilePath=mfilePath.substring(0, mfilePath.lastIndexOf("/"));
			fileName = fileName + ".temp";
		}
		
		//先新建文件夹
		File myFile = new File(downFilePath);
		if(!myFile.exists()){
			myFile.mkdirs();
		}
		//把文件创建在对应文件夹下
		tempFile = new File(downFilePath, fileName);
		//对已有的临时文件进行重命名后删除
		File destFile = new File(downFilePath, (fileName+1));
		tempFile.renameTo(destFile);
		
		destFile.delete();
		tempFile = new File(downFilePath, fileName);
		tempFile.createNewFile();
	}

	@Override
	public long getFileSize() {
		return startPos + needDownSize;
	}

	@Override
	public void deleteTempFile() {
		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
		}
	}

	@Override
	public double getDownLength() {

		// Returns a fraction from 0.0 to 1.0 rather than a byte count: 51 200 of 120 000 bytes
		// gives about 0.43. Before the size is known it returns 0.0.
		return needDownSize > 0 ? (mDownLength * 1.0) / needDownSize
					: 0.0;


	}

	@Override
	public boolean isThreadComplete() {
		return isThreadComplete;
	}

	/**
	 * 停止下载
	 * 
	 */
	@Override
	public void cancel() {
		canceled = true;
		// While the thread runs, the copy loop handles deletion itself. Once the thread has
		// completed, deletion happens here, including the temp file of a finished download.
		if (isThreadComplete && tempFile != null && tempFile.exists()) {
			FileUtil.deleteFile(tempFile);
		}
	}

	/**
	 * 暂停下载
	 * 
	 */
	@Override
	public void pause() {
		paused = true;
	}

	/**
	 * 恢复下载
	 * 
	 */
	@Override
	public void reStart() {
		paused = false;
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
		// Matches the real temp file only when createDownTempFile added no index suffix.
		return  mfilePath + strtemp;
	}

	public ProductDownloader.OnDownloadCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(ProductDownloader.OnDownloadCallBack callBack) {
		this.callBack = callBack;
	}
	
	@Override
	public boolean isSoapHeaderInvalidate() {
		return soapHeaderIsvalidate;
	}
	@Override
	public boolean isDownloadFileMD5Same() throws Exception{
		// Hashes the temp file, so it must run before the temp file is renamed or deleted. The
		// hash is compared with mFileType's expected key by MD5Util.checkPassword.
		String fileMD5 = MD5Util.getFileMD5String(tempFile);
		boolean isMD5same = MD5Util.checkPassword(fileMD5, mFileType.getMd5Key());
		return isMD5same;
	}
	
	public FileTypeBean getmFileType() {
		return mFileType;
	}

	public void setmFileType(FileTypeBean mFileType) {
		this.mFileType = mFileType;
	}
	
}
