/*
 * Shows a list of EbtFile entries as RpImportGridItem rows in one of two layouts, and all rows
 * share one FileIconHelper. The caller picks the layout with setFlagViewType and the highlighted
 * row with setSelectedIndex. getView then marks the row whose index equals the selection.
 */
package com.calvivik.app.mrepository.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.view.RpImportGridItem;

import java.util.ArrayList;
import java.util.List;

public class RpImportFilesAdapter extends BaseAdapter{
	
	private Context context;
	private List<EbtFile> list = new ArrayList<EbtFile>();
	/**
	 * -1 means no row is highlighted, since positions start at 0.
	 */
	private int selectedIndex = -1;
	private int flagViewType;
	private FileIconHelper iconHelper;

	public RpImportFilesAdapter(Context context, List<EbtFile> list){
		this.context = context;
		this.list = list;
		iconHelper = new FileIconHelper(context);
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EbtFile getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The type is read only when getView creates a new row; rows handed back as convertView keep
	 * the layout they were built with.
	 */
	public void setFlagViewType(int flagViewType, boolean needRefress) {
		this.flagViewType = flagViewType;
		if (needRefress) {
			notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		RpImportGridItem vMainGridItem = null;
        // flagViewType must be 10 or 11 here, as no other case builds a row item.
        if(convertView ==null){
        	// 10 and 11 are the two supported view types
        	switch(flagViewType) {
        	case 10:
        		vMainGridItem = new RpImportGridItem(context, 10, iconHelper);
                break;
        	case 11:
        		vMainGridItem = new RpImportGridItem(context, 11, iconHelper);
                break;
        	}
        	convertView = vMainGridItem.getView();
           
            convertView.setTag(vMainGridItem);
        }else {
            vMainGridItem = (RpImportGridItem) convertView.getTag();
        }
        EbtFile file = list.get(index);
        // Rebinds on every call, because a recycled row may still show another file and another
        // highlight state.
        vMainGridItem.setData(file, selectedIndex == index);
        
        return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
