/*
 * Holds string key constants for model variables, grouped as equation, binary, danger-coverage,
 * policy and insured models. Each constant's value is the key string that is looked up, and for
 * many constants that value differs from the constant's own name, so matching must use the value.
 */
package com.calvivik.ida;

/**
 * 模型名称
 */
public class ModelConfig {

	/**
	 * 等式类模型
	 * InsuYear:保单年度
	 * InsuYearFlag:保单年期方式（1:某一年，2：到期）
	 * PayIntv：缴费频率（0：缴清，1：年缴，2：半年缴，4：季缴，12：月缴）
	 * PowerPlan：权益计划
	 * Premium：保费
	 * payendyear：缴费年期
	 * payendyearflag：交费年期方式(1:某一年，2：几年缴，3：到几岁止)
	 */
	public static final String NCIModel_InsuYear = "NCIModel_InsuYear";
	/**
	 * For these equation-model keys the value equals the constant name, apart from
	 * NCIModel_PowerPlan below.
	 */
	public static final String NCIModel_InsuYearFlag = "NCIModel_InsuYearFlag";
	public static final String NCIModel_PayIntv = "NCIModel_PayIntv";
	public static final String NCIModel_Premium = "NCIModel_Premium";
	public static final String NCIModel_PlanCode = "NCIModel_PlanCode";
	public static final String NCIModel_Portion = "NCIModel_Portion";
	/**
	 * The value is "NCIModel_RequirePlan", not the constant's name, so stored data carries that
	 * key.
	 */
	public static final String NCIModel_PowerPlan = "NCIModel_RequirePlan";
	public static final String NCIModel_Payendyear = "NCIModel_Payendyear";
	public static final String NCIModel_Payendyearflag = "NCIModel_Payendyearflag";

	/**
	 * 二元类模型
	 * Model_PMSCoverageUnit：保额单位（1：计划，0：险种；按元，万元，千元）
	 * NCIModel_Coverage：保障期限（0.1:保证续保, 有几年保证回／没有几年保证回、1:保至某确定返回数，2: 终身）
	 * HealthNotify:健康告知是否成功(1:表示告知成功，0变量不存在)
	 * FinancilNotify:财务告知(1:表示告知成功，0变量不存在)
	 * AutoRenewal:自动续保（1:续保，0：否）
	 * AutomaticPayment 自动计算缴费(1:有)
	 */
	public static final String Model_PMSCoverageUnit = "Model_PMSCoverageUnit";
	/**
	 * Model_PMSCoverageUnit and NCIModel_Coverage keep their names as values; the remaining keys
	 * in this group drop the _V or _N suffix.
	 */
	public static final String NCIModel_Coverage = "NCIModel_Coverage";
	public static final String NCIModel_BenefitType_V = "NCIModel_BenefitType";
	/**
	 * The value is a shortened form that matches neither the constant name nor the suffix-dropping
	 * pattern.
	 */
	public static final String NCIModel_HasHospitalCoverage_V = "NCIModel_HsHsptlCvrg";
	public static final String NCIModel_HealthNotify_N = "NCIModel_HealthNotify";
	public static final String NCIModel_FinancilNotify_N = "NCIModel_FinancilNotify";
	/**
	 * The value ends in "AutomaticRnwl", which differs from the constant name.
	 */
	public static final String NCIModel_AutoRenewal_N = "NCIModel_AutomaticRnwl";
	public static final String NCIModel_AutomaticPayment_N = "NCIModel_AutomaticPayment";

