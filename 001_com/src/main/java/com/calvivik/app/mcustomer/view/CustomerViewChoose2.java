/*
 * Shows a titled single-choice list of ComplexInfo entries loaded from EbtConfig under one of four
 * list keys, with an inner adapter that draws each row. setData fills the list, installs a new
 * adapter and preselects the entry whose ID matches the given value. Row taps toggle the
 * selection; Confirm hands the selected entry, or null, to the OnOperationListener, and Cancel
 * calls cancel. selectedIndex belongs to the outer view and is read and written both by the click
 * handlers and by the adapter, so the highlighted row and the confirmed entry come from the same
 * index.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;

import java.util.ArrayList;
import java.util.List;

public class CustomerViewChoose2 extends LinearLayout {
	private Context context;
	private TextView txtTitle;
	private ListView listView;
	private Button btnCancel;
	private Button btnConfirm;
	MAdapter adapter;

	private List<ComplexInfo> list;

	private int selectedIndex;
	/**
	 * List key from the last setData call; getView checks it to decide whether rows show a
	 * description.
	 */
	String dataResource = null;

	public CustomerViewChoose2(Context context) {
		super(context);
		list = new ArrayList<ComplexInfo>();
		selectedIndex = -1;
		this.context = context;
		initView();
		initListener();
	}

	public void setData(String dataResource, Integer currText) {
		this.dataResource = dataResource;
		list.clear();
		// The key checks are separate ifs; a key that matches none of them leaves the list empty
		// and the title unchanged.
		if ("customer_alert_period".equals(dataResource)) {
			txtTitle.setText("周期");
			list.addAll(EbtConfig.getComplexInfoList("customer_alert_period"));
		}
		if ("calendar_remindTime".equals(dataResource)) {
			txtTitle.setText("提醒前");
			list.addAll(EbtConfig.getComplexInfoList("calendar_remindTime"));
		}
		if ("customer_sex".equals(dataResource)) {
			txtTitle.setText("性别");
			list.addAll(EbtConfig.getComplexInfoList("customer_sex"));
		}
		
		if ("customer_career_type".equals(dataResource)) {
			txtTitle.setText("职业类别");
			list.addAll(EbtConfig.getComplexInfoList("customer_career_type"));
		}
		
		adapter = new MAdapter();
		listView.setAdapter(adapter);
		// Position starts at 0, so a null currText or an ID with no match preselects the first
		// entry; when several entries match, the loop keeps the last one.
		int position = 0;
		if (currText != null) {

			for (int i = 0; i < list.size(); i++) {
				ComplexInfo info = list.get(i);
				if (info.ID == currText)
					position = i;
			}
		}
		// With an empty list nothing is preselected and selectedIndex keeps its earlier value,
		// which is -1 on a new view.
		if (list.size() > 0) {
			// Preselects the entry at position, which may be the last entry.
			if (position < list.size())
				adapter.setSelectedIndex(position);

		}
	}

	private void initView() {
		inflate(context, R.layout.customer_view_choose2, this);
		txtTitle = (TextView) findViewById(R.id.customer_view_choose_2_title);
		listView = (ListView) findViewById(R.id.customer_view_choose_2_list);
		btnConfirm = (Button) findViewById(R.id.customer_view_choose_2_btn_ok);
		btnCancel = (Button) findViewById(R.id.customer_view_choose_2_btn_cancel);
	}

	private void initListener() {
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ComplexInfo info = null;
				// A selectedIndex of -1 means no selection, and ok then receives null.
				if (selectedIndex >= 0) {
					info = list.get(selectedIndex);
				}
				if (onOperationListener != null)
					onOperationListener.ok(info);
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onOperationListener != null)
					onOperationListener.cancel();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the selected row clears the selection; notifyDataSetChanged redraws the
				// rows so the highlight follows selectedIndex.
				if (selectedIndex == position) {
					selectedIndex = -1;
				} else {
					selectedIndex = position;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private OnOperationListener onOperationListener;

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	public interface OnOperationListener {
		void ok(ComplexInfo info);

		void cancel();
	}

	/**
	 * Adapter over the outer list. It keeps no state of its own: it reads and writes the outer
	 * view's selectedIndex and dataResource.
	 */
	class MAdapter extends BaseAdapter {

		/**
		 * Sets the shared selection and redraws all rows.
		 */
		public void setSelectedIndex(int selected) {
			selectedIndex = selected;
			notifyDataSetChanged();
		}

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
			// Every row reports id 0; the click handlers only use positions.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CustomerViewChooseItem itemView;
			// Rows are recycled: a new CustomerViewChooseItem is stored as its own tag, and a
			// reused view is fetched back through that tag.
			if (convertView == null) {
				
				itemView = new CustomerViewChooseItem(context);
				convertView = itemView;
				convertView.setTag(itemView);
			} else {
				itemView = (CustomerViewChooseItem) convertView.getTag();
			}

			String name = list.get(position).Name;
			// Only the career-type list passes each entry's Desc as extra text; every other list
			// passes an empty string.
			if ("customer_career_type".equals(dataResource)) {
				itemView.setData(name,
						list.get(position).Desc, false);
			} else {
				itemView.setData(name, "", false);
			}
			// The row position and the shared selectedIndex are handed over on every bind, so
			// recycled rows are refreshed as well.
			itemView.setSelected(position, selectedIndex, false, 0);
			return convertView;
		}

	}
}
