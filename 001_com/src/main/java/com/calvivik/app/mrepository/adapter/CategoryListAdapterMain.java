package com.calvivik.app.mrepository.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.app.mrepository.view.CategoryItemViewV3;

import java.util.List;

/**
 * 资源主界面左侧的分类列表（根分类与普通文件夹各用一个）
 */
public class CategoryListAdapterMain extends BaseAdapter {

	private Context context;
	private List<VRepositoryCategory> list;
	/**
	 * -1 never equals a row position, so no row is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;

	public CategoryListAdapterMain(Context context, List<VRepositoryCategory> list) {
		this.context = context;
		// Kept by reference: the caller refills this list and the rows follow on the next refresh.
		this.list = list;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryItemViewV3 item;
		if (convertView instanceof CategoryItemViewV3) {
			item = (CategoryItemViewV3) convertView;
		} else {
			item = new CategoryItemViewV3(context);
		}
		item.setCategory(list.get(position), position == selectedIndex);
		return item;
	}
}
