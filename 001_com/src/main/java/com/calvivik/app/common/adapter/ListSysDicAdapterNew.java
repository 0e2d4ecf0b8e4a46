/*
 * Binds a list of SimpleInfo entries to rows that each show only the entry's Name. A recycled row
 * keeps a ViewHolder in its tag, so the TextView lookup runs only once for each inflated row.
 */
package com.calvivik.app.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.config.SimpleInfo;

import java.util.List;

/**
 *
 * 类说明：系统数据信息列表适配器
 *
 */
public class ListSysDicAdapterNew extends EbtBaseAdapter<SimpleInfo> {

	public ListSysDicAdapterNew(Context context, List<SimpleInfo> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;

		// A null view means no recycled row is available, so the layout is inflated and its
		// TextView is cached in a holder stored as the tag. Otherwise the holder set here earlier
		// is read back.
		if (view == null) {
			view = this.createListItemView(R.layout.to_choose_sys_dic_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) view.findViewById(R.id.to_choose_sys_dic_value);
			view.setTag(viewHolder); // 设置Tag
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		SimpleInfo info = list.get(position);

		// For a null entry the text is not set, so a recycled row keeps the text it last showed.
		if (info != null) {
			viewHolder.nameView.setText(info.Name);

		}
		return view;
	}

	
}

/**
 * 辅助类
 *
 */
class ViewHolder {
	TextView nameView;
}
