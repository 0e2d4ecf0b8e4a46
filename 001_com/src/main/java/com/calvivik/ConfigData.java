/*
 * Holds the app's constants: directory and file paths under the external storage root, regex
 * patterns and angle-bracket tokens, SharedPreferences keys, field-name strings, logging values,
 * and node type names with case-insensitive checks against them. Every path is concatenated from
 * SD_CARD_PATH and EBT_ROOT_PATH during class initialization, so the paths are fixed once the
 * class loads. The check methods read the static arrays and strings declared here and return
 * whatever those currently hold.
 */
package com.calvivik;

import android.os.Environment;

import java.io.File;

public class ConfigData {
	/**
	 * Read once during class initialization; every path below is built from this string, so none
	 * of them follows a later change of the storage location.
	 */
	public static final String SD_CARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Example: with a storage root of /storage/emulated/0 this is /storage/emulated/0/ebt, and
	 * DB_DATA_PATH below becomes /storage/emulated/0/ebt/ebt.db.
	 */
	public static final String EBT_ROOT_PATH = SD_CARD_PATH + File.separator
			+ "ebt";
	public static final String APPICATION_NAME = "EBT.data";
	public static final String DB_DATA_PATH = EBT_ROOT_PATH + File.separator
			+ "ebt.db";
	public static final String WIKI_DATA_PATH = EBT_ROOT_PATH + File.separator
			+ "wikibrand";
	public static final String SHARE_DATA_PATH = EBT_ROOT_PATH + File.separator
			+ "share";
	/**
	 * Spelled out from SD_CARD_PATH and "ebt" instead of EBT_ROOT_PATH, but it resolves to the
	 * same place: EBT_ROOT_PATH plus /cache.
	 */
	public static final String CACHE_PATH = SD_CARD_PATH + File.separator
			+ "ebt" + File.separator + "cache";
	public static final String ENGINE_NAME = "engine_dex.jar";
	public static final String ENGINE_PATH = EBT_ROOT_PATH + File.separator
			+ ENGINE_NAME;

	public static final String PMS_ENGINE_NAME = "PMSEngine_dex.jar";
	public static final String PMS_ENGINE_PATH = EBT_ROOT_PATH + File.separator
			+ PMS_ENGINE_NAME;

	/**
	 * Built at class load from ENGINE_PATH, so it names the engine jar file itself; constructing a
	 * File only records the path and creates nothing on disk.
	 */
	public static final File OPTIMIZEDDEXOUTPUTPATH = new File(ENGINE_PATH);

	/*
	 * ebt目录结构： -根目录 -ebt.db 数据库 -/ebt/customer_attachment 客户资料
	 * -/ebt/res/card 卡片图片 -/ebt/res/helper 帮助资源
	 */
	public static final String EBT_CARD_PATH = EBT_ROOT_PATH + File.separator +"res" + File.separator +  "card";
	public static final String EBT_HELPER_PATH = EBT_ROOT_PATH + File.separator + "res" +File.separator +"helper";
	public static final String EBT_CUSTOMER_ATTACHMENT = EBT_ROOT_PATH + File.separator + "customer_attachment";

