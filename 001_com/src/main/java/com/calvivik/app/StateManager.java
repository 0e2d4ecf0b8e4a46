/*
 * Wraps the app's default SharedPreferences in a lazily created singleton and names the keys the
 * rest of the app stores settings under. getInstance must be called before anything else: it
 * points the static mSettings at the application context's default preferences and, if the key is
 * absent, sets WIKI_CORPFOLDER_VISIBLE to true. The typed getters fall back to a fixed default
 * (null, false or 0) or to the caller's default when a key is absent. Every setter writes one key
 * through a new editor and calls commit, so the write finishes before the call returns.
 */
package com.calvivik.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * 本类用于保存本地一些设置状态等数据
 * 本类使用方法：调用本类getInstance()方法获取单例后直接调用本类提供的方法取值，set 方法
 * 本类使用例子：String value = getInstance(context).getString(key);
 */
public class StateManager {

	/**
	 * Only getInstance can create an instance, and it sets this field at the same time, so
	 * instance methods always find it set.
	 */
	private static SharedPreferences mSettings;
	private static StateManager _instance;

	/**
	 * User identity keys, stored as plain strings through setString.
	 */
	public static final String SHAREDPREFERENCES_USERINFO = "USER_INFO";
	public static final String SHAREDPREFERENCES_USERID = "USER_ID";
	public static final String SHAREDPREFERENCES_USERNAME = "USER_NAME";
	public static final String SHAREDPREFERENCES_PASSWORD = "PASSWORD";

	public static final String ACCOUNT_REGISTER_PHONE="ACCOUNT_REGISTER_PHONE";//注册，缓存最后一次输入的手机号码，下次使用本地使用。
	public static final String ACCOUNT_REGISTER_LAST_CHECK_CODE="ACCOUNT_REGISTER_LAST_CHECK_CODE";//注册，获取验证码的时候缓存的验证码
	public static final String ACCOUNT_REGISTER_CHECK_CODELAST_SEND_TIME="ACCOUNT_REGISTER_CHECK_CODELAST_SEND_TIME";//注册，最后一次发送验证码的时间
	public static final String NO_LONGER_ALERT_DEVICE="NO_LONGER_ALERT_DEVICE";//个人信息界面 不再提示绑定设备
	public static final String USER_DEVICE_KEY_SYNC_TIME = "user_device_key_sync_time";
	public static final String RES_DOWNLOAD_IS_NEW = "RES_DOWNLOAD_IS_NEW"; // 资源下载是否选择解压设备内存
	public static final String FOLDER_DEFAULT_PATH = "folder_default_path"; // 资源解压默认路径

	public static final String SETTING_ABOUT_NEW_HAS_APK = "setting_about_new_has_apk"; // 有新版本
	public static final String SETTING_ABOUT_NEW_APK_URL = "setting_about_new_apk_url"; // 新版本url

