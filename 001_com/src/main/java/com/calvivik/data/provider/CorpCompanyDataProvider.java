/*
 * Synchronises one corporate company's data set from a SOAP service into the local SQLite
 * database, and keeps two engine JAR files current. startUpDate runs on a worker thread and
 * fetches one JSON object. It first checks whether the PMS JAR and the main JAR need downloading.
 * Then it applies the data through updateData inside a single transaction: flag resets, table
 * upserts and deletes, baseline replacement, then product and PMS sync. If the main JAR is being
 * downloaded, the data is applied only in that download's success callback. Every outcome is
 * reported to the caller's Handler as a Message whose what is a DownloaderConstants state.
 */
package com.calvivik.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.EngineJAR;
import com.calvivik.app.common.bean.PMSEngineJAR;
import com.calvivik.app.common.data.EngineData;
import com.calvivik.app.common.data.PMSEngineData;
import com.calvivik.data.entity.BaselineInfo;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.util.android.CompanyDataInfo;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.EBTFileWriter;
import com.calvivik.util.android.FileUtil;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.Security;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.ConfigData;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds per-run state in instance fields. mJson, serverEngine and serverPMSEngine are filled in
 * startUpDate and read later by the download callbacks, and logoRes and wikiLogo are filled in
 * updateCorpCompanyTable and read by downloadLogos. One instance should therefore drive one sync
 * at a time.
 */
public class CorpCompanyDataProvider extends BaseProvider {
    private final static String TAG = "CorpCompanyDataProvider";
    /**
     * Keys of the top-level arrays in the service's JSON reply. getJSONArray throws when any of
     * them is missing, so each key must be present for updateData to commit.
     */
    private final String CORPCOMPANY_FLAG = "CorpCompany";
    private final String BRAND_FLAG= "Brand";
    private final String ENGINE_FLAG = "JarPackage";
    private final String ENGINE_PSM_FLAG = "PMSRuleJar";

    private final String CORPCOMPBRAND_FLAG = "CorpCompBrandConfig";
    private final String CORPCOMPTAG_FLAG ="CorpCompTag";
    private final String PRODUCTCATEGORY_FLAG ="ProductCategory";
    private final String PMS_BaseLine ="BaseLine";

    /**
     * Parameter names sent to the service. Together they tell it which company this is and which
     * version and sync time the device already holds.
     */
    private final String CORPCOMPANY_CULUMN = "strCorpCompID";
    private final String CORPCOMPANY_VERSION = "OriVersion";
    private final String CORPCOMPANY_SYNTIME = "strSynTime";

    private Context mContext;
    /**
     * Set by isNeedUpdateEngine from the last entry of the JarPackage array. It is read in
     * onDownloadJARCallBack once the download finishes.
     */
    private EngineJAR serverEngine;
    private PMSEngineJAR serverPMSEngine;
    /**
     * Raw reply from the last request. The JAR success callback re-parses it, because applying the
     * data is deferred until the JAR is in place.
     */
    private String mJson;
    private int mVersion;
    private Handler mHandler;
    /**
     * Copied from the CorpCompanyInfo2 in the constructor. corpCompanyId also filters which rows
     * of each array are written.
     */
    private int corpCompanyId;
    private int OriVersion;
    private String strSynTime;
    private final SimpleDateFormat sf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private BaselineProvider lineProvider;
    /**
     * Both are filled only when updateCorpCompanyTable finds the matching company row. If no row
     * matches, they keep their earlier value, which starts as null.
     */
    private String logoRes=null;
    private String wikiLogo=null;
    /**
     * Callback for the main engine JAR download, which startUpDate starts only when
     * isNeedUpdateEngine returned true. Data application happens here rather than in startUpDate.
     */
    private ProductDownloader.OnDownloadCallBack onDownloadJARCallBack = new ProductDownloader.OnDownloadCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onLoading(long count, long current) {
        }

        @Override
        public void onSuccess(String result) {
            Log.i(TAG, "引擎下载成功 ！ onSuccess ");
            String JarFileName = EBTFilePathHelper.getJarFileName();
            String JarTempFileName = EBTFilePathHelper.getJarTempFileName();
            // Data is applied before the temp JAR is renamed into place. A failed update therefore
            // leaves the previous JAR file and the previous engine record untouched.
            if (updateData(mJson)) {
                Log.i(TAG, "updateData jar onSuccess");
                FileUtil.changeFileName(JarTempFileName, JarFileName);
                EngineData engineData = new EngineData(mContext);
                // Stores serverEngine, whose local version and id were already set in
                // isNeedUpdateEngine, as the current engine record.
                engineData.update(serverEngine);

            } else {
                Log.i(TAG, "updateData onFailure");
                File file = new File(JarTempFileName);
                FileUtil.deleteFile(file);
                // updateData may already have sent its own failure message from its generic catch,
                // so the Handler can receive two FAILED messages here.
                sendHandler("更新失败",DownloaderConstants.INT_UPDATE_DATA_FALSE, DownloaderConstants.DOWNLOAD_STATE_FAILED);
                return;
            }
            // On this path downloadLogos is not called, unlike the path in startUpDate that needs
            // no engine update.
            sendHandler("",0, DownloaderConstants.DOWNLOAD_STATE_DONE);
        }

