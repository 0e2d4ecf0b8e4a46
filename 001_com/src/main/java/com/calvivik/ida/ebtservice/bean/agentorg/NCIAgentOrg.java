/*
 * Truncates the agent's unit ID to its first length characters, throwing when the ID is missing or
 * shorter than that.
 */
package com.calvivik.ida.ebtservice.bean.agentorg;

import com.calvivik.ida.ebtservice.bean.AgentInfo;
import com.calvivik.ida.utils.StringUtils;

public class NCIAgentOrg implements IAgentOrg{
    @Override
    public String getOrg(AgentInfo agentInfo, int length) throws Exception {
        String orgCode = agentInfo.getUnitID();
        if (StringUtils.isNullOrEmpty(orgCode)) {
            throw new Exception("该代理人无对应的机构代码");
        }
        if (orgCode.length() < length) {
            throw new Exception("该代理人机构代码长度小于取值长度");
        }
        // For unit ID "1234567" and length 4 the result is "1234".
        return orgCode.substring(0, length);
    }
}
