/*
 * Holds one insurance form or proposal (applicant, insured person, agent, main plan and attached
 * plans) and checks it against rule data loaded through the PMS DAO from DAOFactory. The verify
 * methods all go through checkRuleList, which loads product and common ProductFilterRule lists,
 * rebuilds the plan-code map with initMidInfo, tests each group's filters with checkFilters and
 * then runs its dated, scene-matched PMSRules with checkRules. Rule operands are built from the
 * stored customer and plan objects by makeRuleTargetValue and makeRuleRefValue, and comparisons
 * are made by reflective calls on an engine object created in the constructor. The setters must be
 * called before verifying, since most checks read the fields without null tests, and loaded rule
 * lists stay cached until init or removeMainPlan clears them. Further methods compute the total
 * premium, payment and renewal flags, and the plan codes that preset rules remove from selection
 * lists.
 */
package com.calvivik.data.service;

import com.calvivik.data.utils.DataUtility;
import com.calvivik.ida.DAOFactory;
import com.calvivik.ida.ebtservice.bean.AgeObj;
import com.calvivik.ida.ebtservice.bean.AgentInfo;
import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.ebtservice.bean.ModelInfo;
import com.calvivik.ida.ebtservice.bean.ModelMap;
import com.calvivik.ida.ebtservice.bean.PlanDetailInfo;
import com.calvivik.ida.ebtservice.bean.PlanInfo;
import com.calvivik.ida.ebtservice.bean.VerifyRulesResult;
import com.calvivik.ida.ebtservice.bean.enums.DangerCoverageEnum;
import com.calvivik.ida.ebtservice.bean.enums.EngineEnum;
import com.calvivik.ida.ebtservice.bean.enums.FormOrProposalEnum;
import com.calvivik.ida.ebtservice.bean.enums.OperateEnum;
import com.calvivik.ida.ebtservice.bean.enums.PMSCallSceneEnum;
import com.calvivik.ida.ebtservice.bean.enums.PMSPropertyEnum;
import com.calvivik.ida.ebtservice.bean.enums.PMSRuleTypeEnum;
import com.calvivik.ida.ebtservice.bean.enums.StopTypeEnum;
import com.calvivik.ida.ebtservice.bean.pms.AttachedRule;
import com.calvivik.ida.ebtservice.bean.pms.PMSFilter;
import com.calvivik.ida.ebtservice.bean.pms.PMSRule;
import com.calvivik.ida.ebtservice.bean.pms.PMSRuleProduct;
import com.calvivik.ida.ebtservice.bean.pms.ProductFilterRule;
import com.calvivik.ida.ebtservice.bean.productoption.ProductOptionList;
import com.calvivik.ida.ebtservice.bean.productoption.SelProductOption;
import com.calvivik.ida.ebtservice.dao.IPMSInfoDAO;
import com.calvivik.ida.ebtservice.dao.IPlanDAO;
import com.calvivik.ida.ebtservice.manager.IPlanCodeQuery;
import com.calvivik.ida.utils.AbsClassLoader;
import com.calvivik.ida.utils.AbsDataChecker;
import com.calvivik.ida.utils.DateUtils;
import com.calvivik.ida.utils.ILog;
import com.calvivik.ida.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 操作流程说明
 *  1、实例化InsuranceFormAgent
 *    InsuranceFormAgent agent=InsuranceFormAgent.createInstance();
 *  2、设置
 *    设置投保人（必须）
 *    设置被保人(必须)
 *    设置代理人（必须）
 *    设置主险（必须）
 *    设置附加险（非必须）
 *  3、验证
 *    verifyPolicy
 *    verifyPolicyMID
 *    verifyPolicyABS
 *  4、支持方法
 *    getAutomaticPaymentFlag
 *    getAutoRenewalFlag
 *    setAutomaticPayment
 *    getShowRenewalAccountFlag
 *    getTotalPremium
 *  5、支持属性
 *    getFormProposal 计划书模式还是投保单模式
 */

public class InsuranceFormAgent implements IPlanCodeQuery {
	/**
	 * Log tag passed to every ILog.e call in this class.
	 */
	private static final String TAG = "InsuranceFormAgent";
  /**
   * Shared object handed out by createInstance; init does not touch it, so form data carries over
   * between users of the instance until init or clear is called.
   */
  private static InsuranceFormAgent instance = null;
  /**
   * Chooses the rule type used by the queryDel methods: only Proposal selects ProposalRule, so a
   * null value behaves like form mode.
   */
  private FormOrProposalEnum formProposal;
  /**
   * Brand used to look up rule products; when empty, checkRuleList falls back to the agent's brand
   * ID, and the queryDel methods throw instead.
   */
  private String mBrandId;
  /**
   * Plan code to plan, rebuilt by initMidInfo from the main and attached plans; when two plans
   * share a code, the one put last wins.
   */
  private HashMap<String, PlanDetailInfo> mAllPlanMap = null;
  /**
   * Keys of mAllPlanMap in HashMap iteration order, not insertion order; it is the expansion of
   * the "#" token and the full plan set passed to e_Select and e_DependentOn.
   */
  private String[] mPlanCodeArray = null;
  /**
   * Product rules loaded for the current main plan code. Cached until init or removeMainPlan sets
   * it to null, so replacing the main plan through setMainPlanInfo alone keeps the rules of the
   * earlier plan.
   */
  private List<ProductFilterRule> mRuleList = null;
  /**
   * Rules registered for plan code "*" for the brand; loaded on first need and not cleared by
   * init, so they stay for the life of the instance.
   */
  private List<ProductFilterRule> mCommonList = null;
  /**
   * Class returned by AbsClassLoader.loadPMSEngine; every engine method is looked up on it by name
   * and parameter types with getDeclaredMethod.
   */
  private Class<?> engineClass = null;
  /**
   * Target of every reflective engine call. Stays null if creation failed in the constructor;
   * checkRule then treats every operand as missing.
   */
  private Object pmsEngineObj = null;
  /**
   * Product record of the main plan; its L and S attachment code lists back the "L" and "S" tokens
   * in makeRuleTargetValue, so it must have been loaded by checkRuleList before those tokens are
   * used.
   */
  private PMSRuleProduct mRuleProduct = null;

  // 以下是基本单元
  private AgentInfo mAgentInfo;
  private CustomerDetailInfo mApplicantInfo;
  private CustomerDetailInfo mInsuredInfo;
  private PlanDetailInfo mMainPlanInfo;
  /**
   * May be null; every reader in this class tests for null before iterating it.
   */
  private List<PlanDetailInfo> mAttachedPlanInfoList;

  /**
   * 构造函数，创建算法引擎实例
   */
  public InsuranceFormAgent() {
    // The field is always null in a new object, so this runs once per construction; a failure to
    // load or create the engine is only logged, leaving pmsEngineObj null.
    if (pmsEngineObj == null) {
      try {
        pmsEngineObj = newPMSEngineObj();
      } catch (Exception e) {
        ILog.e(TAG, e);
      }
    }
  }

  /**
   * 创建实例
   *
   */
  public static InsuranceFormAgent createInstance() {
    // Lazily creates one shared agent; later calls return that same object with whatever fields
    // earlier callers left set.
    if (instance == null) {
      instance = new InsuranceFormAgent();
    }
    return instance;
  }

  /**
   * 初始化投保单中心信息
   * 其中包括MAP、数组规则列表信息需要清空
   *
   */
  public void init() {
    // Resets the form data and the product rule cache only; formProposal, mCommonList,
    // mRuleProduct and the payment and renewal fields keep their values.
    mRuleList = null;
    mPlanCodeArray = null;
    mAllPlanMap = null;

    mAttachedPlanInfoList = null;
    mMainPlanInfo = null;
    mInsuredInfo = null;
    mApplicantInfo = null;
    mAgentInfo = null;
    mBrandId = null;
  }

  /**
   * 清空投保单缓存信息
   */
  public void clear() {
    init();
  }

  /**
   * 获取投保单、计划书模板
   *
   * 如果是投保单模板，必须执行setFormProposal
   *
   * @return 参照 <code>FormOrProposalEnum</code>
   */
  public FormOrProposalEnum getFormProposal() {
    return formProposal;
  }

  /**
   * 设置当前为投保单还是计划书模式
   *
   * @param formProposal
   *            参照 <code>FormOrProposalEnum</code>
   */
  public void setFormProposal(FormOrProposalEnum formProposal) {
    this.formProposal = formProposal;
  }

  /**
   * 获取品牌id
   *
   * @return 品牌id
   */
  public String getBrandId() {
    return mBrandId;
  }

  /**
   * 设置品牌id
   *
   * @param mBrandId
   */
  public void setBrandId(String mBrandId) {
    this.mBrandId = mBrandId;
  }

  /**
   * Throws when no applicant is set. Otherwise tests name, sex, career category and birthday in
   * that order as an else-if chain, so at most one message is reported, for the first missing
   * item; a negative sex or career category counts as unset, and a failing result is marked stop.
   */
  private VerifyRulesResult verifyApplicant() throws Exception {
    if (mApplicantInfo == null) {
      throw new Exception("投保人不能为空");
    }
    VerifyRulesResult v = new VerifyRulesResult();
    String errorInfo = "";

    if (StringUtils.isNullOrEmpty(mApplicantInfo.getName())) {
      errorInfo += "投保人姓名不能为空；";
    } else if (mApplicantInfo.getSex() < 0) {
      errorInfo += "投保人性别不能为空；";
    } else if (mApplicantInfo.getCareerCategory() < 0) {
      errorInfo += "投保人职业类别不能为空；";
    } else if (mApplicantInfo.getBirthday() == null) {
      errorInfo += "投保人年龄不能为空；";
    }
    if ("".equals(errorInfo)) {
      v.setResult(true);
    } else {
      v.setResult(false);
      v.setTipMessage(errorInfo);
      v.setStop(true);
    }
    return v;
  }

  /**
   * Same checks as verifyApplicant for the insured person, with the same first-missing-only
   * reporting; the last branch, on a null relation, adds no message, so the relation never makes
   * this check fail.
   */
  private VerifyRulesResult verifyInsured() throws Exception {
    if (mInsuredInfo == null) {
      throw new Exception("被保人不能为空");
    }
    VerifyRulesResult v = new VerifyRulesResult();
    String errorInfo = "";
    if (mInsuredInfo.getName() == null || "".equals(mInsuredInfo.getName())) {
      errorInfo += "被保人姓名不能为空；";
    } else if (mInsuredInfo.getSex() < 0) {
      errorInfo += "被保人性别不能为空；";
    } else if (mInsuredInfo.getCareerCategory() < 0) {
      errorInfo += "被保人职业类别不能为空；";
    } else if (mInsuredInfo.getBirthday() == null) {
      errorInfo += "被保人年龄不能为空；";
    } else if (mInsuredInfo.getInsuranceRelated() == null) {
      "".equals(mInsuredInfo.getInsuranceRelated());
    }
    if ("".equals(errorInfo)) {
      v.setResult(true);
    } else {
      v.setResult(false);
      v.setTipMessage(errorInfo);
      v.setStop(true);
    }
    return v;
  }

