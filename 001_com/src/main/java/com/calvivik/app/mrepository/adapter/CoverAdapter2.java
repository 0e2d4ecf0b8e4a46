/*
 * Grid of repository items. Each cell shows a 1-based number and, in edit mode, a check box whose
 * state comes from the SparseBooleanArray the screen shares.
 */
package com.calvivik.app.mrepository.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.view.CoverItem2;

import java.util.List;

/**
 * 封面（常用理念）的网格：每格显示 1 起的编号，编辑模式下显示勾选框
 */
public class CoverAdapter2 extends BaseAdapter {

	private Context context;
	private GridView gridView;
	private List<VRepository> list;
	/** Shared with the screen, keyed by grid position: a true entry is a checked cell. */
	private SparseBooleanArray sba;
	private boolean isEditMode;

	public CoverAdapter2(Context context, GridView gridView, List<VRepository> list, SparseBooleanArray sba) {
		this.context = context;
		this.gridView = gridView;
		this.list = list;
		this.sba = sba;
	}

	/**
	 * Changes only the flag; cells show or hide their boxes after the next notifyDataSetChanged.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VRepository getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoverItem2 item;
		// Any other convertView is replaced by a new CoverItem2.
		if (convertView instanceof CoverItem2) {
			item = (CoverItem2) convertView;
		} else {
			item = new CoverItem2(context);
		}
		// Position 0 shows 1; a position with no entry in sba reads as unchecked.
		item.setData(list.get(position), position + 1, sba.get(position), isEditMode);
		return item;
	}
}
