/*
 * Shows a customer's notes, each a map of strings, and passes adding and viewing over to the
 * device calendar through intents. The add button sends ACTION_INSERT on the calendar events URI
 * with an email extra built from the customer's uuid. A row's edit icon opens ACTION_VIEW on the
 * event whose id is stored under "id". getData returns three change lists under keys 100, 120 and
 * 110. In edit mode the adapter is not created and no listeners are set.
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
import android.widget.ListView;
import android.widget.TableLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ListViewUtil;
import unnamed.NoteEditDialog;

public class CustomerViewNotes extends TableLayout {
	private Context context;
	private VCustomer customer;
	// data
	List<Map<String, Object>> notes = new ArrayList<Map<String, Object>>();
	// Dialog
	NoteEditDialog noteDialog;
	// view
	private View addButton;
	private ListView listView;
	NotesAdapter adapter;
	// 选中项
	private int selectedIndex = -1;
	// modified list
	private List<Map<String, Object>> addedNotes = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> editedNotes = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> deletedNotes = new ArrayList<Map<String, Object>>();

	public CustomerViewNotes(Context context) {
		this(context, null);
	}

	public CustomerViewNotes(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		inflate(context, R.layout.customer_view_notes, this);

		// The add button is found before the edit-mode check; the list, adapter and listeners are
		// set up only outside edit mode.
		addButton = this.findViewById(R.id.customer_2_view_plans_add);

		if (!isInEditMode()) {
			listView = (ListView) findViewById(R.id.customer_2_view_notes_list);

			// 设置Adapter
			adapter = new NotesAdapter();
			listView.setAdapter(adapter);

			// 绑定事件监听
			setupListeners();
		}
	}

	private void setupListeners() {
		// Button
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addNoteToCalendar();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = position;
				// 重新绘制视图.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * setData must have supplied a customer before this runs, since its uuid is read here.
	 */
	private void addNoteToCalendar() {
		Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI).putExtra(Intent.EXTRA_EMAIL,
				customer.getUuid() + "@customers.example");

		context.startActivity(intent);
	}

	/**
	 * Both values are stored by reference. The list's row count then drives adapter updates and
	 * the row height recalculation.
	 */
	public void setData(VCustomer customer, List<Map<String, Object>> todolists) {
		this.customer = customer;
		this.notes = todolists;
		adapter.notifyDataSetChanged();

		ListViewUtil.setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * Returns the live lists, not copies: 100 is added, 120 is edited, 110 is deleted.
	 */
	public Map<Integer, List<Map<String, Object>>> getData() {
		Map<Integer, List<Map<String, Object>>> result = new HashMap<Integer, List<Map<String, Object>>>();

		result.put(100, addedNotes);
		result.put(120, editedNotes);
		result.put(110, deletedNotes);

		return result;
	}

	class NotesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return notes.size();
		}

		@Override
		public Object getItem(int position) {
			return notes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			// 待显示数据
			final Map<String, Object> note = notes.get(i);

			CustomerViewNotesItem item;
			// A new row tags itself, so a recycled convertView is cast back through getTag.
			if (null == convertView) {
				item = new CustomerViewNotesItem(context, 0);
				item.setTag(item);
				convertView = item;
			} else {
				item = (CustomerViewNotesItem) convertView.getTag();
			}

			// 设置数据 & 选中标记
			item.setData(notes.get(i));
			item.setSelected(i == selectedIndex);

			item.getImageEdit().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 打开日历编辑.
					Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong((String) note.get("id")));
					Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
					context.startActivity(intent);
				}
			});

			// 显示View
			return convertView;
		}
	}
}
