/*
 * Lets the user pick an auto-login period from a NumberPicker filled with the "login_auto" option
 * names. The saved "account_day" value selects the starting row, and OK passes the chosen number
 * to the listener.
 */
package com.calvivik.app.msettings.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.config.EbtConfig;
import com.calvivik.config.SimpleInfo;

import java.util.List;

/**
 * 自动登录期间设置对话框
 *
 */
public class AccountLoginDialog extends BaseAlertDialog {
	
	private NumberPicker picker;

	public AccountLoginDialog(Context ctx) {
		super(ctx);
		View view = LayoutInflater.from(ctx).inflate(R.layout.setting_dialog_account_login, null);
		this.builder.setView(view);
		
		picker = (NumberPicker) view.findViewById(R.id.setting_numberpicker);
		// 从SimpleInfo中加载
		List<SimpleInfo> list = EbtConfig.getSimpleInfoList("login_auto");
		String[] str = new String[list.size()];
		int size = list.size();
		for (int i = 0; i < size; i++) {
			str[i] = list.get(i).Name;
		}
		// Picker values run 1..list.size(), so value n shows the name at index n-1.
		picker.setMinValue(1);
		picker.setMaxValue(list.size());
		picker.setDisplayedValues(str);
		
		int setNum = StateManager.getInstance(this.getContext()).getInt("account_day");

		// The stored day count is used directly as a picker row number.
		picker.setValue(setNum);
		//屏蔽picker可编辑状态
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		this.builder.setPositiveButton(R.string.sure, this);
		this.builder.setNegativeButton(R.string.cancel, this);
	}

	@Override
	protected String getTitle() {
		return "自动登录期间";
	}
	
	@Override
	public void onClick(DialogInterface aDialog, int aValue) {
		switch (aValue) {
			case DialogInterface.BUTTON_POSITIVE:
				if (mListener != null) {
					// 第4项按7天处理
					if (picker.getValue() == 4) {
						mListener.onConfirmed(7);
					} else {
						mListener.onConfirmed(picker.getValue());
					}
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				if (mListener != null) {
					this.dismiss();
				}
				break;
			default:
				break;
		}
	}
}