    public static final String SETTING_MYCOMPANY_HAS_NEW = "mycompany_has_new"; // 我的公司里面有信息未查看
	public static final String SETTING_ABOUT_AUTO_CHECK_APK = "setting_about_check_apk"; // 自动检测版本
	public static final String SETTING_ABOUT_APK_CHECK_TIME = "setting_about_apk_check_time"; // 检测版本时间
	public static final String SETTING_ABOUT_NEW_APK_UPDATE_CONTENT = "setting_about_apk_update_content"; // 新版本更新内容
	public static final String UPDATE_BROADCAST_PERMISSION = "com.calvivik.app.permission.UPDATE_BROADCAST"; // 数据、apk、合作公司更新广播的收发权限
	public static final String FIRSTINSTALL_KEY = "FIRSTINSTALL_KEY";//保存用户第一次安装的时候信息
	public static final String IS_FIRST_COVER_INIT="IS_FIRST_COVER_INIT";
	/**
	 * 首页业绩日历
	 */
	public static final String CALENDAR_START_DAY = "CALENDAR_START_DAY";//业绩日历开始日期
	public static final String CALENDAR_ALERT_DAYS = "calendar_alert_days";//业绩日历提醒
	/**
	 * 任务
	 */
	public static final String MESSAGE_SET_INTERVAL_DAYS = "MESSAGE_SET_INTERVAL_DAYS";//任务设置任务天数开关
	public static final String MESSAGE_ALERT_DAYS = "MESSAGE_ALERT_DAYS";//任务天数
	public static final String MESSAGE_ALERT = "MESSAGE_ALERT";//任务提醒开关
	/**
	 * This default is never written to the preferences. It only applies where a caller passes it
	 * as the fallback argument to getBoolean for the matching key.
	 */
	public static final boolean MESSAGE_ALERT_DEFAULT_VALUE = true;//默认任务提醒开关（开）
	public static final String MESSAGE_RIGISTER_COMPANY = "message_register_company";//任务我的企业
	public static final boolean MESSAGE_RIGISTER_COMPANY_DEFAULT_VALUE = true;//任务我的企业默认值
	public static final String MESSAGE_INDEX_MAX_COUNT = "message_index_max_count";//任务首页显示最多数量
	/**
	 * Like the other defaults here, this value is not stored. It matters only where a caller
	 * passes it to getInt.
	 */
	public static final int MESSAGE_INDEX_DEFAULT_MAX_COUNT = 50;//任务首页显示最多数量 默认值
	public static final String MESSAGE_AUTO_DELETE = "message_auto_delete";//任务设置自动删除的天数
	public static final String MESSAGE_CLOUD = "message_cloud";//任务云接收
	public static final String MESSAGE_UPDATE_INTERVAL_MINUTE = "MESSAGE_UPDATE_INTERVAL_MINUTE";//消息更新默认间隔时间
	/**
	 * The value is in minutes. This class never applies it; callers pass it to getInt as the
	 * default.
	 */
	public static final int MESSAGE_UPDATE_DEFAULT_INTERVAL_MINUTE = 10;//消息更新默认时间间隔10分钟
	public static final String ACCOUNT = "account";
	public static final String ACCOUNT_ID = "account_id";
	public static final String ACCOUNT_DAY = "account_day";
	public static final String ACCOUNT_BIND_DEVICE_EMAIL = "account_bind_device_email";
	public static final String ACCOUNT_BIND_DEVICE_PHONE = "account_bind_device_phone";
	public static final String ACCOUNT_AUTOSIGN = "account_autosign";
	public static final String ACCOUNT_AUTOSIGN_START_DATE = "account_autosign_start_date";
	public static final String PROPOSAL_FOLDER_LOCAL_DELET_SYNC_TIME = "local_proposal_folder_sync_time"; // 提案文件夹本地文件同步时间
	public static final String LOCAL_PROPOSAL_FOLDER_LOCAL_DELET_SYNC_SUCCESS_TIME = "local_proposal_folder_sync_success_time"; // 提案文件夹本地文件同步成功时间

	/**
	 * 微客户
	 */
	public static final String CUSTOMER_CLOUD_SEND_EMAIL = "customer_cloud_send_email_";//邮件云联接触
	public static final String CUSTOMER_CLOUD_SEND_PHONE= "customer_cloud_send_phone_";//短信云联接触
	public static final String CUSTOMER_CLOUD_VALIDITY_DAYS = "customer_cloud_validity_days_";//云有效期
	public static final String CUSTOMER_CLOUD_CALL = "customer_cloud_call_";//云提示接通
	public static final String CUSTOMER_CLOUD_COMBINE_TYPE = "customer_cloud_combine_type_";//云套餐
	public static final String CUSTOMER_CLOUD_PRODUCT_RECOMMEND = "customer_cloud_product_recommend_";//云联接触推荐产品
	public static final String CUSTOMER_CLOUD_PLAN_POSTSCRIPT = "customer_cloud_plan_postscript_";//云联接触再次生成计划的记录
	public static final String CUSTOMER_CLOUD_SENDTO = "customer_cloud_sendto_";//云联接触再次接触的人
	public static final String CUSTOMER_DEFAULT_AGE = "CUSTOMER_DEFAULT_AGE";//客户年龄默认值
	public static final String CUSTOMER_DEFAULT_SEX = "CUSTOMER_DEFAULT_SEX";//客户性别默认值
	public static final String CUSTOMER_DEFAULT_CAREER_TYPE_ID = "CUSTOMER_DEFAULT_CAREER_TYPE_ID";//客户职业默认值
	public static final String CUSTOMER_DEFAULT_CAREER_TYPE_NAME = "CUSTOMER_DEFAULT_CAREER_TYPE_NAME";//客户职业默认名称