	/* 应用数据目录（与 EBT_ROOT_PATH 相同）及其下的各类文件 */
	public static final String DATA_PATH = EBT_ROOT_PATH;
	/**
	 * Alias of DB_DATA_PATH; both resolve to the same ebt.db file.
	 */
	public static final String DATABASE = DB_DATA_PATH;
	public static final String HELPERDATABASE = EBT_ROOT_PATH + File.separator + "helper.db";
	/* 以下带结尾分隔符的目录直接与文件名拼接 */
	public static final String DATA_PATH_CRASH = EBT_ROOT_PATH + File.separator + "crash" + File.separator;
	public static final String PATH_LOG = EBT_ROOT_PATH + File.separator + "log" + File.separator;
	public static final String PATH_RESOURCES = EBT_ROOT_PATH + File.separator + "resources" + File.separator;
	/**
	 * Unlike the three constants above, this has no trailing separator, so a file name needs
	 * File.separator before it; EBT_CARD_PATH and EBT_HELPER_PATH lie under this directory.
	 */
	public static final String RES_PATH = EBT_ROOT_PATH + File.separator + "res";
	public static final String PORTRAITPATH = EBT_ROOT_PATH + File.separator + "portrait";
	public static final String PHOTO_PATH = EBT_ROOT_PATH + File.separator + "photo";
	public static final String PHOTO_PATH_CAMERA = PHOTO_PATH + File.separator + "camera";
	public static final String PHOTO_SELETED = PHOTO_PATH + File.separator + "selected.png";
	public static final String PHOTO_DEFAULT_FILE = PHOTO_PATH + File.separator + "default.png";
	public static final String CARD_DATA_PATH = EBT_CARD_PATH + File.separator + "card.json";
	public static final String CARD_DEFAULT_PICTURE_DIR_PATH = EBT_CARD_PATH;
	public static final String CARD_DEFAULT_PICTURE_PATH = EBT_CARD_PATH + File.separator + "card_default_pic.png";
	public static final String CARD_VIEW_PICTURE_PATH = EBT_CARD_PATH + File.separator + "card_view.png";
	public static final String PROPOSAL_PATH = EBT_ROOT_PATH + File.separator + "proposal";
	public static final String REPOSITORY_PATH_MAIN = EBT_ROOT_PATH + File.separator + "repository";
	public static final String UPDATE_APK_PATH = EBT_ROOT_PATH + File.separator + "update";
	/**
	 * Lies beside the ebt directory under the storage root, not inside it, so removing
	 * EBT_ROOT_PATH leaves this folder in place, while EBT_BACKUP_INFO lives inside the root.
	 */
	public static final String EBT_BACKUP = SD_CARD_PATH + File.separator + "ebt_backup";
	public static final String EBT_BACKUP_INFO = EBT_ROOT_PATH + File.separator + "backup.info";
	/**
	 * The suffix here is .tem, unlike the .tmp suffix of the temporary paths below.
	 */
	public static final String EBT_BACKUP_INFO_TEM = EBT_BACKUP_INFO + ".tem";
	/* 加密保存的证书、缓存与公司注册信息，各有写入时使用的临时文件 */
	public static final String PATH_CERTIFICATE = EBT_ROOT_PATH + File.separator + "certificate.dat";
	public static final String PATH_CERTIFICATE_CACHE = EBT_ROOT_PATH + File.separator + "certificate_cache.dat";
	public static final String PATH_CERTIFICATE_CACHE_TEMP = PATH_CERTIFICATE_CACHE + ".tmp";
	public static final String PATH_CACHE = EBT_ROOT_PATH + File.separator + "cache.dat";
	public static final String PATH_CACHE_TEMP = PATH_CACHE + ".tmp";
	public static final String PATH_REGISTER_INFO = EBT_ROOT_PATH + File.separator + "register.dat";
	public static final String PATH_REGISTER_INFO_TEMP = PATH_REGISTER_INFO + ".tmp";

	
	
	
	
	/**
	 * The reluctant group captures the text between a pair of exclamation marks; on "a!x!b!y!" it
	 * yields x, then y, because each match consumes both of its marks.
	 */
	public static final String REX_ENGINE = "!(.*?)!";
	/**
	 * Captures the name inside angle brackets, so "<Premium>*2" yields Premium; PREMIUM, COVERAGE
	 * and PIAGE below are tokens of this form.
	 */
	public static final String REX_PARA = "<(.*?)>";
	/**
	 * The dollar signs are escaped because a bare $ is an end-of-input anchor in Java regex;
	 * "$rate$" yields rate.
	 */
	public static final String REX_DOLLAR = "\\$(.*?)\\$";
	/**
	 * Each token wraps a FIELDNAME_ value in angle brackets; for example, PIAGE is FIELDNAME_PIAGE
	 * inside < >.
	 */
	public static final String PREMIUM = "<Premium>";
	public static final String COVERAGE = "<Coverage>";
	public static final String PIAGE = "<PIAge>";

	/* 电子保险日志数据库的存放路径。 */
	public static final String EBT_LOG_DB_PATH = SD_CARD_PATH + File.separator
			+ "ebt" + File.separator + "logs";
	public static final String EBT_LOG_DB_FILE_NAME = "event.db";
	/**
	 * Resolves to EBT_ROOT_PATH/logs/event.db, a different folder from PATH_LOG, which ends in
	 * /log/.
	 */
	public static final String EBT_LOG_DB_FILE = EBT_LOG_DB_PATH
			+ File.separator + EBT_LOG_DB_FILE_NAME;

