/*
 * Stores a per-brand JSON blob for each customer through content provider URIs, with the pair of
 * BrandID and CustomerID as the key for reading, updating and deleting. Writes stamp a local-time
 * string in yyyy-MM-dd HH:mm:ss form, using createTime on insert and updateTime on update.
 * CustomerDAO reads this blob when it builds customer details.
 */
package com.calvivik.mobile.ebtservice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.ebtservice.dao.IBrandCustomerDAO;
import com.calvivik.ida.utils.StringUtils;
import com.calvivik.mobile.ProviderConfig;
import com.calvivik.mobile.utils.ContextUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BrandCustomerDAO implements IBrandCustomerDAO {
    private static final String TAG = "BrandCustomerDAO";
    private Context mContext = ContextUtil.getInstance();

    @Override
    public String getBrandCustomerData(String brandId, String customerId) {
        String columns[] = {"CustomerData"};
        String whereClause = "BrandID" + "=? and " + "CustomerID" + "=?";
        String[] whereArgs = new String[]{brandId, customerId};
        ContentResolver contentResolver = mContext.getContentResolver();

        Cursor cursor = contentResolver.query(ProviderConfig.URI_BRAND_CUSTOMER_INFO, columns, whereClause, whereArgs, null);
        String result = null;
        // Returns the CustomerData of the first matching row, or null when nothing matches or the
        // cursor is null.
        if (cursor != null && cursor.moveToNext()) {
            result = cursor.getString(cursor.getColumnIndex("CustomerData"));
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    @Override
    public boolean updateBrandCustomer(String brandId, String customerId, String customerJsonData) {
        ContentResolver contentResolver = mContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        // Blank JSON leaves CustomerData out, so the stored blob is kept and only the timestamp
        // changes.
        if(!StringUtils.isNullOrEmpty(customerJsonData)) {
            contentValues.put("CustomerData", customerJsonData);
        }
        Date nowDate = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTimeStr = sf.format(nowDate);
        contentValues.put("updateTime",nowTimeStr);
        /**
         * @param where 要更新的记录的查找条件，若为null则更新整个表的记录
         * @param whereArgs where中占位符更新的具体内容，数组中的值按照出现的次序替换where中的占位符
         */
        String where = "BrandID" + "=? and " + "CustomerID" + "=?";
        String[] whereArgs = new String[]{brandId, customerId};
        int num = contentResolver.update(ProviderConfig.URI_BRAND_CUSTOMER_UPDATE, contentValues, where, whereArgs);

        // true means at least one row matched the brand and customer pair.
        return num > 0;
    }

    @Override
    public boolean insertBrandCustomer(String brandId, String customerId, CustomerDetailInfo customerDetailinfo) {
        // Blank ids or a null detail object are refused before anything is written.
        if(StringUtils.isNullOrEmpty(brandId) || StringUtils.isNullOrEmpty(customerId) || customerDetailinfo == null) {
            return false;
        }

        Gson gson = new Gson();
        String customerJsonData = gson.toJson(customerDetailinfo);
        ContentResolver contentResolver = mContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        if(!StringUtils.isNullOrEmpty(customerJsonData)) {
            contentValues.put("CustomerData", customerJsonData);
        }
        contentValues.put("BrandID",brandId);
        contentValues.put("CustomerID",customerId);
        Date nowDate = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTimeStr = sf.format(nowDate);
        contentValues.put("createTime",nowTimeStr);
        contentResolver.insert(ProviderConfig.URI_BRAND_CUSTOMER_INSERT, contentValues);

        // Returns true once insert has been issued; the result from the provider is not checked.
        return true;
    }

    @Override
    public boolean deleteBrandCustomer(String brandId, String customerId) {
        ContentResolver contentResolver = mContext.getContentResolver();
        String where = "BrandID" + "=? and " + "CustomerID" + "=?";
        String[] whereArgs = new String[]{brandId, customerId};
        int result = contentResolver.delete(ProviderConfig.URI_BRAND_CUSTOMER_DELETE, where, whereArgs);

        // false when no row matched the pair.
        return result > 0;
    }
}
