/*
 * Shows a proposal screen inside a ViewFlipper: an accordion holds two customer lists
 * (cloud-followed first, local second), a horizontal list shows proposals, and another list shows
 * the products of whichever proposal is tapped. setDataProvider must run before any proposal tap,
 * because the tap handler reads products through the stored provider. Tapping a customer row marks
 * it selected in its adapter and puts that customer's name in the right-hand title. Child views
 * are pushed onto and popped off the flipper through the FlipperListener callbacks, and each push
 * or pop is paired with an animated flip.
 */
package com.calvivik.app.mproposal.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.widget.EbtAccordion;
import com.calvivik.app.widget.EbtAccordionAdapter;
import com.calvivik.app.widget.EbtHListView;
import com.calvivik.data.entity.ProposalCustomerInfo;
import com.calvivik.data.entity.ProposalInfo;
import com.calvivik.data.entity.ProposalProductInfo;
import com.calvivik.data.provider.ProposalProvider;
import com.calvivik.utils.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;
import unnamed.FlipperListener;

public class ProposalDetailView extends FlipperChildBaseView implements View.OnClickListener, FlipperListener{
	protected static final String TAG = "ProposalDetailView";
	
	private ViewFlipper viewFlipper;
	private TextView rightTitle;
	private EbtAccordion accordion;
	private EbtHListView proposalListView;
	private ListView productListView;
	private ProposalProvider dataProvider;
	
	public ProposalDetailView(Context context) {
		this(context, null);
	}

	public ProposalDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ProposalDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout must be inflated into this view before the findViewById lookups, and
		// setupListener needs those fields set, so this order is required.
		inflate(context, R.layout.proposal_view_detail, this);
		
