/*
 * Lists a customer's insurance records. An add button and a per-row edit icon each open an
 * InsuranceRecordDialog. records holds what the list shows. Every add, edit and delete is also
 * noted in addedRecords, editedRecords or deletedRecords, and getData returns these lists under
 * keys 100, 120 and 110. The add button stays disabled while a dialog is open and is enabled again
 * when the dialog is dismissed. In a layout editor (isInEditMode) no list or listeners are set up.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TableLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerInsuranceRecord;
import com.calvivik.app.common.bean.VCustomer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.InsuranceRecordDialog;
import unnamed.ListViewUtil;

public class CustomerViewInsuranceLogs extends TableLayout {
	private Context context;
	private VCustomer customer;
	// data
	List<CustomerInsuranceRecord> records = new ArrayList<CustomerInsuranceRecord>();
	// Dialog
	InsuranceRecordDialog insuranceDialog;
	// view
	private View addButton;
	private ListView listView;
	InsuranceLogAdapter adapter;
	// 选中项
	private int selectedIndex = -1;
	// modified list
	private List<CustomerInsuranceRecord> addedRecords = new ArrayList<CustomerInsuranceRecord>();
	private List<CustomerInsuranceRecord> editedRecords = new ArrayList<CustomerInsuranceRecord>();
	private List<CustomerInsuranceRecord> deletedRecords = new ArrayList<CustomerInsuranceRecord>();

	public CustomerViewInsuranceLogs(Context context) {
		this(context, null);
	}

	public CustomerViewInsuranceLogs(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		inflate(context, R.layout.customer_view_insure_logs, this);

		addButton = this.findViewById(R.id.customer_2_view_insure_logs_add);

		// In edit mode listView stays null, and the list is not wired up.
		if (!isInEditMode()) {
			listView = (ListView) findViewById(R.id.customer_2_view_insure_logs_list);
		}

		// 设置Adapter
		adapter = new InsuranceLogAdapter();
		if (!isInEditMode()) {
			listView.setAdapter(adapter);
		}

		// 绑定事件监听
		setupListeners();
	}

	/**
	 * 
	 * 重新设置事件侦听.
	 */
	private void setupListeners() {
		if (!isInEditMode()) {
			// ListView
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Selection only triggers a redraw, and getView then passes the new index to
					// every visible row.
					selectedIndex = position;
					// 重新绘制视图.
					adapter.notifyDataSetChanged();
				}
			});

			// Button - Add
			addButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					addButton.setEnabled(false);
					insuranceDialog = new InsuranceRecordDialog(context);
					insuranceDialog.setOnRecordListener(new InsuranceRecordDialog.OnRecordListener() {

						@Override
						public void onRecordConfirmed(CustomerInsuranceRecord record) {
							// A null result is ignored. A new record goes both to addedRecords and
							// to the shown list.
							if (null != record) {
								addedRecords.add(record);
								records.add(record);

								adapter.notifyDataSetChanged();
								ListViewUtil.setListViewHeightBasedOnChildren(listView);
							}
						}

						@Override
						public void onDelete() {
						}

						@Override
						public void onCancel() {
							// nothing
						}
					});

					insuranceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							addButton.setEnabled(true);
						}
					});

					insuranceDialog.setRecord(null);
					insuranceDialog.show();
				}
			});
		}
	}

	public void setData(VCustomer customer, List<CustomerInsuranceRecord> records) {
		// The caller's list is kept by reference, so later adds and deletes change that same list.
		// The customer argument is not stored.
		this.records = records;

		adapter.notifyDataSetChanged();
		// Row height is recalculated after each change in row count, here and after adds and
		// deletes.
		ListViewUtil.setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * The map holds the live change lists, not copies: 100 is added, 120 is edited, 110 is
	 * deleted.
	 */
	public Map<Integer, List<CustomerInsuranceRecord>> getData() {
		Map<Integer, List<CustomerInsuranceRecord>> result = new HashMap<Integer, List<CustomerInsuranceRecord>>();

		result.put(100, addedRecords);
		result.put(120, editedRecords);
		result.put(110, deletedRecords);

		return result;
	}

	class InsuranceLogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 待显示数据
			final CustomerInsuranceRecord insuranceRecord = records.get(position);

			CustomerViewInsuranceLogsItem item;
			// A new row stores itself as its own tag, so a recycled convertView is recovered
			// through getTag.
			if (null == convertView) {
				item = new CustomerViewInsuranceLogsItem(context, 0);
				item.setTag(item);
				convertView = item;
			} else {
				item = (CustomerViewInsuranceLogsItem) convertView.getTag();
			}

			// 设置数据 & 选中标记
			item.setData(records.get(position));
			item.setSelected(position == selectedIndex);

			// The listener is replaced on every bind, so the captured position and insuranceRecord
			// always match the row now shown.
			item.getImageEdit().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addButton.setEnabled(false);
					insuranceDialog = new InsuranceRecordDialog(context);
					insuranceDialog.setOnRecordListener(new InsuranceRecordDialog.OnRecordListener() {

						@Override
						public void onRecordConfirmed(CustomerInsuranceRecord record) {
							if (null != record) {
								// A confirmed edit is only logged in editedRecords. records is
								// left as is, and the list is redrawn.
								editedRecords.add(record);
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onDelete() {
							// 删除时: 判断是新增 or 编辑状态.
							if (addedRecords.contains(insuranceRecord)) {
								addedRecords.remove(insuranceRecord);
							} else {
								deletedRecords.add(insuranceRecord);
							}
							records.remove(insuranceRecord);

							adapter.notifyDataSetChanged();
							ListViewUtil.setListViewHeightBasedOnChildren(listView);

							// Dismissing fires the dismiss listener, which enables the add button
							// again.
							insuranceDialog.dismiss();
						}

						@Override
						public void onCancel() {
							// 取消时: 什么也不做.
						}
					});

					insuranceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							addButton.setEnabled(true);
						}
					});

					// The dialog opens filled with this row's record, whereas the add path passes
					// null.
					insuranceDialog.setRecord(records.get(position));
					insuranceDialog.show();
				}
			});

			// 显示View
			return convertView;
		}
	}
}
