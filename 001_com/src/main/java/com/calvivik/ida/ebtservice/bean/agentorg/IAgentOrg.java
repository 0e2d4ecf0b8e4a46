/*
 * Strategy contract that returns an agent's organisation code cut to a requested length.
 */
package com.calvivik.ida.ebtservice.bean.agentorg;

import com.calvivik.ida.ebtservice.bean.AgentInfo;

public interface IAgentOrg {
    String getOrg(AgentInfo agentInfo, int length) throws Exception;
}