  /**
   * Only presence is checked: any non-null agent yields a passing result, and a null agent throws.
   */
  private VerifyRulesResult verifyAgentInfo() throws Exception {
    if (mAgentInfo == null) {
      throw new Exception("代理人不能为空");
    }
    VerifyRulesResult v = new VerifyRulesResult();
    v.setResult(true);
    return v;
  }

  /**
   * 保司算法检验
   * 内部执行了checkBaseinfoComplete
   *
   * @return
   * @throws Exception
   */
  public List<VerifyRulesResult> verifyPolicy() throws Exception {
    // Runs ProposalRule rules for scene NoDistinguish and requires a main plan; any exception is
    // logged and then rethrown to the caller.
    try {
      return checkRuleList(PMSRuleTypeEnum.ProposalRule,PMSCallSceneEnum.NoDistinguish,true);
    } catch (Exception e) {
  	  ILog.e(TAG, e);
      throw e;
    }
  }

  /**
   * MID规则检验
   * 内部执行了checkBaseinfoComplete
   *
   * @return
   * @throws Exception
   */
  public List<VerifyRulesResult> verifyPolicyMID() throws Exception {
    // Same flow as verifyPolicy with InsuranceFormMIDRule, whose rules pass the category filter
    // when their category is empty, "0" or "2".
    try {
      return checkRuleList(PMSRuleTypeEnum.InsuranceFormMIDRule,PMSCallSceneEnum.NoDistinguish,true);
    } catch (Exception e) {
      ILog.e(TAG, e);
      throw e;
    }
  }

  /**
   * ABS规则检验
   * 内部执行了checkBaseinfoComplete
   *
   * @return
   * @throws Exception
   */
  public List<VerifyRulesResult> verifyPolicyABS() throws Exception {
    // Same flow as verifyPolicy with InsuranceFormABSRule, keeping rules of category empty, "0" or
    // "2".
    try {
      return checkRuleList(PMSRuleTypeEnum.InsuranceFormABSRule,PMSCallSceneEnum.NoDistinguish,true);
    } catch (Exception e) {
      ILog.e(TAG, e);
      throw e;
    }
  }

  /**
   * 场景分辨
   * @param callSceneEnum
   * @return
   * @throws Exception
   */
  public List<VerifyRulesResult> verifyRuleByScene(PMSCallSceneEnum callSceneEnum) throws Exception {
    // The seven listed scenes require a main plan; any other scene, such as Applicant or Insured,
    // passes false so rules can run before a plan is chosen and plan-based operands come out null.
    // Unlike the other verify methods, exceptions here propagate without being logged.
    boolean checkMainPlan = false;
    if (callSceneEnum == PMSCallSceneEnum.PowerPlan || callSceneEnum == PMSCallSceneEnum.FinanceNotify ||
        callSceneEnum == PMSCallSceneEnum.HealthNotify|| callSceneEnum == PMSCallSceneEnum.CustomerStatement ||
        callSceneEnum == PMSCallSceneEnum.PayInfo || callSceneEnum == PMSCallSceneEnum.InsuranceConfirm ||
        callSceneEnum == PMSCallSceneEnum.Beneficiant) {
      checkMainPlan = true;
    }
    return checkRuleList(PMSRuleTypeEnum.InsuranceFormABSRule,callSceneEnum,checkMainPlan);
  }

  /**
   * 授权人消息验证
   * 内部执行了checkBaseinfoComplete
   *
   * @return
   * @throws Exception
   */
  public List<VerifyRulesResult> verifyPowerRule() throws Exception {
    // Runs ABS rules limited by getRuleList to rules whose call scene is 1, and requires a main
    // plan.
    try {
      return checkRuleList(PMSRuleTypeEnum.InsuranceFormABSRule,PMSCallSceneEnum.PowerPlan,true);
    } catch (Exception e) {
      ILog.e(TAG, e);
      throw e;
    }
  }

  public AgentInfo getmAgentInfo() {
    return mAgentInfo;
  }

  public CustomerDetailInfo getmApplicantInfo() {
    return mApplicantInfo;
  }

  public CustomerDetailInfo getmInsuredInfo() {
    return mInsuredInfo;
  }

  /**
   * Returns the same field as getMainPlanInfo.
   */
  public PlanDetailInfo getPlanInfo() {
    return mMainPlanInfo;
  }

  public List<PlanDetailInfo> getAttachedPlanInfoList() {
    return mAttachedPlanInfoList;
  }

  public void setAgentInfo(AgentInfo mAgentInfo) {
    this.mAgentInfo = mAgentInfo;
  }

  /**
   * 设置投保人基本信息
   * @param mApplicantInfo
   */
  public void setApplicantInfo(CustomerDetailInfo mApplicantInfo) {
    this.mApplicantInfo = mApplicantInfo;
  }

  /**
   * 设置被保人基本信息
   * @param mInsuredInfo
   */
  public void setInsuredInfo(CustomerDetailInfo mInsuredInfo) {
    this.mInsuredInfo = mInsuredInfo;
  }

  /**
   * 设置主险信息
   * @param mPlanInfo
   */
  public void setMainPlanInfo(PlanDetailInfo mPlanInfo) {
    this.mMainPlanInfo = mPlanInfo;
  }

  /**
   * 获取主险信息
   * @return
   */
  public PlanDetailInfo getMainPlanInfo() {
    return this.mMainPlanInfo;
  }

  /**
   * Stores the caller's list itself, so removeAttachedPlan and removeMainPlan change that same
   * list object.
   */
  public void setAttachedPlanInfoList(List<PlanDetailInfo> mAttachedPlanInfoList) {
    this.mAttachedPlanInfoList = mAttachedPlanInfoList;
  }

  /**
   * Returns a message for the one property that is missing, or null when it is present or the
   * property is not one of the five handled. Reads mInsuredInfo and mAgentInfo directly, so both
   * must be set before calling.
   */
  private String absCheckBaseInfo(PMSPropertyEnum targetProperty) {
    String errorInfo = null;
    if (targetProperty != null) {
      switch (targetProperty) {
        case PIAge:
          if (mInsuredInfo.getBirthday() == null) {
            errorInfo = "被保人年龄不能为空";
          }
          break;
        case PISex:
          if (mInsuredInfo.getSex() < 0) {
            errorInfo = "被保人性别不能为空";
          }
          break;
        case PIOccupationCategory:
          if (mInsuredInfo.getCareerCategory() < 0) {
            errorInfo = "被保人职业类别不能为空";
          }
          break;
        // AgentArea and AgentOrg both test the agent's unit ID and differ only in message.
        case AgentArea:
          if (mAgentInfo.getUnitID() == null || "".equals(mAgentInfo.getUnitID())) {
            errorInfo = "代理人区域不能为空";
          }
          break;
        case AgentOrg:
          if (mAgentInfo.getUnitID() == null || "".equals(mAgentInfo.getUnitID())) {
            errorInfo = "代理人机构不能为空";
          }
          break;
      }
    }
    return errorInfo;
  }

  /*
   * 检查基础信息是否符合算法需求
   */
  protected List<VerifyRulesResult> checkBaseinfoComplete() throws Exception {
    // Uses scene NoDistinguish, so the agent, the applicant and the insured person are all
    // checked.
    return checkBaseinfoComplete(PMSCallSceneEnum.NoDistinguish);
  }

  /*
   * 检查基础信息是否符合算法需求,根据算法场景
   */
  private List<VerifyRulesResult> checkBaseinfoComplete(PMSCallSceneEnum callSceneEnum) throws Exception {
    // Collects only failing results. The agent is always checked, the applicant is skipped for
    // scene Insured and the insured person for scene Applicant; a party that is not set at all
    // throws from its verify method instead of adding a result.
    List<VerifyRulesResult> result = new ArrayList<VerifyRulesResult>();
    // 检查代理人
    VerifyRulesResult vAgent = verifyAgentInfo();
    if (!vAgent.getResult()) {
      result.add(vAgent);
    }

    if (callSceneEnum != PMSCallSceneEnum.Insured) {
      // 检查投保人
      VerifyRulesResult vApplicant = verifyApplicant();
      if (!vApplicant.getResult()) {
        result.add(vApplicant);
      }
    }

    if (callSceneEnum != PMSCallSceneEnum.Applicant) {
      // 检查被保人
      VerifyRulesResult vInsured = verifyInsured();
      if (!vInsured.getResult()) {
        result.add(vInsured);
      }
    }
    return result;
  }

  /**
   * 获取符合日期和场景的有效算法
   *
   * @param ruleList
   * @return
   */
  private List<PMSRule> getRuleList(List<PMSRule> ruleList,PMSRuleTypeEnum formOrProposal,PMSCallSceneEnum callSceneEnum) {
    // Keeps the rules that are in effect now, match the call scene and have a category accepted
    // for the rule type. For example, a rule with call scene 5 is dropped for NoDistinguish but
    // kept for HealthNotify; with ProposalRule a category of "2" is dropped, while ABS and MID
    // keep it.
    List<PMSRule> checkRuleList = new ArrayList<PMSRule>();
    Date nowDate = new Date();
    for (PMSRule pmsRule : ruleList) {
      boolean checkTime = false;
      // Both bounds are inclusive; a rule with only one of start and end time set counts as
      // undated and is always in effect.
      if (pmsRule.getStartTime() != null && pmsRule.getEndTime() != null) {
        if (nowDate.getTime() >= pmsRule.getStartTime().getTime()&& nowDate.getTime() <= pmsRule.getEndTime().getTime()) {
          checkTime = true;
        }
      } else {
        checkTime = true;
      }
      if (checkTime) {
        // 按调用场景过滤规则
        switch (callSceneEnum) {
          case NoDistinguish:
            int scene = pmsRule.getCallScene();
            // NoDistinguish drops the scenes tied to specific form steps (4 to 9), so a rule with
            // scene 0, 1, 2 or 3 still passes, e.g. scene 2 is kept.
            if (scene == 4 || scene == 5 || scene == 6 || scene == 7 || scene == 8 || scene == 9) {
              checkTime = false;
            }
            break;
          case PowerPlan:
            if (pmsRule.getCallScene() != 1) {
              checkTime = false;
            }
            break;
          case Applicant:
            if (pmsRule.getCallScene() != 2) {
              checkTime = false;
            }
            break;
          case Insured:
            if (pmsRule.getCallScene() != 3) {
              checkTime = false;
            }
            break;
          case FinanceNotify:
            if (pmsRule.getCallScene() != 4) {
              checkTime = false;
            }
            break;
          case HealthNotify:
            if (pmsRule.getCallScene() != 5) {
              checkTime = false;
            }
            break;
          case CustomerStatement:
            if (pmsRule.getCallScene() != 6) {
              checkTime = false;
            }
            break;
          case PayInfo:
            if (pmsRule.getCallScene() != 7) {
              checkTime = false;
            }
            break;
          case InsuranceConfirm:
            if (pmsRule.getCallScene() != 8) {
              checkTime = false;
            }
            break;
          case Beneficiant:
            if (pmsRule.getCallScene() != 9) {
              checkTime = false;
            }
            break;
        }
      }
      // 处理不同规则对应的类别
      if (checkTime) {
        // ABS and MID accept the same categories; ProposalRule swaps "2" for "1". Any other rule
        // type keeps nothing.
        if (formOrProposal == PMSRuleTypeEnum.InsuranceFormABSRule) {
          if (StringUtils.isNullOrEmpty(pmsRule.getRuleCategory())|| "0".equals(pmsRule.getRuleCategory())|| "2".equals(pmsRule.getRuleCategory())) {
            checkRuleList.add(pmsRule);
          }
        } else if (formOrProposal == PMSRuleTypeEnum.InsuranceFormMIDRule) {
          if (StringUtils.isNullOrEmpty(pmsRule.getRuleCategory())|| "0".equals(pmsRule.getRuleCategory())|| "2".equals(pmsRule.getRuleCategory())) {
            checkRuleList.add(pmsRule);
          }
        } else if (formOrProposal == PMSRuleTypeEnum.ProposalRule) {
          if (StringUtils.isNullOrEmpty(pmsRule.getRuleCategory())|| "0".equals(pmsRule.getRuleCategory())|| "1".equals(pmsRule.getRuleCategory())) {
            checkRuleList.add(pmsRule);
          }
        }
      }
    }
    return checkRuleList;
  }

