/*
 * Shows a paid order's purchase time, total price and one list row per purchased licence, plus a
 * button that returns to the login screen. With no extras, the views keep their layout content.
 */
package com.calvivik.app.accountCreate.keyOrder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.LoginActivity;
import com.calvivik.app.R;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.entity.LiceConfigInfo;
import com.calvivik.entity.Licence;
import com.calvivik.entity.TradeOrder;

import java.util.List;

public class ActivityAccountKeyOrderPayOk extends BaseActivity implements
		View.OnClickListener {

	TextView tv_term;
	TextView tv_buyDate;
	TextView tv_total_Price;

	ListView lv_key;
	Button btn_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_key_order_pay_ok);
		initView();
		initData();
	}

	public void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			TradeOrder order = (TradeOrder) bundle.getSerializable("com.calvivik.app.account.TRADE_ENTITY");
			initViewData(order);
		}
	}

	@Override
	public void initView() {
		tv_term = (TextView) findViewById(R.id.tv_term);
		tv_buyDate = (TextView) findViewById(R.id.tv_buyDate);
		tv_total_Price = (TextView) findViewById(R.id.tv_total_Price);
		lv_key = (ListView) findViewById(R.id.lv_key);
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);
	}

	public void initViewData(TradeOrder order) {
		tv_buyDate.setText(order.getPurchaseTime());
		tv_total_Price.setText("¥" + order.getTotalFee());
		List<Licence> lices = order.getLices();
		KeyListAdapter adapter = new KeyListAdapter(mContext,lices);
		lv_key.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start://到登录页
			Intent intent = new Intent(this,LoginActivity.class);
			// If LoginActivity is already in the task, the activities above it are removed, so the
			// purchase screens are not left on the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	
	/**
	 * Each row shows the licence's version name and category name, joined with a slash, above its
	 * licence id. Recycled rows reuse their ViewHolder through the view tag, avoiding repeated
	 * findViewById calls.
	 */
	class KeyListAdapter extends EbtBaseAdapter<Licence>{
		/**
		 * Reassigned at the start of every getView call, so it only ever refers to the row being
		 * bound.
		 */
		ViewHolder vh;
		public KeyListAdapter(Context context, List<Licence> list) {
			super(context,list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.account_view_text_text, null);
				vh = new ViewHolder();
				vh.tv_one = (TextView)convertView.findViewById(R.id.tv_one);
				vh.tv_two = (TextView)convertView.findViewById(R.id.tv_two);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}
			Licence lc = list.get(position);
			LiceConfigInfo lcf = lc.getLiceConfigInfo();
			vh.tv_one.setText(lcf.getVersionName() + "/" + lcf.getCategoryName());
			vh.tv_two.setText(lc.getLiceId());
			return convertView;
		}
		class ViewHolder{
			TextView tv_one;
			TextView tv_two;
		}
		
	}
	
	
}
