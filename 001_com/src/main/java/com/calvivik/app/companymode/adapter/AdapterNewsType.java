/*
 * Renders spinner rows for news types, each showing the item's name, with the row at the inherited
 * selectedIndex highlighted and every other row made transparent. Row views are reused through a
 * ViewHolder kept in the view tag.
 */
package com.calvivik.app.companymode.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvafen.view.accordion.EbaoBaseAdapter;
import com.calvivik.app.R;
import com.calvivik.data.entity.SpinnerItemBean;

import java.util.List;

public class AdapterNewsType extends EbaoBaseAdapter<SpinnerItemBean> {

	private ViewHolder vh;

	public AdapterNewsType(Context context, List<SpinnerItemBean> list) {
		super(context, list);
	}

	class ViewHolder {
		TextView tv_new_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.news_spinner_item,null);
			vh = new ViewHolder();
			vh.tv_new_type = (TextView) convertView.findViewById(R.id.tv_new_type);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		SpinnerItemBean cc = list.get(position);
		// An empty or null name clears the text so a recycled row does not keep the previous
		// item's label.
		if (TextUtils.isEmpty(cc.getName())) {
			vh.tv_new_type.setText("");
		} else {
			vh.tv_new_type.setText(cc.getName());
		}
		// Both branches set a background because a reused view would otherwise keep the highlight
		// from the row it last showed.
		if (position == selectedIndex) {
			convertView.setBackgroundResource(R.color.wiki2_option_hl);
		} else {
			convertView.setBackgroundResource(R.color.full_transparent);
		}
		return convertView;
	}

}