	/**
	 * 危险保额类模型
	 * NCIModel_DangerCoverage_ZJ_N:重疾保险金额保额占被保人收入贡献的比例（0或者1(有保额并以保额为基数)）
	 * NCIModel_DangerCoverage_ZJC_N：驾乘意外保额占被保人收入贡献的比例（0或者1(有保额并以保额为基数)）
	 * NCIModel_DangerCoverage_YWYL_N：意外医疗保额保额占被保人收入贡献的比例（0或者1(有保额并以保额为基数)）
	 * NCIModel_DangerCoverage_SX_N：身故保额占被保人收入贡献的比例（0或者1(有保额并以保额为基数)）
	 * NCIModel_DangerCoverage_NJ_N：年金保额占被保人收入贡献的比例（0或者1(有保额并以保额为基数)）
	 * NCIModel_DangerCoverage_WCNSW_N：未成年人身故保额占被保人收入贡献的比例（0或者1(有保额并以保额为基数)）
	 * NCIModel_DangerCoverage_WCNYW_N：未成意外身故保额占被保人收入贡献的比例（0或者1(有保额并以保额为基数)）
	 * NCIModel_DangerCoverage_BBXRYW_N：被保险人意外保额占被保人收入贡献的比例（0或者1(有保额并以保额为基数)）
	 * NCIModel_DangerCoverage_XXJKX_N：新型健康险保额占被保人收入贡献的比例（0或者1(有保额并以保额为基数)）
	 * NCIModel_HasImmunity_V：是否有保险公估（1：有，0：没有）
	 * NCIModel_SDBZ_Dim_V：身故保障的维度（1：寿险，2：重疾，3：意外）
	 * NCIModel_ZJXTJ_Dim_V：重疾险保障计算的维度（2：身故保额，3：重大疾病金额，4不计算）
	 * NCIModel_SXTJ_Dim_V：身故险保障计算的维度（2：身故保额，3：重大疾病金额，4不计算）
	 */
	public static final String NCIModel_DangerCoverage_ZJ_N = "NCIModel_BaseInsuredProportionDisease";
	/**
	 * These danger-coverage values are descriptive names unrelated to the constant suffixes, so a
	 * lookup by constant name would not find them.
	 */
	public static final String NCIModel_DangerCoverage_ZJC_N = "NCIModel_SelfdriveAccidentCoverage";
	public static final String NCIModel_DangerCoverage_YWYL_N = "NCIModel_AccidentMedicalCoverage";
	public static final String NCIModel_DangerCoverage_SX_N = "NCIModel_BaseInsuredProportionDanger";
	public static final String NCIModel_DangerCoverage_NJ_N = "NCIModel_AnnuityCoverage";
	public static final String NCIModel_DangerCoverage_WCNSW_N = "NCIModel_BaseInsuredProportionMinorDeath";
	public static final String NCIModel_DangerCoverage_WCNYW_N = "NCIModel_BaseInsuredProportionAccDeath";
	public static final String NCIModel_DangerCoverage_BBXRYW_N = "NCIModel_AccidentDangerCoverage";
	public static final String NCIModel_DangerCoverage_XXJKX_N = "NCIModel_NewHealthCoverage";
	/**
	 * The value drops the _V suffix.
	 */
	public static final String NCIModel_HasImmunity_V = "NCIModel_HasImmunity";
	/**
	 * The two dimension keys below drop both the _V suffix and the underscore before "Dim", for
	 * example "NCIModel_SDBZDim".
	 */
	public static final String NCIModel_SDBZ_Dim_V = "NCIModel_SDBZDim";
	public static final String NCIModel_ZJXTJ_Dim_V = "NCIModel_ZJXTJDim";
	public static final String NCIModel_SXTJ_Dim_V = "NCIModel_SXTJDim";

	/**
	 * 保单保险信息
	 * NCIModel_PolicyState(投保保单的状态: 1有效；2失效)
	 * NCIModel_InsuredPremiumProportion_N：保费占被保人收入贡献的比例（0或者1(有保额并以保额为基数)）
	 * NCIModel_ShowRenewalAccount_N：在收益统计中存在(1:存在；0或者缺省则不显示)
	 */
	public static final String NCIModel_PolicyState = "NCIModel_PolicyState"; 
	/**
	 * Both policy keys drop the _N suffix from their values.
	 */
	public static final String NCIModel_InsuredPremiumProportion_N = "NCIModel_InsuredPremiumProportion";
	public static final String NCIModel_ShowRenewalAccount_N = "NCIModel_ShowRenewalAccount";
	/**
	 * 被保人信息
	 * NCIModel_RiskID_V：客户id（INSURED CLIENT ID,整个人身保险行业中唯一）
	 */
	public static final String NCIModel_RiskID_V = "NCIModel_RiskID";
}
