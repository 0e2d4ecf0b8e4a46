/*
 * Contract for looking up the brands linked to an agent corporation.
 */
package com.calvivik.data.provider.corpCompanyBaseLine;

import com.calvivik.data.entity.CompanyInfo;

import java.util.List;

public interface DaoCorpCompanyBaseLine {
    public List<CompanyInfo> getAgentCorpProposalBrandList(long agentCorpId);
}