	/**
	 * The lazy group stops at the first "]]", so on "[[1,2],[3,4]]" it captures "1,2],[3,4", since
	 * the inner "],[" holds only one closing bracket.
	 */
	public static final String REX_DOUBLE_ARRAY = "\\[\\[(.*?)\\]\\]";
	/**
	 * Stops at the first closing bracket: "[a][b]" yields a, then b, while "[[1,2]]" yields
	 * "[1,2", so double brackets need REX_DOUBLE_ARRAY to get their full contents.
	 */
	public static final String REX_ARRAY = "\\[(.*?)\\]";
	/**
	 * Matches a bracketed token such as "[<Premium>]" and captures Premium; the escapes on < and >
	 * are not required and change nothing.
	 */
	public static final String REX_ARRAY_AND_QU = "\\[\\<(.*?)\\>\\]";
	// --------------------------------------------------------rate
	public static final String DATABASE_RATE = "rate";

	/**
	 * Key strings for SharedPreferences entries; a stored entry is found only by the exact value
	 * string, not the constant name.
	 */
	public static final String SHAREDPREFERENCES_PASSWORD = "PASSWORD";
	public static final String SHAREDPREFERENCES_USERNAME = "USER_NAME";
	public static final String SHAREDPREFERENCES_USERID = "USER_ID";

	public static final String SHAREDPREFERENCES_PUBLICK_KEY = "PUBLIC_KEY";
	public static final String SHAREDPREFERENCES_PRIVATE_KEY = "PRIVATE_KEY";
	public static final String SHAREDPREFERENCES_USERKEYINFO = "USER_KEY_INFO";

	public static final String FIELDNAME_RATE_RES = "RateTableDBUrl";
	public static final String FIELDNAME_INTCTRLOPTION = "IntCtrlOption";
	public static final String FIELDNAME_DOUBLECTRLOPTION = "DoubleCtrlOption";
	public static final String FIELDNAME_AGESET = "AgeSet";
	public static final String FIELDNAME_SEXSET = "SexSet";
	public static final String FIELDNAME_OCCUPATIONSET = "OccupationSet";
	public static final String FIELDNAME_DECIMALDIGITS = "DecimalDigits";
	public static final String FIELDNAME_PISEX = "PISex";
	public static final String FIELDNAME_PIAGE = "PIAge";
	public static final String FIELDNAME_CAREEAR = "Careear";
	public static final String FIELDNAME_DEFAULTCOVERAGE = "DefaultCoverage";
	public static final String FIELDNAME_DEFAULTPREMIUM = "DefaultPremium";
	public static final String FIELDNAME_RATETBLENABLED = "RateTblEnabled";
	public static final String FIELDNAME_POLICYTERMQRURL = "PolicyTermQRURL";
	public static final String FIELDNAME_RATETABLE = "RateTable";
	public static final String FIELDNAME_TEMPVAR = "TempVar";

	public static final String FIELDNAME_ABS_ = "Abs_";

	public static final String FIELDNAME_CKEYBOARDALLOWED = "CKeyboardAllowed";
	public static final String FIELDNAME_CPCALCULATEMODE = "CPCalculateMode";
	public static final String FIELDNAME_CMULTIPLESTEP = "CMultipleStep";
	public static final String FIELDNAME_CMULTIPLEMIN = "CMultipleMin";
	public static final String FIELDNAME_CMULTIPLEMAX = "CMultipleMax";
	/**
	 * The constant name says HIGHER but the value is "CUpperLimitedAuto"; lookups match the value,
	 * as with FIELDNAME_PHIGHERLIMITEDAUTO below.
	 */
	public static final String FIELDNAME_CHIGHERLIMITEDAUTO = "CUpperLimitedAuto";
	public static final String FIELDNAME_CLOWERLIMITEDAUTO = "CLowerLimitedAuto";
	public static final String FIELDNAME_CUNIT = "CUnit";
	public static final String FIELDNAME_CUNITVALUE = "CUnitValue";
	public static final String FIELDNAME_PKEYBOARDALLOWED = "PKeyboardAllowed";
	public static final String FIELDNAME_PMULTIPLESTEP = "PMultipleStep";
	public static final String FIELDNAME_PMULTIPLEMIN = "PMultipleMin";
	public static final String FIELDNAME_PMULTIPLEMAX = "PMultipleMax";
	public static final String FIELDNAME_PHIGHERLIMITEDAUTO = "PUpperLimitedAuto";
	public static final String FIELDNAME_PLOWERLIMITEDAUTO = "PLowerLimitedAuto";
	public static final String FIELDNAME_PUNIT = "PUnit";
	public static final String FIELDNAME_PUNITVALUE = "PUnitValue";
	public static final String FIELDNAME_COVERAGEUSEANOTHERFIELDNAME = "CoverageUseAnotherFieldName";

