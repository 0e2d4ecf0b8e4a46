/*
 * Declares proposal access: a summary list per customer and brand, and full details for one
 * proposal id.
 */
package com.calvivik.ida.ebtservice.dao;

import com.calvivik.ida.ebtservice.bean.ProposalDetailInfo;
import com.calvivik.ida.ebtservice.bean.ProposalInfo;

import java.util.List;

public interface IProposalDAO
{
	public List<ProposalInfo> getProposalList(String customerId, String brandId) throws Exception;
	
	public ProposalDetailInfo getProposalInfo(String proposalId) throws Exception;
	

}
