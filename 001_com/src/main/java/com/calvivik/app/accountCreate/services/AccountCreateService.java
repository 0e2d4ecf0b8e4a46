/*
 * Collects the string keys and action names used by the account-creation flow, most under the
 * com.calvivik.app.account prefix, with a few bare values and keyManager keys. It also keeps one
 * process-wide instance that records the activities opened during that flow. addActivity appends
 * to that record, and clearActivityList finishes every recorded non-null activity and then empties
 * the list, so the flow's screens can be closed together.
 */
package com.calvivik.app.accountCreate.services;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AccountCreateService {
	
	public static final String registerAccount = "com.calvivik.app.account.registerAccount";

    public static final String CMD_NAME = "com.calvivik.app.account.CMD_NAME";

    /**
     * Unlike most keys here, this value has no package prefix, so it equals its own constant name.
     */
    public static final String ASSING_KEY = "ASSING_KEY";

    /**
     * These two constants hold short code values rather than namespaced keys.
     */
    public static final String CORP_CODE_NCI = "519";

    public static final String CORP_CODE_NCI_1 = "520";

    /// <summary>
    /// 企业的根渠道id
    /// </summary>
    public static final String CORP_ROOT_CHANNEL_ID = "com.calvivik.app.account.CORP_ROOT_CHANNEL_ID";
    public static final String CORP_CHANNEL_ID_FIRST_LEVEL = "com.calvivik.app.account.CORP_CHANNEL_ID_FIRST_LEVEL";
    public static final String CORP_CHANNEL_TOP_NAME = "com.calvivik.app.account.CORP_CHANNEL_TOP_NAME";
    public static final String CORP_CHANNEL_ID = "com.calvivik.app.account.CORP_CHANNEL_ID";
    /// <summary>
    /// 渠道值码
    /// </summary>
    public static final String CORP_CHANNEL_VALCODE = "com.calvivik.app.account.CORP_CHANNEL_VALCODE";
    /// <summary>
    /// 渠道名称
    /// </summary>
    public static final String CORP_CHANNEL_NAME = "com.calvivik.app.account.CORP_CHANNEL_NAME";
    /// <summary>
    /// 企业注册时间
    /// </summary>
    public static final String CORP_REGISTER_TIME = "com.calvivik.app.account.CORP_REGISTER_TIME";


    /// <summary>
    /// 企业注册人
    /// </summary>
    public static final String CORP_REGISTER_NAME = "com.calvivik.app.account.CORP_REGISTER_NAME";
    /// <summary>
    /// 企业注册代理人
    /// </summary>
    public static final String CORP_REGISTER_AGENT_NAME = "com.calvivik.app.account.CORP_REGISTER_AGENT_NAME";
    /// <summary>
    /// 企业注册代理人电话
    /// </summary>
    public static final String CORP_REGISTER_AGENT_PHONE = "com.calvivik.app.account.CORP_REGISTER_AGENT_PHONE";

    /// <summary>
    /// 客户名称
    /// </summary>
    public static final String CUSTOMER_NAME = "com.calvivik.app.account.CUSTOMER_NAME";

    /// <summary>
    /// 根节点
    /// </summary>
    public static final String ChnlParent_NULL = "dbnull";
    /// <summary>
    /// 所有渠道
    /// </summary>
    public static final String ChnlCategory_ALL = "all";


    /**
     * This key uses the com.calvivik.assist prefix, unlike most keys here, so a literal with the app
     * prefix will not match it.
     */
    public static final String CONTACT_INFO = "com.calvivik.assist.account.CONTACT_INFO";

    public static final String AVAILABLE_KEYS = "com.calvivik.app.account.AVAILABLE_KEYS";
    /// <summary>
    /// 交易id
    /// </summary>
    public static final String TRADE_ID = "com.calvivik.app.account.TRADE_ID";
    public static final String USER_ID = "com.calvivik.app.account.USER_ID";
    public static final String PASSWORD = "com.calvivik.app.account.PASSWORD";
    public static final String USER_NAME = "com.calvivik.app.account.USER_NAME";
    /**
     * The stored key ends in PHONE, not USER_PHONE.
     */
    public static final String USER_PHONE = "com.calvivik.app.account.PHONE";
    public static final String EXIT_ACCOUNT = "com.calvivik.app.account.EXIT_ACCOUNT";
    public static final String BUY_COUNT = "com.calvivik.app.account.BUY_COUNT";
    public static final String VALUE_CODE = "com.calvivik.app.account.VALUE_CODE";
	public static final String SELECTED_LICENCE = "com.calvivik.app.account.SELECTED_LICENCE";

	public static final String CHECK_CODE = "com.calvivik.app.account.CHECK_CODE";

    /**
     * The value ends in CREATE_ACCOUNT_BROADCAST without the OK of the constant name, so senders
     * and receivers must use this constant rather than a literal built from the name.
     */
    public static final String CREATE_ACCOUNT_OK_BROADCAST = "com.calvivik.app.account.CREATE_ACCOUNT_BROADCAST";

    public static final String CHECK_CODE_LAST_SEND_TIME = "com.calvivik.app.account.CHECK_CODE_LAST_SEND_TIME";

    /**
     * This key also uses the com.calvivik.assist prefix.
     */
    public static final String IS_PHONE = "com.calvivik.assist.account.IS_PHONE";

	public static final String PAY_InfoFlag = "com.calvivik.app.account.PAY_InfoFlag";

    public static final String WAITING_FOR_PAY = "com.calvivik.app.account.WAITING_FOR_PAY";
    
    /**
     * Stays null until the first getInstance call, then holds the one shared instance.
     */
    private static AccountCreateService instance;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static AccountCreateService getInstance(){
        if (instance == null){
            instance = new AccountCreateService();
        }
        return instance;
    }

    /**
     * Holds the activities registered by the flow in the order they were added; setActivityList
     * can replace this reference, including with null.
     */
    private List<Activity> activityList = new ArrayList<>();

    /**
     * If the list was set to null, a fresh list is created before adding. The activity itself is
     * not checked, so null entries can be stored.
     */
    public void addActivity(Activity activity){
        if (activityList == null){
            activityList = new ArrayList<>();
        }
        if (activityList != null){
            activityList.add(activity);
        }
    }

    /**
     * For example, after adding A, null and B, this finishes A and then B, skips the null entry
     * and leaves the list empty, so a second call finishes nothing.
     */
    public void clearActivityList(){
        if (activityList != null){
            for (Activity activity : activityList) {
                if (activity != null){
                    activity.finish();
                }
            }
            // Clearing after the loop, rather than removing entries inside it, keeps the for-each
            // iteration from failing on a changing list.
            activityList.clear();
        }
    }

    /**
     * Returns the live list held by the singleton, so changes made through it affect later
     * clearActivityList calls.
     */
    public List<Activity> getActivityList() {
        return activityList;
    }

    /**
     * Stores the given reference as is; a null here makes clearActivityList do nothing until
     * addActivity creates a new list.
     */
    public void setActivityList(List<Activity> activityList) {
        this.activityList = activityList;
    }

    public static final String TRADE_ENTITY = "com.calvivik.app.account.TRADE_ENTITY";

    public static final String TRADE_INFO = "com.calvivik.app.account.TRADE_INFO";

    public static final String PAY_HTML_CODE = "com.calvivik.app.account.PAY_HTML_CODE";

    //assignkeys
    public static final String FLAG_ASSIGN_KEY_FROM = "com.calvivik.app.keyManager.FLAG_ASSIGN_KEY_FROM";

    /**
     * Uses the keyManager prefix, like FLAG_ASSIGN_KEY_FROM, rather than the account prefix.
     */
    public static final String FLAG_ASSIGN_KEY_FROM_SETTING = "com.calvivik.app.keyManager.FLAG_ASSIGN_KEY_FROM_SETTING";

    /// <summary>
    /// 企业同步广播
    /// </summary>
    public static final String CORP_SYNC_BROADCAST = "com.calvivik.app.account.CORP_SYNC_BROADCAST";

}
