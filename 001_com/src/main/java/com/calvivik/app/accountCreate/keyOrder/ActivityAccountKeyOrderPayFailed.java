/*
 * Screen for an order whose payment failed or is still pending, offering a retry. It reads the
 * trade order, payment flag, payment HTML code and user id from the extras. If a required value is
 * missing, it shows a one-button dialog whose confirm closes the screen; otherwise it fills the
 * order summary. Retry forwards the trade id and payment data to the pay-state screen.
 */
package com.calvivik.app.accountCreate.keyOrder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.util.help.HelpShow;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.entity.LiceConfigInfo;
import com.calvivik.entity.Licence;
import com.calvivik.entity.TradeOrder;
import com.calvivik.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ActivityAccountKeyOrderPayFailed extends BaseActivity implements
		View.OnClickListener {

	int userId;
	TextView tv_orderNo;
	TextView tv_version;
	TextView tv_term;
	TextView tv_startDate;
	TextView tv_totalPrice;

	Button btn_rePay;
	Button btn_close;
	@ViewInject(R.id.btn_getHelp)
	Button btn_getHelp;
	
	TextView tv_title;

	private TradeOrder tradeOrder;
	String payInfoFlag;
	String payHtmlCode;
	TextView tv_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_key_order_pay_failed);
		ViewUtils.inject(this);
		// initView must run first, because initData writes into tv_title and the summary views it
		// looks up.
		initView();
		initData();
	}

	public void initData() {
		Bundle bundle = getIntent().getExtras();
		tradeOrder = (TradeOrder) bundle
				.getSerializable("com.calvivik.app.account.TRADE_ENTITY");
		payInfoFlag = bundle.getString("com.calvivik.app.account.PAY_InfoFlag");
		payHtmlCode = bundle.getString("com.calvivik.app.account.PAY_HTML_CODE");
		userId = bundle.getInt("com.calvivik.app.account.USER_ID");
		String errMsg = getErrorOrderInfo();//判断是否有异常信息
		if (!StringUtils.isEmpty(errMsg)) {
			AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(
					mContext, errMsg);
			dialog.setOnClickListener(new AlertDialogConfirmWithOneButton.OnPositiveButtonClickListener() {
				@Override
				public void onConfirmed() {
					finish();
				}
			});
			dialog.show();
		} else {
			// The same layout serves a pending order; this flag only retitles the screen.
			boolean waitingForPay = bundle.getBoolean("com.calvivik.app.account.WAITING_FOR_PAY");
			if (waitingForPay) {
				tv_title.setText("等待付款");
			}
			initViewData(tradeOrder);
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
		tv_title = (TextView) findViewById(R.id.tv_title);

		btn_rePay = (Button) findViewById(R.id.btn_rePay);
		btn_rePay.setOnClickListener(this);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		btn_getHelp.setOnClickListener(this);
	}

	/**
	 * Checks run in order and the first failure wins. getInt yields 0 when the user id extra is
	 * absent, so a missing user id is reported before a missing link or trade. Returns null when
	 * all checks pass.
	 */
	private String getErrorOrderInfo() {
		String msg = null;
		if (userId == 0) {
			msg = "未获取到用户信息。";
		} else if (StringUtils.isEmpty(payHtmlCode)) {
			msg = "未获取到支付链接。";
		} else if (tradeOrder == null
				|| StringUtils.isEmpty(tradeOrder.getTradeID())) {
			msg = "未获取到支付信息。";
		}
		return msg;
	}

	/**
	 * Only the first licence fills the version and term; an empty list leaves those two views
	 * unchanged.
	 */
	public void initViewData(TradeOrder order) {
		tv_orderNo.setText(order.getTradeID());
		tv_startDate.setText(order.getPurchaseTime());
		tv_totalPrice.setText("¥" + order.getTotalFee());
		List<Licence> lices = order.getLices();
		if (lices.size() > 0) {
			Licence licence = lices.get(0);
			LiceConfigInfo lc = licence.getLiceConfigInfo();
			tv_version.setText(lc.getVersionName());
			tv_term.setText(lc.getCategoryName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getHelp:
			HelpShow.showAskAndAnswerDialog(mContext);
			break;
		case R.id.btn_rePay:
			// Both the "url" and "form" flags lead to the pay-state screen; any other value, or an
			// empty flag, makes the button do nothing.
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
	 * Forwards the trade id string rather than the whole order entity.
	 */
	private void gotoPayStatePage() {
		Bundle bundle = new Bundle();
		bundle.putString("com.calvivik.app.account.TRADE_ID", tradeOrder.getTradeID());
		bundle.putInt("com.calvivik.app.account.USER_ID", userId);
		bundle.putString("com.calvivik.app.account.PAY_InfoFlag", payInfoFlag);
		bundle.putString("com.calvivik.app.account.PAY_HTML_CODE", payHtmlCode);
		gotoActivity(ActivityAccountKeyOrderPayState.class, bundle);
	}
}
