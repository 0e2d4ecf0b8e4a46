/*
 * Shows a narrow, full-height, top-left window listing calendar event instances, starting with
 * today through the end of the seventh day after it. onCreate computes the date bounds, loads the
 * first window of events, wires the views and then binds listeners; that order matters because the
 * views need the dates and the adapter. Scrolling asks the list for earlier or later weeks, and
 * each request widens the shared startDate/endDate and preDate/aftDate bounds and requeries the
 * whole span. Taps open the tapped event, add an event, or open the system calendar through
 * intents. A popup menu changes the alert-day setting, stores it, broadcasts it and resets the
 * visible range.
 */
package com.calvivik.app.mdesktop.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvafen.view.calendarView.EbtCalendarView;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.GoogleInstance;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.mdesktop.Adapter.EventAdapter;
import com.calvivik.app.widget.EbtTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AlertDaysDialog;
import unnamed.AppPreferences;
import unnamed.CalendarEventLoader;
import unnamed.DateUtil;
import unnamed.PopDataAdapter;
import unnamed.UiUtils;
import unnamed.UserLogUtils;

public class EventsActivity2 extends Activity {
	private final String logTag = "EventsActivity";

	/**
	 * Custom list that reports when it needs earlier or later data and is told the current outer
	 * bounds through setPreDate/setAftDate.
	 */
	private EventsListView eventsListView;
	private EventAdapter eventsAdapter;
	private List<GoogleInstance> events = new ArrayList<GoogleInstance>();
	/**
	 * startDate/endDate bound the calendar query while preDate/aftDate are the bounds handed to
	 * the list; each is its own Date object, so the in-place setTime calls on endDate and aftDate
	 * do not affect each other.
	 */
	private Date startDate, endDate, preDate, aftDate;
	private LinearLayout calendarViewContainer;
	private EbtTextView todayDateView, todayNumView;
	private EbtCalendarView calendarView;
	private Button optionButton;
	private PopupWindow popupWindow;
	/**
	 * alertDays comes from the "calendar_alert_days" preference (default 5); rangeDays is how many
	 * days each page-load extends the range by.
	 */
	private int alertDays;
	private int rangeDays;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//点击弹出框外部就消失
		setFinishOnTouchOutside(true);
		setContentView(R.layout.desktop_event_popup_window2);
		context = this;
		// Window is the display height minus 48dp tall and 35% of the display width, e.g. a
		// 1280x800 display gives 448 px wide and 800 minus 48dp tall.
		Display d = getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  
		p.height = d.getHeight() - UiUtils.dip2px(context, 48);

