/*
 * Shows a list of CompanyAction entries as rows with a name, a description and an image loaded
 * through ImageMgr. setMsgList copies the given entries into the adapter's own list and refreshes;
 * getView then inflates or reuses a row, binds its text and picks the image source.
 */
package com.calvivik.app.mmessage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.mrepository.provider.ImageMgr;
import com.calvivik.data.bean.CompanyAction;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class AdapterMsgFunDes extends BaseAdapter {
	private Context mContext;
	/**
	 * Owned by the adapter and never replaced, only cleared and refilled by setMsgList, so
	 * getMsgList hands out this live list.
	 */
	private List<CompanyAction> msgList = new ArrayList<CompanyAction>();
	private LayoutInflater inflater;

	public AdapterMsgFunDes(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public CompanyAction getItem(int index) {
		// A negative index falls back to the first entry; an index past the end, or any index on
		// an empty list, yields null.
		if (index < 0 && msgList != null && msgList.size() > 0) {
			return msgList.get(0);
		} else if (msgList != null && index >= 0 && index < msgList.size()) {
			return msgList.get(index);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
		// once per inflated row.
		CompanyAction corpAction = msgList.get(index);
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.msg_item_view_fundes_full, null);
			viewHolder.tv_msgTitle = (TextView) view
					.findViewById(R.id.tv_msgTitle);
			viewHolder.tv_msgDes = (TextView) view.findViewById(R.id.tv_msgDes);
			viewHolder.iv_msg_go = (ImageView) view.findViewById(R.id.iv_msg_go);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tv_msgTitle.setText(corpAction.getActionName());
		viewHolder.tv_msgDes.setText(corpAction.getActionDesc());

		String logo = corpAction.getActionLogo();

		// With no logo the image view is set back to the layout's default image.
		if (!TextUtils.isEmpty(logo)) {
			ImageDownloader.Scheme scheme = ImageDownloader.Scheme.HTTP;
			if(logo.startsWith("https://"))
			{
				logo = logo.substring(8);
				scheme = ImageDownloader.Scheme.HTTPS;
			}
			else if(logo.contains("http://"))
			{
				logo = logo.substring(7);
			}

			ImageMgr.getInstance().displayImage(viewHolder.iv_msg_go,logo, scheme,"defalut");
			
		} else {
			viewHolder.iv_msg_go.setImageResource(R.drawable.widget_unfold_gray_defualt);
		}
		return view;
	}

	public List<CompanyAction> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<CompanyAction> msgList) {
		// A null list leaves the current entries in place but still triggers a refresh.
		if (msgList != null) {
			this.msgList.clear();
			this.msgList.addAll(msgList);
		}
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_msgTitle;
		TextView tv_msgDes;
		ImageView iv_msg_go;
	}
}
