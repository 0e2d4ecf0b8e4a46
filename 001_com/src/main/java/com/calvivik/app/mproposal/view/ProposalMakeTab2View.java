/*
 * Lets the user pick an insurance company and work with a table of plan rows through two popup
 * windows. refresh schedules the company picker through messageHandler while no company is chosen,
 * then reloads the plan rows. The picker's finish button reports the chosen CompanyInfo back
 * through setCompany, which stores it in selectedCompany and shows its count. The add button and a
 * selected row's edit control open ProductDesignWindow, but only once a company is set; otherwise
 * a toast appears and the picker opens instead. Both windows are created on first use, reused
 * afterwards, and given this view as their ProposalSelectListener.
 */
package com.calvivik.app.mproposal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.app.mwiki.view.CompanyItemView;
import com.calvivik.app.mwiki.view.ProductItemView;
import com.calvivik.app.mwiki.view.WikiLeftView;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.ProposalProvider;

import java.util.ArrayList;
import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;
import unnamed.CustomerRowHolder;
import unnamed.NoteHelper;
import unnamed.ProductDesignHelper;
import unnamed.ProposalSelectListener;
import unnamed.UiUtils;

public class ProposalMakeTab2View extends LinearLayout implements View.OnClickListener, ProposalSelectListener {

	/**
	 * Company list for the picker; each row is drawn by CompanyItemView and marked selected only
	 * at the adapter's selectedIndex.
	 */
	class CompanyListAdapter extends EbtSelectAdapter<CompanyInfo> {
		public CompanyListAdapter(Context context, List<CompanyInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CompanyInfo info = list.get(position);
			CompanyItemView item;
			// A recycled row is reused when the list offers one; a new CompanyItemView is made
			// only when there is none.
			if (convertView != null) {
				item = (CompanyItemView) convertView;
			} else {
				item = new CompanyItemView(context, true);
			}
			item.setData(info, false, false);
			item.setSelected(position == selectedIndex);
			return item;
		}
	}

	/**
	 * Dropdown window with the company list and cancel and finish buttons. setCompanies creates
	 * the adapter, so it must run before the window is shown and a row is tapped.
	 */
	class CompanySelectWindow extends PopupWindow implements OnClickListener {

		private ListView listView;
		private CompanyListAdapter adapter;
		private ProposalSelectListener listener;

