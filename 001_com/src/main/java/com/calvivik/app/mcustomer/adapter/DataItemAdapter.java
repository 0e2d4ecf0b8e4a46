/*
 * Shows a raw list holding SysDic and/or ComplexInfo objects as CustomerViewChooseItem2 rows.
 * getView reuses a row through its tag and pulls a title from the element, plus a description for
 * ComplexInfo. It then passes the position, the row count and selectedIndex to the row. Elements
 * of any other type are shown with an empty title and empty details.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.SysDic;
import com.calvivik.app.mcustomer.view.CustomerViewChooseItem2;
import com.calvivik.config.ComplexInfo;

import java.util.List;

public class DataItemAdapter extends BaseAdapter {
	private Context context;
	private List list;
	private int selectedIndex = -1;

	/**
	 * Does not request a redraw, so the new selection appears only when rows are next bound or the
	 * caller notifies.
	 */
	public void setSelectedIndex(int selIndex){
		this.selectedIndex = selIndex;
	}
	
	public DataItemAdapter(Context context, List list) {
		super();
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
		// Every row reports id 0.
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomerViewChooseItem2 itemView;
		if(convertView == null){
			itemView = new CustomerViewChooseItem2(context);
			convertView = itemView;
			convertView.setTag(itemView);
		}else{
			itemView = (CustomerViewChooseItem2) convertView.getTag();
		}

		String title = "";
		String details = "";
		// The type is checked per element, so one list may mix both kinds. SysDic rows show no
		// details.
		if(this.list.size()>0 && this.list.get(position) instanceof SysDic){
			SysDic bean = (SysDic) this.list.get(position);
			title = bean.getDicValue();
		}else if(this.list.size()>0 && this.list.get(position) instanceof ComplexInfo){
			ComplexInfo bean = (ComplexInfo) this.list.get(position);
			title = bean.Name;
			details = bean.Desc;
		}
		
		itemView.setData(title, details);
		// The row receives the total count alongside its position and the selected index, and
		// styles itself from them.
		itemView.setSelected(position,getCount(), selectedIndex);
		return convertView;
	}

}
