/*
 * Lists customer proposal folder events, one CustomerItem row per entry. getView reuses or creates
 * a CustomerItem, which is both the row view and its own tag, works out the first letter of the
 * previous entry's name prefix, and hands the entry to setCustomer to fill in name, portrait,
 * badges and last event time. setSelected then colours the row, and the adapter uses it to
 * highlight entries whose uuid is empty. The adapter keeps the caller's list by reference rather
 * than copying it.
 */
package com.calvivik.app.mmessage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomerProposalFolderEvent;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.CustomerConfig;
import com.calvivik.app.mcustomer.listener.OnItemOptionListener;
import com.calvivik.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerProposalMessageAdapter extends BaseAdapter{
	
	/** 上下文 */
	private Context context;
	/** 布局填充 */
	private LayoutInflater inflater;
	
	/**
	 * Replaced outright by the constructor and setData, so it is the caller's own list, not a
	 * copy; getCount reads its size, so it must not be null.
	 */
	private List<VCustomerProposalFolderEvent> list = new ArrayList<VCustomerProposalFolderEvent>();
	
	
	/**
	 * Read only when a CustomerItem is created, so rows built before setOnItemOptionListener is
	 * called keep the earlier value.
	 */
	private OnItemOptionListener onItemOptionListener;
	
	public CustomerProposalMessageAdapter(Context context,
			List<VCustomerProposalFolderEvent> list) {
		 this.context = context;
	     inflater = LayoutInflater.from(context);
	     this.list = list;
	}

	public void setData(List<VCustomerProposalFolderEvent> list) {
		// Only swaps the reference and sends no notifyDataSetChanged.
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VCustomerProposalFolderEvent getItem(int position) {
		// Positions outside the list are not guarded, so List.get throws
		// IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		CustomerItem cv;
        if (convertView == null) {
            cv = new CustomerItem(context,onItemOptionListener);
            convertView = cv;
            convertView.setTag(cv);
        } else {
            cv = (CustomerItem) convertView.getTag();
        }
        // preAlph is the first character of the previous entry's name prefix, or empty at position
        // 0 or when that prefix is null or empty; with prefixes "li" and "liu" at positions 3 and
        // 4, row 4 gets "l".
        String preAlph = "";
        if(position-1 >= 0) {
        	VCustomerProposalFolderEvent preCustomer = list.get(position-1);
        	if (preCustomer.getNamePrefix() != null && preCustomer.getNamePrefix().length() > 0) {
        		preAlph = preCustomer.getNamePrefix().substring(0, 1);
        	}
        }
        VCustomerProposalFolderEvent customer = list.get(position);
        // The row is drawn selected when the entry's uuid equals the empty string.
        cv.setCustomer(customer, customer.uuid.equals(""), preAlph);
        return convertView;
	}
	
	/** 列表项点击监听 */
	public void setOnItemOptionListener(OnItemOptionListener onItemOptionListener){
		this.onItemOptionListener = onItemOptionListener;
	}
	
	/**
	 * Row view that inflates its layout into itself and caches its child views in fields, so
	 * binding a recycled row does no lookups.
	 */
	class CustomerItem extends LinearLayout {
        public CustomerData data;

        private ImageView profileView;
        private CircularImage profileViewcircular;
        private ImageView simulateView;
        private TextView nameView;
        private TextView txtTitle;
        private TextView txtNickName;
        private ImageView imgHasNew;
        private TextView txtEventLastTime;
        private LinearLayout contontView;
        private View demoView;
        private TextView txtAlph;
        private RelativeLayout alphRow;
        private ImageView proposalRow;

        private LinearLayout contactViewView;
        
        private VCustomerProposalFolderEvent vCustomerProposal;
        
        private OnItemOptionListener onItemOptionListener;

        public CustomerItem(Context context,OnItemOptionListener onItemOptionListener) {
            super(context);
            // Each row creates its own CustomerData for the context.
            data = new CustomerData(context);
            this.onItemOptionListener = onItemOptionListener;
            inflate(context, R.layout.message_customer_proposal_item_view, this);
            
            profileView = (ImageView) findViewById(R.id.message_proposal_item_portrait);
            profileViewcircular = (CircularImage) findViewById(R.id.message_proposal_item_portrait_circular);
            simulateView = (ImageView) findViewById(R.id.commom_customer_proposal_item_simulate_icon);
            nameView = (TextView) findViewById(R.id.message_proposal_item_name);
            txtTitle = (TextView) findViewById(R.id.message_proposal_item_title);
            txtNickName = (TextView) findViewById(R.id.message_proposal_item_nickname);
            imgHasNew = (ImageView) findViewById(R.id.message_proposal_item_has_new_event);
            txtEventLastTime = (TextView) findViewById(R.id.message_proposal_item_event_last_time);
            contontView = (LinearLayout)findViewById(R.id.message_proposal_item_content_view);
            demoView = findViewById(R.id.message_proposal_item_demo_icon);
            txtAlph = (TextView)findViewById(R.id.message_proposal_item_alph);
            alphRow = (RelativeLayout)findViewById(R.id.message_proposal_item_alph_row);
            proposalRow = (ImageView)findViewById(R.id.message_proposal_item_event_count_row);

        }

        /**
         * Every text and visibility is set on each call, in both branches, because a recycled row
         * would otherwise keep the previous entry's state.
         */
        public void setCustomer(final VCustomerProposalFolderEvent customer, boolean isFocused, String preAlph) {
        	this.vCustomerProposal = customer;
            nameView.setText(customer.getName());
            txtTitle.setText(customer.getTitle() == null?"":customer.getTitle());
            txtNickName.setText(customer.getNickname() == null?"":customer.getNickname());
        	
        	Bitmap bitmap = null;
			// Without a portrait path the default portrait resource is chosen from sex and age;
			// otherwise the image is decoded from the file. The same bitmap goes to both the
			// square and the circular view, so only visibility decides which one shows.
			if(customer.getPortraitPath()==null){
				bitmap= BitmapFactory.decodeResource(this.getResources(),
						CustomerConfig.getPortraitResource(customer.getSex(),customer.getAge()));
			}
			else{
			
			bitmap = BitmapFactory.decodeFile(customer.getPortraitPath());
			}
			profileViewcircular.setImageBitmap(bitmap);
			profileView.setImageBitmap(bitmap);
			
            //customer set top
			if(customer.getIsTopDemo() == 1){
				profileView.setVisibility(View.GONE);
				profileViewcircular.setVisibility(View.VISIBLE);
				
			}else{
				profileView.setVisibility(View.VISIBLE);
				profileViewcircular.setVisibility(View.GONE);
			}
			//set customer proposal icon
			
			if(customer.getEventCount()!=null && customer.getEventCount()>0)
			{
				imgHasNew.setVisibility(View.VISIBLE);
			}
			else
			{
				imgHasNew.setVisibility(View.GONE);
			}
			
			if(customer.getEventUpdateTime()!=null)
			{
				txtEventLastTime.setVisibility(View.VISIBLE);
		        txtEventLastTime.setText(TimeUtils.dateTime2String(customer.getEventUpdateTime()));
			}
			else
			{
				txtEventLastTime.setVisibility(View.GONE);
			}
			//customer set simulate icon
			simulateView.setVisibility(customer.getIsRegular() ==0 ? View.VISIBLE:View.GONE);
			//set demo icon
			demoView.setVisibility(customer.getIsDemo() == 1 ? View.VISIBLE:View.INVISIBLE);
			
			// Upper-cased first character of the entry's own name prefix, e.g. "wang" shows "W"; a
			// null or empty prefix shows nothing.
			String currPre = "";
			if( customer.getNamePrefix() != null && customer.getNamePrefix().length() > 0)
				currPre = customer.getNamePrefix().substring(0,1);
			
			txtAlph.setText(currPre.toUpperCase());

            setSelected(isFocused);
        }



        @Override
        public void setSelected(boolean isFocused) {
            int color;
            if (isFocused) {
                setBackgroundResource(R.color.list_item_focused);
                color = Color.WHITE;
            } else {
                setBackgroundResource(R.color.full_transparent);
                color = Color.BLACK;
            }
            nameView.setTextColor(color);
            txtTitle.setTextColor(color);
            txtNickName.setTextColor(color);
            txtEventLastTime.setTextColor(Color.GRAY);
        }


    }

	
}
