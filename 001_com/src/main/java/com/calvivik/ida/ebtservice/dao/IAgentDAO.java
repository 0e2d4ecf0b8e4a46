/*
 * Declares how the current agent's details are fetched as one AgentInfo, with any failure reported
 * as an exception.
 */
package com.calvivik.ida.ebtservice.dao;

import com.calvivik.ida.ebtservice.bean.AgentInfo;

public interface IAgentDAO {
    public AgentInfo getAgentInfo() throws Exception ;
}
