/*
 * Holds one occupation entry as a plain bean: a code, a name, a parent code, a leaf flag, a level
 * and a brand id. None of its setters validate the values they are given.
 */
package com.calvivik.ida.mycom.bean;

import com.calvivik.ida.BaseBean;

public class OccupationInfo extends BaseBean{

    /**
     * Fields start with capitals, so the setters assign them without "this." because the lowercase
     * parameter names differ.
     */
    private String OcptnlCode;
    private String OcptnlName;
    private String ParentCode;
    /**
     * Unset, the leaf flag reads false and the level reads 0, as Java primitive field defaults.
     */
    private boolean IsLeafNode;
    private int OcptnlLevel;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /**
     * Declared after its accessors; Java field order has no effect on them.
     */
    private String brandId;

    public String getOcptnlCode() {
        return OcptnlCode;
    }

    public void setOcptnlCode(String ocptnlCode) {
        OcptnlCode = ocptnlCode;
    }

    public String getOcptnlName() {
        return OcptnlName;
    }

    public void setOcptnlName(String ocptnlName) {
        OcptnlName = ocptnlName;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public void setParentCode(String parentCode) {
        ParentCode = parentCode;
    }

    /**
     * Named by prefixing "is" to the field name IsLeafNode, giving the doubled "isIs".
     */
    public boolean isIsLeafNode() {
        return IsLeafNode;
    }

    public void setIsLeafNode(boolean isLeafNode) {
        IsLeafNode = isLeafNode;
    }

    public int getOcptnlLevel() {
        return OcptnlLevel;
    }

    public void setOcptnlLevel(int ocptnlLevel) {
        OcptnlLevel = ocptnlLevel;
    }

}
