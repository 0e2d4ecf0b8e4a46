/*
 * Shows a list of PopDataItem rows in a popup window, reports the tapped row's position to an
 * OnFormSubmitedListener and then closes. The constructor inflates the layout, wires the click
 * handler and binds a CustomerPopAdapter over the caller's list, then sizes and styles the window.
 * updateData only asks the adapter to redraw and reloads nothing itself.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvivik.app.R;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.mcustomer.adapter.CustomerPopAdapter;
import com.calvivik.app.mcustomer.ui.IWindow;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerPop extends PopupWindow implements IWindow {
	private ListView listView;
	private LayoutInflater inflater;
	private Context context;
	private View mainView;
	private CustomerPopAdapter adapter;
	private int selectedIndex;
	private ArrayList<PopDataItem> list;
	private OnFormSubmitedListener onFormSubmitedListener;

	public CustomerPop(Context context, int w, int h, int animStyleId,
			ArrayList<PopDataItem> list, int bgDrawableId) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;

		// initView must run first, because initListener and initData both use listView, which
		// initView finds in the inflated layout.
		initView();
		initListener();
		initData();

		this.setWidth(w);
		this.setHeight(h);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(
				bgDrawableId));
		this.setAnimationStyle(animStyleId);
	}

	private void initData() {
		adapter = new CustomerPopAdapter(context, list);
		listView.setAdapter(adapter);
	}

	private void initView() {
		mainView = inflater.inflate(R.layout.customer_2_pop, null);
		listView = (ListView) mainView
				.findViewById(R.id.customer_2_pop_listview);
		this.setContentView(mainView);
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				selectedIndex = pos;
				adapter.notifyDataSetChanged();

				// The result is sent as a map under the key "position". For example, tapping the
				// third row sends {position=2}, so the listener must read that key.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("position", pos);

				if (onFormSubmitedListener != null) {
					onFormSubmitedListener.submit(map);
				}
				// The popup closes after every tap, whether or not a listener is set.
				dismiss();
			}
		});
	}

	/**
	 * Redraws the rows from what the adapter holds now. Call it after changing the data the popup
	 * was built with.
	 */
	public void updateData() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public View getView() {
		return mainView;
	}

	@Override
	public void setOnFormSubmitedListener(OnFormSubmitedListener listener) {
		this.onFormSubmitedListener = listener;
	}
}
