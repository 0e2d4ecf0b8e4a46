/*
 * Controller subtype declaring int items, plus a sort number, an auto-select rule and format
 * strings.
 */
package com.calvivik.mid.datatype;

public class EIntArrayController extends EController {
    private int sortNo;
    private transient int defalutIndex;
    private String autoSelectedLogic;
    /**
     * Transient, like the other repeated parent names, so Gson serializes only the parent's double
     * items.
     */
    private transient int[] items;
    private String[] itemsFormatStrArray;// 前台显示的格式
    private transient int selectedIndex;
}