  /**
   * 公共方法 执行规则检测
   * 已经验证了规则生效区间
   * @return
   * @throws Exception
   */
  private List<VerifyRulesResult> checkRuleList(PMSRuleTypeEnum formOrProposal,PMSCallSceneEnum callSceneEnum,boolean verifyMainPlan) throws Exception {
    // 检查必须有主险
    if (verifyMainPlan && mMainPlanInfo == null) {
      // Scenes that need a main plan fail here before any rule data is loaded.
      throw new Exception("主险不能为空");
    }

    // 返回结果
    List<VerifyRulesResult> result = new ArrayList<VerifyRulesResult>();

    // The DAO is fetched on every call; only the rule lists below are cached between calls.
    IPMSInfoDAO adapter = DAOFactory.createInstance().getPMSinfoDAO();

    // 取得公共配置算法
    if (mCommonList == null) {
      // Common rules come from the product registered under plan code "*". With no brand set this
      // reads the agent's brand ID, so an agent must be set; if no product is found the list stays
      // null and is looked up again next call.
      PMSRuleProduct commonProduct = adapter.getPMSProductInfo(!StringUtils.isNullOrEmpty(mBrandId) ? mBrandId : mAgentInfo.getBrandID(), "*");
      if (commonProduct != null) {
        mCommonList = adapter.getPMSMapping(commonProduct.getRuleProductID());
      }
    }

    // 取得主险算法
    if (mMainPlanInfo != null && mRuleList == null) {
      // Product rules are looked up by main plan code only when nothing is cached; mRuleProduct is
      // replaced on each lookup, and a missing product leaves both null so the lookup repeats next
      // time.
      mRuleProduct = adapter.getPMSProductInfo(!StringUtils.isNullOrEmpty(mBrandId) ? mBrandId : mAgentInfo.getBrandID(),mMainPlanInfo.getPlanCode());
      if (mRuleProduct != null) {
        mRuleList = adapter.getPMSMapping(mRuleProduct.getRuleProductID());
      }
    }

    // 参加判断的算法规则
    List<ProductFilterRule> allRuleList = new ArrayList<ProductFilterRule>();
    // Product rules go first, then common rules, so product rule failures come first in the
    // returned list.
    if (mRuleList != null) {
      allRuleList.addAll(mRuleList);
    }
    if (mCommonList != null) {
      allRuleList.addAll(mCommonList);
    }

    // 检查基础信息是否符合需求
    List<VerifyRulesResult> dataCheckList = checkBaseinfoComplete(callSceneEnum);

    boolean stopCheckRule = false;

    if (result.size() <= 0) {
      // Rebuilds the plan map and code array from the current plans before any rule reads them;
      // without it, "#", PlanCode and Coverage lookups would see the plans from an earlier call.
      initMidInfo();// 初始化字段

      for (ProductFilterRule filterRule : allRuleList) {
        // 逐个规则放到过滤条件里判断
        // 产品算法、公共算法

        boolean checkResult = checkFilters(filterRule.getFilters(),verifyMainPlan);
        // A group whose filters fail is skipped without adding any result; only rules of passing
        // groups can produce failures.
        if (checkResult) {
          List<PMSRule> ruleList = filterRule.getPmsRules();
          if (ruleList.size() > 0) {
            // Narrows the group's rules by date, scene and category before they are run.
            List<PMSRule> checkRuleList = getRuleList(ruleList,formOrProposal,callSceneEnum);
            if (checkRuleList != null && checkRuleList.size() > 0) {
              result.addAll(checkRules(checkRuleList,verifyMainPlan));
            }
          }
        }
        if (stopCheckRule) {
          StopTypeEnum stopType = StopTypeEnum.valueof(filterRule.getStopType());
          if (stopType == StopTypeEnum.NoStop){
            // 不需要Stop
          } else if (stopType == StopTypeEnum.AllStop) {
            // stop所有算法
            break;
          } else {
            // 同算法引擎停止验证
            StopTypeEnum ste = StopTypeEnum.SameEngineStop;
          }
        }
      }
    } else {
      result.addAll(dataCheckList);
    }

    return result;
  }

  /**
   * 是否有投保单、计划书主产品
   *
   * @return
   */
  public boolean hasMainProduct() {
    return mMainPlanInfo != null;
  }

  /**
   * 是否有被保人
   *
   * @return
   */
  public boolean hasInsuredPerson() {
    return mInsuredInfo != null;
  }

  /**
   * 得到总保费
   *
   * @return
   */
  public double getTotalPremium() {
    // Sums the main plan premium with each attached premium, e.g. 1200 + 300 + 150 gives 1650;
    // with no main plan the attached premiums are ignored and 0 is returned.
    double totalPreimium = 0;
    if (mMainPlanInfo == null) {
      totalPreimium = 0;
    } else {
      totalPreimium = mMainPlanInfo.getPremium();
      if (mAttachedPlanInfoList != null) {
        for (PlanDetailInfo info : mAttachedPlanInfoList) {
          totalPreimium += info.getPremium();
        }
      }
    }
    return totalPreimium;
  }

  /**
   * 初始化信息
   */
  private void initMidInfo() {
    // Does nothing without a main plan, leaving the map and array from the last call. An attached
    // plan with the main plan's code replaces it in the map.
    if (mMainPlanInfo != null) {
      mAllPlanMap = new HashMap<String, PlanDetailInfo>();
      mAllPlanMap.put(mMainPlanInfo.getPlanCode(), mMainPlanInfo);
      if (mAttachedPlanInfoList != null) {
        for (PlanDetailInfo planResultInfo : mAttachedPlanInfoList) {
          mAllPlanMap.put(planResultInfo.getPlanCode(), planResultInfo);
        }
      }
      // Copies the map keys in the set's iteration order, so code order in the array is not
      // guaranteed to match the plan list.
      mPlanCodeArray = new String[mAllPlanMap.size()];
      Set<String> planCodeSet = mAllPlanMap.keySet();
      int i = 0;
      for (String planCode : planCodeSet) {
        mPlanCodeArray[i] = planCode;
        i++;
      }
    }
  }

  /**
   * 检查规则总过滤条件
   *
   * @param filterList
   * @return
   * @throws Exception
   */
  private boolean checkFilters(List<PMSFilter> filterList,boolean verifyMainPlan) throws Exception {
    // All filters must pass; a null or empty list passes. A filter with an empty ID ends the loop,
    // and the group passes if every filter before it did. An operator or property name that cannot
    // be parsed fails the whole group.
    if (filterList != null && filterList.size() > 0) {
      boolean passed = true;
      for (PMSFilter filter : filterList) {
        // 检测必须都成立;否则返回false
        // 如果规则总过滤条件ID为空直接进入算法检测
        if (filter.getFilterId() == null || "".equals(filter.getFilterId())) {
          break;
        }
        OperateEnum operate = null;
        PMSPropertyEnum targetProperty = null;
        try {
          operate = OperateEnum.valueof(filter.getOperator());
          targetProperty = PMSPropertyEnum.valueOf(filter.getValueProperty());
        } catch (Exception e) {
        	ILog.e(TAG, e);
        }
        if (operate == null || targetProperty == null) {
          return false;
        }

        // 处理特殊的OperateEnum字段
        // MIN(Contains):包含所有;MIN(Contains_or):包含一个即可
        if (operate == OperateEnum.Contains_or || operate == OperateEnum.Contains || operate == OperateEnum.NotContains
            || operate == OperateEnum.In || operate == OperateEnum.NotIn) {
          // 特殊处理
          boolean tempResult = checkFilter(filter, verifyMainPlan);
          // Set operators are checked by checkFilter, which builds string-array operands; any
          // failure ends the group with false.
          if (!tempResult) {
            return false;
          }
        } else {
          // 一般方法处理
          PMSRule rule = new PMSRule();
          // Other operators are run as a temporary rule through checkRule with isFilter true, so a
          // missing operand fails the filter instead of passing; checkRule does not read the call
          // scene.
          rule.setCallScene(0);

          // An empty engine method defaults to a plain value comparison.
          if (StringUtils.isNullOrEmpty(filter.getEngineMethod())) {
            rule.setEngineMethod("e_FixedValueCompare");
          } else {
            rule.setEngineMethod(filter.getEngineMethod());
          }

          // An empty value object becomes "#" (all current plan codes) for PlanCode and "*" (the
          // main plan) for any other property.
          if (StringUtils.isNullOrEmpty(filter.getValueObj())) {
            if (targetProperty == PMSPropertyEnum.PlanCode) {
              rule.setValueObj("#");
            } else {
              rule.setValueObj("*");
            }
          } else {
            rule.setValueObj(filter.getValueObj());
          }
          rule.setValueProperty(filter.getValueProperty());
          rule.setOperator(filter.getOperator());
          // An empty reference object becomes "fixed", under which the reference property string
          // is used as a literal value.
          if (StringUtils.isNullOrEmpty(filter.getRefObj())) {
            rule.setRefObj("fixed");
          } else {
            rule.setRefObj(filter.getRefObj());
          }
          rule.setRefProperty(filter.getRefProperty());
          rule.setCheckValue(filter.getCheckValue());
          boolean tempResult = checkRule(rule,verifyMainPlan, true);
          if (!tempResult) {
            // 规则过滤没有通过
            return false;
          }
        }
      }
      return passed;
    }
    return true;
  }

