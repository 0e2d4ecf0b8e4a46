/*
 * Declares plan data access: plan types and plan lists per brand, plans already sold to a customer
 * by an agent, single plan details and versions, and building ProductOptionList values from an
 * InsuranceObj. Most lookups are keyed by brand id plus a sub type or plan code. setCustomerInfo
 * returns nothing, so it only has an effect through the implementation's own state. That state may
 * matter to later calls on the same instance.
 */
package com.calvivik.ida.ebtservice.dao;

import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.ebtservice.bean.PlanDetailInfo;
import com.calvivik.ida.ebtservice.bean.PlanInfo;
import com.calvivik.ida.ebtservice.bean.PlanType;
import com.calvivik.ida.ebtservice.bean.productoption.ProductOptionList;
import com.calvivik.mid.business.InsuranceObj;

import java.util.List;

public interface IPlanDAO
{
	public List<PlanType> getPlanTypes(String brandId) throws Exception;
	
	/**
	 * Besides brand and sub type, the result depends on an array of policy numbers and the
	 * includeChecked flag, both passed through to the implementation.
	 */
	public List<PlanInfo> getPlanList(String brandId, String subType, String[] policyNoList, boolean includeChecked) throws Exception;
	
	public List<PlanInfo> getSaledPlanList(String customerId, String agentId, String brandId, String subType) throws Exception;
	
	public PlanDetailInfo getPlanInfo(String planCode) throws Exception;
	
	/**
	 * Resolves a version String from a plan code and a requested plan version; the shown interface
	 * sets no rule for an unknown pair.
	 */
	public String getVersion(String planCode, String planVersion) throws Exception;

	/**
	 * Returns void, so it can only record the customer on the implementation for use by its other
	 * methods.
	 */
	public void setCustomerInfo(CustomerDetailInfo customerDetailInfo) throws Exception;
	
	//根据role生成产品激活信息
	public ProductOptionList generateProductOptions(InsuranceObj insurance, String planVersion) throws Exception;

}
