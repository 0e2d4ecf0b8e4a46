/*
 * Dialog for editing a single name. It shows the text given to setData. On OK it passes the
 * non-empty text to OnOperationListener.saved and closes; Cancel just closes. The view is built
 * and the buttons wired in the constructor, so setData works before the dialog is shown. The
 * window size and animation are applied later in onCreate.
 */
package com.calvivik.app.mcustomer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;

public class CustomerSysDicEditWindow extends Dialog {
	private ViewGroup view;
	private LayoutInflater inflater;
	private Context context;
	private Button btnCancel, btnOk;
	private TextView txtName;
	private OnOperationListener onOperationListener;

	public CustomerSysDicEditWindow(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		inflater = LayoutInflater.from(context);

		initView();
		initListener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The size comes from the display. For example, a 1280 by 800 display gives a 640 by 320
		// dialog. Multiplying before dividing keeps the two fifths exact in integer math: 800*2/5
		// = 320.
		params.width = UIHelper.getDisplayWidth(context) * 1 / 2;
		params.height = UIHelper.getDisplayHeight(context) * 2 / 5;
		params.windowAnimations = R.style.popupAnimation;
		getWindow().setAttributes(params);
		// ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the size
		// set above is kept.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * Works any time after construction, because txtName is found in the constructor.
	 */
	public void setData(String name) {
		txtName.setText(name);
	}

	private void initView() {
		view = (ViewGroup) inflater.inflate(
				R.layout.customer_view_sysdic_edit, null);
		btnCancel = (Button) view
				.findViewById(R.id.customer_view_sysdic_edit_back);
		btnOk = (Button) view.findViewById(R.id.customer_view_sysdic_edit_ok);
		txtName = (TextView) view
				.findViewById(R.id.customer_view_sysdic_edit_txt_name);

		setContentView(view);
	}

	private void initListener() {
		btnCancel.setOnClickListener(clickListener);
		btnOk.setOnClickListener(clickListener);
	}

	private void initData() {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both buttons share this listener and are told apart by view id. Other ids are
			// ignored.
			switch (v.getId()) {
			case R.id.customer_view_sysdic_edit_back:
				// Cancel closes without calling onOperationListener.
				dismiss();
				break;
			case R.id.customer_view_sysdic_edit_ok:
				updateValue();
				break;
			}
		}
	};

	private void updateValue() {
		// Validates the text on screen at the moment OK is pressed. Empty text shows a toast and
		// leaves the dialog open.
		if (DataValidation.isEmpty(txtName.getText().toString())) {
			EbtUtils.smallCenterToast(context, "不能为空");
		} else {
			if (onOperationListener != null) {
				onOperationListener.saved(txtName.getText().toString());
			}
			dismiss();
		}
	}

	public interface OnOperationListener {
		void dismiss();

		void saved(String newName);
	}

	public void setOnOperationListener(OnOperationListener listener) {
		this.onOperationListener = listener;
	}
}
