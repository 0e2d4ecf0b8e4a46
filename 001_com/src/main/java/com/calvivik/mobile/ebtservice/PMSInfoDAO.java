/*
 * Loads product-management (PMS) data from a ContentProvider and turns each cursor row into a
 * bean: rule products, filter-rule mappings, filters, rules and attached rules, plus a
 * data-complete flag. Every method gets a fresh ContentResolver from the Context captured at
 * construction and passes its key values as selectionArgs. All methods throw on a null cursor
 * except getPMSMapping, which returns null when its detail query yields none. getPMSMappingDetail
 * fills each mapping row by issuing nested getPMSFilters and getPMSRules queries. getPMSMapping
 * instead reads base rows through getPMSFilterRule, then runs one joined detail query and matches
 * its rows to the base rows in memory.
 */
package com.calvivik.mobile.ebtservice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.calvivik.ida.ebtservice.bean.pms.AttachedRule;
import com.calvivik.ida.ebtservice.bean.pms.PMSFilter;
import com.calvivik.ida.ebtservice.bean.pms.PMSRule;
import com.calvivik.ida.ebtservice.bean.pms.PMSRuleProduct;
import com.calvivik.ida.ebtservice.bean.pms.ProductFilterRule;
import com.calvivik.ida.ebtservice.dao.IPMSInfoDAO;
import com.calvivik.ida.utils.ILog;
import com.calvivik.ida.utils.StringUtils;
import com.calvivik.mobile.ProviderConfig;
import com.calvivik.mobile.utils.ContextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state, so one instance can serve repeated queries.
 */
public class PMSInfoDAO implements IPMSInfoDAO {
	private static final String TAG = "PMSInfoDAO";
	/**
	 * Taken from ContextUtil.getInstance() once, in the constructor; every query method resolves
	 * its ContentResolver through it.
	 */
	private Context mContext;

	public PMSInfoDAO() {
		mContext = ContextUtil.getInstance();
	}

	/**
	 * The selection is null and brandId is the only selection argument, so the provider behind
	 * URI_PMS_PRODUCT_LIST decides how it is applied. Returns an empty list when no rows match.
	 */
	@Override
	public List<PMSRuleProduct> getPMSProductList(String brandId)
			throws Exception {
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver
				.query(ProviderConfig.URI_PMS_PRODUCT_LIST, null, null,
						new String[] { brandId }, null);
		if (cursor == null) {
			throw new Exception("ContentProvider获取数据失败，返回cursor为null");
		}
		List<PMSRuleProduct> list = new ArrayList<PMSRuleProduct>();
		while (cursor.moveToNext()) {
			PMSRuleProduct pInfo = new PMSRuleProduct();
			pInfo.setArea(cursor.getString(cursor.getColumnIndex("Area")));
			pInfo.setAttachPlanCodeL(cursor.getString(cursor
					.getColumnIndex("AttachPlanCodeL")));
			pInfo.setAttachPlanCodeS(cursor.getString(cursor
					.getColumnIndex("AttachPlanCodeS")));
			pInfo.setBrandID(cursor.getString(cursor.getColumnIndex("BrandID")));
			pInfo.setContractProperty(cursor.getString(cursor
					.getColumnIndex("ContractProperty")));
			pInfo.setCustomerCategory(cursor.getString(cursor
					.getColumnIndex("CustomerCategory")));
			pInfo.setMatchWeight(cursor.getString(cursor
					.getColumnIndex("MatchWeight")));
			pInfo.setOrganization(cursor.getString(cursor
					.getColumnIndex("Organization")));
			pInfo.setPlanCode(cursor.getString(cursor
					.getColumnIndex("PlanCode")));
			// The plan name comes from the CName column and the short name from CShortName, not
			// from columns named after the setters.
			pInfo.setPlanName(cursor.getString(cursor.getColumnIndex("CName")));
			pInfo.setShortName(cursor.getString(cursor
					.getColumnIndex("CShortName")));
			pInfo.setRuleProductID(cursor.getString(cursor
					.getColumnIndex("RuleProductID")));
			list.add(pInfo);
		}
		cursor.close();
		return list;
	}

