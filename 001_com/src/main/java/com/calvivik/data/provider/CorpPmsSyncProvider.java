/*
 * Brings per-brand product data on the device up to date whenever a BaselineInfo's server version
 * differs from its stored local version. startUpDate walks each baseline and, for thirteen
 * versioned data kinds, calls update. update builds a JSON request with Param and sends it through
 * sendRequest, then writes the raw reply to a file and checks an MD5 sign over part of the reply.
 * On success it replaces the matching table rows and records the new local version through
 * BaselineProvider. The custom APK version data takes a separate unsigned path, updateCusApkInfo.
 * A run clears the "DataComplete" preference first and sets it back to true only if the run
 * reaches its end with isDataComplete still true.
 */
package com.calvivik.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.calvivik.app.mrepository.provider.MD5;
import com.calvivik.data.entity.BaselineInfo;
import com.calvivik.util.android.EBTException.EBTException;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.EBTFileWriter;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.calvivik.ConfigData;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpPmsSyncProvider extends BaseProvider {

    /**
     * Receives the new "_Local" version column after each data kind has been replaced, so a kind
     * whose tables were not rewritten keeps its old local version and is fetched again on the next
     * run.
     */
    private BaselineProvider lineProvider;

    /**
     * Reset to true at the start of each startUpDate and set to false only on a sign mismatch in
     * update, just before that method throws.
     */
    private boolean isDataComplete;
    /**
     * Private preferences file "PMS"; its KEY_COMPLETE flag reads false while a run is in progress
     * or after a run that threw.
     */
    private SharedPreferences prefs;
    private Context mContext;
    private static final String TAG = "CorpCompanyDataProvider";
    private static final String KEY_COMPLETE = "DataComplete";

    /**
     * Indexed in parallel with CONST_COLUMS by the index that startUpDate passes to update. For
     * example, index 5 gives service "GetNotify" and column "FinanceNotifyVer_Local". Indexes 0–12
     * are used; the extra column at index 13 is written by updateCusApkInfo instead.
     */
    private static String[] CONST_NAMES = {
            "GetInsuranceRule","GetAttachRule","GetAttachRule","GetAttachRule",//0-3
            "GetNotify","GetNotify","GetNotify","GetNotify",//4-7
            "GetIndpndntMetaData","GetIndpndntMetaData","GetIndpndntMetaData", "GetMetaData",//8-11
            "GetMetaMap"//12
    };

    private static String[] CONST_COLUMS = {
            "InRuleVer_Local", "LifeInsRuleVer_Local", "DiseInsRuleVer_Local", "SurvRuleVer_Local",
            "HealthNotifyVer_Local", "FinanceNotifyVer_Local", "OccptionalNotifyVer_Local", "BodyNotifyVer_Local",
            "OccupationalVer_Local", "OrganizationVer_Local", "AreaVer_Local",
            "MetaDataVer_Local", "MetaMapVer_Local", "InvestModelVer_Local"
    };

    public CorpPmsSyncProvider(Context context, BaselineProvider lineProvider) {
        super(context);
        this.lineProvider = lineProvider;
        this.prefs = context.getSharedPreferences("PMS", Context.MODE_PRIVATE);
        this.mContext=context;
    }

    /**
     * Each server-version getter must return non-null, since equals is called on it. Kinds are
     * checked in index order for each baseline. Any exception from update or updateCusApkInfo
     * propagates at once, so the remaining kinds and baselines are skipped and the completion flag
     * stays false.
     */
    public void startUpDate(List<BaselineInfo> info) throws ConnectTimeoutException, EBTSoapHeaderException, Exception {
        isDataComplete = true;
        // Cleared before any request so that a run that throws midway still reads as incomplete.
        prefs.edit().putBoolean(KEY_COMPLETE, false).apply();
        for (BaselineInfo i : info) {
            //如果本地和服务器版本不一致，则更新数据，并保存到数据库
            if (!i.getInRuleVer().equals(i.getInRuleVer_Local())) {
                // Index 0 adds nothing beyond the BrandID and VersionNo that update puts into
                // every request.
                update(i, 0, i.getInRuleVer() + "", Param.getInstance());
            }

            if (!i.getLifeInsRuleVer().equals(i.getLifeInsRuleVer_Local())) {
                // RuleCategory 1–3 matches indexes 1–3; update passes String.valueOf(index) as the
                // attached-rule category, so the deleted rows match the requested category.
                update(i, 1, i.getLifeInsRuleVer() + "", Param.getInstance().build("RuleCategory", "1"));
            }
            if (!i.getDiseInsRuleVer().equals(i.getDiseInsRuleVer_Local())) {
                update(i, 2, i.getDiseInsRuleVer() + "", Param.getInstance().build("RuleCategory", "2"));
            }
            if (!i.getSurvRuleVer().equals(i.getSurvRuleVer_Local())) {
                update(i, 3, i.getSurvRuleVer() + "", Param.getInstance().build("RuleCategory", "3"));
            }

            if (!i.getHealthNotifyVer().equals(i.getHealthNotifyVer_Local())) {
                // NotifyCategory 1–4 matches indexes 4–7; update later derives the same category
                // as index − 3.
                update(i, 4, i.getHealthNotifyVer() + "", Param.getInstance().build("NotifyCategory", "1"));
            }
            if (!i.getFinanceNotifyVer().equals(i.getFinanceNotifyVer_Local())) {
                update(i, 5, i.getFinanceNotifyVer() + "", Param.getInstance().build("NotifyCategory", "2"));
            }
            if (!i.getOccptionalNotifyVer().equals(i.getOccptionalNotifyVer_Local())) {
                update(i, 6, i.getOccptionalNotifyVer() + "", Param.getInstance().build("NotifyCategory", "3"));
            }
            if (!i.getBodyNotifyVer().equals(i.getBodyNotifyVer_Local())) {
                update(i, 7, i.getBodyNotifyVer() + "", Param.getInstance().build("NotifyCategory", "4"));
            }

            if (!i.getOccupationalVer().equals(i.getOccupationalVer_Local())) {
                // These three requests share the service "GetIndpndntMetaData" and differ only in
                // the Category parameter, which update repeats when it replaces the rows.
                update(i, 8, i.getOccupationalVer() + "", Param.getInstance().build("Category", "Occupation"));
            }
            if (!i.getOrganizationVer().equals(i.getOrganizationVer_Local())) {
                update(i, 9, i.getOrganizationVer() + "", Param.getInstance().build("Category", "Orgnization"));
            }
            if (!i.getAreaVer().equals(i.getAreaVer_Local())) {
                update(i, 10, i.getAreaVer() + "", Param.getInstance().build("Category", "Area"));
            }
            if (!i.getMetaDataVer().equals(i.getMetaDataVer_Local())) {
                // Index 11 carries no Category, and update passes an empty category, which makes
                // updateMetaData replace the general metadata.
                update(i, 11, i.getMetaDataVer() + "", Param.getInstance());
            }

            if (!i.getMetaMapVer().equals(i.getMetaMapVer_Local())) {
                update(i, 12, i.getMetaMapVer() + "", Param.getInstance());
            }
            
            // The investment-model version goes through its own unsigned request rather than
            // update.
            if (!i.getInvestModelVer().equals(i.getInvestModelVer_Local())) {
            	updateCusApkInfo(i);
            }
        }
        // Reached only when no update threw, so the flag becomes true only after every baseline
        // has been processed.
        if (isDataComplete) {
            prefs.edit().putBoolean(KEY_COMPLETE, true).apply();
        }
    }
    
    /**
     * Sends the versions through WebServiceRequestHelper.sendRequestByNoAccount, without the user
     * account and key that sendRequest uses, and writes the raw reply to a file. The whole reply
     * object goes to updateCusApkInfo2Db with no sign check. InvestModelVer_Local is then set to
     * the server value as it came, not to the defaulted request value.
     */
    private void updateCusApkInfo(BaselineInfo i) throws ConnectTimeoutException, EBTSoapHeaderException, Exception {
    	EbtUserInfo ebtUser = EBTUserInfoHelper.getUserInfo();
    	// Missing or empty versions get defaults: a null local version is sent as "0", and an
    	// empty server version as "1".
    	String strLocalVersionCode = i.getInvestModelVer_Local() != null && !"".equals(i.getInvestModelVer_Local()) ? i.getInvestModelVer_Local() : "0";
    	String strReqVersionCode = i.getInvestModelVer() != null && !"".equals(i.getInvestModelVer()) ? i.getInvestModelVer() : "1";
    	
        String params = Param.getInstance().name("CustomApkVersionInfoQuery")
                .build("strCorpCompID", i.getCorpCompanyID() + "")
                .build("strLocalVersionCode", strLocalVersionCode)
                .build("strReqVersionCode", strReqVersionCode)
                .toJsonStr();
        
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("strCorpCompID", i.getCorpCompanyID()+"");
        map.put("strLocalVersionCode", strLocalVersionCode+"");
        map.put("strReqVersionCode", strReqVersionCode+"");
        
        System.out.println(map+"=======================================================");
        
        String WSDL = "http://data.example:9089/GetVersionData.asmx?wsdl";
        String NAMESPACE = "http://res.example/";
        String METHOD_NAME = "CustomApkVersionInfoQuery";
        String SOAP_ACTION = "http://res.example/CustomApkVersionInfoQuery";
        
        Map<String, String> pamps = new HashMap<String, String>();
        pamps.put("strJson", params);
        
        String jsonStr = WebServiceRequestHelper.sendRequestByNoAccount(map, WSDL, SOAP_ACTION, METHOD_NAME, NAMESPACE);
        
        System.out.println(jsonStr+"=======================================================");
        
        Log.i(TAG, "update start apk info !");
        
        // Example: userId "u1", company 7 and baseline 12 give DATA_PATH_CRASH +
        // "CustomApkVersionInfoQuery_u17_12.txt". The user id and company id are joined with no
        // separator.
        String fileName = ConfigData.DATA_PATH_CRASH + METHOD_NAME+ "_" +ebtUser.userId + i.getCorpCompanyID() + "_" + i.getBaseLineID() + ".txt";
        File dir = new File(ConfigData.DATA_PATH_CRASH);
        if (!dir.exists()) {
        	dir.mkdirs();
        }
        // Written before the emptiness check, so an empty reply is also recorded.
        EBTFileWriter.writeFileUTF8(fileName, jsonStr);
        
        // An empty reply or "{}" returns before the version is stored, so this kind is requested
        // again on the next run.
        if (null == jsonStr || jsonStr.isEmpty() || "{}".equals(jsonStr)) {
        	return;
        }
        
        JSONObject totalData = new JSONObject(jsonStr);
        JSONObject task = totalData;
        updateCusApkInfo2Db(i, task);
        
        ContentValues values = new ContentValues(1);
        values.put("InvestModelVer_Local", i.getInvestModelVer());
        lineProvider.update2Version(i, values);
	}

	/**
	 * The request names CONST_NAMES[index] and carries VersionNo, BrandID and any category the
	 * caller set. version() and build() add these to the caller's Param object itself. The local
	 * version is written only after the sign check and the table replacement succeed.
	 */
	private void update(BaselineInfo i, int index, String version, Param param) throws ConnectTimeoutException, EBTSoapHeaderException, Exception {
        String params = param.version(version).name(CONST_NAMES[index])
                .build("BrandID", i.getBrandID() + "")
                .toJsonStr();
        
        String jsonStr = sendRequest(params);
        
        Log.i(TAG, "update start " + CONST_COLUMS[index] + "::" + params);
        
        // Example: company 7, brand 3, baseline 12 and index 4 give DATA_PATH_CRASH +
        // "7_3_12HealthNotifyVer_Local.txt".
        String fileName = ConfigData.DATA_PATH_CRASH + i.getCorpCompanyID() + "_" +i.getBrandID() + "_" + i.getBaseLineID() + CONST_COLUMS[index] + ".txt";
        File dir = new File(ConfigData.DATA_PATH_CRASH);
        if (!dir.exists()) {
        	dir.mkdirs();
        }
        EBTFileWriter.writeFileUTF8(fileName, jsonStr);
        
        // An empty reply leaves both tables and local version untouched and ends without error, so
        // isDataComplete is not affected.
        if (null == jsonStr || jsonStr.isEmpty() || "{}".equals(jsonStr)) {
            Log.i(TAG, "update end " + CONST_COLUMS[index]);
        	return;
        }
        
        JSONObject totalData = new JSONObject(jsonStr);
        // The signed payload is cut from the raw text: from offset 8 up to two characters before
        // the first "Sign". For a reply laid out as {"Abcd":{…},"Sign":"…"}, this is exactly the
        // inner {…}. The slice therefore depends on that key order and on there being no extra
        // whitespace.
        String data = jsonStr.substring(8, jsonStr.indexOf("Sign") - 2);
        String sign = totalData.getString("Sign");
        
        // On a mismatch the flag is cleared, a message is shown, and the thrown EBTException ends
        // the whole startUpDate before any table is touched.
        if (!sign.equals(MD5.Md5(data))) {
        	isDataComplete = false;
            Toast.makeText(mContext, "数据校验错误!", Toast.LENGTH_SHORT).show();
            throw new EBTException("数据校验错误!");
        }
        
        // Dispatch by index: 0 product rules, 1–3 attached rules, 4–7 notify questions, 8–11
        // metadata, 12 metadata map.
        JSONObject task = new JSONObject(data);
        if (index == 0) {
            updateRule(i, task);
        } else if(index<4){
            updateAttachedRule(i, task, String.valueOf(index));
        } else if (index<8) {
            // Example: index 6 gives notify category "3", matching the NotifyCategory 3 sent in
            // the request.
            updateNotifyQuestion(i, task, String.valueOf(index - 3));
        }else if(index==8){
            updateMetaData(i, task, "Occupation");
        }else if(index==9){
            updateMetaData(i, task, "Orgnization");
        }else if(index==10){
            updateMetaData(i, task, "Area");
        }else if(index==11){
            updateMetaData(i, task, "");
        }else if(index==12){
            updateMetaMap(i,task);
        }

        // Stored last, so a failure while replacing rows leaves the old local version in place.
        ContentValues values = new ContentValues(1);
        values.put(CONST_COLUMS[index], version);
        lineProvider.update2Version(i, values);

        Log.i(TAG, "update end " + CONST_COLUMS[index]);
    }

    /**
     * Removes every row of the table for this baseline's brand, whatever its category.
     */
    private void deleteByBrand(String tableName, BaselineInfo info) {
        dbManager.delete(tableName, "BrandID=?", new String[]{info.getBrandID() + ""});
    }

    /**
     * Limits the delete to one category of the brand and logs how many rows went.
     */
    private void deleteByBrand2Category(String tableName, BaselineInfo info, String category) {
        int count = dbManager.delete(tableName, "BrandID=? and Category=? ", new String[]{info.getBrandID() + "", category});
        Log.i(TAG, "delete " + tableName + "-" + category + "-" + count);
    }

    /**
     * 更新产品规则
     */
    private void updateRule(BaselineInfo info, JSONObject obj) {
        // The filter and content rows are found only through PMS_ProductRule joined to
        // PMS_RProduct by BrandID. They must therefore be deleted before those two tables are
        // cleared, or the subqueries would match nothing and stale rows would remain. Inserts then
        // follow in parent-to-child order. Each array key must be present, since optJSONArray
        // yields null and length() would then throw.
        JSONArray task = obj.optJSONArray("RProduct");
        String sql = "DELETE FROM PMS_RuleFilter WHERE FilterID IN ( " +
                "SELECT t2.FilterID FROM PMS_ProductRule t2 INNER JOIN PMS_RProduct t3 ON " +
                "t2.RuleProductID = t3.RuleProductID AND t3.BrandID = ?)";
        dbManager.executeSql(sql, new Integer[]{info.getBrandID()});
        sql = "DELETE FROM PMS_RuleContent WHERE RuleContentID IN ( " +
                "SELECT t2.SRuleContentID FROM PMS_ProductRule t2 INNER JOIN PMS_RProduct t3 ON " +
                "t2.RuleProductID = t3.RuleProductID AND t3.BrandID = ?)";
        dbManager.executeSql(sql, new Integer[]{info.getBrandID()});
        // A rule references content rows through both SRuleContentID and FRuleContentID, so
        // content is deleted once for each column.
        sql = "DELETE FROM PMS_RuleContent WHERE RuleContentID IN ( " +
                "SELECT t2.FRuleContentID FROM PMS_ProductRule t2 INNER JOIN PMS_RProduct t3 ON " +
                "t2.RuleProductID = t3.RuleProductID AND t3.BrandID = ?)";
        dbManager.executeSql(sql, new Integer[]{info.getBrandID()});
        sql = "DELETE FROM PMS_ProductRule WHERE RuleProductID IN " +
                "(SELECT t2.RuleProductID FROM PMS_RProduct t2 WHERE t2.BrandID = ?)";
        dbManager.executeSql(sql, new Integer[]{info.getBrandID()});
        deleteByBrand("PMS_RProduct", info);
        int j = task.length();
        ContentValues values;
        for (int i = 0; i < j; i++) {
            values = getContentValues(task.optJSONObject(i));
            dbManager.insert("PMS_RProduct", null, values);
        }

        task = obj.optJSONArray("ProductRule");
        j = task.length();
        for (int i = 0; i < j; i++) {
            values = getContentValues(task.optJSONObject(i));
            dbManager.insert("PMS_ProductRule", null, values);
        }

        task = obj.optJSONArray("RuleFilter ");
        j = task.length();
        for (int i = 0; i < j; i++) {
            values = getContentValues(task.optJSONObject(i));
            dbManager.insert("PMS_RuleFilter", null, values);
        }

        task = obj.optJSONArray("RuleContent");
        j = task.length();
        for (int i = 0; i < j; i++) {
            values = getContentValues(task.optJSONObject(i));
            dbManager.insert("PMS_RuleContent", null, values);
        }
    }

    /**
     * 附加规则
     *
     * @param category 1-3
     */
    private void updateAttachedRule(BaselineInfo info, JSONObject obj, String category) {
        // Replaces only this brand's rows of one category (1–3); rows of the other categories are
        // kept.
        deleteByBrand2Category("PMS_AttachedRule", info, category);
        JSONArray task = obj.optJSONArray("AttachRule");
        for (int i = 0, j = task.length(); i < j; i++) {
            ContentValues values = getContentValues(task.optJSONObject(i));
            dbManager.insert("PMS_AttachedRule", null, values);
        }
    }

    /**
     * 告知问题
     *
     * @param category 1-4
     */
    private void updateNotifyQuestion(BaselineInfo info, JSONObject obj, String category) {

        // Same replace-by-category scheme as attached rules, for categories 1–4.
        deleteByBrand2Category("PMS_NotifyQuestion", info, category);
        JSONArray task = obj.optJSONArray("NotifyQuestion");
        int j = task.length();
        for (int i = 0; i < j; i++) {
            ContentValues values = getContentValues(task.optJSONObject(i));
            dbManager.insert("PMS_NotifyQuestion", null, values);
        }
    }

    /**
     * 更新元数据
     */
    private void updateMetaData(BaselineInfo info, JSONObject obj, String category) {
        JSONArray task;
        // An empty category means the general metadata. It deletes every row of the brand except
        // the independent categories, which have their own versions and requests.
        if (category.isEmpty()) {
            String sql = "DELETE FROM PMS_MetaData WHERE BrandID=" + info.getBrandID() +
                    " AND Category NOT IN('Orgnization', 'Occupation','Province','City','Region')";
            dbManager.executeSql(sql);
            task = obj.optJSONArray("MetaData");
        } else {
            // "Area" covers the three stored categories Province, City and Region. Occupation and
            // Orgnization are deleted by exact category.
            if(category.equalsIgnoreCase("Area")){
                String sql = "DELETE FROM PMS_MetaData WHERE BrandID=" + info.getBrandID() +
                        " AND Category IN('Province','City','Region')";
                dbManager.executeSql( sql);
            }else
                deleteByBrand2Category("PMS_MetaData", info, category);
            // Independent kinds arrive under "IndpndntMetaData", general metadata under
            // "MetaData"; both are inserted into PMS_MetaData.
            task = obj.optJSONArray("IndpndntMetaData");
        }

        int j = task.length();
        for (int i = 0; i < j; i++) {
            ContentValues values = getContentValues(task.optJSONObject(i));
            dbManager.insert("PMS_MetaData", null, values);
        }
        Log.i(TAG, "insert PMS_MetaData-" + category + "-" + task.length());
    }

    /**
     * 更新元数据映射
     */
    private void updateMetaMap(BaselineInfo info, JSONObject obj) {
        // The map is replaced as a whole for the brand; no category applies.
        deleteByBrand("PMS_MetaMap", info);
        JSONArray task = obj.optJSONArray("MetaMap");
        int j = task.length();
        for (int i = 0; i < j; i++) {
            ContentValues values = getContentValues(task.optJSONObject(i));
            dbManager.insert("PMS_MetaMap", null, values);
        }
    }
    
    /**
     * 更新定制APK版本信息
     */
    private void updateCusApkInfo2Db(BaselineInfo info, JSONObject obj) throws JSONException {
    	// These tables are keyed by company rather than brand, so every version and log row of the
    	// company is replaced.
    	dbManager.delete("PMS_CustomApkVersionLog", "CorpCompanyID=? ", info.getCorpCompanyID().intValue());
    	dbManager.delete("PMS_CustomApkVersion", "CorpCompanyID=? ", info.getCorpCompanyID().intValue());
    	
        JSONArray task;
        
        // Each element becomes one row through getContentValues; version rows go in before their
        // log rows.
        task = obj.optJSONArray("CustomApkVersion");
        for (int i = 0; i < task.length(); i++) {
            ContentValues values = getContentValues(task.optJSONObject(i));
            dbManager.insert("PMS_CustomApkVersion", null, values);
        }
        
        task = obj.optJSONArray("VersionLog");
        for (int i = 0; i < task.length(); i++) {
            ContentValues values = getContentValues(task.optJSONObject(i));
            dbManager.insert("PMS_CustomApkVersionLog", null, values);
        }
    }

    /**
     * 校验数据是否有效
     */
    private boolean isValid(JSONObject obj) throws HttpException, EBTSoapHeaderException, IOException, Exception {
        // Takes TokenID from the first element of the "Sign" array and hashes the whole object's
        // text. It then asks the "ValSign" service whether that hash is valid. An absent
        // "Validate" reads as false.
        String TokenID = obj.optJSONArray("Sign").optJSONObject(0).optString("TokenID");
        String sign = MD5.Md5(obj.toString());

        String params = Param.getInstance().name("ValSign")
                .build("TokenID", TokenID)
                .build("Sign", sign).toJsonStr();
        String jsonStr = sendRequest(params);
        return new JSONObject(jsonStr).optBoolean("Validate");
    }


    /**
     * Wraps the JSON under "strJson" and calls the signed endpoint with the current user's account
     * and private key, unlike the no-account call used for APK versions.
     */
    private String sendRequest(String params) throws HttpException, EBTSoapHeaderException, IOException, Exception {
        EbtUserInfo ebtUser = EBTUserInfoHelper.getUserInfo();
        String WSDL = "http://data.example:9089/PMSServer.asmx?wsdl";
        String NAMESPACE = "http://pms.example/";
        String METHOD_NAME = "RequestDeviceServiceWithLogInfo";
        String SOAP_ACTION = "http://pms.example/RequestDeviceServiceWithLogInfo";

        Map<String, String> pamps = new HashMap<String, String>();
        pamps.put("strJson", params);
        return WebServiceRequestHelper.sendRequest(pamps, ebtUser.userAccount, ebtUser.userPrivateKey, WSDL, SOAP_ACTION, METHOD_NAME, NAMESPACE, true);
    }

    /**
     * Fluent builder for one request: each getInstance returns a fresh object. Parameters live in
     * a map, so building the same key twice keeps the last value.
     */
    public static class Param {
        private String name;
        private Map<String, String> map = new HashMap<String, String>(3);

        public static Param getInstance() {
            return new Param();
        }

        private Param() {
        }

        public Param name(String name) {
            this.name = name;
            return this;
        }

        public Param version(Object VersionNo) {
            map.put("VersionNo", VersionNo + "");
            return this;
        }

        public Param build(String key, String value) {
            map.put(key, value);
            return this;
        }

        /**
         * Produces {"ServiceName":name,"Parameters":[{"Name":k,"Value":v},…]}, with the array in
         * HashMap order. For example, name "GetNotify" plus NotifyCategory "1" becomes one
         * Name/Value entry per key.
         */
        public String toJsonStr() {
            JSONObject postJson = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                postJson.put("ServiceName", name);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    JSONObject temp = new JSONObject();
                    temp.put("Name", entry.getKey());
                    temp.put("Value", entry.getValue());
                    array.put(temp);
                }
                postJson.put("Parameters", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return postJson.toString();
        }
    }
}
