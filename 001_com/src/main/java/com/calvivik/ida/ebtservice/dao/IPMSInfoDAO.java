/*
 * Declares read access to brand-scoped PMS data: products, filters, rules, and the mappings
 * between products, filters and rules. Every query except the completeness check takes a brand id.
 * Attached rules also need a product code and version.
 */
package com.calvivik.ida.ebtservice.dao;

import com.calvivik.ida.ebtservice.bean.pms.AttachedRule;
import com.calvivik.ida.ebtservice.bean.pms.PMSFilter;
import com.calvivik.ida.ebtservice.bean.pms.PMSRule;
import com.calvivik.ida.ebtservice.bean.pms.PMSRuleProduct;
import com.calvivik.ida.ebtservice.bean.pms.ProductFilterRule;

import java.util.List;

public interface IPMSInfoDAO
{
	public List<PMSRuleProduct> getPMSProductList(String brandId) throws Exception;
	
	public PMSRuleProduct getPMSProductInfo(String brandId, String productCode) throws Exception;
	
	public List<PMSFilter> getPMSFilters(String brandId ) throws Exception;
	
	public List<PMSRule> getPMSRules(String brandId ) throws Exception;
	
	public List<ProductFilterRule> getPMSMapping(String brandId) throws Exception;
	
	/**
	 * Has the same signature and return type as getPMSMapping; which one a caller needs depends on
	 * the implementation.
	 */
	public List<ProductFilterRule> getPMSMappingDetail(String brandId) throws Exception;
	
	/**
	 * Takes no brand id, so the check covers the PMS data as a whole rather than one brand.
	 */
	public boolean checkPMSDataComplete() throws Exception;

	/**
	 * Narrows attached rules to one product at one version within a brand, so all three keys must
	 * be supplied.
	 */
	public List<AttachedRule> getAttachedRuleList(String brandId, String productCode, String productVersion)throws Exception;
}
