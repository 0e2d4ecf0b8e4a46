package com.calvivik.mid.datatype;

import com.google.gson.Gson;

/**
 * A benefit attachment of a product: the address of its packed database, e.g. {"db":"http://.../a.rar"}.
 */
public class EBenefitAttachment implements IEDataType {
    private String db;

    public String getDb() {
        return db;
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public void fromJson(String strJsonValue) {
        Gson gson = new Gson();
        EBenefitAttachment o = gson.fromJson(strJsonValue, EBenefitAttachment.class);
        db = o == null ? null : o.db;
    }

    public String toString(){
        return getClass().getSimpleName().toLowerCase();
    }
}