	public static  final String ALERT_SET_BUSINESS_CARD = "ALERT_SET_BUSINESS_CARD";//名片夹提示
	public static  final String CUSTOMER_SHOW_CATEGORY = "CUSTOMER_SHOW_CATEGORY";//栏目是否显示
	public static  final String CARD_COMPANY_PIC = "CARD_COMPANY_PIC";//提交图片
	public static  final String ALREADY_SYSNC_BUSINESS_CARD = "ALREADY_SYNC_BUSINESS_CARD";//名片同步成功标识
	/**
	 * 证券提醒
	 */
	public static final String AGENT_COMPANY_NEW_ONLINE_TIME = "agent_company_new_online_time";//关联证券公司上线时间
	/**
	 * 提案
	 */
	public static final String CONFIRM_PROPOSAL_NAME = "CONFIRM_PROPOSAL_NAME";//提案是否第一次寄过该产品
	/**
	 * 注册是否提示
	 */
	public static final String INIT_REGISTERED_CORP = "INIT_REGISTERED_CORP";//第一次注册提示

	public static final String SHOW_HELP_POP = "show_help_pop";
	public static final String MESSAGE_BLOG_NEED_REGET_DATA = "blog_msg_reget_flag";//需要重新查询博客数据：空或者数据被清空了

	/**
	 * Wiki相关
	 */
	public static final String WIKI_LOGO = "wiki_logo";
	public static final String WIKI_DATA_SYNC_TIME = "wiki_data_sync_time";
	public static final String WIKI_LAST_UPDATED_PRODUCT = "WIKI_LAST_UPDATED_PRODUCT";
	public static final String WIKI_AUTO_CHECK_UPDATE = "wiki_auto_check_update"; //wiki自动检查到新版本
	public static final String WIKI_HAS_PRODUCT_UPDATE = "wiki_has_product_update"; //wiki更新检测新版本
	public static final String WIKI_REGISTER_TIP = "wiki_register_tip"; //无公司第一次显示提示
	public static final String WIKI_CORPFOLDER_SYNC = "wiki_corpfolder_sync"; // 本地资源和服务端同步
	public static final String WIKI_CORPFOLDER_SYNC_TIME = "wiki_corpfolder_sync_time"; // 本地资源和服务端同步最小时间设置
	public static final String WIKI_CORPFOLDER_AUTO_SYNC = "auto_folder"; // 本地资源和服务端自动同步
	/**
	 * Unlike WIKI_CORPFOLDER_VISIBLE, this key is not seeded by getInstance. Its default applies
	 * only where a caller passes it.
	 */
	public static final boolean WIKI_CORPFOLDER_AUTO_SYNC_DEFAULT_VALUE = true;//默认开启自动同步

	public static final String WIKI_VISIBLE_HISTORY = "wiki_visible_history"; // 微营销历史浏览设置显示
	/**
	 * The only key getInstance seeds, so the first read of it returns true even before any setting
	 * is saved.
	 */
	public static final String WIKI_CORPFOLDER_VISIBLE = "wiki_corpfolder_visible"; // 微营销工作计划设置显示
	public static final String WIKI_SHOW_CORP_WITHPRODUCT = "wiki_show_corp_withProduct"; // 有产品的公司显示标识
	public static final String WIKI_SHOW_LAST_PRODUCT = "wiki_show_last_product"; // 最近浏览
	public static final String WIKI_SHOW_RULE_PRODUCT = "wiki_show_rule_product"; // 制度浏览
	public static final String WIKI_SHOW_FLOAT = "wiki_show_float"; // wiki资源多产品悬浮框
	public static final String WIKI_SHOW_CHANNEL_ICON = "wiki_show_channel_icon"; // 自定义频道图标显示

	public static final String WIKI_VOICE_AUTO_PLAY = "wiki_voice_auto_play"; // 语音自动播放
	public static final String WIKI_RECOMMENDED_PRODUCT_SWITCH = "wiki_recommended_product_switch"; //产品库推荐开关
	public static final String WIKI_RECOMMENDED_PRODUCT_TYPE_ID = "wiki_recommended_product_type_id"; //产品库推荐维度id
	public static final String WIKI_RECOMMENDED_PRODUCT_TYPE_Name = "wiki_recommended_product_type_Name"; //产品库推荐维度Name

	public static final String PENCIL_TRANS = "pencil_trans";
	public static final String PENCIL_SIZE = "pencil_size";
	public static final String PENCIL_COLOR = "pencil_color";
	public static final String PENCIL_STATE = "pencil_state";
	public static final String DESKTOP_PHOTO_TYPE = "dektop_photo_type";

	public static final String DESKTOP_IS_SHOW_NOTE_ALERT = "desktop_is_show_note_alert";
	public static final String DESKTOP_IS_SHOW_RESOURCE_BADGE_NEW = "desktop_is_show_resource_badge_new";

