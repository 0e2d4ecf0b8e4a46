/*
 * Fetches the current agent's information by delegating to an agent DAO, which is taken from the
 * DAO factory once when the manager is constructed.
 */
package com.calvivik.data.service;

import com.calvivik.ida.DAOFactory;
import com.calvivik.ida.ebtservice.bean.AgentInfo;
import com.calvivik.ida.ebtservice.dao.IAgentDAO;

public class AgentManager {
    private IAgentDAO dao = null;

    public AgentManager() {
        dao = DAOFactory.createInstance().getAgentDAO();
    }

    /**
     * 取得用户信息
     *
     * @param isUpdate 是否更新
     * @return AgentInfo
     * @throws Exception
     */
    public AgentInfo getAgentInfo(boolean isUpdate) throws Exception {
        return dao.getAgentInfo();
    }
}
