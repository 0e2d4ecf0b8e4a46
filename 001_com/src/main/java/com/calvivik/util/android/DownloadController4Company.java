/*
 * Downloads a list of files for one company and product on a fixed pool of worker threads, then
 * post-processes each downloaded ".temp" file and reports to an Android Handler. run() checks that
 * the resource server can be reached. startDownloaderRes() then builds one worker per list entry
 * through initFileDownThread() and submits them all. checkDownloadState() polls, alternating
 * between sending progress and re-counting through getDownloadInformation(). When every file is
 * finished, downloaderDone() processes the files on a separate thread and sends DONE. Any failure
 * sends FAILED with an "error" text. The failure and done messages share the bundle and dateMsg
 * fields, and pictureIndex must be reset before each pass through getFileName so both passes yield
 * the same picture paths.
 */
package com.calvivik.util.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvivik.util.android.entity.EbtUserInfo;
import com.calvivik.util.android.entity.FileTypeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs as its own thread: start() executes run(), which drives the whole download and then shuts
 * the pool down.
 */
public class DownloadController4Company extends Thread {
	private final String TAG = "DownloadController";
	private ArrayList<FileTypeBean> mUrlList = new ArrayList<FileTypeBean>();
	private ArrayList<DonwloadThread> mThreadList = new ArrayList<DonwloadThread>();
	/**
	 * Keyed by URL, so duplicate URLs in the list share one worker list, while mUrlList keeps both
	 * entries.
	 */
	private Map<String, ArrayList<DonwloadThread>> filesThread = new HashMap<String, ArrayList<DonwloadThread>>();// 每个文件对应哪些线程
	private int mDefautThreadCount = 3;		//	线程数量
	private static final int threadBlockSize = 1024*1024;	//线程下载块的大小
	private double downloadSize = 0;		//	已经下载的量
	/**
	 * Set to the number of workers, one per list entry, not a byte count; the poll loop compares
	 * downloadSize against it.
	 */
	private double filesSize = 0;			//总共需要下载的文件大小
	private int mDoneThreadCount = 0;		//完成的线程数
	private ExecutorService executor;
	private Handler mHandler;
	private int mNeedThreadCount = 0;
	private int needDownFileCount = 0;
	private int downFileCount = 0;
	private int mState = DownloaderConstants.DOWNLOAD_STATE_INIT;
	private boolean canceled = false;
	private boolean isConnected = false;
	private int MAX_THREAD;
	private String mProductId;
	private String mCompanyId;
	private boolean isOnTick = false;
	private Bundle bundle = new Bundle();
	/**
	 * Shared by the failure and done paths; progress messages in checkDownloadState use fresh
	 * Message objects instead.
	 */
	private Message dateMsg = new Message();
	/**
	 * Numbers picture entries in list order: getFileName uses it and then increments it. For
	 * [policyJOSN, picture, picture] the pictures get 0 and 1.
	 */
	private int pictureIndex;
	private ProductDownloader.OnDownloadCallBack callBack;
	private boolean isSoapHeaderInvalidate;
	/**
	 * Computed once when the class loads, and passed as the key arguments in encryptFile.
	 */
	private static String uniqueAdviceStr = EBTGetAdviceInfo.getUid();
	private boolean isNeedShowProcceseStop = true;	// 是否显示进度条
	private boolean isJsonTempFile;	// 是否需要加密json.temp文件
	private int failedDownCount;

	public DownloadController4Company() {
	}
	

	/**
	 * Uses a pool of three threads. Creating an empty worker list for every URL up front is what
	 * keeps filesThread.get() in initFileDownThread and getDownloadInformation from returning
	 * null.
	 */
	public DownloadController4Company(ArrayList<FileTypeBean> UrlList, String companyId, String productId,boolean isJsonTempFile, Handler handler) {
		MAX_THREAD = mDefautThreadCount;
		mUrlList = UrlList;
		mProductId = productId;
		mCompanyId = companyId;
		executor = Executors.newFixedThreadPool(MAX_THREAD);
		isSoapHeaderInvalidate = false;
		needDownFileCount = mUrlList.size();
		mHandler = handler;
		this.isJsonTempFile=isJsonTempFile;
		for (FileTypeBean fileUrl : mUrlList) {
			filesThread.put(fileUrl.getStrUrl(), new ArrayList<DonwloadThread>());
		}
	}

