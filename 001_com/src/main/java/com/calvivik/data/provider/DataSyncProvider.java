/*
 * Brings the local cProduct, cCompany, cProductCategory and BrandType tables in line with a remote
 * SOAP service, and downloads a new engine JAR first when one is needed. getUpdateVersionInfo only
 * asks whether newer data exists and answers through a Handler message. startUpDate runs the full
 * sync on a background thread. It reads the local data version, fetches the JSON and either starts
 * the JAR download, whose callback then applies the data, or calls updateData directly. updateData
 * writes every table inside one dbManager transaction. The fields mJson, mVersion,
 * localDataVersion and serverEngine carry state from startUpDate to the download callback, so that
 * callback depends on startUpDate having run first.
 */
package com.calvivik.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.EngineJAR;
import com.calvivik.app.common.data.EngineData;
import com.calvivik.data.entity.DataVersionInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.util.android.CompanyDataInfo;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.EBTFileWriter;
import com.calvivik.util.android.EbtUploadLogsHelper;
import com.calvivik.util.android.FileUtil;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.Security;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.ConfigData;
import com.calvivik.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DataSyncProvider extends BaseProvider {
    private final static String TAG = "DataSyncProvider";
    // Key used to decrypt encrypted fields delivered by the server
    private final static String AESKEY_PARAM_SEED = "AES_KEY_PLACEHOLDER";
    /**
     * Keys of the server's JSON object, each naming one array: "Table" holds companies, "Table1"
     * brand types, "Table2" products, "Table3" product categories, "Table4" engine entries and
     * "Table5" version entries.
     */
    private final String COMPANY_FLAG = "Table";
    private final String COMPANYTYPE_FLAG = "Table1";
    private final String PRODUCT_FLAG = "Table2";
    private final String PRODUCTCATEGORY_FLAG = "Table3";
    private final String ENGINE_FLAG = "Table4";
    private final String VERSION_FLAG = "Table5";
    /**
     * Local version read by startUpDate and kept so that the JAR download callback can pass it to
     * updateData later.
     */
    private int mVersion;
    /**
     * Raw response from the last startUpDate; both the file write and the download callback read
     * it after the request thread has moved on.
     */
    private String mJson;
    /**
     * Set by isNeedUpdateEngine. It supplies the download URL and is the record that the download
     * callback stores through EngineData.update.
     */
    private EngineJAR serverEngine;
    /**
     * DataVersion row read in startUpDate; updateData hands it to updateDataVersion, so this field
     * must be set before updateData runs.
     */
    private DataVersionInfo localDataVersion;
    private OnUpdateDataListener updateDataListener;
    private Context mContext;
    /**
     * Companies whose decrypted logo is non-empty, collected by updateCompanyTable and passed to
     * the logo download after commit; the code shown here only appends to it.
     */
    private List<CompanyDataInfo> companyList = new ArrayList<CompanyDataInfo>();

    /**
     * Keeps the context for the DataVersionProvider, EngineData, StateManager and log-upload
     * helpers created later; the dbManager used throughout comes from BaseProvider.
     */
    public DataSyncProvider(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Performs a lightweight check on a new thread. The Message is obtained from the given
     * handler, so the result arrives on that handler's thread. what = 1 carries the raw JSON; what
     * = 0 carries a user-facing text, covering no connection, no newer data and any request error
     * alike.
     */
    public void getUpdateVersionInfo(final Handler handler) {
        new Thread() {

            @Override
            public void run() {
                boolean isConnected = ConnectionDetector.isConnectedToServer();
                Message msg = handler.obtainMessage();
                if (!isConnected) {
                    msg.what = 0;
                    msg.obj = "无法请求服务，请检查网络后重试！";
                    handler.sendMessage(msg);

                } else {
                    DataVersionProvider dateVersionProvider = new DataVersionProvider(
                            mContext);
                    DataVersionInfo localDataVersion = dateVersionProvider
                            .getlocalVerion();
                    int version = 0;
                    // localVersion is a boxed Integer; when no version is recorded, 0 is sent,
                    // which asks the server for everything.
                    if (localDataVersion.localVersion != null) {
                        version = localDataVersion.localVersion;
                    }
                    Map<String, Object> paramsMap = new HashMap<String, Object>();

                    // The version is sent as text, so a local version of 12 becomes the parameter
                    // "12".
                    paramsMap.put("OriVersion", "" + version);

                    String wsdl = "http://data.example:9089/GetVersionData.asmx?wsdl";
                    String xmlns = "http://res.example/";
                    String soapAction = "http://res.example/"
                            + "QueryWithLogInfo";
                    String method = "GetUpdateVersionInfoWithLogInfo";

                    Log.i(TAG, " OriVersion :" + version);
                    try {

                        String json = WebServiceRequestHelper
                                .sendRequestByNoAccount(paramsMap, wsdl,
                                        soapAction, method, xmlns);

                        // A null, empty or "{}" reply all count as "already up to date" here,
                        // unlike in startUpDate, which tells them apart.
                        if (json != null && !json.isEmpty()
                                && !"{}".equals(json)) {
                            msg.what = 1;
                            msg.obj = json;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = 0;
                            msg.obj = "已经是最新的数据，不需要更新!";
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        msg.what = 0;
                        msg.obj = "您的网络不稳定，建议离线操作。";
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Runs the whole sync on a new thread. Every listener callback (onStart, onFinish, onFailure)
     * is invoked on a background thread, so a listener that touches UI must switch threads itself.
     * The listener is read at call time, so set it before calling.
     */
    public void startUpDate() {
        Log.i(TAG, "startUpDate");
        new Thread() {

            @Override
            public void run() {

                if (updateDataListener != null) {
                    updateDataListener.onStart();
                }

                boolean isConnected = ConnectionDetector.isConnectedToServer();

                if (!isConnected) {
                    Log.e(TAG, "连接服务器失败！");
                    if (updateDataListener != null) {
                        updateDataListener.onFailure("无法请求服务，请检查网络后重试！", 0);
                    }
                } else {
                    DataVersionProvider dateVersionProvider = new DataVersionProvider(
                            mContext);
                    localDataVersion = dateVersionProvider.getlocalVerion();
                    int version = 0;
                    if (localDataVersion.localVersion != null) {
                        version = localDataVersion.localVersion;
                    }
                    // Kept for onDownloadJARCallBack, which calls updateData long after this local
                    // variable is gone.
                    mVersion = version;

                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("OriVersion", "" + version);

                    String wsdl = "http://data.example:9089/GetVersionData.asmx?wsdl";
                    String xmlns = "http://res.example/";
                    String soapAction = "http://res.example/"
                            + "QueryWithLogInfo";
                    String method = "QueryWithLogInfo";

                    try {

                        String json = WebServiceRequestHelper
                                .sendRequestByNoAccount(paramsMap, wsdl,
                                        soapAction, method, xmlns);
                        // Stored before any check so that the download callback can apply exactly
                        // this response.
                        mJson = json;
                        final String name = ConfigData.DATA_PATH
                                + File.separator + "wikijson.txt";
                        // The response is written to wikijson.txt on its own thread. The outcome
                        // of this write has no effect on the listener or on the sync result.
                        new Thread() {
                            public void run() {
                                EBTFileWriter.writeFile(name, mJson);
                            }
                        }.start();

                        // Three outcomes follow: real data (apply it, possibly after a JAR
                        // download), "{}" (failure code 12, nothing newer), or null or empty
                        // (reported as finished).
                        if (mJson != null && !mJson.isEmpty()
                                && !"{}".equals(mJson)) {
                            // When a new engine is required, applying the data is deferred to
                            // onDownloadJARCallBack.onSuccess. That callback then reports finish
                            // or failure, and nothing more is reported from this thread.
                            if (isNeedUpdateEngine(mContext, json)) {
                                Log.i(TAG, "is NeedUpdateEngine");
                                ProductDownloader
                                        .downloadJar(
                                                serverEngine.getServerUrl(),
                                                onDownloadJARCallBack);
                            } else {
                                Log.i(TAG, "is not NeedUpdateEngine");
                                if (updateData(json, version)) {
                                    if (updateDataListener != null) {
                                        updateDataListener.onFinish();
                                    }
                                } else {
                                    if (updateDataListener != null) {
                                        updateDataListener.onFailure("更新失败", 10);
                                    }
                                }
                            }

                        } else {
                            // "{}" is the server's way of saying the local version is current; it
                            // is reported through onFailure with type 12 rather than onFinish.
                            if ("{}".equals(mJson)) {
                                if (updateDataListener != null) {
                                    updateDataListener.onFailure("已经是最新的数据，不需要更新!", 12);
                                }
                            } else if (updateDataListener != null) {
                                updateDataListener.onFinish();
                            }
                        }
                    } catch (EBTSoapHeaderException e) {
                        e.printStackTrace();
                        Log.i(TAG, "EBTSoapHeaderException :" + e.toString());
                        if (updateDataListener != null) {
                            updateDataListener.onFailure("无法请求服务，请检查网络后重试！",
                                    0);
                        }

                    } catch (ConnectTimeoutException e) {
                        Log.i(TAG, "downloadCompany Exception:" + e.toString());
                        if (updateDataListener != null) {
                            updateDataListener.onFailure("网络连接超时，请重试！", 6);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "" + e.getMessage());
                        if (updateDataListener != null) {
                            updateDataListener.onFailure("更新失败", 10);
                        }
                    }
                    // Reached after every connected attempt, whatever its outcome, and starts a
                    // log upload on its own thread. The download callback may still be running
                    // when this starts.
                    Log.i(TAG, "endUpDate");
                    new Thread() {
                        public void run() {
                            EbtUploadLogsHelper uploadLogs = new EbtUploadLogsHelper(
                                    mContext);
                            uploadLogs.uploadLogInThread();
                        }
                    }.start();
                }
            }
        }.start();

    }

    /**
     * Applies one sync response and returns true only when everything was written and committed.
     * For a null or empty json it only records the time under "data_sync" and returns false. The
     * steps run in this order: reset flags, categories, companies, products, brand types, product
     * flags, data version, commit.
     */
    private boolean updateData(String json, int oldVersion) {

        Log.i(TAG, "updateData");
        String time = TimeUtils.getCurrentTime();
        boolean isSuccessed = false;
        if (json == null || json.isEmpty()) {
            StateManager.getInstance(mContext).setString("data_sync", time);
        } else {
            Log.i(TAG, "updateData 1");
            try {

                dbManager.open();

                dbManager.beginTransaction();
                JSONTokener jsonParser = new JSONTokener(json);
                // The top-level value must be a JSON object. Anything else throws
                // ClassCastException, which the generic catch turns into a rollback and false.
                JSONObject obj = (JSONObject) jsonParser.nextValue();

                JSONArray array = obj.getJSONArray(VERSION_FLAG);
                // The target version is the highest "version" in Table5, not the one the server
                // was asked for.
                int version = getBigVersion(array);

                Log.i(TAG, "updateData 2");
                // Flags are cleared before the tables are written, so after commit only rows
                // touched by this sync carry UpdateFlag = 1.
                resetUpdateFlag();

                Log.i(TAG, "updateData 3");

                upDateProductCategoryTable(obj.getJSONArray(PRODUCTCATEGORY_FLAG));
                Log.i(TAG, "updateData 4:cProductCategory");

                updateCompanyTable(obj.getJSONArray(COMPANY_FLAG));
                Log.i(TAG, "updateData 5:cCompany");

                updateProductTable(obj.getJSONArray(PRODUCT_FLAG));
                Log.i(TAG, "updateData 6:cProduct");

                repaceTable("BrandType", obj.getJSONArray(COMPANYTYPE_FLAG));
                Log.i(TAG, "updateData 7:BrandType");

                Log.i(TAG, "updateData 8");
                if (isLocalHasProductData()) {
                    // Both flag passes scan the product array. Companies and categories that have
                    // a product with Status "0" are marked, but only when cProduct has rows at
                    // this point.
                    updateCompanyFlag(obj.getJSONArray(PRODUCT_FLAG));
                    updateProductCategoryFlag(obj.getJSONArray(PRODUCT_FLAG));
                }
                Log.i(TAG, "updateData 9");

                // The new version is written inside the same transaction. If any earlier step
                // fails, the old version stays, and the next sync asks again from the same
                // starting point.
                updateDataVersion(localDataVersion, version);

                // Preferences are set and logos are downloaded only after the commit succeeds. A
                // failure in those later steps still lands in the catch below, which calls
                // rollback after the commit.
                dbManager.commit();

                StateManager.getInstance(mContext).setString(
                        "wiki_data_sync_time", time);
                StateManager.getInstance(mContext).setBoolean(
                        "wiki_has_product_update", false);
                Log.i(TAG, "数据同步成功from " + oldVersion + " to " + version);

                if (companyList.size() > 0) {
                    ProductDownloader.getCompanysLogo(companyList);
                }
                isSuccessed = true;
            } catch (SQLiteException e) {
                Log.e(TAG, "数据同步失败。。。" + e.getMessage());
                dbManager.rollback();
                dbManager.close();
                return false;
            } catch (Exception e) {
                Log.e(TAG, "数据同步失败。。。" + e.getMessage());
                dbManager.rollback();
                dbManager.close();
                return false;
            }
            dbManager.close();
        }
        return isSuccessed;
    }

    /**
     * Runs the three flag resets in order. Each one checks CorpCompBrand separately, so the table
     * is counted three times per sync.
     */
    private void resetUpdateFlag() {
        resetWikiCompanyUpFlag();

        resetWikiProductCategoryUpFlag();

        resetWikiProductUpFlag();

    }

    /**
     * When CorpCompBrand has rows, only companies listed there with ShowArea = 1 are cleared.
     * Otherwise every company with a non-zero flag is cleared.
     */
    private void resetWikiCompanyUpFlag() throws SQLiteException {
        StringBuilder sql = new StringBuilder();
        if (isLocalHasCorpcompBrandData()) {
            Log.i(TAG, "resetWikiCompanyUpFlag 1");
            sql.append("update ").append("cCompany").append(" set ")
                    .append("UpdateFlag").append(" = 0 ")
                    .append(" where ").append("Id")
                    .append(" in ").append(" ( select ")
                    .append("BrandID").append(" from ")
                    .append("CorpCompBrand").append(" where ")
                    .append("ShowArea").append(" = 1 )");
        } else {
            Log.i(TAG, "resetWikiCompanyUpFlag 2");
            sql.append("update ").append("cCompany").append(" set ")
                    .append("UpdateFlag").append(" = 0 ")
                    .append(" where ").append("UpdateFlag")
                    .append(" !=0 ");
        }

        dbManager.executeSql(sql.toString());
    }

    /**
     * Category rows are matched to CorpCompBrand by BrandID, and only rows whose flag is already
     * non-zero are touched.
     */
    private void resetWikiProductCategoryUpFlag() throws SQLiteException {
        StringBuilder sql = new StringBuilder();
        if (isLocalHasCorpcompBrandData()) {
            Log.i(TAG, "resetWikiProductCategoryUpFlag 1");
            sql.append("update ")
                    .append("cProductCategory")
                    .append(" set ")
                    .append("UpdateFlag")
                    .append(" = 0 ")
                    .append(" where ")
                    .append("UpdateFlag")
                    .append(" != 0 ")
                    .append(" and ")
                    .append("BrandID")
                    .append("   in ")
                    .append(" ( select ")
                    .append("BrandID")
                    .append(" from ")
                    .append("CorpCompBrand")
                    .append(" where ")
                    .append("ShowArea")
                    .append(" = 1 )");
        } else {
            Log.i(TAG, "resetWikiProductCategoryUpFlag 2");
            sql.append("update ").append("cProductCategory")
                    .append(" set ")
                    .append("UpdateFlag")
                    .append(" = 0 ").append(" where ")
                    .append("UpdateFlag")
                    .append(" !=0 ");
        }
        dbManager.executeSql(sql.toString());
    }

    /**
     * Products are matched through CompanyId against CorpCompBrand's BrandID, since a product's
     * company is its brand.
     */
    private void resetWikiProductUpFlag() throws SQLiteException {
        StringBuilder sql = new StringBuilder();
        if (isLocalHasCorpcompBrandData()) {
            Log.i(TAG, "resetWikiProductUpFlag 1");
            sql.append("update ").append("cProduct").append(" ")
                    .append(" set ").append("UpdateFlag")
                    .append(" = 0 ").append(" where ")
                    .append("UpdateFlag").append(" != 0 ")
                    .append(" and ").append("CompanyId")
                    .append("  in ").append(" ( select ")
                    .append("BrandID").append(" from ")
                    .append("CorpCompBrand").append(" where ")
                    .append("ShowArea").append(" = 1 )");
        } else {
            Log.i(TAG, "resetWikiProductUpFlag 2");
            sql.append("update ").append("cProduct").append(" set ")
                    .append("UpdateFlag").append(" = 0 ")
                    .append(" where ").append("UpdateFlag")
                    .append(" !=0 ");
        }
        dbManager.executeSql(sql.toString());
    }

    /**
     * Upserts companies keyed by BrandID. The Id column is removed before the update so the key
     * itself is never rewritten. If no row matches, the Id is put back and the row inserted. For
     * example, BrandID "15" updates the row with Id 15, or inserts one when none exists.
     */
    private void updateCompanyTable(JSONArray array) throws JSONException,
            Exception {
        Log.i(TAG, "updateCompanyTable:" + array.toString());
        int length = array.length();
        for (int i = 0; i < length; i++) {
            CompanyDataInfo info = new CompanyDataInfo();
            JSONObject obj = array.getJSONObject(i);
            String id = obj.getString("BrandID");
            ContentValues values = getContentValues(obj);
            values = changeCompanyValuesFromServerTable1LocalTable(values);
            values.remove("Id");
            // LogoRes comes in the service's key; the Logo column is read with the wiki's key.
            String logo = Security.AESDecrypt(
                    values.getAsString("Logo"),
                    AESKEY_PARAM_SEED);
            WikiProvider.putLogo(values, logo);
            int count = dbManager.update("cCompany", values,
                    "Id=?", new String[]{id});
            if (count == 0) {
                values.put("Id", id);
                dbManager.insert("cCompany", null, values);
            }
            // Only companies whose decrypted logo is non-empty are queued for the logo download
            // after commit.
            if (logo != null && !logo.isEmpty()) {
                info.companyId = id;
                info.Logo = logo;
                companyList.add(info);
            }
        }
    }

    /**
     * Collects the distinct BrandIDs of products whose Status is "0" and sets UpdateFlag = 1 on
     * those companies. For example, products (brand 3, "0"), (3, "0") and (5, "1") flag company 3
     * once and leave 5 alone. A company with no local row is not inserted.
     */
    private void updateCompanyFlag(JSONArray array) throws JSONException,
            Exception {
        ArrayList<String> compIDList = new ArrayList<String>();
        for (int i = 0, length = array.length(); i < length; i++) {
            JSONObject obj = array.getJSONObject(i);
            String status = obj.getString("Status");
            String id = obj.getString("BrandID");
            if ("0".equals(status) && !compIDList.contains(id)) {
                compIDList.add(id);
            }
        }
        Log.i(TAG, "updateCompanyFlag :" + compIDList.size());
        for (int i = 0, length = compIDList.size(); i < length; i++) {
            ContentValues values = new ContentValues();
            String id = compIDList.get(i);
            values.put("UpdateFlag", "1");
            dbManager
                    .update("cCompany", values,
                            "Id=?", new String[]{id});

        }
    }

    /**
     * Applies product changes by Status. "1" or "2" deletes the product with that ProductID. "0"
     * upserts it with UpdateFlag = 1, updating by Id first and inserting when no row matches. Any
     * other status is ignored.
     */
    private void updateProductTable(JSONArray array) throws JSONException,
            SQLiteException, Exception {
        Log.i(TAG, "updateProductTable  array:" + array.toString());
        for (int i = 0, length = array.length(); i < length; i++) {
            JSONObject obj = array.getJSONObject(i);
            String id = obj
                    .getString("ProductID");
            ContentValues values = getContentValues(obj);
            String status = values
                    .getAsString("Status");
            if ("1".equals(status) || "2".equals(status)) {
                dbManager.delete("cProduct",
                        "Id=?", new String[]{id + ""});
            }
            if ("0".equals(status)) {
                // Server keys are renamed to local columns here. Id is then removed so the update
                // matches on the key without rewriting it.
                values = changeProductValuesFromServerTable2LocalTable(values);
                values.remove("Id");
                values.put("UpdateFlag", "1");
                int count = dbManager.update("cProduct", values,
                        "Id=?", new String[]{id});
                if (count == 0) {
                    values.put("Id", id);
                    dbManager.insert("cProduct", null, values);
                }
            }
        }
    }

    /**
     * Replaces a whole table with the array's rows. An empty array leaves the table untouched.
     * Otherwise every row is deleted and each object is inserted as-is, so the JSON keys must
     * match the table's column names.
     */
    private void repaceTable(String table, JSONArray array)
            throws JSONException, SQLiteException, Exception {
        if (array.length() == 0) {
            return;
        }
        Log.i(TAG, "repaceTable  array:" + array.toString());
        // An empty where clause with no arguments deletes all rows of the table.
        dbManager.delete(table, "", null);
        for (int i = 0, length = array.length(); i < length; i++) {
            JSONObject obj = array.getJSONObject(i);
            ContentValues values = getContentValues(obj);

            dbManager.insert(table, null, values);
        }
    }

    /**
     * Upserts categories matched on ServerId (the server's "ID"), while the local Id column
     * carries ProductCategoryID. DeleteFlag "1" deletes the row with that ServerId and "0" updates
     * it, inserting when no row matches. Any other flag is ignored. For example, ID 40 with
     * DeleteFlag "0" updates the row whose ServerId is 40, or inserts one.
     */
    private void upDateProductCategoryTable(JSONArray array)
            throws JSONException, SQLiteException, Exception {
        Log.i(TAG, "upDateProductCategoryTable:" + array.toString());
        for (int i = 0, length = array.length(); i < length; i++) {
            JSONObject obj = array.getJSONObject(i);

            ContentValues valuesJson = getContentValues(obj);
            ContentValues values = new ContentValues();
            // This ServerId string is the match key for both the delete and the update below.
            String id = valuesJson.getAsString("ID") + "";

            values.put("Id",
                    valuesJson
                            .getAsString("ProductCategoryID"));

            String name = valuesJson
                    .getAsString("CName");
            values.put("Name", name);

            String parentId = valuesJson
                    .getAsString("ParentID");
            values.put("FatherCategory", parentId);

            String Sequence = valuesJson
                    .getAsString("Sequence");
            values.put("Sequence", Sequence);

            String Level = valuesJson
                    .getAsString("Level");
            values.put("Level", Level);

            String TopCategory = valuesJson
                    .getAsString("TopCategory");
            values.put("TopCategory", TopCategory);

            values.put("BrandID",
                    valuesJson.getAsString("BrandID"));

            values.put("ServerId",
                    valuesJson.getAsString("ID"));

            String status = valuesJson
                    .getAsString("DeleteFlag");
            Log.i(TAG, "DeleteFlag..." + status);
            if ("1".equals(status)) {
                dbManager.delete("cProductCategory",
                        "ServerId=?",
                        new String[]{id});
                Log.i(TAG, "delete..." + "cProductCategory ServerId:" + id
                        + " values:" + values.toString());
            }
            if ("0".equals(status)) {
                int count = dbManager
                        .update("cProductCategory", values,
                                "ServerId=?",
                                new String[]{id});

                if (count == 0) {
                    dbManager.insert("cProductCategory", null,
                            values);
                }

            }
        }
    }

    /**
     * Marks categories that have at least one product with Status "0". Each (ProductCategoryID,
     * BrandID) pair is collected once; List.contains relies on BrandProductCategory.equals to spot
     * repeats. Each pair then sets UpdateFlag = 1 on the category row matching both Id and
     * BrandID.
     */
    private void updateProductCategoryFlag(JSONArray array)
            throws JSONException, Exception {
        ArrayList<BrandProductCategory> idList = new ArrayList<BrandProductCategory>();
        for (int i = 0, length = array.length(); i < length; i++) {
            JSONObject obj = array.getJSONObject(i);
            String status = obj.getString("Status");
            if ("0".equals(status)) {
                int pcId = obj
                        .getInt("ProductCategoryID");
                int brandId = obj
                        .getInt("BrandID");
                BrandProductCategory bc = new BrandProductCategory(
                        pcId, brandId);
                if (!idList.contains(bc)) {
                    idList.add(bc);
                }
            }
        }
        for (int i = 0, length = idList.size(); i < length; i++) {
            ContentValues values = new ContentValues();
            BrandProductCategory bc = idList.get(i);
            values.put("UpdateFlag", "1");
            dbManager.update("cProductCategory", values,
                    "Id=?" + " and "
                            + "BrandID" + "=?",
                    new String[]{bc.ProductCategoryID + "", bc.BrandID + ""});

        }
    }

    /**
     * Returns the largest "version" in the array, or 0 when the array is empty or every value is 0
     * or less. For example, versions 3, 7 and 5 give 7.
     */
    private int getBigVersion(JSONArray array) throws JSONException, Exception {
        int ServerVersion = 0;
        int length = array.length();
        if (length > 0) {
            array.getJSONObject(length - 1);
        }
        for (int i = 0; i < length; i++) {
            JSONObject object = array.getJSONObject(i);
            int tempVersion = object.getInt("version");
            if (ServerVersion < tempVersion) {
                ServerVersion = tempVersion;
            }
        }
        return ServerVersion;
    }

    /**
     * Decides whether a new engine JAR must be downloaded before the data is applied. An empty
     * Table4 means no. Otherwise the last engine entry becomes serverEngine, and the answer is yes
     * if the JAR file is missing or the server version differs from the local one in either
     * direction: local 5 against server 4 also triggers a download.
     */
    private boolean isNeedUpdateEngine(Context context, String json)
            throws JSONException, Exception {
        boolean isNeedUpdateEngine = false;
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject obj = (JSONObject) jsonParser.nextValue();

        JSONArray array = obj.getJSONArray(ENGINE_FLAG);
        if (array.length() == 0) {
            return isNeedUpdateEngine;
        }
        EngineData engineData = new EngineData(context);
        EngineJAR localEngine = engineData.getLastEngine();
        serverEngine = getServerEngine(array);
        // serverEngine takes the local engine's id, and its local version is set to the server
        // version. When the callback later stores it through EngineData.update, it replaces the
        // existing engine record as already current.
        serverEngine.setLocalVersion(serverEngine.getServerVersion());
        serverEngine.setId(localEngine.getId());

        String jarPath = EBTFilePathHelper.getJarFileName();
        File jarFile = new File(jarPath);

        if (!jarFile.exists()) {
            isNeedUpdateEngine = true;
        } else {
            if (serverEngine != null
                    && serverEngine.getServerVersion() != localEngine
                    .getServerVersion()) {
                isNeedUpdateEngine = true;
            }
        }
        return isNeedUpdateEngine;

    }

    /**
     * Uses only the last element of the array, not the highest version. The download URL arrives
     * encrypted and is decrypted here. Returns null for an empty array.
     */
    private EngineJAR getServerEngine(JSONArray array) throws JSONException {
        EngineJAR eg = null;
        JSONObject object = null;
        int length = array.length();
        if (length > 0) {
            object = array.getJSONObject(length - 1);
        }
        if (object != null) {
            eg = new EngineJAR();
            eg.setServerUrl(Security.AESDecrypt(object.getString("versionAddress"), AESKEY_PARAM_SEED));
            eg.setServerVersion(object.getInt("version"));
        }
        return eg;
    }

    /**
     * Loads every cProduct row into a map keyed by the product Id as a string, and closes the
     * cursor after conversion.
     */
    public Map<String, ProductInfo> getAllProducts() {
        Cursor cursor = dbManager.query("cProduct");
        Map<String, ProductInfo> list = convertToProductList(cursor);

        cursor.close();
        return list;
    }

    private Map<String, ProductInfo> convertToProductList(Cursor cursor) {
        Map<String, ProductInfo> list = new HashMap<String, ProductInfo>();
        while (cursor.moveToNext()) {
            ProductInfo data = new ProductInfo();

            // Id and ProductId are both read from the "Id" column. The map key is ProductId, so a
            // repeated Id keeps only the last row.
            data.Id = getInt(cursor, "Id");

            data.ProductId = getInt(cursor, "Id");

            data.CompanyId = getInt(cursor, "CompanyId");

            data.LocalProductVersion = getInt(cursor,
                    "LocalProductVersion");

            data.LocalResourceVersion = getInt(cursor,
                    "LocalResourceVersion");
            list.put(data.ProductId + "", data);
        }
        return list;
    }

    /**
     * Renames one server product record to local cProduct columns. ContractProperty fills both
     * ContractProperty and d_isMajor. The selling dates have their "T" separator replaced by a
     * space before TimeUtils.changeDateFormat reformats them. IsInsrPrpslSysPrdct is the only
     * field read as a Boolean.
     */
    public ContentValues changeProductValuesFromServerTable2LocalTable(
            ContentValues Valuse) {
        ContentValues newValues = new ContentValues();
        newValues.put("Id",
                Valuse.getAsString("ProductID"));
        newValues.put("ProductName",
                Valuse.getAsString("CName"));
        newValues.put("ShortName",
                Valuse.getAsString("CShortName"));
        newValues.put("CompanyId",
                Valuse.getAsString("BrandID"));
        newValues.put("ProductCategoryId",
                Valuse.getAsString("ProductCategoryID"));
        newValues.put("ContractProperty",
                Valuse.getAsString("ContractProperty"));
        newValues.put("d_isMajor",
                Valuse.getAsString("ContractProperty"));
        newValues.put("d_fenHongXingZhi",
                Valuse.getAsString("HasDividents"));
        newValues.put("d_baoZhangQiJian",
                Valuse.getAsString("CoveragePeriod"));
        newValues.put("d_jiaoFeiQiJian",
                Valuse.getAsString("PaymentPeriod"));
        newValues.put("d_picFile",
                Valuse.getAsString("Thumbnail"));
        newValues.put(
                "d_startSellingDate",
                TimeUtils.changeDateFormat(Valuse.getAsString(
                        "StartSellingDate").replace("T",
                        " ")));
        newValues.put(
                "d_stopSellingDate",
                TimeUtils.changeDateFormat(Valuse.getAsString(
                        "StopSellingDate").replace("T",
                        " ")));

        newValues.put("d_SaleChannelIDs",
                Valuse.getAsString("SaleChannelIDs"));
        newValues.put("CompositionProperty",
                Valuse.getAsString("CompositionProperty"));
        newValues.put("d_touBaoNianLing_min",
                Valuse.getAsString("AccMinAge"));
        newValues.put("d_touBaoNianLing_max",
                Valuse.getAsString("AccMaxAge"));
        newValues.put("AccSex",
                Valuse.getAsString("AccSex"));
        newValues.put("AccOccupation",
                Valuse.getAsString("AccOccupation"));
        newValues.put("d_productVersion",
                Valuse.getAsString("ProductVersion"));
        newValues.put("d_resourceVersion",
                Valuse.getAsString("ResourceVersion"));
        newValues.put("Description",
                Valuse.getAsString("Description"));
        newValues.put("InsurerProposalSysID",
                Valuse.getAsString("InsurerProposalSysID"));
        newValues.put("ExtendJSON",
                Valuse.getAsString("ExtendJSON"));
        newValues.put("ListOrder",
                Valuse.getAsString("ListOrder"));
        newValues.put("PlanCode",
                Valuse.getAsString("PlanCode"));
        newValues.put("AttachPlanCode",
                Valuse.getAsString("AttachPlanCode"));
        newValues.put("RelyPlanCode",
                Valuse.getAsString("RelyPlanCode"));
        newValues.put("RecordTime",
                Valuse.getAsString("RecordTime"));
        newValues.put("RecordNo",
                Valuse.getAsString("RecordNo"));
        newValues.put("RecordIRC",
                Valuse.getAsString("RecordIRC"));
        newValues.put("RecordCategory",
                Valuse.getAsString("RecordCategory"));

        newValues.put("IsInsrPrpslSysPrdct",
                Valuse.getAsBoolean("IsInsrPrpslSysPrdct"));
        newValues.put("PayCategory",
                Valuse.getAsString("PayCategory"));
        newValues.put("ModelMap",
                Valuse.getAsString("ModelMap"));
        return newValues;
    }

    /**
     * Renames one server company record to local cCompany columns. OfficialWebsite and
     * InsurerProposalSysID are decrypted here, but LogoRes is copied still encrypted, because
     * updateCompanyTable decrypts it afterwards. RegisteredDate and UpdateTime get their "T"
     * replaced by a space. SortWeight is read as an Integer.
     */
    public ContentValues changeCompanyValuesFromServerTable1LocalTable(
            ContentValues Valuse) {
        ContentValues newValues = new ContentValues();
        newValues.put("Id",
                Valuse.getAsString("BrandID"));
        newValues.put("Name",
                Valuse.getAsString("CName"));
        newValues.put("ShortName",
                Valuse.getAsString("CShortName"));
        newValues.put("EnglishName",
                Valuse.getAsString("EName"));
        newValues.put("Alpha",
                Valuse.getAsString("Alpha"));
        newValues.put("Logo",
                Valuse.getAsString("LogoRes"));
        newValues.put("RegisteredCapital",
                Valuse.getAsString("RegisteredCapital"));
        newValues.put("RegisteredPlace",
                Valuse.getAsString("RegisteredPlace"));
        newValues.put(
                "RegisteredDate",
                Valuse.getAsString("RegisteredDate")
                        .replace("T", " "));
        newValues.put("BusinessScope",
                Valuse.getAsString("BusinessScope"));
        newValues.put("BusinessRegions",
                Valuse.getAsString("BusinessRegions"));
        newValues.put("ArtificialPerson",
                Valuse.getAsString("ArtificialPerson"));
        newValues.put("ServicePhone",
                Valuse.getAsString("ServiceCall"));
        newValues.put("ComplaintsPhone",
                Valuse.getAsString("ClaimCall"));
        newValues.put(
                "OfficialWebsite",
                Security.AESDecrypt(
                        Valuse.getAsString("OfficialWebsite"),
                        AESKEY_PARAM_SEED));
        newValues.put("BrandTypeID",
                Valuse.getAsString("BrandTypeID"));
        newValues.put("IsShown",
                Valuse.getAsString("IsShown"));
        newValues.put("AutoExplanUrl",
                Valuse.getAsString("AutoExplanUrl"));
        newValues.put("ServerVideoRes",
                Valuse.getAsString("VideoRes"));
        newValues.put("ServerImageResource",
                Valuse.getAsString("ImageRes"));
        newValues.put("CompanyVideosVersion",
                Valuse.getAsString("VideoResVer"));
        newValues.put("CompanyImagesVersion",
                Valuse.getAsString("ImageResVer"));
        newValues.put(
                "CompanyUpdateTime",
                Valuse.getAsString("UpdateTime")
                        .replace("T", " "));
        newValues.put(
                "InsurerProposalSysID",
                Security.AESDecrypt(
                        Valuse.getAsString("InsurerProposalSysID"),
                        AESKEY_PARAM_SEED));
        newValues.put("ExtendJSON",
                Valuse.getAsString("ExtendJSON"));
        newValues.put("ResPrefix",
                Valuse.getAsString("ResPrefix"));
        newValues.put("ShowArea",
                Valuse.getAsString("ShowArea"));
        newValues.put("SortWeight",
                Valuse.getAsInteger("SortWeight"));
        return newValues;
    }

    /**
     * Sets both the local and server versions of the row to newVersion and stamps updateTime. It
     * updates by Id and, when nothing matches, inserts the row with a CreateTime. CreateTime is
     * only written on insert.
     */
    private void updateDataVersion(DataVersionInfo localDataVersion,
                                   int newVersion) throws SQLiteException, Exception {
        localDataVersion.localVersion = newVersion;
        localDataVersion.ServerVersion = newVersion;
        localDataVersion.updateTime = new Date();
        ContentValues values = DataVersionProvider
                .getContentValues(localDataVersion);
        int count = dbManager.update("DataVersion", values,
                "Id=?", new String[]{localDataVersion.Id
                        + ""});
        Log.i(TAG, "update..." + "DataVersion Id:" + localDataVersion.Id
                + " values:" + values.toString());
        if (count == 0) {
            values.put("Id", localDataVersion.Id);
            values.put("CreateTime",
                    TimeUtils.dateTime2String(new Date()));
            dbManager.insert("DataVersion", null, values);
        }

    }

    /**
     * Set this before startUpDate; its callbacks arrive on background threads.
     */
    public void setUpdateDataListener(OnUpdateDataListener updateDataListener) {
        this.updateDataListener = updateDataListener;
    }

    /**
     * Finishes a sync that needed a new engine. On a successful download it applies the stored
     * mJson and mVersion first. Only when that succeeds is the temp JAR renamed over the real JAR
     * and serverEngine saved. Otherwise the temp JAR is deleted and failure type 10 reported, so
     * the data and the engine change together or not at all.
     */
    private ProductDownloader.OnDownloadCallBack onDownloadJARCallBack = new ProductDownloader.OnDownloadCallBack() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            Log.i(TAG, "引擎下载成功 ！ onSuccess ");
            String JarFileName = EBTFilePathHelper.getJarFileName();
            String JarTempFileName = EBTFilePathHelper.getJarTempFileName();
            if (updateData(mJson, mVersion)) {
                Log.i(TAG, "updateData jar onSuccess");
                FileUtil.changeFileName(JarTempFileName, JarFileName);
                EngineData engineData = new EngineData(mContext);
                engineData.update(serverEngine);
            } else {
                Log.i(TAG, "updateData onFailure");
                File file = new File(JarTempFileName);
                FileUtil.deleteFile(file);
                if (updateDataListener != null) {
                    updateDataListener.onFailure("更新失败", 10);
                }
                return;
            }
            if (updateDataListener != null) {
                updateDataListener.onFinish();
            }
        }

        @Override
        public void onLoading(long count, long current) {

        }

        // A failed download deletes the temp JAR and reports type 11. The data is not applied, so
        // the local version stays where it was.
        @Override
        public void onFailure(String msg) {
            Log.i(TAG, "引擎下载失败 ！ onFailure ");
            String JarTempFileName = EBTFilePathHelper.getJarTempFileName();
            File file = new File(JarTempFileName);
            FileUtil.deleteFile(file);
            if (updateDataListener != null) {
                updateDataListener.onFailure("检查更新失败", 11);
            }
        }
    };

    /**
     * Failure types used in this class: 0 means no connection or a SOAP header error, 6 a timeout,
     * 10 a failed update, 11 a failed engine download, and 12 that the data is already current.
     */
    public interface OnUpdateDataListener {
        void onStart();

        void onFinish();

        void onFailure(String err, int type);
    }

    /**
     * Counts cProduct rows. A null count or an SQLException is treated as "no data", and the
     * exception is printed rather than rethrown.
     */
    public boolean isLocalHasProductData() {
        StringBuilder sql = new StringBuilder();
        boolean ismHasData = false;
        sql.append("select count(1) from ").append("cProduct");
        try {
            Long count = dbManager.getCount(sql.toString());
            Log.i(TAG, "isLocalHasProductData count" + count);
            if (count != null && count > 0) {
                ismHasData = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ismHasData;

    }

    /**
     * Same count check for CorpCompBrand. The flag resets use it to choose between clearing only
     * ShowArea = 1 brands or clearing every flagged row.
     */
    public boolean isLocalHasCorpcompBrandData() {
        StringBuilder sql = new StringBuilder();
        boolean ismHasData = false;
        sql.append("select count(1) from ").append("CorpCompBrand");
        try {
            Long count = dbManager.getCount(sql.toString());
            Log.i(TAG, "isLocalHasCorpcompBrandData count" + count);
            if (count != null && count > 0) {
                ismHasData = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ismHasData;

    }

}
