/*
 * Holds shared constants and a few static checks. The constants are field-name keys for policy
 * node data, node type names, and regex patterns for placeholders written as <Name>, $Name$,
 * [Name], [[Name]] or !Name!. The static helpers take a node type string, compare it to these
 * names ignoring case, and return true on a match. The name arrays are public and not final, so
 * each helper reads whatever they hold at the time of the call. PolicyNodeMeta.getEBTValue uses
 * isControllerAll to choose how to parse a node's value.
 */
package com.calvivik.mid;

public class ConfigData {
    public static final String LOG_TAG = "EBT_data";
    public static final String DATABASE_RATE = "rate";

    public static final String FIELDNAME_COVERAGE = "Coverage";//保额字段名
    public static final String FIELDNAME_DEFAULTCOVERAGE = "DefaultCoverage";//默认保额字段名
    public static final String FIELDNAME_PREMIUM = "Premium";
    public static final String FIELDNAME_DEFAULTPREMIUM = "DefaultPremium";
    public static final String FIELDNAME_RATETABLE = "RateTable";
    public static final String FIELDNAME_CUNIT = "CUnit";//保额单位
    public static final String FIELDNAME_CUNITVALUE = "CUnitValue";//保额单位
    public static final String FIELDNAME_PUNIT = "PUnit";//保费单位
    public static final String FIELDNAME_PUNITVALUE = "PUnitValue";//保费单位
    public static final String FIELDNAME_CKEYBOARDALLOWED = "CKeyboardAllowed";//保额键盘控制参数 是否允许键盘输入
    public static final String FIELDNAME_CMULTIPLEMAX = "CMultipleMax";//保额键盘控制参数 输入的最大值
    public static final String FIELDNAME_CMULTIPLEMIN = "CMultipleMin";//保额键盘控制参数 输入的最小值
    public static final String FIELDNAME_CMULTIPLESTEP = "CMultipleStep";//保额键盘控制参数 输入的步长
    public static final String FIELDNAME_PKEYBOARDALLOWED = "PKeyboardAllowed";//保费键盘控制参数 是否允许键盘输入
    public static final String FIELDNAME_PMULTIPLEMAX = "PMultipleMax";//保费键盘控制参数 输入的最大值
    public static final String FIELDNAME_PMULTIPLEMIN = "PMultipleMin";//保费键盘控制参数 输入的最小值
    public static final String FIELDNAME_PMULTIPLESTEP = "PMultipleStep";//保费键盘控制参数 输入的步长
    /**
     * The stored key text is "CUpperLimitedAuto" even though the constant name says HIGHER; data
     * is matched by the value, so use the value when searching raw JSON. The same holds for
     * PUpperLimitedAuto below.
     */
    public static final String FIELDNAME_CHIGHERLIMITEDAUTO = "CUpperLimitedAuto";//自动检查 输入的最大值检查
    public static final String FIELDNAME_CLOWERLIMITEDAUTO = "CLowerLimitedAuto";//自动检查 输入的最小值检查
    public static final String FIELDNAME_PHIGHERLIMITEDAUTO = "PUpperLimitedAuto";//自动检查 输入的最大值检查
    public static final String FIELDNAME_PLOWERLIMITEDAUTO = "PLowerLimitedAuto";//自动检查 输入的最小值检查
    public static final String FIELDNAME_PAYMENTPERIOD = "PaymentPeriod"; //缴费期限
    public static final String FIELDNAME_COVERAGEPERIOD = "CoveragePeriod";//保障期限
    public static final String FIELDNAME_AGESET = "AgeSet";//投被保人年龄范围
    public static final String FIELDNAME_SEXSET = "SexSet";//投被保人性别范围
    public static final String FIELDNAME_OCCUPATIONSET = "OccupationSet";
    public static final String FIELDNAME_ATTACHLIST = "PolicyAttachList";
    public static final String FIELDNAME_RATETBLENABLED = "RateTblEnabled";

