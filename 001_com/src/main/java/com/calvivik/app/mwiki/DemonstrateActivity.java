/*
 * Shows the current default customer and a list of customers flagged for demonstration in a window
 * that slides in from the left. It lets the user pick a new default, toggle a customer's demo
 * flag, edit a customer, or add one through the add-or-choose dialog. After each dialog result,
 * the data goes to CustomerData and refreshView rebuilds the header and the list. On close, the
 * WikiFragment registered as "wiki_main" is told that the view is hidden.
 */
package com.calvivik.app.mwiki;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppManager;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcard.listener.OnChooseCustomerListener;
import com.calvivik.app.mcard.view.EbtAddOrChooseCustomerDialog;
import com.calvivik.app.mcustomer.view.CustomerItemView;
import com.calvivik.app.mcustomer.view.CustomerItemView.OnDemonstrateListener;
import com.calvivik.app.mwiki.view.CustomerDefaultView;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.utils.UIHelper;

import java.util.List;
import java.util.UUID;

/**
 * 演示页面
 *
 */
public class DemonstrateActivity extends BaseActivity implements OnClickListener
{
	View rootView;

	private ListView mListView; // 列表

	/**
	 * Source of the demo customer list and the store for demo-flag changes and customer saves.
	 */
	private CustomerData dataProvider;

	// 适配器
	private DemonstrateListAdapter mAdapter;
	/**
	 * Header view for the current default customer; its profile view opens the edit dialog for
	 * that customer.
	 */
	private CustomerDefaultView mCustomerView;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UIHelper.setFullScreen(this);
		setContentView(R.layout.wiki_main_demonstrate);

