/*
 * Shows repository categories with at most one highlighted row. A tap on a row, a long press on a
 * row, and a tap on a row's display control are each handed to the OnOperateListener with the
 * row's position, and the listener decides what follows.
 */
package com.calvivik.app.mrepository.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.app.mrepository.view.CategoryItemView;

import java.util.List;

/**
 * 资源分类列表：单击选中分类，长按与显示开关交给操作监听
 */
public class CategoryListAdapter extends BaseAdapter {

	private Context context;
	private List<VRepositoryCategory> list;
	/**
	 * -1 matches no position, so no row is highlighted at first.
	 */
	private int selectedIndex = -1;
	private OnOperateListener onOperateListener;

	public CategoryListAdapter(Context context, List<VRepositoryCategory> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		// Rebinds the rows so the highlight moves.
		notifyDataSetChanged();
	}

	public void setOnOperateListener(OnOperateListener onOperateListener) {
		this.onOperateListener = onOperateListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VRepositoryCategory getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CategoryItemView item;
		// A new row keeps its CategoryItemView in its tag, and reused rows read it back.
		if (convertView == null) {
			item = new CategoryItemView(context);
			convertView = item.getView();
			convertView.setTag(item);
		} else {
			item = (CategoryItemView) convertView.getTag();
		}
		item.setCategory(list.get(position));
		// The list only picks categories, so the show/hide box stays hidden (demo).
		item.setSelected(position == selectedIndex, true);
		// Set on every bind so the handlers capture this row's current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOperateListener != null) {
					onOperateListener.click(position);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onOperateListener != null) {
					onOperateListener.longClick(position);
				}
				// Returning true consumes the long press, so a plain click does not also fire.
				return true;
			}
		});
		item.getDisplay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOperateListener != null) {
					onOperateListener.hideDisplay(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Each callback gets the row position; with no listener set, all taps are ignored.
	 */
	public interface OnOperateListener {
		void update(int position);

		void longClick(int position);

		void hideDisplay(int position);

		void click(int position);
	}
}
