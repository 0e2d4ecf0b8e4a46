/*
 * Pairs a display name with the letters it is grouped and sorted under.
 */
package com.calvivik.data.entity;

/**
 * 按拼音首字母分组排序的列表项
 */
public class SortModel {

    private String name;
    /**
     * Nothing here derives this from name; it must be set on its own.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
