package com.calvivik.app.common.data;

import android.content.Context;
import android.util.Log;

import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.utils.DatabaseManager;

/**
 * 客户家庭收入
 */
public class IncomeData {
    private Context context;
    private final String tableName = "customer_family_income";
    private DatabaseManager dm;

    public IncomeData(Context context) {
        dm = DatabaseManager.getInstance(context);
    }

    /**
     * 保存客户家庭收入<br>
     * 保存成功返回保存数据的客户家庭收入Id
     * @param cf CustomerFamilyIncome
     * @return long
     */
    public long save(CustomerFamilyIncome cf) {
        // Stays 0 when open or insert throws, because the exception is caught and logged.
        long num = 0;
        try {
            dm.open();
            num = dm.insert(tableName, null, cf);
        } catch (Exception e) {
            Log.e("IncomeData", "save customer family income failed", e);
        } finally {
            dm.close();
        }

        return num;
    }
}
