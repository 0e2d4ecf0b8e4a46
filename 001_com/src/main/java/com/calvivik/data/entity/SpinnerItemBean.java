/*
 * Pairs an int id with a display name for one list entry.
 */
package com.calvivik.data.entity;

/**
 * 下拉列表的一项
 */
public class SpinnerItemBean {

    /**
     * Primitive int, so an id that was never set reads as 0.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