  /**
   * Returns an empty list when the agent or insured person is missing, and reads the main plan
   * without a test, so one must be set. Loads up to three attached rule lists, for categories "1",
   * "2" and "3", keyed by the main plan's rule types, then compares each category's summed
   * coverage with the rules that match the insured's age and the agent's organization level.
   */
  public List<VerifyRulesResult> verifyAttachedRule() throws Exception {
    List<VerifyRulesResult> resultList = new ArrayList<VerifyRulesResult>();
    List<VerifyRulesResult> rtnList = null;
    if (mAgentInfo == null || mInsuredInfo == null) {
      return resultList;
    }
    IPMSInfoDAO dao = DAOFactory.createInstance().getPMSinfoDAO();
    String sxRuleType = mMainPlanInfo.getSXRuleType();
    List<AttachedRule> sxlist = null;
    if (!StringUtils.isNullOrEmpty(sxRuleType)) {
      sxlist = dao.getAttachedRuleList(mMainPlanInfo.getBrandId(), "1",sxRuleType);
    }
    String zjRuleType = mMainPlanInfo.getZJRuleType();
    List<AttachedRule> zjlist = null;
    if (!StringUtils.isNullOrEmpty(zjRuleType)) {
      zjlist = dao.getAttachedRuleList(mMainPlanInfo.getBrandId(), "2",zjRuleType);
    }
    String sdRuleType = mMainPlanInfo.getSDRuleType();
    List<AttachedRule> sdlist = null;
    if (!StringUtils.isNullOrEmpty(sdRuleType)) {
      sdlist = dao.getAttachedRuleList(mMainPlanInfo.getBrandId(), "3",sdRuleType);
    }

    // 得到代理人机构的级别
    int sxOrgLevel = AgentInfo.getOrgLevel(mBrandId,mAgentInfo.getUnitID(), "1");
    int zjOrgLevel = AgentInfo.getOrgLevel(mBrandId,mAgentInfo.getUnitID(), "2");
    int sdOrgLevel = AgentInfo.getOrgLevel(mBrandId,mAgentInfo.getUnitID(), "3");

    // 得到配置的各算法检查类别
    double sxCoverage = -1, zjCoverage = -1, sdCoverage = -1;
    // Each coverage starts at -1 and keeps that value when the main plan getter throws; the -1 and
    // 0 tests below then skip the category.
    try {
      sxCoverage = mMainPlanInfo.getDangerCoverage(DangerCoverageEnum.SX);
    } catch (Exception e) {
      ILog.e(TAG, e);
    }
    try {
      zjCoverage = mMainPlanInfo.getDangerCoverage(DangerCoverageEnum.ZJ);
    } catch (Exception e) {
    	ILog.e(TAG, e);
    }
    try {
      sdCoverage = mMainPlanInfo.getDangerCoverage(DangerCoverageEnum.SX);
    } catch (Exception e) {
    	ILog.e(TAG, e);
    }

    if (mAttachedPlanInfoList != null) {
      // Attached plan coverages are added without catching, so a throwing getter here aborts the
      // whole method.
      for (PlanDetailInfo p : mAttachedPlanInfoList) {
        sxCoverage += p.getDangerCoverage(DangerCoverageEnum.SX);
        zjCoverage += p.getDangerCoverage(DangerCoverageEnum.ZJ);
        sdCoverage += p.getDangerCoverage(DangerCoverageEnum.SX);
      }
    }
    // 得到被保人的年龄
    int insuredAge = DateUtils.getAge(mInsuredInfo.getBirthday());

    rtnList = new ArrayList<VerifyRulesResult>();

    // A category is checked only with a coverage that is neither -1 nor 0, a known organization
    // level and loaded rules. A rule missing its check value or organization category aborts with
    // an exception; age bounds are inclusive.
    if (sxCoverage != -1 && sxCoverage != 0 && sxOrgLevel != -1 && sxlist != null) {
      for (AttachedRule attachedRule : sxlist) {
        if (StringUtils.isNullOrEmpty(attachedRule.getCheckValue()) || StringUtils.isNullOrEmpty(attachedRule.getOrgCategory())) {
          throw new Exception("个人业务核保规则数据录入错误，检查值不能为空");
        }
        boolean tempResult = true;
        if (insuredAge >= attachedRule.getMinAge()
            && insuredAge <= attachedRule.getMaxAge()) {
          // A rule for another organization level leaves tempResult true and adds nothing; the
          // rule's operator string is passed straight to the engine.
          if (sxOrgLevel == Integer.parseInt(attachedRule.getOrgCategory())) {
            try {
              Method method = engineClass.getDeclaredMethod("e_FixedValueCompare",double.class,double.class, String.class);
              tempResult = (Boolean) method.invoke(pmsEngineObj, sxCoverage,Double.parseDouble(attachedRule.getCheckValue()),attachedRule.getOperator());
            } catch (Exception e) {
              ILog.e(TAG, e);
              throw e;
            }
          }
          if (!tempResult) {
            VerifyRulesResult vResult = new VerifyRulesResult();
            vResult.setStop(attachedRule.isStop());
            vResult.setResult(false);
            vResult.setCheckValue(attachedRule.getCheckValue());
            vResult.setTipMessage(attachedRule.getTipMessage());
            rtnList.add(vResult);
          }
        }
      }
    }
    // Same procedure as the first category, with the second coverage total, organization level and
    // rule list.
    if (zjCoverage != -1 && zjCoverage != 0 && zjOrgLevel != -1 && zjlist != null) {
      for (AttachedRule attachedRule : zjlist) {
        if (StringUtils.isNullOrEmpty(attachedRule.getCheckValue()) || StringUtils.isNullOrEmpty(attachedRule.getOrgCategory())) {
          throw new Exception("个人业务核保规则数据录入错误，检查值不能为空");
        }
        boolean tempResult = true;
        if (insuredAge >= attachedRule.getMinAge()
            && insuredAge <= attachedRule.getMaxAge()) {
          if (zjOrgLevel == Integer.parseInt(attachedRule.getOrgCategory())) {
            try {
              Method method = engineClass.getDeclaredMethod("e_FixedValueCompare",double.class,double.class, String.class);
              tempResult = (Boolean) method.invoke(pmsEngineObj, zjCoverage,Double.parseDouble(attachedRule.getCheckValue()),attachedRule.getOperator());
            } catch (Exception e) {
              ILog.e(TAG, e);
              throw e;
            }
          }
          if (!tempResult) {
            VerifyRulesResult vResult = new VerifyRulesResult();
            vResult.setStop(attachedRule.isStop());
            vResult.setResult(false);
            vResult.setCheckValue(attachedRule.getCheckValue());
            vResult.setTipMessage(attachedRule.getTipMessage());
            rtnList.add(vResult);
          }
        }
      }
    }
    // Same procedure again for the third coverage total, organization level and rule list.
    if (sdCoverage != -1 && sdCoverage != 0 && sdOrgLevel != -1 && sdlist != null) {
      for (AttachedRule attachedRule : sdlist) {
        if (StringUtils.isNullOrEmpty(attachedRule.getCheckValue()) || StringUtils.isNullOrEmpty(attachedRule.getOrgCategory())) {
          throw new Exception("个人业务核保规则数据录入错误，检查值不能为空");
        }
        boolean tempResult = true;
        if (insuredAge >= attachedRule.getMinAge() && insuredAge <= attachedRule.getMaxAge()) {
          if (sdOrgLevel == Integer.parseInt(attachedRule.getOrgCategory())) {
            try {
              Method method = engineClass.getDeclaredMethod("e_FixedValueCompare",double.class,double.class, String.class);
              tempResult = (Boolean) method.invoke(pmsEngineObj,sdCoverage,Double.parseDouble(attachedRule.getCheckValue()),attachedRule.getOperator());
            } catch (Exception e) {
              ILog.e(TAG, e);
              throw e;
            }
          }
          if (!tempResult) {
            VerifyRulesResult vResult = new VerifyRulesResult();
            vResult.setStop(attachedRule.isStop());
            vResult.setResult(false);
            vResult.setCheckValue(attachedRule.getCheckValue());
            vResult.setTipMessage(attachedRule.getTipMessage());
            rtnList.add(vResult);
          }
        }
      }
    }
    return rtnList;
  }

