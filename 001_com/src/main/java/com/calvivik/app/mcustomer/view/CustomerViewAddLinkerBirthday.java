/*
 * Birthday form like CustomerViewAddBirthday, but inflated from the linker layout and ids. OK
 * clears focus on the picker's getNp and getDp controls and reads the result map. It calls
 * OnFormSubmitedListener.submit only when validate accepts the birthday; Cancel calls cancel. The
 * host embeds the form through getView and closes it from the listener.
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

public class CustomerViewAddLinkerBirthday {
	private View mainView;
	private LayoutInflater inflater;
	private Context context;
	private Button btnCancel, btnOk;
	private OnFormSubmitedListener onFormSubmitedListener;
	CustomerViewChooseAge ageView;

	public CustomerViewAddLinkerBirthday(Context context) {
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
		mainView = inflater.inflate(R.layout.customer_view_choose_linker_birthday,
				null);
		btnCancel = (Button) mainView
				.findViewById(R.id.add_linker_birthday_cancel);
		btnOk = (Button) mainView
				.findViewById(R.id.add_linker_birthday_ok);
		ageView = (CustomerViewChooseAge) mainView
				.findViewById(R.id.add_linker_birthday_choose);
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
			case R.id.add_linker_birthday_ok:
				ageView.getNp().clearFocus();
				ageView.getDp().clearFocus();
				Map<String, Object> map = ageView.getResult();
				// Here a null birthday never reaches submit, because validate returns false for it
				// without a toast.
				Date birthday = (Date) map.get("birthday");
				int isConfirm = (Integer) map.get("isConfirm");
				// Either way the form stays in place. When the age is out of range, the toast is
				// the only feedback.
				if (validate(birthday)) {
					if (onFormSubmitedListener != null) {
						onFormSubmitedListener.submit(birthday,isConfirm);
					}
				}
				break;
			case R.id.add_linker_birthday_cancel:
				if (onFormSubmitedListener != null) {
					onFormSubmitedListener.cancel();
				}
				break;
			}
		}
	};

	/**
	 * Accepts ages 0 through 130 inclusive, as computed by TimeUtils.getAge. For example, getAge
	 * returning -1 or 131 shows the toast and returns false.
	 */
	private boolean validate(Date birthday) {
		boolean bl = false;
		if(birthday != null){
			int age = TimeUtils.getAge(birthday);
			if(age < 0 || age > 130){
				EbtUtils.smallCenterToast(context, "年龄设置不合适");
			}else {
				bl = true;
			}
		}
		return bl;
	}

	/**
	 * submit gets only a birthday that passed validate, together with the picker's isConfirm.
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
