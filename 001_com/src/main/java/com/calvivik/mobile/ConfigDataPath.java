/*
 * Builds the app's storage paths once, at class load, from the external storage root, and places
 * every data path under an ebt directory there. Because the values are static finals, a different
 * storage root is not picked up until the process restarts.
 */
package com.calvivik.mobile;

import android.os.Environment;

import java.io.File;

public class ConfigDataPath {

    /** 应用名称 */
    public static final String APPICATION_NAME = "EBT.data";

    /**
     * Read once; if the root is /sdcard, DB_DATA_PATH becomes /sdcard/ebt/ebt.db.
     */
    public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** 设备上的根目录 */
    public static final String EBT_ROOT_PATH = SD_CARD_PATH + File.separator +"ebt";
    /** 数据库位置 */
    public static final String DB_DATA_PATH = EBT_ROOT_PATH + File.separator + "ebt.db";
    /** wiki 文件位置 */
    public static final String WIKI_DATA_PATH = EBT_ROOT_PATH + File.separator + "wikibrand";
    /** 默认缓存文件 */
    public static final String CACHE_PATH = SD_CARD_PATH + File.separator +"ebt" + File.separator + "cache";
    
    /** 引擎jar包的名称 */
    public static final String ENGINE_NAME = "engine_dex.jar";
    /** 引擎的缓存路径 */
    public static final String ENGINE_PATH = EBT_ROOT_PATH + File.separator + ENGINE_NAME;
    /** 优化后的引擎DEX路径 */
    public static final File OPTIMIZEDDEXOUTPUTPATH = new File(ENGINE_PATH);
    /** 自定义卡片解析文件根目录 */
    public static final String EBT_CARD_PATH = EBT_ROOT_PATH + File.separator + "res" + File.separator + "card";

    /**
     * Sits beside the card directory under ebt/res.
     */
    public static final String EBT_HELPER_PATH = EBT_ROOT_PATH + File.separator + "res" + File.separator + "helper";

    /**
     * Resolves to EBT_ROOT_PATH plus logs, spelled out from SD_CARD_PATH.
     */
    public static final String EBT_LOG_DB_PATH = SD_CARD_PATH + File.separator +"ebt" + File.separator + "logs";
    public static final String EBT_LOG_DB_FILE_NAME = "event.db";
    /**
     * Joins the log directory and file name, for example /sdcard/ebt/logs/event.db.
     */
    public static final String EBT_LOG_DB_FILE = EBT_LOG_DB_PATH + File.separator + EBT_LOG_DB_FILE_NAME;
    
    
    /** 保单管家引擎jar包的路径 */
    public static final String PMS_ENGINE_PATH = EBT_ROOT_PATH + File.separator + "PMSEngine_dex.jar";
    
    /** 保存客户声明等数据*/
    public static final String CUSTOMER_STATEMENT_PATH = EBT_ROOT_PATH+File.separator; 
    
    /** 行为日志 */
    public static final String DAO_LOG_PATH = EBT_ROOT_PATH + File.separator + "dlogs";

}
