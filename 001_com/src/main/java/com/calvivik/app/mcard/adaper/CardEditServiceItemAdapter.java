/*
 * Adapter listing an agent's service projects, each with a name, a description and a picture
 * loaded asynchronously. Unlike its sibling adapters, it sets the placeholder as the image itself
 * rather than as a background, and the download then replaces it. Each image view is tagged with
 * the picture plus the position, the key DownImageTask compares before drawing.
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
import com.calvivik.app.mcard.entity.AgentServiceProject;
import com.calvivik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CardEditServiceItemAdapter extends BaseAdapter {

	private List<AgentServiceProject> list = new ArrayList<AgentServiceProject>();
	private Context mContext;

	public CardEditServiceItemAdapter(Context ctx) {
		mContext = ctx;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AgentServiceProject getItem(int position) {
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
			// It is inflated without a parent, so the root layout params of the item layout are
			// ignored.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_edit_item_adapter_view,null);
			holder.title = (TextView)convertView.findViewById(R.id.card_edit_item_title);
			holder.description = (TextView)convertView.findViewById(R.id.card_edit_item_description);
			holder.itemImg = (ImageView)convertView.findViewById(R.id.item_img);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder)convertView.getTag();
		}
		AgentServiceProject agentService = list.get(position);
		holder.title.setText(agentService.getProjectName());
		holder.description.setText(agentService.getDescription());
		// The reset comes before the tag and download so that a recycled row never shows the
		// previous project's picture.
		holder.itemImg.setImageResource(R.drawable.card_picture_default);
		holder.itemImg.setTag(agentService.getPicture() + position);
		// Empty pictures start no task and keep the placeholder, but the tag still changes; for
		// example, "p.png" at position 2 gives the tag "p.png2".
		if(!StringUtils.isEmpty(agentService.getPicture())){
			DownImageTask loadIamge = new DownImageTask(holder.itemImg);
			loadIamge.execute(agentService.getPicture(), position);
		}
		return convertView;
	}

	/**
	 * Exposes the live list, so callers also see edits made to the list passed to setList.
	 */
	public List<AgentServiceProject> getList() {
		return list;
	}
	public void setList(List<AgentServiceProject> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView title;
		TextView description;
		ImageView itemImg;
	}

}
