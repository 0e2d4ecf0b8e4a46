/*
 * Names the cProductCategory table, whose rows form a category tree per brand: FatherCategory
 * holds the parent, TopCategory and IsRoot mark a node's position, and Level holds its level.
 */
package com.calvivik.data.db;

/**
 * 保险公司产品分类表
 * */
public final class ProductCategory implements EbtBaseColumns{

    public ProductCategory() {
    }
    
    public static final String TABLE_NAME = "cProductCategory";
    /**
     * Ascending SQL ordering on the Sequence column, the display order.
     */
    public static final String DEFAULT_SORT_ORDER = "Sequence ASC";
    /**
     * Redeclared as "Id", hiding EbtBaseColumns.ID "id".
     */
    public static final String ID = "Id";
    /**
     * 品牌ID
     * */
    public static final String COLUMN_BRANDID = "BrandID";
    /**
     * 分类名称
     * */
    public static final String COLUMN_NAME = "Name";
    /**
     * 显示序号
     * */
    public static final String COLUMN_SEQUENCE = "Sequence";
    /**
     * 是否为顶级品牌分类
     * */
    public static final String COLUMN_TOPCATEGORY = "TopCategory";
    /**
     * 父级品牌分类ID
     * */
    public static final String COLUMN_FATHERCATEGORY = "FatherCategory";
    /**
     * 级别
     * */
    public static final String COLUMN_LEVEL = "Level";
    /**
     * 是否为父节点
     * */
    public static final String COLUMN_ISROOT = "IsRoot";
    /**
     * Same "UpdateFlag" string as Company and Product.
     */
    public static final String COLUMN_UPDATEFLAG = "UpdateFlag";
    /**
     * 云端资源ID
     */
    public static final String COLUMN_SERVERID = "ServerId";
}
