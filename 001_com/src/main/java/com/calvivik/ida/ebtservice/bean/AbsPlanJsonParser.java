/*
 * Builds a PolicyProtoType from the JSON string that a subclass returns for a plan ID and company
 * ID; subclasses only supply getJsonByLocal.
 */
package com.calvivik.ida.ebtservice.bean;

import com.calvivik.mid.business.PolicyProtoType;

public abstract class AbsPlanJsonParser {

    public PolicyProtoType createPolicyProtoType(String planId,String companyId){
        String jsonStr = this.getJsonByLocal(planId,companyId);
        PolicyProtoType tempProto = new PolicyProtoType(jsonStr);
        return tempProto;
    }

    public abstract String getJsonByLocal(String planId,String companyId);
}