		viewFlipper = (ViewFlipper)findViewById(R.id.proposal_flipper);
		rightTitle = (TextView)findViewById(R.id.proposal_right_title);
		accordion = (EbtAccordion)findViewById(R.id.proposal_accordion);
		proposalListView = (EbtHListView)findViewById(R.id.proposal_listview);
		productListView = (ListView)findViewById(R.id.proposal_listview2);
		setupListener();
	}
	
	@Override
	public void onClick(View v){
		// Only the cloud button produces a child view; the add button and any other id leave
		// childView null and fall through to the base class handler.
		FlipperChildBaseView childView = null;
		switch(v.getId()){
			case R.id.proposal_btncloud:
				childView = new CloudFollowView(getContext());
				break;
			case R.id.proposal_btnaddCurrent:
				break;
		}
		// The cloud child gets this view as its FlipperListener and is given a null provider; with
		// no child the click goes to the base class instead.
		if(childView != null){
			childView.setOnFlipperViewListener(this);
			childView.setDataProvider(null);
		}else{
			super.onClick(v);
		}
	}

	@Override
	public void setupListener() {
		super.setupListener();
		ImageButton btnAdd = (ImageButton)findViewById(R.id.proposal_btnaddCurrent);
		ImageButton btnCloud = (ImageButton)findViewById(R.id.proposal_btncloud);
		btnAdd.setOnClickListener(this);
		btnCloud.setOnClickListener(this);
		
		proposalListView.setOnItemClickListener(new EbtHListView.OnItemClickListener(){
			@Override
			public void onItemClick(ListAdapter parent, View lastView, View selectedView, int index) {
				// lastView is null on the first tap; both views are cast to ProposalItemView,
				// which is the only row type ProposalListAdapter returns.
				if(lastView != null){
					ProposalItemView proposalView = (ProposalItemView)lastView;
					proposalView.setSelected(false);
				}
				ProposalItemView proposalView = (ProposalItemView)selectedView;
				proposalView.setSelected(true);
				
				// A new ProductListAdapter is built on every tap, replacing the product list with
				// the tapped proposal's products.
				List<ProposalProductInfo> products = dataProvider.getProductList(index);
				ProductListAdapter adapter = new ProductListAdapter(getContext(), products);
				productListView.setAdapter(adapter);
			}
		});
	}
	
	@Override
	public void setDataProvider(ProposalProvider provider){
		dataProvider = provider;
		
		// The two titles fix the section order: section 0 holds cloud customers and section 1
		// local ones, matching the indexes used by bindCloudCustomers and bindLocalCustomers.
		List<String> titles = new ArrayList<String>();
		titles.add("云跟进客户");
		titles.add("本地客户");
		accordion.setAdapter(new AccordionAdapter(getContext(), (List)titles), 0);
		
		// The accordion adapter has to be set first, because both bind calls read the content
		// views that the adapter created.
		bindCloudCustomers(provider);
		bindLocalCustomers(provider);
		
		// Proposals are fetched with argument 0, the first entry is selected, and the base class
		// receives the provider last.
		List<ProposalInfo> proposals = provider.getProposalList(0);
		proposalListView.setAdapter(new ProposalListAdapter(getContext(), proposals));
		proposalListView.setSelection(0);
		super.setDataProvider(provider);
	}
	
	
	@Override
	public void onRemoveView(FlipperChildBaseView view, boolean show) {
		// Removal flips first and then detaches the view, while onAddView attaches before
		// flipping, so the view being shown or hidden is inside the flipper while the flip runs.
		AnimationHelper.flip(getContext(), viewFlipper, 4);
		viewFlipper.removeView(view);
	}
	
	@Override
	public void onAddView(FlipperChildBaseView view) {
		viewFlipper.addView(view);
		AnimationHelper.flip(getContext(), viewFlipper, 3);
	}
	
	/**
	 * Fetches cloud customers with getCustomerList(true) and binds them to the ListView that is
	 * the first child of accordion section 0; type 0 is CustomerItemView.TYPE_CLOUD, so these rows
	 * show event icons and counts.
	 */
	private void bindCloudCustomers(ProposalProvider provider){
		// 填充列表
		List<ProposalCustomerInfo> cloudCustomers = provider
				.getCustomerList(true);

		// 设置列表的Adapter
		CustomerListAdapter adapter = new CustomerListAdapter(getContext(),
				cloudCustomers, 0);
		ViewGroup contentView = accordion.getContentView(0);
		ListView listView = (ListView) contentView.getChildAt(0);
		listView.setAdapter(adapter);
	}

	/**
	 * Same as bindCloudCustomers but for local customers (getCustomerList(false)) in section 1
	 * with type 1, TYPE_LOCAL, so the event icon and count are hidden.
	 */
	private void bindLocalCustomers(ProposalProvider provider){
		// 填充列表
		List<ProposalCustomerInfo> localCustomers = provider
				.getCustomerList(false);

		// 设置列表的Adapter
		CustomerListAdapter adapter = new CustomerListAdapter(getContext(),
				localCustomers, 1);
		ViewGroup contentView = accordion.getContentView(1);
		ListView listView = (ListView) contentView.getChildAt(0);
		listView.setAdapter(adapter);
	}
	
	/***************************************************************************
	 * 方案列表的ListView适配器
	 ***************************************************************************/
	class ProposalListAdapter extends EbtSelectAdapter<ProposalInfo>{

		public ProposalListAdapter(Context context, List<ProposalInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			// The cast of the recycled row holds because this adapter creates no other row type.
			ProposalItemView convertView = (ProposalItemView)view;
			if (convertView == null){
				convertView = new ProposalItemView(context);
			}
			
			convertView.bind(list.get(index));
			return convertView;
		}
	}
	
	/**
	 * Row for one proposal: a cover image plus a cloud badge that is either an event marker or a
	 * plain background with an event count.
	 */
	class ProposalItemView extends RelativeLayout {
		private ViewGroup cloudContainer;
		private ImageView coverView;
		private TextView eventCountView;

		public ProposalItemView(Context context) {
			super(context);
			inflate(context, R.layout.proposal_view_proposalitem, this);
			
			cloudContainer = (ViewGroup) findViewById(R.id.proposal_cloud);
			coverView = (ImageView) findViewById(R.id.proposal_cover);
			eventCountView = (TextView) findViewById(R.id.proposal_event);
		}

		public void bind(ProposalInfo proposal) {
			// Id is passed directly as a drawable resource id for the cover.
			coverView.setBackgroundResource(proposal.Id);
			// Badge and count are cleared first because a recycled row may still show the previous
			// proposal's badge.
			cloudContainer.setBackgroundResource(0);
			eventCountView.setText("");
			// Worked cases: CloudId 0 shows no badge; CloudId 5 with HasNewEvent shows the event
			// badge and no count; CloudId 5 with no new event and EventCount 3 shows the plain
			// badge with "3"; with EventCount 0 the count stays empty.
			if (proposal.CloudId > 0){
				if (proposal.HasNewEvent){
					cloudContainer.setBackgroundResource(R.drawable.proposal_cloud_event);
				}else{
					cloudContainer.setBackgroundResource(R.drawable.proposal_cloud_bg);
					if (proposal.EventCount > 0){
						eventCountView.setText(String.valueOf(proposal.EventCount));
					}
				}
			}
		}

		/**
		 * Only swaps the background color and does not call the superclass, so the view's own
		 * selected state stays unchanged.
		 */
		@Override
		public void setSelected(boolean selected) {
			if (selected){
				setBackgroundColor(getResources().getColor(R.color.cover_bg));
			}else{
				setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
			}
		}
	}	
		
	/***************************************************************************
	 * 客户列表的ListView适配器
	 ***************************************************************************/
	class CustomerListAdapter extends EbtSelectAdapter<ProposalCustomerInfo> {
		/**
		 * 0 (TYPE_CLOUD) or 1 (TYPE_LOCAL), fixed for the adapter, so every row of one list is
		 * bound the same way.
		 */
		int type;

		public CustomerListAdapter(Context context, List<ProposalCustomerInfo> customerList, int type) {
			super(context, customerList);
			this.type = type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView only ever comes from rows this adapter built, so the cast to
			// CustomerItemView holds.
			CustomerItemView itemView = (CustomerItemView) convertView;
			if (itemView == null) {
				itemView = new CustomerItemView(context);
			}
			itemView.bind(list.get(position), type);
			// selectedIndex comes from EbtSelectAdapter. Exactly the row at that position is drawn
			// highlighted.
			itemView.setHighlighted(position == selectedIndex, type);
			return itemView;
		}
	}

	class CustomerItemView extends LinearLayout {
		private Context context;
		private ImageView profileView;
		private TextView nameView;
		private TextView nickNameView;
		private ImageView eventView;
		private TextView countView;

		public static final int TYPE_CLOUD = 0;
		public static final int TYPE_LOCAL = 1;

		public CustomerItemView(Context context) {
			this(context, null);
		}

		public CustomerItemView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public CustomerItemView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
			
			this.context = context;
			inflate(context, R.layout.proposal_view_customeritem, this);
			profileView = (ImageView) findViewById(R.id.proposal_profile);
			nameView = (TextView) findViewById(R.id.proposal_name);
			nickNameView = (TextView) findViewById(R.id.proposal_nickName);
			eventView = (ImageView) findViewById(R.id.proposal_event);
			countView = (TextView) findViewById(R.id.proposal_count);
		}

		/**
		 * Cloud rows show the event icon only when HasNewEvent is set and show Count as text,
		 * while local rows hide both; the cloud branch leaves countView's visibility as the layout
		 * set it, which stays consistent because one list never mixes the two types.
		 */
		public void bind(ProposalCustomerInfo customer, int type) {
			profileView.setImageBitmap(customer.getProfile(context));
			nameView.setText(customer.Name);
			nickNameView.setText(customer.getNickName());
			if (type != TYPE_CLOUD) {
				eventView.setVisibility(View.GONE);
				countView.setVisibility(View.GONE);
			} else {
				eventView.setVisibility(customer.HasNewEvent ? View.VISIBLE
						: View.GONE);
				countView.setText(String.valueOf(customer.Count));
			}
		}

		/**
		 * Highlighted rows get a fixed background color, the selected count badge and white text;
		 * normal rows get a transparent background, the plain badge, dark blue count text and
		 * black names.
		 */
		public void setHighlighted(boolean highlighted, int type) {
			if (highlighted) {
				setBackgroundColor(Color.parseColor("#94acb6"));
				countView.setBackgroundResource(R.drawable.proposal_listitem_count_selected);
				countView.setTextColor(Color.WHITE);
			} else {
				setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				countView.setBackgroundResource(R.drawable.proposal_listitem_count);
				countView.setTextColor(getResources().getColor(R.color.darkblue));
			}
			int fontColor = highlighted ? Color.WHITE : Color.BLACK;
			nameView.setTextColor(fontColor);
			nickNameView.setTextColor(fontColor);
		}
	}
	
	/***************************************************************************
	 * 险种列表的ListView适配器
	 ***************************************************************************/
	class ProductListAdapter extends EbtSelectAdapter<ProposalProductInfo> {

		public ProductListAdapter(Context context, List<ProposalProductInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// Rows are inflated once from the product layout and then reused; each call looks up
			// all seven text fields again and overwrites them, so no text from an earlier product
			// remains.
			if (convertView == null){
				convertView = createListItemView(R.layout.proposal_view_productitem, parent);
			}
			
			ProposalProductInfo product = list.get(index);
			TextView shortView = (TextView)convertView.findViewById(R.id.proposal_shorName);
			TextView customerView = (TextView)convertView.findViewById(R.id.proposal_customerName);
			TextView majorView = (TextView)convertView.findViewById(R.id.proposal_major);
			TextView paymentView = (TextView)convertView.findViewById(R.id.proposal_paymentPeriod);
			TextView guranteeView = (TextView)convertView.findViewById(R.id.proposal_guaranteePeriod);
			TextView premiumView = (TextView)convertView.findViewById(R.id.proposal_premium);
			TextView coverageView = (TextView)convertView.findViewById(R.id.proposal_coverage);
			
			shortView.setText(product.ShortName);
			customerView.setText(product.CustomerName);
			// IsMajor true shows "主" (main), false shows "附加" (additional).
			majorView.setText(product.IsMajor ? "主" : "附加");
			paymentView.setText(product.PaymentPeriod);
			guranteeView.setText(product.GuaranteePeriod);
			premiumView.setText(product.Premium);
			coverageView.setText(product.Coverage);
			
			return convertView;
		}
	}
	
	/***************************************************************************
	 * 手风琴效果的适配器
	 ***************************************************************************/
	class AccordionAdapter extends EbtAccordionAdapter<String> {

		public AccordionAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getHeaderView(int index, ViewGroup parent) {
			// A new header is built on every call, titled with the section's string from the list
			// passed to the constructor.
			AccordionHeaderView header = new AccordionHeaderView(context);
			header.setTitle(getItem(index));
			return header;
		}

		@Override
		public View getContentView(int index, ViewGroup parent) {
			// Each section gets a freshly inflated layout whose ListView receives a click listener
			// tied to the section index; the bind methods later expect a ListView as the first
			// child of the content view the accordion returns.
			View contentView = LayoutInflater.from(context).inflate(R.layout.proposal_view_accordioncontent, null);
			ListView listView = (ListView)contentView.findViewById(R.id.accordion_listview);
			listView.setOnItemClickListener(new ContentItemClickListener(index));
			
			return contentView;
		}

		@Override
		public void onExpanded(int index, View view) {
			super.onExpanded(index, view);
			// The header view passed in is switched to its expanded look after the base handling;
			// a null view is skipped, and onCollapsed mirrors this with the collapsed look.
			AccordionHeaderView header = (AccordionHeaderView)view;
			if (header != null){
				header.setExpanded(true);
			}
		}

		@Override
		public void onCollapsed(int index, View view) {
			super.onCollapsed(index, view);
			AccordionHeaderView header = (AccordionHeaderView)view;
			if (header != null){
				header.setExpanded(false);
			}
		}

		class ContentItemClickListener implements android.widget.AdapterView.OnItemClickListener{
			private int position;
			
			public ContentItemClickListener(int position){
				this.position = position;
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
				// Both section lists hold a CustomerListAdapter set by the bind methods, so this
				// cast works for either section.
				CustomerListAdapter adapter = (CustomerListAdapter)parent.getAdapter();
				adapter.setSelectedIndex(index);
				
				ProposalCustomerInfo customer = adapter.getItem(index);
				// The right-hand title shows the tapped customer's Name, whichever section the
				// customer came from.
				rightTitle.setText(customer.Name);
			}
		}
	}	

	/***************************************************************************
	 * 手风琴效果的Header View
	 ***************************************************************************/
	class AccordionHeaderView extends RelativeLayout {

		private ImageView iconView;
		private TextView titleText;

		public AccordionHeaderView(Context context) {
			this(context, null);
		}

		public AccordionHeaderView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public AccordionHeaderView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
			
			inflate(context, R.layout.proposal_view_accordionheader, this);
			
			iconView = (ImageView)findViewById(R.id.accordion_image);
			titleText = (TextView) findViewById(R.id.accordion_title);
			// Headers start in the collapsed look; setExpanded changes the icon, title color and
			// background together so the three stay in step.
			setBackgroundResource(R.drawable.widget_accordion_collapsed);
		}

		public void setTitle(String title) {
			titleText.setText(title);
		}

		public void setExpanded(boolean expanded) {
			if (expanded) {
				iconView
						.setBackgroundResource(R.drawable.wiki_accordion_expanded);
				titleText.setTextColor(Color.WHITE);
				setBackgroundResource(R.drawable.widget_accordion_expanded);
			} else {
				iconView
						.setBackgroundResource(R.drawable.wiki_accordion_collapsed);
				titleText.setTextColor(Color.BLACK);
				setBackgroundResource(R.drawable.widget_accordion_collapsed);
			}
		}
	}
}
