/*
 * Shows a limit alert for export or favourite actions. Its text depends on the action type and the
 * licence version id, with the user's authorized count filled in. For version ids other than "1"
 * it also shows an upgrade line and button, and starts a background request that sends a message
 * to the agent's phone through a web service. The visible dialog is an inner AlertDialog built
 * from a Builder; show and cancel go to it. Close, button and back events are passed to the
 * optional CallBack.
 */
package com.calvivik.app.mwiki.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvivik.DataValidation;
import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.app.update.AppVersion;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WikiAlert extends AlertDialog implements View.OnClickListener {
	/** 导出 */
	public static final int TYPE_DOWNLOAD = 100;

	/** 收藏 */
	public static final int TYPE_FAVOURITE = 101;

	protected Builder builder;
	private View mainView;
	private boolean isCompany;

	private TextView txtTitle;
	private TextView txtSubTitle;
	private TextView txtBtn;

	private View close;

	private String liceVersionId;
	private int type;
	private CallBack callBack;
	/**
	 * Bound to the Looper of the thread that builds this dialog, so messages that toSendMsg posts
	 * from the worker thread arrive on that thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				break;
			default:
				break;
			}
			return false;
		}
	});

	public WikiAlert(Context context, String lvId, int wikiExportType, boolean boo) {
		super(context);

		this.isCompany = boo;
		this.liceVersionId = lvId;
		this.type = wikiExportType;
		builder = new Builder(context);
		mainView = LayoutInflater.from(context).inflate(R.layout.wiki_alert, null);
		// The inner dialog, not this instance, holds the inflated view, and the show and cancel
		// methods below act on it.
		mWikiAlert = builder.setView(mainView).setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Every Back event is consumed, and only an uncanceled key release calls
				// onBackPressed, so one press is handled once.
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
					onBackPressed();
				}
				return true;
			}
		}).create();
		initView();
		initData();
	}

	private void initView() {
		txtTitle = (TextView) mainView.findViewById(R.id.wiki_alert_txt_title);
		txtSubTitle = (TextView) mainView.findViewById(R.id.wiki_alert_txt_subtitle);
		txtBtn = (TextView) mainView.findViewById(R.id.wiki_alert_btn);

		close = mainView.findViewById(R.id.wiki_alert_img_close);

		close.setOnClickListener(this);
		txtBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wiki_alert_img_close:
			cancel();
			break;
		case R.id.wiki_alert_btn:
			if (callBack != null) {
				callBack.btnClicked();
			}
			// The callback runs first, and the upgrade link opens whether or not a callback is
			// set.
			AppVersion.startProLink(getContext());
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the three texts from the type and version id. Each view is set INVISIBLE when its
	 * text is empty, so the layout keeps its space. With version id "1" only the title shows;
	 * otherwise the subtitle and button also show and sendMsg starts. An unknown type leaves all
	 * three texts empty and hidden.
	 */
	public void initData() {
		String txt1 = "";
		String txt2 = "";
		String btnTxt = "";
		int auth = new WikiService(getContext()).getAuthCount(isCompany);
		switch (type) {
		case TYPE_DOWNLOAD:
			if ("1".equals(liceVersionId)) {
				txt1 = getContext().getResources().getString(R.string.alert_max_count_export1) + "\n";
				// String.format fills any placeholder in the resource text with the auth count
				// from WikiService.
				txt1 = String.format(txt1, auth);
				txt1 = txt1 + getContext().getResources().getString(R.string.alert_max_count_export2);
			} else {
				txt1 = getContext().getResources().getString(R.string.alert_max_count_export5);
				txt1 = String.format(txt1, auth);
				txt2 = getContext().getResources().getString(R.string.alert_max_count_txt_to_pro);
				btnTxt = getContext().getResources().getString(R.string.alert_btn_to_pro);
				sendMsg();
			}
			break;
		case TYPE_FAVOURITE:
			if ("1".equals(liceVersionId)) {
				txt1 = getContext().getResources().getString(R.string.alert_max_count_export1) + "\n";
				txt1 = String.format(txt1, auth);
				txt1 = txt1 + getContext().getResources().getString(R.string.alert_max_count_export4);
			} else {
				txt1 = getContext().getResources().getString(R.string.alert_max_count_export1) + "\n";
				txt1 = String.format(txt1, auth);
				txt1 = txt1 + getContext().getResources().getString(R.string.alert_max_count_export4);
				txt2 = getContext().getResources().getString(R.string.alert_max_count_txt_to_pro);
				btnTxt = getContext().getResources().getString(R.string.alert_btn_to_pro);
				sendMsg();
			}
			break;
		default:
			break;
		}

		txtTitle.setText(txt1);
		txtSubTitle.setText(txt2);
		txtBtn.setText(btnTxt);
		txtTitle.setVisibility(txt1 == null || txt1.equals("") ? View.INVISIBLE : View.VISIBLE);
		txtSubTitle.setVisibility(txt2 == null || txt2.equals("") ? View.INVISIBLE : View.VISIBLE);
		txtBtn.setVisibility(btnTxt == null || btnTxt.equals("") ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Runs on a new thread so that toSendMsg's network request does not block the caller. Nothing
	 * is sent when there is no agent card or its phone fails checkMobile.
	 */
	private void sendMsg() {
		new Thread() {
			public void run() {
				AgentCard agent = new CardProvider(getContext()).getAgentCard();
				if (agent != null && DataValidation.checkMobile(agent.getPhone())) {
					toSendMsg("2", "", agent.getPhone());
				}
			};
		}.start();
	}

	/**
	 * Makes the request on the calling thread. It wraps {AgentID, MsgType, Message, To:[msgTo]} as
	 * the MessageInfo parameter of the EBTMsgSender service and sends that under strJson. It then
	 * posts a Message to handler: arg1 is 1 for a non-empty reply, or -1 with an error text in obj
	 * for an empty reply or any exception.
	 */
	public void toSendMsg(String msgType, String msg, String msgTo) {
		UserLicenceInfo info = AppContext.getCurrentUser();
		Message msgResult = handler.obtainMessage();
		JSONObject obj = new JSONObject();
		JSONArray jarr = new JSONArray();
		jarr.put(msgTo);
		try {
			obj.put("AgentID", info.getIdentity());
			obj.put("MsgType", msgType);
			obj.put("Message", msg);
			obj.put("To", jarr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MessageInfo", obj.toString());
		String param = getServiceParams("EBTMsgSender", params);
		// 初始化参数
		Map<String, String> paramsSms = new HashMap<String, String>();
		// 设置参数 strJson
		paramsSms.put("strJson", param);
		try {
			String result = WebServiceRequestHelper.sendRequest(paramsSms, "http://ws.service.example:8085/CASServer.asmx?wsdl",
				"http://songlink.org/RequestDeviceServiceWithLogInfo",
				"RequestDeviceServiceWithLogInfo", "http://songlink.org/");
			if (result == null || result.length() == 0) {
				msgResult.arg1 = -1;
				msgResult.obj = "发送短信失败！";
			} else {
				msgResult.arg1 = 1;
			}

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			msgResult.arg1 = -1;
			msgResult.obj = "网络连接超时，请重试";
		} catch (HttpException e) {
			e.printStackTrace();
			msgResult.arg1 = -1;
			msgResult.obj = "网络连接失败，请检查网络连接";
		} catch (UnknownHostException e) {
			e.printStackTrace();
			System.out.println("error:" + e.getMessage());
			msgResult.arg1 = -1;
			msgResult.obj = "网络连接失败，请检查网络连接";
		} catch (EBTSoapHeaderException e) {
			e.printStackTrace();
			msgResult.arg1 = -1;
			msgResult.obj = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			msgResult.arg1 = -1;
			msgResult.obj = "发送短信失败！";
		}
		handler.sendMessage(msgResult);

	}

	/**
	 * Builds {"ServiceName": name, "Parameters": [{"name": key, "value": value}, ...]}; for
	 * example, one entry MessageInfo=m gives a one-element Parameters array. With an empty map the
	 * Parameters key is never added, and any exception makes the method return null.
	 */
	public static String getServiceParams(String serviceName, HashMap<String, String> parameters) {
		JSONObject object = new JSONObject();
		JSONArray pArray = new JSONArray();
		try {
			object.put("ServiceName", serviceName);
			Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				JSONObject pValue = new JSONObject().put("name", entry.getKey()).put(
					"value", entry.getValue());
				pArray.put(pValue);
				object.put("Parameters", pArray);
			}
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	private AlertDialog mWikiAlert;

	@Override
	public void show() {
		mWikiAlert.show();
	}

	@Override
	public void cancel() {
		mWikiAlert.cancel();
		if (callBack != null) {
			callBack.onDismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (callBack != null) {
			callBack.onBackBtnClicked();
		}
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public interface CallBack {
		void onDismiss();

		void btnClicked();

		void onBackBtnClicked();
	}
}
