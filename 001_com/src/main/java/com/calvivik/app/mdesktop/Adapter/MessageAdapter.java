/*
 * Builds the rows of a list of messages. Each row shows the title, the content after HTMLSpirit
 * filtering, a category label and the announcement date. An icon is chosen by getTypeResourceId
 * from the message's type, category and read flag. getView reuses recycled rows through a
 * ViewHolder kept in the view tag, and setMsgList replaces the data and asks the list to redraw.
 */
package com.calvivik.app.mdesktop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EBTMessage;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.utils.HTMLSpirit;
import com.calvivik.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<EBTMessage> msgList = new ArrayList<EBTMessage>();
	/**
	 * Set once in the constructor and may be null; getView compares it only with each message's
	 * create time.
	 */
	private Date lastReadTime;
	private LayoutInflater inflater;

	public MessageAdapter(Context c, Date readTime) {
		this.mContext = c;
		inflater = LayoutInflater.from(mContext);
		this.lastReadTime = readTime;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public EBTMessage getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every field of a recycled row is written again here, so no text or icon from an earlier
	 * message stays behind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		EBTMessage msg = msgList.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.desktop_message_item_view, null);
			viewHolder.titleView = (EbtTextView) convertView
					.findViewById(R.id.desktop_message_item_title);
			viewHolder.contentView = (EbtTextView) convertView
					.findViewById(R.id.desktop_message_item_content);
			viewHolder.annonceTimeView = (EbtTextView) convertView
					.findViewById(R.id.desktop_message_item_time);
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.desktop_message_item_img);
			viewHolder.categoryNameView = (EbtTextView) convertView
					.findViewById(R.id.desktop_message_item_category);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.titleView.setText(msg.getTitle());
		// When content is null, the content view is cleared.
		if (msg.getCotent() != null) {
			// The content is passed to HTMLSpirit together with its own full length as the second
			// argument.
			viewHolder.contentView.setText(HTMLSpirit.splitAndFilterString(
					msg.getCotent(), msg.getCotent().length()));
		} else {
			viewHolder.contentView.setText("");
		}
		// A null read flag counts as unread, so such messages get the unread icon.
		if (msg.getIsRead() == null || !msg.getIsRead()) {
			viewHolder.imgView.setBackgroundResource(getTypeResourceId(
					msg.getType(), msg.getCategoryId(), false));
		} else {
			viewHolder.imgView.setBackgroundResource(getTypeResourceId(
					msg.getType(), msg.getCategoryId(), true));
		}

		if (lastReadTime != null) {
			if (!(lastReadTime.before(msg.getCreateTime()))) {
				if (msg.getIsRead() != null && msg.getIsRead() ) {
					// 已读
				} else {
					// 未读
				}
			} else {
				// 未读
			}
		} else {
			if (msg.getIsRead() != null && msg.getIsRead() ) {
				// 已读
			} else {
				// 未读
			}
		}

		// Type 1 messages always show a fixed label, whatever category name they carry; all other
		// types show their category name.
		if (msg.getType() == 1) {
			viewHolder.categoryNameView.setText("合作公司");
		} else {
			viewHolder.categoryNameView.setText(msg.getCategoryName());
		}

		// Only the year, month and day of the announcement time are shown.
		viewHolder.annonceTimeView.setText(TimeUtils.dateTime2String(
				msg.getAnnounceTime(), "yyyy-MM-dd"));

		return convertView;
	}

	public List<EBTMessage> getMsgList() {
		return msgList;
	}

	/**
	 * Stores the given list itself, with no copy, then redraws; the list must not be null because
	 * getCount reads its size.
	 */
	public void setMsgList(List<EBTMessage> msgList) {
		this.msgList = msgList;
		this.notifyDataSetChanged();
	}

	/**
	 * isRead picks between the read and unread icon sets. Type 1 uses one icon whatever its
	 * category. Type 2 picks by category: 2 consult, 4 user, and 1 or 3 recommend. For example,
	 * type 2, category 3, unread gives the unread recommend icon.
	 */
	private int getTypeResourceId(int type, int categrayId, boolean isRead) {
		if (isRead) {
			if (type == 1) {
				return R.drawable.desktop_mesage_readed;
			} else if (type == 2) {
				if (categrayId == 2) {
					return R.drawable.desktop_messge_consult_readed;
				} else if (categrayId == 4) {
					return R.drawable.desktop_messge_user_readed;
				} else if (categrayId == 3) {
					return R.drawable.desktop_messge_recommend_readed;
				} else if (categrayId == 1) {
					return R.drawable.desktop_messge_recommend_readed;
				}
			}
		} else {
			if (type == 1) {
				return R.drawable.desktop_mesage_no_read;
			} else if (type == 2) {
				if (categrayId == 2) {
					return R.drawable.desktop_messge_consult_no_read;
				} else if (categrayId == 4) {
					return R.drawable.desktop_messge_user_no_read;
				} else if (categrayId == 3 || categrayId == 1) {
					return R.drawable.desktop_messge_recommend_no_read;
				}
			}
		}
		// Any other type, or a type 2 category outside 1 to 4, ends here. Passing 0 to
		// setBackgroundResource removes the row's icon background.
		return 0;
	}

	class ViewHolder {
		EbtTextView titleView;
		EbtTextView contentView;
		EbtTextView categoryNameView;
		EbtTextView annonceTimeView;
		ImageView imgView;

	}

}