  /**
   * 规则过滤
   *
   * @param pmsFilter
   * @return
   */
  private boolean checkFilter(PMSFilter pmsFilter,boolean verifyMainPlan) {
    // The local named mPlanCodeArray shadows the field: it is the field array only for PlanCode,
    // otherwise the value built by makeRuleTargetValue from the main plan code, or from null when
    // the main plan is not being verified.
    boolean result;
    OperateEnum operate = null;
    PMSPropertyEnum targetProperty = null;
    try {
      operate = OperateEnum.valueof(pmsFilter.getOperator());
      targetProperty = PMSPropertyEnum.valueOf(pmsFilter.getValueProperty());
    } catch (Exception e) {
    	ILog.e(TAG, e);
    }
    if (operate == null || targetProperty == null) {
      return false;
    }
    Object mPlanCodeArray;
    if (targetProperty == PMSPropertyEnum.PlanCode) {
      mPlanCodeArray = this.mPlanCodeArray;
    } else {
      String planCode = null;
      if (verifyMainPlan) {
        planCode = mMainPlanInfo.getPlanCode();
      }
      mPlanCodeArray = makeRuleTargetValue(planCode,pmsFilter.getValueProperty(), pmsFilter.getRefProperty(),verifyMainPlan);
    }
    // A null target or reference fails the filter, since result is set to false before any
    // comparison.
    String refObj = "fixed";
    if (!StringUtils.isNullOrEmpty(pmsFilter.getRefObj())) {
      refObj = pmsFilter.getRefObj();
    }
    Object refValue = makeRuleRefValue(refObj, pmsFilter.getRefProperty(),pmsFilter.getValueProperty(), pmsFilter.getOperator(),verifyMainPlan);
    // targetProperty没有数值的话，无法判断
    result = false;
    if (mPlanCodeArray == null || refValue == null) {
      return result;
    }

    String[] targetArray = null;
    String[] refArray = null;
    // Scalars are wrapped into one-element arrays so the set methods always get arrays, e.g. a
    // target "A1" becomes {"A1"}.
    if (operate == OperateEnum.Contains_or || operate == OperateEnum.Contains || operate == OperateEnum.NotContains
        || operate == OperateEnum.In || operate == OperateEnum.NotIn) {
      if (mPlanCodeArray.getClass().isArray()) {
        targetArray = (String[]) mPlanCodeArray;
      } else {
        targetArray = new String[1];
        targetArray[0] = mPlanCodeArray.toString();
      }
      if (refValue.getClass().isArray()) {
        refArray = (String[]) refValue;
      } else {
        refArray = new String[] { refValue.toString() };
      }
    }
    boolean r;
    switch (operate) {
      case Contains:
        try {
          // Contains passes target then reference to e_Exist; NotContains does the same with
          // e_NotExist.
          Method method = engineClass.getDeclaredMethod("e_Exist",String[].class, String[].class);
          result = (Boolean) method.invoke(pmsEngineObj, targetArray,refArray);
        } catch (Exception e) {
          ILog.e(TAG, e);
        }
        break;
      case Contains_or:
        // Contains_or asks e_Exist once per reference code and passes as soon as one call returns
        // true; an empty reference array leaves it false.
        try {
          r = false;
          Method method = engineClass.getDeclaredMethod("e_Exist",String[].class, String[].class);
          for (String ref : refArray) {
            r = (Boolean) method.invoke(pmsEngineObj, targetArray,new String[] { ref });
            if (r) {
              break;
            }
          }
          result = r;
        } catch (Exception e) {
          ILog.e(TAG, e);
        }
        break;
      case NotContains:
        try {
          Method method = engineClass.getDeclaredMethod("e_NotExist",String[].class,String[].class);
          result = (Boolean) method.invoke(pmsEngineObj, targetArray,refArray);
        } catch (Exception e) {
        	ILog.e(TAG, e);
        }
        break;
      // In and NotIn swap the arguments, reference first: target {"B2"} with reference {"A1","B2"}
      // calls e_Exist({"A1","B2"}, {"B2"}).
      case In:
        try {
          Method method = engineClass.getDeclaredMethod("e_Exist", String[].class, String[].class);
          result = (Boolean) method.invoke(pmsEngineObj, refArray,targetArray);
        } catch (Exception e) {
        	ILog.e(TAG, e);
        }
        break;
      case NotIn:
        try {
          Method method = engineClass.getDeclaredMethod("e_NotExist", String[].class, String[].class);
          result = (Boolean) method.invoke(pmsEngineObj, refArray,targetArray);
        } catch (Exception e) {
        	ILog.e(TAG, e);
        }
        break;
      default:
        try {
          // The equal operator compares with the local equals helper; other operators parse both
          // operands as doubles and pass operate.getValue() to the engine. A parse or reflection
          // failure is logged and the filter fails.
          if (operate == OperateEnum.equal) {
            result = equals(mPlanCodeArray, refValue);
            break;
          }
          Method method = engineClass.getDeclaredMethod("e_FixedValueCompare", double.class,double.class, String.class);
          result = (Boolean) method.invoke(pmsEngineObj,Double.parseDouble(mPlanCodeArray.toString()),Double.parseDouble(refValue.toString()),operate.getValue());
        } catch (Exception e) {
        	ILog.e(TAG, e);
        }
        break;
    }
    return result;
  }

  /**
   * 规则判断
   *
   * @param rule
   * @return
   */
  private boolean checkRule(PMSRule rule,boolean isVerifyMainPlan,boolean isFilter) {
    // Starts at true, so an unknown engine method name, a parse error or a failed reflective call
    // is logged and the rule passes. Missing operands fail the rule only when it stands in for a
    // filter.
    boolean tempResult = true;
    try {
      String methodName = rule.getEngineMethod();
      EngineEnum engine = EngineEnum.valueOf(methodName);
      Object valueObjValue = makeRuleTargetValue(rule.getValueObj(),rule.getValueProperty(), rule.getRefProperty(),isVerifyMainPlan);
      String operate = rule.getOperator();
      Object refValue = makeRuleRefValue(rule.getRefObj(),rule.getRefProperty(), rule.getValueProperty(), operate,isVerifyMainPlan);
      if (pmsEngineObj == null || refValue == null || valueObjValue == null) {
        // 当规则是过滤时，需要对过滤条件验证
        if (isFilter) {
          tempResult = false;
        }
      } else {
        switch (engine) {
          // Passes all current plan codes, the target codes and the integer part of the reference:
          // 2.0 becomes "2.0", split at the dot to "2", parsed to 2.
          case e_Select: {
            Method selectMethod = engineClass.getDeclaredMethod("e_Select", String[].class, String[].class, int.class);
            tempResult = (Boolean) selectMethod.invoke(pmsEngineObj,mPlanCodeArray, valueObjValue,Integer.parseInt(refValue.toString().split("\\.")[0]));
            break;
          }

          // e_Proportion and e_Multiple both pass target, reference and the rule's check value as
          // doubles, plus the operator string.
          case e_Proportion: {
            Method proportionMethod = engineClass.getDeclaredMethod("e_Proportion", double.class,double.class, double.class, String.class);
            tempResult = (Boolean) proportionMethod.invoke(pmsEngineObj,Double.parseDouble(valueObjValue.toString()),Double.parseDouble(refValue.toString()),Double.parseDouble(rule.getCheckValue()), operate);
            break;
          }
          // Only the first element of an array operand is used. A scalar reference is cut at the
          // dot, so 12.0 becomes "12"; a scalar target is parsed as an integer.
          case e_DependentOn: {
            Method dependentMethod = engineClass.getDeclaredMethod("e_DependentOn", String[].class, String.class, String.class);
            String tempTag = "";
            String tempRef = "";
            if (valueObjValue.getClass().isArray()) {
              String[] ss = (String[]) valueObjValue;
              tempTag = ss[0];
            } else {
              tempTag = String.valueOf(Integer.parseInt(valueObjValue.toString()));
            }
            if (refValue.getClass().isArray()) {
              String[] ss = (String[]) refValue;
              tempRef = ss[0];
            } else {
              tempRef = refValue.toString().split("\\.")[0];
            }
            tempResult = (Boolean) dependentMethod.invoke(pmsEngineObj,mPlanCodeArray, tempTag, tempRef);
            break;
          }
          case e_Multiple: {
            Method multipleMethod = engineClass.getDeclaredMethod("e_Multiple", double.class, double.class, double.class,
                String.class);
            tempResult = (Boolean) multipleMethod.invoke(pmsEngineObj, Double.parseDouble(valueObjValue.toString()), Double
                .parseDouble(refValue.toString()), Double.parseDouble(rule.getCheckValue()), operate);
            break;
          }
          // A string target is evaluated only for "="; with any other operator the rule passes.
          // Numeric targets go to the engine with the operator.
          case e_FixedValueCompare: {
            if (valueObjValue instanceof String) {
              if("=".equals(operate)){
                tempResult = equals(valueObjValue, refValue);
              }
              break;
            }
            Method method = engineClass.getDeclaredMethod("e_FixedValueCompare", double.class, double.class, String.class);
            tempResult = (Boolean) method.invoke(pmsEngineObj, Double.parseDouble(valueObjValue.toString()), Double
                .parseDouble(refValue.toString()), operate);
          	break;
          }
          // e_Add compares the target with reference plus check value: target 60, reference 50 and
          // check value 5 compare 60 with 55. e_minus below compares with 50 minus 5, i.e. 45.
          case e_Add: {
            Method addMethod = engineClass.getDeclaredMethod("e_FixedValueCompare", double.class, double.class, String.class);
            tempResult = (Boolean) addMethod.invoke(pmsEngineObj, Double.parseDouble(valueObjValue.toString()), Double.parseDouble(refValue.toString()) + Double.parseDouble(rule.getCheckValue()), operate);
            break;
          }
          case e_minus:
            Method minusMethod = engineClass.getDeclaredMethod("e_FixedValueCompare", double.class, double.class, String.class);
            tempResult = (Boolean) minusMethod.invoke(pmsEngineObj, Double.parseDouble(valueObjValue.toString()), Double.parseDouble(refValue.toString()) - Double.parseDouble(rule.getCheckValue()), operate);
            break;
          // Engine values without a case here leave the rule passing.
          default:
            break;
        }
      }
    } catch (Exception e) {
    	ILog.e(TAG, e);
    }
    return tempResult;
  }

  /**
   * 规则判断
   *
   * @param ruleList
   * @return
   */
  private List<VerifyRulesResult> checkRules(List<PMSRule> ruleList,boolean isVerifyMainPlan) {
    // Produces one failing result per failing rule, copying the stop flag, name, ID, check value
    // and tip; passing rules add nothing, so an empty list means all rules passed.
    List<VerifyRulesResult> list = new ArrayList<VerifyRulesResult>();
    for (PMSRule rule : ruleList) {
      boolean tempResult = checkRule(rule,isVerifyMainPlan, false);
      if (!tempResult) {
        VerifyRulesResult vResult = new VerifyRulesResult();
        vResult.setResult(false);
        vResult.setStop(rule.isStop());
        vResult.setRuleName(rule.getName());
        vResult.setRuleId(rule.getRuleID());
        vResult.setCheckValue(rule.getCheckValue());
        vResult.setTipMessage(rule.getTipMessage());
        list.add(vResult);
      }
    }
    return list;
  }

  /**
   * Null on either side gives false. If either value is a string, both are compared as text, with
   * a Double first truncated to a long, so 18.0 and 18.7 both match "18". Otherwise both are
   * parsed as doubles and compared by the engine with "="; any failure gives false.
   */
  private boolean equals(Object targetValue, Object refValue) {
    boolean result = false;
    if (targetValue == null || refValue == null) {
      return false;
    }
    if (targetValue instanceof String || refValue instanceof String) {
      String tempValue;
      if (refValue instanceof Double) {
        tempValue = String.valueOf(((Double) refValue).longValue());
      } else {
        tempValue = refValue.toString();
      }
      String tempTargetValue;
      if (targetValue instanceof Double) {
        tempTargetValue = String.valueOf(((Double) targetValue).longValue());
      } else {
        tempTargetValue = targetValue.toString();
      }
      result = tempTargetValue.equals(tempValue);
    } else {
      try {
        Method method = engineClass.getDeclaredMethod("e_FixedValueCompare", double.class, double.class, String.class);
        result = (Boolean) method.invoke(pmsEngineObj, Double.parseDouble(targetValue.toString()), Double.parseDouble(refValue.toString()), "=");
      } catch (Exception e) {
    	  ILog.e(TAG, e);
      }
    }
    return result;
  }

  /**
   * 创建算法实体
   * @return
   * @throws Exception 
   */
  private Object newPMSEngineObj() throws Exception {
    // Loads the engine class once per instance and creates a new engine object on each call.
    if (engineClass == null) {
    	AbsClassLoader loader = DAOFactory.createInstance().getClassLoader();
    	engineClass = loader.loadPMSEngine();
    }
    return engineClass.newInstance();
  }

  /**
   * Returns the age part of the parsed AgeObj, or null when the string does not parse.
   */
  private Object getAgeFormat(String refPropertyValue) {
    Object obj = null;
    AgeObj age = AgeObj.parseAgeObj(refPropertyValue);
    if (age != null) {
      obj = age.getAge();
    }
    return obj;
  }