		// Applies a flip animation and docks the window to the left edge, vertically centred.
		WindowManager.LayoutParams params = this.getWindow().getAttributes(); // 获取属性
		//设置动画效果
		params.windowAnimations = R.style.popupAnimation_flip_left_in_left_out;
		this.getWindow().setAttributes(params);
		this.getWindow().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		initView();
	};

	@Override
	public void finish ()
	{
		super.finish();

		// The fragment is looked up after super.finish(), so it is notified once the activity is
		// already finishing.
		Fragment f = AppManager.get(AppManager.WIKI, "wiki_main");
		if (f != null)
		{
			((WikiFragment) f).onDemonstrateViewHide();
		}
	}

	@Override
	public void initView ()
	{
		rootView = findViewById(R.id.rootView);
		dataProvider = new CustomerData(this);

		mCustomerView = (CustomerDefaultView) findViewById(R.id.wiki_main_customer);
		mListView = (ListView) findViewById(R.id.wiki_main_demonstrate_list);

		// Listeners are bound before the adapter exists; the item-click listener only reads
		// mAdapter when a row is tapped, after refreshView has created it.
		setupListener();

		refreshView();
	}

	private void refreshView ()
	{
		Customer defaultCustomer = AppContext.getDefaultCustomer();
		mCustomerView.setData(defaultCustomer);

		List<Customer> list = dataProvider.getDemonstrates();
		// Every refresh makes a new adapter, so row selection and the expanded row are reset.
		mAdapter = new DemonstrateListAdapter(getContext(), list);
		mListView.setAdapter(mAdapter);
	}

	private void setupListener ()
	{
		View btnBack = findViewById(R.id.wiki_main_demonstrate_btnback);
		View btnAdd = findViewById(R.id.wiki_main_demonstrate_btnadd);

		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);

		mListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick (AdapterView<?> parent, View view, int position, long id)
			{
				// Row taps always use event 0, so tapping the same row again collapses it.
				mAdapter.setSelectedIndex(position, 0);
			}
		});

		mCustomerView.getProfileView().setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				editCustomer(AppContext.getDefaultCustomer());
			}
		});
	}

	public void onClick (View v)
	{
		switch (v.getId())
		{
			case R.id.wiki_main_demonstrate_btnback:
				finish();
				break;
			case R.id.wiki_main_demonstrate_btnadd:
				FragmentManager fm = getFragmentManager();
				EbtAddOrChooseCustomerDialog customerDialog = new EbtAddOrChooseCustomerDialog();
				customerDialog.setOnChooseCustomerListner(onChooseCustomerListner);
				customerDialog.show(fm, "fragment_edit_name");
				break;
			default:
				break;
		}
	}

	private OnDemonstrateListener demonstrateListener = new OnDemonstrateListener()
	{

		@Override
		public void onSelected (Customer customer)
		{
			// The header updates at once, and the selection is saved as the new default customer.
			mCustomerView.setData(customer);

			AppContext.setDefaultCustomer(customer, true);
		}

		@Override
		public void onRemoved (Customer customer)
		{
			Customer defCustomer = AppContext.getDefaultCustomer();
			Long customerId = customer.getId();
			// Null-safe id comparison: the current default customer cannot have its demo flag
			// toggled from the list.
			if (customerId == null ? defCustomer.getId() == null : customerId.equals(defCustomer.getId()))
			{
				UIHelper.makeToast(getContext(), "不能退出默认活动客户", true);
				return;
			}

			// The adapter flips the flag in memory and updates the row icon; the returned value is
			// then saved.
			boolean isDemo = mAdapter.toogleIsDemo(customer.getId());
			dataProvider.toogleDemonstrate(customer, isDemo);
			if (isDemo)
				UIHelper.makeToast(getContext(), "退出活动客户");
			else
				UIHelper.makeToast(getContext(), "加入活动客户");
		}

		@Override
		public void onEdited (Customer customer)
		{
			editCustomer(customer);
		}

	};

	private OnChooseCustomerListener onChooseCustomerListner = new OnChooseCustomerListener()
	{
		@Override
		public void OnSelectedCustomer (VCustomer customer)
		{
			// The chosen lightweight customer is resolved by UUID to the stored record, which is
			// flagged as demo and saved.
			Customer c = dataProvider.getCustomerByUUID(customer.getUuid());
			c.setIsDemo(1);
			dataProvider.update(c);
			refreshView();
		}

		@Override
		public void OnFinishCustomer (boolean newCustomer, Customer customer)
		{
			if (newCustomer)
			{
				// A new customer gets a fresh random UUID and the demo flag before its first save.
				customer.setUuid(UUID.randomUUID().toString());
				customer.setIsDemo(1);
				dataProvider.saveDemonstrate(customer);
			}
			else
			{
				// An edited customer whose top-demo flag is 1 also replaces the stored default
				// customer.
				if (1 == customer.getIsTopDemo().intValue()){
					AppContext.setDefaultCustomer(customer, false);
				}
				dataProvider.update(customer);
			}

			refreshView();
		}
	};

	private void editCustomer (Customer customer)
	{
		FragmentManager fm = getFragmentManager();
		Bundle args = new Bundle();
		// The customer goes under the "customer" argument key, and results return through the same
		// listener as the add button.
		args.putSerializable("customer", customer);
		EbtAddOrChooseCustomerDialog customerDialog = new EbtAddOrChooseCustomerDialog();
		customerDialog.setOnChooseCustomerListner(onChooseCustomerListner);
		customerDialog.setArguments(args);
		customerDialog.show(fm, "fragment_edit_name");
	}

	private class DemonstrateListAdapter extends EbtBaseAdapter<Customer>
	{
		/**
		 * Event code of the last selection; together with selectedIndex it decides whether a
		 * repeated tap collapses the row.
		 */
		private int mEvent;

		public DemonstrateListAdapter (Context context, List<Customer> list)
		{
			super(context, list);
		}

		public boolean toogleIsDemo (Long customerId)
		{
			// Linear search by id; the first match wins.
			int location = -1;
			for (int i = 0; i < list.size(); i++)
			{
				if (list.get(i).getId().compareTo(customerId) == 0)
				{
					location = i;
					break;
				}
			}

			boolean isDemo = true;
			Customer c = list.get(location);
			// Returns true when the customer was flagged 1 and is now cleared to 0, and false when
			// it has just been set to 1.
			if (1 == c.getIsDemo())
			{
				c.setIsDemo(0);
			}
			else
			{
				isDemo = false;
				c.setIsDemo(1);
			}
			list.set(location, c);

			ImageView imageView = null;
			// The visible row's icon is updated directly rather than through notifyDataSetChanged.
			View view = DemonstrateActivity.this.mAdapter.getSelectedView(mListView, location);

			imageView = (ImageView) view.findViewById(R.id.customer_btndelete);

			imageView.setImageResource(isDemo ? R.drawable.wiki_join_off : R.drawable.wiki_join_on);

			return isDemo;
		}

		public void setSelectedIndex (int position, int event)
		{
			// Example: selectedIndex 2 with mEvent 0, tapping row 2 with event 0 gives -1
			// (collapsed), while tapping row 3 gives 3.
			selectedIndex = selectedIndex == position && mEvent == event ? -1 : position;
			mEvent = event;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent)
		{
			CustomerItemView holder = null;
			if (convertView == null)
			{
				holder = new CustomerItemView(context, CustomerItemView.TYPE_WIKI);
				convertView = holder.getView();
				convertView.setTag(holder);
			}
			else
			{
				holder = (CustomerItemView) convertView.getTag();
			}

			holder.setCustomer(list.get(position), false);
			// Set on every bind because recycled holders are reused across positions.
			holder.setOnDemonstrateItemListener(demonstrateListener);
			holder.setSelected(position == selectedIndex, mEvent);

			return convertView;
		}

	}
}
