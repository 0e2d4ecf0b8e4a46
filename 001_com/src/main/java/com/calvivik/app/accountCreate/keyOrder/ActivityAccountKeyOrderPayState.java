/*
 * Shows the payment-state screen for a key order and decides where the user goes next. It reads
 * the trade id, user id, pay mode flag and payment link or HTML from the intent extras, and shows
 * a closing error dialog if any of them is missing. On every resume it asks the server for the
 * trade's current status and licences through GetTradeInfoAfterPurchaseTask, then replaces
 * tradeOrder with the result. The reply is routed by status code: waiting reopens the payment
 * page, paid opens the success screen, failed opens the failure screen. The buttons act on the
 * last fetched status, or trigger a fresh query.
 */
package com.calvivik.app.accountCreate.keyOrder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.WebViewAcitivity;
import com.calvivik.app.service.KeyBuyService;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.app.widget.CustomerAlertDialog;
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

public class ActivityAccountKeyOrderPayState extends BaseActivity implements
		View.OnClickListener {
	Button btn_payProblem;
	Button btn_payComplete;
	Button btn_close;
	
	/**
	 * 订单
	 */
	TradeOrder tradeOrder;
	/**
	 * Zero is treated as "no user" by both getErrorOrderInfo and getOrderPayStateGoOn.
	 */
	int userId;
 	/**
 	 * Only "url" and "form" are acted on when reopening payment; any other value, or none, leaves
 	 * the dialog's confirm doing nothing.
 	 */
 	String payInfoFlag;
	/**
	 * Holds either a payment URL or an HTML form, depending on payInfoFlag, and is forwarded
	 * unchanged to the failure screen.
	 */
	String payHtmlCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_key_order_paystate);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again whenever the user comes back from the browser or WebView,
		// so the status is re-queried after each payment attempt.
		getOrderPayStateGoOn();
	}

	public void initData() {
		Bundle b = getIntent().getExtras();
		String tradeId = b.getString("com.calvivik.app.account.TRADE_ID");
		userId = b.getInt("com.calvivik.app.account.USER_ID");
	 	payInfoFlag = b.getString("com.calvivik.app.account.PAY_InfoFlag");
	 	payHtmlCode = b.getString("com.calvivik.app.account.PAY_HTML_CODE");
		// Holds only the id until the first successful query replaces the whole object with the
		// server's version.
		tradeOrder= new TradeOrder();
		tradeOrder.setTradeID(tradeId);
		
		// The dialog does not stop onCreate, so initView and onResume still run; if only the link
		// is missing, the status query still fires.
		String errMsg = getErrorOrderInfo();
		if(!StringUtils.isEmpty(errMsg)){
			AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(mContext,errMsg);
			dialog.setOnClickListener(new AlertDialogConfirmWithOneButton.OnPositiveButtonClickListener() {
				
				@Override
				public void onConfirmed() {
					finish();					
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is reported, e.g. userId 0 plus an
	 * empty link yields just the user message; null means all three values are present.
	 */
	private String getErrorOrderInfo(){
		String errInfo = null;
		if(userId==0)
			errInfo =  "未获取到用户信息。";
		else if(StringUtils.isEmpty(payHtmlCode)){
			errInfo =  "未获取到支付链接。"; 
		}
		else if(StringUtils.isEmpty(tradeOrder.getTradeID())){
			errInfo =  "未获取到支付信息。"; 
		}
		return errInfo;
	}
	@Override
	public void initView() {
		btn_payProblem = (Button) findViewById(R.id.btn_payProblem);
		btn_payProblem.setOnClickListener(this);
		
		btn_payComplete = (Button) findViewById(R.id.btn_payComplete);
		btn_payComplete.setOnClickListener(this);
		
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.btn_payProblem://支付遇到问题
			// Any status other than paid sends the user to the failure screen and closes this one;
			// when already paid, a refresh lets onPostExecute open the success screen instead.
			if(tradeOrder!= null&& tradeOrder.getTradeStatus()!=KeyOrderService.TradeStatus_PAYED_OK){
				gotoPageProcessPayFailed();
				finish();
			}else{
				getOrderPayStateGoOn();
			}
			
			break;
		case R.id.btn_payComplete:
			// Only a status of paid goes straight to the success screen; any other status
			// re-queries the server, whose answer then decides the next screen.
			if(tradeOrder!= null&& tradeOrder.getTradeStatus()==KeyOrderService.TradeStatus_PAYED_OK){
				Bundle b = new Bundle();
				b.putSerializable("com.calvivik.app.account.TRADE_ENTITY", tradeOrder);
				gotoActivity(ActivityAccountKeyOrderPayOk.class, b);
				finish();
			}else{
				getOrderPayStateGoOn();
			}
			break;
		case R.id.btn_close:
			finish();
			break;
		}
	}
	 
	/**
	 * 检查支付的状态，继续
	 */
	private void getOrderPayStateGoOn() {
		// Same checks as getErrorOrderInfo minus the payment link, which the status query does not
		// need.
		if (tradeOrder ==null|| StringUtils.isEmpty(tradeOrder.getTradeID())   || userId==0 ) {
			toast("订单信息不全！请重新下订单。");
			return ;
		}

		// Both arguments travel as strings, so the user id is converted by concatenation, e.g. 42
		// becomes "42".
		new GetTradeInfoAfterPurchaseTask().execute(new String[]{userId+"",tradeOrder.getTradeID()});
	}
	/**
	 * 处理支付失败
	 */
	private void gotoPageProcessPayFailed() {
	 
		// With incomplete order data, the dialog's confirm does nothing and the user stays here;
		// otherwise all four values are forwarded so the failure screen can retry payment.
		String errMsg = getErrorOrderInfo();
		if(!StringUtils.isEmpty(errMsg)){
			AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(mContext,errMsg);
			dialog.setOnClickListener(new AlertDialogConfirmWithOneButton.OnPositiveButtonClickListener() {
				
				@Override
				public void onConfirmed() {
				 	
				}
			});
			dialog.show();
		}else{
			Bundle b = new Bundle();
			b.putSerializable("com.calvivik.app.account.TRADE_ENTITY", tradeOrder);
			b.putString("com.calvivik.app.account.PAY_InfoFlag", payInfoFlag);
			b.putString("com.calvivik.app.account.PAY_HTML_CODE",  payHtmlCode );
			b.putInt("com.calvivik.app.account.USER_ID", userId);

			gotoActivity(ActivityAccountKeyOrderPayFailed.class,b);
		}
	}
	/**
	 * 	•	GetTradeInfoAfterPurchase 异步获取购买之后订单创建成功或者订单支付成功的详细记录信息
	 */

	class GetTradeInfoAfterPurchaseTask extends AsyncTask<String, Void, String> {


		@Override
		protected String doInBackground(String... params) {
			try {
				// Runs off the main thread; any exception is swallowed and turned into null, which
				// onPostExecute reports as a network or interface error.
				KeyBuyService s = new KeyBuyService();
				return s.getTradeInfoAfterPurchase(params[0],params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!StringUtils.isEmpty(result)) {

				try {

					Log.i("--GetTradeInfoAfterPurchaseTask--","result is "+ result);
					// Expects a TradeInfo object and a LiceInfo array; a missing required key
					// throws JSONException and shows the generic alert. optInt yields 0 when
					// TradeStatus is absent, which matches the waiting-for-payment code.
					JSONObject json = new JSONObject(result);
					// TradeID， TotalFee， TradeStatus， PurchaseTime
					JSONObject tradeInfo = json.getJSONObject("TradeInfo");
					// The field is replaced before the licence list is parsed, so a failure in the
					// loop leaves a new order without licences.
					tradeOrder  = new TradeOrder();
					tradeOrder.setTradeID(tradeInfo.getString("TradeID"));
					tradeOrder.setTotalFee(tradeInfo.optDouble("TotalFee"));
					tradeOrder.setTradeStatus(tradeInfo.optInt("TradeStatus"));
					tradeOrder.setPurchaseTime(tradeInfo.getString("PurchaseTime"));

					// CategoryName， ProCategory， ProVersion， VersionName， LiceID
					List<Licence> lices = new ArrayList<Licence>();
					JSONArray liceList = json.getJSONArray("LiceInfo");
					for (int i = 0; i < liceList.length(); i++) {
						// Each licence element must be a JSON object; its product fields go into a
						// LiceConfigInfo attached to a Licence carrying only the id.
						JSONObject liceInfo = (JSONObject) (liceList.get(i));
						LiceConfigInfo l = new LiceConfigInfo();
						l.setCategoryName(liceInfo.getString("CategoryName"));
						l.setLiceCategory(liceInfo.getString("ProCategory"));
						l.setLiceVersion(liceInfo.getString("ProVersion"));
						l.setVersionName(liceInfo.getString("VersionName"));
						Licence licence = new Licence();
						licence.setLiceId(liceInfo.getString("LiceID"));
						licence.setLiceConfigInfo(l);
						lices.add(licence);
					}
					tradeOrder.setLices(lices);
					
					//判断返回的状态值，进入不同的模块
					// 已支付成功和支付失败，则进入下一步，而状态为未支付，则进入第三方网址或者保存的htmlcodes中 

					if(tradeOrder.getTradeStatus()== KeyOrderService.TradeStatus_WAITING_FOR_PAY){
						CustomerAlertDialog dialog = new CustomerAlertDialog(mContext);
						dialog.showCustomTitle("提示");
						dialog.setMessage("您的订单尚未支付，您确定要去支付吗？");
						dialog.setOnClickListener(new CustomerAlertDialog.OnDialogClickListener() {

							@Override
							public void onConfirmed() {
								// "url" opens the link in an external browser, "form" renders the
								// saved HTML in WebViewAcitivity; the activity stays open
								// underneath for the next onResume.
								if(!StringUtils.isEmpty(payInfoFlag)){
									if(payInfoFlag.equals("url")){//如果是从url加载的付款，则从浏览器跳转。
										UIHelper.openExplorer(mContext, payHtmlCode);
									}
									else if(payInfoFlag.equals("form")){
										Intent intent = new Intent(mContext, WebViewAcitivity.class);
										intent.putExtra("HTML_CODE", payHtmlCode);
										startActivity(intent);
									}
								}
							}

							@Override
							public void onCanceled() {
								 
							}
						});
						dialog.show();
					}
					else if(tradeOrder.getTradeStatus()==KeyOrderService.TradeStatus_PAYED_OK){//支付成功
						Bundle b = new Bundle();
						b.putSerializable("com.calvivik.app.account.TRADE_ENTITY", tradeOrder);
						gotoActivity(ActivityAccountKeyOrderPayOk.class, b);
						finish();

					}
					else if(tradeOrder.getTradeStatus()== KeyOrderService.TradeStatus_PAY_FAILED)//支付失败
					{ 
						// finish runs after gotoPageProcessPayFailed in both of its branches,
						// including when it only shows the error dialog.
						gotoPageProcessPayFailed();
						finish();
					}
					else{//未知的付款状态
						// The screen stays open, so the buttons or the next resume can query
						// again.
						UIHelper.makeToast(mContext,"未知的付款状态");
					}
				} catch (JSONException e) {
					UIHelper.makeToast(mContext,UIHelper.getAlertMsg(0,mContext));
					e.printStackTrace();
				}
			} else {
				// 网络错误或者接口错误
				UIHelper.makeToast(mContext,UIHelper.getAlertMsg(0,mContext));
			}

		}

	}
}
