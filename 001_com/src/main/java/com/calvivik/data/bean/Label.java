/*
 * Holds one label: an id, a name, a color string, selection, custom and deleted flags, and create
 * and update dates as strings. It offers empty, id-only and full constructors plus plain
 * accessors.
 */
package com.calvivik.data.bean;

/**
 * 云端方案的标签。
 */
public class Label {

    /**
     * Null until assigned, as the no-argument constructor leaves it.
     */
    private Long id;
    private String name;
    /**
     * The color is stored as a string with no format check.
     */
    private String color;
    /**
     * selected, custom and deleted are boxed Boolean, so each can be null as well as true or
     * false. Code that unboxes them must handle the null case.
     */
    private Boolean selected;
    /**
     * Both dates are strings, kept exactly as given.
     */
    private String createDate;
    private String updateDate;
    private Boolean custom;
    private Boolean deleted;

    public Label() {
    }

    public Label(Long id) {
        this.id = id;
    }

    /**
     * Fields are set in the same order as the parameters. No value is checked or given a default.
     */
    public Label(Long id, String name, String color, Boolean selected, String createDate, String updateDate, Boolean custom, Boolean deleted) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.selected = selected;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.custom = custom;
        this.deleted = deleted;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public Boolean getCustom() {
        return custom;
    }

    public void setCustom(Boolean custom) {
        this.custom = custom;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

}
