/*
 * Lists the calendar events linked to a customer and hands adding and viewing them to the system
 * calendar through intents. initData must run before the add button is used: it queries
 * CalendarData for events tagged with the customer's address, stores the customer that toAddNote
 * reads, and creates the adapter. Adding fires an ACTION_INSERT intent, so a new event shows here
 * only after initData runs again. Each row's edit icon opens its event with ACTION_VIEW, using the
 * event's id and start and end times. Tapping a row toggles a single selection that is passed to
 * each row view.
 */
package com.calvivik.app.mcustomer.view;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.CalendarData;
import com.calvivik.app.common.data.CustomerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerCardNoteNew extends LinearLayout {

	/**
	 * Each map is one event from CalendarData.queryEvents; the edit icon reads "id" as a String
	 * and "startDateLong" and "endDateLong" as Long.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private int selectedIndex = -1;
	private Context context;
	private View anchorView;
	private CustomerData data;
	VCustomer c;

	private ListView listView;
	private View add;
	private MAdapter adapter;
	
	public CustomerCardNoteNew(Context context, View anchorView, AttributeSet attrs) {
		this(context, anchorView, attrs, 0);
	}

	public CustomerCardNoteNew(Context context, View anchorView) {
		this(context, anchorView, null);
	}
	
	public CustomerCardNoteNew(Context context, View anchorView, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.anchorView = anchorView;
		data = new CustomerData(context);
		initView();
		initListener();
	}
	
	private void initView() {
		inflate(context, R.layout.customer_card_notes, this);
		listView = (ListView)findViewById(R.id.customer_card_note_list);
		add = findViewById(R.id.customer_card_btn_add_note);
	}
	
	private void initListener() {
		
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toAddNote();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Tapping the selected row clears the selection and tapping another row moves it
				// there.
				if(position == selectedIndex) {
					selectedIndex = -1;
				} else {
					selectedIndex = position;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	// The customer's uuid-based address tags the calendar event so initData can find it again.
	private void toAddNote() {
		// ACTION_INSERT on the events URI hands creation to the calendar app; nothing is written
		// to the calendar here.
		Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
		  .putExtra(Intent.EXTRA_EMAIL, c.getUuid() + "@customers.example");
		
		context.startActivity(intent);
	}

	public void initData(VCustomer c) {
		
		// The list is cleared first so that repeated calls do not add the same events twice.
		list.clear();
		
		
		CalendarData cd = new CalendarData(context.getContentResolver());
		// Must match the address toAddNote attaches, or events added from this card will not be
		// found.
		String email = c.getUuid() + "@customers.example";
		list.addAll(cd.queryEvents(email));
		
		
		this.c = c;
		this.selectedIndex = -1;
		// The adapter is created and set on the first call only; later calls just notify it.
		if(adapter == null) {
			adapter = new MAdapter();
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	
	class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, Object> cf = list.get(position);
			CustomerCardNotesItemNew item;
			if(convertView == null) {
				item = new CustomerCardNotesItemNew(context);
				convertView = item;
				convertView.setTag(item);
			}else {
				item = (CustomerCardNotesItemNew)convertView.getTag();
			}
			item.setData(list.get(position));
			item.setSelected(position, position == selectedIndex);
			
			ImageView imageEdit = item.getImageEdit();
			
			imageEdit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The event URI is Events.CONTENT_URI with the id appended, so an id of "42"
					// ends the URI in /42; the id must be a numeric String, or parseLong throws.
					Uri uri = ContentUris.withAppendedId(
							CalendarContract.Events.CONTENT_URI, Long.parseLong(
									(String) cf.get("id")));
					// The begin and end times are cast to Long, so the map must hold them as Long
					// values or the cast throws.
					Intent intent = new Intent(Intent.ACTION_VIEW)
					  .setData(uri)
					  .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,(Long) cf.get("startDateLong"))
					  .putExtra(CalendarContract.EXTRA_EVENT_END_TIME,(Long) cf.get("endDateLong") );
					context.startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
}
