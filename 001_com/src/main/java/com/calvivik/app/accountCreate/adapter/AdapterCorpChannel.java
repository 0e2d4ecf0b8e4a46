/*
 * Renders a flat channel list grouped by letter. A letter heading appears above the first row of
 * each group, and the row at selectedIndex is highlighted with a blue background and white text.
 * Groups are found by comparing the uppercase first character of each item's sort letters, and a
 * row shows the heading only when it is the first index with that character. updateListView swaps
 * the backing list and clears the selection.
 */
package com.calvivik.app.accountCreate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvafen.view.accordion.EbaoBaseAdapter;
import com.calvivik.app.R;
import com.calvivik.data.bean.CorpChannel;
import com.calvivik.utils.StringUtils;

import java.util.List;

public class AdapterCorpChannel extends EbaoBaseAdapter<CorpChannel> {
	
	/**
	 * A single holder shared by the adapter and overwritten for each row. Each getView call reads
	 * it back before using it.
	 */
	private ViewHolder vh; 
	
	public AdapterCorpChannel(Context context, List<CorpChannel> list) {
		super(context, list);
	}
	
	public void updateListView(List<CorpChannel> list) {
		this.list = list; 
		// -1 matches no position, so no row stays highlighted after the list is swapped.
		setSelectedIndex(-1);
	}
	
	public List<CorpChannel> getData(){
		return list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_corpchannel2, parent, false);
            vh = new ViewHolder();
            vh.account_channel_alpha = (TextView) convertView.findViewById(R.id.account_channel_alpha);
            vh.channel_accordion_title = (TextView) convertView.findViewById(R.id.channel_accordion_title);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        
        // Selection styling runs first and sets the title white or black. The gray rule further
        // down can override it.
        if (selectedIndex == position) {
            setListItemSelected(true, convertView, vh.channel_accordion_title);
        } else {
        	setListItemSelected(false, convertView, vh.channel_accordion_title);
        }
        
        CorpChannel corpChannel = list.get(position);
        
        //获取当前位置的行首字母，分组首项显示字母标题
        int section = getSectionForPosition(position) ;
			
		if (position == getPositionForSection(section)){
			vh.account_channel_alpha.setVisibility(View.VISIBLE) ;
			vh.account_channel_alpha.setText(corpChannel.getSortLetters()) ;
		}else {					
			vh.account_channel_alpha.setVisibility(View.GONE);
		}
		
		// This runs after the selection colors, so a parentless channel that is not a corp channel
		// stays gray even when selected.
		if (StringUtils.isEmpty(corpChannel.getParentID()) && !corpChannel.getIsCopChannel()) {
			vh.channel_accordion_title.setTextColor(Color.GRAY);
		}
		
		if (!StringUtils.isEmpty(corpChannel.getChannelName())) {
			vh.channel_accordion_title.setText(corpChannel.getChannelName()) ;	
		}else {
			vh.channel_accordion_title.setText("");
		}
		
		
		return convertView;
	}
	
	/**
	 * To get Char of section header letter. 
	 * @param position
	 * @return
	 */
	public int getSectionForPosition(int position) {
		// Stays -1 when the sort letters are null. getPositionForSection(-1) then returns -1,
		// which never equals a row position, so no heading is shown.
		int sectionPos = -1;
		// get the sortLetter by current item
		if(list.get(position).getSortLetters() == null){
			Log.e("--", "corp name is " + list.get(position).getChannelName());
		}else {
			// charAt(0) throws on an empty string. The value is the uppercase character code, for
			// example 'A' gives 65.
			sectionPos = list.get(position).getSortLetters().toUpperCase().charAt(0);
		}	
    	return sectionPos;
	}
	
	/**
	 * To get position of section letter.
	 * @param section
	 * @return position.
	 */
	public int getPositionForSection(int section) {
		// A linear scan for every row drawn, skipping entries with null sort letters. Returns the
		// first match, so rows must be sorted for groups to stay together.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr == null) {
				continue;
			}
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Set list Item selected state.
	 * @param state The boolean value you want to set.
	 * @param view
	 * @param textView TextView of listItem.
	 */
	public void setListItemSelected(boolean state, View view, TextView textView) {
		//used to change item background color.
		if(state) {
            // Selection changes both the background and the text color passed in.
            view.setBackgroundResource(R.color.public_light_blue);
        } else{
            view.setBackgroundResource(R.color.full_transparent);
        }
		
		//used to change item TextView color.
		textView.setTextColor(state?Color.WHITE:Color.BLACK);
	}
	
	class ViewHolder {
        TextView account_channel_alpha;
        TextView channel_accordion_title;
    }

}
