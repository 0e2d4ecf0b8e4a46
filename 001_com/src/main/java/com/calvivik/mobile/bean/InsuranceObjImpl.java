/*
 * Supplies the device-side pieces of an insurance product object: it loads the calculation engine
 * class from a dex file, fetches plan JSON through PlanJsonParserImpl, and builds local paths for
 * the product's files from its company and product ids. The constructor prepares rate lookup only
 * when the product defines a rate node. getDataRateRow then uses the database manager and data
 * file set up there, plus the current yRateIndex.
 */
package com.calvivik.mobile.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.calvivik.ida.utils.ILog;
import com.calvivik.mid.business.InsuranceObj;
import com.calvivik.mid.business.InsuredPerson;
import com.calvivik.mid.business.PolicyData;
import com.calvivik.mid.business.ProductDatainfo;
import com.calvivik.mobile.ConfigDataPath;
import com.calvivik.mobile.utils.ContextUtil;
import com.calvivik.mobile.utils.DatabaseManager;
import com.calvivik.mobile.utils.EBTFilePathHelper;

import dalvik.system.DexClassLoader;

import java.io.File;

public class InsuranceObjImpl extends InsuranceObj {
    private DatabaseManager dm = null;

    public InsuranceObjImpl(InsuredPerson insuredPerson, ProductDatainfo currentProduct) {
        super(insuredPerson, currentProduct);

        // dm and dataFile are assigned only when the prototype has a FIELDNAME_RATE_RES node, so
        // getDataRateRow relies on both being set in this branch.
        nodeData = policyProtoType.getNodeByFieldName("FIELDNAME_RATE_RES");
        if (nodeData != null) {
            dm = DatabaseManager.getInstance();
            dataFile = getDataLocal();
        }
    }

    /**
     * 从dex文件中加载计算引擎类
     */
    @SuppressLint("NewApi")
    @Override
    protected Class<?> dynamicLoad(String libName){
        Class<?> libProviderClazz = null;
        File tmpDir = ContextUtil.getInstance().getDir("dex", Context.MODE_PRIVATE);

        // The parent is the system loader's own parent, not the app loader, so the engine cannot
        // resolve app classes through delegation; a null library path adds no native libraries.
        DexClassLoader loader = new DexClassLoader(ConfigDataPath.OPTIMIZEDDEXOUTPUTPATH.getAbsolutePath(),
                tmpDir.getAbsolutePath(), null, ClassLoader.getSystemClassLoader().getParent());

        // A load failure is logged and null is returned, so callers must handle a null class.
        try {
            libProviderClazz = loader.loadClass("com.calvivik.core.android.engine.EBTEngine");
        } catch (Exception e) {
            ILog.e("InsuranceObj", e);
        }
        return libProviderClazz;
    }

    @Override
    protected String getJsonByLocal(String productId) {
        if (policyData == null) {
            policyData = new PolicyData();
        }
        PlanJsonParserImpl companyPlan = new PlanJsonParserImpl();
        // Keys come from product, not from the argument, and the parser takes the product id first
        // and the company id second. The value is the file's text, or an empty string on failure.
        String filePath = companyPlan.getJsonByLocal(product.ProductId + "", product.CompanyId + "");
        return filePath;
    }

    /**
     * 获取条款文件的路径
     */
    @Override
    public String getTermURL() {
        // The path getters each cache their result in an inherited field; if the helper throws,
        // the error is logged and the previously stored value, null if never set, is returned.
        try {
            policyTermURL = EBTFilePathHelper.getTermFileName(product.CompanyId + "", product.ProductId + "");
        } catch (Exception e) {
            ILog.e("InsuranceObj", e);
        }
        return policyTermURL;
    }

    /**
     * 获取章节文件的路径
     */
    @Override
    public String getListURL() {
        try {
            chapterURL = EBTFilePathHelper.getListFileName(product.CompanyId + "", product.ProductId + "");
        } catch (Exception e) {
            ILog.e("InsuranceObj", e);
        }
        return chapterURL;
    }

    /**
     * 获取规则文件的路径
     */
    @Override
    public String getRuleURL() {
        try {
            purchaseRuleURL = EBTFilePathHelper.getRuleFileName(product.CompanyId + "", product.ProductId + "");
        } catch (Exception e) {
            ILog.e("InsuranceObj", e);
        }
        return purchaseRuleURL;
    }

    /**
     * 获取产品图片的路径
     */
    @Override
    public String[] getPictureURL() {
        try {
            catloguePictureURL = EBTFilePathHelper.getPictureFileNames(product.CompanyId + "", product.ProductId + "");
        } catch (Exception e) {
            ILog.e("InsuranceObj", e);
        }
        return catloguePictureURL;
    }

    /**
     * 获取费率文件连接
     */
    @Override
    public File getDataLocal() {
        String path = EBTFilePathHelper.getRateDbFileName(product.CompanyId + "", product.ProductId + "");
        File fi = null;
        // new File throws NullPointerException for a null path; that is caught here and null is
        // returned.
        try {
            fi = new File(path);
        } catch (Exception e) {
            ILog.e("InsuranceObj", e);
        }
        return fi;
    }


    @Override
    public void getDataRateRow() {
        if (dataFile != null) {
            Cursor c = null;
            try {
                dm.open(dataFile);

                String[] columns = new String[]{"Data"};
                String where = " Line=? ";
                String[] args = new String[]{String.valueOf(yRateIndex)};

                c = dm.query("Data", columns, where, args, null);

                // Cursor positions run from 0 to count minus 1, so 3 matching rows fill slots 0, 1
                // and 2 in query order, as there is no ORDER BY.
                rateRow = new double[c.getCount()];
                while (c.moveToNext()) {
                    rateRow[c.getPosition()] = c.getDouble(c.getColumnIndex("Data"));
                }
            } catch (Exception e) {
                // After a failure, rateRow may be partly filled.
                ILog.e("InsuranceObj", e);
            } finally {
                if (c != null) {
                    c.close();
                }
                if (dm != null) {
                    dm.close();
                }
            }
        }
    }

}
