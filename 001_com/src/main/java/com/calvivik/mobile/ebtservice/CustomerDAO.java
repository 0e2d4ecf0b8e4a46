/*
 * Maps customer records between CustomerInfo or CustomerDetailInfo objects and a content provider.
 * Reads turn cursor rows into objects through one column mapping, with birthdays stored as
 * yyyy-MM-dd text. Writes send only the fields that are set, treating a blank string or a negative
 * int as unset. Customer details merge the brand JSON held by BrandCustomerDAO with the provider
 * row, and the provider row wins for the base fields. Inserted rows carry relationFlag 1, which is
 * the filter the list query uses.
 */
package com.calvivik.mobile.ebtservice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.ebtservice.bean.CustomerInfo;
import com.calvivik.ida.ebtservice.dao.IBrandCustomerDAO;
import com.calvivik.ida.ebtservice.dao.ICustomerDAO;
import com.calvivik.ida.utils.ILog;
import com.calvivik.ida.utils.StringUtils;
import com.calvivik.mobile.ProviderConfig;
import com.calvivik.mobile.utils.ContextUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CustomerDAO implements ICustomerDAO {
    private static final String TAG = "CustomerDAO";
    private Context mContext = ContextUtil.getInstance();

    /**
     * 将Cursor数据解析成CustomerInfo列表(将关闭cursor)
     *
     * @throws Exception Cursor为null抛出异常
     */
    private List<CustomerInfo> parseToCustomerList(Cursor cursor) throws Exception {
        // A null cursor throws; an empty cursor gives an empty list. The cursor is closed after
        // the last row.
        if (cursor != null) {
            List<CustomerInfo> infoList = new ArrayList<>();
            while (cursor.moveToNext()) {
                CustomerInfo info = new CustomerInfo();
                info.setId(cursor.getString(cursor.getColumnIndex("uuid")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                info.setCellPhone(cursor.getString(cursor.getColumnIndex("cellPhone")));
                info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                info.setIsConfirm(cursor.getInt(cursor.getColumnIndex("isConfirm")));
                info.setIsMarrage(cursor.getInt(cursor.getColumnIndex("isMarrage")));
                info.setHasSocialInsurance(cursor.getInt(cursor.getColumnIndex("hasSocialInsurance")));
                info.setCareerCategory(cursor.getInt(cursor.getColumnIndex("careerCategory")));
                info.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
                info.setPortraitPath(cursor.getString(cursor.getColumnIndex("portraitPath")));
                // A birthday that fails to parse is logged and left unset, while the rest of the
                // row is kept.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String birthdayString = cursor.getString(cursor.getColumnIndex("birthday"));
                if (birthdayString != null) {
                    try {
                        info.setBirthday(sdf.parse(birthdayString));
                    } catch (ParseException e) {
                        ILog.e(TAG, e);
                    }
                }
                infoList.add(info);
            }
            cursor.close();
            return infoList;
        } else {
            throw new Exception("ContentProvider获取数据失败，返回cursor为null");
        }
    }

    /**
     * 获取联系人列表
     */
    private List<CustomerInfo> getCustomerList(String customerId) throws Exception {
        String[] columns = new String[]{"uuid", "name", "sex",
                "cellPhone", "email", "birthday",
                "isConfirm", "companyName", "careerCategory",
                "isMarrage", "hasSocialInsurance", "portraitPath"};
        // For customerId abc the selection becomes relationFlag=? and uuid=? with the arguments 1
        // and abc. A null id lists every customer with relationFlag 1.
        String whereClause = "relationFlag" + "=? ";
        String[] whereArgs;
        if (customerId != null) {
            whereClause = whereClause + " and " + "uuid" + "=?";
            whereArgs = new String[]{"1", customerId};
        } else {
            whereArgs = new String[]{"1"};
        }

        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = contentResolver.query(ProviderConfig.URI_CUSTOMER_LIST, columns, whereClause, whereArgs, null);

        return parseToCustomerList(cursor);
    }

    /**
     * 获取所有联系人
     */
    @Override
    public List<CustomerInfo> getCustomerList() throws Exception {
        return getCustomerList(null);
    }

    /**
     * 获取关联的联系人列表
     */
    @Override
    public List<CustomerInfo> getRelatedCustomersList(String customerId) throws Exception {
        // The selection is null and the id is passed only as an argument, so the provider decides
        // how to use it; the projection is null, and the parser expects the provider to return the
        // named columns.
        String[] selectionArgs = new String[]{customerId};
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = contentResolver.query(ProviderConfig.URI_CUSTOMER_LINKED_LIST,
                null, null, selectionArgs, null);

        return parseToCustomerList(cursor);
    }

    /**
     * 获取联系人详情
     */
    @Override
    public CustomerDetailInfo getCustomerDetails(String brandId, String customerId) throws Exception {
        String[] columns = new String[]{"uuid", "name", "sex",
                "cellPhone", "email", "birthday",
                "isConfirm", "companyName", "careerCategory",
                "isMarrage", "hasSocialInsurance", "portraitPath"};
        String whereClause = "uuid" + "=? ";
        String[] selectionArgs = new String[]{customerId};
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = null;

        // The query is issued first but only checked after the brand lookup, so a null cursor
        // still throws even when brand JSON exists.
        cursor = contentResolver.query(ProviderConfig.URI_CUSTOMER_LIST, columns, whereClause, selectionArgs, null);

        // 从增值表中取
        IBrandCustomerDAO bDao = new BrandCustomerDAO();
        // A missing or unparseable brand blob leaves info null, and the error is logged.
        String customerJsonData = bDao.getBrandCustomerData(brandId, customerId);
        CustomerDetailInfo info = null;
        if (!StringUtils.isNullOrEmpty(customerJsonData)) {
            try {
                Gson gson = new Gson();
                info = gson.fromJson(customerJsonData, new CustomerDetailInfo().getClass());
            } catch (Exception e) {
                ILog.e(TAG, e);
            }
        }

        if (cursor != null) {
            // With no provider row, the result is the brand JSON object alone, or null if that was
            // also absent.
            if (cursor.moveToNext()) {
                if (info == null) {
                    info = new CustomerDetailInfo();
                }
                // 以contentprovider中的联系人表中的属性为准
                info.setId(cursor.getString(cursor.getColumnIndex("uuid")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                info.setCellPhone(cursor.getString(cursor.getColumnIndex("cellPhone")));
                info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                info.setIsConfirm(cursor.getInt(cursor.getColumnIndex("isConfirm")));
                info.setIsMarrage(cursor.getInt(cursor.getColumnIndex("isMarrage")));
                info.setHasSocialInsurance(cursor.getInt(cursor.getColumnIndex("hasSocialInsurance")));
                info.setCareerCategory(cursor.getInt(cursor.getColumnIndex("careerCategory")));
                info.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
                info.setPortraitPath(cursor.getString(cursor.getColumnIndex("portraitPath")));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String birthdayString = cursor.getString(cursor.getColumnIndex("birthday"));
                if (birthdayString != null) {
                    try {
                        info.setBirthday(sdf.parse(birthdayString));
                    } catch (ParseException e) {
                        ILog.e(TAG, e);
                    }
                }
            }
            cursor.close();
        } else {
            throw new Exception("ContentProvider获取数据失败，返回cursor为null");
        }

        return info;
    }

    /**
     * 创建联系人，id为空时生成新的id
     */
    @Override
    public boolean insertCustomer(CustomerDetailInfo customerInfo) {
        // CustomerDetailInfo is assigned to a CustomerInfo variable, so it is a subtype and the
        // base setters and getters apply.
        CustomerInfo info = customerInfo;

        ContentResolver contentResolver = mContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        // A blank id is replaced by a random UUID, which is written back onto the caller's object
        // so the caller can see the new id.
        if (!StringUtils.isNullOrEmpty(info.getId())) {
            contentValues.put("uuid", info.getId());
        } else {
            info.setId(UUID.randomUUID().toString());
            contentValues.put("uuid", info.getId());
        }
        if (!StringUtils.isNullOrEmpty(info.getName())) {
            contentValues.put("name", info.getName());
        }
        // Each int field is sent only when it is 0 or more, so a negative value means the column
        // is left out and the provider's default applies.
        if (info.getSex() >= 0) {
            contentValues.put("sex", info.getSex());
        }

        if (!StringUtils.isNullOrEmpty(info.getCellPhone())) {
            contentValues.put("cellPhone", info.getCellPhone());
        }
        if (!StringUtils.isNullOrEmpty(info.getEmail())) {
            contentValues.put("email", info.getEmail());
        }
        if (info.getBirthday() != null) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            contentValues.put("birthday", sf.format(info.getBirthday()));
        }
        if (info.getIsConfirm() >= 0) {
            contentValues.put("isConfirm", info.getIsConfirm());
        }
        if (!StringUtils.isNullOrEmpty(info.getCompanyName())) {
            contentValues.put("companyName", info.getCompanyName());
        }
        if (info.getCareerCategory() >= 0) {
            contentValues.put("careerCategory", info.getCareerCategory());
        }
        if (info.getIsMarrage() >= 0) {
            contentValues.put("isMarrage", info.getIsMarrage());
        }
        if (info.getHasSocialInsurance() >= 0) {
            contentValues.put("hasSocialInsurance", info.getHasSocialInsurance());
        }
        // relationFlag 1 makes the new row visible to getCustomerList.
        contentValues.put("relationFlag", "1");

        contentResolver.insert(ProviderConfig.URI_CUSTOMER_INSERT, contentValues);

        // Always returns true; the insert result is not checked.
        return true;
    }

    @Override
    public boolean updateCustomer(CustomerDetailInfo customerInfo) {
        CustomerInfo info = customerInfo;

        ContentResolver contentResolver = mContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        // uuid is not in the values, so the id cannot be changed here, and unset fields keep their
        // stored values.
        if (!StringUtils.isNullOrEmpty(info.getName())) {
            contentValues.put("name", info.getName());
        }
        if (info.getSex() >= 0) {
            contentValues.put("sex", info.getSex());
        }

        if (!StringUtils.isNullOrEmpty(info.getCellPhone())) {
            contentValues.put("cellPhone", info.getCellPhone());
        }
        if (!StringUtils.isNullOrEmpty(info.getEmail())) {
            contentValues.put("email", info.getEmail());
        }
        if (info.getBirthday() != null) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            contentValues.put("birthday", sf.format(info.getBirthday()));
        }
        if (info.getIsConfirm() >= 0) {
            contentValues.put("isConfirm", info.getIsConfirm());
        }
        if (!StringUtils.isNullOrEmpty(info.getCompanyName())) {
            contentValues.put("companyName", info.getCompanyName());
        }
        if (info.getCareerCategory() >= 0) {
            contentValues.put("careerCategory", info.getCareerCategory());
        }
        if (info.getIsMarrage() >= 0) {
            contentValues.put("isMarrage", info.getIsMarrage());
        }
        if (info.getHasSocialInsurance() >= 0) {
            contentValues.put("hasSocialInsurance", info.getHasSocialInsurance());
        }

        /**
         * @param where 要更新的记录的查找条件，若为null则更新整个表的记录
         * @param whereArgs where中占位符更新的具体内容，数组中的值按照出现的次序替换where中的占位符
         */
        String where = "uuid" + "=?";
        // The row is found by the object's id; false means no row had that uuid.
        String[] whereArgs = new String[]{info.getId()};
        int num = contentResolver.update(ProviderConfig.URI_CUSTOMER_UPDATE, contentValues, where, whereArgs);

        return num > 0;
    }

    @Override
    public boolean deleteCustomer(String id) {
        ContentResolver contentResolver = mContext.getContentResolver();
        String where = "uuid" + "=?";
        String[] whereArgs = new String[]{id};
        int result = contentResolver.delete(ProviderConfig.URI_CUSTOMER_DELETE, where, whereArgs);

        // true when at least one row with the given uuid was deleted.
        return result > 0;
    }
}
