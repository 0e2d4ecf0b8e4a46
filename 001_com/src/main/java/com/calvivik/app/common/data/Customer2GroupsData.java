/*
 * Reads and writes rows of the customer_groups table through a DatabaseManager fetched once in the
 * constructor. Each query runs between dm.open() and dm.close(). save, delete and update do this
 * inside try/finally, so the close still runs when the statement throws, and they return false
 * instead of rethrowing. Names and pinyin are quote-escaped before they are spliced into SQL text,
 * and both listing methods sort by pinyin ascending.
 */
package com.calvivik.app.common.data;

import android.content.Context;

import com.calvivik.app.common.bean.CustomerGroups;
import com.calvivik.DataValidation;
import com.calvivik.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Database query class of the table customer_groups
 */
public class Customer2GroupsData {
    private DatabaseManager dm;
    private final String table = "customer_groups";

    public Customer2GroupsData(Context context) {
        dm = DatabaseManager.getInstance(context);
    }

    public CustomerGroups getGroupById(long id) {
        dm.open();
        CustomerGroups c = dm.findById("customer_groups", "id", id, null, new CustomerGroups());
        dm.close();
        return c;
    }

    public int getGroupSizeByName(String name) {
        // A null or empty name, as judged by DataValidation.isEmpty, returns 0 without opening the
        // database.
        if (DataValidation.isEmpty(name)) {
            return 0;
        }
        dm.open();
        String sql = "select id from customer_groups where name = '" + escapeSql(name) + "'";
        List<CustomerGroups> list = dm.sql2VOList(sql, new CustomerGroups());
        dm.close();
        // The method counts matching rows rather than returning them: 0 means no group has that
        // name, and 2 means two groups already share it.
        return list.size();
    }

    public boolean save(CustomerGroups cg) {
        try {
            dm.open();
            dm.insert(table, null, cg);
        } catch (Exception e) {
            e.printStackTrace();
            // A false result means the insert threw. The stack trace is printed and the finally
            // block still closes the manager.
            return false;
        } finally {
            if (null != dm) {
                dm.close();
            }
        }
        return true;
    }

    public List<CustomerGroups> getAllGroups() {
        dm.open();
        List<CustomerGroups> groupsList = new ArrayList<>();
        groupsList = dm.findAll(table, null, " pinyin asc ", new CustomerGroups());
        dm.close();
        return groupsList;
    }

    public List<CustomerGroups> getAllGroups(String customerId) {
        dm.open();
        String sql = "select * from customer_groups where customerId = " + customerId + " order by pinyin asc";
        List<CustomerGroups> groupsList = new ArrayList<>();
        groupsList = dm.sql2VOList(sql, new CustomerGroups());
        dm.close();
        return groupsList;
    }

    public boolean delete(long id) {
        try {
            dm.open();
            String sql1 = "delete from customer_groups where id = " + id;
            dm.executeSql(sql1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != dm) {
                dm.close();
            }
        }
        return true;
    }

    public boolean update(CustomerGroups group, long id) {
        try {
            dm.open();
            // Only name and pinyin are rewritten. The row is chosen by the id argument, not by any
            // id held inside group.
            String sql1 = "update customer_groups set name ='" + escapeSql(group.getName()) + "'  , pinyin = '" +
                    escapeSql(group.getPinYin()) + "' where id = " + id;
            dm.executeSql(sql1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != dm) {
                dm.close();
            }
        }
        return true;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
