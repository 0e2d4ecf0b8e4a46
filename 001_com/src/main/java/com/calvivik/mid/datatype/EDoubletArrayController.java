/*
 * Controller subtype adding a sort number, an auto-select rule and display format strings.
 */
package com.calvivik.mid.datatype;

public class EDoubletArrayController extends EController {
    private int sortNo;
    /**
     * Transient so that Gson does not reject this repeated parent field name.
     */
    private transient int defalutIndex;
    private String autoSelectedLogic;
    private transient double[] items;
    private String[] itemsFormatStrArray; //前台显示的格式
    private transient int selectedIndex;
}