	/**
	 * 为每个文件创建一个下载线程，并记录文件与线程的对应关系
	 * 
	 * @throws IOException
	 */
	public void initFileDownThread() throws IOException {
		// Both counters restart from zero, but workers are appended to mThreadList, which is not
		// cleared here.
		mNeedThreadCount = 0;
		pictureIndex = 0;
		for (int k = 0; k < mUrlList.size(); k++) {
			FileTypeBean fileType = mUrlList.get(k);
			String strUrl = fileType.getStrUrl();
			String filePath = getFileName(fileType);// 文件存放路径
			mNeedThreadCount++;
			SingleDownloaderThread servicethread=new SingleDownloaderThread(fileType,filePath,mCompanyId,mProductId);
			mThreadList.add(servicethread);
			filesThread.get(strUrl).add(servicethread);
		}
		// With one worker per entry, a list of four files gives filesSize 4.
		filesSize = mNeedThreadCount;
	}

	/**
	 * 启动多线程
	 */
	public void startDownloaderRes() throws IOException {
		Log.d(TAG, "startDownloader");
		// Only starts when not already downloading, so a repeated call during a download does
		// nothing.
		if (mState != DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING) {
			mState = DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING;
			mDoneThreadCount = 0;
			initFileDownThread();// 初始化下载信息
			if (mState != DownloaderConstants.DOWNLOAD_STATE_FAILED) {
				// An empty URL list ends here with FAILED and INT_DOWNLOAD_ERROR_NO_RES, and
				// checkDownloadState is skipped.
				if (mThreadList.size() == 0) {
					Log.d(TAG, "没有要下载的资源");
					mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					bundle.putString("error", "没有需要下载的资源");
					bundle.putInt("error_num", DownloaderConstants.INT_DOWNLOAD_ERROR_NO_RES);
					dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					dateMsg.setData(bundle);
					if (mHandler != null) {
						mHandler.sendMessage(dateMsg);
					}
				} else {
					// All workers are queued at once; beyond the three pool threads they wait
					// their turn.
					for (DonwloadThread thread : mThreadList)
						executor.execute(thread);// 线程启动

				}

			}

		}
	}

	/**
	 * Recomputes every aggregate from scratch from the workers' own flags, so it can be called
	 * repeatedly.
	 */
	public void getDownloadInformation() {
		downloadSize = 0;
		mDoneThreadCount = 0;
		downFileCount = 0;
		failedDownCount=0;
		for (DonwloadThread thread : mThreadList) {
			downloadSize += thread.getDownLength();
			if (thread.isFinish()) {
				mDoneThreadCount++;
			}
			// A worker that has ended without finishing counts as failed; one such worker makes
			// checkDownloadState abort the whole download.
			if(thread.isThreadComplete()&&!thread.isFinish()){
				failedDownCount++;
			}
			// Sticky: once any worker reports it, the flag stays set for the failure path to act
			// on.
			if (thread.isSoapHeaderInvalidate())
				isSoapHeaderInvalidate = true;
		}
		for (FileTypeBean fileUrl : mUrlList) {
			boolean isDown = true;
			// A file counts as downloaded only when every worker in its list is finished. A
			// duplicate URL is checked once per occurrence.
			for (DonwloadThread thread : filesThread.get(fileUrl.getStrUrl())) {
				if (!thread.isFinish()) {
					isDown = false;
				}
			}
			if (isDown) {
				downFileCount++;
			}
		}
	}

