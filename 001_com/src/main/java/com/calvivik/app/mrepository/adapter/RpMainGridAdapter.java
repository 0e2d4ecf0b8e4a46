/*
 * Backs a repository grid or detail list and appends one extra row for creating a repository
 * unless the mode is ActRpMain.MODE_SINGLE. Data rows are RpMainGridItem views bound with the
 * repository, its checked state from the shared SparseBooleanArray, the edit and mode flags, and
 * whether its id is in addedRepoIds. addId and checkHasAdded use that sorted id array under one
 * lock, so a search never sees the array while it is being rebuilt.
 */
package com.calvivik.app.mrepository.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.ui.ActRpMain;
import com.calvivik.app.mrepository.view.RpMainGridItem;
import com.calvivik.utils.CompareHelper;

import java.util.Arrays;
import java.util.List;

import org.apache.http.util.TextUtils;

public class RpMainGridAdapter extends ArrayAdapter{
	
	private Context context;
	private int selectedIndexLeftRoot = -1;
	private List<VRepository> list;
	private int flagViewType = 11;
	private FileIconHelper iconHelper;
	private SparseBooleanArray sba;
	private boolean isEditMode;
	private int mode = -1;
	private int from;
	private String[] addedRepoIds;		// kept sorted with CompareHelper.COMPARATOR_STRING for binary search
	
	// parameter used to sync the array
	private Object lock = new Object();

	public RpMainGridAdapter(Context context, List<VRepository> list, SparseBooleanArray sba, FileIconHelper iconHelper, 
			int from, String[] addIds){
		super(context, 0);		//dummy resourceId
		this.context = context;
		this.list = list;
		this.sba = sba;
		this.iconHelper = iconHelper;
		this.from = from;
		this.addedRepoIds = addIds;
	}

	/**
	 * Edit mode, mode and the left-root index change no views by themselves; rows pick up the new
	 * values on the next redraw.
	 */
	public void setEditMode(boolean isEdit) {
		isEditMode = isEdit;
	}
	
	public void setSelectedIndexLeftRoot(int index) {
		this.selectedIndexLeftRoot = index;
	}
	
	public void setMode(int mode) {
		this.mode= mode;
	}
	
	public void setFlagViewType(int flagViewType, boolean needRefress) {
		this.flagViewType = flagViewType;
		if (needRefress) {
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getPosition(Object item) {
		return list.indexOf(item);
	}

	@Override
	public void remove(Object object) {
		list.remove(object);
	}

	@Override
	public int getCount() {
		return mode == ActRpMain.MODE_SINGLE ? list.size() : list.size() + 1;// plus one which is used to create repo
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
	public View getView(final int index, View convertView, ViewGroup parent) {
		View v = null;
		// The extra last position (index equal to list.size()) and an empty list both get the
		// create-repository row instead of a data row.
		if (list != null && list.size() != 0 && list.size() != index) {
			RpMainGridItem vMainGridItem = null;
			if (convertView == null) {
				vMainGridItem = new RpMainGridItem(context, flagViewType, iconHelper, from);
				v = vMainGridItem;
				v.setTag(vMainGridItem);
			} else {
				vMainGridItem = (RpMainGridItem) convertView.getTag();
				v = vMainGridItem;
				// A recycled create-repository row has no tag, so a fresh item is built rather
				// than reused.
				if (v == null || !(v instanceof RpMainGridItem)) {
					vMainGridItem = new RpMainGridItem(context, flagViewType, iconHelper, from);
					v = vMainGridItem;
					v.setTag(vMainGridItem);
				}
			}
			final VRepository file = list.get(index);
			boolean hasAdded = checkHasAdded(file);
			// Positions never put in sba read as false.
			boolean isChecked = sba.get(index);
			vMainGridItem.setData(file, mode, isChecked, isEditMode, from, hasAdded);
			vMainGridItem.setWeakReferencedAdapter(this);
		} else {
			if (flagViewType == 11) {
				// Type 11 uses the grid add layout and any other type uses the detail add layout;
				// the add row is inflated anew on each call.
				v = LayoutInflater.from(context).inflate(R.layout.rp_main_grid_add, null);
			} else {
				v = LayoutInflater.from(context).inflate(R.layout.rp_main_detail_add, null);
			}
		}
		return v;
	}
	
	private boolean checkHasAdded(VRepository r) {
		boolean hasAdded = false;
		if (addedRepoIds != null && addedRepoIds.length > 0) {
			synchronized (lock) {
				// Binary search needs addedRepoIds sorted with this same comparator, so ids passed
				// to the constructor must already be in that order. The repository id is compared
				// as its decimal string.
				int value = Arrays.binarySearch(addedRepoIds, String.valueOf(r.getId()), CompareHelper.COMPARATOR_STRING);
				hasAdded = value >= 0;
			}
		}
		return hasAdded;
	}
	
	public void addId(String addedId) {
		synchronized (lock) {
			if (!TextUtils.isEmpty(addedId)) {
				if (addedRepoIds == null) {
					addedRepoIds = new String[1];
					addedRepoIds[0] = addedId;
				} else {
					int oldLength = addedRepoIds.length;
					String[] tempIds = addedRepoIds;
					addedRepoIds = new String[oldLength + 1];
					System.arraycopy(tempIds, 0, addedRepoIds, 0, oldLength);
					addedRepoIds[oldLength] = addedId;
					// Appends and then re-sorts, so the array grows by one per call and stays
					// searchable; an id that is already present is stored again.
					Arrays.sort(addedRepoIds, CompareHelper.COMPARATOR_STRING);
				}
			}
		}
	}
}
