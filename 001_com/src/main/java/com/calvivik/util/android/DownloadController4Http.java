/*
 * Downloads a list of typed resources over HTTP for one company and product, then post-processes
 * each file and reports progress and the outcome through an Android Handler. The class is a
 * Thread: run checks the network up to three times, then calls startDownloaderRes to size every
 * URL and split it into 10 MiB ranged chunk tasks on a fixed pool of four workers.
 * checkDownloadState then polls the chunk tasks every 50 ms and posts progress messages. It ends
 * either in downloaderDone, which encrypts or renames every file on a separate thread and posts
 * DONE, or in cancleDownload after a failure. The shared bundle and dateMsg carry the error and
 * final-state messages, so whatever keys earlier failures put into the bundle travel with later
 * failure messages.
 */
package com.calvivik.util.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvivik.util.android.entity.FileTypeBean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadController4Http extends Thread {
    private final String TAG = "DownloadController";
    /**
     * Chunk size in bytes (10 MiB); a file is split only when it is strictly larger than this.
     */
    private final static int threadBlockSize = 10 * 1024 * 1024;
    private ArrayList<FileTypeBean> mUrlList = new ArrayList<FileTypeBean>();
    private ArrayList<DonwloadThread> mThreadList = new ArrayList<DonwloadThread>();
    /**
     * Maps each URL to its own chunk tasks so getDownloadInformation can tell when every chunk of
     * a file has finished; a URL listed twice maps to one list that receives the chunks of both
     * entries.
     */
    private Map<String, ArrayList<DonwloadThread>> filesThread = new HashMap<String, ArrayList<DonwloadThread>>();

    /**
     * Size of the fixed worker pool, so at most four chunks download at once.
     */
    private int mDefautThreadCount = 4;
    private double downloadSize = 0.0d;
    private double filesSize = 0.0d;
    private int mDoneThreadCount = 0;
    private int mNeedThreadCount = 0;

    private int needDownFileCount = 0;
    private int downFileCount = 0;
    private int failedDownCount;
    private int mState = DownloaderConstants.DOWNLOAD_STATE_INIT;

    /**
     * Volatile because cancleDownload may run on another thread while the polling loop reads it.
     */
    private volatile boolean canceled = false;
    private boolean isConnected = false;
    private boolean isOnTick = false;
    private Handler mHandler;
    /**
     * Shared by every failure and done message; progress messages build their own Bundle instead.
     */
    private Bundle bundle = new Bundle();
    private Message dateMsg = new Message();
    /**
     * Read once when the class loads and used as the key argument for every encryptFile call.
     */
    private static String uniqueAdviceStr = EBTGetAdviceInfo.getUid();
    private ExecutorService executor;
    private int MAX_THREAD;
    /**
     * When false, progress messages report 0 downloaded bytes instead of the running total.
     */
    private boolean isNeedShowProcceseStop = true;

    private String mProductId;
    private String mCompanyId;

    private ProductDownloader.OnDownloadCallBack callBack;

    /**
     * Counter for picture file names; getFileName advances it, so it must be reset before names
     * are rebuilt in the same order.
     */
    private int pictureIndex;

    public DownloadController4Http() {
    }

    // 构造函数获取传入进来的下载资源地址、公司及产品ID和消息处理器
    public DownloadController4Http(ArrayList<FileTypeBean> urlList, String comId, String produId,
                                   Handler mhandler) {
        this.mUrlList = urlList;

        this.mProductId = produId;
        this.mCompanyId = comId;

        MAX_THREAD = mDefautThreadCount;
        // The pool exists only when this constructor is used; the no-argument constructor leaves
        // executor null.
        this.executor = Executors.newFixedThreadPool(MAX_THREAD);

        this.needDownFileCount = mUrlList.size();

        mHandler = mhandler;

        for (FileTypeBean fileUrl : mUrlList) {
            // Pre-creates an empty chunk list per URL so later get calls on filesThread find an
            // entry.
            filesThread.put(fileUrl.getStrUrl(), new ArrayList<DonwloadThread>());
        }

    }

    // 将需要下载的资源按10M进行拆分 若不大于10M则当做完整文件为一个线程下载资源
    public void initFileDownThread() throws Exception {
        Log.d(TAG, "initFileDownThread");
        // Only the thread counter is reset; filesSize is added to, on top of any total already
        // stored.
        mNeedThreadCount = 0;

        for (int k = 0; k < mUrlList.size(); k++) {
            String strUrl = mUrlList.get(k).getStrUrl();

            // A HEAD-like GET per URL; a non-200 response gives 0, so that file becomes a single
            // chunk with range 0..0.
            long fileSize = getFileSize(strUrl);
            filesSize += fileSize;
            Log.d(TAG, strUrl + "  fileSize:" + fileSize);

            // Called here for its path and also for its side effect: picture entries advance
            // pictureIndex.
            String filePath = getFileName(mUrlList.get(k));

            // Example: 26214400 bytes (25 MiB) yields chunks 0..10485759, 10485760..20971519 and
            // 20971520..26214400, since the third upper bound 31457279 exceeds the size and is
            // clamped to fileSize.
            if (fileSize > threadBlockSize) {
                long listSize = fileSize;
                int i = 0;
                while (listSize > 0) {
                    mNeedThreadCount++;
                    long end;
                    if ((i + 1) * threadBlockSize - 1 > fileSize)
                        end = fileSize;
                    else
                        end = (i + 1) * threadBlockSize - 1;
                    DonwloadThread thread = new FileDownloadThread(mUrlList.get(k), filePath, i * threadBlockSize, end,
                            mNeedThreadCount);
                    filesThread.get(strUrl).add(thread);
                    mThreadList.add(thread);
                    listSize -= threadBlockSize;
                    i++;
                }
            } else {
                mNeedThreadCount++;
                // Files up to exactly 10 MiB are fetched as one range, 0..fileSize.
                DonwloadThread thread = new FileDownloadThread(mUrlList.get(k), filePath, 0, fileSize, mNeedThreadCount);
                mThreadList.add(thread);
                filesThread.get(strUrl).add(thread);
            }
        }
    }

    public void startDownloaderRes() throws Exception {
        Log.d(TAG, "startDownloader");
        // Prevents a second start while chunks are already running.
        if (mState == DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING)
            return;
        mState = DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING;
        mDoneThreadCount = 0;
        // May throw on a network error while sizing; run catches that and reports failure.
        initFileDownThread();

        // Stops if the state was switched to failed while sizes were being fetched.
        if (mState == DownloaderConstants.DOWNLOAD_STATE_FAILED)
            return;

        // Happens when the URL list is empty, so the caller gets a FAILED message instead of a
        // silent hang.
        if (mThreadList.size() == 0) {
            mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
            bundle.putString("finish", "没有要下载的资源");
            dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
            dateMsg.setData(bundle);
            if (mHandler != null) {
                mHandler.sendMessage(dateMsg);
            }
        } else {
            // 循环下载线程
            for (DonwloadThread thread : mThreadList) {
                executor.execute(thread);
            }
        }
    }

    // 获取下载资源进度
    public void getDownloadInformation() {
        // All counters are rebuilt from scratch on each poll, so calling this repeatedly never
        // double-counts.
        downloadSize = 0.0d;
        mDoneThreadCount = 0;
        downFileCount = 0;
        failedDownCount = 0;
        for (DonwloadThread thread : mThreadList) {
            downloadSize += thread.getDownLength();
            if (thread.isFinish())
                mDoneThreadCount++;
            // A chunk that has completed without finishing counts as failed; a single one makes
            // checkDownloadState abort the whole download.
            if (thread.isThreadComplete() && thread.isFinish() != true) {
                failedDownCount++;
            }
        }

        for (FileTypeBean fileUrl : mUrlList) {
            boolean isDown = true;
            // A file counts as downloaded only when every one of its chunks reports finished.
            for (DonwloadThread thread : filesThread.get(fileUrl.getStrUrl())) {
                if (thread.isFinish() != true) {
                    isDown = false;
                }
            }
            if (isDown) {
                downFileCount++;
            }
        }
    }

    // 下载成功处理
    private void downloaderDone() {
        Log.d(TAG, "downloaderDone");
        // Stops new submissions; by this point the polling loop has seen every chunk finish.
        executor.shutdown();

        Thread encryptThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Resetting to 0 makes getFileName hand out the same picture names, in the same
                // list order, that initFileDownThread used.
                pictureIndex = 0;
                for (FileTypeBean fileType : mUrlList) {
                    String mfilePath = getFileName(fileType);

                    encryptFile(fileType, mfilePath);
                }

                // DONE is set and posted only after every file has been processed.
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

    private void interruptDownloader() {
        mState = DownloaderConstants.DOWNLOAD_STATE_STOP;
    }

    // 取消下载任务 线程的取消 终止当前类线程
    public void cancleDownload() {
        // canceled is set first so the polling loop and progress posting stop before the chunk
        // tasks are torn down.
        try {
            canceled = true;
            for (DonwloadThread thread : mThreadList) {
                thread.cancel();
                thread.interrupt();
            }
            mState = DownloaderConstants.DOWNLOAD_STATE_STOP;
            if (executor != null) {
                executor.shutdown();
            }
            // Interrupting this thread cuts short the 50 ms sleep in checkDownloadState.
            this.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stricter than checkNetWork: it also requires the server to be reachable. Each failure branch
     * sets FAILED and writes a user message into the shared bundle.
     */
    private boolean checkNetWorkAll() {
        boolean resulte = false;
        if (ConnectionDetector.isNetworkConnected()) {

            if (ConnectionDetector.isWifiConnected() || ConnectionDetector.isMobileConnected()) {
                if (ConnectionDetector.isConnectedToServer() == true) {
                    resulte = true;
                } else {
                    mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                    bundle.putString("error", "无法请求服务，请检查网络后重试！");
                }
            } else {
                Log.d(TAG, "is not Connected");
                mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;

                bundle.putString("error", "当前网络设置仅允许使用wifi下载数据，如需更改，请到设置-数据安全与同步修改");

            }

        } else {
            Log.d(TAG, "is not NetworkConnected");
            mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
            bundle.putString("error", "网络连接失败，请检查网络连接。");
        }

        return resulte;
    }

    /**
     * Used while polling; unlike checkNetWorkAll it skips the server check and adds an error_num
     * code to the bundle.
     */
    private boolean checkNetWork() {
        boolean resulte = false;
        if (ConnectionDetector.isNetworkConnected()) {

            if (ConnectionDetector.isWifiConnected() || ConnectionDetector.isMobileConnected()) {
                resulte = true;
            } else {
                Log.d(TAG, "is not ConnectedToServer");
                mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                bundle.putString("error", "网络连接失败，请检查网络连接。");
                bundle.putInt("error_num", DownloaderConstants.INT_NETWORK_STATE_ERROR);
            }

        } else {
            Log.d(TAG, "is not NetworkConnected");
            mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;

            bundle.putString("error", "网络连接失败，请检查网络连接。");
            bundle.putInt("error_num", DownloaderConstants.INT_NETWORK_STATE_ERROR);
        }

        return resulte;
    }

    @Override
    public void run() {
        if (canceled == false) {
            boolean isReach = false;
            int count = 3;
            // Up to three immediate attempts with no delay between them. A failed attempt leaves
            // mState FAILED, but startDownloaderRes overwrites it when a later attempt succeeds.
            while (!isReach && count > 0) {
                if (checkNetWorkAll()) {
                    isReach = true;
                }
                count--;
            }
            if (isReach) {
                try {
                    startDownloaderRes();

                    // Blocks this thread in the polling loop until the download completes, fails
                    // or is canceled.
                    checkDownloadState();
                } catch (Exception e) {
                    e.printStackTrace();
                    sendNetWorkErrorMsg();
                    mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;

                }
            } else {
                Log.d(TAG, "下载失败");
                sendNetWorkErrorMsg();
                mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
            }
        }

    }

    /**
     * Maps a file type to its local path; an unmatched type gives null. Some types match
     * case-sensitively and others ignore case.
     */
    private String getFileName(FileTypeBean fileType) {
        String mfilePath = null;
        if ("policyJOSN".equals(fileType.getFileType())) {
            mfilePath = EBTFilePathHelper.getJsonFileName(mCompanyId, mProductId);
        } else if ("chapterURL".equals(fileType.getFileType())) {
            mfilePath = EBTFilePathHelper.getListFileName(mCompanyId, mProductId);
        } else if ("catloguePictureURL".equals(fileType.getFileType())) {
            mfilePath = EBTFilePathHelper.getPictureFileName(mCompanyId, mProductId, pictureIndex);
            pictureIndex++;
        } else if ("ERuleURL".equals(fileType.getFileType())) {
            mfilePath = EBTFilePathHelper.getRuleFileName(mCompanyId, mProductId);
        } else if ("policyTermURL".equals(fileType.getFileType())) {
            mfilePath = EBTFilePathHelper.getTermFileName(mCompanyId, mProductId);
        } else if ("JAR".equals(fileType.getFileType())) {
            mfilePath = EBTFilePathHelper.getJarFileName();
        } else if ("thumbnail".equals(fileType.getFileType())) {
            mfilePath = EBTFilePathHelper.getThumbnailName(mCompanyId, mProductId);
        } else if("AreaBenefit".equalsIgnoreCase(fileType.getFileType())){
            mfilePath = EBTFilePathHelper.getProductVoiceName(mCompanyId, mProductId, fileType.getStrUrl());
        } else if ("logo".equals(fileType.getFileType())) {
            mfilePath = EBTFilePathHelper.getCompanyLogoName(mCompanyId);
        } else if ("companyPic".equalsIgnoreCase(fileType.getFileType())) {
            mfilePath = EBTFilePathHelper.getCompanyPictureName(mCompanyId, fileType.getStrUrl());
        } else if ("interpretation".equalsIgnoreCase(fileType.getFileType())) {
            mfilePath = EBTFilePathHelper.getCompanyInterpretationName(mCompanyId);
        } else if ("companyVid".equalsIgnoreCase(fileType.getFileType())) {
            mfilePath = EBTFilePathHelper.getCompanyVideoName(mCompanyId, fileType.getStrUrl());
        } else if ("other".equals(fileType.getFileType())) {
            String strUrl = fileType.getStrUrl();
            String fileName = strUrl.substring(strUrl.lastIndexOf('/') + 1);
            mfilePath = EBTFilePathHelper.getMd5FileName(mCompanyId, mProductId, fileName);
        } else if ("card_thumbnail".equals(fileType.getFileType())) {
            String strUrl = fileType.getStrUrl();
            mfilePath = EBTFilePathHelper.getAgentCardThumbnail(strUrl);
        } else if ("corp_folder_thumbnail".equals(fileType.getFileType())) {
            String strUrl = fileType.getStrUrl();
            mfilePath = EBTFilePathHelper.getCorpFolderThumbnail(mCompanyId+"", strUrl);
        }
        return mfilePath;

    }

    /**
     * Works on mfilePath with ".temp" appended. The listed media types get name encryption, JAR is
     * only renamed to its final path, and every other type, including any unlisted one, gets
     * full-file encryption with the device string as both arguments.
     */
    private void encryptFile(FileTypeBean mFileType, String mfilePath) {
        EBTFileOption fileOption = new EBTFileOption();
        // 将路径放入加密类，进行加密;

        if ("other".equalsIgnoreCase(mFileType.getFileType())
                || "catloguePictureURL".equalsIgnoreCase(mFileType.getFileType())
                || "thumbnail".equalsIgnoreCase(mFileType.getFileType())
                || "AreaBenefit".equalsIgnoreCase(mFileType.getFileType())
                || "companyPic".equalsIgnoreCase(mFileType.getFileType())
                || "companyVid".equalsIgnoreCase(mFileType.getFileType())
                || "logo".equalsIgnoreCase(mFileType.getFileType())
                || "interpretation".equalsIgnoreCase(mFileType.getFileType())
                || "card_thumbnail".equalsIgnoreCase(mFileType.getFileType())
                || "corp_folder_thumbnail".equalsIgnoreCase(mFileType.getFileType())) {
            fileOption.EBTFileNameEncrypt(mfilePath + ".temp",
                    uniqueAdviceStr);
        } else if ("JAR".equalsIgnoreCase(mFileType.getFileType())) {
            FileUtil.changeFileName(mfilePath + ".temp", mfilePath);
        } else {
            fileOption.EBTFullFileEncrypt(mfilePath + ".temp",
                    uniqueAdviceStr, uniqueAdviceStr);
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

    public boolean isCanceled() {
        return canceled;
    }

    // 设置无网络连接消息
    private void sendNetWorkErrorMsg() {
        Log.d(TAG, "sendNetWorkErrorMsg ");
        dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
        dateMsg.setData(bundle);
        if (mHandler != null) {
            Log.d(TAG, "mHandler != null");
            mHandler.sendMessage(dateMsg);
        }
    }

    // 获取下载资源大小
    public void getFilesSize() {
        try {

            // Recomputes the total on its own; errors are only logged, leaving a partial total.
            filesSize = 0.0d;
            for (int k = 0; k < mUrlList.size(); k++) {
                String strUrl = mUrlList.get(k).getStrUrl();
                long fileSize = getFileSize(strUrl);
                filesSize += fileSize;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getFileSize(String urlString) throws IOException, Exception {

        // Stays 0 unless the response is 200; getContentLength gives -1 when the length header is
        // absent.
        long lenght = 0;

        String url = UrlEncode(urlString, "UTF-8");

        URL mUrl = new URL(url);

        HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            // Asks for an uncompressed body so the reported length matches the bytes the chunks
            // will read.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Referer", url);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                lenght = conn.getContentLength();
            }
        } finally {
            // Disconnects even when connect or getResponseCode throws.
            conn.disconnect();
        }

        return lenght;
    }

    public ProductDownloader.OnDownloadCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(ProductDownloader.OnDownloadCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 对url最后一段路径中的汉字、空格等字符做URLEncode转换处理
     *
     * @param url  待处理的URL
     * @param type 编码方式
     * @return URLEncode处理结果之后的URL
     */
    private String UrlEncode(String url, String type) throws Exception {
        int index = (url.lastIndexOf("/"));

        String s = url.substring(index + 1);

        String res = URLEncoder.encode(s, type);
        String finals = url.substring(0, index + 1) + res;
        return finals;
    }


    // 轮询下载进度并通过Handler通知界面，断网或下载失败时取消下载
    private void checkDownloadState() {
        boolean isLoop = true;
        // State 1 posts progress and decides whether to continue; state 2 checks the network and
        // refreshes the counters. Starting at 1 means the first progress message shows 0
        // downloaded bytes.
        int what = 1;
        while (isLoop && canceled == false) {
            switch (what) {
                case 2:
                    if (checkNetWork()) {
                        getDownloadInformation();
                        what = 1;
                    } else {
                        Log.d(TAG, "下载失败断网");
                        isConnected = false;
                        if (mHandler != null) {
                            dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                            bundle.putString("error", "网络当前没有连接");
                            dateMsg.setData(bundle);
                            mHandler.sendMessage(dateMsg);
                        }
                        isLoop = false;
                        // Cancels every chunk, which also ends the outer loop through the canceled
                        // flag.
                        cancleDownload();
                    }
                    break;

                case 1:
                    // This local Bundle shadows the field, so progress messages never carry the
                    // error keys held by the shared bundle.
                    Bundle bundle = new Bundle();
                    if (isNeedShowProcceseStop) {
                        bundle.putDouble("downloadLenth", downloadSize);
                    } else {
                        bundle.putDouble("downloadLenth", 0);
                    }
                    bundle.putInt("fileNum", needDownFileCount);
                    bundle.putInt("downFileNum", downFileCount);
                    bundle.putDouble("fileTotalSize", filesSize);

                    Log.d(TAG, "downloadSize :" + downloadSize + " filesSize"
                            + filesSize + " downFileCount :" + downFileCount
                            + " needDownFileCount:" + needDownFileCount
                            + " failedDownCount:" + failedDownCount);

                    if (failedDownCount == 0) {
                        // Keeps polling while bytes remain or some file still has unfinished
                        // chunks. When both sizes are 0, polling continues whatever the file
                        // counts are.
                        if ((downloadSize < filesSize || (downloadSize == 0 && filesSize == 0))
                                || needDownFileCount != downFileCount) {
                            what = 2;
                            try {
                                // Sets the poll interval; an interrupt from cancleDownload only
                                // logs here and the loop then exits because canceled is true.
                                sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (mHandler != null && canceled == false) {
                                Message progressMsg = new Message();
                                progressMsg.what = DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING;
                                progressMsg.setData(bundle);
                                mHandler.sendMessage(progressMsg);
                            }
                        } else {
                            // Posts one last progress message with the final totals before
                            // finishing.
                            if (mHandler != null && canceled == false) {
                                Message progressMsg = new Message();
                                progressMsg.what = DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING;
                                progressMsg.setData(bundle);
                                mHandler.sendMessage(progressMsg);
                            }
                            isLoop = false;
                            downloaderDone();
                        }
                    } else {
                        Log.d(TAG, "下载失败:failedDownCount:"
                                + failedDownCount);
                        isLoop = false;
                        // Reuses the shared message and bundle, so any error text stored earlier
                        // goes with this failure.
                        dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                        if (mHandler != null) {
                            mHandler.sendMessage(dateMsg);
                        }
                        cancleDownload();
                    }
                    break;
            }
        }
    }

}
