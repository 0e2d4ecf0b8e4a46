/*
 * Displays the visible nodes of a folder tree as a flat list, indenting each row by its level. The
 * folder icon depends on whether the node has children and is expanded. The caller owns firstShow
 * and supplies the visible nodes in display order; getCount and getItem read only that list, not
 * ArrayAdapter's own storage. getParent finds a node's parent among the visible nodes and records
 * its position, which getParentPosition returns, so those two are called in that order.
 */
package com.calvivik.app.msettings.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.mrepository.data.TreeNode;
import com.calvivik.utils.UIHelper;

import java.util.List;

public class TreeViewAdapterDir extends ArrayAdapter<TreeNode> {

	private LayoutInflater mInflater;

	private Bitmap mFolderCollapse;
	private Bitmap mFolderExpand;
	private Bitmap mFolderNoChild;

	private int selectedIndex = -1;

	private List<TreeNode> firstShow; // 保存的是可见的节点
	private int parentIndex = -1;

	public void setData(List<TreeNode> firstShow) {
		this.firstShow = firstShow;
	}

	public TreeViewAdapterDir(Context context, List<TreeNode> firstShow) {
		// Resource 0 and no list leave ArrayAdapter's storage empty; all rows come from firstShow
		// and the layout is inflated in getView.
		super(context, 0);

		mInflater = LayoutInflater.from(context);
		// The three bitmaps are decoded once here and shared by every row.
		mFolderCollapse = BitmapFactory.decodeResource(context.getResources(),
		R.drawable.widget_folder_closed_medium);
		mFolderExpand = BitmapFactory.decodeResource(context.getResources(),
		R.drawable.widget_folder_opened_medium);
		mFolderNoChild = BitmapFactory.decodeResource(context.getResources(),
		R.drawable.widget_folder_no_child);
		
		this.firstShow = firstShow;
	}

	/**
	 * Passing false for needRefress changes the selection without a redraw.
	 */
	public void setSelectedIndex(int selectedIndex, boolean needRefress) {
		this.selectedIndex = selectedIndex;
		if (needRefress) {
			TreeViewAdapterDir.this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return firstShow.size();
	}

	@Override
	public TreeNode getItem(int position) {
		return firstShow.get(position);
	}

	public TreeNode getParent(int position) {
		// The position must lie within firstShow, and the node's parent id must be non-null, since
		// equals is called on it.
		TreeNode treeNode = firstShow.get(position);
		if (treeNode != null) {
			String idtem = treeNode.getParentId();
			// Nodes A (id 1) and B (id 2, parent 1): getParent(1) returns A and sets parentIndex
			// to 0. With no match, the node itself is returned and parentIndex keeps its previous
			// value.
			for (int i = 0; i < firstShow.size(); i++) {
				if (idtem.equals(firstShow.get(i).getId())) {
					treeNode = firstShow.get(i);
					parentIndex = i;
					break;
				}
			}
			return treeNode;
		} else {
			return null;
		}

	}

	/**
	 * Meaningful only after getParent found a match; it starts at -1.
	 */
	public int getParentPosition() {
		return parentIndex;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever firstShow changes.
		return position;
	}

	class ViewHolder {
		TextView text;
		ImageView icon;
		ImageView folder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentF) {
		final TreeNode parent = firstShow.get(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.repository_add_view_accordion_filetree_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.widget_filetree_item_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.widget_filetree_item_icon);
			holder.folder = (ImageView) convertView.findViewById(R.id.widget_filetree_item_folder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int level = parent.getLevel();

		// Level 0 gets 30 px of left padding and level 2 gets 90; top and bottom padding are kept.
		holder.icon.setPadding((level + 1) * 30, holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());

		holder.text.setText(parent.getTitle());

		// 判断是否有子节点，根据情况设置图标
		if (parent.isMhasChild() && !parent.isExpanded()) {
			holder.folder.setImageBitmap(mFolderCollapse);
		} else if (parent.isMhasChild() && parent.isExpanded()) {
			holder.folder.setImageBitmap(mFolderExpand);
		} else if (!parent.isMhasChild()) {
			// Nodes without children get the same icon whether expanded or not.
			if (parent.isExpanded()) {
				holder.folder.setImageBitmap(mFolderNoChild);
			} else {
				holder.folder.setImageBitmap(mFolderNoChild);
			}
		}
		// setListItemSelected is called in both cases, so a recycled view's selection look is
		// reset.
		if (position == selectedIndex) {
			UIHelper.setListItemSelected(true, convertView, holder.text);
		} else {
			UIHelper.setListItemSelected(false, convertView, holder.text);
		}
		return convertView;
	}
}