	public static final String DESKTOP_PHOTO_VIDEO_PATH = "dektop_photo_VIDEO";
	public static final String DESKTOP_POTTING_NUM = "dektop_potting_num";
	public static final String DESKTOP_CLICK_COMPANY_IS_SHOW_HELPER = "desktop_is_show_company_alert";
	public static final String DESKTOP_CLICK_PHOTO_IS_SHOW_HELPER = "desktop_is_show_photo_alert";

	public static final String MAX_OFFLINE_INTERVAL_TIME = "max_offline_interval_time";//代表离线模式下软件默认的最后一次联网时间

	/**
	 * 云存储设置
	 */
	public static final String DATA_SYNC = "data_sync";//开启自动同步
	public static final String DATA_SYNC_WIFI_ONLY = "data_sync_wifi_only";//只用wifi同步
	public static final String DATA_SYNC_FOR_COMPANY = "data_sync_4_company";//专项同步规则
	public static final String DATA_SECURITY_PWD = "data_security_pwd";
	public static final String DATA_SYNC_SECURITY_PWD = "data_sync_security_pwd";//保护文件密码
	public static final String DATA_SYNC_SECURITY_RESETTIME = "data_sync_security_resettime";//清除恢复状态
	public static final String DATA_SYNC_SECURITY_BACKUPTIME = "data_sync_security_backuptime";//清除备份状态

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private StateManager() {
	}

	/**
	 * 单例模式获取本类对象的唯一方法
	 */
	public static synchronized StateManager getInstance(Context context) {
		// Lazy creation under the class lock. Only the first call uses its context; later calls ignore
		// the argument.
		if (_instance == null) {
			_instance = new StateManager();
			// The application context is used so the singleton never keeps an Activity alive.
			mSettings = PreferenceManager.getDefaultSharedPreferences(context
					.getApplicationContext());
			// The contains check writes the default only once, so a false value the user stored is
			// never overwritten.
			if (!mSettings.contains(WIKI_CORPFOLDER_VISIBLE)) {
				mSettings.edit().putBoolean(WIKI_CORPFOLDER_VISIBLE, true).commit();
			}
		}
		return _instance;
	}

	/**
	 * Returns null when the key is absent. A ClassCastException is raised if the key holds another
	 * type.
	 */
	public String getString(String key) {
		return mSettings.getString(key, null);
	}

	public String getString(String key, String s) {
		return mSettings.getString(key, s);
	}

	/**
	 * commit writes synchronously; its success result is dropped here.
	 */
	public void setString(String key, String value) {
		mSettings.edit().putString(key, value).commit();
	}

	/**
	 * Writes the given set under the key in one commit.
	 */
	public void setStringSet(String key,Set<String> value){
		mSettings.edit().putStringSet(key,value).commit();
	}

	/**
	 * Returns null when the key is absent. Callers should not modify the returned set, since
	 * SharedPreferences may hand back its own stored instance.
	 */
	public Set<String> getStringSet(String key){
		return mSettings.getStringSet(key, null);
	}

	/**
	 * Returns false when the key is absent, so a missing key and a stored false read the same.
	 */
	public boolean getBoolean(String key) {
		return mSettings.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean b) {
		return mSettings.getBoolean(key, b);
	}

	public void setBoolean(String key, boolean value) {
		mSettings.edit().putBoolean(key, value).commit();
	}

	/**
	 * Returns 0 when the key is absent; use the two-argument form when 0 is a meaningful stored
	 * value.
	 */
	public int getInt(String key) {
		return mSettings.getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		return mSettings.getInt(key, defaultValue);
	}

	public void setInt(String key, int value) {
		mSettings.edit().putInt(key, value).commit();
	}

	/**
	 * Removes the key, so later reads return their defaults.
	 */
	public void removeValue(String key) {
		mSettings.edit().remove(key).commit();
	}

	/**
	 * Removes every key, including the seeded WIKI_CORPFOLDER_VISIBLE. That key is not restored
	 * while this process runs, because getInstance seeds it only when it creates the instance.
	 */
	public void clearValue() {
		mSettings.edit().clear().commit();
	}

	/**
	 * Returns 0 when the key is absent.
	 */
	public long getLong(String key)
	{
		return mSettings.getLong(key,0);
	}

	public long getLong(String key,long dafault)
	{
		return mSettings.getLong(key,dafault);
	}
	/**
	 * The only setter that returns the commit result: true when the value reached storage.
	 */
	public boolean setLong(String key,long value)
	{
		return mSettings.edit().putLong(key, value).commit();
	}

}
