/*
 * Message settings panel held in a ViewFlipper: a row on the first page flips forward, and a back
 * button returns. Four switches mirror boolean preferences in StateManager and write each change
 * straight back, and three of them also log a user event. Two buttons open number pickers for the
 * key-expiry alert days and the maximum kept message index count. Confirming saves the value and
 * updates its label.
 */
package com.calvivik.app.msettings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.UIHelper;

import java.util.Map;

/**
 *消息
 *
 */
public class SettingMessageView extends LinearLayout implements View.OnClickListener {
	
	private ViewFlipper mFlipper;
	
	Switch switch_setting_msg_alert;
	Switch switch_register_company_msg;
	Switch switch_cloud_msg;
	Switch switch_auto_delete_msg;
	EbtTextView tv_setting_alertDays;
	EbtTextView tv_setting_msg_max;
	Button btn_old_msg_max;
	
	
	
	public SettingMessageView(final Context context) {
		this(context, null);
	}
	
	public SettingMessageView(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SettingMessageView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initView must run first: initViewData writes into the text views it looks up, and
		// setupListener needs btn_old_msg_max.
		if(!this.isInEditMode()){
			inflate(context, R.layout.setting_view_message, this);
			mFlipper = (ViewFlipper)findViewById(R.id.setting_desktop3_flipper);
			
			initView();
			initViewData();
			setupListener();
		}
	}
	
	private void initViewData(){
		int days = StateManager.getInstance(getContext()).getInt("MESSAGE_ALERT_DAYS", 7);
		tv_setting_alertDays.setText(days+"天前");
		
		// The stored count is a key into the picker's value map, and the label shows the mapped
		// text rather than the number. No default is passed here, so StateManager's own getInt
		// default applies.
		int keyMsgCount = StateManager.getInstance(getContext()).getInt("message_index_max_count");
		Map<Integer, String> map = NumberPickerDialogMsgSetting.getMapValue();
		tv_setting_msg_max.setText(map.get(keyMsgCount)+"");
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.setting_row1:
				// Moves the flipper forward with target 1; the back button moves it back with
				// target 0.
				UIHelper.flipNum(getContext(), mFlipper, UIHelper.FLIP_NEXT, 1);
				break;
			case R.id.setting_message_btnback:
				UIHelper.flipNum(getContext(), mFlipper, UIHelper.FLIP_PREVIOUS, 0);
				break;
			case R.id.btn_alertDays:
				setKeyExpireAlertDays();
				break;
			case R.id.btn_old_msg_max:
				setOldMsgMaxValue();
				break;
		}
	}
	
	private void initView(){
		switch_setting_msg_alert = (Switch) findViewById(R.id.switch_setting_msg_alert);
		// The stored state is applied before the listener is attached, so the initial setChecked
		// neither logs an event nor rewrites the preference. The other three switches keep the
		// same order.
		switch_setting_msg_alert.setChecked(StateManager.getInstance(getContext()).getBoolean("MESSAGE_ALERT"));
		switch_setting_msg_alert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//事件统计
				EventLogUtils.saveUserLog("SETTING_MY_MESSAGE_ALERT" , "SETTING_MY_MESSAGE_ALERT:"+isChecked, "");
				StateManager.getInstance(getContext()).setBoolean("MESSAGE_ALERT", isChecked);
			}
		});
		
		tv_setting_alertDays = (EbtTextView) findViewById(R.id.tv_setting_alertDays);
		tv_setting_msg_max = (EbtTextView) findViewById(R.id.tv_setting_msg_max);
		
		switch_register_company_msg= (Switch) findViewById(R.id.switch_register_company_msg);
		switch_register_company_msg.setChecked(StateManager.getInstance(getContext()).getBoolean("message_register_company"));
		switch_register_company_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//事件统计
				EventLogUtils.saveUserLog("SETTING_MY_MESSAGE_AGENT_COMPANY" ,"SETTING_MY_MESSAGE_AGENT_COMPANY:"+isChecked, "");
				StateManager.getInstance(getContext()).setBoolean("message_register_company", isChecked);
			}
		});
		
		switch_cloud_msg = (Switch) findViewById(R.id.switch_cloud_msg);
		switch_cloud_msg.setChecked(StateManager.getInstance(getContext()).getBoolean("message_cloud"));
		switch_cloud_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unlike the other three switches, this one saves without logging an event.
				StateManager.getInstance(getContext()).setBoolean("message_cloud", isChecked);
			}
		});
		
		switch_auto_delete_msg = (Switch) findViewById(R.id.switch_auto_delete_msg);
		switch_auto_delete_msg.setChecked(StateManager.getInstance(getContext()).getBoolean("message_auto_delete"));
		switch_auto_delete_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//事件统计
				EventLogUtils.saveUserLog("SETTING_MY_MESSAGE_DELETE_OLD" , "SETTING_MY_MESSAGE_DELETE_OLD:"+isChecked, "");
				StateManager.getInstance(getContext()).setBoolean("message_auto_delete", isChecked);
			}
		});
		
		btn_old_msg_max = (Button) findViewById(R.id.btn_old_msg_max);
	}
	
	
	private void setupListener(){
		findViewById(R.id.setting_row1).setOnClickListener(this);
		findViewById(R.id.setting_message_btnback).setOnClickListener(this);
		findViewById(R.id.btn_alertDays).setOnClickListener(this);
		btn_old_msg_max.setOnClickListener(this);
		
	}
	
	/**
	 * 保持多少条消息索引
	 */
	private void setOldMsgMaxValue(){
		int defauatMax = StateManager.getInstance(getContext()).getInt("message_index_max_count");
		// Opens a picker over keys 0 to 7, starting at the stored key. The confirmed key is saved
		// and shown through the same map lookup that initViewData uses.
		BaseAlertDialog alertDialog = new NumberPickerDialogMsgSetting(getContext(), getContext().getString(R.string.message_max_count), "条", 0, 7,defauatMax);
		alertDialog.setListener(new BaseAlertDialog.OnDialogListener() {
			@Override
			public void onConfirmed(int intValue) {
				StateManager.getInstance(getContext()).setInt("message_index_max_count", intValue);
				Map<Integer, String> map = NumberPickerDialogMsgSetting.getMapValue();
				tv_setting_msg_max.setText(map.get(intValue)+"");
			}
			@Override
			public void onConfirmed() {
				
			}
		});
		alertDialog.show();
	}
	
	/**
	 * 设置天数
	 */
	private void setKeyExpireAlertDays(){
		int setNum = StateManager.getInstance(getContext()).getInt("MESSAGE_ALERT_DAYS",7);
		// The picker range is 0 to 30 days, starting at the stored value (default 7). Unlike the
		// message limit, which stores a map key, this setting stores the day count itself.
		BaseAlertDialog dialog = new NumberPickerDialog(getContext(),getContext().getString(R.string.message_alert_days_title),"天", 0, 30, setNum,false);
		dialog.setListener(new BaseAlertDialog.OnDialogListener() {
			@Override
			public void onConfirmed(int intValue) {
				StateManager.getInstance(getContext()).setInt("MESSAGE_ALERT_DAYS", intValue);
				tv_setting_alertDays.setText(intValue+"天前");
				// Closes the dialog from inside its own confirm callback, after saving and
				// updating the label.
				dialog.cancel();
			}
			@Override
			public void onConfirmed() {
				
			}
		});
		dialog.show();
	}

}
