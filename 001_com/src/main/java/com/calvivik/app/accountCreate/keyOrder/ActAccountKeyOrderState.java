/*
 * Shows a newly created key purchase order. It reads the user id, trade info and validation code
 * from the intent. If the trade info is not empty, a background task asks KeyBuyService to create
 * the trade. The JSON reply fills tradeOrder, payInfoFlag, payHtmlCode and the summary views, or
 * else shows the first error and disables payment. The pay button moves on to the pay state screen
 * only when payInfoFlag is "url" or "form".
 */
package com.calvivik.app.accountCreate.keyOrder;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.service.KeyBuyService;
import com.calvivik.app.util.help.HelpShow;
import com.calvivik.entity.LiceConfigInfo;
import com.calvivik.entity.Licence;
import com.calvivik.entity.TradeOrder;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    秘钥申请
 */
public class ActAccountKeyOrderState extends BaseActivity implements View.OnClickListener {

	Button btn_close, btn_pay;
	
	TextView tv_orderNo, tv_version, tv_term,
			tv_startDate, tv_totalPrice, tv_error,tv_totalNum;

	int userId;
	String valCode;
	String payInfoFlag;
	String payHtmlCode;
	TradeOrder tradeOrder;
	/**
	 * A fixed value passed to the service as the fourth task argument.
	 */
	String payChannel = "ten";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_key_order);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initData() {
		Bundle bundle = getIntent().getExtras();
		userId = bundle.getInt("com.calvivik.app.account.USER_ID");
		String tradeInfo = bundle.getString("com.calvivik.app.account.TRADE_INFO");
		valCode = bundle.getString("com.calvivik.app.account.VALUE_CODE");

		// With empty trade info no task runs, tradeOrder and payInfoFlag stay null, and the pay
		// button does nothing.
		if (!StringUtils.isEmpty(tradeInfo)) {
			// The argument order must match the params indexes read in doInBackground. The third
			// argument is always an empty string.
			new NewTradeFromDeviceTask().execute(String.valueOf(userId),
					tradeInfo, "", payChannel, valCode);
		}
	}

	@Override
	public void initView() {
		tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_term = (TextView) findViewById(R.id.tv_term);
		tv_startDate = (TextView) findViewById(R.id.tv_startDate);
		tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);
		tv_error = (TextView) findViewById(R.id.tv_error);
		tv_totalNum = (TextView) findViewById(R.id.tv_totalNum);

		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		Button btn_getHelp = (Button) findViewById(R.id.btn_getHelp);
		btn_getHelp.setOnClickListener(this);
	}

	public void initViewData(TradeOrder tradeOrder) {
		tv_orderNo.setText(tradeOrder.getTradeID());
		tv_startDate.setText(tradeOrder.getPurchaseTime());//申请时间
		tv_totalPrice.setText("¥" + tradeOrder.getTotalFee());//总计金额
		tv_totalNum.setText(""+tradeOrder.getNum());//总数量

		List<Licence> lices = tradeOrder.getLices();
		// Version and term come only from the first licence. The quantity shown is the sum over
		// all licences.
		if (lices.size() > 0) {
			Licence li_data = lices.get(0);
			LiceConfigInfo lc = li_data.getLiceConfigInfo();
			tv_version.setText(lc.getVersionName());// 秘钥版本
			tv_term.setText(lc.getCategoryName());// 秘钥期限
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getHelp:
			HelpShow.showAskAndAnswerDialog(mContext);
			break;
		case R.id.btn_pay:
			// Both flags lead to the same step. Any other value, or null before the task finishes,
			// keeps the screen open.
			if (!StringUtils.isEmpty(payInfoFlag)) {
				if (payInfoFlag.equals("url")) {
					gotoPayStatePage();
					finish();
				} else if (payInfoFlag.equals("form")) {
					gotoPayStatePage();
					finish();
				}
			}
			break;
		case R.id.btn_close:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 跳转到支付状态界面
	 */
	private void gotoPayStatePage() {
		Bundle bundle = new Bundle();
		// tradeOrder is non-null here, because payInfoFlag is only assigned after tradeOrder is
		// created in the success branch.
		bundle.putString("com.calvivik.app.account.TRADE_ID", tradeOrder.getTradeID());
		bundle.putInt("com.calvivik.app.account.USER_ID", userId);
		bundle.putString("com.calvivik.app.account.PAY_InfoFlag", payInfoFlag);
		bundle.putString("com.calvivik.app.account.PAY_HTML_CODE", payHtmlCode);//html代码
		gotoActivity(ActivityAccountKeyOrderPayState.class, bundle);
	}

	/**
	 * 获取创建一个新订单任务
	 */
	class NewTradeFromDeviceTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(
					getString(R.string.title_alert),
					getString(R.string.loading_data)
					);
		}

		@Override
		protected String doInBackground(String... params) {
			// Any exception, including network failure, leaves null. onPostExecute treats that as
			// failure and closes the screen.
			String records = null;
			try {
				KeyBuyService service = new KeyBuyService();
				records = service.createNewTradeFromDevice(params[0],// userId
						params[1],// tradeInfo
						params[2],
						params[3],// payChannel
						params[4]);// valCode
			} catch (Exception e) {
				e.printStackTrace();
			}
			return records;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (!StringUtils.isEmpty(result)) {
				try {
					Log.i("--createNewTradeFromDevice--", "result is " + result);
					JSONObject json = new JSONObject(result);
					// optInt gives 0 when "Result" is missing, so such a reply goes to the error
					// branch.
					int resultInt = json.optInt("Result");
					if (resultInt == 1) {
						JSONObject TradeInfo = json.getJSONObject("TradeInfo");
						tradeOrder = new TradeOrder();
						tradeOrder.setTradeID(TradeInfo.getString("TradeID"));
						tradeOrder.setTotalFee(TradeInfo.getDouble("TotalFee"));
						tradeOrder.setTradeStatus(TradeInfo
								.getInt("TradeStatus"));
						tradeOrder.setPurchaseTime(TradeInfo
								.getString("SubmitTime"));
						// A missing key throws JSONException and the toast below is shown. In that
						// case tradeOrder may already be set while the views stay unfilled.
						payInfoFlag = json.getString("InfoFlag");
						payHtmlCode = json.getString("PayInfo");// htmlcode

						int orderNum = 0;
						List<Licence> lices = new ArrayList<Licence>();
						JSONArray liceInfoList = json
								.getJSONArray("LiceInfo");
						for (int i = 0; i < liceInfoList.length(); i++) {
							JSONObject liceInfo = (JSONObject) liceInfoList
									.get(i);
							LiceConfigInfo l = new LiceConfigInfo();
							l.setCategoryName(liceInfo
									.getString("CategoryName"));
							l.setLiceCategory(liceInfo
									.getString("ProCategory"));
							l.setLiceVersion(liceInfo.getString("ProVersion"));
							l.setVersionName(liceInfo.getString("VersionName"));
							l.setPrice(liceInfo.getDouble("ProFee"));
							
							// Example: two entries with Num 2 and 3 give a total of 5.
							orderNum += liceInfo.getInt("Num");
							Licence li = new Licence();
							li.setLiceConfigInfo(l);

							lices.add(li);
						}
						
						tradeOrder.setNum(orderNum);
						tradeOrder.setLices(lices);

						initViewData(tradeOrder);

					} else {
						// An empty ErrorInfo array leaves pay enabled with no message. A missing
						// array throws and shows the toast.
						JSONArray errorList = json.getJSONArray("ErrorInfo");
						if (errorList.length() > 0) {
							JSONObject object = (JSONObject) errorList.get(0);
							tv_error.setText(object.getString("Error"));
							btn_pay.setEnabled(false);
						}
					}

				} catch (JSONException e) {
					UIHelper.makeToast(mContext, UIHelper.getAlertMsg(0, mContext));
					e.printStackTrace();
				}
			} else {
				// An empty or null reply closes the screen, while a parse failure or a server
				// error keeps it open.
				UIHelper.makeToast(mContext, UIHelper.getAlertMsg(0, mContext));
				finish();
			}
		}
	}

}