  /**
   * With "fixed", the property string itself is the value. Otherwise the property must name a
   * PMSPropertyEnum, or null is returned. Plan codes are resolved from the value object only while
   * the main plan is verified; without them, plan-based properties such as Coverage, Premium and
   * PayType come out null.
   */
  private Object makeRuleTargetValue(String valueObj, String valueProperty,String refProperty,boolean isVerifyMainPlan) {
    Object targetValue = null;
    if ("fixed".equals(valueObj)) {
      targetValue = valueProperty;
    } else {
      PMSPropertyEnum valuePropertyEnum = null;
      try {
        valuePropertyEnum = PMSPropertyEnum.valueOf(valueProperty);
      } catch (Exception e) {
    	  ILog.e(TAG, e);
      }
      if (valuePropertyEnum == null) {
        targetValue = null;
      } else {
        List<String> planCodeList = null;
        // 首先对ValueObject进行计划编号处理
        if (valueObj != null && isVerifyMainPlan) {
          // Tokens are comma-separated: "*" is the main plan, "#" every current code, "L" and "S"
          // the product's attachment lists, and anything else a code kept only if it is a current
          // plan. With codes {A1,B2,C3} and main A1, "*,B2,Z9" gives [A1,B2].
          String[] valueObjs = valueObj.split(",");
          if (valueObj != null && valueObjs.length > 0) {
            planCodeList = new ArrayList<String>();
            for (String vb : valueObjs) {
              if ("*".equals(vb)) {
                if (!planCodeList.contains(mMainPlanInfo.getPlanCode())) {
                  planCodeList.add(mMainPlanInfo.getPlanCode());
                }
              } else if ("#".equals(vb)) {
                if (mPlanCodeArray != null) {
                  for (String tempCode : mPlanCodeArray) {
                    if (!planCodeList.contains(tempCode)) {
                      planCodeList.add(tempCode);
                    }
                  }
                }
              } else if ("L".equals(vb.toUpperCase())) {
                // L
                String longCodesStr = mRuleProduct.getAttachPlanCodeL();
                // "L" and "S" match case-insensitively, read mRuleProduct, and keep only the
                // listed codes that are current plans.
                if (!StringUtils.isNullOrEmpty(longCodesStr)) {
                  String[] longCodes = longCodesStr.split(",");
                  List<String> lPlanCodeList = planCodesIntersection(mPlanCodeArray, longCodes);
                  for (String lCode : lPlanCodeList) {
                    if (!planCodeList.contains(lCode)) {
                      planCodeList.add(lCode);
                    }
                  }
                }
              } else if ("S".equals(vb.toUpperCase())) {
                // s
                String shortCodesStr = mRuleProduct.getAttachPlanCodeS();
                if (!StringUtils.isNullOrEmpty(shortCodesStr)) {
                  String[] shortCodes = shortCodesStr.split(",");
                  List<String> sPlanCodeList = planCodesIntersection(mPlanCodeArray, shortCodes);
                  for (String sCode : sPlanCodeList) {
                    if (!planCodeList.contains(sCode)) {
                      planCodeList.add(sCode);
                    }
                  }
                }
              } else {
                // Duplicates are skipped, so each code appears once in planCodeList, in token
                // order.
                List<String> tempList = planCodesIntersection(mPlanCodeArray, new String[] { vb });
                if (!planCodeList.contains(vb) && tempList.size() > 0) {
                  planCodeList.add(tempList.get(0));
                }
              }
            }
          }
        }
        // 当前标的保险
        PlanDetailInfo targetPlan = null;
        // The target plan is the first resolved code, but any "*" anywhere in the value object
        // makes the main plan the target.
        if (isVerifyMainPlan) {
          if (planCodeList != null && planCodeList.size() > 0) {
            String mainPCode = planCodeList.get(0);
            if ("*".equals(mainPCode)) {
              targetPlan = mMainPlanInfo;
            } else {
              targetPlan = mAllPlanMap.get(planCodeList.get(0));
            }
          }
          if (valueObj.indexOf("*") != -1) {
            targetPlan = mMainPlanInfo;
          }
        }
        try {
          switch (valuePropertyEnum) {
            case PayType:
              if (targetPlan != null) {
                // The pay interval is read from the option named by the plan's NCIModel_PayIntv
                // node and turned into a non-negative whole number, e.g. -3.0 becomes 3.0.
                ModelInfo mi = ModelMap.getValueByModelName_N(targetPlan, "NCIModel_PayIntv");
                if (mi != null) {
                  String nodeName = mi.getNodeName();
                  targetValue = Math.floor(Math.abs(targetPlan.getOptionValueByFieldName(nodeName)));
                }
              }
              break;
            // CoveragePeriod 需要统一处理
            case CoveragePeriod: {
              if (targetPlan != null) {
                // A value of -1 on the target plan falls back to the main plan. The value is then
                // cut at the dot and made non-negative: -70.0 gives "-70", then 70.0.
                double tempV = targetPlan.getOptionValueByFieldName(PMSPropertyEnum.CoveragePeriod.toString());
                if (tempV == -1 && mMainPlanInfo != null) {
                  tempV = mMainPlanInfo.getOptionValueByFieldName(PMSPropertyEnum.CoveragePeriod.toString());
                }
                String[] ss = String.valueOf(tempV).split("\\.");
                if (ss.length > 0) {
                  targetValue = Math.floor(Math.abs(Double.parseDouble(ss[0])));
                }
              }
              break;
            }
            case PaymentPeriod: {
              if (targetPlan != null) {
                // Same integer-part and absolute-value handling as CoveragePeriod, but with no
                // fallback to the main plan.
                double tempV = targetPlan.getOptionValueByFieldName(PMSPropertyEnum.PaymentPeriod.toString());
                String[] ss = String.valueOf(tempV).split("\\.");
                if (ss.length > 0) {
                  targetValue = Math.floor(Math.abs(Double.parseDouble(ss[0])));
                }
              }
              break;
            }
            case PlanCode:
              if (planCodeList != null && planCodeList.size() > 0) {
                targetValue = planCodeList.toArray(new String[planCodeList.size()]);
              }
              break;
            // The unit parsed from the reference property chooses the form: year gives insurance
            // age, day gives days from birthday to now; any other unit, or an unparseable
            // reference, leaves null.
            case PIAge:
              if (mInsuredInfo != null) {
                AgeObj age = AgeObj.parseAgeObj(refProperty);
                if (age != null) {
                  switch (age.getUnit()) {
                    case year:
                      targetValue = DataUtility.getInsuranceAge(mInsuredInfo.getBirthday());
                      break;
                    case day:
                      targetValue = DateUtils.getDateInterval(mInsuredInfo.getBirthday(), new Date());
                      break;
                    default:
                      // 其它单位不处理
                      break;
                  }
                }
              }
              break;
            case PISex:
              if (mInsuredInfo != null) {
                targetValue = mInsuredInfo.getSex();
              }
              break;
            case PIOccupationCategory:
              if (mInsuredInfo != null) {
                targetValue = mInsuredInfo.getCareerCategory();
              }
              break;
            case ApplicantAge:
              if (mApplicantInfo != null) {
                AgeObj age = AgeObj.parseAgeObj(refProperty);
                if (age != null) {
                  switch (age.getUnit()) {
                    case year:
                      targetValue = DataUtility.getInsuranceAge(mApplicantInfo.getBirthday());
                      break;
                    case day:
                      targetValue = DateUtils.getDateInterval(mApplicantInfo.getBirthday(), new Date());
                      break;
                    default:
                      // 其它单位不处理
                      break;
                  }
                }
              }
              break;
            case ApplicantSex:
              if (mApplicantInfo != null) {
                targetValue = mApplicantInfo.getSex();
              }
              break;
            case ApplicantOccupationCategory:
              if (mApplicantInfo != null) {
                targetValue = mApplicantInfo.getCareerCategory();
              }
              break;
            case PISmallCareerCode:
              if (mInsuredInfo != null) {
                targetValue = mInsuredInfo.getOccupationType();
              }
              break;
            case Coverage:
              // Sums coverage over the resolved codes, using the replacement coverage value for
              // plans that define a replacement field; each code is looked up in mAllPlanMap, so
              // initMidInfo must have run.
              if (planCodeList != null && planCodeList.size() > 0) {
                double allCoverage = 0;
                for (String planCode : planCodeList) {
                  PlanDetailInfo tempPlan = mAllPlanMap.get(planCode);
                  if(tempPlan.hasCoverageReplaceField()){
                    allCoverage += tempPlan.getCoverageAnotherValue();
                  }else
                  {
                    allCoverage += tempPlan.getCoverage();
                  }
                }
                targetValue = allCoverage;
              }
              break;
            case Premium:
              if (planCodeList != null && planCodeList.size() > 0) {
                double allPremium = 0;
                for (String planCode : planCodeList) {
                  PlanDetailInfo tempPlan = mAllPlanMap.get(planCode);
                  allPremium += tempPlan.getPremium();
                }
                targetValue = allPremium;
              }
              break;
            // Counts the resolved plan codes; unlike the other plan properties this gives 0, not
            // null, when none resolve.
            case InsuranceNum:
              if (planCodeList != null && planCodeList.size() > 0) {
                targetValue = planCodeList.size();
              } else {
                targetValue = 0;
              }
              break;
            case CoverageUseAnotherFieldName:
              if (targetPlan != null) {
                String replaceFieldNameObj = targetPlan.getNodeValueByFieldName("CoverageUseAnotherFieldName");
                if (!StringUtils.isNullOrEmpty(replaceFieldNameObj)) {
                  String replaceFieldName = replaceFieldNameObj;
                  ProductOptionList options = targetPlan.getOptionList();
                  if (options != null) {
                    SelProductOption selProductOption = options.getOptionByFieldName(replaceFieldName);
                    if (selProductOption != null) {
                      targetValue = Double.parseDouble(selProductOption.getRSelctedItemValue());
                    }
                  }
                }
              }
              break;
            case AgentArea:
              // The length of the first code in the reference chooses how much of the agent's
              // organization code to take: a reference "3100,3200" asks for a 4-character code.
              if (!StringUtils.isNullOrEmpty(refProperty)) {
                String[] orgCodes = refProperty.split(",");
                targetValue = mAgentInfo.getOrgCode(orgCodes[0].length());
              }
              break;
            case AgentOrg:
              targetValue = mAgentInfo.getUnitID();
              break;
            case ApplicantPayFinishAge:
              if (mMainPlanInfo != null) {
                // A negative payment period is read directly as the end age; a positive one is
                // added to the current insurance age minus one, so age 30 with period 20 gives 49.
                double ajfnq = mMainPlanInfo.getOptionValueByFieldName("PaymentPeriod");
                if (ajfnq < 0) {
                  targetValue = Math.abs(ajfnq);
                } else {
                  int insuredAge = DataUtility.getInsuranceAge(mApplicantInfo.getBirthday());
                  targetValue = insuredAge + ajfnq - 1;
                }
              }
              break;
            case PIPayFinishAge:
              if (mMainPlanInfo != null) {
                double jfnq = mMainPlanInfo.getOptionValueByFieldName("PaymentPeriod");
                if (jfnq < 0) {
                  targetValue = Math.abs(jfnq);
                } else {
                  int insuredAge = DataUtility.getInsuranceAge(mInsuredInfo.getBirthday());
                  targetValue = insuredAge + jfnq - 1;
                }
              }
              break;
            case ToInsuredRelation:
              if (mInsuredInfo != null) {
                targetValue = mInsuredInfo.getInsuranceRelated();
              }
              break;
            case OldOrNewCustomer:
              if (mApplicantInfo != null) {
                targetValue = mApplicantInfo.getOldOrNewFlag();
              }
              break;
            case InsuredOldOrNewCustomer:
              if (mInsuredInfo != null) {
                targetValue = mInsuredInfo.getOldOrNewFlag();
              }
              break;
            case PIIsInsured:
              if (mInsuredInfo != null) {
                targetValue = mInsuredInfo.getHasSocialInsurance();
              }
              break;
            case PreInsuranceTime:
              // The current time in milliseconds, to match a fixed reference that makeRuleRefValue
              // parses into milliseconds.
              Date d = DateUtils.getCurrentTimeDate();
              targetValue = d.getTime();
              break;
            case ChildAccidentCoverage: {
              if (planCodeList != null && planCodeList.size() > 0) {
                double allCoverage = 0;
                for (String planCode : planCodeList) {
                  PlanDetailInfo tempPlan = mAllPlanMap.get(planCode);
                  allCoverage += tempPlan.getDangerCoverage(DangerCoverageEnum.WCNRYW);
                }
                targetValue = allCoverage;
              }
              break;
            }
            case ChildDieCoverage: {
              if (planCodeList != null && planCodeList.size() > 0) {
                double allCoverage = 0;
                for (String planCode : planCodeList) {
                  PlanDetailInfo tempPlan = mAllPlanMap.get(planCode);
                  allCoverage += tempPlan.getDangerCoverage(DangerCoverageEnum.WCNRSW);
                }
                targetValue = allCoverage;
              }
              break;
            }
            case ApplicantAnnualIncome:
              if (mApplicantInfo != null) {
                targetValue = mApplicantInfo.getAnnualIncome();
              }
              break;
            case ApplicantInsuranceBudget:
              if (mApplicantInfo != null) {
                targetValue = mApplicantInfo.getInsuranceBudget();
              }
              break;
            case HospitalCoverage: {
              if (planCodeList != null && planCodeList.size() > 0) {
                double allCoverage = 0;
                for (String planCode : planCodeList) {
                  PlanDetailInfo tempPlan = mAllPlanMap.get(planCode);
                  if (tempPlan.hasHospitalCoverage()) {
                    allCoverage += tempPlan.getCoverage();
                  }
                }
                targetValue = allCoverage;
              }
              break;
            }
          }
        } catch (Exception e) {
          ILog.e(TAG, e);
          // Any exception while reading a property yields null, which fails a filter and lets a
          // rule pass.
          targetValue = null;
        }
      }
    }
    return targetValue;
  }

