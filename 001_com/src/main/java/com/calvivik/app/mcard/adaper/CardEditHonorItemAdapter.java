/*
 * Adapter listing an agent's honors. Each row shows the honor's attachment URL as its title, the
 * description beneath it, and a picture loaded by DownImageTask. Binding works as in the
 * credential adapter: the image is reset to the placeholder and tagged with the picture plus the
 * position, so stale downloads for recycled rows are dropped.
 */
package com.calvivik.app.mcard.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.mcard.Provider.DownImageTask;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CardEditHonorItemAdapter extends BaseAdapter {

	private List<AgentHonor> list = new ArrayList<AgentHonor>();
	private Context mContext;

	public CardEditHonorItemAdapter(Context ctx) {
		mContext = ctx;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AgentHonor getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// With a null root, the root layout params of the item layout are not applied when it
			// is inflated.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_edit_item_adapter_view,null);
			holder.URL = (TextView)convertView.findViewById(R.id.card_edit_item_title);
			holder.description = (TextView)convertView.findViewById(R.id.card_edit_item_description);
			holder.itemImg = (ImageView)convertView.findViewById(R.id.item_img);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The position must be within the current list size, or get throws.
		AgentHonor agentHonor = list.get(position);
		holder.URL.setText(agentHonor.getAttachURL());
		holder.description.setText(agentHonor.getDescription());
		// Removing the foreground drawable exposes the default background until the download
		// finishes or fails.
		holder.itemImg.setImageDrawable(null);
		holder.itemImg.setBackgroundResource(R.drawable.card_picture_default);
		holder.itemImg.setTag(agentHonor.getPicture() + position);
		if(!StringUtils.isEmpty(agentHonor.getPicture())){
			DownImageTask loadIamge = new DownImageTask(holder.itemImg);
			loadIamge.execute(agentHonor.getPicture(), position);
		}
		return convertView;
	}
	
	/**
	 * Returns the live list the adapter displays; edits to it show only after
	 * notifyDataSetChanged.
	 */
	public List<AgentHonor> getList(){
		return list;
	}

	public void setList(List<AgentHonor> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView URL;
		TextView description;
		ImageView itemImg;
	}

}
