/*
 * Reads events and event instances from the device calendar provider through the ContentResolver.
 * The constructor chooses the content URI strings by SDK level and stores them in static fields
 * shared by every instance, and caches the current user from AppContext. findEventById looks up
 * one event row by _id and maps it to a GoogleEvent, or returns null. getGoogleInstancesOfTime
 * first finds the calendar id whose account_name is the user's name and whose account_type comes
 * from a string resource, then lists the visible instances of that calendar between begin and end,
 * sorted by start time.
 */
package com.calvivik.app.common.data;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.GoogleEvent;
import com.calvivik.app.common.bean.GoogleInstance;
import com.calvivik.data.entity.UserLicenceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class GoogleCalendarProvider{



	private Context mContext;

	/**
	 * These fields are static, so each new provider rewrites them for all instances.
	 */
	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";

	//查询googleCalendar 的查询字段
	private final static String[] INSTANCES_PROJECTION = new String[] { "event_id", "begin", "end", "title",
																			"eventLocation", "description"};

	//获取user的googleCalendar
	public final static String[] EVENT_PROJECTION = new String[] { // Projection array
		"_id",							// Column index 0
		"account_name",					//1
		"calendar_displayName"          //2
	};



	//查询Event详情的查询字段
	public final static String[] EVENT_PROJECTION2 = new String[] {
		"_id",                           // 0
		"calendar_id",                    // 1
		"title",                         // 2
		"eventLocation",
		"description",
		"dtstart",                       // 5
		"dtend",
		"_sync_id"
	};


	/**
	 * Captured once at construction; its UserName is used as the account_name when looking up the
	 * calendar.
	 */
	private UserLicenceInfo mCurrentUser;

	public GoogleCalendarProvider(Context mContext) {
		this.mContext = mContext;

		// Build.VERSION.SDK is a string, so it is parsed first; level 8 and above use the
		// com.android.calendar authority.
		if(Integer.parseInt(Build.VERSION.SDK) >= 8){
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
			calanderRemiderURL = "content://com.android.calendar/reminders";
		}else {
			calanderURL = "content://calendar/calendars";
			calanderEventURL = "content://calendar/events";
			calanderRemiderURL = "content://calendar/reminders";
		}
		mCurrentUser = AppContext.getCurrentUser();
	}


	//根据 event Id  查询Event 详情
	public GoogleEvent findEventById(long Id) {
		GoogleEvent event = new GoogleEvent();

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);// 控制时
		mCalendar.set(Calendar.MINUTE, 0);// 控制分
		mCalendar.set(Calendar.SECOND, 0);// 控制秒

		String selection = "_id = ?  ";
		String[] selectionArgs = new String[] {Id + ""};

		// Queries the events URI chosen in the constructor for the single _id passed as a
		// selection argument.
		Cursor eventCursor = mContext.getContentResolver().query(
				Uri.parse(calanderEventURL),
				EVENT_PROJECTION2,
				selection,
				selectionArgs, null);

		// If several rows came back, moveToLast makes the last one win.
		if(eventCursor.getCount() > 0){
			eventCursor.moveToLast();
			// Get the field values
			event.event_id = eventCursor.getLong(eventCursor.getColumnIndex("_id"));
			// Columns are looked up by name, so the order of EVENT_PROJECTION2 does not matter
			// here.
			event.calendar_id = eventCursor.getInt(eventCursor.getColumnIndex("calendar_id"));
			event.title = eventCursor.getString(eventCursor.getColumnIndex("title"));
			event.event_location = eventCursor.getString(eventCursor.getColumnIndex("eventLocation"));
			event.description = eventCursor.getString(eventCursor.getColumnIndex("description"));
			event.dtstart = eventCursor.getLong(eventCursor.getColumnIndex("dtstart"));
			event.dtend = eventCursor.getLong(eventCursor.getColumnIndex("dtend"));
			String syncId = eventCursor.getString(eventCursor.getColumnIndex("_sync_id"));
			Log.d("GoogleCalendarProvider", "event.event_id:"+event.event_id+" syncId:"+syncId);
		}else{
			// Callers get null when no event has this id.
			event = null;
		}
		if(eventCursor != null ){
			eventCursor.close();
		}

		return event;
	}




	public List<GoogleInstance> getGoogleInstancesOfTime(long begin, long end){
		String ACCOUNT_TYPE = mContext.getString(R.string.ACCOUNT_TYPE);
		List<GoogleInstance> instances = new ArrayList<GoogleInstance>();
		ContentResolver cr = mContext.getContentResolver();

		// Stays 0 when no calendar matches, and the instance query then filters on calendar_id 0.
		long calID = 0;
		//根据 account_name  account_type 获得User 的Google  Calendar ID
		Uri uri = CalendarContract.Calendars.CONTENT_URI ;
		String selection = "((account_name = ?) AND (account_type = ?))" ;
		String[] selectionArgs = new String[] {mCurrentUser.UserName, ACCOUNT_TYPE} ;

		Cursor cur = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null) ;
		// If several calendars match, the id of the last row is kept.
		while(cur.moveToNext()){
			calID = cur.getLong(0);
		}



		Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();

		// The Instances URI takes begin and end in milliseconds as path segments; the provider
		// returns the occurrences within that range, expanding recurring events.
		ContentUris.appendId(builder, begin);
		ContentUris.appendId(builder, end);

		String WHERE_CALENDARS_SELECTED = "visible=? and calendar_id= ?";
		// "1" limits the result to visible calendars.
		String[] WHERE_CALENDARS_ARGS = { "1", calID+"" };
		String DEFAULT_SORT_ORDER = "begin ASC";

		Cursor instanceCursor = cr.query(builder.build(), INSTANCES_PROJECTION, WHERE_CALENDARS_SELECTED, WHERE_CALENDARS_ARGS, DEFAULT_SORT_ORDER);


		try {
			// loop through the instances of the calendar


				while (instanceCursor.moveToNext()) {
					// Indexes follow INSTANCES_PROJECTION: event_id, begin, end, title,
					// eventLocation, description.
					long eventId = instanceCursor.getLong(0);
					long beginTime = instanceCursor.getLong(1);
					long endTime = instanceCursor.getLong(2) ;
					String title = instanceCursor.getString(3);
					String location = instanceCursor.getString(4);
					String descption = instanceCursor.getString(5);

					GoogleInstance instance = new GoogleInstance();

					instance.eventId = eventId;
					instance.begin = beginTime	;
                    instance.end = endTime;
					instance.title	= title ;
					instance.event_location	= location	;
					instance.descrption	= descption ;

					instances.add(instance)	;
				}

		} catch (Exception e) {
			// On a failure inside the loop, the instances read so far are still returned.
			e.printStackTrace();
		} finally {
			// The calendar cursor is closed only here, after the instance query has finished.
			if (cur != null) {
				cur.close();
			}
			if (instanceCursor != null) {
				instanceCursor.close();
			}
		}

		return instances;

	}

}
