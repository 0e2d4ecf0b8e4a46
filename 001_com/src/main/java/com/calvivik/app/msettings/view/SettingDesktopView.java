/*
 * Builds the home-screen settings panel: it inflates its layout, hides the calendar, customer and
 * message-notice sections that the current user's licence does not make available, and shows four
 * stored values read from StateManager (calendar alert days, default customer summary, message
 * update minutes and message display period). Tapping one of the four setting rows opens a picker
 * or dialog. That dialog's confirm callback writes the new value back and refreshes its label.
 * While attached to a window, the view listens for the proposal event broadcast, which the
 * calendar-days dialog also sends, and re-reads the calendar setting when it arrives.
 */
package com.calvivik.app.msettings.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.widget.AlertDialog4CustomerSet;
import com.calvivik.app.widget.AlertDialogBase;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.entity.AuthorCalendar;
import com.calvivik.entity.AuthorMsgNotice;
import com.calvivik.entity.AuthorMyCustomer;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页设置
 *
 */
public class SettingDesktopView extends LinearLayout implements View.OnClickListener {
	
	private LinearLayout ll_calendar_days;
	private LinearLayout ll_customer_set;
	private LinearLayout ll_update_interval;
	private LinearLayout ll_msg_set_interval;
	private LinearLayout ll_mycalendar;
	private LinearLayout ll_mycustomer;
	private LinearLayout ll_msgNotice;
	
	
	private TextView tv_set_calendar_days; //日历提前多少天
	private TextView tv_setting_show;	//设置当前值
	private TextView tv_update_interval; //消息更新提醒频率
	private TextView tv_msg_set_interval; //消息设置显示期间
	
	/**
	 * Field initializers run after the superclass constructor returns but before the rest of this
	 * class's constructor body, so initData can already read the user here.
	 */
	private UserLicenceInfo mUser = AppContext.getCurrentUser();
	
	/**
	 * Licence flags set by initData and read only by initView to decide which sections stay
	 * visible.
	 */
	private boolean isMycalendarOk;
	private boolean isMycustomerOk;
	private boolean isMsgNoticeOk;

	
	
	public SettingDesktopView(final Context context) {
		this(context, null);
	}
	
