/*
 * Downloads one product's data on a background thread and reports progress, completion and failure
 * to a Handler. A SOAP request returns the product JSON as base64, which is written to a temp
 * file. When the server's resource version is newer than the local one, the JSON's productObj
 * array yields a list of resource URLs, each fetched by a SingleDownloaderThread on a fixed pool
 * of three workers. run() then polls the workers every 100 ms and, once every file has finished,
 * encrypts, renames or unpacks each temp file according to its type. mUrlList must be filled
 * before filesThread gets a list per URL, and both before initFileDownThread creates the workers;
 * cancleDownload sets a flag that every stage checks before doing more work.
 */
package com.calvivik.util.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.calvivik.DataValidation;
import com.calvivik.datatype.android.EAreaBenefit;
import com.calvivik.datatype.android.EBenefitAttachment;
import com.calvivik.datatype.android.EString;
import com.calvivik.datatype.android.EStringArray;
import com.calvivik.datatype.android.EUmbrellaBenefit;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.calvivik.util.android.entity.FileTypeBean;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.DeCompressUtil;
import com.calvivik.utils.zip.UnZipUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Started with start(); run() performs every stage on this thread, while the per-file downloads
 * run on executor. A controller is meant to run once, because run() shuts the pool down at the
 * end.
 */
public class DownloadController4Product extends Thread {
    private final String TAG = "DownloadController4Product";
    /**
     * 分段下载- 每块线程下载的最大大小。
     */
    private static final int threadBlockSize = 1024 * 1024;
    /**
     * 用于加密的id，可以用于个人的加密。（每个个人的都不能一样）
     */
    private static String uniqueAdviceStr = EBTGetAdviceInfo.getUid();

    /**
     * Ordered list of files to fetch, filled by getDownloadResData and startDownloaderRes;
     * downloaderDone walks it again in the same order so getFileName rebuilds the same local
     * paths.
     */
    private ArrayList<FileTypeBean> mUrlList = new ArrayList<FileTypeBean>();
    /**
     * One worker per entry of mUrlList, in the same order, created by initFileDownThread.
     */
    private ArrayList<DonwloadThread> mThreadList = new ArrayList<DonwloadThread>();
    /**
     * Maps each URL to its workers; a file counts as downloaded only when every worker in its list
     * has finished. A URL that appears twice in mUrlList shares one entry here, so both of its
     * workers end up in the same list.
     */
    private Map<String, ArrayList<DonwloadThread>> filesThread = new HashMap<String, ArrayList<DonwloadThread>>();

    private String fileMD5Value;
    /**
     * Pool size; at most three file workers download at the same time.
     */
    private int mDefautThreadCount = 3;
    /**
     * Sum of getDownLength over all workers, recomputed from zero by each getDownloadInformation
     * call.
     */
    private double downloadSize = 0;
    /**
     * Set to the number of workers by initFileDownThread, not to a byte count; checkDownloadState
     * compares downloadSize against it.
     */
    private double filesSize = 0;

    /**
     * Counters refreshed by getDownloadInformation and read by checkDownloadState to decide
     * between polling, done and failed.
     */
    private int mDoneThreadCount = 0;
    private int mNeedThreadCount = 0;
    private int needDownFileCount = 0;
    private int downFileCount = 0;
    /**
     * Lifecycle state using DownloaderConstants values; startDownloaderRes and checkDownloadState
     * act only while it is DOWNLOADING.
     */
    private int mState = DownloaderConstants.DOWNLOAD_STATE_INIT;
    private ExecutorService executor;
    /**
     * Set by cancleDownload and checked by each stage and loop, so cancelling stops work at the
     * next check rather than at once.
     */
    private boolean canceled = false;
    private int MAX_THREAD;
    /**
     * Shared by sendNetWorkErrorMsg, downloaderDone and the failure branches of
     * checkDownloadState, so keys put in by an earlier message are still present in later ones.
     */
    private Bundle bundle = new Bundle();
    private Message dateMsg = new Message();
    private Handler mHandler;
    private ProductDownloader.OnDownloadCallBack callBack;
    /**
     * When true and the server check fails, run() reports DONE and relies on data already stored
     * locally instead of reporting a failure.
     */
    private boolean isLocal;
    private String mProductId;
    private String mCompanyId;
    /**
     * The company's auto-explanation URL taken from compInfo; null when the product has no company
     * info.
     */
    private String antoExpaintUrl;
    /**
     * Sent as OriVersion in the JSON request; the server answers relative to this version.
     */
    private int localProductVersion;
    /**
     * Compared with the server's ResVersion in getDownloadResData; resources are queued only when
     * the server value is larger.
     */
    private int localResVersion;
    /**
     * When false, progress messages carry 0 as the downloaded amount while the other counts are
     * still sent.
     */
    private boolean isNeedShowProcceseStop = true;
    /**
     * Strings from the JSON reply, empty until startDownloadeJson parses them; downloaderDone
     * turns them into ints and treats empty as 0.
     */
    private String productVersion;
    private String resVersion;
    /**
     * Number of catalogue pictures in the new data; deleteOldProductPicture starts deleting at
     * this index.
     */
    private int productPicCnt = 0;
    /**
     * Advanced by getFileName for each catalogue picture, so it must be reset to 0 before each
     * pass over mUrlList to map picture i to index i.
     */
    private int pictureIndex;
    private boolean isNeedDownloadJson;
    private boolean isNeedDownloadRes;
    private boolean isSoapHeaderInvalidate;
    private int failedDownCount;
    /**
     * n个区域公司的自动解说，应该为n个url；
     */
    public static Map<String, Integer> companyAutoExpaintThreadNum = new ConcurrentHashMap<String, Integer>();
    private ProductDatainfo mProduct;

    /**
     * Copies the product and company ids as strings and the local versions from the product, and
     * creates the worker pool; nothing is downloaded until the thread is started.
     */
    public DownloadController4Product(ProductDatainfo product, Handler handler) {
        mProduct = product;
        MAX_THREAD = mDefautThreadCount;
        this.isLocal = isLocal;
        this.mProductId = product.ProductId + "";
        this.mCompanyId = product.CompanyId + "";
        this.localProductVersion = product.LocalProductVersion;
        this.localResVersion = product.LocalResourceVersion;
        // Without company info there is no interpretation URL, so startDownloaderRes skips its
        // company branch and downloads the per-product file instead.
        if (product.compInfo != null) {
            this.antoExpaintUrl = product.compInfo.AutoExplanUrl;
        } else {
            antoExpaintUrl = null;
        }
        productVersion = "";
        resVersion = "";
        // Created per controller and shut down at the end of run(); a pool that has been shut down
        // rejects new tasks, so the same controller cannot be run a second time.
        executor = Executors.newFixedThreadPool(MAX_THREAD);
        this.mHandler = handler;
        Log.d(TAG, " antoExpaintUrl :" + antoExpaintUrl);
    }

