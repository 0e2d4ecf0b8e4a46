/*
 * Looks up rows of the sys_city table whose parentCode equals a given code. The code is
 * quote-escaped before going into the SQL text, and the shared DatabaseManager is opened for the
 * query and closed afterwards.
 */
package com.calvivik.app.common.data;

import android.content.Context;

import com.calvivik.app.common.bean.City;
import com.calvivik.utils.DatabaseManager;

import java.util.List;

public class CityData {
    private Context context;
    private DatabaseManager dm;
    private final String tableName = "sys_city";

    public CityData(Context context) {
        dm = DatabaseManager.getInstance(context);
    }

    public List<City> getCity(String pCode) {
        dm.open();
        // A null pCode becomes the text null inside the quotes, so it matches only a parentCode
        // stored as that string.
        String sql = "select * from " + tableName + " where parentCode = '" + escapeSql(pCode) + "'";

        List<City> citys = dm.sql2VOList(sql, new City());
        dm.close();
        return citys;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
