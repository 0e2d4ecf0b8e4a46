/*
 * Holds the naming strings shared by CoverageOption and PremiumOption through inheritance. All
 * four are plain fields with unchecked getters and setters, so each one is null until it is set.
 */
package com.calvivik.ida.ebtservice.bean.productoption;

/**
 * 产品投保选项的公共部分
 */
public class AbsProductOption {

    private String fieldName;
    private String displayName;
    /**
     * modelFieldName and bzModelFieldName are stored separately, and nothing ties either one to
     * fieldName or to the other.
     */
    private String modelFieldName;
    private String bzModelFieldName;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getModelFieldName() {
        return modelFieldName;
    }

    public void setModelFieldName(String modelFieldName) {
        this.modelFieldName = modelFieldName;
    }

    public String getBzModelFieldName() {
        return bzModelFieldName;
    }

    public void setBzModelFieldName(String bzModelFieldName) {
        this.bzModelFieldName = bzModelFieldName;
    }
}