        @Override
        public void onFailure(String result) {
            Log.i(TAG, "引擎下载失败 ！ onFailure ");
            String JarTempFileName = EBTFilePathHelper.getJarTempFileName();
            File file = new File(JarTempFileName);
            // Removes the partial temp JAR so the next run starts from an empty file.
            FileUtil.deleteFile(file);
            sendHandler("更新失败", DownloaderConstants.INT_UPDATE_DATA_FALSE,DownloaderConstants.DOWNLOAD_STATE_FAILED);
        }
    };

    /**
     * Callback for the PMS rule JAR. Its download runs independently of the data sync, and neither
     * branch sends a Handler message.
     */
    private ProductDownloader.OnDownloadCallBack onDownloadPMSJARCallBack = new ProductDownloader.OnDownloadCallBack() {
        @Override
        public void onStart() {
        }
        @Override
        public void onLoading(long count, long current) {
        }
        @Override
        public void onSuccess(String result) {
            Log.i(TAG, "PMS引擎下载成功 ！ onSuccess ");
            String JarFileName = EBTFilePathHelper.getPMSJarFileName();
            String JarTempFileName = EBTFilePathHelper.getPMSJarTempFileName();
                Log.i(TAG, "updateData PMS jar onSuccess");
                // Moves the finished temp file over the live PMS JAR, then records serverPMSEngine
                // as the installed version.
                FileUtil.changeFileName(JarTempFileName, JarFileName);
                PMSEngineData engineData = new PMSEngineData(mContext);
                engineData.update(serverPMSEngine);
        }
        @Override
        public void onFailure(String result) {
            Log.i(TAG, "引擎下载失败 ！ onFailure ");
            String JarTempFileName = EBTFilePathHelper.getPMSJarTempFileName();
            File file = new File(JarTempFileName);
            FileUtil.deleteFile(file);
        }
    };

    /**
     * CorpInfo must be non-null. Its local version and update time become the OriVersion and
     * strSynTime request parameters.
     */
    public CorpCompanyDataProvider(Context context,CorpCompanyInfo2 CorpInfo, Handler handler) {
        super(context);
        mContext = context;
        corpCompanyId = CorpInfo.CorpCompanyID;
        OriVersion = CorpInfo.LocalCompanyVersion;
        strSynTime = TimeUtils.dateTime2String(CorpInfo.LocalCompanyUpdateTime);
        mHandler = handler;
        // This provider is shared with the product and PMS sync providers created in
        // checkProdcutVersion and checkPMS.
        lineProvider = new BaselineProvider(mContext);
    }

    /**
     * Returns immediately. All network, file and database work runs on a new thread, and progress
     * is reported only through sendHandler.
     */
    public void startUpDate() {
        Log.e(TAG, "startUpDate");

         new  Thread() {
           @Override
           public void run() {
               // START is sent before the connectivity check, so a receiver always sees START
               // before any FAILED or DONE from this run.
               sendHandler("", 0, DownloaderConstants.DOWNLOAD_STATE_START);
               boolean isConnected = ConnectionDetector.isConnectedToServer();
               if (!isConnected) {
                   sendHandler("无法请求服务，请检查网络后重试！", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER, DownloaderConstants.DOWNLOAD_STATE_FAILED);
                   return;
               }
               Map<String, Object> paramsMap = new HashMap<String, Object>();
               Log.i(TAG, " strSynTime :" + strSynTime);
               Log.i(TAG, " OriVersion :" + OriVersion);
               Log.i(TAG, " corpCompanyId :" + corpCompanyId);
               // The "" + concatenation turns each value into a String; a null strSynTime would be
               // sent as the text "null".
               paramsMap.put(CORPCOMPANY_CULUMN,"" + corpCompanyId  );
               paramsMap.put(CORPCOMPANY_VERSION,"" + OriVersion);
               paramsMap.put(CORPCOMPANY_SYNTIME,"" + strSynTime);
               String wsdl = "http://data.service.example:9089/GetVersionData.asmx?wsdl";
               String xmlns = "http://ns.service.example/";
               String soapAction = "http://ns.service.example/CorpCompDataQueryTest";
               String method = "CorpCompDataQueryTest";

               try {
                   String json = WebServiceRequestHelper.sendRequestByNoAccount(paramsMap, wsdl, soapAction, method,
                           xmlns);
                   mJson = json;
                   // The raw reply is written to a file before it is validated, so the file always
                   // holds the last reply received.
                   String name = ConfigData.DATA_PATH + File.separator + "CorpCompanyjson" + ".txt";
                   EBTFileWriter.writeFileUTF8(name, mJson);
                   // There are three outcomes. Real content is processed, "{}" means the device is
                   // already current, and a null or empty reply is reported as DONE without any
                   // change.
                   if (mJson != null && !mJson.isEmpty() && !("{}".equals(mJson))) {
                       // This is checked first so serverPMSEngine is set before its URL is read.
                       // The PMS download and the main flow below do not wait for each other.
                       if (isNeedUpdatePMSEngine(mContext, json)) {
                           Log.i(TAG, "is NeedUpdatePMSEngine" );
                           ProductDownloader.downloadPMSJar(serverPMSEngine.getServerUrl(), onDownloadPMSJARCallBack);
                       }
                       // When true, updateData runs later inside onDownloadJARCallBack. When
                       // false, it runs right here on this thread.
                       if (isNeedUpdateEngine(mContext, json)) {
                           Log.i(TAG, "is NeedUpdateEngine" );
                           ProductDownloader.downloadJar(serverEngine.getServerUrl(), onDownloadJARCallBack);
                       } else {
                           Log.i(TAG, "is not NeedUpdateEngine" );
                           if (updateData(json)) {
                               // Runs after the commit because logoRes and wikiLogo are only set
                               // while updateData processes the CorpCompany array.
                               if(!downloadLogos(logoRes,wikiLogo)){
                                   sendHandler("更新失败", DownloaderConstants.INT_UPDATE_DATA_FALSE,DownloaderConstants.DOWNLOAD_STATE_FAILED);
                               } else {
                                   sendHandler("",0, DownloaderConstants.DOWNLOAD_STATE_DONE);
                               }
                           } else {
                               sendHandler("更新失败", DownloaderConstants.INT_UPDATE_DATA_FALSE,DownloaderConstants.DOWNLOAD_STATE_FAILED);
                           }
                       }
                   } else {
                       // The "{}" reply gets its own NO_NEED_DOWNLOAD state and message, distinct
                       // from the DONE state sent for an empty reply.
                       if ("{}".equals(mJson)) {
                           sendHandler("已经是最新的数据，不需要更新!", DownloaderConstants.INT_NOT_NEED_UPDATE_DATA, DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD);
                       } else {
                           sendHandler("",0, DownloaderConstants.DOWNLOAD_STATE_DONE);
                       }
                   }
               } catch(EBTSoapHeaderException e){
                   e.printStackTrace();
                   Log.i(TAG, "EBTSoapHeaderException :" + e.toString());
                   sendHandler("无法请求服务，请检查网络后重试！", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER,DownloaderConstants.DOWNLOAD_STATE_FAILED);
               } catch(ConnectTimeoutException e){
                   Log.i(TAG, "downloadCompany Exception:" + e.toString());
                   sendHandler("网络连接超时，请重试！", DownloaderConstants.INT_CONNECT_TIMEOUT,DownloaderConstants.DOWNLOAD_STATE_FAILED);
               }catch(Exception e){
                   e.printStackTrace();
                   Log.e(TAG, "" + e.getMessage());
                   sendHandler("更新失败", DownloaderConstants.INT_UPDATE_DATA_FALSE,DownloaderConstants.DOWNLOAD_STATE_FAILED);
               }
               Log.e(TAG, "endUpDate");
           }
        }.start();
    }

    /**
     * Returns true only when the transaction was committed. All steps from the flag reset through
     * checkPMS share one transaction, so a missing JSON key or a failed product sync rolls back
     * every table change made in this call.
     */
    private boolean updateData(String json) {
        Log.i(TAG, "updateData start");
        boolean result = false;
        // A null reply sends a FAILED message only when a Handler exists. The method then returns
        // false.
        if (json == null) {
            if (mHandler != null) {
                sendHandler("不需要更新", DownloaderConstants.INT_DOWNLOAD_NOT_UPDATE,DownloaderConstants.DOWNLOAD_STATE_FAILED);
            }
        } else {
            try {
                dbManager.open();
                dbManager.beginTransaction();
                Log.i(TAG, "updateData 1");
                JSONTokener jsonParser = new JSONTokener(json);
                // The cast throws ClassCastException when the reply is not a JSON object. The
                // generic catch below then rolls the transaction back.
                JSONObject obj = (JSONObject) jsonParser.nextValue();
                Log.i(TAG, "updateData 2");
                // Clears UpdateFlag on company, category and product rows of the brands shown in
                // area 2, before the new brand rows are applied.
                resetCorpUpdateFlag();
                Log.i(TAG, "updateData 3");
                updateCompanyTable(obj.getJSONArray(BRAND_FLAG));
                Log.i(TAG, "updateData 4");
                Log.i(TAG, "updateData 5");
                updateCorpCompanyTable(obj.getJSONArray(CORPCOMPANY_FLAG));
                Log.i(TAG, "updateData 6");
                updateCorpCompanyBrandTable(obj.getJSONArray(CORPCOMPBRAND_FLAG));
                Log.i(TAG, "updateData 7");
                updateCorpCompanyTagTable(obj.getJSONArray(CORPCOMPTAG_FLAG));
                Log.i(TAG, "updateData 8");
                upDateProductCategoryTable(obj.getJSONArray(PRODUCTCATEGORY_FLAG));
                Log.i(TAG, "updateData 9");
                updateBaseLine(obj.getJSONArray(PMS_BaseLine));
                Log.i(TAG, "updateData 10");
                // The baseline list is read after updateBaseLine has rewritten
                // CorpCompanyBaseLine, so the two sync steps work from the reply's baselines.
                List<BaselineInfo> lines = lineProvider.getList();
                checkProdcutVersion(lines);
                Log.i(TAG, "check 11");
                checkPMS(lines);
                Log.i(TAG, "check 12");
                updateDataVersion();
                // The sync time and the "mycompany_has_new" flag are saved only after the commit,
                // so they are not touched on rollback.
                dbManager.commit();
                String time = TimeUtils.getCurrentTime();
                StateManager.getInstance(mContext).setString("wiki_corpfolder_sync_time",time);
                StateManager.getInstance(mContext).setBoolean("mycompany_has_new",false);
                result = true;
                Log.i(TAG, "数据同步成功 ");
            } catch (SQLiteException e) {
                Log.e(TAG, "SQLiteException 数据同步失败。。。" + e.getMessage());
                dbManager.rollback();
                dbManager.close();
                return result;
            } catch (Exception e) {
                Log.e(TAG, "Exception 数据同步失败。。。" + e.getMessage());
                sendHandler("更新失败", DownloaderConstants.INT_UPDATE_DATA_FALSE,DownloaderConstants.DOWNLOAD_STATE_FAILED);
                dbManager.rollback();
                dbManager.close();
                return result;
            }
            dbManager.close();

        }
        return result;
    }

    /**
     * Starts a product sync for each baseline whose server ProductVer differs, ignoring case, from
     * ProductVer_Local. For example, "1.3" against "1.2" syncs, while "1.2" against "1.2" is
     * skipped. Any exception from a sync propagates up and aborts the whole updateData
     * transaction.
     */
    private void checkProdcutVersion(List<BaselineInfo> lines) throws ConnectTimeoutException, EBTSoapHeaderException, Exception
    {
        CorpProductSyncProvider provider = new CorpProductSyncProvider(mContext,lineProvider);
        for (BaselineInfo info:lines){
            if (!info.getProductVer().equalsIgnoreCase(info.getProductVer_Local())) {
                Log.i(TAG, "update product start" + info.getProductVer());
                provider.startUpDate(info);
                Log.i(TAG, "update product end" + info.getProductVer());
            }
        }
    }

    /**
     * Unlike the product check, the whole baseline list is handed to a single PMS sync call.
     */
    private void checkPMS(List<BaselineInfo> lines) throws ConnectTimeoutException, EBTSoapHeaderException, Exception
    {
        CorpPmsSyncProvider provider = new CorpPmsSyncProvider(mContext,lineProvider);
        Log.i(TAG, "update pms data start");
        provider.startUpDate(lines);
        Log.i(TAG, "update pms data end" );
    }

    /**
     * Three UPDATE statements run in sequence inside the caller's transaction.
     */
    private void resetCorpUpdateFlag() throws SQLiteException, Exception {
        resetCorpCompanyUpFlag();
        resetCorpProductCategoryUpFlag();
        resetCorpProductUpFlag();
    }

    /**
     * Sets UpdateFlag to 0 on every cCompany row whose Id appears as a BrandID in CorpCompBrand
     * with ShowArea 2.
     */
    private void resetCorpCompanyUpFlag() throws SQLiteException, Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("update ").append("cCompany").append(" ")
        .append(" set ").append("UpdateFlag").append(" = 0 ")
        .append(" where ").append("Id").append(" in ")
        .append(" ( select ").append("BrandID")
        .append(" from ").append("CorpCompBrand")
        .append(" where ").append("ShowArea").append(" = 2 )");
        dbManager.executeSql(sql.toString());
    }

    /**
     * Only rows with a non-zero flag are touched. They are limited to brands with ShowArea 2 in
     * CorpCompBrand.
     */
    private void resetCorpProductCategoryUpFlag() throws SQLiteException, Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("update ").append("cProductCategory").append(" ")
           .append(" set ").append("UpdateFlag").append(" = 0 ")
           .append(" where ").append("UpdateFlag").append(" != 0 ")
           .append(" and ").append("BrandID").append(" in ")
           .append(" ( select ").append("BrandID")
           .append(" from ").append("CorpCompBrand")
           .append(" where ").append("ShowArea").append(" = 2 )");
        dbManager.executeSql(sql.toString());
    }

    /**
     * Here the brand is matched through cProduct.CompanyId rather than a BrandID column.
     */
    private void resetCorpProductUpFlag() throws SQLiteException, Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("update ").append("cProduct").append(" ")
        .append(" set ").append("UpdateFlag").append(" = 0 ")
        .append(" where ").append("UpdateFlag").append(" != 0 ")
        .append(" and ").append("CompanyId").append(" in ")
        .append(" ( select ").append("BrandID")
        .append(" from ").append("CorpCompBrand")
        .append(" where ").append("ShowArea").append(" = 2 )");
        dbManager.executeSql(sql.toString());
    }

    /**
     * Upserts each Brand entry into cCompany keyed by BrandID, that is update first and insert
     * when no row matched. Brands with a non-empty decrypted logo are collected, then passed
     * together in a single logo download call.
     */
    private void updateCompanyTable(JSONArray array) throws JSONException, Exception {
        Log.i(TAG,"updateCompanyTable start");
        List<CompanyDataInfo> companyList = new ArrayList<CompanyDataInfo>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            CompanyDataInfo info = new CompanyDataInfo();
            JSONObject obj = array.getJSONObject(i);
            // Read from the raw JSON object, because the mapped values are given the same id as
            // "Id", and that key is removed below.
            String id = obj.getString("BrandID");
            ContentValues values = getContentValues(obj);
            values =  changeCompanyValuesFromServerTable1LocalTable(values);
            // "Id" is taken out so the UPDATE does not rewrite the key it matches on. It is put
            // back only for the INSERT.
            values.remove("Id");
            // LogoRes comes in the service's key; the Logo column is read with the wiki's key.
            String logo = Security.AESDecrypt(values.getAsString("Logo"), "AES_KEY_16_BYTES");
            // Receives the already decrypted logo, so the Logo column may hold a different value
            // from the encrypted one mapped above.
            WikiProvider.putLogo(values, logo);
            int count = dbManager.update("cCompany", values, "Id=?",
                    new String[]{id});
            Log.i(TAG, "update...cCompany Id:" + id
                    + " values:" + values.toString());
            // A zero count means no cCompany row had this Id, so a new row is inserted with the
            // key restored.
            if (count == 0) {
                values.put("Id", id);
                dbManager.insert("cCompany", null, values);
                Log.i(TAG, "insert...cCompany Id:" + id
                        + " values:" + values.toString());
            }
            // Brands whose decrypted logo is null or empty are stored but left out of the logo
            // download list.
            if(logo == null || logo.isEmpty()){
                continue;
            }
             info.companyId = id;
             info.Logo = logo;
             companyList.add(info);

        }
        if(companyList.size() > 0) {
            ProductDownloader.getCompanysLogo(companyList);
        }
        Log.i(TAG,"updateCompanyTable end");
    }

    /**
     * Replaces the whole cCorpCompany table with the entries whose CorpCompanyID equals this
     * instance's id. If several match, the last one's Logo and WikiLogo are the values kept for
     * downloadLogos. If none match, the table is left empty.
     */
    private void updateCorpCompanyTable(JSONArray array) throws JSONException, SQLiteException, Exception {
        Log.i(TAG, " updateCorpCompanyTable start:array" + array.toString());
        dbManager.delete("cCorpCompany", "", null);
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject objCompany = array.getJSONObject(i);
            int id = objCompany.getInt("CorpCompanyID");
            if(id == corpCompanyId) {
                ContentValues values = getContentValues(objCompany);
                values = changeCropCompanyValuesFromServerTable1LocalTable(values);
                logoRes = values.getAsString("Logo");
                wikiLogo = values.getAsString("WikiLogo");
                dbManager.insert("cCorpCompany", null, values);
            }
        }
        Log.i(TAG, " updateCorpCompanyTable end");
    }

    /**
     * Applies only the entries that belong to this company. DeleteFlag "1" removes the row
     * identified by CorpCompanyID, BrandID and ShowArea; any other value upserts it.
     */
    private void updateCorpCompanyBrandTable(JSONArray array) throws JSONException, SQLiteException, Exception {
        Log.i(TAG, " updateCorpCompanyBrandTable data is " + array.toString());
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject objCompany = array.getJSONObject(i);
            int corpCompanyID = objCompany.getInt("CorpCompanyID");
            int brandID = objCompany.getInt("BrandID");
            // ShowArea is read as a string because it is passed directly into the selection
            // arguments.
            String showArea = objCompany.getString("ShowArea");
            if(corpCompanyID == corpCompanyId) {
                ContentValues values = getContentValues(objCompany);
                // DeleteFlag is read before mapping, because the mapped values contain only the
                // three key columns.
                String deleteFlag = values.getAsString("DeleteFlag");
                values = changeCorpCompBrandValuesFromServerTable1LocalTable(values);

                if ("1".equals(deleteFlag)) {
                    dbManager.delete("CorpCompBrand", "CorpCompanyID=? and BrandID=? and ShowArea =?",
                            new String[]{corpCompanyID+"",brandID+"",showArea});
                }
                else {
                    int count = dbManager.update("CorpCompBrand", values, " CorpCompanyID=? and BrandID=? and ShowArea =?",
                            new String[]{corpCompanyID+"",brandID+"",showArea});
                    if (count == 0) {
                        dbManager.insert("CorpCompBrand", null, values);
                    }
                }
            }
        }
        Log.i(TAG, " updateCorpCompanyBrandTable end");
    }

    /**
     * Works like the brand table but with ProductID as a fourth key column. DeleteFlag "1" deletes
     * the row and any other value upserts it.
     */
    private void updateCorpCompanyTagTable(JSONArray array) throws JSONException, SQLiteException, Exception {
        Log.i(TAG, " updateCorpCompanyTagTable start");
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject objCompany = array.getJSONObject(i);
            int corpCompanyID = objCompany.getInt("CorpCompanyID");
            int brandID = objCompany.getInt("BrandID");
            int productID = objCompany.getInt("ProductID");
            String showArea = objCompany.getString("ShowArea");

            if(corpCompanyID == corpCompanyId) {
                ContentValues values = getContentValues(objCompany);
                String deleteFlag = values.getAsString("DeleteFlag");
                values = changeCorpCompTagValuesFromServerTable1LocalTable(values);
                if ("1".equals(deleteFlag)) {
                    dbManager.delete("CorpCompTag", "CorpCompanyID=? and BrandID=? and ShowArea =? and ProductID=? ",
                            new String[]{corpCompanyID + "", brandID + "", showArea, productID + ""});
                    Log.i(TAG, "delete..." + "CorpCompTag");
                } else {
                    // The argument order here follows this clause's own placeholders, which differ
                    // in order from the delete clause above.
                    int count = dbManager.update("CorpCompTag", values, " CorpCompanyID=? and BrandID=? and ProductID=? and ShowArea =? ",
                            new String[]{corpCompanyID + "", brandID + "", productID + "", showArea});
                    if (count == 0) {
                        dbManager.insert("CorpCompTag", null, values);
                    }
                }
             }
        }
        Log.i(TAG, " updateCorpCompanyTagTable end");
    }

    /**
     * Rows are matched on ServerId, which takes the server's ID field. The local Id column takes
     * ProductCategoryID instead. DeleteFlag "1" deletes and "0" upserts, while any other or
     * missing value leaves the row unchanged. For example, {ID:7, DeleteFlag:"0"} updates the row
     * with ServerId "7", or inserts it when that row does not exist.
     */
    private void upDateProductCategoryTable(JSONArray array) throws JSONException, SQLiteException, Exception {
        Log.i(TAG, "upDateProductCategoryTable:" + array.toString());
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject obj = array.getJSONObject(i);
            ContentValues valuesJson = getContentValues(obj);
            ContentValues values = new ContentValues();
            // A missing ID becomes the text "null" through this concatenation, and that text is
            // then used as the match key.
            final String id = valuesJson.getAsString("ID")+"";
            values.put("Id", valuesJson.getAsString("ProductCategoryID"));
            final String name = valuesJson.getAsString("CName");
            values.put("Name", name);
            final String parentId = valuesJson.getAsString("ParentID");
            values.put("FatherCategory",parentId);
            final String Sequence = valuesJson.getAsString("Sequence");
            values.put("Sequence",Sequence);
            final String Level = valuesJson.getAsString("Level");
            values.put("Level",Level);
            final String TopCategory = valuesJson.getAsString("TopCategory");
            values.put("TopCategory",TopCategory);
            values.put("BrandID",valuesJson.getAsString("BrandID"));
            values.put("ServerId",valuesJson.getAsString("ID"));
            final String status = valuesJson.getAsString("DeleteFlag");
            if ("1".equals(status)) {
                dbManager.delete("cProductCategory",
                        "ServerId=?", new String[]{id + ""});
                Log.i(TAG, "delete...cProductCategory ServerId:" + id
                        + " values:" + values.toString());
            }
            if ("0".equals(status)) {
                int count = dbManager.update("cProductCategory", values,
                        "ServerId=?", new String[]{id + ""});
                Log.i(TAG, "update...cProductCategory  ServerId :" + id
                        + " values:" + values.toString());
                if (count == 0) {

                    dbManager.insert("cProductCategory", null, values);
                    Log.i(TAG, "insert...cProductCategory ServerId:" + id
                            + " values:" + values.toString());
                }
            }
        }
    }

    /**
     * Full replacement of the baseline table with every entry in the array, with no filtering by
     * company. Three server columns are dropped before each insert.
     */
    private void updateBaseLine(JSONArray array) throws JSONException, SQLiteException, Exception {
        Log.i(TAG, " update CorpCompanyBaseLine start:array" + array.toString());
        String table = "CorpCompanyBaseLine";
        dbManager.delete(table, "", null);
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject objCompany = array.getJSONObject(i);
            ContentValues values = getContentValues(objCompany);
            values.remove("ProductVerTime");
            values.remove("Creator");
            values.remove("CreateTime");
            dbManager.insert(table, null, values);
            Log.i(TAG, "insert..." + table + " values:" + values.toString());
        }
        Log.i(TAG, " updateCorpCompanyTable end");
    }

    private void updateDataVersion() throws SQLiteException, Exception {
    }

    /**
     * Returns false when the JarPackage array is empty, leaving serverEngine as it was. Otherwise
     * it returns true when the local JAR file is missing or the version numbers differ. For
     * example, local 3 against server 4 needs an update, while 4 against 4 with the file present
     * does not.
     */
    private boolean isNeedUpdateEngine(Context context,String json) throws JSONException, Exception {
        boolean result = false;
        JSONTokener jsonParser = new JSONTokener(json);
        JSONArray jsonArray = ((JSONObject) jsonParser.nextValue())
                .getJSONArray(ENGINE_FLAG);
        if (jsonArray.length() == 0) {
            return result;
        }
        EngineData engineData = new EngineData(context);
        EngineJAR localEngine = engineData.getLastEngine();
        serverEngine = getServerEngine(jsonArray);
        // Prepares the record that the success callback saves. It already carries the new version
        // as installed and the id of the existing local row.
        serverEngine.setLocalVersion(serverEngine.getServerVersion());
        serverEngine.setId(localEngine.getId());
        String jarPath = EBTFilePathHelper.getJarFileName();
        File jarFile = new File(jarPath);
        if (!jarFile.exists()) {
            result = true;
        } else if (serverEngine != null
                && (serverEngine.getServerVersion() != localEngine
                .getServerVersion())) {
            result = true;
        }
        return result;
    }

    /**
     * Same decision as isNeedUpdateEngine, applied to the PMSRuleJar array, the PMS engine table
     * and the PMS JAR path.
     */
    private boolean isNeedUpdatePMSEngine(Context context,String json) throws JSONException, Exception {
        boolean result = false;
        JSONTokener jsonParser = new JSONTokener(json);
        JSONArray jsonArray = ((JSONObject) jsonParser.nextValue())
                .getJSONArray(ENGINE_PSM_FLAG);
        if (jsonArray.length() == 0) {
            return result;
        }
        PMSEngineData engineData = new PMSEngineData(context);
        PMSEngineJAR localEngine = engineData.getLastEngine();
        serverPMSEngine = getServerPMSEngine(jsonArray);
        serverPMSEngine.setLocalVersion(serverPMSEngine.getServerVersion());
        serverPMSEngine.setId(localEngine.getId());
        String jarPath = EBTFilePathHelper.getPMSJarFileName();
        File jarFile = new File(jarPath);
        if (!jarFile.exists()) {
            result = true;
        } else if (serverPMSEngine != null
                && (serverPMSEngine.getServerVersion() != localEngine
                .getServerVersion())) {
            result = true;
        }
        return result;
    }

    /**
     * Only the last array element is used. It returns null only for an empty array, a case both
     * callers exclude before calling.
     */
    private PMSEngineJAR getServerPMSEngine(JSONArray array) throws JSONException, Exception {
        PMSEngineJAR engine = null;
        JSONObject obj = null;
        int length = array.length();
        if (length > 0)
            obj = array.getJSONObject(length - 1);
        if (obj != null) {
            engine = new PMSEngineJAR();
            engine.setServerUrl(Security.AESDecrypt(obj.getString("versionAddress"), "AES_KEY_16_BYTES"));
            engine.setServerVersion(obj.getInt("version"));
        }
        return engine;
    }

    /**
     * Picks the last JarPackage entry and decrypts its download address. The version is kept as an
     * int for the comparison in isNeedUpdateEngine.
     */
    private EngineJAR getServerEngine(JSONArray array) throws JSONException, Exception {
        EngineJAR engine = null;
        JSONObject obj = null;
        int length = array.length();
        if (length > 0)
            obj = array.getJSONObject(length - 1);
        if (obj != null) {
            engine = new EngineJAR();
            engine.setServerUrl(Security.AESDecrypt(obj.getString("versionAddress"),"AES_KEY_16_BYTES"));
            engine.setServerVersion(obj.getInt("version"));
        }
        return engine;
    }

    /**
     * Renames service fields to cCompany columns. The two date fields turn the 'T' between date
     * and time into a space. OfficialWebsite and InsurerProposalSysID are stored decrypted, while
     * the other values are copied unchanged.
     */
    private ContentValues changeCompanyValuesFromServerTable1LocalTable(ContentValues Valuse) {
        ContentValues newValues = new ContentValues();
        newValues.put("Id", Valuse.getAsString("BrandID"));
        newValues.put("Name",Valuse.getAsString("CName"));
        newValues.put("ShortName",Valuse.getAsString("CShortName"));
        newValues.put("EnglishName",Valuse.getAsString("EName"));
        newValues.put("Alpha",Valuse.getAsString("Alpha"));
        newValues.put("Logo",Valuse.getAsString("LogoRes"));
        newValues.put("RegisteredCapital",Valuse.getAsString("RegisteredCapital"));
        newValues.put("RegisteredPlace",Valuse.getAsString("RegisteredPlace"));
        newValues.put("RegisteredDate",Valuse.getAsString("RegisteredDate").replace("T", " "));
        newValues.put("BusinessScope",Valuse.getAsString("BusinessScope"));
        newValues.put("BusinessRegions",Valuse.getAsString("BusinessRegions"));
        newValues.put("ArtificialPerson",Valuse.getAsString("ArtificialPerson"));
        newValues.put("ServicePhone",Valuse.getAsString("ServiceCall"));
        newValues.put("ComplaintsPhone",Valuse.getAsString("ClaimCall"));
        newValues.put("OfficialWebsite",Security.AESDecrypt(Valuse.getAsString("OfficialWebsite"),"AES_KEY_16_BYTES"));
        newValues.put("BrandTypeID",Valuse.getAsString("BrandTypeID"));
        newValues.put("IsShown",Valuse.getAsString("IsShown"));
        newValues.put("AutoExplanUrl",Valuse.getAsString("AutoExplanUrl"));
        newValues.put("ServerVideoRes",Valuse.getAsString("VideoRes"));
        newValues.put("ServerImageResource",Valuse.getAsString("ImageRes"));
        newValues.put("CompanyVideosVersion",Valuse.getAsString("VideoResVer"));
        newValues.put("CompanyImagesVersion",Valuse.getAsString("ImageResVer"));
        newValues.put("CompanyUpdateTime",Valuse.getAsString("UpdateTime").replace("T", " "));
        newValues.put("InsurerProposalSysID",Security.AESDecrypt(Valuse.getAsString("InsurerProposalSysID"),"AES_KEY_16_BYTES"));
        newValues.put("ExtendJSON",Valuse.getAsString("ExtendJSON"));
        newValues.put("ResPrefix",Valuse.getAsString("ResPrefix"));
        newValues.put("ShowArea",Valuse.getAsString("ShowArea"));
        newValues.put("SortWeight",Valuse.getAsInteger("SortWeight"));
        return newValues;
    }

    /**
     * Maps a CorpCompany entry to cCorpCompany columns. Both the local and the server version and
     * update time come from the same server fields, so the stored row reads as already in sync.
     */
    public ContentValues changeCropCompanyValuesFromServerTable1LocalTable(ContentValues Valuse) {
        ContentValues newValues = new ContentValues();
        newValues.put("ID", Valuse.getAsString("ID"));
        newValues.put("CorpCompanyID", Valuse.getAsString("CorpCompanyID"));
        newValues.put("Name",Valuse.getAsString("Cname"));
        newValues.put("ShortName",Valuse.getAsString("CShortName"));
        newValues.put("EnglishName",Valuse.getAsString("Ename"));
        newValues.put("Alpha",Valuse.getAsString("Alpha"));
        newValues.put("ZipCode", Valuse.getAsString("ZipCode"));
        newValues.put("ApkRes", Valuse.getAsString("ApkRes"));
        newValues.put("Province",Valuse.getAsString("Province"));
        newValues.put("City",Valuse.getAsString("City"));
        newValues.put("Address",Valuse.getAsString("Address"));
        newValues.put("Logo",Valuse.getAsString("LogoRes"));
        newValues.put("ResPrefix",Valuse.getAsString("ResPrefix"));
        newValues.put("RegisteredCapital",Valuse.getAsString("RegisteredCapital"));
        newValues.put("RegisteredPlace",Valuse.getAsString("RegisteredPlace"));
        newValues.put("RegisteredDate",  TimeUtils.changeDateFormat(Valuse.getAsString("RegisteredDate")));
        newValues.put("BusinessScope", Valuse.getAsString("BusinessScope"));
        newValues.put("BusinessRegions", Valuse.getAsString("BusinessRegions"));
        newValues.put("ArtificialPerson", Valuse.getAsString("ArtificialPerson"));
        newValues.put("ServicePhone",Valuse.getAsString("ServiceCall"));
        newValues.put("ComplaintsPhone", Valuse.getAsString("ClaimCall"));
        newValues.put("OfficialWebsite", Valuse.getAsString("OfficialWebsite"));
        newValues.put("CorpStartDate", TimeUtils.changeDateFormat( Valuse.getAsString("CorpStartDate")));
        newValues.put("CorpEndDate", TimeUtils.changeDateFormat(Valuse.getAsString("CorpEndDate")));
        newValues.put("LocalCompanyVersion", Valuse.getAsString("CompanyVersion"));
        newValues.put("CompanyVersion", Valuse.getAsString("CompanyVersion"));
        newValues.put("IsShown",Valuse.getAsString("IsShown"));
        // A missing count is stored as 0. The value is written as an encrypted string, not as a
        // number.
        int offLinePrdctCnt = 0;
        if (Valuse.getAsInteger("OffLinePrdctCnt") != null)
            offLinePrdctCnt = Valuse.getAsInteger("OffLinePrdctCnt");
        newValues.put("OffLinePrdctCnt", Security.AESEncrypt(offLinePrdctCnt+"","AES_KEY_16_BYTES"));
        newValues.put("CompanyUpdateTime", TimeUtils.changeDateFormat(Valuse.getAsString("UpdateTime")));
        newValues.put("LocalCompanyUpdateTime", TimeUtils.changeDateFormat(Valuse.getAsString("UpdateTime")));
        newValues.put("WikiLogo", Valuse.getAsString("WikiLogo"));
        newValues.put("OfflineTimeSpanFlag", Valuse.getAsString("OfflineTimeSpanFlag"));
        newValues.put("OfflineTimeSpan", Valuse.getAsString("OfflineTimeSpan"));
        return newValues;
    }


    /**
     * Only the three key columns are kept. An update therefore rewrites the keys it matched, and
     * an insert creates a row holding just those keys.
     */
    public ContentValues changeCorpCompBrandValuesFromServerTable1LocalTable(ContentValues Valuse) {
        ContentValues newValues = new ContentValues();
         newValues.put("BrandID", Valuse.getAsString("BrandID"));
         newValues.put("CorpCompanyID", Valuse.getAsString("CorpCompanyID"));
         newValues.put("ShowArea", Valuse.getAsString("ShowArea"));
        return newValues;
    }


    public ContentValues changeCorpCompTagValuesFromServerTable1LocalTable(ContentValues Valuse) {
        ContentValues newValues = new ContentValues();
        newValues.put("BrandID", Valuse.getAsString("BrandID"));
        newValues.put("CorpCompanyID", Valuse.getAsString("CorpCompanyID"));
        newValues.put("ProductID", Valuse.getAsString("ProductID"));
        newValues.put("ShowArea", Valuse.getAsString("ShowArea"));
        newValues.put("TagName", Valuse.getAsString("TagName"));
        newValues.put("TagContent", Valuse.getAsString("TagContent"));
        newValues.put("TagLink", Valuse.getAsString("TagLink"));
        newValues.put("StartDate", Valuse.getAsString("StartDate"));
        newValues.put("EndDate", Valuse.getAsString("EndDate"));

        return newValues;
    }


    /**
     * Puts the state in Message.what and the text and code in the bundle keys "error" and
     * "error_num". Handler delivers the message on its own looper, so worker threads can call this
     * method. Nothing is sent when no Handler was given.
     */
    private void sendHandler(String error,int errorNum, int state) {
        Log.i(TAG, "sendHandler ");
        if (mHandler != null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("error", error);
            bundle.putInt("error_num",errorNum);
            msg.what = state;
            msg.setData(bundle);
            Log.i(TAG, "mHandler != null");
            mHandler.sendMessage(msg);
        }
    }

    public void saveData2CAM() {
    }

    /**
     * Returns true when both URLs are empty, because nothing needs downloading. Otherwise it stops
     * at the first failed download. For example, a failed company logo returns false without
     * trying the wiki logo.
     */
    private boolean downloadLogos(String logo ,String wikiLog){
        boolean result = false;
        boolean resulte = true;

        if(!StringUtils.isEmpty(logo)){
            String path = EBTFilePathHelper.getCompanyLogoName(corpCompanyId+"");
            resulte = downloadFile(logo,path);
            if(!resulte){
                return result;
            }
        }
        if(!StringUtils.isEmpty(wikiLog)){
            String path = EBTFilePathHelper.getCorpCompanyLogo1Name(corpCompanyId+"");
            resulte = downloadFile(wikiLog,path);
            if(!resulte){
                return result;
            }
        }
        result = resulte;
      return  result;
    }

    /**
     * Requests the file from a SOAP service, which replies with Base64 text. The decoded bytes are
     * written to "name.temp" next to the target, and that file is renamed to the target path only
     * after every byte was written. Returns false on any exception or short write.
     */
    private boolean downloadFile(String url,String  mfilePath) {
              int mDownLength = 0;
              boolean isFinish = false;
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            String wsdl = "http://files.service.example:9089/UpLoadWebService.asmx?wsdl";
            String soapAction = "http://ns.service.example/DownloadFileByURLWithLogInfo";
            String xmlns = "http://ns.service.example/";
            String method = "DownloadFileByURLWithLogInfo";
            // the stored URL is re-encrypted with the resource service key
            paramsMap.put("url", Security.AESEncrypt(Security.AESDecrypt(url, "AES_KEY_16_BYTES"),"RES_KEY_16_BYTES"));
            RandomAccessFile outputStream = null;
            String fileNameTemp ;
            String filePath;
        File tempFile = null;

            try {
                String res = WebServiceRequestHelper.sendRequest(paramsMap, wsdl, soapAction, method, xmlns);
                // The whole file is held in memory, and its decoded length is the size that the
                // copy loop must reach.
                byte[] buffer = Base64.decode(res.getBytes(), Base64.DEFAULT);
                int needDownSize = buffer.length;
                Log.e("CorpCompanyDataProvider", "needDownSize:" + needDownSize);
                InputStream inputStream = new ByteArrayInputStream(buffer);
                //当前正在下载的文件名
                fileNameTemp = mfilePath.substring(mfilePath.lastIndexOf('/') + 1);
                //目标文件所在目录
                filePath = mfilePath.substring(0, mfilePath.lastIndexOf("/"));
                //临时文件名
                fileNameTemp = fileNameTemp + ".temp";
                //构建File对象
                File fileDir = new File(filePath);
                //创建图片文件所在目录
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                //修改原始图片名称
                File tempFile1 = new File(filePath, fileNameTemp);
                // A leftover temp file from an earlier run is renamed to "logo.png.temp1" and then
                // deleted, so the new temp file starts out empty.
                File to = new File(filePath, fileNameTemp + 1);
                tempFile1.renameTo(to);
                //删除旧的临时文件
                to.delete();
                tempFile = new File(filePath, fileNameTemp);
                tempFile.createNewFile();

				/* write file */
                outputStream = new RandomAccessFile(tempFile, "rw");
                // 设置文件长度
                outputStream.setLength(0);
                outputStream.seek(mDownLength);
                byte[] buf = new byte[1024 * 50];
                int numread = 0;
                // The loop stops once the written count equals the decoded size. An empty decode
                // reads -1 at once, leaves isFinish false, and the method returns false.
                while (!isFinish && ((numread = inputStream.read(buf)) != -1)) {
                    outputStream.write(buf, 0, numread);
                    mDownLength += numread;
                    if (mDownLength == needDownSize) {
                        isFinish = true;
                        break;
                    }
                }
                outputStream.close();
                inputStream.close();
                if (!isFinish) {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (outputStream != null) {
                    try { outputStream.close(); } catch (Exception ignored) { }
                }
                Log.i(TAG, "mStrURL 连接失败！");
                return false;
            }

            //下载完毕后，重命名目标文件名
            if(tempFile != null && tempFile.exists()) {
                FileUtil.changeFileName(filePath+File.separator+fileNameTemp, mfilePath);
            }
            return true;
    }

}