  /**
   * Builds the reference operand for a rule or filter, using the value property to decide how a
   * fixed reference is parsed.
   */
  private Object makeRuleRefValue(String refObj, String refValue, String valueProperty,String operateStr,boolean isVerifyMainPlan) {
    PMSPropertyEnum valuePropertyEnum = null;
    try {
      valuePropertyEnum = PMSPropertyEnum.valueOf(valueProperty);
    } catch (Exception e) {
    	ILog.e(TAG, e);
    }
    if (valuePropertyEnum != null) {
      // For the four age-type properties a fixed reference is parsed as an AgeObj; for
      // PreInsuranceTime it is parsed as a date-time and returned in milliseconds.
      if (valuePropertyEnum == PMSPropertyEnum.PIAge && "fixed".equals(refObj) || valuePropertyEnum == PMSPropertyEnum.ApplicantAge && "fixed".equals(refObj)|| valuePropertyEnum == PMSPropertyEnum.PIPayFinishAge && "fixed".equals(refObj) || valuePropertyEnum == PMSPropertyEnum.ApplicantPayFinishAge && "fixed".equals(refObj)) {
        return getAgeFormat(refValue);
      } else if (valuePropertyEnum == PMSPropertyEnum.PreInsuranceTime && "fixed".equals(refObj)) {
        Date refTime = DateUtils.stringToDateTime(refValue);
        return refTime.getTime();
      }
    }
    OperateEnum operate = OperateEnum.valueof(operateStr);
    // Set operators split the reference on commas, e.g. "A1,B2" becomes {"A1","B2"}.
    if(operate == OperateEnum.Contains_or || operate == OperateEnum.Contains || operate == OperateEnum.NotContains|| operate == OperateEnum.In || operate == OperateEnum.NotIn){
      return refValue.split(",");
    }else
    {
      // Otherwise the reference is resolved like a target, with the reference object as plan
      // tokens and the reference property as property name: "fixed" yields the literal string,
      // anything else another value from the form.
      return makeRuleTargetValue(refObj, refValue, null, isVerifyMainPlan);
    }
  }

  /**
   * Removes every attached plan whose plan ID equals planID. Matches are collected first and
   * removed after the loop, since removing during the for-each would throw
   * ConcurrentModificationException. The plan map is not touched here; initMidInfo rebuilds it on
   * the next check.
   */
  public void removeAttachedPlan(String planID) {
    List<PlanDetailInfo> removeList = new ArrayList<PlanDetailInfo>();
    if (mAttachedPlanInfoList != null && mAttachedPlanInfoList.size() > 0) {
      for (PlanDetailInfo p : mAttachedPlanInfoList) {
        String tempId = p.getPlanId();
        if (tempId.equals(planID)) {
          removeList.add(p);
        }
      }
      for (PlanDetailInfo planDetailInfo : removeList) {
        mAttachedPlanInfoList.remove(planDetailInfo);
      }
    } else {
      return;
    }
  }

  /**
   * 删除主险
   */
  public void removeMainPlan() {
    // Also empties the caller's attached list object and drops the product rule cache so the next
    // check reloads rules for the new main plan; mRuleProduct keeps its old value until that
    // reload.
    mMainPlanInfo = null;
    if (mAttachedPlanInfoList != null) {
      mAttachedPlanInfoList.clear();
    }
    mAttachedPlanInfoList = null;
    mRuleList = null;
  }

  /**
   * 根据给定范围，取得原始编码各编码交集
   * @param targetArrays
   * @param rangeArray
   * @return
   */
  private List<String> planCodesIntersection(String[] targetArrays, String[] rangeArray) {
    // Returns each range entry equal to some target code, in target order; duplicates in either
    // array give repeated entries, and targetArrays must not be null.
    List<String> list = new ArrayList<String>();
    for (int i = 0; i < targetArrays.length; i++) {
      for (int j = 0; j < rangeArray.length; j++) {
        if (targetArrays[i].equals(rangeArray[j])) {
          list.add(rangeArray[j]);
        }
      }
    }
    return list;
  }

  /**
   * Throws NumberFormatException on the first element that is not an integer.
   */
  private int[] parseIntArray(String[] array) {
    int[] vs = new int[array.length];
    for (int i = 0; i < array.length; i++) {
      vs[i] = Integer.parseInt(array[i]);
    }
    return vs;
  }