	/**
	 * For N mapping rows this issues 2N further queries, one filter lookup by the row's FilterID
	 * and one rule lookup by its SRuleContentID. The outer cursor stays open while they run.
	 */
	@Override
	public List<ProductFilterRule> getPMSMappingDetail(String ruleProductId)
			throws Exception {
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(
				ProviderConfig.URI_PMS_PRODUCT_FILTER_RULE_MAP, null, null,
				new String[] { ruleProductId }, null);
		if (cursor == null) {
			throw new Exception("ContentProvider获取数据失败，返回cursor为null");
		}
		List<ProductFilterRule> list = new ArrayList<ProductFilterRule>();
		while (cursor.moveToNext()) {
			ProductFilterRule pInfo = new ProductFilterRule();
			pInfo.setDescription(cursor.getString(cursor
					.getColumnIndex("Description")));
			pInfo.setFilterID(cursor.getString(cursor
					.getColumnIndex("FilterID")));
			pInfo.setfRuleContentID(cursor.getString(cursor
					.getColumnIndex("FRuleContentID")));
			pInfo.setName(cursor.getString(cursor.getColumnIndex("Name")));
			pInfo.setOrderNum(cursor.getString(cursor
					.getColumnIndex("OrderNum")));
			pInfo.setRuleID(cursor.getString(cursor.getColumnIndex("RuleID")));
			pInfo.setRuleProductID(cursor.getString(cursor
					.getColumnIndex("RuleProductID")));
			pInfo.setsRuleContentID(cursor.getString(cursor
					.getColumnIndex("SRuleContentID")));
			pInfo.setStopType(cursor.getString(cursor
					.getColumnIndex("StopType")));
			List<PMSFilter> filterList;
			List<PMSRule> ruleList;
			try {
				filterList = getPMSFilters(pInfo.getFilterID());
				ruleList = getPMSRules(pInfo.getsRuleContentID());
			} catch (Exception e) {
				cursor.close();
				throw e;
			}
			pInfo.setPmsRules(ruleList);
			pInfo.setFilters(filterList);
			list.add(pInfo);
		}
		cursor.close();
		return list;
	}

	/**
	 * Does the same row mapping as getPMSMappingDetail but without nested lookups, so filters and
	 * rules stay unset. getPMSMapping fills them in afterwards.
	 */
	private List<ProductFilterRule> getPMSFilterRule(String ruleProductId)
			throws Exception {
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(
				ProviderConfig.URI_PMS_PRODUCT_FILTER_RULE_MAP, null, null,
				new String[] { ruleProductId }, null);
		if (cursor == null) {
			throw new Exception("ContentProvider获取数据失败，返回cursor为null");
		}
		List<ProductFilterRule> list = new ArrayList<ProductFilterRule>();
		while (cursor.moveToNext()) {
			ProductFilterRule pInfo = new ProductFilterRule();
			pInfo.setDescription(cursor.getString(cursor
					.getColumnIndex("Description")));
			pInfo.setFilterID(cursor.getString(cursor
					.getColumnIndex("FilterID")));
			pInfo.setfRuleContentID(cursor.getString(cursor
					.getColumnIndex("FRuleContentID")));
			pInfo.setName(cursor.getString(cursor.getColumnIndex("Name")));
			pInfo.setOrderNum(cursor.getString(cursor
					.getColumnIndex("OrderNum")));
			pInfo.setRuleID(cursor.getString(cursor.getColumnIndex("RuleID")));
			pInfo.setRuleProductID(cursor.getString(cursor
					.getColumnIndex("RuleProductID")));
			pInfo.setsRuleContentID(cursor.getString(cursor
					.getColumnIndex("SRuleContentID")));
			pInfo.setStopType(cursor.getString(cursor
					.getColumnIndex("StopType")));
			list.add(pInfo);
		}
		cursor.close();
		return list;
	}

