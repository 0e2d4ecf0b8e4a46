/*
 * Links the current user to a partner (agent) company and manages a separate custom APK. For the
 * APK, it compares the installed version code with the newest version record stored locally, then
 * opens the APK or shows a dialog offering to download or update it. For the company, it calls
 * SOAP web services to query, register, save and cancel membership, and reports each outcome to
 * the caller's Handler through Message fields. It also keeps a daily online timestamp in
 * StateManager so that the company's maximum offline window can be checked. logout starts
 * logoutAgentCompany on a new Thread; the other network methods block the thread that calls them.
 */
package com.calvivik.app.msettings.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.calvivik.DataValidation;
import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.Provider.DownloadCorpImgTask;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.msettings.view.SettingAboutView;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.CustomApkVersion;
import com.calvivik.data.entity.CustomApkVersionLog;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.utils.DataUtility;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.Security;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.utils.AppUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no instance fields, so an instance exists only to reach the non-static network and logo
 * methods; the rest of the shared state lives in static fields.
 */
public class AgentCompanyManager {

	// 定制apk开关
	public static boolean isXinhua() {
		// Always returns true, so every caller that tests this switch sees it on.
		return true;
	}

	/**
	 * Values written to Message.arg1 by getCorpCompInfo: -1 means the request failed, 0 means the
	 * user is registered (obj then holds the raw JSON reply), and 1 means not registered.
	 */
	public final static int FAIED_RGESTER_COMPANY = -1;
	public final static int RGESTER_COMPANY = 0;
	public final static int UNRGESTER_COMPANY = 1;

	/**
	 * 默认的最大离线时间
	 */
	public final static int MAX_OFFLINE_INTERVAL_TIME_DEFAULT = 72;
	public final static int MSG_MAX_OFFLINE_INTERVAL_F = 0;
	public final static int MSG_MAX_OFFLINE_INTERVAL_S = 1;

	public final static int input_wiki = 101;
	public final static int input_product_propo = 103;
	public final static int input_setting = 104;
	public final static int input_card = 105;
	public final static int input_msg = 106;

	public final static String FLAG_INPUT_RGESTER_COMPANY = "FLAG_INPUT_RGESTER_COMPANY";

