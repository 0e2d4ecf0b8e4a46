/*
 * Returns an NCIAgentOrg for the brand key "nci" only; any other key, including null, yields null.
 */
package com.calvivik.ida.ebtservice.bean.agentorg;

public class AgentOrgFacotry {
    public static IAgentOrg createAgentOrg(String brandKey) {
        IAgentOrg agentOrg = null;
        if("nci".equals(brandKey)) {
            agentOrg = new NCIAgentOrg();
        }
        return agentOrg;
    }
}
