package com.calvivik.app.mrepository.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.view.Rp4WikiGridItem;

import java.util.List;

/**
 * 产品理念分享的资源网格：编辑模式下显示勾选框，勾选状态取自 sba
 */
public class Rp4WikiGridAdapter extends BaseAdapter {

	private Context context;
	private List<VRepository> list;
	private SparseBooleanArray sba;
	private FileIconHelper iconHelper;
	private boolean isEditMode;

	public Rp4WikiGridAdapter(Context context, List<VRepository> list, SparseBooleanArray sba, FileIconHelper iconHelper) {
		this.context = context;
		this.list = list;
		this.sba = sba;
		this.iconHelper = iconHelper;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public boolean isEditMode() {
		return isEditMode;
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
		Rp4WikiGridItem item;
		if (convertView instanceof Rp4WikiGridItem) {
			item = (Rp4WikiGridItem) convertView;
		} else {
			item = new Rp4WikiGridItem(context, 11, iconHelper);
		}
		item.setData(list.get(position), sba.get(position), isEditMode);
		return item;
	}
}