    public static final String FIELDNAME_CAREEAR = "Careear";
    public static final String FIELDNAME_DECIMALDIGITS = "DecimalDigits";//控制小数位
    public static final String FIELDNAME_DOUBLECTRLOPTION = "DoubleCtrlOption";//浮点数可以控制不显示小数(是否显示小数)

    public static final String FIELDNAME_INTCTRLOPTION = "IntCtrlOption";//整数数可以控制千位分隔符(是否加逗号)

    public static final String FIELDNAME_NODEINSTRUCT = "NodeInstruct";//节点使用说明

    public static final String FIELDNAME_TEMPVAR = "TempVar";//临时变量
    public static final String FIELDNAME_PIAGE = "PIAge";

    public static final String FIELDNAME_SOLEMNLYDECLARE = "SolemnlyDeclare";

    /**
     * The key text is "ImportInstruction" and not the spelling in the constant name.
     */
    public static final String FIELDNAME_IMPORTENTINSTRUCTION = "ImportInstruction";
    public static final String FIELDNAME_POLICYTERMQRURL = "PolicyTermQRURL";
    public static final String FIELDNAME_COVERAGEDIF = "CoverageDIF";
    public static final String FIELDNAME_PREMIUMDIF = "PremiumDIF";

    public static final String FIELDNAME_GETRATEMETHOD = "GetRateMethod";

    public static final String FIELDNAME_AREACHARTPROFIT = "AreaChartProfit";
    public static final String FIELDNAME_RIGHTCLAUSE = "";

    /**
     * Names that isController accepts. Matching ignores case, so "eintarraycontroller" also
     * counts.
     */
    public static String[] NODE_TYPE_CONTROLLER = {"EIntArrayController", "EDoubletArrayController"};//探针类型
    /**
     * Stored in lower case. isControllerAll compares ignoring case, so the same name written as
     * "EIntArrayHideController" in NODE_TYPE_CONTROLLER_ALL matches either spelling.
     */
    public static String[] NODE_TYPE_CONTROLLER_HIDE = {"eintarrayhidecontroller"};//隐藏探针类型
    /**
     * Read by isControllerAll, which PolicyNodeMeta.getEBTValue uses to pick its EController
     * branch.
     */
    public static String[] NODE_TYPE_CONTROLLER_ALL = {"EIntArrayController", "EIntArrayHideController", "EDoubletArrayController", "EDoubletArrayController"};//探针类型
    public static String NODE_TYPE_EUMBRELLABENEFIT = "eumbrellabenefit";
    public static String NODE_TYPE_EAREABENEFIT = "eareabenefit";
    /**
     * Differs from NODE_TYPE_EAREABENEFIT only in case, so isAreabenefit returns true for either
     * one.
     */
    public static String NODE_TYPE_EAREABENEFIT_2 = "EAreaBenefit";
    public static String NODE_TYPE_NOTIFYTYPE = "ENotify";
    public static final String SHAREDPREFERENCES_USERKEYINFO = "USER_KEY_INFO";
    public static final String SHAREDPREFERENCES_USERNAME = "USER_NAME";
    public static final String SHAREDPREFERENCES_USERID = "USER_ID";
    public static final String SHAREDPREFERENCES_PASSWORD = "PASSWORD";
    public static final String SHAREDPREFERENCES_PRIVATE_KEY = "PRIVATE_KEY";
    public static final String SHAREDPREFERENCES_PUBLICK_KEY = "PUBLIC_KEY";
    public static final String FIELDNAME_ABS_ = "Abs_";
    public static final String PMS_PRE_RULE_CODE = "QJGZ";
    public static final String PMS_PRE_ATTACH_PLAN_CODE = "QJFJXGZ";
    public static final String PMS_POWER_PLAN_CODE = "POWERCODE";
    public static final String PMS_COMMON_RULE_CODE = "*";
    public static final String FIELDNAME_RATE_RES = "FIELDNAME_RATE_RES";

