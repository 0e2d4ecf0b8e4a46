/*
 * Finds the insurance products that the insured person held by a form agent may buy, and loads
 * their details. Main-plan and rider lists both start from the brand's PMS product rules and fetch
 * matching plans from the plan DAO. They keep only plans that pass checkPlanEnable against the
 * agent's insured person and drop codes the agent reports as deleted. getPlans also requires the
 * agent's base-info check to come back empty and its proposal-or-form state to be set. Most
 * methods log an exception and rethrow it unchanged.
 */
package com.calvivik.data.service;

import com.calvivik.data.utils.DataUtility;
import com.calvivik.ida.DAOFactory;
import com.calvivik.ida.ebtservice.bean.AgeObj;
import com.calvivik.ida.ebtservice.bean.AttachedTypeInfo;
import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.ebtservice.bean.PlanDetailInfo;
import com.calvivik.ida.ebtservice.bean.PlanInfo;
import com.calvivik.ida.ebtservice.bean.PlanType;
import com.calvivik.ida.ebtservice.bean.VerifyRulesResult;
import com.calvivik.ida.ebtservice.bean.enums.FormOrProposalEnum;
import com.calvivik.ida.ebtservice.bean.pms.PMSRuleProduct;
import com.calvivik.ida.ebtservice.dao.IPMSInfoDAO;
import com.calvivik.ida.ebtservice.dao.IPlanDAO;
import com.calvivik.ida.utils.DateUtils;
import com.calvivik.ida.utils.ILog;
import com.calvivik.ida.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 投保计划管理类
 */
public class InsurancePlanManager {
    private static final String TAG = "InsurancePlanManager";

    /**
     * Supplies the insured person, the proposal-or-form state, base-info validation and deleted
     * plan codes; the reference is shared with the caller.
     */
    private InsuranceFormAgent inspuranceFormAgent;
    /**
     * Plan DAO taken from the factory once; getPlanData stores the insured customer on it before
     * fetching details.
     */
    private IPlanDAO mAdapter;

    public InsurancePlanManager(InsuranceFormAgent agent) {
        this.inspuranceFormAgent = agent;
        mAdapter = DAOFactory.createInstance().getInsurancePlanDAO();
    }

    /**
     * 获取产品分类信息（险种）列表
     */
    public List<PlanType> getPlanTypes(String brandId) throws Exception {
        return mAdapter.getPlanTypes(brandId);
    }

