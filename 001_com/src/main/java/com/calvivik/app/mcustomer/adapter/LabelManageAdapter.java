/*
 * Lists CustomerLabel entries as LabelManageDialogItem rows, any number of which can be marked at
 * once. The marked rows arrive as a list of positions through setSelectedIndex, and getView checks
 * each position against that list. Each row's edit image reports its position to the registered
 * OnEditClickListener, if one is set.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.CustomerLabel;
import com.calvivik.app.mcustomer.view.LabelManageDialogItem;

import java.util.ArrayList;
import java.util.List;

public class LabelManageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CustomerLabel> list;
	
	/**
	 * Holds row positions, not labels, and starts empty so no row is marked. setSelectedIndex
	 * stores the caller's list by reference, so later changes to it show on the next redraw.
	 */
	private List<Integer> listSel = new ArrayList<Integer>();

	public LabelManageAdapter(Context context, List<CustomerLabel> list) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setSelectedIndex(List<Integer> listSel) {
		this.listSel = listSel;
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
		// Every row reports id 0.
		return 0;
	}


	private OnEditClickListener onEditClickListener;
	public interface OnEditClickListener{
		void editClick(int position);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LabelManageDialogItem itemView;
		if(convertView == null){
			itemView = new LabelManageDialogItem(context);
			convertView = itemView;
			convertView.setTag(itemView);
		}else{
			itemView = (LabelManageDialogItem) convertView.getTag();
		}

		itemView.setData(list.get(position));
		// The int position is boxed to Integer, so contains matches by value. Both branches set
		// the state so that a recycled row is always reset.
		if(this.listSel.contains(position)){
			itemView.setSelected(true);
		}else{
			itemView.setSelected(false);
		}
		// A fresh listener is attached on every bind, so a recycled row reports its current
		// position and not the one it was created for.
		itemView.getImageEdit().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks made before any listener is registered are ignored.
				if(onEditClickListener != null){
					onEditClickListener.editClick(position);
				}
			}
		});
		return convertView;
	}

	public void setOnEditClickListener(OnEditClickListener edit){
		this.onEditClickListener = edit;
	}
}
