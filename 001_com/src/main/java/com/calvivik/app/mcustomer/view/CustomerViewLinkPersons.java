/*
 * Shows a customer's linked persons in a list and records what the user adds, edits and removes,
 * so the caller can save only the changes. The add button and each row's edit icon open a
 * CustomerDialogAddLinkPerson built with the current sex value. Its callbacks update the shown
 * list together with addList, updateList and deleteList. Tapping a row stores its position in
 * selectedIndex and rebinds the list, and the adapter then marks that row selected, which reveals
 * its edit icon. getData hands back the three change lists, keyed by number.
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
import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.utils.EbtUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerViewLinkPersons extends TableLayout {

	private List<CustomerFamilyIncome> list = new ArrayList<CustomerFamilyIncome>();
	private Context context;
	CustomerDialogAddLinkPerson cv;
	/**
	 * Position of the tapped row; -1 until a row is tapped, so no row starts selected.
	 */
	private int selectedIndex = -1;
	private List<CustomerFamilyIncome> addList = new ArrayList<CustomerFamilyIncome>();
	private List<CustomerFamilyIncome> updateList = new ArrayList<CustomerFamilyIncome>();
	private List<CustomerFamilyIncome> deleteList = new ArrayList<CustomerFamilyIncome>();
	private ListView listView;
	private View add;
	LinkPersonsAdapter adapter;
	int sex;

	public CustomerViewLinkPersons(Context context) {
		this(context, null);
	}

	public CustomerViewLinkPersons(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.customer_view_link_persons, this);
		add = findViewById(R.id.customer_2_view_link_persons_add);
		// In the layout editor the list, adapter and listeners are skipped; only the add view is
		// looked up.
		if (!isInEditMode()) {
			listView = (ListView) findViewById(R.id.customer_2_view_link_persons_list);
			adapter = new LinkPersonsAdapter();
			listView.setAdapter(adapter);
			initListener();

		}
	}

	private void initListener() {
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stays disabled until the dialog is dismissed, so a second tap cannot open
				// another dialog over the first.
				add.setEnabled(false);
				// 显示窗口
				cv = new CustomerDialogAddLinkPerson(context, sex);
				cv.setOnOperationListener(new CustomerDialogAddLinkPerson.OnOperationListener() {

					@Override
					public void saved(CustomerFamilyIncome cf) {
						// A new entry goes into both the shown list and addList, and the list
						// height helper is called again because the row count changed.
						list.add(cf);
						addList.add(cf);
						adapter.notifyDataSetChanged();
						EbtUtils.setListViewHeightBasedOnChildren(listView);
					}

					@Override
					public void delete() {
					}

					@Override
					public void cancel() {
					}

				});
				cv.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						add.setEnabled(true);
					}
				});
				// Null data opens the dialog for a new entry rather than for editing an existing
				// one.
				cv.setData(null);
				cv.show();

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				selectedIndex = position;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Appends to the rows already held rather than replacing them, so calling it twice shows the
	 * entries twice; sex is kept for dialogs opened later.
	 */
	public void setData(List<CustomerFamilyIncome> list, int sex) {
		this.sex = sex;
		this.list.addAll(list);
		adapter.notifyDataSetChanged();
		EbtUtils.setListViewHeightBasedOnChildren(listView);
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	// 获得最后要保存的数据
	public Map<Integer, List<CustomerFamilyIncome>> getData() {
		Map<Integer, List<CustomerFamilyIncome>> result = new HashMap<Integer, List<CustomerFamilyIncome>>();
		result.put(100, addList);
		result.put(120, updateList);
		result.put(110, deleteList);
		return result;
	}

	class LinkPersonsAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final CustomerFamilyIncome cf = list.get(position);
			final CustomerViewLinkPersonsItem item;
			if (convertView == null) {
				item = new CustomerViewLinkPersonsItem(context,
						CustomerViewLinkPersonsItem.PAGE_CUSTOMER_CARD);
				convertView = item;
				convertView.setTag(item);
			} else {
				item = (CustomerViewLinkPersonsItem) convertView.getTag();
			}
			item.setData(list.get(position));
			item.setSelection(position == selectedIndex);
			// The listener is set again on every bind so that it captures this position's entry,
			// not the one a recycled view showed before.
			item.getImageEdit().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (cf != null) {
						add.setEnabled(false);
						// 显示窗口
						cv = new CustomerDialogAddLinkPerson(context, sex);
						cv.setOnOperationListener(new CustomerDialogAddLinkPerson.OnOperationListener() {

							@Override
							public void saved(CustomerFamilyIncome cf) {
								// This cf is the dialog's saved value, which shadows the row's
								// entry; it is recorded in updateList.
								if (cf != null) {
									updateList.add(cf);
									adapter.notifyDataSetChanged();
								}
							}

							@Override
							public void delete() {
								// An entry added in this session is dropped from addList instead
								// of being appended to deleteList.
								if (addList.contains(cf)) {
									addList.remove(cf);
								} else {
									deleteList.add(cf);
								}
								// Here cf is the row's entry captured in getView, because delete
								// takes no argument; it leaves the shown rows, and then the dialog
								// is closed.
								list.remove(cf);
								adapter.notifyDataSetChanged();
								EbtUtils.setListViewHeightBasedOnChildren(listView);
								cv.dismiss();
							}

							@Override
							public void cancel() {
								cv.dismiss();
							}

						});
						cv.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
								add.setEnabled(true);
							}
						});
						cv.setData(cf);
						cv.show();
					}
				}
			});
			return convertView;
		}
	}

}
