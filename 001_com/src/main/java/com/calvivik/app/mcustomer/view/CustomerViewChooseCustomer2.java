/*
 * Wraps CustomerViewChooseCustomer from its layout in a form with Cancel and OK buttons, tinted
 * blue or black according to styleType, and reports the outcome through OnFormSubmitedListener.
 * The constructor passes customerId down to the list for preselection. OK hands the list's current
 * choice, which may be null, to submit.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;

public class CustomerViewChooseCustomer2 extends LinearLayout {

	private Context context;
	public static final int STYLE_TYPE_BLUE = 0;// 蓝色风格
	public static final int STYLE_TYPE_BLACK = 1;// 黑色风格

	public CustomerViewChooseCustomer2(final Context context, Integer customerId, int styleType) {
		super(context);
		this.context = context;
		// Assigned before initView because the styling there reads it. This overrides the blue
		// default, which the field initializer applies earlier.
		this.styleType = styleType;
		initView();
		initListener();
		choose.setData(customerId);
	}

	private OnFormSubmitedListener onFormSubmitedListener;
	private View top;
	private Button btnCancel, btnOk;
	private CustomerViewChooseCustomer choose;
	private int styleType = STYLE_TYPE_BLUE;// 默认蓝色风格

	public interface OnFormSubmitedListener {
		void submit(VCustomer customer);

		void cancel();
	}

	private void initView() {
		this.inflate(context, R.layout.customer_view_choose_customer_2, this);
		choose = (CustomerViewChooseCustomer) findViewById(R.id.choose_cusomer_list);

		btnCancel = (Button) findViewById(R.id.customer_2_choose_customer_btn_cancel);
		top = findViewById(R.id.customer_2_choose_customer_top);
		btnOk = (Button) findViewById(R.id.customer_2_choose_customer_btn_ok);

		// Only the two known constants restyle the bar; any other value keeps the layout's own
		// backgrounds.
		if (styleType == STYLE_TYPE_BLUE) {
			top.setBackgroundResource(R.drawable.widget_bar_bg_blue);
			top.setPadding(10, 0, 10, 0);
			btnCancel.setBackgroundResource(R.drawable.widget_back_blue);// 设置蓝色返回按钮背景
			btnOk.setBackgroundResource(R.drawable.widget_button_blue_light);
		} else if (styleType == STYLE_TYPE_BLACK) {
			top.setBackgroundResource(R.drawable.actionbar_bg_dark);
		}
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.customer_2_choose_customer_btn_cancel:
				// With no listener set, both buttons do nothing.
				if (onFormSubmitedListener != null)
					onFormSubmitedListener.cancel();
				break;
			case R.id.customer_2_choose_customer_btn_ok:
				if (onFormSubmitedListener != null) {
					VCustomer c = choose.getChoosedCustomer();
					onFormSubmitedListener.submit(c);
				}
				break;
			}
		}
	};

	public void setOnFormSubmitedListener(
			OnFormSubmitedListener onFormSubmitedListener) {
		this.onFormSubmitedListener = onFormSubmitedListener;
	}

	private void initListener() {
		btnCancel.setOnClickListener(clickListener);
		btnOk.setOnClickListener(clickListener);
	}
}
