/*
 * Lists SysDic entries, each row showing its dicValue. A row's flag is true when its defaultValue
 * differs from the previous row's, which splits the list into groups of equal defaults. Selection
 * is held locally, starting at -1, and each change redraws the list. Recycled rows are recovered
 * through the view's tag.
 */
package com.calvivik.app.demoProposal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.SysDic;
import com.calvivik.app.demoProposal.view.DemoProCustomerViewChooseItem;
import com.calvivik.app.mcustomer.view.CustomerSysDicEditWindow;

import java.util.List;

public class AdapterDemoProCustomerViewChoose extends BaseAdapter {

	private List<SysDic> list;

	private Context context;

	/**
	 * -1 means no row is selected; setSelectedIndex calls notifyDataSetChanged so the highlight is
	 * redrawn at once.
	 */
	private int selectedIndex = -1;

	private OnOperationListener onOperationListener;

	CustomerSysDicEditWindow window;

	public AdapterDemoProCustomerViewChoose(Context context, List<SysDic> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		DemoProCustomerViewChooseItem itemView = null;
		if (convertView == null) {
			itemView = new DemoProCustomerViewChooseItem(context);
			convertView = itemView;
			// The view stores itself as its own tag, so the recycle branch can get it back with
			// getTag.
			convertView.setTag(itemView);
		} else {
			itemView = (DemoProCustomerViewChooseItem) convertView.getTag();
		}
		final String name = list.get(position).getDicValue();

		// previous starts at 0, so the first row is flagged only when its defaultValue is not 0:
		// defaults 0,0,1 give false,false,true, while 1,1 give true,false.
		int previous = 0;
		if (position - 1 >= 0) {
			previous = list.get(position - 1).getDefaultValue();
		}
		int current = list.get(position).getDefaultValue();

		if (current == previous) {
			itemView.setData(name, "", false);
		} else {
			itemView.setData(name, "", true);
		}

		// The item view gets both its own position and the selected index and sets its state from
		// the pair.
		itemView.setSelected(position, selectedIndex);
		return convertView;
	}

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	/**
	 * Callback stored through setOnOperationListener; clickNext receives a row position.
	 */
	public interface OnOperationListener {
		public void clickNext(int postion);
	}

}
