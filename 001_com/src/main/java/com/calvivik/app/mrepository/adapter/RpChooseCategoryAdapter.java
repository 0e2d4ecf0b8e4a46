/*
 * Feeds a list of repository categories into an adapter view, building one
 * RpChooseCategoryItemView per row and telling each row whether it is the selected one. The
 * selection and the category list are held here, and changing the selection redraws the rows.
 */
package com.calvivik.app.mrepository.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.app.mrepository.view.RpChooseCategoryItemView;

import java.util.ArrayList;
import java.util.List;

public class RpChooseCategoryAdapter extends BaseAdapter{
	public static final int RESULT_NAME_EQUAL = 0;
	public static final int RESULT_NAME_NULL = 1;
	public static final int RESULT_NAME_NONE = 2;
	public static final int RESULT_NAME_OK = 3;

	private Context context;
	private List<VRepositoryCategory> list = new ArrayList<VRepositoryCategory>();
	/**
	 * Starts at -100 so that no position, which is always zero or more, matches until
	 * setSelectedIndex is called.
	 */
	private int selectedIndex = -100;
	private String newName;

	public RpChooseCategoryAdapter(Context context, List<VRepositoryCategory> list){
		this.context = context;
		this.list = list;
	}
	
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}
	
	/**
	 * Only a true argument triggers a redraw; false leaves the views untouched.
	 */
	public void setState(boolean isNeedCustomCategoryMode) {
		if (isNeedCustomCategoryMode) {
			notifyDataSetChanged();
		}
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VRepositoryCategory getItem(int position) {
		return list.get(position);
	}

	/**
	 * Uses the category's own id rather than the position, so an id follows its item if the list
	 * order changes.
	 */
	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		RpChooseCategoryItemView civi;
        if(convertView ==null){
            civi = new RpChooseCategoryItemView(context);
            convertView = civi;
            convertView.setTag(civi);
        }else {
            civi = (RpChooseCategoryItemView) convertView.getTag();
        }
        VRepositoryCategory c = list.get(index);
		civi.setCategory(c, selectedIndex == index);
        return convertView;
	}

	public String getNewName() {
		return newName;
	}
}
