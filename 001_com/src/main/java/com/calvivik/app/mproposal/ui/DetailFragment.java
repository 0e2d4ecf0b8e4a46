/*
 * Drives the proposal detail screen. It has a four-tab host whose content fragments are created on
 * demand, paired with a left-side ViewAnimator whose pages list customers, compared insurances,
 * benefit titles and section titles. A radio group selects the tab and the matching animator page
 * together. The child fragments call back through the Tab1, Tab2 and Tab3 listener interfaces to
 * hide or restore a left page or to move the tab-3 sub-list. Tabs 3 and 4 receive selections
 * through CustomerSelectListener and TitleSelectListener. The visibility fields and the customers
 * list are shared between these callbacks and the listeners bound here.
 */
package com.calvivik.app.mproposal.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calvivik.app.AppManager;
import com.calvivik.app.R;
import com.calvivik.app.widget.CornerPopup;
import com.calvivik.app.mproposal.adapter.Tab4LeftListAdapter;
import com.calvivik.app.mproposal.adapter.Tab4LeftPopupListAdapter;
import com.calvivik.app.ui.TabsFragment;
import com.calvivik.app.widget.EbtRadioHScrollView;
import com.calvivik.entity.Customer;
import com.calvivik.entity.Insurance;
import com.calvivik.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;
import unnamed.ProductCatalog;
import unnamed.UiUtils;