	/**
	 * 下载任务完成
	 */
	private void downloaderDone() {
		Log.d(TAG, "downloaderDone");
		
		// The JSON temp file is fully encrypted on the calling polling thread, before the per-file
		// processing thread starts.
		if(isJsonTempFile){
			String jsonFilePath=EBTFilePathHelper.getJsonFileName(mCompanyId, mProductId);
			EBTFileOption option=new EBTFileOption();
			option.EBTFullFileEncrypt(jsonFilePath+".temp", EBTGetAdviceInfo.getUid(), EBTGetAdviceInfo.getUid());
		}
		
		// Processing runs on a new thread, so checkDownloadState returns immediately. DONE is sent
		// only after every file has been processed.
		Thread encryptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Reset so the picture paths match those given to the workers in
				// initFileDownThread.
				pictureIndex = 0;
				for (FileTypeBean fileType : mUrlList) {
					encryptFile(fileType, getFileName(fileType));
				}
				mState = DownloaderConstants.DOWNLOAD_STATE_DONE;
				bundle.putString("finish", "下载完成");
				dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
				dateMsg.setData(bundle);
				if (mHandler != null) {
					mHandler.sendMessage(dateMsg);
				}
			}
		});
		encryptThread.start();
	}

	/**
	 * 中断多线程
	 */
	private void interruptDownloader() {
		mState = DownloaderConstants.DOWNLOAD_STATE_STOP;
	}

	/**
	 * 取消所有线程以及本身
	 */
	public void cancleDownload() {
		// Setting canceled first makes the poll loop stop. this.interrupt() targets the controller
		// thread, which is also the caller when invoked from checkDownloadState. Any exception is
		// swallowed.
		try {
			canceled = true;
			for (DonwloadThread thread : mThreadList) {
				thread.cancel();
				thread.interrupt();
			}
			this.interrupt();
			mState = DownloaderConstants.DOWNLOAD_STATE_STOP;
		} catch (Exception e) {
		}

	}

	@Override
	public void run() {
		String errorMsg = "";
		int errorNum = -1;
		if (!canceled) {
			boolean isReach = false;
			boolean isNetWorkError = false;
			// At most two reachability checks are made before giving up with error 5.
			int count = 2;
			if (ConnectionDetector.getAPNType() == -1) {
				Log.d(TAG, "无可用网络！");
				errorMsg = "网络连接失败，请检查网络连接。";
				errorNum = 5;
			} else {
				while (!isReach && count > 0) {
					isReach = ConnectionDetector.checkWikiResServer();
					count--;
				}

				if (!isReach) {
					errorMsg = "网络连接失败，请检查网络连接。";
					errorNum = 5;
				}
			}

			if (isReach) { // 资源服务器连通
				try {
					startDownloaderRes();
					if (mState != DownloaderConstants.DOWNLOAD_STATE_FAILED) {
						checkDownloadState();
					}
				} catch (IOException e) {
					isNetWorkError = true;
					e.printStackTrace();
				}

				// An IOException while starting reports error 4.
				if (isNetWorkError) { // 启动下载出错
					sendNetWorkErrorMsg("下载失败", 4);
					mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
				}
			} else {
				Log.d(TAG, "下载失败");
				sendNetWorkErrorMsg(errorMsg, errorNum);
				mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
			}
		}
		// Reached on every path. shutdown() lets tasks already submitted run but accepts no new
		// ones.
		if (executor != null) {
			executor.shutdown();
		}
	}

	/**
	 * Writes into the shared bundle and message, so earlier keys stay in the bundle alongside the
	 * new error.
	 */
	private void sendNetWorkErrorMsg(String msg, int msgNum) {
		Log.d(TAG, "sendNetWorkErrorMsg ");
		
		bundle.putString("error", msg);
		bundle.putInt("error_num", msgNum);
		dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
		dateMsg.setData(bundle);
		if (mHandler != null) {
			Log.d(TAG, "mHandler != null");
			mHandler.sendMessage(dateMsg);
		}
	}

	/**
	 * Returns true only when connected over Wi-Fi or mobile. Otherwise it sets FAILED and an error
	 * text in the shared bundle but sends nothing itself.
	 */
	private boolean checkNetWork() {
		boolean resulte = false;
		if (ConnectionDetector.isNetworkConnected()) {
			if (ConnectionDetector.isWifiConnected()
					|| ConnectionDetector.isMobileConnected()) {
				resulte = true;

			} else {
				Log.d(TAG, "is not ConnectedToServer");
				mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
				bundle.putString("error",
						"当前网络设置仅允许使用wifi下载数据，如需更改，请到设置-数据安全与同步修改");
			}

		} else {
			Log.d(TAG, "is not NetworkConnected");
			mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
			bundle.putString("error", "网络当前没有连接");
		}
		return resulte;
	}

	/**
	 * Maps a file type to its local path without the ".temp" suffix, and returns null for an
	 * unknown type. Picture entries consume a pictureIndex. "other" uses the URL's last segment,
	 * so ".../a/b.png" becomes "b.png". Some types match case-insensitively, others exactly.
	 */
	private String getFileName(FileTypeBean fileType) {
		String jarFileName = null;
		String fileName = null;
		
		if ("policyJOSN".equals(fileType.getFileType())) {
			fileName = EBTFilePathHelper.getJsonFileName(mCompanyId, mProductId);
			jarFileName = fileName;
		} else if ("chapterURL".equals(fileType.getFileType())) {
			fileName = EBTFilePathHelper.getListFileName(mCompanyId, mProductId);
			jarFileName = fileName;
		} else if ("catloguePictureURL".equals(fileType.getFileType())) {
			fileName = EBTFilePathHelper.getPictureFileName(mCompanyId, mProductId, 
					pictureIndex);
			jarFileName = fileName;
			pictureIndex++;
		} else if ("ERuleURL".equals(fileType.getFileType())) {
			fileName = EBTFilePathHelper.getRuleFileName(mCompanyId, mProductId);
			jarFileName = fileName;
		} else if ("policyTermURL".equals(fileType.getFileType())) {
			fileName = EBTFilePathHelper.getTermFileName(mCompanyId, mProductId);
			jarFileName = fileName;
		} else if ("JAR".equals(fileType.getFileType())) {
			fileName = EBTFilePathHelper.getJarFileName();
			jarFileName = fileName;
		} else if ("thumbnail".equals(fileType.getFileType())) {
			fileName = EBTFilePathHelper.getThumbnailName(mCompanyId, mProductId);
			jarFileName = fileName;
		} else if ("AreaBenefit".equalsIgnoreCase(fileType.getFileType())) {
			fileName = EBTFilePathHelper.getProductVoiceName(mCompanyId, mProductId, fileType.getStrUrl());
			jarFileName = fileName;
		} else if ("logo".equals(fileType.getFileType())) {
			fileName = EBTFilePathHelper.getCompanyLogoName(mCompanyId);
			jarFileName = fileName;
		}else if(("wikilogo").equals(fileType.getFileType())){
			fileName =EBTFilePathHelper.getCorpCompanyLogo1Name(mCompanyId);
			jarFileName = fileName;
		} else if ("companyPic".equalsIgnoreCase(fileType.getFileType())) {
			fileName = EBTFilePathHelper.getCompanyPictureName(mCompanyId,fileType.getStrUrl());
			jarFileName = fileName;
		} else if ("interpretation".equalsIgnoreCase(fileType.getFileType())) {
			fileName = EBTFilePathHelper.getCompanyInterpretationName(mCompanyId);
			jarFileName = fileName;
		} else if ("companyVid".equalsIgnoreCase(fileType.getFileType())) {
			fileName = EBTFilePathHelper.getCompanyVideoName(mCompanyId, fileType.getStrUrl());
			jarFileName = fileName;
		} else if ("other".equals(fileType.getFileType())) {
			String fileFullName = fileType.getStrUrl();
			String imageFileName = fileFullName.substring(fileFullName.lastIndexOf('/') + 1);
			fileName = EBTFilePathHelper.getMd5FileName(mCompanyId, mProductId, imageFileName);
			jarFileName = fileName;
		} else if ("card_thumbnail".equals(fileType.getFileType())) {
			String fileFullName = fileType.getStrUrl();
			fileName = EBTFilePathHelper.getAgentCardThumbnail(fileFullName);
			jarFileName = fileName;
		} else if ("corp_folder_thumbnail".equals(fileType.getFileType())) {
			String fileFullName = fileType.getStrUrl();
			fileName = EBTFilePathHelper.getCorpFolderThumbnail(mCompanyId + "",fileFullName);
			jarFileName = fileName;
		}else{
			jarFileName=null;
		}
		return jarFileName;
	}

	/**
	 * 
	 * @param mFileType
	 * @param mfilePath
	 *            没有temp的文件路径
	 */
	private void encryptFile(FileTypeBean mFileType, String mfilePath) {
		// Listed types get their file name encrypted, JAR is only renamed, and all remaining types
		// (policyJOSN, chapterURL, ERuleURL, policyTermURL or anything else) are fully encrypted.
		// Matching here ignores case throughout.
		EBTFileOption fileOption = new EBTFileOption();
		if ("other".equalsIgnoreCase(mFileType.getFileType())
				|| "catloguePictureURL".equalsIgnoreCase(mFileType.getFileType())
				|| "thumbnail".equalsIgnoreCase(mFileType.getFileType())
				|| "AreaBenefit".equalsIgnoreCase(mFileType.getFileType())
				|| "companyPic".equalsIgnoreCase(mFileType.getFileType())
				|| "companyVid".equalsIgnoreCase(mFileType.getFileType())
				|| "logo".equalsIgnoreCase(mFileType.getFileType())
				|| ("wikilogo").equalsIgnoreCase(mFileType.getFileType())
				|| "interpretation".equalsIgnoreCase(mFileType.getFileType())
				|| "card_thumbnail".equalsIgnoreCase(mFileType.getFileType())
				|| "corp_folder_thumbnail".equalsIgnoreCase(mFileType.getFileType())) {
			fileOption.EBTFileNameEncrypt(mfilePath + ".temp", uniqueAdviceStr);
		} else if ("JAR".equalsIgnoreCase(mFileType.getFileType())) {
			// JAR包下载后重命名为对应的文件名称
			FileUtil.changeFileName(mfilePath + ".temp", mfilePath);
		} else {
			fileOption.EBTFullFileEncrypt(mfilePath + ".temp", uniqueAdviceStr, uniqueAdviceStr);
		}
	}

	public boolean isNeedShowProccese() {
		return isNeedShowProcceseStop;
	}

	public void setNeedShowProccese(boolean isNeedShowProccese) {
		this.isNeedShowProcceseStop = isNeedShowProccese;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	/**
	 * type alternates 1, 2, 1. Type 1 builds the progress bundle and decides between continuing,
	 * finishing and failing. Type 2 checks the network and refreshes the counts. Completion needs
	 * no failed worker, downloadSize at least fileTotalSize, and every file counted as downloaded.
	 */
	private void checkDownloadState() {
		boolean isLoop = true;
		int type = 1;
		while (isLoop&&!canceled) {
			if (type == 1) {
				double fileTotalSize = filesSize;
				Bundle bundle = new Bundle();
				// With the flag off, progress is reported as 0 while the file counts still
				// advance.
				if (isNeedShowProcceseStop) {
					bundle.putDouble("downloadLenth", downloadSize);
				} else {
					bundle.putDouble("downloadLenth", 0);
				}
				bundle.putInt("fileNum", needDownFileCount);
				bundle.putInt("downFileNum", downFileCount);
				bundle.putDouble("fileTotalSize", fileTotalSize);
				if(failedDownCount ==0){
					// The first pass runs before any refresh, with all counts at zero, so it
					// always continues. Example: three files, downloadSize 2 against fileTotalSize
					// 3, keeps polling.
					if (downloadSize < fileTotalSize || (downloadSize == 0 && filesSize == 0)||needDownFileCount!=downFileCount) {// 下载未完成
						type = 2;
						try {
							// A 50 ms pause between progress messages limits how often the handler
							// is posted to.
							sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 通知用户进度
						if (mHandler != null&&!canceled) {
							Message dateMsg = new Message();
							dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING;
							dateMsg.setData(bundle);
							mHandler.sendMessage(dateMsg);
						}
					} else {// 下载完成
						if (mHandler != null&&!canceled) {
							Message dateMsg = new Message();
							dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING;
							dateMsg.setData(bundle);
							mHandler.sendMessage(dateMsg);
						}
						downloaderDone();
						isLoop = false;
					}
				}else{//不能完成
					// Reports error 4 and cancels all workers. If a worker flagged the SOAP
					// header, the key is refreshed from the stored user info.
					sendNetWorkErrorMsg("下载失败", 4);
					isLoop = false;
					cancleDownload();
					if (isSoapHeaderInvalidate) {
						EbtUserInfo mUserInfo = EBTUserInfoHelper.getUserInfo();
						ProductDownloader.updateKey(mUserInfo);
					}
				}
				
			} else {// 检测网络状态
				// checkNetWork only reports; on loss, this branch sends FAILED through the shared
				// message and cancels every worker.
				if (checkNetWork()) {// 判断网络是否可用
					getDownloadInformation(); // 重新统计下载信息
					type = 1;
				} else {
					isConnected = false;
					if (mHandler != null) {
						dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
						bundle.putString("error", "网络当前没有连接");
						dateMsg.setData(bundle);
						mHandler.sendMessage(dateMsg);
					}
					isLoop = false;
					cancleDownload();
				}
			}
		}
	}

	public boolean isCanceled() {
		return canceled;
	}

	public ProductDownloader.OnDownloadCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(ProductDownloader.OnDownloadCallBack callBack) {
		this.callBack = callBack;
	}

	
}