    /**
     * 获取产品列表
     *
     * @param planTypeId 分类Id
     * @throws Exception
     */
    public List<PlanInfo> getPlans(String brandId, String planTypeId) throws Exception {
        // Base info must be complete before any plan is offered: any entry in the returned list
        // aborts the call, and the message joins the tips of only those entries whose result is
        // false.
        List<VerifyRulesResult> errorList = inspuranceFormAgent.checkBaseinfoComplete();
        if (errorList.size() > 0) {
            String errorInfo = "";
            for (VerifyRulesResult verifyRulesResult : errorList) {
                if (!verifyRulesResult.getResult()) {
                    errorInfo += verifyRulesResult.getTipMessage();
                }
            }
            throw new Exception(errorInfo);
        }
        try {
            IPMSInfoDAO pmsAdapter = DAOFactory.createInstance().getPMSinfoDAO();
            // Only products present in the brand's PMS rules can be offered, so a null or empty
            // rule list ends the search with an empty result.
            List<PMSRuleProduct> pmsProductList = pmsAdapter.getPMSProductList(brandId);
            if (pmsProductList == null || pmsProductList.size() <= 0) {
                return new ArrayList<PlanInfo>();
            } else {
                String[] planCodes = new String[pmsProductList.size()];
                for (int i = 0; i < planCodes.length; i++) {
                    planCodes[i] = pmsProductList.get(i).getPlanCode();
                }

                List<PlanInfo> list = mAdapter.getPlanList(brandId, planTypeId, planCodes, true);
                List<PlanInfo> tempList = new ArrayList<PlanInfo>();
                // Read once and reused for every plan's check; a null customer makes every plan
                // pass checkPlanEnable.
                CustomerDetailInfo customerInfo = inspuranceFormAgent.getmInsuredInfo();

                FormOrProposalEnum policyState = inspuranceFormAgent
                        .getFormProposal();
                // Thrown inside the try block, so it is logged before being rethrown to the
                // caller.
                if (policyState == null) {
                    throw new Exception(
                            "InsuranceFormAgent没有设置是建议书还是投保单");
                }
                //PlanEnable判断计划是否符合投保规则(年龄、职力、性别等）
                for (PlanInfo planInfo : list) {
                    // Plans with policy state 1 are hidden on insurance forms and those with state
                    // 2 are hidden on proposals; any other value appears on both and goes on to
                    // the eligibility check.
                    int policy = planInfo.getPolicyState();
                    if (policy == 1
                            && policyState == FormOrProposalEnum.InsuranceForm) {
                        continue;
                    }
                    if (policy == 2
                            && policyState == FormOrProposalEnum.Proposal) {
                        continue;
                    }
                    List<String> rList = checkPlanEnable(planInfo, customerInfo);
                    // Only plans with no eligibility errors are kept, and each kept plan is
                    // flagged enabled.
                    if (rList.size() <= 0) {
                        planInfo.setEnable(true);
                        tempList.add(planInfo);
                    }
                }

                // Main plans the agent lists as deleted are removed last; for example, kept codes
                // A, B and C with a deleted list of [B] give A and C.
                List<String> planCodeArray = inspuranceFormAgent
                        .queryDelMainPlans();

                int i = 0;
                List<PlanInfo> resultList = new ArrayList<PlanInfo>();
                if (planCodeArray == null || planCodeArray.size() <= 0) {
                    resultList = tempList;
                } else {
                    for (PlanInfo p : tempList) {
                        // i counts matches for the current plan and is reset for each plan; the
                        // inner loop stops at the first match, so i ends as 0 or 1.
                        i = 0;
                        for (String planCode : planCodeArray) {
                            if (StringUtils.equalTo(planCode, p.getPlanCode())) {
                                i++;
                                break;
                            }
                        }
                        if (i == 0) {
                            resultList.add(p);
                        }
                    }
                }
                return resultList;
            }
        } catch (Exception e) {
            ILog.e(TAG, e);
            throw e;
        }
    }


