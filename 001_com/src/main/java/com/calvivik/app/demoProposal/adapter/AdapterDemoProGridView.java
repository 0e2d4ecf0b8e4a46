/*
 * Shows DemoPro entries in a grid. A new ItemViewDemoPro2 or ItemViewDemoPro is built for every
 * position, chosen by the vertical flag. Each cell gets its entity, the chakanlist, the
 * SparseBooleanArray value at its position and the edit flag. The array is held by reference, so
 * the caller's changes show on the next bind.
 */
package com.calvivik.app.demoProposal.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.demoProposal.view.ItemViewDemoPro;
import com.calvivik.app.demoProposal.view.ItemViewDemoPro2;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.bean.DemoPro;

import java.util.List;

@SuppressWarnings("all")
public class AdapterDemoProGridView extends EbtBaseAdapter<DemoPro> {
	private List<Long> chakanlist;
	/**
	 * 是否编辑模式
	 */
	private boolean isEditMode;
	/**
	 * Read on every getView; views are never reused, so after a refresh each cell uses the class
	 * for the current value.
	 */
	private boolean isVerticalMode = false;

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;


	}

    public void setVerticalMode(boolean isVerticalMode) {
        this.isVerticalMode = isVerticalMode;
    }

    /**
     * Indexed by position; sba.get returns false for any position never put.
     */
    private SparseBooleanArray sba ;

    public AdapterDemoProGridView(Context context, List<DemoPro> list,SparseBooleanArray sba) {
		super(context, list);
        this.sba = sba;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public DemoPro getItem(int position) {
        return super.getItem(position);
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a fresh view and no state carries over from
		// another row.
		ItemViewDemoPro itemView = null;
        if (isVerticalMode) {
            itemView = new ItemViewDemoPro2(context);
        }else {
            itemView = new ItemViewDemoPro(context);
        }
		DemoPro entity = getItem(position);
        itemView.setData(entity,chakanlist,sba.get(position), isEditMode);
		itemView.setSelected(position == selectedIndex);
		return itemView;
	}

    /**
     * Until this is called the field is null, and null is what each cell receives.
     */
    public void setChaKan(List<Long> chakanlist){
        this.chakanlist = chakanlist;
    }

}
