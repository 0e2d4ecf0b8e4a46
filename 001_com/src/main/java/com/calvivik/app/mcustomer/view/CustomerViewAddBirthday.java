/*
 * Builds an embeddable birthday form around a CustomerViewChooseAge picker, with OK and Cancel
 * buttons. A host shows it through getView. On OK it clears focus on the picker's getNp and getDp
 * controls, reads the picker's result map, and checks the age. It then passes the birthday and
 * confirm flag to OnFormSubmitedListener.submit; Cancel calls cancel. The class hides nothing
 * itself, so closing the form is left to the listener.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calvivik.app.R;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.TimeUtils;

import java.util.Date;
import java.util.Map;

public class CustomerViewAddBirthday {
	private View mainView;
	private LayoutInflater inflater;
	private Context context;
	private Button btnCancel, btnOk;
	private OnFormSubmitedListener onFormSubmitedListener;
	CustomerViewChooseAge ageView;

	public CustomerViewAddBirthday(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
		initListener();
	}

	private void initListener() {
		btnCancel.setOnClickListener(clickListener);
		btnOk.setOnClickListener(clickListener);
	}

	private void initView() {
		mainView = inflater.inflate(R.layout.customer_view_add_birthday, null);
		btnCancel = (Button) mainView
				.findViewById(R.id.customer_2_add_birthday_btn_cancel);
		btnOk = (Button) mainView
				.findViewById(R.id.customer_2_add_birthday_btn_ok);
		ageView = (CustomerViewChooseAge) mainView
				.findViewById(R.id.customer_2_add_birthday_choose_age);
	}

	/**
	 * Forwards both values unchanged to the picker.
	 */
	public void setData(Date birthday, int isConfirm) {
		ageView.setData(birthday, isConfirm);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.customer_2_add_birthday_btn_ok:
				// Focus is cleared on both controls before getResult is read, so the read comes
				// after they lose focus.
				ageView.getNp().clearFocus();
				ageView.getDp().clearFocus();
				Map<String, Object> map = ageView.getResult();
				// If getResult returns null, birthday stays null and isConfirm stays -1. submit is
				// then called with those values and no validation.
				Date birthday=null;
				int isConfirm=-1;
				if (map != null) {
					birthday = (Date) map.get("birthday");
					// Unboxing the Integer throws if a non-null map lacks "isConfirm".
					isConfirm = (Integer) map.get("isConfirm");
					// A rejected birthday returns early, so the listener hears nothing.
					if(!validate(birthday))
						return;
				}
				if (onFormSubmitedListener != null) {
					onFormSubmitedListener.submit(birthday,isConfirm);
				}
				break;
			case R.id.customer_2_add_birthday_btn_cancel:
				if (onFormSubmitedListener != null) {
					onFormSubmitedListener.cancel();
				}
				break;
			}
		}
	};

	/**
	 * Returns false with no toast for a null birthday. For example, an age of 131 shows the toast
	 * and returns false, while 0 and 130 pass.
	 */
	private boolean validate(Date birthday) {
		boolean bl = false;
		if (birthday != null) {
			int age = TimeUtils.getAge(birthday);
			if (age < 0 || age > 130) {
				EbtUtils.smallCenterToast(context, "年龄设置不合适");
			} else {
				bl = true;
			}
		}
		return bl;
	}

	/**
	 * submit gets the birthday and the picker's isConfirm. cancel is called for the Cancel button.
	 */
	public interface OnFormSubmitedListener {
		void submit(Date birthday, int isConfirm);

		void cancel();
	}

	public void setOnFormSubmitedListener(OnFormSubmitedListener listener) {
		this.onFormSubmitedListener = listener;
	}

	public View getView() {
		return mainView;
	}
}