    /**
     * 获取某产品可以投保的附加险列表（主险时king plan可以附带的附加险）
     *
     */
    public List<PlanInfo> getAdditionalPlans(String brandId, String kingPlanId)
            throws Exception {
        try {
            IPMSInfoDAO pmsAdapter = DAOFactory.createInstance().getPMSinfoDAO();
            // The king plan's PMS rule names its attachable riders in two comma-separated fields;
            // for example "A,B" and "C" give the codes A, B and C in that order.
            PMSRuleProduct product = pmsAdapter.getPMSProductInfo(brandId,
                    kingPlanId);
            String[] planCodesL = product.getAttachPlanCodeL().split(",");
            String[] planCodesS = product.getAttachPlanCodeS().split(",");
            String[] planCodes = new String[planCodesL.length
                    + planCodesS.length];
            System.arraycopy(planCodesL, 0, planCodes, 0, planCodesL.length);
            System.arraycopy(planCodesS, 0, planCodes, planCodesL.length,
                    planCodesS.length);
            List<PlanInfo> tempList = new ArrayList<PlanInfo>();

            // Riders already deleted for this king plan are removed from the code list before
            // querying, not from the fetched plans as in getPlans.
            List<String> planCodeArray = inspuranceFormAgent.queryDelAttachPlans(kingPlanId);

            if (planCodeArray == null || planCodeArray.size() <= 0) {
                // Riders are queried across all plan types, with the last flag false where
                // getPlans passes true.
                List<PlanInfo> list = mAdapter.getPlanList(brandId, null,
                        planCodes, false);
                for (PlanInfo planInfo : list) {
                    List<String> rList = checkPlanEnable(planInfo,
                            inspuranceFormAgent.getmInsuredInfo());
                    if (rList.size() <= 0) {
                        planInfo.setEnable(true);
                        tempList.add(planInfo);
                    }
                }
            } else {
                int i = 0;
                List<String> resultPlanCodes = new ArrayList<String>();
                // Keeps a code only if it matches no deleted code, using the same match counter as
                // getPlans.
                for (String pCode : planCodes) {
                    i = 0;
                    for (String tempCode : planCodeArray) {
                        if (StringUtils.equalTo(tempCode, pCode)) {
                            i++;
                            break;
                        }
                    }
                    if (i == 0) {
                        resultPlanCodes.add(pCode);
                    }
                }
                planCodes = resultPlanCodes.toArray(new String[resultPlanCodes
                        .size()]);
                List<PlanInfo> list = mAdapter.getPlanList(brandId, null,
                        planCodes, false);
                for (PlanInfo planInfo : list) {
                    List<String> rList = checkPlanEnable(planInfo,
                            inspuranceFormAgent.getmInsuredInfo());
                    if (rList.size() <= 0) {
                        planInfo.setEnable(true);
                        tempList.add(planInfo);
                    }
                }
            }
            return tempList;
        } catch (Exception e) {
            ILog.e(TAG, e);
            throw e;
        }
    }

    /**
     * 获取产品的详细信息
     *
     * @param planId 产品Id
     * @throws Exception
     */
    public PlanDetailInfo getPlanData(String planId) throws Exception {
        // Without an insured person there is nothing to check against, so null is returned and the
        // DAO is never queried.
        PlanDetailInfo planInfo = null;
        CustomerDetailInfo customerInfo = inspuranceFormAgent.getmInsuredInfo();
        if (customerInfo == null) {
            return planInfo;
        }
        try {

            // Must come before getPlanInfo, so that the adapter already holds this customer when
            // the details are fetched.
            mAdapter.setCustomerInfo(customerInfo);

            planInfo = mAdapter.getPlanInfo(planId);

            //PlanData判断计划是否符合投保规则(年龄、职力、性别等），存在不满足的规则，抛异常到前端
            List<String> s = checkPlanEnable(planInfo,
                    inspuranceFormAgent.getmInsuredInfo());
            // Unlike the list methods, an ineligible plan is not silently dropped: every failed
            // rule is joined into one exception message, each followed by a full-width semicolon
            // and a newline.
            if (s != null && s.size() > 0) {
                String error = "";
                for (String string : s) {
                    error += string + "；\n";
                }
                throw new Exception(error);
            }
        } catch (Exception e) {
            ILog.e(TAG, e);
            throw e;
        }
        return planInfo;
    }

    /**
     * 求投保单中所需要的附件信息（如照片等）
     *
     */
    public List<AttachedTypeInfo> getAttachedTypes(String planId)
            throws Exception {
        // Builds, on each call, a list of two required attachment types, the policyholder's photo
        // and the agent's photo, neither with pros-and-cons sides.
        List<AttachedTypeInfo> list = new ArrayList<AttachedTypeInfo>();
        AttachedTypeInfo ai1 = new AttachedTypeInfo();
        ai1.setAttachedTypeId("1");
        ai1.setAttachedType("APTPT");
        ai1.setNecessary(true);
        ai1.setHasProsAndCons(false);
        ai1.setAttachedTypeName("投保人照片");
        list.add(ai1);
        AttachedTypeInfo ai2 = new AttachedTypeInfo();
        ai2.setAttachedTypeId("1");
        ai2.setAttachedType("AGTPT");
        ai2.setNecessary(true);
        ai2.setHasProsAndCons(false);
        ai2.setAttachedTypeName("业务员照片");
        list.add(ai2);
        return list;
    }

