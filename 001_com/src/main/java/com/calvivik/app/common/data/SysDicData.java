/*
 * Provides the system dictionary stored in the sys_dic table, whose rows are grouped by the
 * numeric type codes declared below. Only getAllSysDic and save query the table; the type lookups
 * and the static finders search the list held by AppContext. save and delete update both the table
 * and that list, while update writes only the table. Each database method opens the shared
 * DatabaseManager and closes it in a finally block. Exceptions are printed, and the method then
 * returns an empty list, null or nothing.
 */
package com.calvivik.app.common.data;

import android.content.Context;

import com.calvivik.app.AppContext;
import com.calvivik.app.common.bean.SysDic;
import com.calvivik.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SysDicData {
    /**
     * Unlike the integer codes below, this type key is a text value; nothing in this class reads
     * it.
     */
    public static final String TYPE_LINKER_RELATION = "LXR_GX";

    public static final int DATA_INCOME = 110;
    public static final int DATA_AGE_LEVEL = 120;
    public static final int DATA_GROUP = 130;
    public static final int DATA_ACCOUNT_TYPE = 140;
    public static final int DATA_LINK = 180;
    public static final int DATA_INSURANCE_LOG_TERM_YEAR = 190;
    public static final int DATA_INSURANCE_LOG_PAY_TO_AGE = 200;
    public static final int DATA_PROTECTION_DURING_YEAR = 210;
    public static final int DATA_PROTECTION_DURING_TO_AGE = 220;
    public static final int DATA_PROTECTION_DURING_PERIDO_TO_PAY = 230;
    public static final int DATA_NOTE_TYPE = 240;

    /**
     * Used to build most statements, but the subqueries inside save name sys_dic directly.
     */
    private final String tableName = "sys_dic";
    private DatabaseManager dm;
    private Context context;

    public SysDicData(Context context) {
        this.context = context;
        dm = DatabaseManager.getInstance(context);
    }

    public ArrayList<SysDic> getAllSysDic() {
        ArrayList<SysDic> dicList = new ArrayList<SysDic>();
        try {
            dm.open();
            // Rows are ordered by defaultValue first, and by sequency only among rows with equal
            // defaultValue.
            String sql = "select * from " + tableName + " order by " + "defaultValue asc, sequency asc";
            List<?> dm_list = dm.sql2VOList(sql, new SysDic());
            // The cast only works when sql2VOList returns an ArrayList; if it throws, the empty
            // list created above is returned.
            dicList = (ArrayList<SysDic>) dm_list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return dicList;
    }

    /**
     * Filters the AppContext list in memory, so the result only includes rows that are in that
     * list, not necessarily everything in the table.
     */
    public ArrayList<SysDic> getSysDicList(int dataType) {
        ArrayList<SysDic> dicList = new ArrayList<SysDic>();
        try {
            for (int i = 0; i < AppContext.getSysDicList().size(); i++) {
                SysDic sysDic = AppContext.getSysDicList().get(i);
                if (sysDic.getType() == dataType) {
                    dicList.add(sysDic);
                }
            }
            // Sorts by sequency ascending. If the comparison throws, the catch below still returns
            // the filtered list, possibly unsorted.
            Collections.sort(dicList, new Comparator<SysDic>() {

                @Override
                public int compare(SysDic lhs, SysDic rhs) {

                    return lhs.getSequency().compareTo(rhs.getSequency());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dicList;
    }

    /**
     * The data's own type is overwritten by the argument. The new dicKey is the largest dicKey of
     * that type plus 10, and sequency is the largest sequency plus 1. For example, keys 10, 20, 30
     * give 40. With no row of that type yet, the largest values count as 0, giving key 10 and sequency 1.
     */
    public SysDic save(SysDic data, int type) {
        try {
            dm.open();
            data.setType(type);
            StringBuilder sql = new StringBuilder();
            sql.append("insert into ");
            sql.append(tableName);
            sql.append(" (dicKey,dicValue,[type],description,sequency,[value],defaultValue)");
            sql.append(" values ((select ifnull(max(dicKey),0)+10 from sys_dic where type = " + type + "), '");
            // single quotes are doubled so text values stay inside their SQL literals
            sql.append(data.getDicValue() == null ? "" : data.getDicValue().replace("'", "''"));
            sql.append("',");
            sql.append(type);
            sql.append(",'");
            sql.append(data.getDescription() == null ? "" : data.getDescription().replace("'", "''"));
            sql.append("',");
            sql.append("(select ifnull(max(sequency),0)+1 from sys_dic where type =" + type + "), ");
            sql.append(data.getValue());
            sql.append(",");
            sql.append(data.getDefaultValue());
            sql.append(")");
            // The transaction starts only after the statement is built, and commit sits in the
            // finally block, so it runs whether or not the insert succeeded.
            dm.beginTransaction();
            dm.executeSql(sql.toString());
            // The new row has the largest dicKey of its type because the subquery gave it max+10,
            // so reading the top row by dicKey desc returns it with its generated id.
            String sql_select = "select * from " + tableName + " where type =" + type
                    + " order by dicKey desc limit 1 ";
            SysDic dicVO = new SysDic();

            List<SysDic> list = dm.sql2VOList(sql_select, dicVO);
            if (list != null && list.size() > 0) {
                // Adding the row to AppContext lets getSysDicList and the static finders see it
                // without reloading the table.
                AppContext.addSysDic(list.get(0));
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.commit();
                dm.close();
            }
        }
        // Reached when the insert or the read-back throws, or when the read-back finds no row.
        return null;
    }

    public void delete(SysDic data) {
        // An entry without an id is ignored completely: neither the table nor the AppContext list
        // is touched.
        if (data.getId() != null) {
            try {
                dm.open();
                dm.delete(tableName, "id", data.getId());
                AppContext.deleteSySDic(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dm != null) {
                    dm.close();
                }
            }
        }
    }

    public void update(SysDic data) {
        try {
            dm.open();
            // Matches the row by id, converting the id to a string with + "". AppContext is not
            // called here.
            dm.update(tableName, new String[] { "id" }, new String[] { data.getId() + "" }, data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
    }

    /**
     * 获取账户类型
     * 
     * @return：按sequency升序
     */
    public ArrayList<SysDic> getAccountCategory() {
        return getSysDicList(DATA_ACCOUNT_TYPE);
    }

    /**
     * 获取客户组
     */
    public ArrayList<SysDic> getCustomerCategory() {
        return getSysDicList(DATA_GROUP);
    }

    /**
     * 获取年龄段
     */
    public ArrayList<SysDic> getAgeGroup() {
        return getSysDicList(DATA_AGE_LEVEL);
    }

    /**
     * 年收入， 客户资料和项目信息相关
     */
    public ArrayList<SysDic> initIncomeResource() {
        return getSysDicList(DATA_INCOME);
    }

    /**
     * 和客户信息相关
     */
    public ArrayList<SysDic> initRelationShips() {
        return getSysDicList(DATA_LINK);
    }

    /**
     * 定期（交费年期）
     */
    public ArrayList<SysDic> initTermFixed() {
        return getSysDicList(DATA_INSURANCE_LOG_TERM_YEAR);
    }

    /**
     * 保险期间（交至年龄）
     */
    public ArrayList<SysDic> initTermsPayTo() {
        return getSysDicList(DATA_INSURANCE_LOG_PAY_TO_AGE);
    }

    /**
     * 保障期间定期
     */
    public ArrayList<SysDic> initProtectionDuringFixed() {
        return getSysDicList(DATA_PROTECTION_DURING_YEAR);
    }

    /**
     * 保障期间至某个年龄
     */
    public ArrayList<SysDic> initProtextionDuringPayTo() {
        return getSysDicList(DATA_PROTECTION_DURING_TO_AGE);
    }

    /**
     * 保障期间交费期间
     */
    public ArrayList<SysDic> initProtectionDuringPeriodToPay() {
        return getSysDicList(DATA_PROTECTION_DURING_PERIDO_TO_PAY);
    }

    public ArrayList<SysDic> initNoteType() {
        return getSysDicList(DATA_NOTE_TYPE);
    }

    /**
     * Scans the AppContext list in order and returns the first entry whose type and dicKey both
     * match, or null if none does.
     */
    public static SysDic getSingleSysDic(int type, int dicKey) {
        for (int i = 0; i < AppContext.getSysDicList().size(); i++) {
            if (dicKey == AppContext.getSysDicList().get(i).getDicKey()
                    && type == AppContext.getSysDicList().get(i).getType()) {
                SysDic sysDic = AppContext.getSysDicList().get(i);
                return sysDic;
            }
        }
        return null;
    }

    /**
     * Returns the first AppContext entry with this id, or null when no entry has it.
     */
    public static SysDic getSingleSysDicById(long sysdicId) {
        for (int i = 0; i < AppContext.getSysDicList().size(); i++) {
            if (sysdicId == AppContext.getSysDicList().get(i).getId()) {
                SysDic sysDic = AppContext.getSysDicList().get(i);
                return sysDic;
            }
        }
        return null;
    }
}