    /**
     * 根据url列表初始化下载线程
     */
    public void initFileDownThread() throws IOException {
        // Creates one SingleDownloaderThread per entry of mUrlList, in list order, without
        // starting any; startDownloaderRes hands them to the executor afterwards.
        String strUrl;
        mNeedThreadCount = 0;
        // Reset so getFileName numbers the catalogue pictures 0, 1, 2 in list order.
        pictureIndex = 0;
        for (int k = 0; k < mUrlList.size(); k++) {
            FileTypeBean fileType = mUrlList.get(k);
            strUrl = fileType.getStrUrl();

            // 根据类型区分本地存储位置并检验是否需要下载，并设定本地存储位置
            String filePath = this.getFileName(fileType);

            // Counts one worker per URL; filesSize is set from this count below.
            mNeedThreadCount++;
            SingleDownloaderThread servicethread = new SingleDownloaderThread(fileType, filePath, mCompanyId, mProductId);

            mThreadList.add(servicethread);
            // Requires that filesThread already holds a list for every URL; getDownloadResData and
            // startDownloaderRes put those lists in, and a URL without one raises a
            // NullPointerException here.
            filesThread.get(strUrl).add(servicethread);
        }
        Log.i("DownloadTrace", mProductId + "有 " + "  " + mThreadList.size() + "  个");

        // For example, five queued URLs give a filesSize of 5.0.
        filesSize = (double) mNeedThreadCount;

    }

