/*
 * Builds the rows of a list of customer proposals. Each row shows a count, a portrait and a name
 * line. getView reuses rows that are recycled, keeping their child views in a ViewHolder stored as
 * the row's tag. setProposalList swaps in the data that getCount, getItem and getView all read,
 * then asks the list to redraw.
 */
package com.calvivik.app.mdesktop.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomerProposal;
import com.calvivik.app.mcustomer.CustomerConfig;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerProposalAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing data for every adapter method; setProposalList replaces it by reference, and it must
	 * not be null because getCount calls size() on it.
	 */
	private List<VCustomerProposal> proposalList = new ArrayList<VCustomerProposal>();
	private Date preDate = null;
	private LayoutInflater inflater;

	public CustomerProposalAdapter(Context c) {
		this.mContext = c;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return proposalList.size();
	}

	@Override
	public VCustomerProposal getItem(int position) {
		return proposalList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list is replaced or
		// reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("CustomerProposalAdapter", "position:" + position);
		ViewHolder viewHolder;
		VCustomerProposal item = proposalList.get(position);
		// A fresh row is inflated and its child views are looked up once; recycled rows get them
		// back from the tag, which saves repeated findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.desktop_customer_proposal_item_view, null);
			viewHolder.newIcon = (ImageView) convertView.findViewById(R.id.desktop_customer_proposal_new_icon); 
			viewHolder.nameView = (EbtTextView) convertView.findViewById(R.id.desktop_customer_proposal_name);
			viewHolder.numView = (EbtTextView) convertView.findViewById(R.id.desktop_customer_proposal_event_num);
			viewHolder.portraitView = (ImageView) convertView.findViewById(R.id.desktop_customer_proposal_portrait);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.numView.setText(item.count+"");
		// With no portrait path, a bundled image is chosen from the customer's sex and the age
		// worked out from the birthday; otherwise the file is decoded again on every bind.
		if(item.portraitPath == null){
			viewHolder.portraitView.setImageResource(CustomerConfig.getPortraitResource(item.sex, TimeUtils.getAge(item.birthday)));
		}else{
			viewHolder.portraitView.setImageBitmap(BitmapFactory.decodeFile(item.portraitPath));
		}
		StringBuffer nameStr = new StringBuffer ();
		String name = item.name;
		String title = item.title;
		String nickname = item.nickname;
		// Each part is added only when it is non-null and non-empty. For example, name "Li", title
		// "Mgr" and nickname "Leo" give "Li Mgr  (Leo)", and with no title they give "Li (Leo)".
		if(name != null && !name.isEmpty()){
			nameStr.append(name);
		}
		if(title != null && !title.isEmpty()){
			title = " " + title + " ";
			nameStr.append(title);
		}
		if(nickname != null && !nickname.isEmpty()){
			nickname = " (" + nickname + ")";
			nameStr.append(nickname);
		}
		SpannableString namesp = new SpannableString(nameStr.toString());
		// The name is appended first, so indexOf finds it at 0; in the example above the span
		// covers 0 to 2 and draws "Li" at 24 density-independent pixels.
		if(name != null && !name.isEmpty()){
			int indexS = nameStr.toString().indexOf(name);
			int indexE = indexS + name.length();
			namesp.setSpan(new AbsoluteSizeSpan(24, true), indexS, indexE,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		viewHolder.nameView.setText(namesp);
		return convertView;
	}
	public void setProposalList(List<VCustomerProposal> proposalList) {
		this.proposalList = proposalList;
		this.notifyDataSetChanged();
	}
	class ViewHolder {
		ImageView newIcon;
		EbtTextView nameView;
		EbtTextView numView;
		ImageView portraitView;
	}

}
