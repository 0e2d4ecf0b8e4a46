/*
 * Drop-down popup that lists the ComplexInfo entries configured under "customer_order", marks one
 * as selected, and hands the tapped entry to an OnOperationListener before closing. The
 * constructor fixes a 250dp width with wrap-content height, then builds the view, loads the data
 * and attaches the click handler, in that order. The inner MAdapter reads the list and
 * selectedIndex fields each time it draws a row. Moving the highlight therefore means changing
 * selectedIndex and notifying the adapter.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvivik.app.R;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;

public class CustomerPopOrder extends PopupWindow {
	private ListView listView;
	private View mainView;
	private LayoutInflater inflater;
	private Context context;
	private MAdapter adapter;
	/**
	 * -1 means no row is marked. The constructor overwrites it with the caller's index.
	 */
	private int selectedIndex = -1;
	private ArrayList<ComplexInfo> list;
	private OnOperationListener onOperationListener;

	public CustomerPopOrder(Context context, int selectedIndex) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.setWidth(UIHelper.dip2px(context, 250));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.widget_pop_tr));
		this.setAnimationStyle(R.style.popupAnimation_drop);

		initView();
		// initData needs the listView that initView found. initListener runs last, so a click
		// always finds list and adapter set.
		initData(selectedIndex);
		initListener();
	}

	private void initData(int pos) {
		// The entries are copied into a new list owned by this popup, so clicks and rows index
		// into this list.
		list = new ArrayList<ComplexInfo>();
		list.addAll(EbtConfig.getComplexInfoList("customer_order"));
		adapter = new MAdapter();
		listView.setAdapter(adapter);
		selectedIndex = pos;
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		mainView = inflater.inflate(R.layout.customer_2_pop, null);
		listView = (ListView) mainView
				.findViewById(R.id.customer_2_pop_listview);
		this.setContentView(mainView);
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				selectedIndex = pos;
				adapter.notifyDataSetChanged();

				if (onOperationListener != null) {
					// The item passed on is list.get(pos), and MAdapter draws row pos from
					// list.get(pos) too. Tapped position and entry therefore match.
					onOperationListener.ok(list.get(pos));
				}
				dismiss();
			}
		});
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
			// Every row reports id 0. The click handler relies on pos, not id.
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A new CustomerViewChooseItem is built only when the list view gives no convertView.
			// Otherwise the one stored in the recycled view's tag is reused.
			CustomerViewChooseItem itemView = null;
			View v = convertView;
			if (convertView == null) {
				itemView = new CustomerViewChooseItem(context);
				v = itemView;
				v.setTag(itemView);
			} else {
				itemView = (CustomerViewChooseItem) v.getTag();
			}
			// Each row shows only the entry's Name.
			String name = list.get(pos).Name;
			itemView.setData(name, "", false);
			// The row gets its own position and the shared selectedIndex, so each redraw after
			// notifyDataSetChanged reflects the current selection.
			itemView.setSelected(pos, selectedIndex, false, 0);
			return v;
		}
	}

	public void setOnOperationListener(OnOperationListener listener) {
		this.onOperationListener = listener;
	}

	public interface OnOperationListener {
		void ok(ComplexInfo item);
	}
}