	/**
	 * 开启或刷新定制apk
	 */
	public static void cusApk(final Context mContext) {
		try {

			// isInstalled and getVersionCode both query the installed version through this package
			// name.
			String packageName = "com.calvivik.ebt_inno";
			boolean isInstall = AppUtil
					.isInstalled(mContext, packageName);
			CorpCompanyProvider ccp = new CorpCompanyProvider(
					mContext);
			int dbVersionCode = 0;
			List<CustomApkVersion> apkVersionList = ccp
					.getCusApkVersion();
			// The last list element is taken as the newest version. On a null or empty list,
			// dbVersionCode stays 0, so any installed copy counts as current, and VersionAddress
			// keeps whatever an earlier call stored.
			if (apkVersionList != null && apkVersionList.size() > 0) {
				CustomApkVersion apk = apkVersionList
						.get(apkVersionList.size() - 1);
				dbVersionCode = apk.getVersionCode();
				VersionAddress = apk.getVersionAddress();
				// The stored address is AES-encrypted. The decrypted value overwrites the raw one
				// assigned just above, and the download buttons later read that decrypted value.
				VersionAddress = Security.AESDecrypt(
						apk.getVersionAddress(), "YOUR_AES_KEY_16B");
			}

			if (isInstall) {
				int currVersionCode = AppUtil.getVersionCode(
						mContext, packageName);
				// Example: with version 3 installed and 5 recorded, the update dialog is shown;
				// with 5 installed and 5 recorded, the APK is opened.
				if (currVersionCode < dbVersionCode) {
					updateYiJianTouDanApk(mContext, dbVersionCode);
				} else {
					openCusApk(mContext);
				}
			} else {

				// Downloading is offered only when the network check passes; otherwise the user
				// only gets a toast.
				if (SettingService
						.isNetWorkSettingOk(mContext)) {
					final AlertDialog dialog = new AlertDialog.Builder(
							mContext).create();
					dialog.setTitle(mContext.getResources().getString(
							R.string.title));
					dialog.setMessage("您尚未下载定制apk，是否现在去下载？");
					dialog.setCancelable(false);
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, "是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface v, int which) {
									dialog.dismiss();
									SettingAboutView sav = new SettingAboutView(
											mContext);
									// VersionAddress is read when the button is clicked, not when
									// the dialog is built, so it holds whatever the static field
									// contains at that moment.
									sav.startDownloadCusApk(VersionAddress);

								}
							});

					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface v, int which) {
									dialog.dismiss();
								}
							});
					dialog.show();

				} else {
					UIHelper.makeToast(mContext,
							"当前未安装定制apk且网络不可用");
				}
			}

		} catch (Exception e) {
			// Any exception raised while checking versions or starting the activity in openCusApk
			// ends here and shows a single failure toast.
			e.printStackTrace();
			UIHelper.makeToast(mContext, "打开定制apk失败");
		}
	}

	/**
	 * Builds the prompt from the log entries returned for dbVersionCode, putting each description
	 * on its own line, and then offers the same download as cusApk, using the address cusApk
	 * stored just before calling this.
	 */
	private static void updateYiJianTouDanApk(final Context mContext,
			int dbVersionCode) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setTitle(mContext.getResources().getString(R.string.title));

		String msg = "";

		CorpCompanyProvider ccp = new CorpCompanyProvider(
				mContext);
		List<CustomApkVersionLog> logList = ccp
				.getCusApkVersionLog(dbVersionCode);
		msg += "发现定制Apk有新版本:\n";
		for (CustomApkVersionLog log : logList) {
			msg += "\t\n" + log.getDescription();
		}
		msg += "\n\n是否现在去下载?";

		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "是",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface v, int which) {
						dialog.dismiss();
						SettingAboutView sav = new SettingAboutView(
								mContext);
						sav.startDownloadCusApk(VersionAddress);
					}
				});

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface v, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Shared between cusApk, which writes it, and the dialog listeners, which read it later; it is
	 * only assigned inside cusApk.
	 */
	private static String VersionAddress;

	/**
	 * Starts the custom APK through an implicit intent built from an action and a data URI, and
	 * passes the app key as an extra. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
	 * activity. The listener is notified only if startActivity returns without throwing.
	 */
	public static void openCusApk(Context mContext) throws Exception {
		Intent intent = new Intent("com.calvivik.ebt_inno.MainPage.MainActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri
				.parse("com.calvivik.ebt_inno.MainPage://MainActivity"));
		String idlast = DataUtility.getAppKey();
		intent.putExtra("ebt_inno_start_key", idlast);
		mContext.startActivity(intent);

		if (onOpenCusApkListener != null)
			onOpenCusApkListener.onOpenCusApk();
	}

	/**
	 * A single static slot, so each call to setOnOpenCusApkListener replaces the previous listener
	 * for the whole process.
	 */
	public static OpenCusApkListener onOpenCusApkListener;

	public OpenCusApkListener getOnOpenCusApkListener() {
		return onOpenCusApkListener;
	}

	public static void setOnOpenCusApkListener(OpenCusApkListener listener) {
		AgentCompanyManager.onOpenCusApkListener = listener;
	}

	public interface OpenCusApkListener {
		public void onOpenCusApk();
	}

	/**
	 * Wraps the service-name JSON under the key "strJson", sends it without account credentials,
	 * and blocks until the reply arrives. Every path, including every exception, ends in exactly
	 * one message sent to handler, with arg1 set to one of the status constants above.
	 */
	public void getCorpCompInfo(final String agentID, final Handler handler) {
		final Message msg = handler.obtainMessage();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("AgentID", agentID);

		String paramString = getServiceParams("GetCorpCompInfo", params) ;

		Log.i("--GetCorpCompInfo--","paramString is "+paramString);

		Map<String, String> pamps = new HashMap<String, String>();
		pamps.put("strJson", paramString);
		try {
			String info = WebServiceRequestHelper.sendRequestByNoAccount(pamps,
					"http://ws.policyhub.example:8085/CASServer.asmx?wsdl",
					"http://svc-ns.example/RequestDeviceServiceWithLogInfo",
					"RequestDeviceServiceWithLogInfo",
					"http://svc-ns.example/");
			if(info != null && info.length() != 0){
				JSONObject root = new JSONObject(info);
				// optInt returns 0 when "result" is missing or not numeric, so such replies are
				// reported as an unregistered company.
				int result = root.optInt("result", 0);
				if(result == 1){
					msg.arg1 = RGESTER_COMPANY;
					msg.obj = info;
				}else{
					msg.arg1 = UNRGESTER_COMPANY;
					msg.obj = "未注册代理公司。";
				}
			}else{
				msg.arg1 = FAIED_RGESTER_COMPANY;
				msg.obj = "获取公司信息失败！";
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			msg.arg1 = FAIED_RGESTER_COMPANY;
			msg.obj = "网络连接超时，请重试";
		} catch (HttpException e) {
			e.printStackTrace();
			msg.arg1 = FAIED_RGESTER_COMPANY;
			msg.obj = "网络连接失败，请检查网络连接";
		} catch (EBTSoapHeaderException e) {
			e.printStackTrace();
			msg.arg1 = FAIED_RGESTER_COMPANY;
			msg.obj = e.getMessage();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			msg.arg1 = FAIED_RGESTER_COMPANY;
			msg.obj = "网络连接失败，请检查网络连接";
		}catch (Exception e) {
			e.printStackTrace();
			msg.arg1 = FAIED_RGESTER_COMPANY;
			msg.obj = "获取公司信息失败！";
		}
		handler.sendMessage(msg);
	}

	/**
	 * Example: for "GetCorpCompInfo" with {AgentID: "7"}, it produces
	 * {"ServiceName":"GetCorpCompInfo","Parameters":[{"name":"AgentID","value":"7"}]}. Entry order
	 * follows HashMap iteration, not insertion order. An empty map yields no "Parameters" key at
	 * all. It returns null if building the JSON throws.
	 */
	public static String getServiceParams(String serviceName,
										  HashMap<String, String> params) {
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			json.put("ServiceName", serviceName);
			Set<Map.Entry<String, String>> set = params.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> keyValue = it.next();
				JSONObject paramsJson = new JSONObject();
				paramsJson.put("name", keyValue.getKey()).put("value", keyValue.getValue());
				array.put(paramsJson);
				// Stores the same array object on every pass, so after the loop the key refers to
				// an array holding all entries.
				json.put("Parameters", array);
			}
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}


	/**
	 *  保存用户所属合作公司名称
	 */
	public  String saveBCCompanyInfo(String userId,String corpCompanyName) throws ConnectTimeoutException, EBTSoapHeaderException, Exception{
		// Unlike getCorpCompInfo, this sends through sendRequest and lets every exception reach
		// the caller, returning the raw reply string. logoutAgentCompany calls it with an empty
		// company name.
		HashMap<String,String> params = new HashMap<>();
		params.put("UserId",userId);
		params.put("CorpCompanyName",corpCompanyName);

		String paramString = getServiceParams("SaveBCCompanyInfo",params) ;
		Map<String, String> pamps = new HashMap<String, String>();
		pamps.put("strJson", paramString);
		return WebServiceRequestHelper.sendRequest(pamps,
				"http://ws.policyhub.example:8085/CASServer.asmx?wsdl",
				"http://svc-ns.example/RequestDeviceServiceWithLogInfo",
				"RequestDeviceServiceWithLogInfo",
				"http://svc-ns.example/");
	}

	/**
	 * 保存注册代理公司信息
	 *
	 * @param CompanyId
	 * @param Name
	 * @param code
	 * @param phone
	 * @param agentId
	 * @param CompanyName
	 */
	public void saveAgentCompany(final String CompanyId, final String Name,
			final String code, final String phone, final String agentId,
			final String CompanyName, final String password, String reJson,
			final Handler handler) {
		// Reports through msg.what instead of arg1: 0 means the upload succeeded and 1 means it
		// failed. The parameters are sent directly rather than wrapped as "strJson".
		final Message msg = handler.obtainMessage();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("companyId", CompanyId);
		params.put("name", Name);
		params.put("code", code);
		params.put("phone", phone);
		params.put("agentId", agentId);
		params.put("companyName", CompanyName);
		params.put("password", password);
		params.put("reJson", reJson);
		try {
			String info = WebServiceRequestHelper.sendRequest(params,
					"http://cam.policyhub.example/WebService/CAMForPAD.asmx?wsdl",
					"http://www.insure-ns.example/RegNCIInfo", "RegNCIInfo",
					"http://www.policyhub.example/");
			if (info != null && info.length() != 0) {
				JSONObject jobj = new JSONObject(info);
				// getString throws when "validate" is absent; the final catch turns that into a
				// failure message.
				String result = jobj.getString("validate");

				if (result.equals("0")) {
					msg.what = 0;
					msg.obj = "上传注册信息成功！";
				} else if (result.equals("1")) {
					msg.what = 1;
				}

			} else {
				msg.what = 1;
				msg.obj = "上传注册信息失败！";
			}

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			msg.what = 1;
			msg.obj = "网络连接超时，请重试";
		} catch (HttpException e) {
			e.printStackTrace();
			msg.what = 1;
			msg.obj = "网络异常";
		} catch (EBTSoapHeaderException e) {
			e.printStackTrace();
			msg.what = 1;
			msg.obj = "网络异常";
		} catch (UnknownHostException e) {
			e.printStackTrace();
			msg.what = 1;
			msg.obj = "网络连接失败，请检查网络连接";
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 1;
			msg.obj = "上传注册信息失败！";
		}
		handler.sendMessage(msg);
	}

	/**
	 * 注销代理公司信息
	 *
	 * @param agentID
	 */
	public void logoutAgentCompany(Context mContext, String agentID,
			Handler handler, boolean isAlert) {
		// When isAlert is true, a progress message with arg1 10 goes out first. A fresh Message is
		// then obtained because a message that has already been sent cannot be filled and sent
		// again.
		Message msg = handler.obtainMessage();
		if (isAlert) {
			msg.arg1 = 10;
			msg.obj = "请稍等,正在注销...";
			handler.sendMessage(msg);
		}
		msg = handler.obtainMessage();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("agentId", agentID);

		try {
			String info = WebServiceRequestHelper.sendRequest(params,
					"http://cam.policyhub.example/WebService/CAMServices.asmx?wsdl",
					"http://www.insure-ns.example/CancelPAD", "CancelPAD",
					"http://www.insure-ns.example/");
			if (info != null && info.length() != 0) {
				JSONObject jobj = new JSONObject(info);
				// optBoolean yields false when "validate" is missing, which is reported as a
				// failed cancel.
				boolean result = jobj.optBoolean("validate");
				if (result) {

					// 获取当前用户
					int userID = AppContext.getCurrentUser().getIdentity();
					// 获取用户的公司信息
					UserRegisterInfo userInfo = UserRegisterInfo
							.getInstance(userID);
					// 获取当前用户所属合作公司ID
					String companyId = userInfo.getCompanyId();
					// An empty company ID or "0" means the user has no partner company, so local
					// cleanup is skipped while success is still reported.
					if (!TextUtils.isEmpty(companyId)
							&& !companyId.equals("0")) {
						// Exceptions from local cleanup or from clearing the saved company name
						// are swallowed, so the cancel is still reported as successful.
						try {
							CorpCompanyService corpCompanyService = new CorpCompanyService();
							corpCompanyService.logoutAgentCorp(mContext,
									companyId);
							AgentCompanyManager acm = new AgentCompanyManager();
							acm.saveBCCompanyInfo(userID+"","");
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 清除注册合作公司的标记
						StateManager sm = StateManager.getInstance(mContext);
						sm.setBoolean(
								"message_register_company", false);

					}

					msg.arg1 = 0;
					msg.obj = "注销成功！";
				} else {
					msg.arg1 = 1;
					msg.obj = "注销失败！";
				}
			} else {
				msg.arg1 = 1;
				msg.obj = "注销失败！";
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			msg.arg1 = 1;
			msg.obj = "网络连接超时，请重试";
		} catch (HttpException e) {
			e.printStackTrace();
			msg.arg1 = 1;
			msg.obj = e.getMessage();
		} catch (EBTSoapHeaderException e) {
			e.printStackTrace();
			msg.arg1 = 1;
			msg.obj = e.getMessage();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			msg.arg1 = 1;
			msg.obj = "网络连接失败，请检查网络连接";
		} catch (Exception e) {
			e.printStackTrace();
			msg.arg1 = 1;
			msg.obj = "注销失败！";
		}
		// arg2 echoes isAlert, so the handler can tell whether the progress message came before
		// this result.
		msg.arg2 = isAlert ? 1 : 0;
		handler.sendMessage(msg);
	}

	/**
	 * 显示公司标志
	 */
	public void showCompanyLogo(Context mContext, ImageView imgCorpLogo) {

		// The default logo is set first, so it stays visible when no record or address exists, and
		// until a download replaces it.
		imgCorpLogo.setImageResource(R.drawable.desktop_corp_logo_default);

		int userID = AppContext.getCurrentUser().getIdentity();
		UserRegisterInfo userInfo = UserRegisterInfo.getInstance(userID);
		String companyId = userInfo.getCompanyId();
		// With a company ID, the logo comes from the local company record's encrypted URL; without
		// one, it comes from the agent card's logo address. Integer.parseInt throws
		// NumberFormatException for a non-numeric ID, and nothing here catches it.
		if (!TextUtils.isEmpty(companyId)) {
			// 获取公司信息
			int cId = Integer.parseInt(companyId);
			CorpCompanyProvider provider = new CorpCompanyProvider(
					mContext);
			CorpCompanyInfo2 corpCom = provider
					.getCorpCompanyInfoByCorpId(cId);

			if (corpCom != null) {
				String urlLogo = Security.AESDecrypt(corpCom.Logo,
						"YOUR_AES_KEY_16B");
				ProductDownloader.getCompanyLogo(corpCom.CorpCompanyID,
						urlLogo, imgCorpLogo, -1, false);
			}
		} else {
			CardProvider cp = new CardProvider(mContext);
			AgentCard card = cp.getAgentCard();

			if (card == null) {
				imgCorpLogo
						.setImageResource(R.drawable.desktop_corp_logo_default);
			} else {
				String picAddress = card.getCompanyLogo();
				if (!DataValidation.isEmpty(picAddress)) {
					DownloadCorpImgTask loadIamge = new DownloadCorpImgTask(
							mContext, imgCorpLogo);
					loadIamge.execute(picAddress);
				} else {
					imgCorpLogo
							.setImageResource(R.drawable.desktop_corp_logo_default);
				}
			}
		}
	}

	/**
	 * 注销
	 *
	 * @param mContext
	 */
	public void logout(final Context mContext, final Handler logoutHandler,
			final boolean isAlert, final String logoutReason) {
		// The user is captured before any dialog appears, and the user's identity is passed as the
		// agent ID. "mycompany_has_new" is cleared even if the user later taps "否" (No).
		final UserLicenceInfo userLicenceInfo = AppContext
				.getCurrentUser();

		StateManager sm = StateManager.getInstance(mContext);
		sm.setBoolean("mycompany_has_new", false);
		if (isAlert) {
			final AlertDialog dialog = new AlertDialog.Builder(mContext)
					.create();
			dialog.setTitle(mContext.getResources().getString(R.string.title));

			if (logoutReason == null) {
				dialog.setMessage(mContext.getResources().getString(
						R.string.alert_logout));
			} else {
				// A caller-supplied reason replaces the default text and is followed by a question
				// asking whether to cancel the company information.
				dialog.setMessage(logoutReason + ",注销公司信息?");
			}
			dialog.setCancelable(false);
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface v, int which) {
							dialog.dismiss();
							// Runs on a new thread because logoutAgentCompany blocks on the web
							// request; its results reach the UI only through logoutHandler.
							new Thread(new Runnable() {
								public void run() {
									logoutAgentCompany(mContext,
											userLicenceInfo.getIdentity()+"", logoutHandler,
											isAlert);
								}
							}).start();
						}
					});

			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface v, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
		} else {
			new Thread(new Runnable() {
				public void run() {
					logoutAgentCompany(mContext, userLicenceInfo.getIdentity()+"",
							logoutHandler, isAlert);
				}
			}).start();
		}
	}

	/**
	 * 保存或者更新用户的在线时间
	 */
	public static  void saveOrUpdateOnlineTime(Context context) {
		// Overwrites the stored timestamp with the current time only when
		// TimeUtils.compareTodayTime returns -1 for the stored value; any other result leaves it
		// unchanged.
		StateManager manager = StateManager.getInstance(context);
		long dateTime = manager.getLong("agent_company_new_online_time");
		int compareTodayTime = TimeUtils.compareTodayTime(dateTime);
		if (compareTodayTime == -1) {
			manager.setLong("agent_company_new_online_time", new Date().getTime());
		}
	}

	/**
	 * 获取用户的在线时间
	 */
	public static synchronized long getOnlineTime(Context context) {
		StateManager manager = StateManager.getInstance(context);
		long dateTime = manager.getLong("agent_company_new_online_time");
		return dateTime;
	}

	/**
	 * First looks up the stored company record by the user's company ID. If no record exists but
	 * the ID is set, it builds a placeholder with both versions at 0 and the default offline span
	 * of 72 hours. If there is no ID, it shows a toast and returns null. Being static
	 * synchronized, it locks the class, as the other two synchronized methods do.
	 */
	public synchronized static CorpCompanyInfo2 getCorpCompanyInfo2(Context context) {
		UserRegisterInfo userInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
		CorpCompanyProvider provider = new CorpCompanyProvider(
				context);
		CorpCompanyInfo2 corpInfo = StringUtils.isEmpty(userInfo.getCompanyId()) ? null : provider
				.getCorpCompanyInfoByCorpId(Integer.parseInt(userInfo.getCompanyId()));
		if (corpInfo == null) {
			UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
			String corpId = userRegisterInfo.getCompanyId();
			if (!StringUtils.isEmpty(corpId)) {
				corpInfo = new CorpCompanyInfo2();
				corpInfo.setCorpCompanyID(Integer.parseInt(corpId));
				corpInfo.setCompanyVersion(0);
				corpInfo.setLocalCompanyVersion(0);
				corpInfo.setOfflineTimeSpan(MAX_OFFLINE_INTERVAL_TIME_DEFAULT);
			}
		}
		if (corpInfo == null) {
			UIHelper.makeToast(context, "合作公司数据不全", false);
			corpInfo = null;
		}
		return corpInfo;
	}

	/**
	 * 判断用户是否超过最大离线时间
	 */
	public synchronized static boolean isAboveMaxOffline(Context context) {

		// Example: an offline span of 72 gives 72*60*60*1000 = 259,200,000 ms, so the result is
		// true once more than three days have passed since the stored online time. A null or zero
		// flag turns the check off and returns false.
		CorpCompanyInfo2 corpInfo = getCorpCompanyInfo2(context);

		Integer OfflineTimeSpanFlag = corpInfo.getOfflineTimeSpanFlag();
		if (OfflineTimeSpanFlag != null && OfflineTimeSpanFlag != 0) {
			long cTime = new Date().getTime();
			long onlineTime = getOnlineTime(context);
			long maxOffline = corpInfo.getOfflineTimeSpan() * 60 * 60 * 1000L;

			if (cTime - onlineTime > maxOffline) {
				return true;
			}
		}
		return false;
	}

}
