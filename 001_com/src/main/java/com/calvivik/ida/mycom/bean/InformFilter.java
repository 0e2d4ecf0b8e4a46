/*
 * Holds the conditions for querying customer inform items as a mutable bean. The two version
 * fields start null. masterPlate and subType start at fixed codes, which apply until a setter
 * replaces them.
 */
package com.calvivik.ida.mycom.bean;

import com.calvivik.ida.BaseBean;

/**
 * 客户询问条件
 */
public class InformFilter extends BaseBean {
    private String ebtVersion;
    private String nciVersion;
    /**
     * These defaults are used as they stand unless overwritten, so a filter built without setters
     * still carries both codes.
     */
    private String masterPlate = "GEREN";
    private String subType = "UA032";

    public String getEbtVersion() {
        return ebtVersion;
    }

    public void setEbtVersion(String ebtVersion) {
        this.ebtVersion = ebtVersion;
    }

    public String getNciVersion() {
        return nciVersion;
    }

    public void setNciVersion(String nciVersion) {
        this.nciVersion = nciVersion;
    }

    public String getMasterPlate() {
        return masterPlate;
    }

    public void setMasterPlate(String masterPlate) {
        this.masterPlate = masterPlate;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
