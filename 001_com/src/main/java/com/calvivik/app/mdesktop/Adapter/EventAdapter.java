/*
 * Builds the rows of a list of calendar event instances and groups them by day. Each row compares
 * its own begin time with the begin time of the item just before it in the list. When the two fall
 * on different days, the row shows a date header, with a today marker when that day is today. Each
 * row also shows the title and place, an icon whose colour depends on the begin time, and the
 * start to end time range.
 */
package com.calvivik.app.mdesktop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.GoogleInstance;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventAdapter extends BaseAdapter  {
	private Context mContext;
	/**
	 * Order matters here: a header is hidden only when the item just before starts on the same
	 * day, so events of one day share a header only if they sit next to each other.
	 */
	private List<GoogleInstance> instanceList = new ArrayList<GoogleInstance>();
	private Date preDate = null;
	private LayoutInflater inflater;

	public EventAdapter(Context c) {
		this.mContext = c;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return instanceList.size();
	}

	@Override
	public GoogleInstance getItem(int position) {
		return instanceList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		GoogleInstance item = instanceList.get(position);
		GoogleInstance preitem = null;
		// The previous item is taken from position - 1 and not from whichever row was bound last,
		// so the result does not depend on the order in which the list binds rows while scrolling.
		if(position >= 1){
			preitem = instanceList.get(position-1);
		}
		if(preitem != null){
			preDate = new Date(preitem.begin);
		}else{
			preDate = null;
		}
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.desktop_event_item_view, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.desktop_event_icon);
			viewHolder.titleView = (EbtTextView) convertView.findViewById(R.id.desktop_event_title);
			viewHolder.duringTimeView = (EbtTextView) convertView.findViewById(R.id.desktop_event_time);
			viewHolder.timeLine = (LinearLayout)convertView.findViewById(R.id.desktop_event_time_line);
			viewHolder.todayView = (EbtTextView)convertView.findViewById(R.id.desktop_event_today);
			viewHolder.dateView = (EbtTextView)convertView.findViewById(R.id.desktop_event_date);
			viewHolder.placeView = (EbtTextView) convertView.findViewById(R.id.desktop_event_place);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Date itemTime = new Date(item.begin);

		// The first item never has a predecessor, so its header always shows.
		if(preDate != null && TimeUtils.isSameDay(itemTime, preDate) ){
			viewHolder.timeLine.setVisibility(View.GONE);
		}else{
			viewHolder.timeLine.setVisibility(View.VISIBLE);
			StringBuffer dateStr = new StringBuffer();
			// The header text is the full date followed by the full weekday name, in the default
			// locale.
			String timeStr = TimeUtils.dateTime2String(itemTime, "yyyy-MM-dd EEEE");
			dateStr.append(timeStr);
			viewHolder.dateView.setText(dateStr.toString());
			// The today marker is set only when the header is visible; when the header is hidden
			// the marker sits inside the gone time line.
			if(TimeUtils.isSameDay(itemTime, new Date())){
				viewHolder.todayView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.todayView.setVisibility(View.GONE);
			}
		}
		preDate = itemTime;
		viewHolder.titleView.setText(item.title);
		viewHolder.placeView.setText(item.event_location);
		// A negative result from TimeUtils.compareTodayTime for the begin time selects the gray
		// icon; any other result selects the blue one.
		if(TimeUtils.compareTodayTime(item.begin) < 0){
			viewHolder.icon.setBackgroundResource(R.drawable.widget_event_icon_gray);
		}else{
			viewHolder.icon.setBackgroundResource(R.drawable.widget_event_icon_blue);
		}
		Date startTime = new Date();
		Date endTime = new Date();
		startTime.setTime(item.begin);
		endTime.setTime(item.end);
		String startTimeStr;
		String endTimeStr;
		if(TimeUtils.isSameDay(startTime, endTime)){//如果同一天，只显示时分
			startTimeStr = TimeUtils.dateTime2String(startTime, "HH:mm");
			endTimeStr = TimeUtils.dateTime2String(endTime, "HH:mm");
		}else{
			// When the event crosses midnight, both ends get a month and day prefix in front of
			// the time, so the reader can tell the days apart; an event within one day shows, for
			// example, "09:00 - 10:30".
			startTimeStr = TimeUtils.dateTime2String(startTime, "MM月dd日 HH:mm");
			endTimeStr = TimeUtils.dateTime2String(endTime, "MM月dd日 HH:mm");
			
		}
		viewHolder.duringTimeView.setText(startTimeStr + " - " +  endTimeStr );
		return convertView;
	}
	/**
	 * Returns the live list; a caller that changes it directly must then call notifyDataSetChanged
	 * itself.
	 */
	public List<GoogleInstance> getInstanceList() {
		return instanceList;
	}
	public void setInstanceList(List<GoogleInstance> instanceList) {
		this.instanceList = instanceList;
		this.notifyDataSetChanged();
	}
	class ViewHolder {
		ImageView icon;
		EbtTextView titleView;
		EbtTextView duringTimeView;
		EbtTextView placeView;
		LinearLayout timeLine;
		EbtTextView todayView;
		EbtTextView dateView;
	}

}
