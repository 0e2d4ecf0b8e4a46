/*
 * Shows a customer's notes as a selectable list, with buttons to add a note and to edit the
 * selected one. setNotes must run first: it fills the fragment's own note list, records the
 * customer and creates the adapter on first use. Tapping a row toggles selectedIndex, and the
 * adapter shows the edit icon only on that row. The edit icon opens a NoteEditDialog for that
 * row's note, and the dialog's callbacks change the shared list and refresh the adapter. The add
 * button hands off to the system calendar's insert screen instead of the dialog.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.mcalendar2.bean.NoteVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ListViewUtil;
import unnamed.NoteEditDialog;
import unnamed.NoteHelper;
import unnamed.UserLogUtils;

public class CustomerCardNote extends LinearLayout {

	NoteEditDialog noteDialog;
	NoteHelper noteHelper;
	VCustomer customer;

	private Context context;
	private View rootView;
	private View addButton;
	private ListView listView;
	private NoteAdapter adapter;

	/**
	 * Owned list that backs the adapter; callers' lists are copied into it, never kept directly.
	 */
	private List<NoteVO> notes = new ArrayList<NoteVO>();
	/**
	 * Position of the highlighted row, or −1 when no row is selected.
	 */
	private int selectedIndex = -1;

	public CustomerCardNote(Context context, View rootView) {
		this(context, rootView, null);
	}

	public CustomerCardNote(Context context, View rootView, AttributeSet attrs) {
		this(context, rootView, attrs, 0);
	}

	public CustomerCardNote(Context context, View rootView, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		this.rootView = rootView;

		noteHelper = new NoteHelper(context);

		initViews();
		bindListeners();
	}

	private void initViews() {
		// set view
		inflate(this.context, R.layout.customer_card_notes, this);
		listView = (ListView) findViewById(R.id.customer_card_note_list);
		addButton = findViewById(R.id.customer_card_btn_add_note);
	}

	private void bindListeners() {
		// The handler reads customer.getUuid(), so setNotes must have supplied a customer before
		// the button is pressed.
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                addCalendarEvent();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the selected row again clears the selection; tapping another row moves
				// it there.
				if (position == selectedIndex)
					selectedIndex = -1;
				else selectedIndex = position;
				adapter.notifyDataSetChanged();
			}
		});
	}

    private void addCalendarEvent()
    {

        Calendar beginTime = Calendar.getInstance();
        beginTime.set(2012, 0, 19, 7, 30);
        Calendar endTime = Calendar.getInstance();
        endTime.set(2012, 0, 19, 8, 30);
        // Opens a calendar app's insert screen with the description prefilled as the customer uuid
        // between '#' signs, so uuid "abc" gives "#abc#".
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.DESCRIPTION,"#" + this.customer.getUuid() + "#");
        context.startActivity(intent);
    }

    private void insertCalendarEventWithDetails()
    {
        Calendar beginTime = Calendar.getInstance();
        beginTime.set(2012, 0, 19, 7, 30);
        Calendar endTime = Calendar.getInstance();
        endTime.set(2012, 0, 19, 8, 30);
        // Begin and end times are passed as epoch milliseconds from the Calendar objects, along
        // with fixed text fields and busy availability.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, "Yoga")
                .putExtra(CalendarContract.Events.DESCRIPTION, "Group class")
                .putExtra(CalendarContract.Events.EVENT_LOCATION, "The gym")
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                .putExtra(Intent.EXTRA_EMAIL, "rowan,trevor@example.com");
        context.startActivity(intent);
    }

	private void showNoteDialog() {
		// A new dialog is built only when none is showing, so repeated taps cannot stack dialogs.
		if (this.noteDialog == null || !this.noteDialog.isShowing()) {
			this.noteDialog = new NoteEditDialog(this.context, 100);
			this.noteDialog.setNoteEditListener(new NoteEditDialog.NoteEditListener() {
				@Override
				public void onNoteSaved(NoteVO vo) {
					// Ties the saved note to the current customer before it is appended to the
					// list.
					vo.setCustomerId(customer.getId());
					vo.setId(generateNoteId(vo));
					notes.add(vo);
					adapter.notifyDataSetChanged();
					ListViewUtil.setListViewHeightBasedOnChildren(listView);
					UserLogUtils.saveUserLog("CUSTOMER_MAIN_CARD_NOTEADD","客户卡提醒新增","");
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onNoteDeleted() {
					// Removes by position, so it depends on selectedIndex pointing at a valid row
					// when the delete happens.
					notes.remove(selectedIndex);
					adapter.notifyDataSetChanged();
					UserLogUtils.saveUserLog("CUSTOMER_MAIN_CARD_NOTEDELETE","客户卡提醒删除","");
				}
			});
			this.noteDialog.setNote(null);
			this.noteDialog.show();
		}
	}

	private long generateNoteId(NoteVO note) {
		long id = 0;
		return id;
	}

	public void setNotes(List<NoteVO> list, VCustomer customer) {
		// Clears and copies, so later changes to the caller's list do not reach this view.
		this.notes.clear();
		this.notes.addAll(list);
		this.selectedIndex = -1;

		this.customer = customer;

		this.selectedIndex = -1;

		// Creates the adapter once; later calls only refresh it, because it reads the shared notes
		// list directly.
		if (adapter == null) {
			adapter = new NoteAdapter();
			listView.setAdapter(adapter);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads notes and selectedIndex from the outer view on every call, so any change to them shows
	 * after notifyDataSetChanged.
	 */
	class NoteAdapter extends BaseAdapter {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			CustomerCardNotesItem item = null;
			final NoteVO note = notes.get(position);

			if (convertView == null) {
				item = new CustomerCardNotesItem(context);
				// The row is its own tag, so a recycled convertView is cast back to the same row
				// object.
				item.setTag(item);
				convertView = item;
			} else
				item = (CustomerCardNotesItem) convertView.getTag();

			item.setData(notes.get(position));
			// Rows are recycled, so the selected or unselected state is set on every bind;
			// otherwise a reused row would keep an old highlight.
			item.setSelected(position, (position == selectedIndex) ? true : false);

			// The listener is replaced on every bind so that it captures this position's note, not
			// the note a recycled row showed before.
			item.getImageEdit().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (noteDialog == null || !noteDialog.isShowing()) {
						noteDialog = new NoteEditDialog(context, 100);
						noteDialog.setNoteEditListener(new NoteEditDialog.NoteEditListener() {
							@Override
							public void onNoteSaved(NoteVO vo) {
								adapter.notifyDataSetChanged();
							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onNoteDeleted() {
								// Removes the note by object and shifts the selection index to
								// keep it on the same note.
								int removed = notes.indexOf(note);
								if (removed >= 0) {
									notes.remove(removed);
									if (removed == selectedIndex)
										selectedIndex = -1;
									else if (removed < selectedIndex)
										selectedIndex--;
								}
								adapter.notifyDataSetChanged();
							}
						});
						// Opens the dialog on the row's existing note object, so edits saved by
						// the dialog appear when the adapter refreshes.
						noteDialog.setNote(note);
						noteDialog.show();
					}
				}
			});

			return convertView;
		}

	}

}
