/*
 * Shows a raw list of mixed items as CustomerViewChooseItem3 rows, taking the title and details
 * from whichever of two item types each entry is.
 */
package com.calvivik.app.mcustomer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.content.Context;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.SysDic;
import com.calvivik.app.mcustomer.view.CustomerViewChooseItem3;
import com.calvivik.config.ComplexInfo;

import java.util.List;

/**
 * Spinner rows (CustomerViewChooseItem3) for SysDic or ComplexInfo items, as DataItemAdapter
 * shows them in lists.
 */
public class DataItemAdapter3 extends BaseAdapter {
	private Context context;
	private List list;

	public DataItemAdapter3(Context context, List list) {
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerViewChooseItem3 itemView = convertView instanceof CustomerViewChooseItem3
				? (CustomerViewChooseItem3) convertView : new CustomerViewChooseItem3(context);
		// Both texts start empty, so an entry that is neither SysDic nor ComplexInfo, null
		// included, renders as a blank row rather than failing.
		String title = "";
		String details = "";
		Object item = list.get(position);
		if (item instanceof SysDic) {
			// A SysDic supplies only a title; details stay empty.
			title = ((SysDic) item).getDicValue();
		} else if (item instanceof ComplexInfo) {
			// The ComplexInfo fields are read directly, so a null Name or Desc reaches setData as
			// null.
			title = ((ComplexInfo) item).Name;
			details = ((ComplexInfo) item).Desc;
		}
		itemView.setData(title, details);
		return itemView;
	}
}
