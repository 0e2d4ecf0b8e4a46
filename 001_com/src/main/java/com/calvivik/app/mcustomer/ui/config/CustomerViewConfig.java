/*
 * Holds static lookup tables and constants with no behaviour: age-band boundaries, constellation
 * names with their day values, relation terms with parallel sex flags and counterpart terms, two
 * table names and three content-type codes.
 */
package com.calvivik.app.mcustomer.ui.config;

/**
 * 放置公共变量
 *
 */
public class CustomerViewConfig {

    //年龄段，星座数组
    public static final int[] ARR_AGE = new int[] {0, 10, 20, 25, 30, 35, 40, 45, 50, 55, 60, 70, 80, 90, 100};
    /**
     * Twelve day values, while ARR_CONSTELLATION holds thirteen names whose first and last entries
     * are the same name.
     */
    public static final int[] ARR_CONSTELLATION_DAY = new int[] {20, 19, 21, 20, 21, 22, 23,
                                                                 23, 23, 24, 23, 22};
    public static final String[] ARR_CONSTELLATION = new String[] {"摩羯座", "水瓶座", "双鱼座", "白羊座",
                                                                   "金牛座", "双子座", "巨蟹座", "狮子座",
                                                                   "处女座", "天秤座", "天蝎座", "射手座",
                                                                   "摩羯座"};

    //客户关系人种类
    public static final String[] CUSTOMER_RELATION_TYPES = new String[] {"配偶", "父", "母", "子", "女",
                                                                         "兄", "弟", "姐", "妹", "其它"};
    /**
     * Indexed in step with CUSTOMER_RELATION_TYPES: 0 at 母, 女, 姐 and 妹, and 1 at the other six
     * entries.
     */
    public static final int[] CUSTOMER_RELATION_TYPES_SEX = new int[] {1, 1, 0, 1, 0, 1, 1, 0, 0, 1};
    /**
     * Counterpart term for the CUSTOMER_RELATION_TYPES entry at the same index, in female form;
     * for example index 1, 父, gives 女 here and 子 in CUSTOMER_RELATION_TYPES_Y.
     */
    public static final String[] CUSTOMER_RELATION_TYPES_X = new String[] {"配偶", "女", "女", "母", "母",
                                                                           "妹", "姐", "妹", "姐", "其它"};
    /**
     * Male-form counterparts in the same order; 配偶 and 其它 map to themselves in both arrays.
     */
    public static final String[] CUSTOMER_RELATION_TYPES_Y = new String[] {"配偶", "子", "子", "父", "父",
                                                                           "弟", "兄", "弟", "兄", "其它"};
    
    public static final String TABLE_CUSTOMER_ADDRESS = "customer_address"; //客户地址
    public static final String TABLE_CUSTOMER_CONTACT = "customer_contact"; //客户联系方式（电话、email、im）
    
    //可以扩展的类型
    public static final int CTYPE_CUSTOMER_INFO_ITEM_CONTACT_CONTENT = 1;
    public static final int CTYPE_CUSTOMER_INFO_ITEM_EMAIL_CONTENT = 2;
    public static final int CTYPE_CUSTOMER_INFO_ITEM_IM_CONTENT = 3;
}
