/*
 * Builds the settings screen: a left list of six rows and a right ViewAnimator pane that holds the
 * view SettingFactory creates for the selected row. onCreateView builds the rows from the current
 * user's licence, fills the pane with view 0, registers an update receiver and then clicks the row
 * named by the "type" argument. onItemClick checks rows 1 to 3 against the licence before it swaps
 * the pane, and refreshListView re-reads the badge flags from StateManager when an update
 * broadcast arrives. The adapter's selected index is the shared state that onResume, onChanged and
 * the sync receiver read to decide which pane to notify.
 */
package com.calvivik.app.msettings;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calvivik.app.AppContext;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.msettings.view.ISettingListener;
import com.calvivik.app.msettings.view.SettingCompanyView;
import com.calvivik.app.msettings.view.SettingFactory;
import com.calvivik.app.msettings.view.SettingWikiView;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.entity.AuthorMyCorp;
import com.calvivik.entity.AuthorMyCustomer;
import com.calvivik.entity.AuthorWiki;
import com.calvivik.entity.EbtViewAuthor;
import com.calvivik.utils.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment implements AdapterView.OnItemClickListener,MainActivity.OnModuleChangedListener {

	/**
	 * Assigned by initSettingItemData and passed to the adapter; getModuleItemData and
	 * refreshListView change items in it and then notify the adapter.
	 */
	List<SettingItemData> list;
	private ListView mListView;
	private ViewAnimator viewMainRight;
	private ImageView iv_setting_back;

	private View mRootView;
	private BroadcastReceiver receiver;

	/**
	 * Starts false and is read or written only through the two accessors at the end of the class.
	 */
	private boolean isNeedUpdateDesktopCorpIcon=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		mRootView= inflater.inflate(R.layout.setting, container, false);
		mListView=(ListView) mRootView.findViewById(R.id.setting_listview);
		viewMainRight=(ViewAnimator) mRootView.findViewById(R.id.setting_main_right);
		iv_setting_back=(ImageView) mRootView.findViewById(R.id.iv_setting_back);

		// Items are added in tag order 0 to 5, so a list position equals its moduleTag;
		// onItemClick and the factory calls depend on that.
		List<SettingItemData> list=initSettingItemData();
		SettingListAdapter adapter=new SettingListAdapter(getActivity(),list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		iv_setting_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity act=(SettingActivity) getActivity();
				act.onBackPressed();
			}
		});

		// Shows pane 0 up front, matching the adapter's initial selectedIndex of 0.
		viewMainRight.removeAllViews();
		viewMainRight.addView(SettingFactory.creatView(0, getActivity(), this));

		/* add data update broadcast receiver */
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Any of the three actions re-reads the notice flags for rows 1, 2 and 5.
				if ("com.calvivik.app.data_version_update_broadcast".equals(action)
						|| "com.calvivik.app.apk_version_update_broadcast".equals(action)
						|| "com.calvivik.app.corp_data_update_broadcast".equals(action)) {
					refreshListView();
				}
			}
		};
		// Delivery is limited to broadcasts from senders holding
		// StateManager.UPDATE_BROADCAST_PERMISSION, which is passed to registerReceiver below.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calvivik.app.data_version_update_broadcast");
		filter.addAction("com.calvivik.app.apk_version_update_broadcast");
		filter.addAction("com.calvivik.app.corp_data_update_broadcast");
		// Registered on the activity; onDestroyView unregisters it.
		getActivity().registerReceiver(receiver, filter, StateManager.UPDATE_BROADCAST_PERMISSION, null);

		Bundle bd=getArguments();
		int type=0;
		if(bd!=null){
			type=bd.getInt("type",0);
		}
		// Goes through onItemClick, so the licence check applies. For type 0 it returns at once,
		// because row 0 is already selected and its pane was added above. Example: type 3 with
		// customers licensed selects row 3 and shows pane 3; if customers are unlicensed, row 0
		// stays selected.
		mListView.performItemClick(mListView.getChildAt(type),type, mListView.getItemIdAtPosition(type));
		return mRootView;

	}

	@Override public void onResume() {
		super.onResume();
		int moduleTag;
		SettingListAdapter adapter=(SettingListAdapter)mListView.getAdapter();
		SettingItemData moduleData=adapter.getSelectedItem();
		moduleTag=moduleData.getModuleTag();
		// Only tag 1, the company row, gets a resume call; its pane is child 0 of the animator and
		// is cast to ISettingListener.
		switch (moduleTag) {
		case 1:
			ISettingListener listener=(ISettingListener)viewMainRight.getChildAt(0);
			if (listener!=null) {
				listener.onViewResume();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		SettingListAdapter adapter=(SettingListAdapter) parent.getAdapter();
		// Tapping the row that is already selected does nothing, so its pane is not rebuilt.
		if (position==adapter.getSelectedIndex()) {
			return;
		}
		UserLicenceInfo mUser = AppContext.getCurrentUser();
		// Rows 1, 2 and 3 are checked against the current user's licence again at click time. An
		// unavailable row returns before the selection or the pane changes, while rows 0, 4 and 5
		// always pass.
		if (position==2) {
			//Wiki
			AuthorWiki wikiAuthor=mUser.getWikiAutor();
			EbtViewAuthor isWikiAvailable=wikiAuthor.getIsWikiAvailable();
			if (!isWikiAvailable.isAvailable()) {
				return;
			} 
		}else if(position==3){//管理客户
			AuthorMyCustomer myCustomer=mUser.getMyCustomerAuthor();
			boolean isMycustomerOk=myCustomer.getIsCustomerAvailable().isAvailable();
			if (!isMycustomerOk) {
				return;
			}
		}else if(position==1){//我的公司
			AuthorMyCorp authorMyCorp = mUser.getAuthorMyCorp();
			EbtViewAuthor isMyCorpAvailable = authorMyCorp.getIsMyCorpAvailable();
			if (!isMyCorpAvailable.isAvailable()) {
				return;
			}
		}
		// The selection is updated first, and notifyDataSetChanged then repaints the old and new
		// rows' colours, icons and dividers.
		adapter.setSelected(mListView, position);
		adapter.notifyDataSetChanged();

		viewMainRight.removeAllViews();
		// The position doubles as the view type for SettingFactory, which works because positions
		// equal module tags.
		viewMainRight.addView(SettingFactory.creatView(position, getActivity(), this));
	}

	/**
	 * Sets or clears the notice icon on rows 1, 2 and 5 from three StateManager flags. getView
	 * draws that icon only for available rows, so a flag set on an unlicensed row stays hidden.
	 */
	public void refreshListView() {
		SettingItemData myCorp = getModuleItemData(1);// 我的公司
		if (myCorp != null) {
			boolean hasNew = StateManager.getInstance(getActivity()).getBoolean("mycompany_has_new");
			if (hasNew) {
				myCorp.setRightDrawableName("desktop_message_notice");
			} else {
				myCorp.setRightDrawableName(null);// 取消显示
			}
		}
		
		SettingItemData wiki = getModuleItemData(2);// 工具
		if (wiki != null) {
			boolean hasNew = StateManager.getInstance(getActivity()).getBoolean("wiki_has_product_update");
			if (hasNew) {
				wiki.setRightDrawableName("desktop_message_notice");
			} else {
				wiki.setRightDrawableName(null);// 取消显示
			}
		}
		
		SettingItemData about = getModuleItemData(5);// 软件下载 新的版本有更新
		if (about != null) {
			boolean hasNew = StateManager.getInstance(getActivity()).getBoolean("setting_about_new_has_apk");
			if (hasNew) {
				about.setRightDrawableName("desktop_message_notice");
			} else {
				about.setRightDrawableName(null);// 取消显示
			}
		}

		// One notify after all three edits repaints the list once.
		SettingListAdapter adapter=(SettingListAdapter) mListView.getAdapter();
		adapter.notifyDataSetChanged();
	}

	/**
	 * OnModuleChangedListener
	 */
	@Override
	public void onChanged(int state) {
		// Acts only on SHOW, and only when the wiki row (tag 2) is selected. Any exception,
		// such as the pane not being a SettingWikiView, is printed and dropped.
		if (state==SHOW) {//当模块发生变化时
			try {

				SettingListAdapter adapter=(SettingListAdapter) mListView.getAdapter();
				SettingItemData moduleData=adapter.getSelectedItem();
				int tag=moduleData.getModuleTag();
				switch (tag) {
				case 2:
					SettingWikiView view=(SettingWikiView) viewMainRight.getChildAt(0);
					view.initRuleProductAndAdvice();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class SettingListAdapter extends EbtBaseAdapter<SettingItemData>{

		public SettingListAdapter(Context context,List<SettingItemData> list) {
			super(context,list);
			// Row 0 starts selected, the same row whose pane onCreateView adds first.
			selectedIndex=0;
		}

		/**
		 * Turns a drawable name such as setting_ic1 into a resource id by looking it up in this
		 * app's package.
		 */
		public int getDrawableId(String name){
			return  context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are reused, so every branch below sets divider visibility, header, text colour,
			// background and icons, and nothing carries over from a recycled row.
			if(convertView==null){
				convertView=createListItemView(R.layout.setting_view_navitem, parent);
			}
			TextView group=(TextView) convertView.findViewById(R.id.setting_group);
			TextView name=(TextView) convertView.findViewById(R.id.setting_name);
			View setting_divider = convertView.findViewById(R.id.setting_divider);
			View divider_bottom = convertView.findViewById(R.id.divider_bottom);

			SettingItemData itemData=list.get(position);

			int moduleTag=itemData.getModuleTag();
			// Divider visibility by tag: 0 and 2 show only the bottom divider, 1 and 4 only the
			// inner one, and 5 neither. Tag 3 and any other tag fall to default and show both.
			switch (moduleTag) {
			case 0://账户信息
			setting_divider.setVisibility(View.GONE);
				divider_bottom.setVisibility(View.VISIBLE);

				break;
			case 1://我的公司
				setting_divider.setVisibility(View.VISIBLE);
				divider_bottom.setVisibility(View.GONE);
				break;
			case 2://工具
			setting_divider.setVisibility(View.GONE);
				divider_bottom.setVisibility(View.VISIBLE);
				break;
			case 4://安全中心
			setting_divider.setVisibility(View.VISIBLE);
				divider_bottom.setVisibility(View.GONE);
				break;
			case 3://管理客户
			default:
				divider_bottom.setVisibility(View.VISIBLE);
				setting_divider.setVisibility(View.VISIBLE);
				break;
			case 5://软件下载
				setting_divider.setVisibility(View.GONE);
				divider_bottom.setVisibility(View.GONE);
				break;
			}

			String groupName=itemData.getGroupName();

			// Only rows that start a section carry a group name (tags 0, 2 and 5), so only those
			// rows show the header.
			if (TextUtils.isEmpty(groupName)) {
				group.setVisibility(View.GONE);
			}else {
				group.setVisibility(View.VISIBLE);
				group.setText(groupName);
			}
			name.setText(itemData.getModuleName());

			// The selected row gets white text, the highlight background and no dividers,
			// overriding the switch above.
			boolean selected=position==selectedIndex;
			if (selected) {				
				name.setTextColor(SettingFragment.this.getResources().getColor(R.color.white));
				convertView.setBackgroundResource(R.color.list_item_focused_setting);
				setting_divider.setVisibility(View.GONE);
				divider_bottom.setVisibility(View.GONE);
			}else {
				name.setTextColor(SettingFragment.this.getResources().getColor(R.color.setting_item_name_color));
				convertView.setBackgroundResource(R.color.full_transparent);
			}

			boolean isAvailable=itemData.isAvailable();
			String leftDrawableName;
			if (selected) {
				leftDrawableName=itemData.getSelectedLeftDrawableName();
			}else {
				leftDrawableName=itemData.getLeftDrawableName();
			}
			String rightDrawableName=itemData.getRightDrawableName();

			// Available rows also get the right icon when one is set. Unavailable rows show only
			// the left icon and a fixed dark text colour, which replaces the colour chosen above
			// even when the row is selected.
			if (isAvailable) {
				if (TextUtils.isEmpty(rightDrawableName)) {
					ImageFetcher.setCompoundDrawableLeft(name, getDrawableId(leftDrawableName));
				}else {
					ImageFetcher.setCompoundDrawableLefAndRight(name, getDrawableId(leftDrawableName), getDrawableId(rightDrawableName));
				}				
			}else {
				ImageFetcher.setCompoundDrawableLeft(name, getDrawableId(leftDrawableName));
				name.setTextColor(Color.parseColor("#252831"));
			}

			return convertView;
		}
	}

	/**
	 * builds the setting items shown in the list
	 */
	private List<SettingItemData> initSettingItemData(){
		// Rows 1, 2 and 3 take their icons and availability from the current user's licence. Rows
		// 1, 2 and 5 start with the notice icon when their StateManager flag is set, the same rule
		// that refreshListView applies later.
		list=new ArrayList<SettingItemData>();

		UserLicenceInfo mUser = AppContext.getCurrentUser();
		mUser.getIdentity();

		SettingItemData account=new SettingItemData();
		account.setGroupName("账户信息");
		account.setLeftDrawableName("setting_ic1");
		account.setSelectedLeftDrawableName("setting_ic1_selected");
		account.setModuleName(getString(R.string.module_account));
		account.setModuleTag(0);
		//账户信息默认是可用
		account.setRightDrawableName(null);
		account.setAvailable(true);
		list.add(account);

		SettingItemData myCorp=new SettingItemData();
		AuthorMyCorp  authorMyCorp = mUser.getAuthorMyCorp();
		EbtViewAuthor isMyCorpAvailable = authorMyCorp.getIsMyCorpAvailable();
		
		if (isMyCorpAvailable.isAvailable()) {
			myCorp.setLeftDrawableName("setting_ic2");
			myCorp.setSelectedLeftDrawableName("setting_ic2_selected");
			myCorp.setAvailable(true);

			boolean hasNew = StateManager.getInstance(getActivity()).getBoolean("mycompany_has_new");
			if (hasNew) {
				myCorp.setRightDrawableName("desktop_message_notice");
			} else {
				myCorp.setRightDrawableName(null);// 取消显示
			}
		} else {
			// Disabled rows set no selected icon, and onItemClick never selects them.
			myCorp.setLeftDrawableName("setting_ic2_disabled");
			myCorp.setRightDrawableName(null);
			myCorp.setAvailable(false);
		}
		
		myCorp.setGroupName(null);
		myCorp.setModuleName(getString(R.string.module_mycorp));
		myCorp.setModuleTag(1);
		list.add(myCorp);

		SettingItemData wiki=new SettingItemData();
		AuthorWiki authorWiki = mUser.getWikiAutor();
		EbtViewAuthor isWikiAvailable = authorWiki.getIsWikiAvailable();
		if (isWikiAvailable.isAvailable()) {
			wiki.setAvailable(true);
			wiki.setLeftDrawableName("setting_ic3");
			wiki.setSelectedLeftDrawableName("setting_ic3_selected");

			boolean hasNew = StateManager.getInstance(getActivity()).getBoolean("wiki_has_product_update");
			if (hasNew) {
				wiki.setRightDrawableName("desktop_message_notice");
			} else {
				wiki.setRightDrawableName(null);// 取消显示
			}
		} else {
			// An unavailable wiki row keeps the normal setting_ic3 icon; getView marks it through
			// the text colour instead.
			wiki.setAvailable(false);
			wiki.setLeftDrawableName("setting_ic3");
			wiki.setRightDrawableName(null);
		}
		
		wiki.setGroupName("功能设置");
		wiki.setModuleName(getString(R.string.module_wiki));
		wiki.setModuleTag(2);
		list.add(wiki);

		//管理客户
		SettingItemData customer=new SettingItemData();
		customer.setGroupName(null);
		customer.setModuleName(getString(R.string.module_myCustomer));
		customer.setModuleTag(3);
		customer.setRightDrawableName(null);

		// Availability decides both the icon pair and the flag that onItemClick checks again for
		// position 3.
		AuthorMyCustomer myCustomer=mUser.getMyCustomerAuthor();
		boolean isMycustomerOk=myCustomer.getIsCustomerAvailable().isAvailable();
		if (!isMycustomerOk) {
			customer.setLeftDrawableName("setting_ic_customer_disabled");
			customer.setAvailable(false);
		}else {
			customer.setLeftDrawableName("setting_ic_customer");
			customer.setSelectedLeftDrawableName("setting_ic_customer_selected");
			customer.setAvailable(true);
		}
		list.add(customer);

		//安全中心
		SettingItemData security=new SettingItemData();
		security.setGroupName(null);
		security.setLeftDrawableName("setting_ic8");
		security.setSelectedLeftDrawableName("setting_ic8_selected");
		security.setModuleName(getString(R.string.module_security));
		security.setModuleTag(4);
		security.setRightDrawableName(null);
		security.setAvailable(true);
		list.add(security);

		//软件下载
		SettingItemData about=new SettingItemData();
		about.setGroupName("一般设置");
		about.setLeftDrawableName("setting_ic10");
		about.setSelectedLeftDrawableName("setting_ic10_selected");
		about.setModuleName(getString(R.string.module_about));
		about.setModuleTag(5);
		about.setAvailable(true);
		// Row 5 is always available, so its notice icon shows whenever this flag is true.
		boolean hasNew = StateManager.getInstance(getActivity()).getBoolean("setting_about_new_has_apk");
		if (hasNew) {
			about.setRightDrawableName("desktop_message_notice");
		} else {
			about.setRightDrawableName(null);// 取消显示
		}
		list.add(about);

		return list;
	}

	/**
	 * getModuleItemData by moduleTag
	 * @param moduleTag
	 * @return the item with the given tag, or null
	 */
	private SettingItemData getModuleItemData(int moduleTag) {
		// Linear search over the field list that returns the first item with the tag, or null;
		// refreshListView skips a null result.
		SettingItemData moduleData = null;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			SettingItemData itemData = list.get(i);
			if (itemData.getModuleTag() == moduleTag) {
				moduleData = itemData;
				break;
			}
		}
		return moduleData;
	}

	/**
	 * Selects row 1 and shows the company pane directly, with no licence check; the list rows
	 * repaint only when the adapter is next notified.
	 */
	public void refreshSettingCorp(){
		SettingListAdapter adapter=(SettingListAdapter) mListView.getAdapter();
		adapter.setSelectedIndex(1);

		viewMainRight.removeAllViews();
		viewMainRight.addView(SettingFactory.creatView(1, getActivity(), this));
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so each created view registers once and
		// unregisters once.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	class SyncCorpComReceiveBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			SettingListAdapter adapter=(SettingListAdapter) mListView.getAdapter();
			SettingItemData moduleData=adapter.getSelectedItem();
			int tag=moduleData.getModuleTag();
			// Acts only when the company row is selected, then casts the pane to
			// SettingCompanyView to report that the sync finished.
			if (tag==1) {
				SettingCompanyView sv=(SettingCompanyView) viewMainRight.getChildAt(0);
				sv.onCorpCompanySyncFinished();
			}
		}
	}

	public boolean isNeedUpdateDesktopCorpIcon() {
		return isNeedUpdateDesktopCorpIcon;
	}

	public void setNeedUpdateDesktopCorpIcon(boolean isNeedUpdateDesktopCorpIcon) {
		this.isNeedUpdateDesktopCorpIcon = isNeedUpdateDesktopCorpIcon;
	}
}