	public SettingDesktopView(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Setup runs only outside the layout editor. initData must come before initView because the
	 * flags it sets decide which sections initView hides. setupListener needs the rows that
	 * initView looked up.
	 */
	public SettingDesktopView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(!this.isInEditMode()){
			inflate(context, R.layout.setting_view_desktop, this);
			
			initData();
			
			initView();
			
			setupListener();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!this.isInEditMode()){
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.calvivik.app.proposal_event_broadcast");
			getContext().registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if(!this.isInEditMode()){
			getContext().unregisterReceiver(receiver);
		}
		super.onDetachedFromWindow();
	}
	
	private void initData(){
		// The chained getters assume the current user and all three of its author objects are
		// present.
		AuthorCalendar calendar = mUser.getCalendarAuthor();
		AuthorMyCustomer myCustomer = mUser.getMyCustomerAuthor();
		AuthorMsgNotice msgNotice = mUser.getMsgNoticeAuthor();
		isMycalendarOk = calendar.getIsCalendarAvailable().isAvailable();
		isMycustomerOk = myCustomer.getIsCustomerAvailable().isAvailable();
		isMsgNoticeOk = msgNotice.getIsMsgNoticeAvailable().isAvailable();
	}

	@Override
	public void onClick(View v) {
		// setupListener wires only the four setting rows to this listener, so the three licence
		// sections never reach it and any other id does nothing.
		switch(v.getId()){
			case R.id.ll_calendar_days:
				setCalendarDays();
				break;
			case R.id.ll_customer_set:
				setCustomer();
				break;
			case R.id.ll_update_interval:
				setMsgUpdateInterval();
				break;
			case R.id.ll_msg_set_interval:
				setMsgSetInterval();
				break;
		}
	}
	
	private void initView(){
		ll_calendar_days = (LinearLayout) findViewById(R.id.ll_calendar_days);
		ll_customer_set = (LinearLayout) findViewById(R.id.ll_customer_set);
		ll_update_interval = (LinearLayout) findViewById(R.id.ll_update_interval);
		ll_msg_set_interval = (LinearLayout) findViewById(R.id.ll_msg_set_interval);
		
		ll_mycalendar = (LinearLayout) findViewById(R.id.ll_mycalendar);
		ll_mycustomer = (LinearLayout) findViewById(R.id.ll_mycustomer);
		ll_msgNotice = (LinearLayout) findViewById(R.id.ll_msgNotice);
		
		
		// GONE hides the section and also removes its layout space when the licence does not make
		// it available.
		if(!isMycalendarOk){
			ll_mycalendar.setVisibility(View.GONE);
		}
		
		if(!isMycustomerOk){
			ll_mycustomer.setVisibility(View.GONE);
		}
		
		if(!isMsgNoticeOk){
			ll_msgNotice.setVisibility(View.GONE);
		}
		
		tv_set_calendar_days = (TextView) findViewById(R.id.tv_set_calendar_days);
		tv_setting_show = (TextView) findViewById(R.id.tv_setting_show);
		tv_update_interval = (TextView) findViewById(R.id.tv_update_interval);
		tv_msg_set_interval = (TextView) findViewById(R.id.tv_msg_set_interval);
		
		// 设置日历提醒天数
		int calendarDays = StateManager.getInstance(getContext()).getInt("calendar_alert_days", 5);
		// The stored calendar value is a position in listDay, not a day count: the default 5 shows
		// listDay.get(5), i.e. "6 天". The static lists are filled at class load, before any
		// constructor runs.
		tv_set_calendar_days.setText(listDay.get(calendarDays) + " 天");
		
		tv_setting_show.setText(showSettedValue());
		
		//设置更新
		int time = StateManager.getInstance(getContext()).getInt("MESSAGE_UPDATE_INTERVAL_MINUTE", StateManager.MESSAGE_UPDATE_DEFAULT_INTERVAL_MINUTE);
		tv_update_interval.setText(time + " 分钟");
		
		//消息设置时间
		int msgSetInterval = StateManager.getInstance(getContext()).getInt("MESSAGE_SET_INTERVAL_DAYS", 2);
		// As with the calendar days, the stored value is a position: the default 2 selects
		// listDay2.get(2), i.e. "30 天".
		tv_msg_set_interval.setText(listDay2.get(msgSetInterval) + " 天");
		
	}
	
	private void setupListener(){
		ll_calendar_days.setOnClickListener(this);
		ll_customer_set.setOnClickListener(this);
		ll_update_interval.setOnClickListener(this);
		ll_msg_set_interval.setOnClickListener(this);
	}
	
	
	private void setCalendarDays(){
		// The stored position is the picker's starting value. On confirm, the chosen position is
		// saved and the broadcast the receiver listens for is sent, so every attached instance of
		// this view re-reads the setting.
		int setNum = StateManager.getInstance(getContext()).getInt("calendar_alert_days", 5);
		BaseAlertDialog dialog = new NumberPickerDialogCustom(getContext(), getContext().getString(R.string.myCalendar), "天", setNum,listDay);
		dialog.setListener(new BaseAlertDialog.OnDialogListener() {
			
			@Override
			public void onConfirmed(int intValue) {
				StateManager.getInstance(getContext()).setInt("calendar_alert_days", intValue);
				
				Intent dataIntent = new Intent("com.calvivik.app.proposal_event_broadcast");
		    	getContext().sendBroadcast(dataIntent);
		    	
				tv_set_calendar_days.setText(listDay.get(intValue)+" 天");
			}
			
			@Override
			public void onConfirmed() {
				
			}
		});
		dialog.show();
	}
	
	private void setCustomer() {
		// Validity always passes. When the customer dialog confirms with at least one parameter,
		// the first one replaces the summary label directly, without recomputing showSettedValue.
		AlertDialogBase.InputValidityListener l = new AlertDialogBase.InputValidityListener() {

			@Override
			public boolean validity() {
				return true;
			}

			@Override
			public void onValidityOk(String[] params) {
				if(params!=null && params.length>0){
					tv_setting_show.setText(params[0]);
				}
			}

			@Override
			public void onCancelValidity() {
			}
		};
		
		AlertDialog4CustomerSet dialog = new AlertDialog4CustomerSet(getContext(), l);
		dialog.setTitle("客户设置");
		dialog.show();

	}
	
	/**
	 * Selectable update intervals in minutes, held as strings so the picker can show them.
	 */
	static private List<String> listInterval = new ArrayList<String>(); 
	static {
		listInterval.add("10");
		listInterval.add("20");
		listInterval.add("30");
		listInterval.add("40");
		listInterval.add("50");
		listInterval.add("60");
	}
	
	private void setMsgUpdateInterval(){
		int time = StateManager.getInstance(getContext()).getInt("MESSAGE_UPDATE_INTERVAL_MINUTE", StateManager.MESSAGE_UPDATE_DEFAULT_INTERVAL_MINUTE);
		// Unlike the day settings, this preference stores the minutes themselves, so they are
		// turned back into a list position for the picker: a stored 30 gives position 2.
		int pos = listInterval.indexOf(time + "");
		NumberPickerDialogHourSet dialog = new NumberPickerDialogHourSet(getContext(),"消息更新频率设置", "分钟",pos ,listInterval);
		dialog.setListener(new BaseAlertDialog.OnDialogListener() {
			
			@Override
			public void onConfirmed(int intValue) {
				// Converts the chosen position back to minutes before saving: position 4 stores
				// 50.
				StateManager.getInstance(getContext()).setInt("MESSAGE_UPDATE_INTERVAL_MINUTE", Integer.parseInt(listInterval.get(intValue)));
				tv_update_interval.setText(listInterval.get(intValue)+" 分钟");
				
			}
			
			@Override
			public void onConfirmed() {
				
			}
		});
		dialog.show();
	}

    /**
     * Calendar alert day choices, where a stored position 0-6 maps to 1-7 days.
     */
    static   private List<String> listDay = new ArrayList<String>();
    
	static {
		listDay.add("1");
		listDay.add("2");
		listDay.add("3");
		listDay.add("4");
		listDay.add("5");
		listDay.add("6");
		listDay.add("7");
	}
	
	/**
	 * Message display period choices in days, addressed by a stored position 0-3.
	 */
	static   private List<String> listDay2 = new ArrayList<String>();
	
	static {
		listDay2.add("7");
		listDay2.add("15");
		listDay2.add("30");
		listDay2.add("60");
	}
	
	private void setMsgSetInterval(){
		int msgSetInterval = StateManager.getInstance(getContext()).getInt("MESSAGE_SET_INTERVAL_DAYS", 2);
		// The stored position goes straight to the picker, and the confirmed position is saved
		// unchanged.
		NumberPickerDialogHourSet dialog = new NumberPickerDialogHourSet(getContext(),"消息设置显示期间", "天",msgSetInterval ,listDay2);
		dialog.setListener(new BaseAlertDialog.OnDialogListener() {
			
			@Override
			public void onConfirmed(int intValue) {
				StateManager.getInstance(getContext()).setInt("MESSAGE_SET_INTERVAL_DAYS", intValue);
				tv_msg_set_interval.setText(listDay2.get(intValue)+" 天");
				
			}
			
			@Override
			public void onConfirmed() {
				
			}
		});
		dialog.show();
	}
	
	
   

	/**
	 * On the proposal event, re-reads the calendar position from StateManager and updates only the
	 * calendar-days text.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if("com.calvivik.app.proposal_event_broadcast".equals(action)) {
				int calendarDays = StateManager.getInstance(getContext()).getInt("calendar_alert_days", 5);
			tv_set_calendar_days.setText(listDay.get(calendarDays)+" 天");
			}
		}

	};
	
	/**
	 * 用来显示客户设置的内容
	 * @return
	 */
	private String showSettedValue(){
		// Builds the summary as the default label, then age plus "岁/", then 男性 or 女性 plus "/",
		// then the career name. For example, age 30 and sex 1 give "…30岁/男性/…".
		final int NORMAL_AGE = 30;
		StringBuffer sb = new StringBuffer(getContext().getString(R.string.customer_default));
		int age = StateManager.getInstance(getContext()).getInt("CUSTOMER_DEFAULT_AGE", NORMAL_AGE);
		// An age outside 0-130 shows a toast and returns an empty string, which leaves the label
		// blank.
		if(age <0 || age >130){
			sb.append("-/");
			EbtUtils.smallCenterToast(getContext(), "年龄设置不合适");
			return "";
		}
		sb.append(age + "岁/");
		int sex = StateManager.getInstance(getContext()).getInt("CUSTOMER_DEFAULT_SEX", 1);
		// Only a stored 1 shows 男性; any other value, including 0, shows 女性.
		sb.append(sex == 1?"男性":"女性").append("/");
		StateManager sm = StateManager.getInstance(getContext());
		String careerType = sm.getString("CUSTOMER_DEFAULT_CAREER_TYPE_NAME");
		// The first entry of the career-type config list is fetched on every call and serves as
		// the fallback. When no career name is stored, that entry's name and ID are saved, so
		// later calls read the stored name.
		ComplexInfo info = EbtConfig.getComplexInfoList("customer_career_type").get(0);
		if(StringUtils.isEmpty(careerType)){
			careerType = info.Name;
			sm.setInt("CUSTOMER_DEFAULT_CAREER_TYPE_ID", info.ID);
			sm.setString("CUSTOMER_DEFAULT_CAREER_TYPE_NAME", info.Name);
		}
		sb.append(careerType);
		return sb.toString();
	}
	
}