public class DetailFragment extends TabsFragment implements
		DetailFragmentTab1.Tab1ChangeListener,
		DetailFragmentTab2.Tab2ChangeListener, DetailFragmentTab3.TabChangeListener {

	private View rootView;
	private Button backButton;
	private RadioGroup radioGroup;
	private TabHost tabHost;
	private ViewAnimator animator;
	private TextView tab1Title;
	private ListView tab1List;
	private TextView tab2Title;
	private ListView tab2List;
	private ListView tab4List;
	private Button optionButton;

	private ListView popupList;
	private Context context;

	private ViewAnimator tab3Animator;
	private EbtRadioHScrollView customerScroll;
	private ListView tab3List1;
	private ListView tab3List2;
	/**
	 * Filled by initTab3. The customer scroll view's checked position indexes straight into this
	 * list, so its order must match the adapter given to customerScroll.
	 */
	private List<Customer> customers = new ArrayList<Customer>(3);

	private List<String> tab4Titles;

	private CornerPopup popupWindow;
	private View popupView;

	private Tab4LeftListAdapter tab4Adapter;
	private Tab4LeftPopupListAdapter popupAdapter;

	/**
	 * Last visibility reported by the tab-1 fragment. It starts at 0, which equals View.VISIBLE,
	 * and is read by showTabPage when the user switches tabs.
	 */
	private int tab1Visibility;
	/**
	 * Same as tab1Visibility, but for the tab-2 left page.
	 */
	private int tab2Visibility;

	/**
	 * Assigned only when the tab-3 fragment is created in displayTab, and null before that.
	 */
	private CustomerSelectListener customerListener;
	/**
	 * Assigned only when the tab-4 fragment is created in displayTab, just before initTab4 uses
	 * it.
	 */
	private TitleSelectListener tab4Listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.proposal_detail, container, false);

		backButton = (Button) rootView
				.findViewById(R.id.proposal_detail_btnback);
		tabHost = (TabHost) rootView
				.findViewById(R.id.proposal_detail_tabhost);
		radioGroup = (RadioGroup) rootView
				.findViewById(R.id.proposal_detail_radiogroup);
		animator = (ViewAnimator) rootView
				.findViewById(R.id.proposal_detail_animator);
		tab1Title = (TextView) rootView
				.findViewById(R.id.proposal_detail_tab1left_title);
		tab1List = (ListView) rootView
				.findViewById(R.id.proposal_detail_tab1left_list);
		tab2Title = (TextView) rootView
				.findViewById(R.id.proposal_detail_tab2left_title);
		tab2List = (ListView) rootView
				.findViewById(R.id.proposal_detail_tab2left_list);
		tab4List = (ListView) rootView
				.findViewById(R.id.proposal_detail_tab4left_list);
		optionButton = (Button) rootView
				.findViewById(R.id.proposal_detail_tab4left_btnoption);

		customerScroll = (EbtRadioHScrollView) rootView
				.findViewById(R.id.proposal_detail_tab3left_customer);
		tab3Animator = (ViewAnimator) rootView
				.findViewById(R.id.proposal_detail_tab3left_animator);
		tab3List1 = (ListView) rootView
				.findViewById(R.id.proposal_detail_tab3left_list1);
		tab3List2 = (ListView) rootView
				.findViewById(R.id.proposal_detail_tab3left_list2);


		// Every view field must be found before these calls, because bindListeners and the tab
		// init methods dereference them.
		setupTabs(context);
		bindListeners();
		displayTabAt(0);
		return rootView;
	}

	@Override
	public void onDestroy() {
		removeTabFragment();
		super.onDestroy();
	}

	// Tab Fragment

	@Override
	protected TabHost getTabHost() {
		return tabHost;
	}

	@Override
	protected List<TabEntry> getTabEntries() {
		// The four entries are listed in the same order as the radio ids that checkedListener maps
		// to indexes 0 to 3.
		List<TabEntry> tabs = new ArrayList<TabEntry>(4);
		tabs.add(new TabEntry(R.id.proposal_detail_tab1, "proposal_detail_tab1", ""));
		tabs.add(new TabEntry(R.id.proposal_detail_tab2, "proposal_detail_tab2", ""));
		tabs.add(new TabEntry(R.id.proposal_detail_tab3, "proposal_detail_tab3", ""));
		tabs.add(new TabEntry(R.id.proposal_detail_tab4, "proposal_detail_tab4", ""));
		return tabs;
	}

	@Override
	protected void displayTab(TabEntry tab) {
		FragmentManager fm = getFragmentManager();
		// A fragment and its left-side page are built only when no fragment with this tab's tag is
		// registered. Revisiting a tab reuses the existing fragment and does not re-run its init
		// method.
		if (fm.findFragmentByTag(tab.getTag()) == null) {
			Fragment fragment = null;
			switch (tab.getViewId()) {
			case R.id.proposal_detail_tab1:
				fragment = new DetailFragmentTab1();
				initTab1();
				break;
			case R.id.proposal_detail_tab2:
				fragment = new DetailFragmentTab2();
				initTab2();
				break;
			case R.id.proposal_detail_tab3:
				fragment = new DetailFragmentTab3();
				// The cast requires DetailFragmentTab3 to implement CustomerSelectListener. It is
				// stored before initTab3 so that later customer checks can reach it.
				customerListener = (CustomerSelectListener) fragment;
				initTab3();
				break;
			// Any view id other than the first three lands here, so tab 4 is the fallback case.
			default:
				fragment = new DetailFragmentTab4();
				// Assigned before initTab4 because initTab4 fires a click at position 0, and that
				// click calls tab4Listener at once.
				tab4Listener = (TitleSelectListener) fragment;
				initTab4();
				break;
			}
			FragmentTransaction ft = fm.beginTransaction();
			// replace puts the fragment into the tab's own container view under the tab's tag,
			// which is the tag the lookup above searches for.
			ft.replace(tab.getViewId(), fragment, tab.getTag());
			ft.commit();
		}
	}

	// Tab 1

	@Override
	public void setTab1Visibility(int visibility) {
		// The value is stored for showTabPage as well as applied now, so a later switch back to
		// index 0 knows this page was hidden.
		tab1Visibility = visibility;
		animator.getChildAt(0).setVisibility(visibility);
	}

	private void initTab1() {
		List<Customer> customers = new ArrayList<Customer>();
		// The count in the title is the size of the list passed to the adapter, so with the list
		// created here it reads 0.
		tab1Title.setText("最近面谈客户("+customers.size()+")");
		tab1List.setAdapter(new CustomerListAdapter(context,customers));
	}

	// Tab 2

	@Override
	public void setTab2Visibility(int visibility) {
		tab2Visibility = visibility;
		animator.getChildAt(1).setVisibility(visibility);
	}

	private void initTab2() {
		List<Insurance> insurances = new ArrayList<Insurance>();
		tab2Title.setText("收藏比较("+insurances.size()+")");		
		InsuranceListAdapter adapter = new InsuranceListAdapter(context,insurances);
		tab2List.setAdapter(adapter);
	}

	// Tab 3

	private void initTab3() {

		// Entries appended here become positions 0 and 1 for both the customer scroll adapter and
		// the onChecked callback in bindListeners.
		customers.add(new Customer(1, "林成功", 36, "1", 1, ""));
		customers.add(new Customer(2, "曾美丽", 35, "0", 1, ""));
		customerScroll.setAdapter(new CustomerProfileAdapter(context, customers));

		List<String> list1 = new ArrayList<String>(5);
		list1.add("身故保险金");
		list1.add("全残保险金");
		List<String> list2 = new ArrayList<String>(5);
		list2.add("预估红利3.5%");
		tab3List1.setAdapter(new TitleListAdapter(context, list1));
		tab3List2.setAdapter(new TitleListAdapter(context, list2));
	}

	private ArrayList<ProductCatalog.ProductItem> emptyInsuranceList() {
		return new ArrayList<ProductCatalog.ProductItem>();
	}
	

	@Override
	public void onTabChanged(int beforeChildIndex, int childIndex) {
		// The direction comes from comparing indexes: moving from 0 to 2 passes true, and from 2
		// to 0 passes false. The animation is set before the child changes so the switch uses it.
		UiUtils.setAnimation(context , tab3Animator, childIndex > beforeChildIndex);
		tab3Animator.setDisplayedChild(childIndex);
	}

	// Tab 4
	private void initTab4() {

		// Builds the section titles and both adapters. The final performItemClick builds a row
		// view for position 0 and triggers the listener below, so the adapter's selected index
		// becomes 0 and tab4Listener receives the first title immediately.
		tab4Titles = new ArrayList<String>(10);
		tab4Titles.add("封面");
		tab4Titles.add("代理公司介绍");
		tab4Titles.add("保险公司介绍");
		tab4Titles.add("险种设计内容");
		tab4Titles.add("保障收益图");
		tab4Titles.add("保险责任");
		tab4Titles.add("除外责任");
		tab4Titles.add("代理人介绍");

		// create adapter
		tab4Adapter = new Tab4LeftListAdapter(context, tab4Titles);
		// Both adapters receive the same tab4Titles list object.
		popupAdapter = new Tab4LeftPopupListAdapter(context, tab4Titles);

		// set event
		tab4List.setAdapter(tab4Adapter);
		// Marks the row as selected in the adapter, then passes that row's item, as text, to the
		// tab-4 fragment.
		tab4List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				tab4Adapter.setSelectedIndex(position);
				tab4Listener.onTitleSelected(parent.getItemAtPosition(position)
						.toString());
			}
		});

		// default select first item
		tab4List.performItemClick(tab4Adapter.getView(0, null, null), 0, 0);
	}

	private void showOptionPopup() {
		// The popup, its view and its list are built on the first click only and reused
		// afterwards. The list shows popupAdapter from initTab4.
		if (popupWindow == null) {
			popupWindow = new CornerPopup(getActivity(), CornerPopup.POSITION_RIGHT);
			popupView = LayoutInflater.from(context).inflate(
					R.layout.widget_simple_list, null);
			popupList = (ListView) popupView.findViewById(R.id.widget_list);
			popupList.setAdapter(popupAdapter);
			popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each row click hands the row view to popupAdapter.toogle, and the popup
					// stays open.
					popupAdapter.toogle(view);
				}
			});
		}
		popupWindow.show(popupView, optionButton);
	}

	// Assist With Bind and Show

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by the back button and the option button, which are told apart by view id.
			switch (v.getId()) {
			case R.id.proposal_detail_btnback:
				AppManager.goBack(AppManager.PROPOSAL, AppManager.TRANSIT_RO);
				break;

			case R.id.proposal_detail_tab4left_btnoption:
				showOptionPopup();
				break;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Radio ids map to tab and animator indexes 0 to 3, and any id other than the first
			// three maps to 3.
			int childIndex = 0;
			switch (checkedId) {
			case R.id.proposal_detail_radio1:
				childIndex = 0;
				break;
			case R.id.proposal_detail_radio2:
				childIndex = 1;
				break;
			case R.id.proposal_detail_radio3:
				childIndex = 2;
				break;
			default:
				childIndex = 3;
				break;
			}
			// The tab host and the left animator are switched together so the left page matches
			// the tab content.
			tabHost.setCurrentTab(childIndex);
			showTabPage(childIndex);
		}
	};

	private void bindListeners() {
		backButton.setOnClickListener(clickListener);
		radioGroup.setOnCheckedChangeListener(checkedListener);

		customerScroll
				.setOnEbtCheckedChangeListener(new EbtRadioHScrollView.OnEbtCheckedChangeListener() {
					@Override
					public void onChecked(int position) {
						// position indexes the customers field. customerListener is set only once
						// tab 3 has been created.
						customerListener
								.onCustomerSelected(customers.get(position));
					}
				});

		optionButton.setOnClickListener(clickListener);
	}

	private void showTabPage(int childIndex) {
		// If a tab's fragment has hidden its left page, switching to that tab hides the page
		// currently shown instead of changing the displayed child. For example, after tab 1
		// reports GONE, going to tab 2 and back leaves child 1 displayed but hidden.
		if (childIndex == 0 && tab1Visibility == View.GONE) {
			animator.getCurrentView().setVisibility(View.GONE);
		} else if (childIndex == 1 && tab2Visibility == View.GONE) {
			animator.getCurrentView().setVisibility(View.GONE);
		} else {
			animator.setDisplayedChild(childIndex);
		}
	}

	// interfaces

	public interface TitleSelectListener {
		/**
		 * Implemented by the tab-4 fragment, and called with the section title the user chose.
		 */
		void onTitleSelected(String title);
	}

	// Adapters

	class CustomerListAdapter extends EbtSelectAdapter<Customer>{

		public CustomerListAdapter(Context context, List<Customer> list) {
			super(context, list);
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// A row is inflated and its views cached in a ViewHolder tag only when no recycled
			// view is passed in; recycled rows reuse the cached holder.
			if(convertView==null){
				convertView = createListItemView(R.layout.proposal_detail_tab1_left_listitem, parent);
				ViewHolder holder = new ViewHolder();
				holder.profile = (ImageView)convertView.findViewById(R.id.proposal_tab1_listitem_profile);
				holder.nameText = (TextView)convertView.findViewById(R.id.proposal_tab1_listitem_name);
				holder.ageText = (TextView)convertView.findViewById(R.id.proposal_tab1_listitem_age);
				convertView.setTag(holder);
			}
			Customer csm = list.get(index);
			ViewHolder holder = (ViewHolder)convertView.getTag();
			holder.nameText.setText(csm.getName()+" "+csm.getGenderCn(Customer.GenderEnum.Complex));
			holder.ageText.setText(csm.getAge()+"岁，第"+csm.getProCategoryCn()+"类");
			// A gender string of "0" selects the female image. Any other value, such as "1",
			// selects the male image.
			if(csm.getGender().equals("0")){
				holder.profile.setImageResource(R.drawable.customer_2_women);
			}else{
				holder.profile.setImageResource(R.drawable.customer_2_man);
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView profile;
			TextView nameText;
			TextView ageText;
		}
	}

	// Tab2
	class InsuranceListAdapter extends EbtSelectAdapter<Insurance>{

		public InsuranceListAdapter(Context context, List<Insurance> list) {
			super(context, list);
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = createListItemView(R.layout.proposal_detail_tab2_left_listitem, parent);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.proposal_tab2_listitem_title);
				holder.image = (ImageView)convertView.findViewById(R.id.proposal_tab2_listitem_image);
				convertView.setTag(holder);
			}
			Insurance insur = list.get(index);
			ViewHolder holder = (ViewHolder)convertView.getTag();
			holder.title.setText(insur.getName());
			// A non-null image path is loaded as a bitmap from the app's assets; otherwise the
			// default insurance drawable is shown.
			if(insur.getImgPath()!=null){
				holder.image.setImageBitmap(ImageUtils.getBitmapFromAsset(context,insur.getImgPath()));
			}else{
				holder.image.setImageResource(R.drawable.insurance);
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView image;
			TextView title;
		}
	}
	class TitleListAdapter extends EbtSelectAdapter<String> {

		public TitleListAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = createListItemView(R.layout.proposal_detail_tab3_left_listitem, parent);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.proposal_tab3_listitem_title);
				convertView.setTag(holder);
			}
			String title = list.get(index);
			((ViewHolder)convertView.getTag()).title.setText(title);
			return convertView;
		}
		
		class ViewHolder{
			TextView title;
		}
	}

	class CustomerProfileAdapter extends EbtSelectAdapter<Customer> {

		public CustomerProfileAdapter(Context context, List<Customer> list) {
			super(context, list);
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView, so these items are never
			// recycled.
			View itemView = createListItemView(R.layout.proposal_detail_tab3_leftprofile, parent);
			Customer customer = list.get(index);
			((TextView) itemView.findViewById(R.id.customer_name))
					.setText(customer.getName() + "");
			// Uses the same gender rule as CustomerListAdapter: "0" selects the female image and
			// anything else the male image.
			if (customer.getGender().equals("0")) {
				((ImageView) itemView.findViewById(R.id.customer_profile))
						.setImageResource(R.drawable.customer_2_women);
			} else {
				((ImageView) itemView.findViewById(R.id.customer_profile))
						.setImageResource(R.drawable.customer_2_man);
			}
			return itemView;
		}
	}

}
