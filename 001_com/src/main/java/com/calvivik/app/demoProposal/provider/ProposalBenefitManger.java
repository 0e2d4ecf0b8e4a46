/*
 * Reads per-product benefit tables stored as separate database files, located through
 * EBTFilePathHelper from company, product and table name. Each lookup opens the shared
 * DatabaseManager on that file, queries the "Data" table and closes the manager in finally.
 * Results come back as strings from one column. A missing file gives an empty array. On a query
 * error, the error is printed and any rows already read are returned.
 */
package com.calvivik.app.demoProposal.provider;

import android.database.Cursor;

import com.calvivik.util.android.DatabaseManager;
import com.calvivik.util.android.EBTFilePathHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProposalBenefitManger {
    /**
     * Obtained once in the constructor and reopened on a different file for each lookup.
     */
    private DatabaseManager dbManager = null;

    public ProposalBenefitManger() {
        dbManager = DatabaseManager.getInstance();
    }

    /**
     * 每个缴费年期对应一个保费等信息
     *
     * @param productId      产品编号
     * @param columnNo       缴费字段序号
     */
    @Deprecated
    public String[] getProposalBenefit(String compId, String productId,
                                       String filedNameAsFileName, int startRowNo, int count, int columnNo) {
        List<String> list = new ArrayList<String>();
        File dbFile = getDataLocal(compId, productId, filedNameAsFileName);
        if (dbFile == null) {
            return new String[0] ;
        }
        try {
            dbManager.open(dbFile);

            Cursor cu = dbManager.query("Data",
                    new String[]{"Data"},
                    "Line>=? and Line<? and Column = ?",
                    new String[]{startRowNo + "", startRowNo + count + "",columnNo+""},
                    "Line asc");

            while (cu.moveToNext()) {
                String rate = cu.getString(0);
                list.add(rate);
            }
            if(cu != null){
                cu.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbManager != null) {
                dbManager.close();
            }
        }
        String[] result = new String[list.size()];
        return list.toArray(result);
    }

    /**
     * 获取利益数据,返回单个年期数据
     *
     * @param compId         保险公司
     * @param productId      产品编号
     * @param filedNameAsFileName   附件数据库名称，包括：     保费表 ， 现金价值
     * @param columnNameIndex 返回的字段序号
     * @param valueArray       缴费字段序列，逗号隔开
     */
    public String[] getProposalBenefit(String compId,
                                       String productId, String filedNameAsFileName, int columnNameIndex,String valueArray) {
        List<String> list = new ArrayList<String>();
        File dbFile = getDataLocal(compId, productId, filedNameAsFileName);
        if (dbFile == null) {
            return new String[0] ;
        }
        // Each comma-separated value binds in order to Column0, Column1 and so on, joined by
        // "and". For example, "10,20" gives "Column0=? and Column1=?" with arguments {"10","20"}.
        // An empty string still yields one condition, Column0 = "".
        String[] columnValueArray = valueArray.split(",");
        StringBuffer betweenSql = new StringBuffer();
        int columnSize = columnValueArray.length;
        for(int i = 0; i < columnSize; i++){
            if(columnSize > 1 && i != columnSize - 1){
                betweenSql.append("Column" + i).append("=? and ");
            }else{
                betweenSql.append("Column" + i).append("=?");
            }
        }
        try {
            dbManager.open(dbFile);

            // Returns only the column named "Column" plus columnNameIndex. No order is given, so
            // rows come back in whatever order the database returns them.
            Cursor cu = dbManager.query("Data",
                    new String[]{"Column" + columnNameIndex},
                    betweenSql.toString() ,
                    columnValueArray,
                    null);

            while (cu.moveToNext()) {
                String rate = cu.getString(0);
                list.add(rate);
            }
            if(cu != null){
                cu.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbManager != null) {
                dbManager.close();
            }
        }
        String[] result = new String[list.size()];
        return list.toArray(result);
    }

    /**
     * Returns the file only when it exists on disk; null tells both lookups to return an empty
     * array without opening the database.
     */
    private File getDataLocal(String companyCode, String productCode,
                              String attachDbName) {
        String dbFileNameLocal = EBTFilePathHelper.getProposalAttachmentDbFileName(companyCode, productCode, attachDbName);
        File file = null;
        try{
            file = new File(dbFileNameLocal);
        }catch(Exception e){
            e.printStackTrace();
        }
        return (file != null && file.exists()) ? file : null;
    }
}