		p.width = (int) (d.getWidth() * 0.35); //改变宽度
		//过渡动画
		p.windowAnimations = R.style.popupAnimation_flip_left_in_left_out;
		getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		getWindow().setAttributes(p);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// initData must run first: initViews reads events, eventsAdapter, preDate and aftDate, and
		// bindListeners needs the views found by initViews.
		initData();
		initViews();
		bindListeners();
	}

	private void initData(){
		context = this;
		// rangeDays is set before queryDefaultEvents, which reads it to size the first query.
		rangeDays=7;
		alertDays = AppPreferences.getInstance(context).getInt("calendar_alert_days", 5);
		events = queryDefaultEvents();
		eventsAdapter = new EventAdapter(context);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 00);//0时
		cal.set(Calendar.MINUTE, 00);//0分
		cal.set(Calendar.SECOND, 0);
		startDate = cal.getTime();

		// The same Calendar is moved to 23:59:59 and then forward rangeDays days, e.g. on the 10th
		// the range runs from the 10th 00:00:00 to the 17th 23:59:59.
		cal.set(Calendar.HOUR_OF_DAY, 23);//23时
		cal.set(Calendar.MINUTE, 59);//59分
		cal.set(Calendar.SECOND, 59);//59s
		cal.add(Calendar.DAY_OF_YEAR, rangeDays);
		endDate = cal.getTime();

		// getTime returns a fresh Date each call, so preDate and aftDate start equal to startDate
		// and endDate but are separate objects.
		Calendar nextCal = Calendar.getInstance();
		nextCal.setTime(startDate);
		preDate = nextCal.getTime();
		nextCal.setTime(endDate);
		aftDate = nextCal.getTime();
	}

	private void initViews() {
		eventsListView = (EventsListView) findViewById(R.id.desktop_events_listview);
		eventsListView.setAftDate(aftDate);
		eventsListView.setPreDate(preDate);

		eventsAdapter.setInstanceList(events);
		eventsListView.setAdapter(eventsAdapter);

		calendarViewContainer = (LinearLayout) findViewById(R.id.desktop_events_calendar_view);
		todayDateView = (EbtTextView) findViewById(R.id.desktop_events_today_date);
		todayNumView = (EbtTextView) findViewById(R.id.desktop_events_today_num);
		optionButton = (Button) findViewById(R.id.desktop_events_option);
		calendarView =(EbtCalendarView) findViewById(R.id.desktop_events_calendar_view_calendar);
		// Clicks on the calendar view itself still reach clickListener, which opens the system
		// calendar on today.
		calendarView.setDisableClick(true);

		bindListeners();

		// Header shows the current year and month, and the day-of-month number below it acts as
		// the scroll-to-today button.
		todayDateView.setText(DateUtil.dateTime2String(new Date(), "yyyy年MM月"));
		todayNumView.setText(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "");
	}

	private void bindListeners() {
		eventsListView.setOnItemClickListener(itemClickListener);
		eventsListView.setOnLoadDateListener(loadDateListener);
		todayNumView.setOnClickListener(clickListener);
		calendarViewContainer.setOnClickListener(clickListener);
		optionButton.setOnClickListener(clickListener);
		calendarView.setOnClickListener(clickListener);
	}

	public List<GoogleInstance> getEvents() {
		return events;
	}

	/**
	 * Replaces the field only; nothing here pushes the new list to the adapter.
	 */
	public void setEvents(List<GoogleInstance> events) {
		this.events = events;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the default range from today whenever the activity comes back to the foreground,
		// e.g. after the calendar app opened from the list is closed.
		events = queryDefaultEvents();
		eventsAdapter.setInstanceList(events);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the id of the clicked view.
			switch(v.getId()){
				case R.id.desktop_events_option:{
					showPopupMenu();
					break;
				}
				case R.id.desktop_events_add_btn:{
					addEvent();
				}
				case R.id.desktop_events_calendar_view_calendar:{
					openCalendarOn(new Date());
					break;
				}
				case R.id.desktop_events_today_num:{
					scrollToToday();
					break;
				}
				default:{
					break;
				}
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Adapter adapter = parent.getAdapter();
			GoogleInstance instance = (GoogleInstance) adapter.getItem(position);
			// Rows whose eventId is 0 are ignored; otherwise the event URI plus its begin/end
			// extras let the calendar app show this particular occurrence.
			if(instance.eventId != 0){
				Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, instance.eventId);
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri).putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, instance.begin).putExtra(CalendarContract.EXTRA_EVENT_END_TIME, instance.end);
				try {
					context.startActivity(intent);
					UserLogUtils.saveUserLog("DESKTOP_SHOW_EVENT","","");
					// The window closes only after the calendar activity started; when none is
					// installed a toast is shown and the window stays open.
					finish();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					UiUtils.makeToast(context, "未安装日历，无法启动", true);
				}
			}
		}
	};

	private EventsListView.LoadDateListener loadDateListener = new EventsListView.LoadDateListener() {
		@Override
		public void onLoadPrevious() {
			events = loadPreviousEvents();
			eventsListView.setPreDate(preDate);	
			eventsAdapter.setInstanceList(events);
			eventsListView.onPreLoadFinished();
		}
		@Override
		public void onLoadNext() {
			// Next load likewise requeries the full widened span before updating the list's upper
			// bound.
			events = loadNextEvents();
			eventsListView.setAftDate(aftDate);
			eventsAdapter.setInstanceList(events);
			eventsListView.onAftLoadFinished(false);

		}
	};

	/**
	 * Each query builds a new loader and returns all instances between the two epoch-millisecond
	 * bounds.
	 */
	private List<GoogleInstance> queryEvents(long start, long end){
		CalendarEventLoader calendarEventLoader = new CalendarEventLoader(context);
		return calendarEventLoader.queryInstances(start, end);
	}

	private List<GoogleInstance> queryDefaultEvents(){
		
		CalendarEventLoader calendarEventLoader = new CalendarEventLoader(context);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 00);//0时
		cal.set(Calendar.MINUTE, 00);//0分
		cal.set(Calendar.SECOND, 0);
		// Milliseconds are cleared here so the lower bound is exactly midnight.
		cal.set(Calendar.MILLISECOND, 0);
		long startTime = cal.getTimeInMillis();

		cal.set(Calendar.HOUR_OF_DAY, 23);//23时
		cal.set(Calendar.MINUTE, 59);//59分
		cal.set(Calendar.SECOND, 59);//59s
		cal.add(Calendar.DAY_OF_YEAR, rangeDays);
		long next7Days = cal.getTimeInMillis();
		
		return calendarEventLoader.queryInstances(startTime, next7Days);
	}

	private List<GoogleInstance> loadPreviousEvents(){
		// Moves preDate back rangeDays and queries from there to endDate, e.g. preDate 10th 00:00
		// becomes the 3rd, so the 3rd to the 17th is loaded; startDate follows preDate.
		long start = preDate.getTime(), end = endDate.getTime();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(start);
		cal.add(Calendar.DAY_OF_YEAR, -rangeDays);//往前推7天
		preDate = cal.getTime();
		startDate = cal.getTime();
		return queryEvents(preDate.getTime(), end);
	}

	private List<GoogleInstance> loadNextEvents(){
		// Moves aftDate forward rangeDays and queries from startDate, e.g. an aftDate of the 17th
		// 23:59:59 becomes the 24th, loading the 10th through the 24th.
		long start = startDate.getTime(), end = aftDate.getTime();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(end);
		cal.add(Calendar.DAY_OF_YEAR, rangeDays);//往后7天
		aftDate = cal.getTime();
		endDate = cal.getTime();
		return queryEvents(start, aftDate.getTime());
	}

	private void addEvent(){
		Intent intent;
		try {
			// An ACTION_INSERT on the Events URI opens the calendar app's new-event editor; both
			// failure kinds end in a toast instead of a crash.
			intent = new Intent(Intent.ACTION_INSERT).setData(Events.CONTENT_URI);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			UiUtils.makeToast(context, "未安装日历，无法启动", true);
		} catch (Exception e) {
			e.printStackTrace();
			UiUtils.makeToast(context, "启动日历失败", true);
		}
	}

	private void openCalendarOn(Date date) {
		try {
			long mills = date.getTime();  
			// The URI is CalendarContract's content URI with "time/<millis>" appended, which asks
			// the calendar app to open at that moment.
			Uri.Builder b = CalendarContract.CONTENT_URI.buildUpon();  
			b.appendPath("time");  
			android.content.ContentUris.appendId(b, mills);  
			Intent showOneCal = new Intent(Intent.ACTION_VIEW).setData(b.build());  
			startActivity(showOneCal); 
			UserLogUtils.saveUserLog("DESKTOP_CALL_CALENDAR","","");
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			UiUtils.makeToast(context, "未安装日历，无法启动", true);
		} catch (Exception e) {
			e.printStackTrace();
			UiUtils.makeToast(context, "启动日历失败", true);
		}
	}

	private void openGoogleCalendar(Date date){
		try{
			Intent intent = new Intent();
			ComponentName cn;
			if(Integer.parseInt(Build.VERSION.SDK)  >= 8){
				cn = new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity");
			}else{
				cn = new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity");
			}
			intent.setComponent(new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity"));
			startActivity(intent);
		}catch(ActivityNotFoundException e) {
			// Failures here are only logged, with no toast to the user.
			Log.e("ActivityNotFoundException",e.toString());
		}
	}

	/**
	 * AnCal界面模式，直接进入指定日期编辑界面
	 */
	private void openAnCalendar(Date date){
		try{
			Intent intent = new Intent("android.intent.action.AnCal.ACTION_MODE_EDIT_SELECT_DATE");
			Bundle mBundle = new Bundle();
			// The date travels as epoch milliseconds, with Monday passed as the first day of the
			// week.
			mBundle.putLong("date", date.getTime());
			mBundle.putInt("firstDayOfWeek", Calendar.MONDAY);
			mBundle.putBoolean("noneButton", false);
			intent.putExtras(mBundle);
			startActivity(intent);
		}catch(ActivityNotFoundException e){
			Log.e("ActivityNotFoundException",e.toString());
		}
	}

	@SuppressWarnings("deprecation")
	private void showPopupMenu(){
		// The popup is built once and reused; a second tap while it is showing does nothing.
		if(popupWindow != null && popupWindow.isShowing()){
			return;
		}
		if(popupWindow == null){
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupWindowView = inflater.inflate(R.layout.customer_2_pop, null);
			popupWindowView.setBackgroundResource(R.drawable.widget_pop_noheader);

			final ListView listView = (ListView) popupWindowView.findViewById(R.id.customer_2_pop_listview);
			List<PopDataItem> dataList = new ArrayList<PopDataItem>();

			// Item order must match the positions in the click switch below: 0 adds an event, 1
			// opens the alert-day dialog.
			PopDataItem popDataItem = new PopDataItem();
			popDataItem.setText("添加行程");
			dataList.add(popDataItem);

			PopDataItem popDataXZItem = new PopDataItem();
			popDataXZItem.setText("设置");
			dataList.add(popDataXZItem);

			PopDataAdapter adapter = new PopDataAdapter(context, dataList);

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					popupWindow.dismiss();
					switch (position){
						case 0:{
							addEvent();
							break;
						}
						case 1:{
							showAlertDaysDialog();
							break;
						}
						default:{
							break;
						}
					}
				}
			});
		    popupWindow = new PopupWindow(popupWindowView, UiUtils.dip2px(context, 250), ViewGroup.LayoutParams.WRAP_CONTENT, true);  
		    // With a background set and outside touches enabled, a tap outside the popup dismisses
		    // it.
		    popupWindow.setBackgroundDrawable(new ColorDrawable()); 
		    popupWindow.setOutsideTouchable(true);
		}

		// Anchored under the options button and shifted 60 px to the left.
		popupWindow.showAsDropDown(optionButton, -60, 0);  
	}

	private void scrollToToday(){
		int pos = findPositionForDate(new Date());
		// -1 means the list is empty, so no scrolling happens.
		if(pos != -1){
			eventsListView.smoothScrollToPositionFromTop(pos, 0);
		}
	}

	/**
	 * 找出今天或者离今天最近的有事件的日期对应的位置
	 */
	public int findPositionForDate(Date date){
		// Before any instance on the given day is met, the closest begin time wins; from the first
		// same-day instance on, the lowest begin among that one and later rows wins. Example at
		// noon with begins [yesterday 10:00, today 09:00, today 15:00]: row 0 is picked first by
		// distance, row 1 then takes over, and row 2 is not earlier, so 1 is returned.
		if(events.size() > 0){
			long biggestBegin = Long.MAX_VALUE;
			boolean isFoundToday = false;
			long biggestDiff = Long.MAX_VALUE;
			int position = -1;
			for(int i=0; i<events.size(); i++){
				GoogleInstance instance = events.get(i);
				if(DateUtil.isSameDay(date, new Date(instance.begin))){
					isFoundToday = true;
				}
				if(isFoundToday){// 找到今天的事件
					if(biggestBegin > instance.begin){
						biggestBegin = instance.begin;
						position = i;
					}
				}else{
					if(biggestDiff > Math.abs(date.getTime() - instance.begin)){
						biggestDiff = Math.abs(date.getTime() - instance.begin);
						position = i;
					}
				}
			}

			return position;
		}else{
			return -1;
		}
	}

	private void showAlertDaysDialog(){
		final AlertDaysDialog dialog = new AlertDaysDialog(context);
		dialog.setOnAlertDaysListener(new AlertDaysDialog.OnAlertDaysListener() {
			@Override
			public void onSelected(int alertDays) {
				AppPreferences.getInstance(context).putInt("calendar_alert_days", alertDays);
				// The chosen value is saved, kept in the field and broadcast, then the list range
				// is reset to now through 23:59:59 alertDays days ahead, e.g. 14:00 on the 10th
				// with 5 gives the 10th 14:00 to the 15th 23:59:59.
				EventsActivity2.this.alertDays = alertDays;
				Intent calendarIntent = new Intent("com.calvivik.app.proposal_event_broadcast");
				sendBroadcast(calendarIntent);
				Calendar calendar=Calendar.getInstance();
				startDate=calendar.getTime();
				calendar.setTimeInMillis(startDate.getTime());
				calendar.set(Calendar.HOUR_OF_DAY, 23);//23时
				calendar.set(Calendar.MINUTE, 59);//59分
				calendar.set(Calendar.SECOND, 59);//59s
				calendar.add(Calendar.DAY_OF_YEAR, EventsActivity2.this.alertDays);
				// endDate and aftDate are changed in place; preDate is left as it was.
				endDate.setTime(calendar.getTimeInMillis());
				aftDate.setTime(calendar.getTimeInMillis());
				
				events = queryEvents(startDate.getTime(), endDate.getTime());
				eventsListView.setAftDate(aftDate);
				eventsAdapter.setInstanceList(events);
			}
			@Override
			public void onCancel() {
				
			}
		});
		dialog.show();
	}

	public static List<PackageInfo> getAllApps(Context context) {
		//程序包管理器
		PackageManager pManager = context.getPackageManager();
		//创建一个集合
		List<PackageInfo> paklist = new ArrayList<PackageInfo>();
		//获取系统中所有app应用
		List<PackageInfo> packages = pManager.getInstalledPackages(0);
		// Each installed package is logged as preinstalled or user-installed.
		for (int i = 0; i < packages.size(); i++) {
			// 获取指定索引的包信息
			PackageInfo packageInfo = packages.get(i);
			// The FLAG_SYSTEM bit is set only for apps installed in the system image, so a zero
			// result marks a user-installed app.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				//非系统预装的应用程序
				Log.d("EventsActivity2 非系统预装的应用程序   :packageName", packageInfo.packageName + " 应用名：" + packageInfo.applicationInfo.toString());
			}else{
				//系统预装的应用程序
				Log.d("EventsActivity2 系统预装的应用程序   :packageName", packageInfo.packageName + " 应用名：" + packageInfo.applicationInfo.toString());
			}
		}
		return paklist;
	}
}
