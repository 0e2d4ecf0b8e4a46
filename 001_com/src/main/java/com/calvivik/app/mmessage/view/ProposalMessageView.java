/*
 * Lists customer proposal events from NoteHelper and opens the proposal screen for a tapped
 * event's customer. The constructor builds the view, then loads data, then attaches the click
 * listener. initData needs listView from initView, and the click handler indexes the same events
 * list that the adapter was given. After starting the activity, the optional TabListener's
 * onFinish is called.
 */
package com.calvivik.app.mmessage.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomerProposalFolderEvent;
import com.calvivik.app.mmessage.MessageActivity;
import com.calvivik.app.mmessage.adapter.CustomerProposalMessageAdapter;
import com.calvivik.app.mproposal.ProposalActivity2;

import java.util.ArrayList;
import java.util.List;

import unnamed.NoteHelper;
import unnamed.UserLogUtils;

public class ProposalMessageView extends LinearLayout{
	private List<VCustomerProposalFolderEvent> events = new ArrayList<VCustomerProposalFolderEvent>();
	private Context context;
	private ListView listView;
	private CustomerProposalMessageAdapter adapter;
	private NoteHelper noteHelper;
	private View rootView;
	
	private MessageActivity.TabListener finishListener;
	
	private AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			VCustomerProposalFolderEvent proposalEvent = events.get(position);
			Intent intent = new Intent(context,ProposalActivity2.class);
			// The event's uuid is used to look up the customer passed to ProposalActivity2 under
			// the "customer" extra.
			intent.putExtra("customer", noteHelper.findCustomer(proposalEvent.getUuid()));
			context.startActivity(intent);
			UserLogUtils.saveUserLog("MESSAGE_SHOW_PROPOSAL_EVENT", "", "");
			// Called after startActivity, so the new screen is already requested when the listener
			// closes the current one.
			if (finishListener != null)  finishListener.onFinish();
		}
	};
	
	public ProposalMessageView(Context context) {
		this(context, null, 0);
	}
	
	public ProposalMessageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ProposalMessageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		initData();
		setListener();
		 
	}
	private void initData() {
		noteHelper = new NoteHelper(context);
		// Loads events with a null argument and hands this same list to the adapter, so list
		// positions match indices in events.
		events = noteHelper.getProposalEvents(null);
		adapter = new CustomerProposalMessageAdapter(context,events);
		listView.setAdapter(adapter);
	}
	private void initView() {
		//通过layoutinfilter 找到对应的布局文件
		rootView = inflate(context, R.layout.message_proposal_view, this);
		this.listView = (ListView)rootView.findViewById(R.id.desktop_message_listview);
	}
	//设置事件给listview
	private void setListener() {
		listView.setOnItemClickListener(itemClickListener);
	}
	public void setOnFinishActivityListener(MessageActivity.TabListener mTabListener){
		this.finishListener = mTabListener;
	}

}
