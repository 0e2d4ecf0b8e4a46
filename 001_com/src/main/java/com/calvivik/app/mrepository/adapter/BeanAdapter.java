/*
 * Shows a list of items with one row layout. getView inflates or reuses a row, wires the
 * registered in-row click listeners, then lets the subclass fill the row in bindView.
 */
package com.calvivik.app.mrepository.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 一种布局的列表：子类在 bindView 里把一条数据填进条目，条目里的按钮点击交给 InViewClickListener
 */
public abstract class BeanAdapter<T> extends BaseAdapter {

	private Context context;
	private int layoutRes;
	private List<T> list = new ArrayList<T>();
	private SparseArray<InViewClickListener> inViewClickListeners = new SparseArray<InViewClickListener>();

	public BeanAdapter(Context context, int layoutRes) {
		this.context = context;
		this.layoutRes = layoutRes;
	}

	public abstract void bindView(View itemV, int position, T jo);

	/**
	 * Clicks on the view with this id inside any row go to the listener, with the row, the view,
	 * the position and the row's data.
	 */
	public void setOnInViewClickListener(int viewId, InViewClickListener listener) {
		inViewClickListeners.put(viewId, listener);
	}

	/**
	 * clear and addAll change only the list; the rows follow after the next notifyDataSetChanged.
	 */
	public void clear() {
		list.clear();
	}

	public void addAll(Collection<? extends T> items) {
		list.addAll(items);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View itemV = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layoutRes, parent, false);
		final T jo = list.get(position);
		// Listeners are set anew on every bind, because a reused row would otherwise report the
		// position and item it showed before.
		for (int i = 0; i < inViewClickListeners.size(); i++) {
			final InViewClickListener listener = inViewClickListeners.valueAt(i);
			View v = itemV.findViewById(inViewClickListeners.keyAt(i));
			// Ids missing from the row layout are skipped.
			if (v != null) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.OnClickListener(itemV, v, position, jo);
					}
				});
			}
		}
		// Runs after the wiring, so a click listener that bindView sets on the same view replaces
		// the registered one.
		bindView(itemV, position, jo);
		return itemV;
	}

	public interface InViewClickListener {
		/**
		 * Gets the row, the clicked view, the row's position and its item.
		 */
		void OnClickListener(View parentV, View v, Integer position, Object values);
	}
}
