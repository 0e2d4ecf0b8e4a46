package com.calvivik.app.mrepository.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.view.MainDragGridView;
import com.calvivik.app.mrepository.view.RepositoryGridViewItem;

import java.util.List;

/**
 * 资源的网格（11）或列表（10）：每个条目的缩略图、拖动、编辑、删除与勾选都交给操作监听
 */
public class RepositoryGridAdapter extends BaseAdapter {

	private Context context;
	private List<VRepository> list;
	private int module = RepositoryGridViewItem.MODULE_REPOSOTORY;
	private int flagViewType = 11;
	private int selectedIndex = -1;
	private boolean isDemo;
	private MainDragGridView gridView;
	private OnOperateListener onOperateListener;

	public RepositoryGridAdapter(Context context, List<VRepository> list) {
		this.context = context;
		this.list = list;
	}

	public RepositoryGridAdapter(Context context, List<VRepository> list, int module) {
		this(context, list);
		this.module = module;
	}

	public void setFlagViewType(int flagViewType, boolean needRefresh) {
		this.flagViewType = flagViewType;
		setDragger();
		if (needRefresh) {
			notifyDataSetChanged();
		}
	}

	/**
	 * In the demo state the selected item shows no drag, edit or delete button.
	 */
	public void setState(boolean isDemo, boolean needRefresh) {
		this.isDemo = isDemo;
		if (needRefresh) {
			notifyDataSetChanged();
		}
	}

	/**
	 * The grid starts a drag only from the drag handle of the item layout in use.
	 */
	public void setGridView(MainDragGridView gridView) {
		this.gridView = gridView;
		setDragger();
	}

	private void setDragger() {
		if (gridView != null) {
			gridView.setDraggerRes(flagViewType == 10 ? R.id.repository_main_details_image_drag
					: R.id.repository_main_grid_image_drag);
		}
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

	/**
	 * 切换条目的勾选状态
	 */
	public void toogle(int position) {
		VRepository r = list.get(position);
		r.setChecked(!r.getChecked());
		notifyDataSetChanged();
	}

	public void setOnOperateListener(OnOperateListener onOperateListener) {
		this.onOperateListener = onOperateListener;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The item is built anew each time: its layout depends on the view type, which may change.
		RepositoryGridViewItem item = new RepositoryGridViewItem(context, flagViewType, module);
		VRepository r = list.get(position);
		boolean selected = position == selectedIndex;
		item.setData(r, selected);
		item.setSelected(r, selected, isDemo, 0);

		item.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOperateListener != null) {
					onOperateListener.itemClick(position);
				}
			}
		});
		item.getThumbnail().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOperateListener != null) {
					onOperateListener.thumb(position);
				}
			}
		});
		item.getEdit().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOperateListener != null) {
					onOperateListener.edit(position);
				}
			}
		});
		item.getDelete().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOperateListener != null) {
					onOperateListener.delete(position);
				}
			}
		});
		if (item.getChecked() != null) {
			item.getChecked().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (onOperateListener != null) {
						onOperateListener.checked(position, isChecked);
					}
				}
			});
		}
		return item.getView();
	}

	public interface OnOperateListener {
		void itemClick(int position);

		void thumb(int position);

		void edit(int position);

		void delete(int position);

		void checked(int position, boolean isChecked);
	}
}