	public static final String FIELDNAME_COVERAGE = "Coverage";
	public static final String FIELDNAME_COVERAGEDIF = "CoverageDIF";
	public static final String FIELDNAME_PREMIUM = "Premium";
	public static final String FIELDNAME_PREMIUMDIF = "PremiumDIF";
	public static final String FIELDNAME_COVERAGEPERIOD = "CoveragePeriod";
	public static final String FIELDNAME_PAYMENTPERIOD = "PaymentPeriod";
	public static final String FIELDNAME_NODEINSTRUCT = "NodeInstruct";
	public static final String FIELDNAME_AREACHARTPROFIT = "AreaChartProfit";
	public static final String FIELDNAME_GETRATEMETHOD = "GetRateMethod";
	public static final String FIELDNAME_RATETABLEBASECOVERAGER = "RateTableBaseCoverage";

	/**
	 * 2 equals android.util.Log.VERBOSE; ELog keeps its own static logLevel with the same default
	 * and does not read this constant.
	 */
	public static final int LOG_LEVEL = 2;
	public static final boolean ISDEBUG = true;

	public static final String LOG_TAG = "EBT_data";

	/**
	 * These arrays and strings are public, static and not final, so code that reassigns or edits
	 * them changes what the check methods below return.
	 */
	public static String[] NODE_TYPE_CONTROLLER = new String[] {
			"EIntArrayController",
			"EDoubletArrayController" };

	public static String[] NODE_TYPE_CONTROLLER_ALL = new String[] {
			"EIntArrayController",
			"EIntArrayHideController",
			"EDoubletArrayController",
			"EDoubletArrayController" };
	public static String[] NODE_TYPE_CONTROLLER_HIDE = new String[] {
			"eintarrayhidecontroller" };
	public static String NODE_TYPE_EUMBRELLABENEFIT = "eumbrellabenefit";
	public static String NODE_TYPE_EAREABENEFIT = "eareabenefit";

	/**
	 * Loops over NODE_TYPE_CONTROLLER with equalsIgnoreCase, so "eintarraycontroller" returns
	 * true, while "EIntArrayHideController" returns false here but true in isControllerAll; a null
	 * typeValue throws NullPointerException because the method is called on it.
	 */
	public static boolean isController(String typeValue) {
		for (int i = 0; i < NODE_TYPE_CONTROLLER.length; i++) {
			if (typeValue.equalsIgnoreCase(NODE_TYPE_CONTROLLER[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same case-insensitive scan over NODE_TYPE_CONTROLLER_ALL, which adds the hide variant; null
	 * input throws the same way.
	 */
	public static boolean isControllerAll(String typeValue) {
		for (int i = 0; i < NODE_TYPE_CONTROLLER_ALL.length; i++) {
			if (typeValue.equalsIgnoreCase(NODE_TYPE_CONTROLLER_ALL[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A single case-insensitive comparison, so "EAreaBenefit" returns true; null input throws
	 * NullPointerException.
	 */
	public static boolean isAreabenefit(String typeValue) {
		if (typeValue.equalsIgnoreCase(NODE_TYPE_EAREABENEFIT)) {
			return true;
		}
		return false;
	}

	public static boolean isUmbrellaBenefit(String typeValue) {
		if (typeValue.equalsIgnoreCase(NODE_TYPE_EUMBRELLABENEFIT)) {
			return true;
		}
		return false;
	}
	
	public static boolean isEBenefitAttachment(String typeValue) {
		if (typeValue.equalsIgnoreCase(NODE_TYPE_EUMBRELLABENEFIT)) {
			return true;
		}
		return false;
	}

	public static String EBT_PUBLIC_KEY = "ebt_public_key";
	
	public static String DB_COLUMN_ENCRYPT_KEY = "DB_COLUMN_ENCRYPT_KEY_PLACEHOLDER";
}
