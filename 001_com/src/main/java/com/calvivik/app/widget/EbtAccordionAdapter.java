package com.calvivik.app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter for an accordion of groups. The list is held by reference, so changes to it show in
 * getCount and getItem.
 */
public abstract class EbtAccordionAdapter<T> {
	protected Context context;
	protected List<T> list;

	public EbtAccordionAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 组的数量
	 */
	public int getCount() {
		return list.size();
	}

	/**
	 * 根据索引获取标题头内容
	 * 
	 * @param index
	 */
	public T getItem(int index) {
		return list.get(index);
	}

	/**
	 * 标题头的视图
	 * 
	 * @param index
	 * @param body
	 */
	public abstract View getHeaderView(int index, ViewGroup body);

	/**
	 * 标题内容视图
	 * 
	 * @param index
	 * @param body
	 */
	public abstract View getContentView(int index, ViewGroup body);

	/**
	 * 标题内容视图是否可见
	 * 
	 * @param index
	 */
	public int getVisibility(int index) {
		return View.VISIBLE;
	}

	/**
	 * 展开组时被调用
	 * 
	 * @param index
	 * @param header
	 */
	public void onExpanded(int index, View header) {
		// Assumes the header's parent holds the body as its child at index 1.
		View body = ((ViewGroup) header.getParent()).getChildAt(1);
		body.setVisibility(View.VISIBLE);
	}

	/**
	 * 收起组时被调用
	 * 
	 * @param index
	 * @param header
	 */
	public void onCollapsed(int index, View header) {
		View body = ((ViewGroup) header.getParent()).getChildAt(1);
		// GONE also frees the body's space, so the group shrinks to its header.
		body.setVisibility(View.GONE);
	}
}