    /**
     * 检查当前被保人的年龄、性别、职业是否满足该产品的投保要求
     */
    private List<String> checkPlanEnable(PlanInfo product,
                                         CustomerDetailInfo insuredPerson) {
        // Returns one message per failed rule; an empty list means eligible, and a null insured
        // person yields an empty list.
        List<String> list = new ArrayList<String>();
        if (insuredPerson != null) {
            // Both bounds go to AgeObj.parseAgeObj as strings, and each bound's unit decides
            // whether the insured's age is counted in insurance years or in days since birth.
            AgeObj minAge = AgeObj.parseAgeObj(product.getMinAge() + "");
            AgeObj maxAge = AgeObj.parseAgeObj(product.getMaxAge() + "");
            if (minAge != null) {
                // If the unit is neither year nor day the age stays -1, so any minimum of 0 or
                // more fails.
                int bithAge1 = -1;
                switch (minAge.getUnit()) {
                    case year:
                        bithAge1 = DataUtility.getInsuranceAge(insuredPerson
                                .getBirthday());
                        break;
                    case day:
                        bithAge1 = DateUtils.getDateInterval(
                                insuredPerson.getBirthday(), new Date());
                        break;
                    default:
                        break;
                }
                // Example: a minimum of 18 years against an insurance age of 17 gives 18 > 17, so
                // the age message is added; an equal age passes.
                if (minAge.getAge() > bithAge1) {
                    String result1 = "该客户年龄不符合投保规则";
                    list.add(result1);
                }
            }
            if (maxAge != null) {
                // With an unknown unit the age stays -1, so the maximum check passes for any
                // maximum of -1 or more.
                int birthAge2 = -1;
                switch (maxAge.getUnit()) {
                    case year:
                        birthAge2 = DataUtility.getInsuranceAge(insuredPerson
                                .getBirthday());
                        break;
                    case day:
                        birthAge2 = DateUtils.getDateInterval(
                                insuredPerson.getBirthday(), new Date());
                        break;
                    default:
                        break;
                }

                if (maxAge.getAge() < birthAge2) {
                    String result2 = "该客户年龄不符合投保规则";
                    list.add(result2);
                }
            }
            // accSex 0 accepts either sex; otherwise the insured's sex is shifted by one before
            // comparing, so sex 0 matches accSex 1 and sex 1 matches accSex 2.
            if (product.getAccSex() != 0) {
                int sex = insuredPerson.getSex();
                if (sex + 1 != product.getAccSex()) {
                    String result3 = "该客户性别不符合投保规则";
                    list.add(result3);
                }
            }
            // The insured's career category must not exceed the product's accepted occupation
            // category; for example, category 4 against a limit of 3 fails.
            if (insuredPerson.getCareerCategory() > product.getAccOccupation()) {

                String result4 = "该客户职业类别不符合投保规则";
                list.add(result4);
            }
        }
        return list;
    }

    /**
     * 当前版本
     * @param corpCompanyID
     * @param brandId
     * @return
     * @throws Exception
     */
    public String getVersion(String corpCompanyID,String brandId) throws Exception {
        try {
            // Passes both ids to the plan DAO; any failure is logged and rethrown unchanged.
            return mAdapter.getVersion(corpCompanyID,brandId);
        } catch (Exception e) {
            ILog.e(TAG, e);
            throw e;
        }
    }

    /**
     * 获取产品列表
     * @param version
     * @param brandId
     * @param corpCompanyID
     * @param planTypeId
     * @return
     * @throws Exception
     */
    public List<PlanInfo> getSaledPlanList(String version,String brandId,String corpCompanyID, String planTypeId) throws Exception {
        try {
            // Passes all four filters to the DAO unchanged, logging and rethrowing any failure.
            return mAdapter.getSaledPlanList(version,brandId,corpCompanyID,planTypeId);
        } catch (Exception e) {
            ILog.e(TAG, e);
            throw e;
        }
    }
}