    @Override
    public void run() {
        // Thread.run() on a thread built without a Runnable does nothing, so all the work is
        // below.
        super.run();

        EventLogUtils.saveUserLog("WIKI_PRODUCT_DOWNLOAD", mProductId + "", "");

        // Defaults that are overwritten only when the network check fails; they are then sent as
        // error and error_num.
        String errorMsg = "";
        int errorNum = -1;
        if (!canceled) {

            // 下载前增加网络状况检查
            boolean isReach = false;
            // The resource server is probed at most twice, and the loop stops at the first
            // success.
            int count = 2;

            // An APN type of -1 means no network is available, so the server is not probed and
            // error code 5 is reported.
            if (ConnectionDetector.getAPNType() == -1) {
                // 无可用链接
                Log.d(TAG, "无可用网络！");
                errorMsg = "网络连接失败，请检查网络连接。";
                errorNum = 5;
            } else {
                // 如果2次以内检查到都有可能访问，那么可以进行下一步逻辑
                while (!isReach && count > 0) {
                    if (ConnectionDetector.checkWikiResServer()) {
                        isReach = true;
                    }
                    count--;
                }
                if (!isReach) {
                    errorMsg = "网络连接失败，请检查网络连接。";
                    errorNum = 5;
                }
            }

            // Stages run in order: fetch the JSON, read the resource list from it, start the file
            // workers or finish at once, then poll the workers until they are done or have failed.
            if (isReach) {
                try {
                    // 1
                    startDownloadeJson();
                    /**
                     * 先判断json是否需要下载，如果需要再去获取相关数据，如果不需要
                     * 因为数据已存在直接全部进行解密。
                     * */
                    if (isNeedDownloadJson) {
                        // 2
                        getDownloadResData();
                        // Set by getDownloadResData only when the server's resource version is
                        // newer than the local one.
                        if (isNeedDownloadRes) {
                            // 3
                            this.startDownloaderRes();
                        } else {
                            // With nothing to download, the JSON is still encrypted into place and
                            // DONE is sent, unless the user has cancelled.
                            if (!canceled) {
                                // 4
                                downloaderDone();
                            }
                        }
                    } else {
                        if (!canceled) {
                            // 4
                            downloaderDone();
                        }
                    }
                    // 5
                    this.checkDownloadState();
                } catch (EBTSoapHeaderException e) {// 用于处理key的无效性的错误。
                    // The server rejected the key: the stored user info is used to refresh the
                    // key, and the failure is reported with error_num 0.
                    e.printStackTrace();
                    EbtUserInfo userInfo = EBTUserInfoHelper.getUserInfo();
                    ProductDownloader.updateKey(userInfo);
                    mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                    sendNetWorkErrorMsg("无法请求服务，请检查网络后重试！", 0);
                } catch (Exception e) {
                    // Any other exception, including JSON parse errors and I/O errors, ends the
                    // download as failed with error_num 4.
                    e.printStackTrace();
                    mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                    sendNetWorkErrorMsg("下载失败", 4);
                }
            } else {
                // Server unreachable: with local data the result is DONE, otherwise FAILED with
                // the message and code chosen above.
                if (isLocal) {
                    Log.d(TAG, "下载失败,使用本地数据");
                    mState = DownloaderConstants.DOWNLOAD_STATE_DONE;
                    dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
                    if (mHandler != null) {
                        mHandler.sendMessage(dateMsg);
                    }
                } else {
                    Log.d(TAG, "下载失败 ，没有本地数据！");
                    mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                    sendNetWorkErrorMsg(errorMsg, errorNum);
                }
            }
        }
        // shutdown() runs on every path, including cancel and failure; workers already queued may
        // still finish, but no new task is accepted.
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * 下载json文件
     */
    public void startDownloadeJson() throws Exception, JSONException, EBTSoapHeaderException {
        // Fetches the product JSON through the SOAP service and writes its base64-decoded bytes to
        // the JSON path with ".temp" added; downloaderDone later encrypts that temp file into
        // place.
        Log.d(TAG, "startDownloadeJson start");
        if (!canceled) {
            InputStream inputStream = null;
            RandomAccessFile outputStream;
            File tempFile;
            int mDownLength = 0;
            int needDownSize = 0;
            boolean isFinish = false;
            byte[] buf = new byte[1024 * 10];
            // The path is split at its last '/': the part before becomes the directory to create
            // and the part after gets ".temp" appended.
            String mfilePath = EBTFilePathHelper.getJsonFileName(mCompanyId, mProductId);
            String fileName = mfilePath.substring(mfilePath.lastIndexOf('/') + 1);
            String filePath = mfilePath.substring(0, mfilePath.lastIndexOf("/"));
            fileName = fileName + ".temp";

            File fileDir = new File(filePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            tempFile = new File(filePath, fileName);
            // createNewFile does nothing if the file is already there; the content is truncated
            // below before writing.
            tempFile.createNewFile();

            // The service compares OriVersion with its own and sends back versions plus the JSON
            // only when the JSON is needed.
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("id", mProductId + "");
            paramsMap.put("OriVersion", localProductVersion + "");

            // 下载json的 WebServices请求参数
            String url_filePath = "http://api.service.example:9089/UpLoadWebService.asmx?wsdl";

            // SOAP action, namespace and method name must match the service definition for
            // WebServiceRequestHelper to build a valid call.
            String soap_action = "http://ns.service.example/DownloadJsonByIdWithLogInfo";
            String mNamespace = "http://ns.service.example/";
            String mMethodName = "DownloadJsonByIdWithLogInfo";

            Log.d(TAG, "startDownloadeJson start OriVersion" + localProductVersion);
            Log.d(TAG, "startDownloadeJson start mProductId" + mProductId);

            // The reply is a JSON string with ProductVersion, ResVersion and base64 Json, or a
            // bare validate flag when the key is not accepted.
            String jsonStr = WebServiceRequestHelper.sendRequest(paramsMap, url_filePath, soap_action, mMethodName, mNamespace);
            Log.d(TAG, "startDownloadeJson jsonStr " + jsonStr);
            // A null or empty reply leaves isFinish false, so the failure message below is sent.
            if (jsonStr != null && !jsonStr.isEmpty()) {
                // Compared as an exact string, so only this exact form of the reply marks the key
                // as invalid.
                if ("{\"validate\":false}".equals(jsonStr)) {
                    isNeedDownloadJson = false;
                    /**
                     * 此处用于处理key无效的错误。
                     */
                    throw new EBTSoapHeaderException("无法请求服务，请检查网络后重试！");
                }
                // getString throws JSONException when a key is missing, and run() treats that as a
                // general failure with code 4.
                JSONObject obj = (JSONObject) new JSONTokener(jsonStr).nextValue();
                productVersion = obj.getString("ProductVersion");
                resVersion = obj.getString("ResVersion");
                String jsonbs64 = obj.getString("Json");
                if (jsonbs64 != null && !jsonbs64.isEmpty()) {
                    /**
                     * 有需要下载的 json，对于json不用判断version。
                     */
                    isNeedDownloadJson = true;
                    // The whole decoded JSON sits in memory; needDownSize is its length and tells
                    // the copy loop when it is done.
                    byte[] buffer = Base64.decode(jsonbs64.getBytes("UTF-8"), Base64.DEFAULT);
                    needDownSize = buffer.length;
                    inputStream = new ByteArrayInputStream(buffer);
                    // setLength(0) drops any bytes left from an earlier attempt before writing
                    // from offset 0.
                    outputStream = new RandomAccessFile(tempFile, "rw");
                    outputStream.setLength(0);
                    outputStream.seek(0);

                    // Copies in 10 KB chunks and stops early on cancel; for example, 25 000 bytes
                    // are written as 10 240, 10 240 and 4 520, and the last chunk sets isFinish.
                    while (!isFinish && !canceled) {
                        int read = inputStream.read(buf);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buf, 0, read);
                        mDownLength += read;
                        if (mDownLength == needDownSize) {
                            isFinish = true;
                            break;
                        }
                    }
                    // Closed only on the normal path; an exception thrown in the loop skips these
                    // calls and goes straight to run()'s handler.
                    outputStream.close();
                    inputStream.close();
                } else {
                    /**
                     * 不需要下载的 json，对于json不用判断version。
                     */

                    isNeedDownloadJson = false;
                    // An empty Json field means no new JSON is needed, which counts as finished,
                    // not as a failure.
                    isFinish = true;
                }
            } else {
                isNeedDownloadJson = false;
            }
            // A cancelled download deletes the partial temp file so it is not later taken for a
            // complete one.
            if (canceled) {
                if (tempFile != null && tempFile.exists()) {
                    FileUtil.deleteFile(tempFile);
                }
            } else {
                if (!isFinish && !canceled) {
                    mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                    sendNetWorkErrorMsg("下载失败", 4);
                    Log.e(TAG, " 判断请求 失败！");
                }
            }
        }
    }

    /**
     * 开始下载资源文件
     */
    public void startDownloaderRes() throws IOException {
        // Returns when already downloading, cancelled or failed; getDownloadResData sets FAILED on
        // a parse error, which stops the resources from being started.
        if (mState == DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING || canceled || mState == DownloaderConstants.DOWNLOAD_STATE_FAILED) {
            return;
        }
        mState = DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING;
        // Reset so checkDownloadState starts counting from zero for this batch.
        mDoneThreadCount = 0;
        // 在判断完json文件之后，根据公司解说的更新时间决定是否把自动解说的url加入下载列表。
        if (mProduct.compInfo != null) {
            // A null company update time means the company has no explanation file, so nothing is
            // added for it.
            if (mProduct.compInfo.CompanyUpdateTime == null) {
                // 此处表示 没有 解说 文件 所以不加进 添加进 url列表。
            } else if (mProduct.compInfo.LocalCompanyUpdateTime == null) {
                // 此处 是 第一次 下载 所以 需要 下载 解说文件
                if (mUrlList != null && antoExpaintUrl != null && !antoExpaintUrl.isEmpty()) {
                    // The first product queued for a company creates its counter at 0.
                    if (companyAutoExpaintThreadNum.get(mProduct.compInfo.companyId) == null) {
                        companyAutoExpaintThreadNum.put(mProduct.compInfo.companyId, 0);
                    }
                    // The current count becomes this download's index and is then incremented, so
                    // parallel controllers for one company write to different temp names.
                    int num = companyAutoExpaintThreadNum.get(mProduct.compInfo.companyId);
                    mUrlList.add(new FileTypeBean(antoExpaintUrl, "interpretation", num + ""));
                    // Gives the new URL its worker list, which initFileDownThread requires.
                    filesThread.put(antoExpaintUrl, new ArrayList<DonwloadThread>());
                    num = num + 1;
                    companyAutoExpaintThreadNum.put(mProduct.compInfo.companyId, num);
                }
            } else if (mProduct.compInfo.CompanyUpdateTime.compareTo(mProduct.compInfo.LocalCompanyUpdateTime) == 0) {
                // 如果文件存在，则表示已下载。
                String filepath = EBTFilePathHelper.getCompanyInterpretationName(mCompanyId);
                // The update times match, but the file is downloaded again when it is not found
                // locally.
                File file = new File(filepath);
                if (!file.exists()) {
                    // 还 未下载到本地 所以需要重新下载。
                    if (mUrlList != null && antoExpaintUrl != null && !antoExpaintUrl.isEmpty()) {
                        if (companyAutoExpaintThreadNum.get(mProduct.compInfo.companyId) == null) {
                            companyAutoExpaintThreadNum.put(mProduct.compInfo.companyId, 0);
                        }
                        int num = companyAutoExpaintThreadNum.get(mProduct.compInfo.companyId);
                        mUrlList.add(new FileTypeBean(antoExpaintUrl, "interpretation", num + ""));
                        filesThread.put(antoExpaintUrl, new ArrayList<DonwloadThread>());
                        num = num + 1;
                        companyAutoExpaintThreadNum.put(mProduct.compInfo.companyId, num);
                    }

                }
            } else {
                // The update times differ, so the company explanation is downloaded again.
                if (mUrlList != null && antoExpaintUrl != null && !antoExpaintUrl.isEmpty()) {
                    if (companyAutoExpaintThreadNum.get(mProduct.compInfo.companyId) == null) {
                        companyAutoExpaintThreadNum.put(mProduct.compInfo.companyId, 0);
                    }
                    int num = companyAutoExpaintThreadNum.get(mProduct.compInfo.companyId);
                    mUrlList.add(new FileTypeBean(antoExpaintUrl, "interpretation", num + ""));
                    filesThread.put(antoExpaintUrl, new ArrayList<DonwloadThread>());
                    num = num + 1;
                    companyAutoExpaintThreadNum.put(mProduct.compInfo.companyId, num);
                }

            }
        }

        // Recounted after the interpretation entry may have been added, so the done check compares
        // against the full list.
        needDownFileCount = mUrlList.size();
        initFileDownThread();
        Log.d(TAG, "needDownFileCount:" + mUrlList.size());
        for (int i = 0; i < mUrlList.size(); i++) {
            Log.d(TAG, "i:" + i + "  url:" + mUrlList.get(i).getStrUrl());
        }
        // Workers are queued in list order; the pool runs three at a time and the rest wait.
        for (DonwloadThread thread : mThreadList) {
            executor.execute(thread);
        }

        // The product's explanation file is written to the company's interpretation temp file of
        // index 0. When this download queued the company's interpretation above, it is not
        // fetched too.
        if (antoExpaintUrl == null || !filesThread.containsKey(antoExpaintUrl)) {
            // downloadSingleFile is used only when the company interpretation was not queued
            // above.
            downloadSingleFile();
        }
        return;
    }

    /**
     * 单独下载一个自动解说文件
     */
    public void downloadSingleFile() {
        // The per-product URL is built as base, product id, then the fixed file name.
        String URL = "http://files.service.example/Doc/";
        String SUFFIX = "/autoexplain.xml";

        String singleUrl = URL + mProductId + SUFFIX;

        // Typed as interpretation with index 0, so it shares the company interpretation path and
        // the plain ".temp" name.
        FileTypeBean fileType = new FileTypeBean(singleUrl, "interpretation", "0");

        // 根据类型区分本地存储位置并检验是否需要下载，并设定本地存储位置
        String filePath = this.getFileName(fileType);
        // Started on its own thread, outside the executor and mThreadList, so checkDownloadState
        // does not wait for it and cancleDownload does not stop it.
        SingleDownloaderThread sdt=new SingleDownloaderThread(fileType, filePath, mCompanyId, mProductId);
        sdt.start();
    }

    /**
     * 获取下载资源列表
     */
    private void getDownloadResData() {
        // Reads the resource list from the JSON and fills mUrlList and filesThread; it adds
        // entries only when the server's resource version is above localResVersion.
        if (canceled) {
            return;
        }

        String jsonPath;
        // A fresh download is read from the plain temp file; otherwise the stored encrypted JSON
        // is read with the device uid as key.
        if (isNeedDownloadJson) {
            jsonPath = EBTFilePathHelper.getJsonTempFileName(mCompanyId + "", mProductId + "");
        } else {
            jsonPath = EBTFilePathHelper.getJsonFileName(mCompanyId + "", mProductId + "");
        }
        Log.d(TAG, "isNeedDownloadJson :" + isNeedDownloadJson);
        Log.d(TAG, "jsonPath :" + jsonPath);
        File file = new File(jsonPath);
        FileInputStream fin = null;
        // 从json中解析出资源列表
        try {
            if (file.exists()) {
                // 有需要下载的产品
                EBTFileOption option = new EBTFileOption();
                String jsonValue;
                if (isNeedDownloadJson) {
                    fin = EBTFileReader.initStream(jsonPath);
                    jsonValue = EBTFileReader.read(fin);
                } else {
                    jsonValue = option.EBTReadFile(jsonPath, EBTGetAdviceInfo.getUid());
                }
                Log.d("getDownloadResData jsonValue", jsonValue);
                JsonParser parser = new JsonParser();
                JsonElement jelement = parser.parse(jsonValue);
                // Only the productObj array is used; it is deserialised into PolicyNodeMeta nodes
                // that are then looked up by field name or data type.
                JsonElement jobject = jelement.getAsJsonObject().get("productObj");
                jsonValue = jobject.getAsJsonArray().toString();
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                ArrayList<PolicyNodeMeta> pnmList = gson.fromJson(jsonValue, new TypeToken<ArrayList<PolicyNodeMeta>>() {
                }.getType());

                // An empty or non-numeric ResVersion throws NumberFormatException, which the catch
                // below reports as a parse error. For example, server 12 against local 11 queues
                // the resources, while 11 against 11 queues nothing.
                int _resVersion = Integer.parseInt(resVersion);
                if (_resVersion > localResVersion) {
                    isNeedDownloadRes = true;
                    PolicyNodeMeta pnm;
                    // 保单条款
                    pnm = getNodeByFieldName("policyTermURL", pnmList);
                    if (pnm != null) {
                        // Each single-file node is cast to EString; a node holding another type
                        // throws ClassCastException, which the catch below handles.
                        mUrlList.add(new FileTypeBean(((EString) pnm.getEBTValue()).getValue(), "policyTermURL"));
                    }
                    // 条款规则
                    pnm = getNodeByFieldName("ERuleURL", pnmList);
                    if (pnm != null) {
                        mUrlList.add(new FileTypeBean(((EString) pnm.getEBTValue()).getValue(), "ERuleURL"));
                    }
                    // 章节信息
                    pnm = getNodeByFieldName("chapterURL", pnmList);
                    if (pnm != null) {
                        mUrlList.add(new FileTypeBean(((EString) pnm.getEBTValue()).getValue(), "chapterURL"));
                    }
                    // 目录图片
                    pnm = getNodeByFieldName("catloguePictureURL", pnmList);
                    if (pnm != null) {
                        String[] imgs = ((EStringArray) pnm.getEBTValue()).getValue();
                        // Kept so deleteOldProductPicture knows where the new pictures end.
                        productPicCnt = imgs.length;
                        for (int i = 0; i < imgs.length; i++) {
                            mUrlList.add(new FileTypeBean(imgs[i], "catloguePictureURL"));
                        }
                    }
                    // 利益点语音
                    for (PolicyNodeMeta pn : getNodesByDataType("eareabenefit", pnmList)) {
                        if (pn != null) {
                            // Each voice URL is queued as AreaBenefit with its position in the
                            // package as index; getFileName, however, names voice files by URL.
                            ArrayList<String> urlList = (ArrayList<String>) ((EAreaBenefit) pn.getEBTValue()).getVoicePackage();
                            if (urlList != null) {
                                for (int i = 0; i < urlList.size(); i++) {
                                    String urlStr = urlList.get(i);
                                    mUrlList.add(new FileTypeBean(urlStr, "AreaBenefit", i + ""));
                                }
                            }
                        }
                    }
                    // 伞险利益
                    for (PolicyNodeMeta pn : getNodesByDataType("EUmbrellaBenefit", pnmList)) {
                        if (pn != null) {
                            // Umbrella benefit voices are queued with the same AreaBenefit type
                            // and therefore share that type's storage and encryption.
                            ArrayList<String> urlList = ((EUmbrellaBenefit) pn.getEBTValue()).getVoicePackage();
                            if (urlList != null) {
                                for (int i = 0; i < urlList.size(); i++) {
                                    String urlStr = urlList.get(i);
                                    mUrlList.add(new FileTypeBean(urlStr, "AreaBenefit", i + ""));
                                }
                            }
                        }
                    }

                    // 产品缩略图
                    if (mProduct.Thumbnail != null) {
                        // The thumbnail comes from the product record, not from the JSON.
                        mUrlList.add(new FileTypeBean(mProduct.Thumbnail, "thumbnail"));
                    }

                    // 产品的费率表
                    pnm = getNodeByFieldName("RateTableDBUrl", pnmList);
                    // The rate table arrives as an archive that encryptFile unpacks to a database.
                    if (pnm != null) {
                        mUrlList.add(new FileTypeBean(((EString) pnm.getEBTValue()).getValue(), "RateTableDBUrl"));
                        Log.d(TAG, "RateTableDBUrl has value");
                    } else {
                        Log.d(TAG, "RateTableDBUrl don't has value");
                    }

                    // 获取保险投保信息 相关附件
                    ArrayList<PolicyNodeMeta> attachmentList = getNodesByDataType("EBenefitAttachment", pnmList);
                    for (PolicyNodeMeta pn : attachmentList) {
                        if (pn != null) {
                            String dbRarUrl = ((EBenefitAttachment) pn.getEBTValue()).getDb();
                            if (dbRarUrl != null) {
                                // The node's field name is passed as the fourth argument;
                                // encryptFile reads it through getFilePath to name the copied
                                // database.
                                String fileNameWithField = pn.getFieldName();
                                FileTypeBean fileTypeBean = new FileTypeBean(dbRarUrl, "proposal_benefit_attachment_zip_db", "", fileNameWithField);
                                mUrlList.add(fileTypeBean);
                            }
                        }

                    }

                    needDownFileCount = mUrlList.size();
                    // 初始化文件集合
                    for (FileTypeBean fileUrl : mUrlList) {
                        // One empty worker list per URL, filled later by initFileDownThread.
                        filesThread.put(fileUrl.getStrUrl(), new ArrayList<DonwloadThread>());
                    }
                } else {
                    // Resources are current, so run() goes straight to downloaderDone.
                    isNeedDownloadRes = false;
                }
            } else {

                // A missing JSON file sends FAILED to the Handler but leaves mState unchanged,
                // unlike the catch branch below.
                Log.d(TAG, "json file is not exists");
                Bundle bundle = new Bundle();
                bundle.putString("error", "没有需要下载的资源");
                Message msg = new Message();
                msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                msg.setData(bundle);
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Setting FAILED here also makes startDownloaderRes return at once.
            mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
            Bundle bundle = new Bundle();
            bundle.putString("error", "解析出错");
            Message msg = new Message();
            msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
            msg.setData(bundle);
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        } finally {
            try {
                if (fin != null) {
                    EBTFileReader.close(fin);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mState == DownloaderConstants.DOWNLOAD_STATE_FAILED) {
                return;
            }
        }
    }

    /**
     * 得到下载各分段信息
     */
    public void getDownloadInformation() {
        // Counters restart at zero on each call, so the totals always reflect the current state of
        // the workers.
        downloadSize = 0;
        mDoneThreadCount = 0;
        downFileCount = 0;
        failedDownCount = 0;

        for (DonwloadThread thread : mThreadList) {
            downloadSize += thread.getDownLength();
            // A finished worker counts towards mDoneThreadCount.
            if (thread.isFinish()) {
                mDoneThreadCount++;
            }
            // A worker that has completed without finishing counts as a failure, and
            // checkDownloadState ends the download on any such count.
            if (thread.isThreadComplete() && !thread.isFinish()) {
                failedDownCount++;
                // Every worker in mThreadList is created as a SingleDownloaderThread in this
                // class, so the cast holds.
                SingleDownloaderThread singleThread = (SingleDownloaderThread) thread;

                FileTypeBean fileTypeBean = singleThread.getmFileType();
                Log.e(TAG, "fileTypeBean.getFileType() is " + fileTypeBean.getFileType());
                Log.e(TAG, "fileTypeBean.getStrUrl() is " + fileTypeBean.getStrUrl());

            }
            // One worker reporting a rejected key is enough to have the key refreshed when the
            // loop fails.
            if (thread.isSoapHeaderInvalidate()) {
                /**
                 * 赋值给 isSoapHeaderInvalidate 用以处理key无效。
                 * */
                isSoapHeaderInvalidate = true;
            }

        }
        // A file is done when all workers in its list have finished; for example, four URLs with
        // three finished give downFileCount 3.
        for (FileTypeBean fileUrl : mUrlList) {
            boolean isDown = true;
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
     * 全部下载完成后的后续操作 解密以后重命名文件.
     */
    private void downloaderDone() {
        // Turns every temp file into its final form, reports the new versions and sends DONE; it
        // runs once, either from run() or from the polling loop.
        Log.d(TAG, "downloaderDone");

        // The JSON temp file is encrypted with the device uid used as both key arguments.
        if (isNeedDownloadJson) {
            String jsonFilePath = EBTFilePathHelper.getJsonFileName(mCompanyId, mProductId);
            EBTFileOption option = new EBTFileOption();
            if (!option.EBTFullFileEncrypt((jsonFilePath + ".temp"), uniqueAdviceStr, uniqueAdviceStr)) {
                Log.d(TAG, jsonFilePath + ".temp" + " 重命名失败 ");
            } else {
                Log.d(TAG, jsonFilePath + ".temp" + " 重命名成功！ ");
            }
            Log.d(TAG, "downloaderDone : json encrypted");
        }
        // Reset so getFileName rebuilds the same picture paths that initFileDownThread used.
        pictureIndex = 0;
        for (FileTypeBean fileType : mUrlList) {
            // 根据类型区分本地存储位置并检验是否需要下载，并设定本地存储位置
            String filePath = this.getFileName(fileType);
            this.encryptFile(fileType, filePath);

        }

        mState = DownloaderConstants.DOWNLOAD_STATE_DONE;
        bundle.putString("finish", "下载完成");
        // Empty version strings give 0, and a 0 version is left out of the bundle below.
        int _productVersion = 0;
        int _resVersion = 0;
        if (productVersion != null && !productVersion.isEmpty()) {
            _productVersion = Integer.parseInt(productVersion);
        }
        if (resVersion != null && !resVersion.isEmpty()) {
            _resVersion = Integer.parseInt(resVersion);
        }
        if (_productVersion != 0) {
            bundle.putInt("ProductVersion", _productVersion);
        }
        if (_resVersion != 0) {
            bundle.putInt("ResourceVersion", _resVersion);
        }
        // Pictures with an index at or above the new count belong to the old data and are deleted.
        if (isNeedDownloadRes) {
            // 如果本次需要下载资源，则全部重新加载图片
            this.deleteOldProductPicture();
        }
        dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
        dateMsg.setData(bundle);
        if (mHandler != null) {
            mHandler.sendMessage(dateMsg);
        }
    }

    /***
     * 取消下载
     */
    public void cancleDownload() {
        // The flag is set first so every loop sees it, even when a thread call below throws.
        try {
            canceled = true;
            // Each worker is cancelled and interrupted so blocking reads stop as well.
            for (DonwloadThread thread : mThreadList) {
                thread.cancel();
                thread.interrupt();
            }
            mState = DownloaderConstants.DOWNLOAD_STATE_STOP;
            // Interrupting this thread wakes checkDownloadState from sleep; the
            // InterruptedException is caught there and the loop ends because canceled is now set.
            this.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alternates between two phases. In phase 1 it evaluates the last statistics, reports 22,
     * sleeps 100 ms and moves to phase 2. In phase 2 it refreshes the statistics if a network is
     * present and goes back to phase 1. Otherwise it reports 27 and cancels. The loop ends on
     * completion, failure, network loss or cancel, and runs only while file threads download (22).
     */
    private void checkDownloadState() {
        // Phase 1 evaluates the statistics and phase 2 refreshes them; the first pass still sees
        // the initial zeros, so it always reports progress and moves on to phase 2.
        boolean isLoop = true;
        int what = 1;
        while (isLoop && !canceled && mState == DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING) {
            if (what == 1) {
                // A fresh bundle per pass keeps progress keys out of the shared bundle.
                Bundle bundle = new Bundle();
                if (isNeedShowProcceseStop) {
                    bundle.putDouble("downloadLenth", downloadSize);
                } else {
                    bundle.putDouble("downloadLenth", 0);
                }
                bundle.putInt("fileNum", needDownFileCount);
                bundle.putInt("downFileNum", downFileCount);
                bundle.putDouble("fileTotalSize", filesSize);

                // Any failed worker ends the whole download at once.
                if (failedDownCount == 0) {
                    // Completion needs the summed progress to have reached filesSize and the pair
                    // to be non-zero; for example, with filesSize 3.0 a sum of 2.5 keeps polling.
                    if (!(downloadSize < filesSize) && !(downloadSize == 0 && filesSize == 0)) {
                        // All files done: one last progress message, then downloaderDone, which
                        // sets mState to DONE.
                        if (needDownFileCount == downFileCount) {
                            if (mHandler != null && !canceled) {
                                Message dateMsg = new Message();
                                dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING;
                                dateMsg.setData(bundle);
                                mHandler.sendMessage(dateMsg);
                            }
                            this.downloaderDone();

                            isLoop = false;
                        } else {
                            // Some files are still running, so refresh and check again after 100
                            // ms.
                            what = 2; // 进行下一次检查
                            try {
                                sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (mHandler != null && !canceled) {
                                Message dateMsg = new Message();
                                dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING;
                                dateMsg.setData(bundle);
                                mHandler.sendMessage(dateMsg);
                            }
                        }
                    } else {
                        // Progress is still below the target, so wait and refresh again.
                        what = 2; // 进行下一次检查
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mHandler != null && !canceled) {
                            Message dateMsg = new Message();
                            dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING;
                            dateMsg.setData(bundle);
                            mHandler.sendMessage(dateMsg);
                        }
                    }// 如果一个文件都没有下载完，那么重复执行查询
                } else {
                    // 停止下载
                    // 消息提示用户
                    dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;

                    // The failure goes through the shared bundle and message, so keys set earlier
                    // stay in it.
                    if (mHandler != null) {
                        mState = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                        bundle.putString("error", "下载失败");
                        dateMsg.setData(bundle);
                        mHandler.sendMessage(dateMsg);
                        Log.d(TAG, "download error messge:下载失败");
                    }
                    isLoop = false;
                    // Stops the remaining workers after a failure.
                    this.cancleDownload();
                    // The key is refreshed only when a worker reported it as rejected.
                    if (isSoapHeaderInvalidate) {
                        EbtUserInfo userInfo = EBTUserInfoHelper.getUserInfo();
                        ProductDownloader.updateKey(userInfo);
                    }
                }

            } else {
                // 检查网络连接。
                if (ConnectionDetector.getAPNType() != -1) {
                    // The statistics are refreshed only while a network is present; phase 1
                    // evaluates them next.
                    this.getDownloadInformation();
                    what = 1;
                } else {
                    // 消息提示用户
                    if (mHandler != null) {
                        // Losing the network stops the download and reports it to the Handler.
                        dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                        bundle.putString("error", "网络当前没有连接");
                        dateMsg.setData(bundle);
                        Log.d(TAG, "download error messge:网络当前没有连接");
                        mHandler.sendMessage(dateMsg);
                    }
                    isLoop = false;
                    this.cancleDownload();
                }
            }

        } // end while

    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Puts the error text and code into the shared bundle and message and sends FAILED when a
     * Handler is set.
     */
    private void sendNetWorkErrorMsg(String error, int errorNum) {
        Log.d(TAG, "sendNetWorkErrorMsg ");

        bundle.putString("error", error);
        bundle.putInt("error_num", errorNum);
        dateMsg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
        dateMsg.setData(bundle);

        if (mHandler != null) {
            Log.d(TAG, "mHandler != null");
            mHandler.sendMessage(dateMsg);
        }
    }

    /**
     * 根据类型区分本地存储位置并检验是否需要下载，并设定本地存储位置
     */
    private String getFileName(FileTypeBean fileType) {
        // Maps a file type to its local path; most types compare case-sensitively, AreaBenefit,
        // companyPic and interpretation ignore case, and an unknown type yields null.
        String filePath = null;
        if ("policyJOSN".equals(fileType.getFileType())) {
            filePath = EBTFilePathHelper.getJsonFileName(mCompanyId, mProductId);
        } else if ("chapterURL".equals(fileType.getFileType())) {
            filePath = EBTFilePathHelper.getListFileName(mCompanyId, mProductId);
        } else if ("catloguePictureURL".equals(fileType.getFileType())) {
            // Has a side effect: each call takes the next picture index, so the order of calls
            // decides which picture goes to which file; three pictures get indexes 0, 1 and 2.
            filePath = EBTFilePathHelper.getPictureFileName(mCompanyId, mProductId, pictureIndex);
            pictureIndex++;
        } else if ("ERuleURL".equals(fileType.getFileType())) {
            filePath = EBTFilePathHelper.getRuleFileName(mCompanyId, mProductId);
        } else if ("policyTermURL".equals(fileType.getFileType())) {
            filePath = EBTFilePathHelper.getTermFileName(mCompanyId, mProductId);
        } else if ("JAR".equals(fileType.getFileType())) {
            filePath = EBTFilePathHelper.getJarFileName();
        } else if ("thumbnail".equals(fileType.getFileType())) {
            filePath = EBTFilePathHelper.getThumbnailName(mCompanyId, mProductId);
        } else if ("AreaBenefit".equalsIgnoreCase(fileType.getFileType())) {
            // Voice files are named by their URL, so the same URL maps to the same path.
            filePath = EBTFilePathHelper.getProductVoiceName(mCompanyId, mProductId, fileType.getStrUrl());
        } else if ("logo".equals(fileType.getFileType())) {
            filePath = EBTFilePathHelper.getCompanyLogoName(mCompanyId);
        } else if ("companyPic".equalsIgnoreCase(fileType.getFileType())) {
            filePath = EBTFilePathHelper.getCompanyPictureName(mCompanyId, fileType.getIndex());
        } else if ("interpretation".equalsIgnoreCase(fileType.getFileType())) {
            // All interpretation entries of a company share one path; the index is used only for
            // the temp name in encryptFile.
            filePath = EBTFilePathHelper.getCompanyInterpretationName(mCompanyId);
        } else if ("other".equals(fileType.getFileType())) {
            // Uses the text after the last '/' as the file name; a URL without '/' is used whole.
            String strUrl = fileType.getStrUrl();
            String fileName = strUrl.substring(strUrl.lastIndexOf('/') + 1);
            filePath = EBTFilePathHelper.getMd5FileName(mCompanyId, mProductId, fileName);
        } else if ("card_thumbnail".equals(fileType.getFileType())) {
            String strUrl = fileType.getStrUrl();
            String fileName = strUrl.substring(strUrl.lastIndexOf('/') + 1);
            filePath = EBTFilePathHelper.getAgentCardThumbnail(strUrl);
        } else if ("RateTableDBUrl".equals(fileType.getFileType())) {
            filePath = EBTFilePathHelper.getProductDbFileName(mCompanyId, mProductId);
        } else if ("proposal_benefit_attachment_zip_db".equals(fileType.getFileType())) {
            // The attachment archive keeps its name from the URL.
            String strUrl = fileType.getStrUrl();
            String fileNameWithSuffix = strUrl.substring(strUrl.lastIndexOf('/') + 1);
            filePath = EBTFilePathHelper.getProposalAttachmentZipFileName(mCompanyId, mProductId, fileNameWithSuffix);
        }
        return filePath;
    }

    /**
     * 根据文件类型对不同的文件进行加密
     */
    private void encryptFile(FileTypeBean mFileType, String mfilePath) {
        String tempDestDirName;
        // Each downloaded file sits at its final path with ".temp" added; the branch chosen by
        // file type decides what happens to it.
        EBTFileOption fileOption = new EBTFileOption();
        // Media types only have their temp file's name encrypted with the device uid.
        if ("other".equalsIgnoreCase(mFileType.getFileType())
                || "catloguePictureURL".equalsIgnoreCase(mFileType.getFileType())// 图片
                || "thumbnail".equalsIgnoreCase(mFileType.getFileType())// 缩略图
                || "AreaBenefit".equalsIgnoreCase(mFileType.getFileType())// 音频
                || "companyPic".equalsIgnoreCase(mFileType.getFileType())// 公司图片
                || "companyVid".equalsIgnoreCase(mFileType.getFileType())// 公司视频
                || "logo".equalsIgnoreCase(mFileType.getFileType())// 公司logo
                || "card_thumbnail".equalsIgnoreCase(mFileType.getFileType())) {// 卡券图片
            if (fileOption.EBTFileNameEncrypt(mfilePath + ".temp", uniqueAdviceStr)) {
                Log.e(TAG, "加密失败：file type: " + mFileType.getFileType() + " fileName:" + mFileType.getFilePath());
            }
        } else if ("JAR".equalsIgnoreCase(mFileType.getFileType())) {
            // The JAR is renamed into place without encryption.
            FileUtil.changeFileName(mfilePath + ".temp", mfilePath);
        } else if ("interpretation".equalsIgnoreCase(mFileType.getFileType())) {
            String temp = "";
            // Index "0" uses the plain ".temp" name, and any other index is appended to it, for
            // example index 2 gives ".temp2".
            if ("0".equals(mFileType.getIndex())) {
                temp = mfilePath + ".temp";
            } else {
                temp = mfilePath + ".temp" + mFileType.getIndex();
            }

            if (fileOption.EBTFileNameEncrypt(temp, uniqueAdviceStr)) {
                Log.e(TAG, "加密失败：file type: " + mFileType.getFileType() + " fileName:" + mfilePath);
            }
        } else if ("RateTableDBUrl".equalsIgnoreCase(mFileType.getFileType())) {
            // The archive is renamed into place, unpacked into a temp subfolder next to it, and
            // the database is copied out.
            FileUtil.changeFileName(mfilePath + ".temp", mfilePath);
            // The parent folder is cut at the last separator of the running platform.
            if (File.separator.equals("/")) {
                tempDestDirName = mfilePath.substring(0, mfilePath.lastIndexOf("/"));
            } else {
                tempDestDirName = mfilePath.substring(0, mfilePath.lastIndexOf("\\"));
            }

            String productFileDbPath = tempDestDirName;
            // The unpack folder is the product folder plus a temp subfolder.
            tempDestDirName += File.separator + "temp";
            FileUtil.creatFile(tempDestDirName);

            try {
                // 1 解压到指定的文件夹
                DeCompressUtil.deCompress(mfilePath, tempDestDirName);
                // 2 从文件夹中拷贝数据库到指定的路径
                File tempDestDir = new File(tempDestDirName);
                // Only the first file whose name contains ".db" is copied, and File.listFiles
                // gives no guaranteed order.
                if (FileUtil.isFileExists(tempDestDir)) {

                    for (File file : tempDestDir.listFiles()) {
                        if (file.getName().contains(".db")) {
                            FileInputStream input = EBTFileReader.initStream(file.getAbsolutePath());
                            String rateDbPath = productFileDbPath + File.separator + EBTFilePathHelper.getRateDbName();
                            FileUtil.copyFile(input, rateDbPath);
                            break;//复制一次后，即跳出。
                        }
                    }

                    // 3 删除临时解压的文件夹
                    FileUtil.deleteFile(tempDestDirName);

                } else {
                    Log.e(TAG, "---------------------------路径不存在 " + tempDestDir.getAbsolutePath());
                }
            } catch (Exception e) {
                // Errors while unpacking or copying are only printed, and the download still
                // counts as done.
                e.printStackTrace();
            }
        } else if ("proposal_benefit_attachment_zip_db".equalsIgnoreCase(mFileType.getFileType())) {
            // Same steps as the rate table, but unpacked with UnZipUtils and copied to a name
            // built from the node's field name.
            FileUtil.changeFileName(mfilePath + ".temp", mfilePath);
            if (File.separator.equals("/")) {
                tempDestDirName = mfilePath.substring(0, mfilePath.lastIndexOf("/"));
            } else {
                tempDestDirName = mfilePath.substring(0, mfilePath.lastIndexOf("\\"));
            }

            String productFileDbPath = tempDestDirName;
            tempDestDirName += File.separator + "temp";
            FileUtil.creatFile(tempDestDirName);

            try {

                // The field name stored when the entry was queued decides the database file name.
                String fileNameWithFiledName = mFileType.getFilePath();
                // 1 解压到指定的文件夹
                UnZipUtils.upZipFile(new File(mfilePath), tempDestDirName);
                // 2 从文件夹中拷贝数据库到指定的路径
                File tempDestDir = new File(tempDestDirName);
                if (FileUtil.isFileExists(tempDestDir)) {

                    for (File file : tempDestDir.listFiles()) {
                        if (file.getName().contains(".db")) {
                            FileInputStream input = EBTFileReader.initStream(file.getAbsolutePath());
                            Log.d(TAG, "---------------------------读取路径 is " + file.getAbsolutePath());
                            String proposalDbPath = productFileDbPath + File.separator + EBTFilePathHelper.getEncriptProposalAttachmentDbName(fileNameWithFiledName);
                            Log.d(TAG, "---------------------------proposalDbPath is " + proposalDbPath);
                            FileUtil.copyFile(input, proposalDbPath);
                            Log.d(TAG, "---------------------------拷贝成功 is " + proposalDbPath);
                            break;
                        }
                    }

                    // 3 删除临时解压的文件夹
                    FileUtil.deleteFile(tempDestDirName);

                } else {
                    Log.e(TAG, "---------------------------路径不存在 " + tempDestDir.getAbsolutePath());
                }
            } catch (ZipException e) {
                // Zip and I/O errors are logged apart only; none of them stops downloaderDone.
                Log.d(TAG, "---------------------------ZipException-------- ");
                e.printStackTrace();
            } catch (IOException e) {
                Log.d(TAG, "---------------------------IOException-------- ");
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The remaining types, such as terms, rules and chapters, are fully encrypted with the
            // device uid as both keys.
            fileOption.EBTFullFileEncrypt((mfilePath + ".temp"), uniqueAdviceStr, uniqueAdviceStr);
        }
    }

    /**
     * 根据字段名称获取node
     */
    public static PolicyNodeMeta getNodeByFieldName(String fieldName, ArrayList<PolicyNodeMeta> list) {
        // An empty field name gives null; otherwise the first node whose field name matches,
        // ignoring case, is returned, and the list must not be null.
        if (DataValidation.isEmpty(fieldName)) {
            return null;
        } else {
            for (int i = 0; i < list.size(); i++) {
                PolicyNodeMeta pnm = list.get(i);
                if (pnm != null && fieldName.equalsIgnoreCase(pnm.getFieldName())) {
                    return pnm;
                }
            }
            return null;
        }
    }

    /**
     * Returns a new list of every node whose data type matches, ignoring case; an empty list means
     * no match, and an empty type name gives null.
     */
    private static ArrayList<PolicyNodeMeta> getNodesByDataType(String dataType, ArrayList<PolicyNodeMeta> list) {
        ArrayList<PolicyNodeMeta> noteList = new ArrayList<PolicyNodeMeta>();
        if (DataValidation.isEmpty(dataType)) {
            return null;
        } else {
            for (int i = 0; i < list.size(); i++) {
                PolicyNodeMeta pnm = list.get(i);
                if (pnm != null && dataType.equalsIgnoreCase(pnm.geteDataType())) {
                    noteList.add(pnm);
                }
            }
            return noteList;
        }
    }

    /**
     * 下载后删除旧的产品图片
     */
    private void deleteOldProductPicture() {
        // Deletes picture files from index productPicCnt upward and stops at the first index with
        // no file; for example, a count of 3 with old files 0 to 5 deletes 3, 4 and 5.
        if (productPicCnt > 0) {
            int index = productPicCnt;
            String filepath = EBTFilePathHelper.getPictureFileName(mCompanyId, mProductId, index);
            File file = new File(filepath);
            while (file.exists()) {
                file.delete();
                index++;
                filepath = EBTFilePathHelper.getPictureFileName(mCompanyId, mProductId, index);
                file = new File(filepath);
            }
        }
    }

    public boolean isNeedShowProccese() {
        return isNeedShowProcceseStop;
    }

    /**
     * Controls whether progress messages from checkDownloadState carry the downloaded amount or 0.
     */
    public void setNeedShowProccese(boolean isNeedShowProccese) {
        this.isNeedShowProcceseStop = isNeedShowProccese;
    }

    public int getmState() {
        return mState;
    }

    /**
     * Setting DOWNLOADING or FAILED from outside makes startDownloaderRes return without starting
     * workers.
     */
    public void setmState(int mState) {
        this.mState = mState;
    }

    public ProductDownloader.OnDownloadCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(ProductDownloader.OnDownloadCallBack callBack) {
        this.callBack = callBack;
    }

    public int getLocalProductVersion() {
        return localProductVersion;
    }

    public void setLocalProductVersion(int localProductVersion) {
        this.localProductVersion = localProductVersion;
    }

    public int getLocalResVersion() {
        return localResVersion;
    }

    public void setLocalResVersion(int localResVersion) {
        this.localResVersion = localResVersion;
    }

}