    /**
     * The lazy group takes the shortest text between brackets. For "<Premium>*<PIAge>", successive
     * finds capture "Premium" and then "PIAge", not "Premium>*<PIAge".
     */
    public static final String REX_PARA = "<(.*?)>";/**正则表达式<>*/
    public static final String REX_ARRAY_AND_QU = "\\[\\<(.*?)\\>\\]";
    public static final String REX_DOLLAR = "\\$(.*?)\\$";
    public static final String REX_ARRAY = "\\[(.*?)\\]";
    /**
     * REX_ARRAY also matches inside double brackets: on "[[a]]" it captures "[a". Use this pattern
     * when both forms can occur.
     */
    public static final String REX_DOUBLE_ARRAY = "\\[\\[(.*?)\\]\\]";
    public static final String REX_ENGINE = "!(.*?)!";
    /**
     * Placeholder tokens in the form REX_PARA captures. For "<Premium>" the group is "Premium",
     * which equals FIELDNAME_PREMIUM.
     */
    public static final String PREMIUM = "<Premium>";
    public static final String COVERAGE = "<Coverage>";
    public static final String PIAGE = "<PIAge>";
    /**
     * As a static final boolean this is a compile-time constant, so its value is inlined into
     * classes that read it, and those classes must be recompiled after a change.
     */
    public static final boolean ISDEBUG = false;
    public static final String FIELDNAME_AnnuityRcvFrqncy = "AnnuityRcvFrqncy";//领取频率
    public static final String FIELDNAME_AnnuityRcvAge = "AnnuityRcvAge";//领取年龄

    public static final String FIELDNAME_AnnuityRcvLimit = "AnnuityRcvLimit";//领取期限

    public static final String FIELDNAME_AnnuityRcvType = "AnnuityRcvType";//领取类型

    public static final String FIELDNAME_RATETABLEBASECOVERAGER = "RateTableBaseCoverage";//费率表基准保额

    public static final String FIELDNAME_CPCALCULATEMODE = "CPCalculateMode";

    public static final String FIELDNAME_COVERAGEUSEANOTHERFIELDNAME = "CoverageUseAnotherFieldName";//保额字段名

    public static String FenE_NAME = "份数";//默认份数名字

    public static String EBT_PUBLIC_KEY = "ebt_public_key";

    /**
     * Linear scan that stops at the first case-insensitive match. typeValue must not be null
     * because it is the receiver of equalsIgnoreCase.
     */
    public static boolean isController(String typeValue) {
        boolean ret = false;
        String[] array = NODE_TYPE_CONTROLLER;

        for (int j = 0; j < array.length; j++) {
            if (typeValue.equalsIgnoreCase(array[j])) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Same scan over the wider list. For example, "EIntArrayHideController" returns true here but
     * false from isController.
     */
    public static boolean isControllerAll(String typeValue) {
        boolean ret = false;


        String[] array = NODE_TYPE_CONTROLLER_ALL;

        for (int j = 0; j < array.length; j++) {
            if (typeValue.equalsIgnoreCase(array[j])) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * A single case-insensitive compare, so both "eareabenefit" and "EAreaBenefit" return true. A
     * null argument throws NullPointerException.
     */
    public static boolean isAreabenefit(String typeValue) {
        boolean ret = false;

        if (typeValue.equalsIgnoreCase(NODE_TYPE_EAREABENEFIT)) {
            ret = true;
        }


        return ret;
    }

    public static boolean isUmbrellaBenefit(String typeValue) {
        boolean ret = false;

        if (typeValue.equalsIgnoreCase(NODE_TYPE_EUMBRELLABENEFIT)) {
            ret = true;
        }


        return ret;
    }

    public static boolean isEBenefitAttachment(String typeValue) {
        boolean ret = false;

        if (typeValue.equalsIgnoreCase(NODE_TYPE_EUMBRELLABENEFIT)) {
            ret = true;
        }


        return ret;
    }
}
