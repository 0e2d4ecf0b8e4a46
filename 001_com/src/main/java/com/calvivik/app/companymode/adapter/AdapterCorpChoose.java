/*
 * Binds a list of CorpChannel entries to rows that show a title, a description and a group logo,
 * reusing each row's views through a ViewHolder stored in the view tag. An empty description hides
 * its view. A logo URL is split into scheme and remainder for ImageMgr, and a missing URL falls
 * back to a default drawable.
 */
package com.calvivik.app.companymode.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvafen.view.accordion.EbaoBaseAdapter;
import com.calvivik.app.R;
import com.calvivik.app.mrepository.provider.ImageMgr;
import com.calvivik.data.bean.CorpChannel;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class AdapterCorpChoose extends EbaoBaseAdapter<CorpChannel>{

	private ViewHolder vh;

	public AdapterCorpChoose(Context context, List<CorpChannel> list) {
		super(context, list);
	}

	class ViewHolder {
		TextView tv_corp_title;
		ImageView iv_corp_logo;
		TextView tv_corp_desc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing false inflates with the parent's layout params without attaching the row,
			// since the list attaches the returned view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_corp_choose, parent, false);

			vh = new ViewHolder();
			vh.tv_corp_title = (TextView) convertView.findViewById(R.id.tv_corp_title);
			vh.iv_corp_logo = (ImageView) convertView.findViewById(R.id.iv_corp_logo);
			vh.tv_corp_desc = (TextView) convertView.findViewById(R.id.tv_corp_desc);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		CorpChannel cc = list.get(position);
		if (TextUtils.isEmpty(cc.getChannelName())) {
			vh.tv_corp_title.setText("");
		} else {
			vh.tv_corp_title.setText(cc.getChannelName());
		}

		if (TextUtils.isEmpty(cc.getDescript())) {
			// Visibility is set in both branches because a recycled row may still be hidden from
			// an earlier item.
			vh.tv_corp_desc.setVisibility(View.GONE);
		} else {
			vh.tv_corp_desc.setVisibility(View.VISIBLE);
			vh.tv_corp_desc.setText(cc.getDescript());
		}

		String url = cc.getGroupLogoUrl();
		if (!TextUtils.isEmpty(url)) {
			ImageDownloader.Scheme scheme = ImageDownloader.Scheme.HTTP;
			if (url.startsWith("https://")) {
				url = url.substring(8);
				scheme = ImageDownloader.Scheme.HTTPS;
			} else if (url.contains("http://")) {
				url = url.substring(7);
			}

			ImageMgr.getInstance().displayImage(vh.iv_corp_logo, url, scheme, "defalut");
		} else {
			vh.iv_corp_logo.setImageResource(R.drawable.icon_corp_group_default);
		}

		return convertView;
	}

}
