/*
 * Serializable holder for one popup entry: its text, a resource id and background and text color
 * ints. Each constructor fills a subset of these fields, and any int it does not set stays 0.
 */
package com.calvivik.app.common.data;

import java.io.Serializable;

public class PopDataItem implements Serializable {
    private String text;
    private int resourceId;
    private int bgColor;
    private int txtColor;

    public PopDataItem() {

    }

    public PopDataItem(String text, int resourceId) {
        this.text = text;
        this.resourceId = resourceId;
    }

    public PopDataItem(int bgColor, String text, int resourceId) {
        this.bgColor = bgColor;
        this.text = text;
        this.resourceId = resourceId;
    }

    /**
     * Arguments come in the order background color, text, text color, resource id.
     */
    public PopDataItem(int bgColor, String text,int txtColor, int resourceId) {
        this.text = text;
        this.txtColor = txtColor;
        this.resourceId = resourceId;
        this.bgColor = bgColor;
    }

    public int getTxtColor() {
        return txtColor;
    }

    public void setTxtColor(int txtColor) {
        this.txtColor = txtColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Only positive values replace the current ones; for example setDisabled(0, 5) keeps the
     * background color and sets the resource id to 5.
     */
    public void setDisabled(int bgColcor, int resId){
        if (bgColcor > 0){
            setBgColor(bgColcor);
        }
        if (resId > 0){
            setResourceId(resId);
        }
    }
}