		public CompanySelectWindow(Context context) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			View contentView = inflater.inflate(R.layout.proposal_window_companyselect, null);
			listView = (ListView) contentView.findViewById(R.id.proposal_listview);
			ImageButton btnCancel = (ImageButton) contentView.findViewById(R.id.proposal_btncancel);
			ImageButton btnFinish = (ImageButton) contentView.findViewById(R.id.proposal_btnfinish);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Selection stays inside the adapter; nothing is reported until finish is
					// pressed.
					adapter.setSelected(listView, position);
				}
			});
			btnCancel.setOnClickListener(this);
			btnFinish.setOnClickListener(this);
			// A background drawable is set so that, with focus and outside touch enabled, tapping
			// outside or pressing back closes the window; older PopupWindow versions only handle
			// these when a background exists.
			setBackgroundDrawable(new ColorDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			// Fixed width of 430 dp converted to pixels; the height follows the content.
			setWidth(UiUtils.dip2px(getContext(), 430));
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			setContentView(contentView);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.proposal_btncancel:
				dismiss();
				break;
			// The window closes first. A company is reported only when a listener exists and the
			// adapter index is not -1, which means no row was picked. Cancel just closes.
			case R.id.proposal_btnfinish:
				dismiss();
				if (listener != null) {
					int index = adapter.getSelectedIndex();
					if (index != -1) {
						CompanyInfo info = adapter.getItem(index);
						listener.setCompany(info);
					}
				}
				break;
			}
		}

		/**
		 * Replaces the adapter on every call, so the selection from the previous opening is lost.
		 */
		public void setCompanies(List<CompanyInfo> list) {
			adapter = new CompanyListAdapter(getContext(), list);
			listView.setAdapter(adapter);
		}

		public void setListener(ProposalSelectListener l) {
			listener = l;
		}
	}

	/**
	 * Customer list shown on the design window's second page; unlike the other adapters it starts
	 * with the first row selected.
	 */
	class CustomerListAdapter extends EbtSelectAdapter<Customer> {

		private int columns = 3;

		public CustomerListAdapter(Context context, List<Customer> list) {
			super(context, list);
			selectedIndex = 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CustomerRowHolder holder;
			// A new row view carries its CustomerRowHolder in its tag, so a recycled row gets the
			// same holder back from getTag below.
			if (convertView == null) {
				holder = new CustomerRowHolder(context, 0);
				convertView = holder.createView();
				convertView.setTag(holder);
			}
			holder = (CustomerRowHolder) convertView.getTag();
			holder.bind(list.get(position), false);
			boolean selected = position == selectedIndex;
			// The selected state is applied with the column count of 3 held in columns.
			holder.setSelectedState(selected, columns);
			return convertView;
		}
	}

	/**
	 * Plan row model; the fields are CharSequence so styled text, such as the bold labels built in
	 * loadPlans, reaches the TextViews intact.
	 */
	class PlanInfo {
		public CharSequence title;
		public CharSequence insured;
		public CharSequence coverage;
		public CharSequence duration;
		public CharSequence paymentPeriod;
		public CharSequence premiumText;

		public PlanInfo(CharSequence title, CharSequence insured, CharSequence coverage, CharSequence duration,
				CharSequence paymentPeriod, CharSequence premiumText) {
			this.title = title;
			this.insured = insured;
			this.coverage = coverage;
			this.duration = duration;
			this.paymentPeriod = paymentPeriod;
			this.premiumText = premiumText;
		}
	}

	/**
	 * Six-cell plan row. Its edit control calls the outer view's showDesignWindow in edit mode, so
	 * the company check there applies to edits too.
	 */
	class PlanItemView extends LinearLayout {
		private TextView itemText1;
		private TextView itemText2;
		private TextView itemText3;
		private TextView itemText4;
		private TextView itemText5;
		private TextView itemText6;
		private View editView;

		public PlanItemView(Context context) {
			super(context);
			inflate(context, R.layout.proposal_view_make_tab2_tableitem, this);
			itemText1 = (TextView) this.findViewById(R.id.proposal_item1);
			itemText2 = (TextView) this.findViewById(R.id.proposal_item2);
			itemText3 = (TextView) this.findViewById(R.id.proposal_item3);
			itemText4 = (TextView) this.findViewById(R.id.proposal_item4);
			itemText5 = (TextView) this.findViewById(R.id.proposal_item5);
			itemText6 = (TextView) this.findViewById(R.id.proposal_item6);
			editView = this.findViewById(R.id.proposal_edit);
			editView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDesignWindow(true);
				}
			});
		}

		public void bind(PlanInfo plan, boolean selected) {
			itemText1.setText(plan.title);
			itemText2.setText(plan.insured);
			itemText3.setText(plan.coverage);
			itemText4.setText(plan.duration);
			itemText5.setText(plan.paymentPeriod);
			itemText6.setText(plan.premiumText);
			// The edit control appears only on the selected row.
			editView.setVisibility(selected ? View.VISIBLE : View.GONE);
			UiUtils.setTextColor(selected, itemText1, itemText2, itemText3, itemText4, itemText5, itemText6);
			UiUtils.setBackgroundColor(getContext(), selected, itemText1, itemText2, itemText3, itemText4, itemText5,
					itemText6);
		}
	}

	class PlanListAdapter extends EbtSelectAdapter<PlanInfo> {
		public PlanListAdapter(Context context, List<PlanInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast holds because convertView only ever comes from this adapter's own rows.
			PlanItemView view = (PlanItemView) convertView;
			if (view == null) {
				view = new PlanItemView(context);
			}
			PlanInfo info = list.get(position);
			view.bind(info, position == selectedIndex);
			System.out.println("tab1-list:" + position);
			return view;
		}
	}

	/**
	 * Popup for adding or editing a plan. Its ViewAnimator holds three pages: child 0 is the form,
	 * child 1 the customer list and child 2 the product list. Tapping the customer or product row
	 * slides forward to that list, and cancel or finish there slides back to the form. setEditMode
	 * must run before each showing to reset the page and refill the form.
	 */
	class ProductDesignWindow extends PopupWindow implements OnClickListener {

		private ViewAnimator animator;
		private ProposalSelectListener listener;
		private Drawable addDrawable;
		private Drawable editDrawable;
		private Button deleteButton;
		private TextView titleView1;
		private TextView titleView2;
		private TextView titleView3;
		private ListView customerListView;
		private ListView productListView;
		private CustomerListAdapter customerAdapter;
		private ProductListAdapter productAdapter;
		private ProductDesignHelper groupBinder;
		private ViewGroup optionGroup;
		private ViewGroup inputGroup;

		public ProductDesignWindow(Context context) {
			super(context);
			// ProductDesignHelper fills the option and input groups each time setEditMode runs.
			groupBinder = new ProductDesignHelper(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			View contentView = inflater.inflate(R.layout.proposal_window_productdesign, null);
			bindViews(contentView);
			setBackgroundDrawable(new ColorDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setWidth(UiUtils.dip2px(getContext(), 500));
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			setContentView(contentView);
			// Lets the soft keyboard open for the input fields and resizes the window to make room
			// for it.
			setInputMethodMode(INPUT_METHOD_NEEDED);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			addDrawable = getResources().getDrawable(R.drawable.proposal_plus);
			editDrawable = getResources().getDrawable(R.drawable.wiki_list_edit_normal);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.proposal_btncancel1:
				dismiss();
				break;
			// Finish on the form closes the window and calls onProductChosen with a null product
			// and null income data.
			case R.id.proposal_btnfinish1:
				dismiss();
				if (listener != null) {
					listener.onProductChosen(null, null);
				}
				break;
			case R.id.proposal_customerrow:
				UiUtils.setAnimation(getContext(), animator, true);
				// Customers are loaded again on every tap and a fresh adapter replaces the old
				// one, so the list always opens with its first customer selected.
				NoteHelper helper = new NoteHelper(getContext());
				List<Customer> list = helper.loadCustomers();
				customerAdapter = new CustomerListAdapter(getContext(), list);
				customerListView.setAdapter(customerAdapter);
				// The forward animation is set before switching to child 1 so the page change is
				// animated.
				animator.setDisplayedChild(1);
				break;
			case R.id.proposal_prodcutrow:
				UiUtils.setAnimation(getContext(), animator, true);
				productAdapter = new ProductListAdapter(getContext(), null);
				productListView.setAdapter(productAdapter);
				animator.setDisplayedChild(2);
				break;
			// Cancel and finish on the customer page, and on the product page below, all set the
			// backward animation and return to child 0, the form.
			case R.id.proposal_btncancel2:
				UiUtils.setAnimation(getContext(), animator, false);
				animator.setDisplayedChild(0);
				break;
			case R.id.proposal_btnfinish2:
				UiUtils.setAnimation(getContext(), animator, false);
				animator.setDisplayedChild(0);
				break;
			case R.id.proposal_btncancel3:
				UiUtils.setAnimation(getContext(), animator, false);
				animator.setDisplayedChild(0);
				break;
			case R.id.proposal_btnfinish3:
				UiUtils.setAnimation(getContext(), animator, false);
				animator.setDisplayedChild(0);
				break;
			}
		}

		/**
		 * When edit is true, the window shows the edit title, the edit icon and the delete button.
		 * When it is false, it shows the add title and icon and hides delete.
		 */
		public void setEditMode(boolean edit) {
			if (edit) {
				titleView1.setText(getResources().getString(R.string.proposal_design_edit));
				titleView1.setCompoundDrawablesWithIntrinsicBounds(editDrawable, null, null, null);
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				titleView1.setText(getResources().getString(R.string.proposal_design_add));
				titleView1.setCompoundDrawablesWithIntrinsicBounds(addDrawable, null, null, null);
				deleteButton.setVisibility(View.GONE);
			}
			// Animations are cleared before jumping to child 0, so a window closed while a list
			// page was showing reopens on the form without playing a transition.
			animator.setInAnimation(null);
			animator.setOutAnimation(null);
			animator.setDisplayedChild(0);
			// The option and input groups are rebound on every opening, so the form is refilled
			// before it is shown.
			groupBinder.bindOptions(optionGroup);
			groupBinder.bindInputs(inputGroup);
		}

		public void setListener(ProposalSelectListener l) {
			listener = l;
		}

		/**
		 * Looks up all views and routes each row and button click to this window's onClick, which
		 * dispatches on view id.
		 */
		private void bindViews(View contentView) {
			titleView1 = (TextView) contentView.findViewById(R.id.actionbar_title1);
			titleView2 = (TextView) contentView.findViewById(R.id.actionbar_title2);
			titleView3 = (TextView) contentView.findViewById(R.id.actionbar_title3);
			deleteButton = (Button) contentView.findViewById(R.id.proposal_delete);
			optionGroup = (ViewGroup) contentView.findViewById(R.id.proposal_optiongroup);
			inputGroup = (ViewGroup) contentView.findViewById(R.id.proposal_inputgroup);
			animator = (ViewAnimator) contentView.findViewById(R.id.proposal_animator);
			View customerRow = contentView.findViewById(R.id.proposal_customerrow);
			View productRow = contentView.findViewById(R.id.proposal_prodcutrow);
			View cancelButton1 = contentView.findViewById(R.id.proposal_btncancel1);
			View finishButton1 = contentView.findViewById(R.id.proposal_btnfinish1);
			View cancelButton2 = contentView.findViewById(R.id.proposal_btncancel2);
			View finishButton2 = contentView.findViewById(R.id.proposal_btnfinish2);
			View cancelButton3 = contentView.findViewById(R.id.proposal_btncancel3);
			View finishButton3 = contentView.findViewById(R.id.proposal_btnfinish3);
			customerListView = (ListView) contentView.findViewById(R.id.proposal_listview2);
			productListView = (ListView) contentView.findViewById(R.id.proposal_listview3);
			customerRow.setOnClickListener(this);
			productRow.setOnClickListener(this);
			cancelButton1.setOnClickListener(this);
			finishButton1.setOnClickListener(this);
			cancelButton2.setOnClickListener(this);
			finishButton2.setOnClickListener(this);
			cancelButton3.setOnClickListener(this);
			finishButton3.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
			// A list tap only moves that adapter's selected index; each adapter is created when
			// its row on the form is tapped, which is also what shows the list.
			customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					customerAdapter.setSelectedIndex(position);
				}
			});
			productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					productAdapter.setSelectedIndex(position);
				}
			});
		}
	}

	/**
	 * Product rows use ProductItemView with MODE_NONE; each bind also passes the app's current
	 * insured person and the wiki panel's company flag.
	 */
	class ProductListAdapter extends EbtSelectAdapter<ProductInfo> {
		public ProductListAdapter(Context context, List<ProductInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductInfo info = list.get(position);
			ProductItemView item;
			if (convertView != null) {
				item = (ProductItemView) convertView;
			} else {
				item = new ProductItemView(context,ProductItemView.MODE_NONE);
			}
			item.setProductInfo(info, false, false, AppContext.getInsuredPerson(), WikiLeftView.isCompany);
			item.setSelected(position == selectedIndex);
			return item;
		}
	}

	/**
	 * Message.what value that messageHandler answers by opening the company picker.
	 */
	private static final int MSG_WINDOW_COMPANY = 1;
	private ImageView logoView;
	private TextView countView;
	private Button saveButton;
	private ListView planListView;
	private Button addButton;
	private PlanListAdapter planAdapter;
	private CompanySelectWindow companyWindow;
	private ProductDesignWindow designWindow;
	/**
	 * Stays null until the picker reports a company; refresh and showDesignWindow both check it.
	 */
	private CompanyInfo selectedCompany;
	private ProposalProvider helper;

	// Opens the company picker when a delayed MSG_WINDOW_COMPANY arrives
	private Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The Handler has no explicit Looper, so it runs on the looper of the thread that
			// constructs this view.
			switch (msg.what) {
			case MSG_WINDOW_COMPANY:
				showCompanyPicker();
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, and for a plain
			// Handler that does nothing.
			return false;
		}
	});

	public ProposalMakeTab2View(Context context) {
		this(context, null);
	}

	public ProposalMakeTab2View(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProposalMakeTab2View(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor nothing is inflated, and the view fields and helper stay null.
		if (!isInEditMode()) {
			inflate(context, R.layout.proposal_view_make_tab2, this);
			logoView = (ImageView) findViewById(R.id.proposal_tab2_logo);
			countView = (TextView) findViewById(R.id.proposal_tab2_count);
			saveButton = (Button) findViewById(R.id.proposal_tab2_save);
			planListView = (ListView) findViewById(R.id.proposal_tab2_listview);
			addButton = (Button) findViewById(R.id.proposal_tab2_add);
			setupListener();
			helper = new ProposalProvider(context);
		}
	}

	@Override
	public void onClick(View v) {
		// The logo opens the company picker; the add button opens the design window in add mode.
		switch (v.getId()) {
		case R.id.proposal_tab2_logo:
			showCompanyPicker();
			break;
		case R.id.proposal_tab2_add:
			showDesignWindow(false);
			break;
		}
	}

	/**
	 * Called by the company picker's finish button with the selected row's CompanyInfo.
	 */
	@Override
	public void setCompany(CompanyInfo info) {
		selectedCompany = info;
		// A null company clears selectedCompany but leaves the count view as it was.
		if (info != null) {
			countView.setVisibility(View.VISIBLE);
			countView.setText(String.valueOf(info.Count));
		}
	}

	/**
	 * Reached from the design window's finish button with two nulls; this implementation does
	 * nothing with them.
	 */
	@Override
	public void onProductChosen(ProductInfo product, CustomerFamilyIncome fin) {
	}

	/**
	 * Shows the company picker shortly afterwards if no company is selected yet, then reloads the plan list.
	 */
	public void refresh() {
		// The picker is opened by a message delayed 100 ms rather than directly, so it appears
		// after refresh returns. Each call made while no company is set queues another message.
		if (selectedCompany == null) {
			messageHandler.sendEmptyMessageDelayed(MSG_WINDOW_COMPANY, 100);
		}
		loadPlans();
	}

	private void setupListener() {
		saveButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		logoView.setOnClickListener(this);
		// A plan row tap moves the selection, so the edit control then shows on that row.
		planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				planAdapter.setSelectedIndex(position);
			}
		});
	}

	/**
	 * Rebuilds the two plan rows from fixed text and installs a new adapter, which drops any
	 * selected row.
	 */
	private void loadPlans() {
		List<PlanInfo> list = new ArrayList<PlanInfo>(1);
		SpannableString title1 = new SpannableString("主险\n中英优品人生两全终身保险");
		// The bold span covers only the label before the line break. Here 0 to 2 covers the
		// two-character label, and below 0 to 3 covers the three-character label of title2.
		// INCLUSIVE_EXCLUSIVE keeps text inserted after the label unbolded.
		title1.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		SpannableString title2 = new SpannableString("附加险\n附加住院健康险A款");
		title2.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		PlanInfo info = new PlanInfo(title1, "张三", "30万", "至65岁", "20年", "年交\n12,400元");
		list.add(info);
		PlanInfo info2 = new PlanInfo(title2, "张三", "30万", "1年", "1年", "年交\n460元");
		list.add(info2);
		planAdapter = new PlanListAdapter(getContext(), list);
		planListView.setAdapter(planAdapter);
	}

	/**
	 * A single window is reused; its listener is set only at creation, but the company list is set
	 * again on every call.
	 */
	private void showCompanyPicker() {
		if (companyWindow == null) {
			companyWindow = new CompanySelectWindow(getContext());
			companyWindow.setListener(this);
		}
		companyWindow.setCompanies(null);
		// Anchored below the logo and shifted 270 dp right and 90 dp up, both converted to pixels.
		companyWindow.showAsDropDown(logoView, UiUtils.dip2px(getContext(), 270), -UiUtils.dip2px(getContext(), 90));
	}

	private void showDesignWindow(boolean edit) {
		// Without a company the design window stays closed; the user gets a toast and the picker
		// instead.
		if (selectedCompany == null) {
			UiUtils.makeToast(getContext(), "请先选择保险公司", true);
			showCompanyPicker();
		} else {
			if (designWindow == null) {
				designWindow = new ProductDesignWindow(getContext());
				designWindow.setListener(this);
			}
			designWindow.setEditMode(edit);
			// With Gravity.CENTER the x offset moves the window right of screen center by half the
			// left panel width; a 300 px width places it 150 px right of center.
			int width = this.getResources().getDimensionPixelSize(R.dimen.leftpanel_width);
			designWindow.showAtLocation(this, Gravity.CENTER, width / 2, 0);
		}
	}
}
