/*
 * Fetches product changes for one baseline line from a SOAP web service, saves the raw reply to a
 * text file, and applies it to the local cProduct, cCompany and cProductCategory tables.
 * updateData first clears UpdateFlag on all three tables, then marks the companies and categories
 * that status-0 products refer to, then deletes or upserts each product row. BaselineProvider
 * records the new ProductVer_Local only after updateData returns without throwing. If parsing or a
 * write fails, the stored local version stays as it was.
 */
package com.calvivik.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;

import com.calvivik.data.entity.BaselineInfo;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.EBTFileWriter;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.ConfigData;
import com.calvivik.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpProductSyncProvider extends BaseProvider {
    /**
     * Records the synced product version back on the baseline row once an update has been applied.
     */
    private BaselineProvider lineProvider;

    public CorpProductSyncProvider(Context context, BaselineProvider baselineLineProvider) {
        super(context);
        this.lineProvider = baselineLineProvider;
    }

    /**
     * Sends company, brand, local version and server version as request parameters. The reply is
     * saved to CorpProduct_<company>_<brand>_<baseline>.txt under the data path before its content
     * is checked, so an empty reply is saved as well. For example, company 12, brand 5 and
     * baseline 3 give CorpProduct_12_5_3.txt.
     */
    public void startUpDate(BaselineInfo line) throws ConnectTimeoutException, EBTSoapHeaderException, Exception {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("strCorpCompID", "" + line.getCorpCompanyID());
        paramsMap.put("strBrandID", "" + line.getBrandID());
        // A baseline with no local product version yet is sent as "0".
        paramsMap.put("strOriVersion", "" + (line.getProductVer_Local() == null ? "0"
                : line.getProductVer_Local()));
        paramsMap.put("strSerVersion", "" + line.getProductVer());

		String wsdl = "http://data.service.example:9089/GetVersionData.asmx?wsdl";
        String ver = "http://res.service.example/";
        String methodName = "CorpCompProductDataQuery";
        String action = ver + methodName;

        String date = WebServiceRequestHelper.sendRequestByNoAccount(paramsMap,
                wsdl, action, methodName, ver);

        String filename = line.getCorpCompanyID() + "_" + line.getBrandID()
                + "_" + line.getBaseLineID();

        // 将返回的数据保存到本地文件
        String path = ConfigData.DATA_PATH + File.separator + "CorpProduct_"
                + filename + ".txt";
        EBTFileWriter.writeFileUTF8(path, date);

        // A null, empty or "{}" reply returns here, leaving the tables and the stored local
        // version untouched.
        if (date == null || date.isEmpty() || "{}".equals(date)) {
            return;
        }
        updateData(date);
        // The local version becomes the server version just applied, so the next request sends it
        // as strOriVersion. For example, server version 7 is stored as ProductVer_Local 7.
        ContentValues values = new ContentValues(1);
        values.put("ProductVer_Local", line.getProductVer());
        lineProvider.update2Version(line, values);
    }

    /**
     * Parses the reply as a JSON object and works on its "Products" array. The order matters:
     * flags are reset, then parent rows are marked, then product rows are written.
     */
    private void updateData(String respone) throws JSONException {
        JSONObject jArray = new JSONObject(respone);
        JSONArray logsArray = jArray.optJSONArray("Products");

        // The reset has to run before the marking calls below; run after them, it would clear the
        // flags they just set.
        resetUpdateFlag();
        // This check runs before any product is inserted, so a sync into an empty cProduct table
        // skips marking companies and categories.
        if (isLocalHasProductData()) {
            //更新公司表的重复状态
            updateCompanyFlag(logsArray);
            //更新产品类别的重复状态
            updateProductCategoryFlag(logsArray);
        }

        for (int i = 0, j = logsArray.length(); i < j; i++) {
            JSONObject item = logsArray.optJSONObject(i);
            String costId = item.optString("ProductID");

            ContentValues ValuesItem = getContentValues(item);
            ContentValues nValuse = ValuesItem;

            // Status decides the action. "1" or "2" deletes the product by ProductID, "0" upserts
            // it, and any other value leaves the row alone.
            String isEnabled = nValuse.getAsString("Status");
            //状态为1或2时，删除本地对应记录
            if ("1".equals(isEnabled) || "2".equals(isEnabled)) {
                dbManager.delete("cProduct",
                        "Id" + "=?",
                        new String[]{costId + ""});
            }

            if ("0".equals(isEnabled)) {
                // Renames server fields to local column names. The result is a new ContentValues,
                // not the one used to read Status.
                nValuse = change2LocalTable(nValuse);
                // 更新时不写入Id
                nValuse.remove("Id");

                // 产品更新标识改为1
                nValuse.put("UpdateFlag", "1");

                int num = dbManager.update("cProduct",
                        nValuse,
                        "Id" + "=?",
                        new String[]{costId});
                // If no row was updated, the product is not stored locally yet. For example, a new
                // ProductID 101 updates 0 rows and is then inserted with Id 101.
                if (num == 0) {
                    nValuse.put("Id", costId);
                    // 将数值数据组装为一行插入至数据库。
                    dbManager.insert("cProduct",
                            null,
                            nValuse);
                }
            }
        }
    }

    /**
     * Runs count(1) on cProduct. It returns false for zero rows, for a null count, or when an
     * SQLException is caught and printed.
     */
    private boolean isLocalHasProductData() {
        boolean isHasData = false;
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append("count(1)").append(" from ").append("cProduct");
        try {
            Long count = dbManager.getCount(sql.toString());
            if (count != null && count > 0) {
                isHasData = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isHasData;
    }

    /**
     * Same count check on CorpCompBrand. Each of the three reset methods calls it, so the count
     * runs once per reset.
     */
    public boolean isLocalHasCorpcompBrandData() {
        boolean isHasData = false;
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append("count(1)").append(" from ").append("CorpCompBrand");
        try {
            Long count = dbManager.getCount(sql.toString());
            if (count != null && count > 0) {
                isHasData = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isHasData;
    }

    //重置本地三张表的UpdateFlag
    private void resetUpdateFlag() {
        resetWikiCompanyUpFlag();
        resetWikiProductCategoryUpFlag();
        resetWikiProductUpFlag();
    }

    /**
     * 重置公司表的重复状态
     *
     * @throws SQLiteException
     */
    private void resetWikiCompanyUpFlag() throws SQLiteException {
        StringBuilder sql = new StringBuilder();
        // When CorpCompBrand has rows, only companies whose Id appears as a BrandID with ShowArea
        // = 1 are cleared, and all other companies keep their flag. When it has none, every
        // company with a nonzero flag is cleared.
        if (isLocalHasCorpcompBrandData()) {
            sql.append("update ").append("cCompany").append(" set ").append("UpdateFlag").append(" = 0 ")
                    .append(" where ").append("Id").append(" in ")
                    .append(" ( select ").append("BrandID").append(" from ").append("CorpCompBrand")
                    .append(" where ").append("ShowArea").append(" = 1 )");
        } else {
            sql.append("update ").append("cCompany").append(" set ").append("UpdateFlag").append(" = 0 ")
                    .append(" where ").append("UpdateFlag").append(" !=0 ");
        }

        dbManager.executeSql(sql.toString());
    }

    /**
     * 重置产品类别表的重复状态
     *
     * @throws SQLiteException
     */
    private void resetWikiProductCategoryUpFlag() throws SQLiteException {
        StringBuilder sql = new StringBuilder();

        // Scoped by the category's own BrandID against CorpCompBrand brands with ShowArea = 1.
        // Only rows whose flag is nonzero are touched.
        if (isLocalHasCorpcompBrandData()) {
            sql.append("update ").append("cProductCategory").append(" set ").append("UpdateFlag").append(" = 0 ")
                    .append(" where ").append("UpdateFlag").append(" != 0 ").append(" and ")
                    .append("BrandID").append("   in ")
                    .append(" ( select ").append("BrandID").append(" from ").append("CorpCompBrand")
                    .append(" where ").append("ShowArea").append(" = 1 )");
        } else {
            sql.append("update ").append("cProductCategory").append(" set ").append("UpdateFlag").append(" = 0 ")
                    .append(" where ").append("UpdateFlag").append(" !=0 ");
        }

        dbManager.executeSql(sql.toString());
    }

    /**
     * 重置产品表的重复状态
     *
     * @throws SQLiteException
     */
    private void resetWikiProductUpFlag() throws SQLiteException {
        StringBuilder sql = new StringBuilder();

        // Products are scoped by CompanyId, which change2LocalTable fills from the server's
        // BrandID. That makes it comparable with CorpCompBrand.BrandID.
        if (isLocalHasCorpcompBrandData()) {
            sql.append("update ").append("cProduct").append(" ").append(" set ").append("UpdateFlag").append(" = 0 ")
                    .append(" where ").append("UpdateFlag").append(" != 0 ").append(" and ")
                    .append("CompanyId").append("  in ")
                    .append(" ( select ").append("BrandID").append(" from ").append("CorpCompBrand")
                    .append(" where ").append("ShowArea").append(" = 1 )");
        } else {
            sql.append("update ").append("cProduct").append(" set ").append("UpdateFlag").append(" = 0 ")
                    .append(" where ").append("UpdateFlag").append(" !=0 ");
        }

        dbManager.executeSql(sql.toString());
    }

    /**
     * 更新公司表的重复状态
     *
     * @param logsArray
     */
    private void updateCompanyFlag(JSONArray logsArray) {
        // Collects the distinct BrandIDs of status-0 products and sets UpdateFlag to 1 on the
        // cCompany rows with that Id. An id with no matching company updates zero rows and is not
        // reported.
        ArrayList<String> compIDList = new ArrayList<String>();
        for (int i = 0, j = logsArray.length(); i < j; i++) {
            JSONObject item = logsArray.optJSONObject(i);
            String status = item.optString("Status");
            String id = item.optString("BrandID");
            if ("0".equals(status)) {
                if (!compIDList.contains(id)) {
                    compIDList.add(id);
                }
            }

        }

        ContentValues values;
        for (int i = 0, j = compIDList.size(); i < j; i++) {
            values = new ContentValues();
            String compID = compIDList.get(i);
            values.put("UpdateFlag", "1");
            dbManager.update("cCompany", values, "Id" + "=?"
                    , new String[]{compID});
        }
    }

    /**
     * 更新产品类别的重复状态
     *
     * @param logsArray
     */
    private void updateProductCategoryFlag(JSONArray logsArray) {
        // Collects distinct (ProductCategoryID, BrandID) pairs from status-0 products. The
        // duplicate check relies on BrandProductCategory's equals, and optInt gives 0 for a
        // missing or non-numeric field.
        ArrayList<BrandProductCategory> idList = new ArrayList<BrandProductCategory>();
        for (int i = 0, j = logsArray.length(); i < j; i++) {
            JSONObject item = logsArray.optJSONObject(i);

            String status = item.optString("Status");
            if ("0".equals(status)) {
                int pcId = item.optInt("ProductCategoryID");
                int brandId = item.optInt("BrandID");
                BrandProductCategory bc = new BrandProductCategory(pcId, brandId);
                if (!idList.contains(bc)) {
                    idList.add(bc);
                }
            }

        }

        ContentValues values;
        for (int i = 0, j = idList.size(); i < j; i++) {
            values = new ContentValues();
            BrandProductCategory bc = idList.get(i);
            values.put("UpdateFlag", "1");
            // Matches on category Id and BrandID together, so the same category id under another
            // brand keeps its flag.
            dbManager.update("cProductCategory", values, "Id" + "=? and " + "BrandID" + "=?"
                    , new String[]{bc.ProductCategoryID + "", bc.BrandID + ""});
        }
    }


    /**
     * 将服务端的字段转换为本地产品表的字段
     *
     * @param Valuse 服务端返回的产品数据
     * @return 本地产品表的数据
     */
    private ContentValues change2LocalTable(ContentValues Valuse) {
        // Copies server fields into local column names, mostly as strings. A key missing from the
        // input is stored as null. ContractProperty fills both ContractProperty and d_isMajor.
        ContentValues newValues = new ContentValues();
        newValues.put("Id", Valuse.getAsString("ProductID"));
        newValues.put("ProductName", Valuse.getAsString("CName"));
        newValues.put("ShortName", Valuse.getAsString("CShortName"));
        newValues.put("CompanyId", Valuse.getAsString("BrandID"));
        newValues.put("ProductCategoryId", Valuse.getAsString("ProductCategoryID"));
        newValues.put("ContractProperty", Valuse.getAsString("ContractProperty"));
        newValues.put("d_isMajor", Valuse.getAsString("ContractProperty"));
        newValues.put("d_fenHongXingZhi", Valuse.getAsString("HasDividents"));

        newValues.put("d_baoZhangQiJian", Valuse.getAsString("CoveragePeriod"));
        newValues.put("d_jiaoFeiQiJian", Valuse.getAsString("PaymentPeriod"));
        newValues.put("d_picFile", Valuse.getAsString("Thumbnail"));

        // The "T" between the date and the time is replaced by a space before
        // TimeUtils.changeDateFormat reformats the value.
        newValues.put("d_startSellingDate", TimeUtils.changeDateFormat(Valuse.getAsString("StartSellingDate").replace("T", " ")));
        newValues.put("d_stopSellingDate", TimeUtils.changeDateFormat(Valuse.getAsString("StopSellingDate").replace("T", " ")));
        newValues.put("d_SaleChannelIDs", Valuse.getAsString("SaleChannelIDs"));
        newValues.put("CompositionProperty", Valuse.getAsString("CompositionProperty"));


        newValues.put("d_touBaoNianLing_min", Valuse.getAsString("AccMinAge"));
        newValues.put("d_touBaoNianLing_max", Valuse.getAsString("AccMaxAge"));
        newValues.put("AccSex", Valuse.getAsString("AccSex"));
        newValues.put("AccOccupation", Valuse.getAsString("AccOccupation"));

        newValues.put("d_productVersion", Valuse.getAsString("ProductVersion"));
        newValues.put("d_resourceVersion", Valuse.getAsString("ResourceVersion"));
        newValues.put("Description", Valuse.getAsString("Description"));
        newValues.put("InsurerProposalSysID", Valuse.getAsString("InsurerProposalSysID"));
        newValues.put("ExtendJSON", Valuse.getAsString("ExtendJSON"));
        newValues.put("ListOrder", Valuse.getAsString("ListOrder"));
        newValues.put("PlanCode", Valuse.getAsString("PlanCode"));
        newValues.put("AttachPlanCode", Valuse.getAsString("AttachPlanCode"));
        newValues.put("RelyPlanCode", Valuse.getAsString("RelyPlanCode"));
        newValues.put("RecordTime", Valuse.getAsString("RecordTime"));
        newValues.put("RecordNo", Valuse.getAsString("RecordNo"));
        newValues.put("RecordIRC", Valuse.getAsString("RecordIRC"));
        newValues.put("RecordCategory", Valuse.getAsString("RecordCategory"));
        // This is the one field read and stored as a Boolean rather than a string.
        newValues.put("IsInsrPrpslSysPrdct", Valuse.getAsBoolean("IsInsrPrpslSysPrdct"));
        newValues.put("PayCategory", Valuse.getAsString("PayCategory"));
        newValues.put("ModelMap", Valuse.getAsString("ModelMap"));
        return newValues;
    }
}
