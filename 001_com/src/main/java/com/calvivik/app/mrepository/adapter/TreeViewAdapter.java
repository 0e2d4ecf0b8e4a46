/*
 * Displays a flat list of TreeNode entries as an indented folder tree, one row per node, with the
 * selected row on a blue background and the others on black. Both folder bitmaps are decoded once
 * in the constructor and reused by every row. getParent scans the list for a node's parent and
 * records its position, which getParentPosition then returns, so the two must be called in that
 * order.
 */
package com.calvivik.app.mrepository.adapter;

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

import java.util.List;

public class TreeViewAdapter extends ArrayAdapter {

	private List<TreeNode> firstShow;
	private LayoutInflater mInflater;
	private Bitmap mFolderCollapse;
	private Bitmap mFolderExpand;
	private int selectedIndex = -1;
	private int parentIndex = -1;

	public TreeViewAdapter(Context context, List<TreeNode> firstShow) {
		super(context, 0);
		mInflater = LayoutInflater.from(context);
		mFolderCollapse = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.widget_folder_closed_medium);
		mFolderExpand = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.widget_folder_opened_medium);
		this.firstShow = firstShow;

	}
	
	/**
	 * Swaps the list without redrawing; call setSelectedIndex with needRefresh true or
	 * notifyDataSetChanged afterwards.
	 */
	public void setData(List<TreeNode> firstShow) {
		this.firstShow = firstShow;
	}
	
	public void setSelectedIndex(int index, boolean needRefresh) {
	    this.selectedIndex = index;
	    if (needRefresh) {
	    	notifyDataSetChanged();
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
		TreeNode n = firstShow.get(position);
		if (n != null) {
			String id = n.getParentId();
			for (int i = 0; i < firstShow.size(); i++) {
				// Linear scan comparing ids; if nothing matches, the node at position itself is
				// returned and parentIndex keeps its earlier value.
				if (id.equals(firstShow.get(i).getId())) {
					n = firstShow.get(i);
					parentIndex = i;
					break;
				}
			}
			return n;
		} else {
			return null;
		}
	}
	
	/**
	 * Starts at -1 and changes only when getParent finds a match.
	 */
	public int getParentPosition() {
		return parentIndex;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder {
		TextView text;
		ImageView icon;
		ImageView folder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		TreeNode treeNode = firstShow.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.repository_add_view_accordion_filetree_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.widget_filetree_item_name);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.widget_filetree_item_icon);
			holder.folder = (ImageView) convertView
					.findViewById(R.id.widget_filetree_item_folder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The indent grows 30 px per level, starting at 30: level 0 gets 30 and level 2 gets (2 +
		// 1) * 30 = 90.
		int level = treeNode.getLevel();
		holder.icon.setPadding((level + 1) * 30, holder.icon.getPaddingTop(),
				0, holder.icon.getPaddingBottom());
		holder.text.setText(treeNode.getTitle());
		
		// In every branch the icon follows isExpanded, showing the open folder when expanded and
		// the closed one otherwise, whether or not the node has children.
		if (treeNode.isMhasChild() && !treeNode.isExpanded()){
			holder.folder.setImageBitmap(mFolderCollapse);
		} else if (treeNode.isMhasChild() && treeNode.isExpanded()) {
			holder.folder.setImageBitmap(mFolderExpand);
		} else if (!(treeNode.isMhasChild())){	
			if(treeNode.isExpanded()){
				holder.folder.setImageBitmap(mFolderExpand);
			} else {
				holder.folder.setImageBitmap(mFolderCollapse);
			}
			
		}
		
		// The background is set on every call so that a recycled row never keeps an old highlight.
		if (position == selectedIndex) {
			convertView.setBackgroundResource(R.drawable.repository_category_item_bg_small_blue);
		} else {
			convertView.setBackgroundResource(R.drawable.repository_category_item_bg_small_black);
		}
		return convertView;
	}
}
