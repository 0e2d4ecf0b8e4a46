/*
 * Plain bean of a type, its ID and name, and two boolean flags, with no logic beyond accessors.
 */
package com.calvivik.ida.ebtservice.bean;

import com.calvivik.ida.BaseBean;

/**
 * 描述：附加险 险种信息
 *
 */

public class AttachedTypeInfo extends BaseBean {

    private String attachedType;			//附加险类型
    private String attachedTypeId;			//附加险类型ID
    private String attachedTypeName;		//附加险类型名称
    /**
     * The accessors are isNecessary() and setNecessary(), so bean tools see a property named
     * necessary; it defaults to false.
     */
    private boolean isNecessary;
    private boolean hasProsAndCons;			//是否有优缺点


    public String getAttachedType() {
        return attachedType;
    }

    public void setAttachedType(String attachedType) {
        this.attachedType = attachedType;
    }

    public String getAttachedTypeId() {
        return attachedTypeId;
    }

    public void setAttachedTypeId(String attachedTypeId) {
        this.attachedTypeId = attachedTypeId;
    }

    public String getAttachedTypeName() {
        return attachedTypeName;
    }

    public void setAttachedTypeName(String attachedTypeName) {
        this.attachedTypeName = attachedTypeName;
    }

    public boolean isNecessary() {
        return isNecessary;
    }

    public void setNecessary(boolean necessary) {
        isNecessary = necessary;
    }

    /**
     * The accessor keeps the has prefix, which gives a bean property named hasProsAndCons.
     */
    public boolean isHasProsAndCons() {
        return hasProsAndCons;
    }

    public void setHasProsAndCons(boolean hasProsAndCons) {
        this.hasProsAndCons = hasProsAndCons;
    }
}
