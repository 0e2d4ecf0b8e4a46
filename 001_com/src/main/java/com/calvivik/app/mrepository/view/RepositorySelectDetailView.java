/*
 * A compound view for picking repositories across categories: tapping a category in the list fills
 * the grid with that category's items as checkable entries. Selections are kept in
 * mSelectedRepositoryList across category switches. The listener gets the total count after each
 * tap. setDataProvider must be called before use: it loads the categories, clears the selection
 * and opens the first category.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.app.common.data.RepositoryCategoryData;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.adapter.CategoryListAdapter;
import com.calvivik.app.mrepository.adapter.RepositoryGridAdapter;
import com.calvivik.app.mrepository.provider.RepositoryProvider;

import java.util.ArrayList;
import java.util.List;

public class RepositorySelectDetailView extends LinearLayout {

	private CategoryListAdapter categoryAdapter;
	private RepositoryData repositoryProvider;
	private MainDragGridView mGridView;
	private ListView mCategoryListView;
	
	private OnRepositorySelectedListener mListener;
	/**
	 * Holds the selected items from every visited category; 6 is only the initial capacity.
	 */
	private List<VRepository> mSelectedRepositoryList = new ArrayList<VRepository>(6);
	
	public RepositorySelectDetailView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		// In the layout editor nothing is inflated and the child fields stay null.
		if (!isInEditMode()) {
			// Passing this as root attaches the inflated children directly to this LinearLayout.
			this.inflate(context, R.layout.repository_view_select_detail, this);
			this.mCategoryListView = (ListView)findViewById(R.id.repository_categoryListview);
			this.mGridView = (MainDragGridView) findViewById(R.id.repository_gridview);
		}
	}
	
	public RepositorySelectDetailView(Context context) {
		this(context, null);
	}
	
	public RepositorySelectDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void setDataProvider(RepositoryData repositoryProvider) {
		this.repositoryProvider = repositoryProvider;
		mSelectedRepositoryList.clear();
		
		List<VRepositoryCategory> categoryList = new RepositoryCategoryData(this.getContext()).getAllCategory(-1);
		
		this.categoryAdapter = new CategoryListAdapter(this.getContext(), categoryList);
		this.categoryAdapter.setOnOperateListener(new CategoryListAdapter.OnOperateListener() {
			@Override
			public void update(int position) {
				
			}
			@Override
			public void longClick(int position) {
				
			}
			@Override
			public void hideDisplay(int position) {
				
			}
			@Override
			public void click(int position) {
				RepositorySelectDetailView.this.setCategorySelected(position);
			}
		});
		this.mCategoryListView.setAdapter(categoryAdapter);
		
		// With no categories the grid is never filled and nothing can be selected.
		if (categoryList.size()>0)
			setCategorySelected(0);
	}
	
	public List<VRepository> getSelectedRepositories() {
		return mSelectedRepositoryList;
	}
	
	public void setOnRepositorySelectedListener(OnRepositorySelectedListener listener) {
		this.mListener = listener;
	}
	
	private void setCategorySelected(int position) {
		this.categoryAdapter.setSelectedIndex(position);
		VRepositoryCategory category = this.categoryAdapter.getItem(position);
		// Each switch fetches a fresh list from the provider, so the check flags are rebuilt below
		// from the saved selection by matching ids.
		final List<VRepository> repositoryList = repositoryProvider.getRepositoriesByCategory(category.getId());
		
		// restore the check state of items selected earlier
		for(VRepository selected : mSelectedRepositoryList) {
			for (VRepository repo : repositoryList) {
				if (selected.getId()==repo.getId()) {
					repo.setChecked(true);
				}
			}
		}
		// A new adapter is built on every category switch and replaces the previous one on the
		// grid.
		final RepositoryGridAdapter gridAdapter = new RepositoryGridAdapter(
				this.getContext(), repositoryList ,RepositoryGridViewItem.MODULE_PROPPSAL);
		gridAdapter.setFlagViewType(10, false);
		
		gridAdapter.setGridView(this.mGridView);
		gridAdapter.setOnOperateListener(new RepositoryGridAdapter.OnOperateListener() {
			@Override
			public void thumb(int position) {
				// Tapping the thumbnail plays the item and leaves the selection unchanged.
				RepositoryProvider dataProvider = new RepositoryProvider(getContext());
				dataProvider.play(gridAdapter.getItem(position));
			}
			
			@Override
			public void itemClick(int position) {
				// toogle flips the check state first, so getChecked already holds the new value
				// when deciding whether to add or remove.
				gridAdapter.toogle(position);
				VRepository current = gridAdapter.getItem(position);
				if (current.getChecked())
					mSelectedRepositoryList.add(current);
				else
					mSelectedRepositoryList.remove(current);
				
				// The count covers all categories, not just the one on screen.
				if (mListener!=null)
					mListener.onSelected(mSelectedRepositoryList.size());
			}
			
			@Override
			public void edit(int position) {
				
			}
			
			@Override
			public void delete(int position) {
				
			}

			@Override
			public void checked(int position,boolean isChecked) {
			}
		});
		this.mGridView.setAdapter(gridAdapter);
	}
	
	public interface OnRepositorySelectedListener {
		void onSelected(int selectCount);
	}
}
