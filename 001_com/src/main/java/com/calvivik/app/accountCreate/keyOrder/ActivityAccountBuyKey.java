/*
 * Screen for picking a licence version and quantity, optionally entering a coupon code, and
 * handing the order to the order-state screen. On creation it injects views and wires listeners,
 * then a background task fetches the version list and coupon data for the user id. On success the
 * task fills the spinner and may reveal the coupon row; on an empty or malformed reply it shows a
 * toast and closes. Edits to the count or coupon text, and spinner selections, recompute the shown
 * price through caculateTotal, which also refreshes the coupon icon via checkCoupon. Confirm sends
 * the selection as a one-element JSON array, together with the user id and a coupon code.
 */
package com.calvivik.app.accountCreate.keyOrder;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.app.AppLog;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.adapter.LicenceVersionAdapter;
import com.calvivik.app.service.KeyBuyService;
import com.calvivik.app.util.help.HelpShow;
import com.calvivik.entity.CouponInfo;
import com.calvivik.entity.LiceConfigInfo;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.math.BigDecimalUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAccountBuyKey extends BaseActivity implements
		View.OnClickListener {

	int userId;
	String pwd;
	@ViewInject(R.id.rl_coupon)
	RelativeLayout rl_coupon;
	@ViewInject(R.id.et_couponCode)
	EditText et_couponCode;
	@ViewInject(R.id.tv_initPrice)
	private TextView tv_initPrice;
	@ViewInject(R.id.iv_checkcode_state)
	ImageView iv_checkcode_state;
	@ViewInject(R.id.et_Count)
	EditText et_Count;
	@ViewInject(R.id.spinnerKeyVersion)
	private Spinner spinnerKeyVersion;
	@ViewInject(R.id.btn_confirmBuy)
	Button btn_confirmBuy;
	@ViewInject(R.id.btn_getHelp)
	Button btn_getHelp;
	@ViewInject(R.id.tv_totalPrice)
	private TextView tv_totalPrice;
	private List<LiceConfigInfo> listLice;
	/**
	 * Filled only by GetLiceConfigListTask; stays null until that reply is parsed, so checkCoupon
	 * reports no coupon before then.
	 */
	CouponInfo couponInfo;

	/**
	 * Quantity used by caculateTotal; it is read back from et_Count only in the plus and minus
	 * handlers, and caculateTotal reads this field rather than the text.
	 */
	private int count;

	private KeyBuyService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_key_buy);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	public void initData() {
		Bundle bundle = getIntent().getExtras();
		userId = bundle.getInt("com.calvivik.app.account.USER_ID");
		pwd = bundle.getString("com.calvivik.app.account.PASSWORD");
		service = new KeyBuyService();
		count = 1;// 默认数量为1
		listLice = new ArrayList<LiceConfigInfo>();
		// Runs after service and listLice are assigned, because doInBackground and onPostExecute
		// use both.
		new GetLiceConfigListTask().execute(userId + "");// 获取版本列表
	}

	@Override
	public void initView() {
		// Strikes through the undiscounted price, which caculateTotal makes visible only once a
		// coupon matches.
		TextPaint paint = tv_initPrice.getPaint();// 设置中划线
		paint.setColor(Color.GRAY);
		paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Clears the check icon until checkCoupon sets the accepted or rejected image.
		iv_checkcode_state.setImageBitmap(null);// 置空

		// Each edit of the quantity text recomputes the displayed total.
		et_Count.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				caculateTotal();
			}
		});
		// Each keystroke in the coupon field re-runs the match check and the discount, via
		// caculateTotal.
		et_couponCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				caculateTotal();
			}
		});

		Button buttonAdd = (Button) findViewById(R.id.buttonAdd);
		buttonAdd.setOnClickListener(this);
		Button buttonMinus = (Button) findViewById(R.id.buttonMinus);
		buttonMinus.setOnClickListener(this);
		btn_confirmBuy.setOnClickListener(this);
		Button btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		btn_getHelp.setOnClickListener(this);
		spinnerKeyVersion
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						caculateTotal();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMinus:
			count = Integer.parseInt(et_Count.getText().toString());
			// Decrement stops at 1: for example 3 becomes 2, while 1 stays 1.
			if (count > 1) {
				count--;
				et_Count.setText(count + "");
				caculateTotal();
			}
			break;
		case R.id.buttonAdd:
			// Adds one to the current text, so "4" becomes 5; setText also fires the watcher,
			// which recomputes once more.
			count = Integer.parseInt(et_Count.getText().toString()) + 1;
			et_Count.setText(count + "");
			caculateTotal();
			break;
		case R.id.btn_confirmBuy:
			// Uses the text, not the count field, for the quantity that is sent; it must be
			// positive, and the priced total must also be above zero.
			int buyCount = Integer.parseInt(et_Count.getText().toString());
			if (buyCount <= 0) {
				UIHelper.makeToast(mContext, "购买数量不能小于0！");
				return;
			} else {
				double totalPrice = caculateTotal();
				if (totalPrice <= 0) {
					UIHelper.makeToast(mContext, "购买总价不能小于¥0！");
					return;
				}
			}
			// The payload carries the version, category and quantity of the spinner's current
			// entry.
			LiceConfigInfo lic = (LiceConfigInfo) spinnerKeyVersion
					.getSelectedItem();
			JSONArray array = new JSONArray();
			JSONObject object = new JSONObject();
			try {
				object.put("LiceVersion", lic.getLiceVersion());
				object.put("LiceCategory", lic.getLiceCategory());
				object.put("LiceCount", buyCount);
				array.put(object);
				Bundle bundle = new Bundle();
				bundle.putInt("com.calvivik.app.account.USER_ID", userId);
				bundle.putString("com.calvivik.app.account.TRADE_INFO", array.toString());
				// Checks the coupon again at submit time; if there is no match, an empty code is
				// forwarded.
				if (checkCoupon()) {
					bundle.putString("com.calvivik.app.account.VALUE_CODE", couponInfo.getValCode());
				} else {
					bundle.putString("com.calvivik.app.account.VALUE_CODE", "");
				}
				gotoActivity(ActAccountKeyOrderState.class, bundle);
				// Closing this screen means Back from the order-state screen does not return to
				// the form.
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
				UIHelper.makeToast(mContext, "json格式错误。");
			}
			break;
		case R.id.btn_getHelp:
			HelpShow.showAskAndAnswerDialog(mContext);
			break;
		case R.id.btn_close:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Multiplies unit price by count, shows it as the original price, and applies the discount
	 * factor when the coupon matches. For example, price 99.5 and count 2 give 199.0; with a
	 * discount of 0.8 the total becomes 159.2. Both values are shown rounded to two places.
	 * Returns 0 and leaves the labels unchanged when nothing is selected.
	 */
	private double caculateTotal() {
		double totalPrice = 0;
		LiceConfigInfo lic = (LiceConfigInfo) spinnerKeyVersion
				.getSelectedItem();
		if (count >= 0 && lic != null) {
			totalPrice = BigDecimalUtil.mul(lic.getPrice(), count);
			tv_initPrice.setText("¥" + BigDecimalUtil.round(totalPrice, 2));
			if (checkCoupon() && couponInfo != null) {
				tv_initPrice.setVisibility(View.VISIBLE);
				totalPrice = BigDecimalUtil.mul(totalPrice,
						couponInfo.getPriceDiscount());
			}
			tv_totalPrice.setText("¥" + BigDecimalUtil.round(totalPrice, 2));
		}
		return totalPrice;
	}

	/**
	 * True only when the entered text is non-empty, coupon data has loaded, the server code is
	 * non-empty, and the two are exactly equal. When the code mismatches, the icon switches to the
	 * close image; when the field is empty it is left as it was.
	 */
	private boolean checkCoupon() {
		boolean isCoupon = false;
		String couponCode = getStr(et_couponCode);
		if (!TextUtils.isEmpty(couponCode) && couponInfo != null) {
			String valCode = couponInfo.getValCode();
			if (!TextUtils.isEmpty(valCode)) {
				if (couponCode.equals(valCode)) {// 優惠券有效
					isCoupon = true;
					iv_checkcode_state.setImageResource(R.drawable.active_ok);
				} else {
					iv_checkcode_state.setImageResource(R.drawable.icon_close);
				}
			}
		}
		return isCoupon;
	}

	/**
	 * 获取版本信息列表
	 *
	 */
	class GetLiceConfigListTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("宜保通订阅", "正在加载数据，请稍后...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Any service exception leaves this null, which onPostExecute treats the same as an
			// empty reply.
			String liceConfigList = null;
			try {
				liceConfigList = service.getLiceConfigList(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return liceConfigList;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (!StringUtils.isEmpty(result)) {
				Log.i("--GetLiceConfig--", "GetLiceConfig is " + result);
				try {
					JSONObject json = new JSONObject(result);
					JSONArray array = json.getJSONArray("LiceConfigInfo");
					// Emptied before refilling, so a reply replaces the list instead of appending
					// to it.
					listLice.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject versionJson = (JSONObject) array.get(i);
						LiceConfigInfo l = new LiceConfigInfo();
						l.setLiceVersion(versionJson.getString("LiceVersion"));
						l.setVersionName(versionJson.getString("VersionName"));
						l.setCategoryName(versionJson
								.getString("CategoryName"));
						l.setLiceCategory(versionJson
								.getString("LiceCategory"));
						l.setPrice(versionJson.getDouble("Price"));
						listLice.add(l);
					}
					// 获取优惠券信息
					couponInfo = new CouponInfo();
					// A factor of 1 means no reduction; an empty PriceDiscount keeps that value.
					float discount = 1;
					String priceDiscount = json.getString("PriceDiscount");
					if (TextUtils.isEmpty(priceDiscount)) {
						couponInfo.setPriceDiscount(1f);
					} else {
						discount = Float.parseFloat(priceDiscount);
						couponInfo.setPriceDiscount(Float
								.parseFloat(priceDiscount));
					}
					String valCode = json.getString("ValCode");
					AppLog.debug("ValCode is " + valCode);
					couponInfo.setValCode(valCode);
					couponInfo.setChannelID(json.getString("ChannelID"));
					JSONArray arrayCouponInfo = json
							.getJSONArray("CouponInfo");
					String[] coupons = new String[arrayCouponInfo.length()];
					for (int i = 0; i < arrayCouponInfo.length(); i++) {
						coupons[i] = arrayCouponInfo.getString(i);
					}
					couponInfo.setCouponInfo(coupons);
					// The coupon row is revealed only for a non-empty code and a discount strictly
					// between 0 and 1: 0.85 reveals it, while 1 or 0 leaves the row as laid out.
					if (!TextUtils.isEmpty(valCode)) {// 假如valCode不为空，表示有优惠券
						if (discount > 0f && discount < 1f) {// 假如有合法的折扣
							rl_coupon.setVisibility(View.VISIBLE);
						}
					}
					// Setting the adapter lets the spinner report its first item as selected,
					// which runs caculateTotal for the initial price.
					spinnerKeyVersion.setAdapter(new LicenceVersionAdapter(
							mContext, listLice));// 使用自定义的Adapter
				} catch (JSONException e) {
					UIHelper.makeToast(mContext,
							UIHelper.getAlertMsg(0, mContext));
					finish();
					e.printStackTrace();
				}
			} else {
				UIHelper.makeToast(mContext, UIHelper.getAlertMsg(0, mContext));
				finish();
			}
		}
	}

}
