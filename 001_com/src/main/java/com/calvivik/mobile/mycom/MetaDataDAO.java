/*
 * Reads metadata rows and metadata mapping rows from a content provider, using the Application
 * context that ContextUtil holds, and turns each cursor row into a bean. The list lookup and the
 * single-item lookup build the same BrandID/Category selection, with the same BranchCompany
 * remapping and PayBanks column swap, so a change to one usually belongs in the other. Each method
 * throws when the resolver returns a null cursor, and closes the cursor once it has read the rows.
 */
package com.calvivik.mobile.mycom;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calvivik.ida.ebtservice.bean.MetaDataMapInfo;
import com.calvivik.ida.mycom.bean.MetaDataInfo;
import com.calvivik.ida.mycom.dao.IMetadataDAO;
import com.calvivik.mobile.ProviderConfig;
import com.calvivik.mobile.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class MetaDataDAO implements IMetadataDAO {
    /**
     * Taken from ContextUtil when the DAO is built, so ContextUtil.init must have run before
     * construction or getContentResolver fails on a null context.
     */
    private Context mContext;

    public MetaDataDAO() {
        mContext=ContextUtil.getInstance();
    }

    @Override
    public List<MetaDataInfo> getMetadataList(String brandId,String category,String parentCode) throws Exception {
        Uri uri=ProviderConfig.URI_MEDADATA_LIST;
        String[] proj={
                "Code",
                "Name",
                "OrderNo",
                "Value",
                "Description"
        };
        String select = "BrandID=? and "
                +"Category=?";
        List<String> selectionArgsList=new ArrayList<String>();
        selectionArgsList.add(brandId);
        // BranchCompany is not stored as its own category: it is read as Category "Orgnization"
        // with Value "04". For brandId "7", category "BranchCompany" and a null parentCode, the
        // selection becomes "BrandID=? and Category=? and Value=? and (ParentCode is null or
        // ParentCode='')" with arguments "7", "Orgnization", "04".
        if("BranchCompany".equals(category)){
            selectionArgsList.add("Orgnization");
            select+=" and "+"Value"+"=?";
            selectionArgsList.add("04");
        }else{
            selectionArgsList.add(category);
        }

        // A null parentCode selects top-level rows, where ParentCode is SQL NULL or an empty
        // string; every "?" added to select needs a matching entry in selectionArgsList, in the
        // same order.
        if(parentCode!=null){
            select+=" and "+"ParentCode"+"=?";
            selectionArgsList.add(parentCode);
        }else{
            select+=" and ("+"ParentCode"+" is null or "+"ParentCode"+"='')";
        }
        String[] selectionArgs=selectionArgsList.toArray(new String[selectionArgsList.size()]);
        String sortOrder="OrderNo";
        ContentResolver contentResolver=mContext.getContentResolver();
        // Rows are sorted by OrderNo, so the returned list keeps that order; when nothing matches,
        // the result is an empty list rather than null.
        Cursor mCursor=contentResolver.query(uri,proj,select,selectionArgs,sortOrder);
        if (mCursor == null) {
            throw new Exception("ContentProvider获取数据失败，返回cursor为null");
        }

        List<MetaDataInfo> ret=new ArrayList<MetaDataInfo>();
        while (mCursor.moveToNext()) {
            MetaDataInfo mInfo = new MetaDataInfo();
            // For PayBanks the bean's code comes from the Value column and its value from
            // Description, so Description fills both value and description; every other category
            // maps Code and Value directly.
            if("PayBanks".equals(category)){
                mInfo.setCode(mCursor.getString(mCursor.getColumnIndex("Value")));
                mInfo.setValue(mCursor.getString(mCursor.getColumnIndex("Description")));
            }else{
                mInfo.setCode(mCursor.getString(mCursor.getColumnIndex("Code")));
                mInfo.setValue(mCursor.getString(mCursor.getColumnIndex("Value")));
            }
            mInfo.setCodeName(mCursor.getString(mCursor.getColumnIndex("Name")));
            mInfo.setSerial(mCursor.getInt(mCursor.getColumnIndex("OrderNo")));
            mInfo.setDescription(mCursor.getString(mCursor.getColumnIndex("Description")));
            ret.add(mInfo);
        }
        mCursor.close();

        return ret;
    }

    /**
     * Reads mapping rows that match brand, category and code; dataType narrows the match only when
     * it is non-null, and the arguments array then holds four entries instead of three. No sort
     * order is passed, so row order is whatever the provider returns.
     */
    @Override
    public List<MetaDataMapInfo> getMetaMappingValue(String brandID, String category, String code, String dataType) throws Exception {
        Uri uri=ProviderConfig.URI_MEDADATA_MAPPING_LIST;
        String[] proj={
                "BrandID",
                "Category",
                "Code",
                "DataType",
                "MapValue"
        };
        String select = "BrandID=? and "
                +"Category=? and "
                +"Code=?";
        String[] selectionArgs;

        if(dataType!=null){
            select+=" and "+"DataType"+"=?";
            selectionArgs=new String[]{brandID,category,code,dataType};
        }else{
            selectionArgs=new String[]{brandID,category,code};
        }

        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor mCursor = contentResolver.query(uri, proj, select, selectionArgs, null);
        if (mCursor == null) {
            throw new Exception("ContentProvider获取数据失败，返回cursor为null");
        }

        List<MetaDataMapInfo> ret = new ArrayList<MetaDataMapInfo>();
        while (mCursor.moveToNext()) {
            MetaDataMapInfo mInfo = new MetaDataMapInfo();
            mInfo.setCode(mCursor.getString(mCursor.getColumnIndex("Code")));
            mInfo.setCategory(mCursor.getString(mCursor.getColumnIndex("Category")));
            mInfo.setBrandID(mCursor.getString(mCursor.getColumnIndex("BrandID")));
            // DataType is read as an int, while MapValue and the key columns are read as strings.
            mInfo.setDataType(mCursor.getInt(mCursor.getColumnIndex("DataType")));
            mInfo.setMapValue(mCursor.getString(mCursor.getColumnIndex("MapValue")));
            ret.add(mInfo);
        }
        mCursor.close();

        return ret;
    }

    /**
     * Uses the same filters as getMetadataList, except that code filters on Code instead of
     * ParentCode and a null code adds no filter at all; it returns the first row by OrderNo, or
     * null when nothing matches.
     */
    @Override
    public MetaDataInfo getMetaDataInfo(String brandId,String metaDataType,String code) throws Exception {

        Uri uri=ProviderConfig.URI_MEDADATA_LIST;
        String[] proj={
                "Code",
                "Name",
                "OrderNo",
                "Value",
                "Description"
        };
        String select = "BrandID=? and "
                +"Category=?";

        List<String> selectionArgsList=new ArrayList<String>();
        selectionArgsList.add(brandId);
        if("BranchCompany".equals(metaDataType)){
            selectionArgsList.add("Orgnization");
            select+=" and "+"Value"+"=?";
            selectionArgsList.add("04");
        }else{
            selectionArgsList.add(metaDataType);
        }

        if(code!=null){
            select+=" and "+"Code"+"=?";
            selectionArgsList.add(code);
        }

        MetaDataInfo mInfo=null;
        String[] selectionArgs=selectionArgsList.toArray(new String[selectionArgsList.size()]);
        String sortOrder="OrderNo";
        ContentResolver contentResolver=mContext.getContentResolver();
        Cursor mCursor=contentResolver.query(uri,proj,select,selectionArgs,sortOrder);
        if (mCursor == null) {
            throw new Exception("ContentProvider获取数据失败，返回cursor为null");
        }

        // Only the first row is read; any further matches are ignored.
        if (mCursor.moveToNext()) {
            mInfo= new MetaDataInfo();
            if("PayBanks".equals(metaDataType)){
                mInfo.setCode(mCursor.getString(mCursor.getColumnIndex("Value")));
                mInfo.setValue(mCursor.getString(mCursor.getColumnIndex("Description")));
            }else{
                mInfo.setCode(mCursor.getString(mCursor.getColumnIndex("Code")));
                mInfo.setValue(mCursor.getString(mCursor.getColumnIndex("Value")));
            }
            mInfo.setCodeName(mCursor.getString(mCursor.getColumnIndex("Name")));
            mInfo.setSerial(mCursor.getInt(mCursor.getColumnIndex("OrderNo")));
            mInfo.setDescription(mCursor.getString(mCursor.getColumnIndex("Description")));
        }
        mCursor.close();

        return mInfo;
    }


}
