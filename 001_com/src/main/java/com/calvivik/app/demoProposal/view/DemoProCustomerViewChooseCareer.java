/*
 * Selection panel for config-driven choices. setData loads one of four EbtConfig lists by key,
 * fills the list view through the inner adapter, and preselects the entry whose ID equals the
 * given value. Tapping a row toggles the selection kept in the outer selectedIndex, which the
 * adapter reads when drawing rows. Confirm passes the chosen entry, or null, to the
 * OnOperationListener. Career-type rows also show their description.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

/**
 * @Function: 客户信息页的选择项
 */
public class DemoProCustomerViewChooseCareer extends LinearLayout {

	private Context context;
	private TextView txtTitle;
	private ListView listView;
	private Button btnConfirm;
	private Button btnCancel;

	private List<ComplexInfo> list = new ArrayList<ComplexInfo>();
	private int selectedIndex = -1;

	private OnOperationListener onOperationListener;
	MAdapter adapter;

	/**
	 * Key from the last setData call; getView reads it to decide whether descriptions are shown.
	 */
	String dataResource = null;

	public DemoProCustomerViewChooseCareer(Context context) {
		super(context);
		this.context = context;
		initView();
		initListener();
	}

	/**
	 * 设置操作项
	 * 
	 * @param dataResource
	 * @param currText
	 */
	public void setData(String dataResource, Integer currText) {
		this.dataResource = dataResource;
		list.clear();
		// These are separate ifs with distinct keys, so at most one list loads. An unknown key
		// leaves the list empty and the title unchanged.
		if ("customer_alert_period".equals(dataResource)) {
			txtTitle.setText("周期");
			list.addAll(EbtConfig
					.getComplexInfoList("customer_alert_period"));
		}

		if ("calendar_remindTime".equals(dataResource)) {
			txtTitle.setText("提醒前");
			list.addAll(EbtConfig
					.getComplexInfoList("calendar_remindTime"));
		}

		if ("customer_sex".equals(dataResource)) {
			txtTitle.setText("性别");
			list.addAll(EbtConfig.getComplexInfoList("customer_sex"));
		}

		if ("customer_career_type".equals(dataResource)) {
			txtTitle.setText("职业类别");
			list.addAll(EbtConfig
					.getComplexInfoList("customer_career_type"));
		}

		adapter = new MAdapter();
		listView.setAdapter(adapter);
		// Defaults to the first entry, so a null or unmatched currText still preselects index 0.
		// With duplicate IDs the last match wins, since the loop does not break.
		int position = 0;
		if (currText != null) {
			for (int i = 0; i < list.size(); i++) {
				ComplexInfo info = list.get(i);
				if (info.ID == currText) {
					position = i;
				}
			}
		}
		// With an empty list nothing is preselected, and selectedIndex keeps its previous value.
		if (list.size() > 0 && position < list.size()) {
			adapter.setSelectedIndex(position);
		}
	}

	private void initView() {
		inflate(context, R.layout.demo_pro_customer_view_choose_career, this);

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

				if (selectedIndex >= 0) {
					info = list.get(selectedIndex);
				}
				if (onOperationListener != null) {
					onOperationListener.ok(info);
				}
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onOperationListener != null) {
					onOperationListener.cancel();
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tapping the selected row again clears the choice.
				if (selectedIndex == position) {
					selectedIndex = -1;
				} else {
					selectedIndex = position;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Adapter over the outer list with no selection state of its own. It reads and writes the
	 * outer selectedIndex.
	 */
	class MAdapter extends BaseAdapter {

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
			// Every row reports id 0; items are identified by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DemoProCustomerViewChooseItem itemView = null;

			// Rows are recycled: a new item view is tagged with itself, and reused rows get their
			// item view back from the tag.
			if (convertView == null) {
				itemView = new DemoProCustomerViewChooseItem(context);
				convertView = itemView;
				convertView.setTag(itemView);
			} else {
				itemView = (DemoProCustomerViewChooseItem) convertView.getTag();
			}

			String g = list.get(position).Name;

			// 为了职业信息需要添加描述
			if ("customer_career_type".equals(dataResource)) {
				itemView.setData(g, list.get(position).Desc, false);
			} else {
				itemView.setData(g, "", false);
			}

			// Each row compares its position with the current selection to choose the checkmark or
			// circle icon.
			itemView.setSelected(position, selectedIndex);

			return convertView;
		}
	}

	/**
	 * 设置确定、取消输出侦听
	 */
	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	/**
	 * 用于输出确定、取消侦听
	 */
	public interface OnOperationListener {
		public void ok(ComplexInfo item);

		public void cancel();
	}
}
