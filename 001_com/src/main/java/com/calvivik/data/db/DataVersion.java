/*
 * Names the DataVersion table, which stores a server version number and the time it changed,
 * beside the local data version held on the device.
 */
package com.calvivik.data.db;

public class DataVersion implements EbtBaseColumns {
    public static final String TABLE_NAME = "DataVersion";

    public static final String ID = "Id";
    /**
     * 创建时间
     */
    public static final String COLUMN_CREATEIME = "CreateTime";
    /**
     * 服务器上版本号
     */
    public static final String COLUMN_SERVERVERSION = "ServerVersion";
    /**
     * 修改服务器上版本号的时间
     */
    public static final String COLUMN_UPDATETIME = "UpdateTime";
    /**
     * 目前本地的数据版本
     */
    public static final String COLUMN_LOCALVERION = "localVersion";
}