	/**
	 * Each detail row carries a mapping, a filter (F_ columns) and a rule (R_ columns). The base
	 * list is fetched first, so a null base cursor still throws, while a null detail cursor makes
	 * the method return null.
	 */
	@Override
	public List<ProductFilterRule> getPMSMapping(String ruleProductId)
			throws Exception {
		List<ProductFilterRule> baseList = getPMSFilterRule(ruleProductId);
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(
				ProviderConfig.URI_PMS_PRODUCT_FILTER_RULE_DETAIL_MAP, null,
				null, new String[] { ruleProductId }, null);
		if (cursor != null) {
			// These three lists stay index-aligned: entry i of each comes from the same cursor
			// row. The matching loop below reads filterList.get(i) and ruleList.get(i) by that
			// index, so every row must add to all three.
			List<ProductFilterRule> list = new ArrayList<ProductFilterRule>();
			List<PMSFilter> filterList = new ArrayList<PMSFilter>();
			List<PMSRule> ruleList = new ArrayList<PMSRule>();
			while (cursor.moveToNext()) {
				ProductFilterRule pInfo = new ProductFilterRule();
				pInfo.setDescription(cursor.getString(cursor
						.getColumnIndex("Description")));
				// FilterID here comes from F_FilterID and sRuleContentID from R_RuleContentID,
				// whereas base rows use the FilterID and SRuleContentID columns. The matching
				// below compares these values.
				pInfo.setFilterID(cursor.getString(cursor
						.getColumnIndex("F_FilterID")));
				pInfo.setfRuleContentID(cursor.getString(cursor
						.getColumnIndex("FRuleContentID")));
				pInfo.setName(cursor.getString(cursor.getColumnIndex("Name")));
				pInfo.setOrderNum(cursor.getString(cursor
						.getColumnIndex("OrderNum")));
				pInfo.setRuleID(cursor
						.getString(cursor.getColumnIndex("RuleID")));
				pInfo.setRuleProductID(cursor.getString(cursor
						.getColumnIndex("RuleProductID")));
				pInfo.setsRuleContentID(cursor.getString(cursor
						.getColumnIndex("R_RuleContentID")));
				pInfo.setStopType(cursor.getString(cursor
						.getColumnIndex("StopType")));
				list.add(pInfo);

				PMSFilter filter = new PMSFilter();
				filter.setFilterId(cursor.getString(cursor
						.getColumnIndex("F_FilterID")));
				filter.setSubFilterID(cursor.getString(cursor
						.getColumnIndex("F_TermID")));
				filter.setCheckValue(cursor.getString(cursor
						.getColumnIndex("F_CheckValue")));
				filter.setEngineMethod(cursor.getString(cursor
						.getColumnIndex("F_EngineMethod")));
				filter.setOperator(cursor.getString(cursor
						.getColumnIndex("F_Operator")));
				filter.setRefObj(cursor.getString(cursor
						.getColumnIndex("F_RefObj")));
				filter.setRefProperty(cursor.getString(cursor
						.getColumnIndex("F_RefProperty")));
				filter.setValueObj(cursor.getString(cursor
						.getColumnIndex("F_ValueObj")));
				filter.setValueProperty(cursor.getString(cursor
						.getColumnIndex("F_ValueProperty")));
				filterList.add(filter);

				PMSRule rule = new PMSRule();
				rule.setRuleID(cursor.getString(cursor
						.getColumnIndex("R_RuleContentID")));
				rule.setSubRuleID(cursor.getString(cursor
						.getColumnIndex("R_TermID")));
				rule.setTipMessage(cursor.getString(cursor
						.getColumnIndex("R_TipMessage")));
				rule.setName(cursor.getString(cursor.getColumnIndex("R_Name")));
				rule.setEngineMethod(cursor.getString(cursor
						.getColumnIndex("R_EngineMethod")));
				rule.setCheckValue(cursor.getString(cursor
						.getColumnIndex("R_CheckValue")));
				rule.setOperator(cursor.getString(cursor
						.getColumnIndex("R_Operator")));
				rule.setRefObj(cursor.getString(cursor
						.getColumnIndex("R_RefObj")));
				rule.setRefProperty(cursor.getString(cursor
						.getColumnIndex("R_RefProperty")));
				rule.setValueObj(cursor.getString(cursor
						.getColumnIndex("R_ValueObj")));
				rule.setValueProperty(cursor.getString(cursor
						.getColumnIndex("R_ValueProperty")));
				// Only a stored 1 sets stop. If reading StopFlag fails, IsBundle is skipped as
				// well. The error is logged and the rule keeps whatever defaults it had, but it is
				// still added, which keeps the lists aligned.
				try {
					rule.setStop(cursor.getInt(cursor
							.getColumnIndex("R_StopFlag")) == 1);
					rule.setCallScene(cursor.getInt(cursor
							.getColumnIndex("R_IsBundle")));
				} catch (Exception e) {
					ILog.e(TAG, e);
				}
				rule.setRuleCategory(cursor.getString(cursor
						.getColumnIndex("R_Category")));
				// Dates are parsed as yyyy-MM-dd. An empty or missing value leaves the field
				// unset. A value that fails to parse is only logged, unlike getPMSRules, which
				// aborts on it.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String startTimeStr = cursor.getString(cursor
						.getColumnIndex("R_StartTime"));
				String endTimeStr = cursor.getString(cursor
						.getColumnIndex("R_EndTime"));
				if (!StringUtils.isNullOrEmpty(startTimeStr)) {
					try {
						rule.setStartTime(sdf.parse(startTimeStr));
					} catch (ParseException e) {
						ILog.e(TAG, e);
					}
				}
				if (!StringUtils.isNullOrEmpty(endTimeStr)) {
					try {
						rule.setEndTime(sdf.parse(endTimeStr));
					} catch (ParseException e) {
						ILog.e(TAG, e);
					}
				}
				ruleList.add(rule);
			}
			cursor.close();

			// Attach the distinct matching filters and rules of the detail rows to each base rule
			for (ProductFilterRule baseRule : baseList) {
				// Worked example: a base rule with RuleID R1 and FilterID F1 against detail rows
				// (R1,F1), (R1,F2) and (R2,F1) takes the filter from the first row only. The
				// second row has a different FilterID and the third a different RuleID. Rules are
				// picked the same way by sRuleContentID.
				List<PMSFilter> filters = new ArrayList<PMSFilter>();
				List<PMSRule> pmsRules = new ArrayList<PMSRule>();
				for (int i = 0; i < list.size(); i++) {
					if (baseRule.getRuleID().equals(list.get(i).getRuleID())) {
						if (!StringUtils.isNullOrEmpty(baseRule.getFilterID())
								&& StringUtils.equalTo(baseRule.getFilterID(),
										list.get(i).getFilterID())) {
							// Duplicates are judged by PMSFilter.equals, and only the first
							// occurrence is kept, so row order is preserved. The linear scan makes
							// the cost grow with the square of the matches per base rule.
							boolean existFilter = false;
							for (PMSFilter filter : filters) {
								if (filter.equals(filterList.get(i))) {
									existFilter = true;
									break;
								}
							}
							if (!existFilter) {
								filters.add(filterList.get(i));
							}
						}
						if (!StringUtils.isNullOrEmpty(baseRule
								.getsRuleContentID())
								&& list != null
								&& list.get(i) != null
								&& StringUtils.equalTo(
										baseRule.getsRuleContentID(),
										list.get(i).getsRuleContentID())) {
							// Rules are deduplicated the same way, keeping the first equal PMSRule
							// in row order.
							boolean existRule = false;
							for (PMSRule pmsRule : pmsRules) {
								if (pmsRule.equals(ruleList.get(i))) {
									existRule = true;
									break;
								}
							}
							if (!existRule) {
								pmsRules.add(ruleList.get(i));
							}
						}
					}
				}
				// Every base rule gets new lists, which stay empty when no detail row matched. The
				// base rules are updated in place and the same list is returned.
				baseRule.setFilters(filters);
				baseRule.setPmsRules(pmsRules);
			}
			return baseList;
		}
		return null;
	}

	/**
	 * brandId and planCode are passed positionally, in that order. Only the first row is read and
	 * any extra rows are ignored. Returns null when there are no rows.
	 */
	@Override
	public PMSRuleProduct getPMSProductInfo(String brandId, String planCode)
			throws Exception {
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(ProviderConfig.URI_PMS_PRODUCT_INFO,
				null, null, new String[] { brandId, planCode }, null);
		PMSRuleProduct pInfo = null;
		if (cursor == null) {
			throw new Exception("ContentProvider获取数据失败，返回cursor为null");
		}
		if (cursor.moveToNext()) {
			pInfo = new PMSRuleProduct();
			pInfo.setArea(cursor.getString(cursor.getColumnIndex("Area")));
			pInfo.setAttachPlanCodeL(cursor.getString(cursor
					.getColumnIndex("AttachPlanCodeL")));
			pInfo.setAttachPlanCodeS(cursor.getString(cursor
					.getColumnIndex("AttachPlanCodeS")));
			pInfo.setBrandID(cursor.getString(cursor.getColumnIndex("BrandID")));
			pInfo.setContractProperty(cursor.getString(cursor
					.getColumnIndex("ContractProperty")));
			pInfo.setCustomerCategory(cursor.getString(cursor
					.getColumnIndex("CustomerCategory")));
			pInfo.setMatchWeight(cursor.getString(cursor
					.getColumnIndex("MatchWeight")));
			pInfo.setOrganization(cursor.getString(cursor
					.getColumnIndex("Organization")));
			pInfo.setPlanCode(cursor.getString(cursor
					.getColumnIndex("PlanCode")));
			pInfo.setPlanName(cursor.getString(cursor.getColumnIndex("CName")));
			pInfo.setShortName(cursor.getString(cursor
					.getColumnIndex("CShortName")));
			pInfo.setRuleProductID(cursor.getString(cursor
					.getColumnIndex("RuleProductID")));
		}
		cursor.close();
		return pInfo;
	}

	@Override
	public List<AttachedRule> getAttachedRuleList(String brandId,
			String category, String planRuleType) throws Exception {
		String[] projection = new String[] { "RuleID", "BrandID", "Category",
				"OrgName", "PlanCategory", "OrgCode", "OrgCategory", "MinAge",
				"MaxAge", "Operator", "CheckValue", "TipMessage", "StopFlag" };
		// Each optional clause appends its placeholder and its argument together, so the order in
		// sels matches the order of the question marks. Example: category "2" and planRuleType
		// null give " BrandID=? and Category= ?" with args [brandId, "2"].
		String selection = " BrandID=?";
		List<String> sels = new ArrayList<String>();
		sels.add(brandId);

		// A null argument omits its clause entirely, which means there is no restriction on that
		// column.
		if (category != null) {
			selection += " and Category= ?";
			sels.add(category);
		}
		if (planRuleType != null) {
			// Rows whose PlanCategory is 0 match any requested planRuleType as well as the exact
			// value.
			selection += " and (PlanCategory=? or PlanCategory=0)";
			sels.add(planRuleType);
		}

		String[] selectionArgs = sels.toArray(new String[sels.size()]);

		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(
				ProviderConfig.URI_PMS_ATTACHED_RULE_LIST, projection,
				selection, selectionArgs, null);
		if (cursor == null) {
			throw new Exception("ContentProvider获取数据失败，返回cursor为null");
		}
		List<AttachedRule> list = new ArrayList<AttachedRule>();
		while (cursor.moveToNext()) {
			AttachedRule pInfo = new AttachedRule();
			pInfo.setRuleID(cursor.getString(cursor.getColumnIndex("RuleID")));
			pInfo.setBrandID(cursor.getString(cursor.getColumnIndex("BrandID")));
			// Category, MinAge and MaxAge are read as ints. PlanCategory is stored as the
			// underwriting type string.
			pInfo.setCategory(cursor.getInt(cursor.getColumnIndex("Category")));
			pInfo.setUnderwritingType(cursor.getString(cursor
					.getColumnIndex("PlanCategory")));
			pInfo.setOrgName(cursor.getString(cursor.getColumnIndex("OrgName")));
			pInfo.setOrgCode(cursor.getString(cursor.getColumnIndex("OrgCode")));
			pInfo.setOrgCategory(cursor.getString(cursor
					.getColumnIndex("OrgCategory")));
			pInfo.setMinAge(cursor.getInt(cursor.getColumnIndex("MinAge")));
			pInfo.setMaxAge(cursor.getInt(cursor.getColumnIndex("MaxAge")));
			pInfo.setOperator(cursor.getString(cursor
					.getColumnIndex("Operator")));
			pInfo.setCheckValue(cursor.getString(cursor
					.getColumnIndex("CheckValue")));
			pInfo.setTipMessage(cursor.getString(cursor
					.getColumnIndex("TipMessage")));
			// StopFlag 1 means stop. A read failure is logged and the row is still added with its
			// default stop value.
			try {
				pInfo.setStop(cursor.getInt(cursor
						.getColumnIndex("StopFlag")) == 1);
			} catch (Exception e) {
				ILog.e(TAG, e);
			}
			list.add(pInfo);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns every term row (one per TermID) stored under one FilterID, or an empty list if there
	 * are none. The projection names nine columns; the trailing comma is legal in Java array
	 * initializers.
	 */
	@Override
	public List<PMSFilter> getPMSFilters(String filterId) throws Exception {
		String[] projection = new String[] { "FilterID", "TermID",
				"EngineMethod", "ValueObj", "ValueProperty", "RefObj",
				"RefProperty", "Operator", "CheckValue", };
		String selection = " FilterID=?";
		String[] selectionArgs = new String[] { filterId };

		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(ProviderConfig.URI_PMS_FILTER,
				projection, selection, selectionArgs, null);
		if (cursor == null) {
			throw new Exception("ContentProvider获取数据失败，返回cursor为null");
		}
		List<PMSFilter> list = new ArrayList<PMSFilter>();
		while (cursor.moveToNext()) {
			PMSFilter pInfo = new PMSFilter();
			pInfo.setEngineMethod(cursor.getString(cursor
					.getColumnIndex("EngineMethod")));
			pInfo.setSubFilterID(cursor.getString(cursor
					.getColumnIndex("TermID")));
			pInfo.setFilterId(cursor.getString(cursor
					.getColumnIndex("FilterID")));
			pInfo.setCheckValue(cursor.getString(cursor
					.getColumnIndex("CheckValue")));
			pInfo.setOperator(cursor.getString(cursor
					.getColumnIndex("Operator")));
			pInfo.setRefObj(cursor.getString(cursor.getColumnIndex("RefObj")));
			pInfo.setRefProperty(cursor.getString(cursor
					.getColumnIndex("RefProperty")));
			pInfo.setValueObj(cursor.getString(cursor
					.getColumnIndex("ValueObj")));
			pInfo.setValueProperty(cursor.getString(cursor
					.getColumnIndex("ValueProperty")));
			list.add(pInfo);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns every term row stored under one RuleContentID, mapping it the same way as the R_
	 * columns in getPMSMapping, with one difference: an unparseable date here fails the whole
	 * call.
	 */
	@Override
	public List<PMSRule> getPMSRules(String ruleContentId) throws Exception {
		String[] projection = new String[] { "RuleContentID", "TermID", "Name",
				"EngineMethod", "ValueObj", "ValueProperty", "RefObj",
				"RefProperty", "Operator", "CheckValue", "TipMessage",
				"Category", "StartTime", "EndTime", "StopFlag", "IsBundle" };
		String selection = " RuleContentID=?";
		String[] selectionArgs = new String[] { ruleContentId };

		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(ProviderConfig.URI_PMS_RULE, projection,
				selection, selectionArgs, null);
		if (cursor == null) {
			throw new Exception("ContentProvider获取数据失败，返回cursor为null");
		}
		List<PMSRule> list = new ArrayList<PMSRule>();
		while (cursor.moveToNext()) {
			PMSRule pInfo = new PMSRule();
			pInfo.setRuleID(cursor.getString(cursor
					.getColumnIndex("RuleContentID")));
			pInfo.setSubRuleID(cursor.getString(cursor.getColumnIndex("TermID")));
			pInfo.setTipMessage(cursor.getString(cursor
					.getColumnIndex("TipMessage")));
			pInfo.setName(cursor.getString(cursor.getColumnIndex("Name")));
			pInfo.setEngineMethod(cursor.getString(cursor
					.getColumnIndex("EngineMethod")));
			pInfo.setCheckValue(cursor.getString(cursor
					.getColumnIndex("CheckValue")));
			pInfo.setOperator(cursor.getString(cursor
					.getColumnIndex("Operator")));
			pInfo.setRefObj(cursor.getString(cursor.getColumnIndex("RefObj")));
			pInfo.setRefProperty(cursor.getString(cursor
					.getColumnIndex("RefProperty")));
			pInfo.setValueObj(cursor.getString(cursor
					.getColumnIndex("ValueObj")));
			pInfo.setValueProperty(cursor.getString(cursor
					.getColumnIndex("ValueProperty")));
			pInfo.setRuleCategory(cursor.getString(cursor
					.getColumnIndex("Category")));
			// Only a stored 1 sets stop. A read failure skips both StopFlag and IsBundle, and is
			// logged without aborting.
			try {
				pInfo.setStop(cursor.getInt(cursor.getColumnIndex("StopFlag")) == 1);
				pInfo.setCallScene(cursor.getInt(cursor.getColumnIndex("IsBundle")));
			} catch (Exception e) {
				ILog.e(TAG, e);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String startTimeStr = cursor.getString(cursor
					.getColumnIndex("StartTime"));
			String endTimeStr = cursor.getString(cursor
					.getColumnIndex("EndTime"));
			if (!StringUtils.isNullOrEmpty(startTimeStr)) {
				try {
					pInfo.setStartTime(sdf.parse(startTimeStr));
				} catch (ParseException e) {
					// Closes the cursor and wraps the ParseException, so the whole call fails and
					// the rules already built are discarded.
					ILog.e(TAG, e);
					cursor.close();
					throw new Exception(e);
				}
			}
			if (!StringUtils.isNullOrEmpty(endTimeStr)) {
				try {
					pInfo.setEndTime(sdf.parse(endTimeStr));
				} catch (ParseException e) {
					// End times are treated the same way: an unparseable value closes the cursor
					// and fails the whole call.
					ILog.e(TAG, e);
					cursor.close();
					throw new Exception(e);
				}
			}
			list.add(pInfo);
		}
		cursor.close();
		return list;
	}

	/**
	 * Reads DataJson from the first row of the download-finish URI. Boolean.valueOf yields true
	 * only for "true" in any letter case, and any other non-empty text gives false.
	 */
	@Override
	public boolean checkPMSDataComplete() throws Exception {
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(
				ProviderConfig.URI_PMS_DOWNLOAD_FINISH, null, null, null, null);
		// A cursor that is present but empty is closed here and reported with the same message as
		// a null cursor.
		if (cursor == null || !cursor.moveToNext()) {
			if (cursor != null) {
				cursor.close();
			}
			throw new Exception("ContentProvider获取数据失败，返回cursor为null");
		}
		String result = cursor.getString(cursor.getColumnIndex("DataJson"));

		try {
			// A null or empty DataJson throws rather than returning false, so callers can tell a
			// failed fetch apart from an incomplete one.
			if (StringUtils.isNullOrEmpty(result)) {
				throw new Exception("代理人数据抓取失败。");
			}
			return Boolean.valueOf(result);
		} finally {
			cursor.close();
		}
	}

}
