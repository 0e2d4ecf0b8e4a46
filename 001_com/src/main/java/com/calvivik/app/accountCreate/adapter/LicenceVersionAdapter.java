/*
 * Lists licence configurations. Each row shows the version name and a price line built from a "¥"
 * sign, the price rounded to two places, a slash and the category name. The selection mark in the
 * layout is always hidden.
 */
package com.calvivik.app.accountCreate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.entity.LiceConfigInfo;
import com.calvivik.utils.math.BigDecimalUtil;

import java.util.List;

public class LicenceVersionAdapter extends EbtBaseAdapter<LiceConfigInfo> {

	public LicenceVersionAdapter(Context context, List<LiceConfigInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated again on every call and convertView is ignored. With a null parent, the root's
		// layout parameters from XML are not applied.
		View view = LayoutInflater.from(context).inflate(
				R.layout.account_licence_version, null);
		TextView tv_licenceVersion = (TextView)view.findViewById(R.id.tv_licenceVersion);
		TextView tv_licencePrice = (TextView)view.findViewById(R.id.tv_licencePrice);
		ImageView iv_licenceSelected = (ImageView)view.findViewById(R.id.iv_selected);
		iv_licenceSelected.setVisibility(View.GONE);
		
		LiceConfigInfo l  = list.get(position);
		tv_licenceVersion.setText(l.getVersionName());
		// Example: price 99 and category "year" give "¥" + round(99, 2) + "/year".
		tv_licencePrice.setText("¥"+String.valueOf(BigDecimalUtil.round(l.getPrice(), 2)+"/"+l.getCategoryName()));
		
		return view;
	}

}
