/*
 * Transparent popup with one radio group that offers either the questionnaire or one of four
 * levels. Each choice goes to an OnRowClickListener as a pair (chooseType, level). Choosing the
 * questionnaire reports type 0 and closes the popup. Choosing a level sets type 1, with level 0 to
 * 3 for buttons A to D, and leaves the popup open. chooseType and level keep their values between
 * checks.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;

public class CustomerPopQuestion extends PopupWindow {
	private ViewGroup view;
	private LayoutInflater inflater;
	private VCustomer vc;
	private Context context;
	private RadioGroup rgChoose;
	private RadioButton rbQ, rbA, rbB, rbC, rbD;
	private int chooseType = -1;// 0:问卷，1:等级
	/**
	 * Stays -1 until a level button is checked. Levels 0 to 3 correspond to buttons A to D.
	 */
	private int level = -1;
	private OnRowClickListener onRowClickListener;

	public CustomerPopQuestion(Context context, int w, int h, VCustomer vc) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.vc = vc;
		this.setWidth(w);
		this.setHeight(h);
		this.setFocusable(true);
		// The background is fully transparent, so only the inflated layout shows.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		initView();
		initListener();
	}

	private void initView() {
		view = (ViewGroup) inflater.inflate(R.layout.customer_pop_questionaire,
				null);
		rgChoose = (RadioGroup) view
				.findViewById(R.id.customer_questionaire_pop_rg_choose);
		rbQ = (RadioButton) view
				.findViewById(R.id.customer_questionaire_pop_rb_q);
		rbA = (RadioButton) view
				.findViewById(R.id.customer_questionaire_pop_lev_a);
		rbB = (RadioButton) view
				.findViewById(R.id.customer_questionaire_pop_lev_b);
		rbC = (RadioButton) view
				.findViewById(R.id.customer_questionaire_pop_lev_c);
		rbD = (RadioButton) view
				.findViewById(R.id.customer_questionaire_pop_lev_d);
		
		this.setContentView(view);
	}

	private void initListener() {
		// The listener fires only when the checked button changes. Tapping the button that is
		// already checked sends no report.
		rgChoose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// An id that matches no case, such as -1 when the group is cleared, leaves
				// chooseType and level unchanged. The listener is still called with the old pair.
				switch (id) {
				case R.id.customer_questionaire_pop_rb_q:
					chooseType = 0;
					// This reports here and returns, so the listener gets click(0, level) once.
					// level still holds any earlier level choice.
					if (onRowClickListener != null) {
						onRowClickListener.click(chooseType, level);
					}
					dismiss();
					return;
				case R.id.customer_questionaire_pop_lev_a:
					// Example: checking C sets chooseType 1 and level 2, the listener gets
					// click(1, 2), and the popup stays open.
					chooseType = 1;
					level = 0;
					break;
				case R.id.customer_questionaire_pop_lev_b:
					chooseType = 1;
					level = 1;
					break;
				case R.id.customer_questionaire_pop_lev_c:
					chooseType = 1;
					level = 2;
					break;
				case R.id.customer_questionaire_pop_lev_d:
					chooseType = 1;
					level = 3;
					break;
				}
				// Only level choices reach this point. The popup is not dismissed here, so the
				// caller decides when to close it.
				if (onRowClickListener != null) {
					onRowClickListener.click(chooseType, level);
				}
			}
		});
	}

	public interface OnRowClickListener {
		void click(int chooseType, int level);
	}

	public void setOnRowClickListener(OnRowClickListener listener) {
		this.onRowClickListener = listener;
	}
}
