/*
 * Shows messages newest first, grouped under a date header. setMsgList copies the given messages,
 * sorts them by creation date descending and rebuilds maps from each date string to the first row
 * index of that date; getView then shows the header only on that first row, and
 * getPositionForSection looks up the next group start in the same map. Each row also gets a type
 * icon and colours chosen by read state, an HTML-stripped body for type 3 messages, and a time
 * label.
 */
package com.calvivik.app.mmessage.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EBTMessage;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.utils.InputCheckUtil;
import com.calvivik.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<EBTMessage> msgList = new ArrayList<EBTMessage>();
	private LayoutInflater inflater;
	/**
	 * Date string from TimeUtils.dateTime2String mapped to the lowest row index with that string;
	 * null until setMsgList receives a non-empty list, and rebuilt on each such call.
	 */
	public Map<String,Integer> maps;

	public MessageAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public EBTMessage getItem(int index) {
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

	/**
	 * 返回大于给定位置的最近一个日期分组的起始位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		// Returns the smallest group start strictly greater than section; with starts {0, 3, 7},
		// section 3 gives 7 and section 7 gives -1. The map is unordered, so every value is
		// scanned.
		Collection<Integer> positions = maps.values();
		Integer minPosition = null;
		for (Integer integer : positions) {
			if (integer > section) {
				if (minPosition == null) {
					minPosition = integer;
					continue;
				}
				if (integer < minPosition) {
					minPosition = integer;
				}
			}
		}
		return minPosition == null ? -1 : minPosition;
	}

	private void sortLetter(List<EBTMessage> messages) {
		// Comparing rhs to lhs orders by createDate descending, newest first.
		Collections.sort(messages, new Comparator<EBTMessage>() {
			@Override
			public int compare(EBTMessage lhs, EBTMessage rhs) {
					return rhs.getCreateDate().compareTo(lhs.getCreateDate());
			}
		});
		this.maps = new HashMap<String, Integer>();
		for (int i = 0; i < messages.size(); i++) {
				Date sortStr = messages.get(i).getCreateDate();
				if(null != sortStr){
					String firChar = TimeUtils.dateTime2String(sortStr);
					// Because the list is already sorted, the first index seen for a date string
					// is its group start; later rows with the same string are skipped.
					if (!maps.containsKey(firChar)) {
						maps.put(firChar, i);
					}
				}
		}
	}
	 
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		EBTMessage msg = msgList.get(index);
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.desktop_message_item_view, null);
			
			viewHolder.alphaitem_tv_alpha =  (TextView) view.findViewById(R.id.sort_key);
			viewHolder.titleView = (EbtTextView) view
					.findViewById(R.id.desktop_message_item_title);
			viewHolder.contentView = (EbtTextView) view
					.findViewById(R.id.desktop_message_item_content);
			viewHolder.annonceTimeView = (EbtTextView) view
					.findViewById(R.id.desktop_message_item_time);
			viewHolder.imgView = (ImageView) view
					.findViewById(R.id.desktop_message_item_img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		Date sortStrDate = msg.getCreateDate();
		// A header is shown only when this row is its date's group start, reading the date as
		// yyyy-MM-dd plus the week day. Every other row hides it, which matters for recycled views
		// that showed one before.
		if(null != sortStrDate){
			String firChar = TimeUtils.dateTime2String(sortStrDate);
			Integer position = maps.get(firChar);
			if (null != position) {
				if(position == index) {
					viewHolder.alphaitem_tv_alpha.setText(TimeUtils.dateTime2String(msg.getCreateDate() , "yyyy-MM-dd") + "  " + TimeUtils.getWeekOfDate(msg.getCreateDate()));
					viewHolder.alphaitem_tv_alpha.setVisibility(View.VISIBLE);
				}else {
					viewHolder.alphaitem_tv_alpha.setVisibility(View.GONE);
				}
			}  else {
				viewHolder.alphaitem_tv_alpha.setVisibility(View.GONE);
			}
		}else {
			viewHolder.alphaitem_tv_alpha.setVisibility(View.GONE);
		}

		viewHolder.alphaitem_tv_alpha.setTag(index);
		
		viewHolder.titleView.setText(msg.getTitle());
		
		// Only type 3 messages with non-empty content show a body: the HTML is reduced to plain
		// text and leading blanks are removed by InputCheckUtil.replaceBlankAtStart.
		if( !TextUtils.isEmpty(msg.getCotent()) && 3== msg.getType().intValue()){
		       viewHolder.contentView.setVisibility(View.VISIBLE);
				String sTemp = msg.getCotent();
				String sContent = Html.fromHtml(sTemp).toString();
				viewHolder.contentView.setText(	InputCheckUtil.replaceBlankAtStart(sContent));

		}else{
			viewHolder.contentView.setText("");
			viewHolder.contentView.setVisibility(View.GONE);
		}
			
			
		
		// Read state selects the read or unread icon from getTypeResourceId and lighter or darker
		// text colours.
		if (msg.getIsRead()) {
			viewHolder.imgView.setBackgroundResource(getTypeResourceId(
					msg.getType(), msg.getCategoryId(), true));
			viewHolder.titleView.setTextColor(mContext.getResources()
					.getColor(R.color.news_text_comm));
			viewHolder.contentView.setTextColor(mContext.getResources()
					.getColor(R.color.news_readed));
		} else {
			viewHolder.imgView.setBackgroundResource(getTypeResourceId(
					msg.getType(), msg.getCategoryId(), false));
			viewHolder.titleView.setTextColor(mContext.getResources()
					.getColor(R.color.public_black));
			viewHolder.contentView.setTextColor(mContext.getResources()
					.getColor(R.color.news_text_comm));
		}

		if (msg.getCreateTime() != null) {
			// The label uses createTime, not the createDate used for grouping. Today's times get a
			// part-of-day word by hour: 0–11 上午, 12–17 下午, 18 and later 晚上, so 14:05 shows "下午
			// 14:05"; other days show only HH:mm.
			if (TimeUtils.isSameDay(msg.getCreateTime(), new Date())) {//判读是否是当天
				Date d = msg.getCreateTime();
				String datetime = new String();
				if(d.getHours() >= 0 && d.getHours() < 12){
	              datetime= "上午 " + TimeUtils.dateTime2String(d , "HH:mm");
	              
				}else if (d.getHours()>= 12 && d.getHours() < 18) {
	              datetime= "下午 " + TimeUtils.dateTime2String(d , "HH:mm");
				}else if (d.getHours() >=18) {
	              datetime= "晚上 " + TimeUtils.dateTime2String(d , "HH:mm");
				}
				viewHolder.annonceTimeView.setText(datetime);
			}else{//不是当天
				viewHolder.annonceTimeView.setText(TimeUtils.dateTime2String(msg.getCreateTime(),"HH:mm" ));
			}
		}else{
			viewHolder.annonceTimeView.setText("");
		}
		return view;
	}

	public List<EBTMessage> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<EBTMessage> list) {
		// A null list is ignored with no refresh; an empty list clears the rows but keeps the
		// previous maps, since sorting is skipped.
		if (list != null) {
			this.msgList.clear();
			this.msgList.addAll(list);
			if (this.msgList.size() > 0) {
				sortLetter(this.msgList);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Types 1, 2, 3 and 5 map to a read or unread drawable; any other type returns 0, which
	 * setBackgroundResource treats as removing the background.
	 */
	private int getTypeResourceId(int type, int categrayId, boolean isRead) {
		if (isRead) {
			if (type == 1) {
				return R.drawable.message_type_corp_r;
			} else if (type == 2) {
				return R.drawable.message_type_blog_r;
			} else if (type == 3) {
				return R.drawable.message_type_proposal_r;
			} else if (type == 5) {
				return R.drawable.message_type_account_r;
			}
		} else {
			if (type == 1) {
				return R.drawable.message_type_corp;
			} else if (type == 2) {
				return R.drawable.message_type_blog;
			} else if (type == 3) {
				return R.drawable.message_type_proposal;
			} else if (type == 5) {
				return R.drawable.message_type_account;
			}
		}
		return 0;
	}

	class ViewHolder {
		TextView alphaitem_tv_alpha;	
		EbtTextView titleView;
		EbtTextView contentView;
		EbtTextView annonceTimeView;
		ImageView imgView;
	}
}