  /**
   * 取得自动缴费标记
   *
   * @return
   * @throws Exception
   */
  public boolean getAutomaticPaymentFlag() throws Exception {
    // Throws without a main plan. Only a model value of "1" can give true, and only when the
    // payment period times 12 exceeds the payment type value: a period of 10 gives 120, so a type
    // value of 12 yields true; a zero in either gives false.
    boolean result = false;
    if (mMainPlanInfo == null) {
      throw new Exception("未设置主险");
    }
    ModelInfo mi = new ModelMap(mMainPlanInfo).getValueByModelName("NCIModel_AutomaticPayment");
    if (mi != null) {
      String v = mi.getNodeValue();
      if (!StringUtils.isNullOrEmpty(v)) {
        ProductOptionList optionList = mMainPlanInfo.getOptionList();
        if("0".equals(v)){
          result = false;
        }else if("1".equals(v)){
          if(optionList != null){
            double jfqjValue = PlanDetailInfo.getPaymentPeriodSelectedValue(mMainPlanInfo);
            double jbValue = PlanDetailInfo.getPaymentTypeSelectedValue(mMainPlanInfo);
            if (jfqjValue != 0 && jbValue != 0) {
              double jfqjValueMonth = jfqjValue * 12;
              if (jfqjValueMonth > jbValue) {
                result = true;
              }
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * 取得显示续期对公账号标记
   *
   * @return
   * @throws Exception
   */
  public boolean getShowRenewalAccountFlag() throws Exception {
    // Same rule as getAutomaticPaymentFlag, read from the NCIModel_ShowRenewalAccount model value
    // instead.
    boolean result = false;
    if (mMainPlanInfo == null) {
      throw new Exception("未设置主险");
    }
    ModelInfo mi = new ModelMap(mMainPlanInfo).getValueByModelName("NCIModel_ShowRenewalAccount");
    if (mi != null) {
      String v = mi.getNodeValue();
      if (!StringUtils.isNullOrEmpty(v)) {
        ProductOptionList optionList = mMainPlanInfo.getOptionList();
        if("0".equals(v)){
          result = false;
        }else if("1".equals(v)){
          if(optionList != null){
            double jfqjValue = PlanDetailInfo.getPaymentPeriodSelectedValue(mMainPlanInfo);
            double jbValue = PlanDetailInfo.getPaymentTypeSelectedValue(mMainPlanInfo);
            if (jfqjValue != 0 && jbValue != 0) {
              double jfqjValueMonth = jfqjValue * 12;
              if (jfqjValueMonth > jbValue) {
                result = true;
              }
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * 取得自动续保标记
   * @return
   * @throws Exception
   */
  public boolean getAutoRenewalFlag() throws Exception {
    // True as soon as one attached plan with a NCIModel_AutomaticRnwl value that is non-empty and
    // not "false" has a shorter payment period than the main plan, e.g. main 20 and attached 1.
    // False with no main plan, a zero main period or no attached plans.
    boolean result = false;
    if (mMainPlanInfo != null) {
      double jfqjValue = PlanDetailInfo.getPaymentPeriodSelectedValue(mMainPlanInfo);
      if (jfqjValue != 0) {
        if (mAttachedPlanInfoList != null && mAttachedPlanInfoList.size() > 0) {
          for (PlanDetailInfo pInfo : mAttachedPlanInfoList) {
            ModelInfo mi = new ModelMap(pInfo).getValueByModelName("NCIModel_AutomaticRnwl");
            if (mi != null) {
              String v = mi.getNodeValue();
              if (!StringUtils.isNullOrEmpty(v) && !"false".equals(v)) {
                double attachJfqjValue = PlanDetailInfo.getPaymentPeriodSelectedValue(pInfo);
                if (jfqjValue > attachJfqjValue) {
                  return true;
                }
              }
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * 设置自动缴费标记
   *
   * @param result
   */
  public void setAutomaticPayment(boolean result) {
    // Only stores the flag; getAutomaticPaymentFlag computes its own value from the main plan and
    // does not read this field.
    automaticPayment = result;
  }

  private boolean automaticPayment;
  private HashMap<String, String> renewalAccountMap;
  private boolean autoRenewal;

  /**
   * 设置对公账号
   *
   * @param map
   */
  public void setRenewalAccount(HashMap<String, String> map) {
    renewalAccountMap = map;
  }

  /**
   * 设置自动续保标记
   *
   * @param result
   */
  public void setAutoRenewal(boolean result) {
    autoRenewal = result;
  }

  /**
   * 检查算法数据是否完整
   *
   * @return
   * @throws Exception
   */
  public boolean checkPMSDataComplete() throws Exception {
    // Delegates entirely to the PMS DAO.
    IPMSInfoDAO pmsAdapter = DAOFactory.createInstance().getPMSinfoDAO();
    return pmsAdapter.checkPMSDataComplete();
  }

  public boolean checkPlanSrcComplete(String brandId,String planId) throws Exception {
    // When no data checker is configured, the plan data is reported as complete.
    AbsDataChecker checker = DAOFactory.createInstance().getDataChecker();
    if(checker != null){
      return checker.checkPlanSrcComplete(brandId,planId);
    }else
    {
      return true;
    }
  }

  /**
   * Collects the plan codes named by preset rules under code "QJGZ" whose filters pass for the
   * current form; the comma-separated value objects of their in-effect NoDistinguish rules are
   * merged without duplicates. No initMidInfo call is made here, so PlanCode filters see the plan
   * array from the last check.
   */
  @Override
  public List<String> queryDelMainPlans() throws Exception {
    if (StringUtils.isNullOrEmpty(mBrandId)) {
      throw new Exception("请设置InsuranceFormAgent设置品牌id");
    }
    List<ProductFilterRule> preRuleList = null;
    if (preRuleList == null) {
      IPMSInfoDAO adapter = DAOFactory.createInstance().getPMSinfoDAO();
      PMSRuleProduct ruleProduct = adapter.getPMSProductInfo(mBrandId, "QJGZ");
      if (ruleProduct != null) {
        preRuleList = adapter.getPMSMapping(ruleProduct.getRuleProductID());
      }
    }
    List<String> planCodeList = new ArrayList<String>();
    if (preRuleList == null || preRuleList.size() <= 0) {
      return planCodeList;
    }
    for (ProductFilterRule rule : preRuleList) {
      boolean checkResult = checkFilters(rule.getFilters(),true);
      if (checkResult) {
        List<PMSRule> ruleList = rule.getPmsRules();
        PMSRuleTypeEnum ruleType;
        // Proposal mode selects ProposalRule; any other mode, including null, selects the ABS
        // category set.
        if (formProposal == FormOrProposalEnum.Proposal) {
          ruleType = PMSRuleTypeEnum.ProposalRule;
        } else {
          ruleType = PMSRuleTypeEnum.InsuranceFormABSRule;
        }
        List<PMSRule> checkRuleList = getRuleList(ruleList,ruleType,PMSCallSceneEnum.NoDistinguish);
        for (PMSRule pmsRule : checkRuleList) {
          String[] planCodeStr = pmsRule.getValueObj().split(",");
          if (planCodeStr != null) {
            for (String planCode : planCodeStr) {
              if(!planCodeList.contains(planCode)){
                planCodeList.add(planCode);
              }
            }
          }
        }
      }
    }
    return planCodeList;
  }

  /**
   * Returns attached plan codes to remove for the given main plan, from rules under code
   * "QJFJXGZ". Each rule's value object names a main plan code or "*", and its reference object
   * lists the attached codes; mainPlanCode must not be null.
   */
  @Override
  public List<String> queryDelAttachPlans(String mainPlanCode) throws Exception {
    if (StringUtils.isNullOrEmpty(mBrandId)) {
      throw new Exception("请设置InsuranceFormAgent设置品牌id");
    }
    // Rebuilds the plan map first so the filters below see the current plans.
    initMidInfo();// 初始化字段
    List<ProductFilterRule> preAttachRuleList = null;

    if (preAttachRuleList == null) {
      IPMSInfoDAO adapter = DAOFactory.createInstance().getPMSinfoDAO();
      PMSRuleProduct ruleProduct = adapter.getPMSProductInfo(mBrandId,"QJFJXGZ");
      if (ruleProduct != null) {
        preAttachRuleList = adapter.getPMSMapping(ruleProduct.getRuleProductID());
      }
    }
    List<String> planCodeList = new ArrayList<String>();
    if (preAttachRuleList == null || preAttachRuleList.size() <= 0) {
      return planCodeList;
    }

    for (ProductFilterRule rule : preAttachRuleList) {
      boolean checkResult = checkFilters(rule.getFilters(),true);
      if (checkResult) {
        List<PMSRule> ruleList = rule.getPmsRules();
        PMSRuleTypeEnum ruleType;
        if (formProposal == FormOrProposalEnum.Proposal) {
          ruleType = PMSRuleTypeEnum.ProposalRule;
        } else {
          ruleType = PMSRuleTypeEnum.InsuranceFormABSRule;
        }
        List<PMSRule> checkRuleList = getRuleList(ruleList,ruleType,PMSCallSceneEnum.NoDistinguish);
        for (PMSRule pmsRule : checkRuleList) {
          String pmsMainPlanCode = pmsRule.getValueObj();
          String attachedPlanCodes = pmsRule.getRefObj();
          if (!StringUtils.isNullOrEmpty(attachedPlanCodes)) {
            String[] attachedPlanCodeArray = attachedPlanCodes.split(",");
            // A rule with value "*" applies to every main plan: reference "F1,F2" adds F1 and F2
            // whatever mainPlanCode is.
            if (("*".equals(pmsMainPlanCode) || mainPlanCode.equals(pmsMainPlanCode))&& attachedPlanCodeArray != null) {
              for (String planCode : attachedPlanCodeArray) {
                if(!planCodeList.contains(planCode)){
                  planCodeList.add(planCode);
                }
              }
            }
          }
        }
      }
    }
    return planCodeList;
  }

  /**
   * Same flow as queryDelAttachPlans with rules under code "POWERCODE", but only rules whose value
   * object is "*" contribute codes.
   */
  @Override
  public List<String> queryDelPowerPlans() throws Exception {
    if (StringUtils.isNullOrEmpty(mBrandId)) {
      throw new Exception("请设置InsuranceFormAgent设置品牌id");
    }
    initMidInfo();// 初始化字段
    List<ProductFilterRule> preAttachRuleList = null;
    if (preAttachRuleList == null) {
      IPMSInfoDAO adapter = DAOFactory.createInstance().getPMSinfoDAO();
      PMSRuleProduct ruleProduct = adapter.getPMSProductInfo(mBrandId, "POWERCODE");
      if (ruleProduct != null) {
        preAttachRuleList = adapter.getPMSMapping(ruleProduct.getRuleProductID());
      }
    }
    List<String> planCodeList = new ArrayList<String>();
    if(preAttachRuleList == null || preAttachRuleList.size() <= 0){
      return planCodeList;
    }
    for (ProductFilterRule rule : preAttachRuleList) {
      boolean checkResult = checkFilters(rule.getFilters(),true);
      if (checkResult) {
        List<PMSRule> ruleList = rule.getPmsRules();
        PMSRuleTypeEnum ruleType;
        if (formProposal == FormOrProposalEnum.Proposal) {
          ruleType = PMSRuleTypeEnum.ProposalRule;
        } else {
          ruleType = PMSRuleTypeEnum.InsuranceFormABSRule;
        }
        List<PMSRule> checkRuleList = getRuleList(ruleList,ruleType,PMSCallSceneEnum.NoDistinguish);
        for (PMSRule pmsRule : checkRuleList) {
          String pmsMainPlanCode = pmsRule.getValueObj();
          String attachedPlanCodes = pmsRule.getRefObj();
          if (!StringUtils.isNullOrEmpty(attachedPlanCodes)) {
            String[] attachedPlanCodeArray = attachedPlanCodes.split(",");
            if ("*".equals(pmsMainPlanCode) && attachedPlanCodeArray != null) {
              for (String planCode : attachedPlanCodeArray) {
                if(!planCodeList.contains(planCode)){
                  planCodeList.add(planCode);
                }
              }
            }
          }
        }
      }
    }
    return planCodeList;
  }

  public List<PlanDetailInfo> queryAddPowerList() throws Exception {
    // Requires an insured person and a main plan. Takes the main plan's candidate codes for the
    // insured, drops any code returned by queryDelPowerPlans, then loads full plan details for the
    // rest; candidates {P1,P2,P3} with {P2} removed load P1 and P3.
    if(mInsuredInfo == null){
      throw new Exception("请设置被保人信息");
    }
    if(mMainPlanInfo == null){
      throw new Exception("请设置主险信息");
    }
    String[] tempPlanCodes = mMainPlanInfo.getPowerPlanList(mInsuredInfo);
    List<PlanDetailInfo> list = new ArrayList<PlanDetailInfo>();
    if(tempPlanCodes != null && tempPlanCodes.length > 0){
      List<String> planCodesList = new ArrayList<String>();
      List<String> delCodes = queryDelPowerPlans();
      String[] planCodes;
      if(delCodes != null && delCodes.size() > 0){
        for(String code : tempPlanCodes){
          // i counts a match and stops at the first, so a code is kept only when no removal code
          // equals it.
          int i = 0;
          for(String delCode : delCodes){
            if(StringUtils.equalTo(code,delCode)){
              i ++;
              break;
            }
          }
          if(i == 0){
            planCodesList.add(code);
          }
        }
        planCodes = planCodesList.toArray(new String[planCodesList.size()]);
      }else
      {
        planCodes = tempPlanCodes;
      }

      IPlanDAO dao = DAOFactory.createInstance().getInsurancePlanDAO();
      // The insured person is handed to the plan DAO before the plan list is queried.
      dao.setCustomerInfo(mInsuredInfo);

      if (planCodes != null && planCodes.length > 0) {
        List<PlanInfo> pList = dao.getPlanList(getBrandId(),null,planCodes,false);
        if (pList != null) {
          for (PlanInfo pInfo : pList) {
            PlanDetailInfo planInfo = dao.getPlanInfo(pInfo.getPlanId());
            list.add(planInfo);
          }
        }
      }
    }
    return list;
  }
}
