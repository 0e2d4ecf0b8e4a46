/*
 * Adapter that shows an agent's credentials as rows with a name, a note and a thumbnail that
 * DownImageTask loads asynchronously. setList swaps in the caller's list and refreshes the view.
 * getView binds each row, resets its image to the placeholder and tags it with the image address
 * plus the position, so that a late download for a recycled row is discarded.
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
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CardEditCredentialItemAdapter extends BaseAdapter {

	private List<AgentCredential> list = new ArrayList<AgentCredential>();
	private Context mContext;

	public CardEditCredentialItemAdapter(Context ctx) {
		mContext = ctx;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AgentCredential getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_edit_item_adapter_view,null);
			holder.title = (TextView)convertView.findViewById(R.id.card_edit_item_title);
			holder.description = (TextView)convertView.findViewById(R.id.card_edit_item_description);
			holder.itemImg = (ImageView)convertView.findViewById(R.id.item_img);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder)convertView.getTag();
		}
		AgentCredential agentCredential = list.get(position);
		holder.title.setText(agentCredential.getName());
		holder.description.setText(agentCredential.getNote());
		// Clearing the drawable over the default background stops a recycled row from showing the
		// previous credential's picture until the new one arrives.
		holder.itemImg.setBackgroundResource(R.drawable.card_picture_default);
		holder.itemImg.setImageDrawable(null);
		holder.itemImg.setTag(agentCredential.getImgAddress() + position);
		// Rows without an image address keep the placeholder and start no download.
		if(!StringUtils.isEmpty(agentCredential.getImgAddress())){
			DownImageTask loadIamge = new DownImageTask(holder.itemImg);
			loadIamge.execute(agentCredential.getImgAddress(), position);
		}
		return convertView;
	}

	public void setList(List<AgentCredential> list) {
		// Keeps the caller's list reference, so later changes to that list appear on the next
		// refresh.
		this.list = list;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView title;
		TextView description;
		ImageView itemImg;
	}

}
