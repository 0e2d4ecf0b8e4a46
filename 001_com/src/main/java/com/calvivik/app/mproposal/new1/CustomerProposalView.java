/*
 * Drives a screen for building insurance proposals per customer: a filtered customer list on the
 * left, that customer's proposal folders in a grid, and a view flipper that pages between the
 * folder grid, the product list of one folder and a product editing panel. Selection flows
 * customer → folder → product through the fields selectedCustomer, selectedFolder and
 * selectedProduct, and each refresh method reads the one above it, so reloadCustomers,
 * refreshFolders and refreshProducts must run in that order. Data is read and written through the
 * ProposalProvider passed to setDataProvider, which must arrive before any list is loaded. The
 * inner popups and dialogs share the outer fields: SharePopup requests a cloud link or pushes a
 * sent proposal over SOAP on a worker thread and gets the reply back through a Handler,
 * FolderMenuPopup copies, deletes or renames a folder and lists its history, FolderNameDialog adds
 * or renames a folder, and AddProductDialog picks the family member who gets a new product.
 */
package com.calvivik.app.mproposal.new1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.DataValidation;
import com.calvivik.app.AppContext;
import com.calvivik.app.AppManager;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.mcustomer.view.CustomerDialogAddLinkPerson;
import com.calvivik.app.mproposal.view.CloudFollowView;
import com.calvivik.app.mwiki.view.AutoViewsFactory;
import com.calvivik.app.mproposal.view.FlipperChildBaseView;
import com.calvivik.data.bean.ProposalFolder;
import com.calvivik.data.bean.ProposalHistory;
import com.calvivik.data.bean.ProposalProduct;
import com.calvivik.data.bean.VProposalCustomer;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.data.bean.VProposalProduct;
import com.calvivik.data.entity.ProductBridgeObj;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.ProposalProvider;
import com.calvivik.utils.AnimationHelper;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.InsuranceObj;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.ProductDatainfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.SoapObject;
import com.calvivik.util.android.entity.EbtUserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NoteHelper;
import unnamed.FlipperListener;
import com.calvivik.app.widget.EbtSelectAdapter;
import unnamed.UserKeyStore;
import unnamed.StrUtil;
import unnamed.UiUtils;

public class CustomerProposalView extends FlipperChildBaseView implements View.OnClickListener, FlipperListener {

	protected static final String TAG = "CustomerProposalView";

	/**
	 * Product being edited on the editing panel; it is replaced each time a product's edit button
	 * is pressed and is read back when the edited product is saved.
	 */
	protected InsuranceObj insuranceObj;

	private ViewFlipper flipper;
	private TextView searchView;
	private Switch switchView;
	private Spinner filterSpinner;
	private ListView customerListView;
	private TextView folderTitleView;
	private GridView folderGridView;
	private ListView productListView;
	private View addProductButton;
	private FolderMenuPopup folderMenu;
	private FolderNameDialog folderNameDialog;
	private AddProductDialog addProductDialog;
	private SharePopup sharePopup;
	private AutoViewsFactory productViewer;
	private View footerView;
	private CustomerListAdapter customerAdapter;
	private FolderListAdapter folderAdapter;
	private ProductListAdapter productAdapter;

	/**
	 * Shared by pushToPhone and pushProposal, and dismissed by SharePopup's handler when the
	 * worker thread reports back.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Assigned inside the SharePopup constructor rather than here, so pushToPhone can only show
	 * its validation message after that popup has been built.
	 */
	private TextView errorView;
	private ProposalProvider proposalProvider;

	/***
	 * 当前的客户信息对象
	 */
	private VProposalCustomer selectedCustomer;

	/***
	 * 当前的方案信息对象
	 */
	private VProposalFolder selectedFolder;

	/***
	 * 当前的产品信息对象
	 */
	private VProposalProduct selectedProduct;

	public CustomerProposalView(Context context) {
		this(context, null);
	}

	public CustomerProposalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The layout is inflated before any findViewById call, and setupListener runs only after every
	 * view field and popup is resolved, because it attaches listeners to them.
	 */
	public CustomerProposalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.p1_main, this);

		flipper = (ViewFlipper) findViewById(R.id.proposal_flipper);
		searchView = (TextView) findViewById(R.id.p1_search);
		switchView = (Switch) findViewById(R.id.p1_switch);
		filterSpinner = (Spinner) findViewById(R.id.proposal_spinner);
		customerListView = (ListView) findViewById(R.id.proposal_customers);
		folderTitleView = (TextView) findViewById(R.id.proposal_right_title);
		folderGridView = (GridView) findViewById(R.id.p1_gridview);
		productListView = (ListView) findViewById(R.id.p1_productListView);
		addProductButton = findViewById(R.id.p1_btnAddProduct);

		folderMenu = new FolderMenuPopup(context);
		folderNameDialog = new FolderNameDialog(context);
		addProductDialog = new AddProductDialog(context);
		sharePopup = new SharePopup(context);
		ViewGroup bodyContainer = (ViewGroup) findViewById(R.id.p1_container);
		productViewer = new AutoViewsFactory(context, bodyContainer);

		setupListener();

		// The footer holds the product count and premium total; adding it with isSelectable false
		// keeps it from reacting to item clicks, and refreshProducts shows or hides it.
		footerView = inflate(context, R.layout.p1_item3_footer, null);
		productListView.addFooterView(footerView, null, false);
	}

	@Override
	public void onClick(View v) {
		// Clicks from this view's own buttons are handled here; ids it does not know go on to the
		// base class.
		switch (v.getId()) {
		case R.id.p1_btnfinish1:
			// 只有存在产品的时候才能操作
			if (productAdapter.getCount() == 0) {
				UiUtils.makeToast(getContext(), "请先添加产品");
				return;
			}

			sharePopup.showPopup();
			break;
		case R.id.proposal_btncloud:
			CloudFollowView view = new CloudFollowView(getContext());
			view.setOnFlipperViewListener(this);
			view.setDataProvider(null);
			break;
		case R.id.p1_btnback1:
			refreshFolders();// 从产品列表返回到方案列表
			AnimationHelper.flip(getContext(), flipper, 4);
			break;
		case R.id.p1_btnfinish2:
			// Saving an edit: the stored row is loaded again by the selected product's id, then it
			// is overwritten with the JSON, coverage and premium of the insuranceObj the user has
			// been editing on the panel.
			ProposalProduct product = proposalProvider.getProduct(selectedProduct.getId());

			// 合并用户修改的保险对象
			if (insuranceObj.validate()) {
				insuranceObj.init();
				productViewer.generateViews(insuranceObj);

				product.setJsonObj(ProductBridgeObj.getJsonObj(insuranceObj));
				product.setCoverage(insuranceObj.getCoverage());
				product.setPremium(insuranceObj.getPremium());
				product.update();
				// Each saved edit adds one history entry to the folder, which FolderMenuPopup
				// lists on long press.
				ProposalProvider.addHistory(selectedFolder.getId(), "方案修改");

				// Rebuilding the product list reloads from the database, so the premium total in
				// the footer shows the newly saved premium.
				refreshProducts();

				AnimationHelper.flip(getContext(), flipper, 4);
			} else {
				UiUtils.makeToast(getContext(), "产品资源已损毁,请重新下载");
			}
			break;
		case R.id.p1_btnback2:// 从单一产品面板返回方案列表
			AnimationHelper.flip(getContext(), flipper, 4);
			break;
		case R.id.p1_btnAddProduct:
			addProductDialog.show(selectedCustomer);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void setupListener() {
		super.setupListener();

		findViewById(R.id.proposal_btncloud).setOnClickListener(this);
		findViewById(R.id.p1_btnback1).setOnClickListener(this);
		findViewById(R.id.p1_btnback2).setOnClickListener(this);
		findViewById(R.id.p1_btnfinish1).setOnClickListener(this);
		findViewById(R.id.p1_btnfinish2).setOnClickListener(this);

		// Turning the switch either way reloads the list, because reloadCustomers reads the switch
		// to decide whether to limit the list to the default customer.
		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				reloadCustomers();
			}
		});

		addProductButton.setOnClickListener(this);
		searchView.setOnTouchListener(clearSearchTouchListener);
		searchView.addTextChangedListener(searchTextWatcher);

		filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				((TextView) view).setTextColor(Color.WHITE);
				reloadCustomers();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the clicked customer as the selection that refreshFolders and the dialogs
				// read, and shows that customer's folders.
				CustomerListAdapter adapter = (CustomerListAdapter) parent.getAdapter();
				adapter.setSelectedIndex(position);
				selectedCustomer = adapter.getItem(position);
				folderTitleView.setText(ProposalProvider.getDisplayName(selectedCustomer));
				refreshFolders();// 按照当前的客户加载方案列表

				// The flipper goes back to its first child, so a new customer is never shown with
				// the previous customer's product list or editing panel.
				if (flipper.getDisplayedChild() != 0) {
					flipper.setDisplayedChild(0);
				}
			}
		});

		folderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 of the grid is the name-dialog slot: its item is passed to
				// FolderNameDialog, which runs in add mode when that item is null; any other
				// position opens the folder's product list.
				selectedFolder = folderAdapter.getItem(position);
				if (position == 0) {
					folderNameDialog.show(selectedFolder);
				} else {
					// The folder id is stored in AppContext because refreshProducts finds the
					// folder to show by matching this id, not by reading selectedFolder directly.
					AppContext.ProposalFolderId = selectedFolder.getId();
					refreshProducts();
					AnimationHelper.flip(getContext(), flipper, 3);
				}
			}
		});

		folderGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 除第一项外长按弹出方案菜单及历史记录
				if (position != 0) {
					folderMenu.showHistory(folderAdapter.getItem(position));
				}

				return true;
			}
		});

		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A folder with hasSend 0 lets a product row be selected; once the folder has been
				// sent the tap only hides the row's locked overlay.
				if (selectedFolder.getHasSend() == 0) {
					productAdapter.setSelectedIndex(position);
				} else {
					ProductItemView itemView = (ProductItemView) view;
					if (itemView != null) {
						itemView.hideLockedOverlay();
					}
				}
			}
		});
	}

	/***
	 * 搜索输入框的右侧清空搜索内容的点击事件监听
	 */
	private View.OnTouchListener clearSearchTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns true only when the clear area was hit, so the touch is consumed there and
			// any other touch goes on to the field as usual.
			boolean flag = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// The clear icon is taken to fill the right 38 pixels of the field: with a width
				// of 300, a release at x greater than 262 clears the text.
				if ((int) event.getX() > v.getWidth() - 38) {
					// 第一步：先判断是否有内容需要清除
					if (searchView.getText() != null) {
						// 第二步：清除内容
						searchView.setText("");
						// 第三步：先获取输入类型，然后让输入框不获取焦点
						int inType = searchView.getInputType();
						// The input type is restored right after the forwarded touch, so the field
						// accepts typing again once it is cleared.
						searchView.setInputType(InputType.TYPE_NULL);
						// 第四步：调用 onTouchEvent
						searchView.onTouchEvent(event);
						// 第五步：恢复原有输入类型
						searchView.setInputType(inType);
						flag = true;
					}
				}
				break;

			default:
				break;
			}
			return flag;
		}
	};

	/*** 搜索输入框的文本监听 */
	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 当前客户列表
			reloadCustomers();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/*** 产品条目的底部按钮监听事件 */
	private ProductItemView.OnProductListener productItemListener = new ProductItemView.OnProductListener() {
		// The product is stored as the selection before the switch, so the save button of the
		// editing panel updates the product that was acted on here.
		@Override
		public void onProductClick(VProposalProduct product, View view) {
			selectedProduct = product;

			switch (view.getId()) {
			case R.id.p1_btn_edit:
				// Ignored while the flipper is animating, so repeated taps during a page change
				// cannot flip again or rebuild the panel halfway through.
				if (!AnimationHelper.isInAnimation(flipper)) {
					// 切换到产品定制面板
					TextView productNameView = (TextView) findViewById(R.id.p1_productName);
					productNameView.setText(product.getProductName());

					// The insured person is rebuilt from fields stored with the product (age, sex
					// and category), so the panel reprices for the same person the product was
					// made for.
					InsuredPerson insured = new InsuredPerson();
					insured.age = product.getCAge();
					insured.sex = product.getCSex() + "";
					insured.profession = product.getCCategory();

					TextView customer1 = (TextView) findViewById(R.id.p1_customer1);
					TextView customer2 = (TextView) findViewById(R.id.p1_customer2);
					TextView customer3 = (TextView) findViewById(R.id.p1_customer3);
					customer1.setText(product.getCRelationship());
					customer2.setText(product.getCName());
					StringBuilder sb = new StringBuilder();
					sb.append("（").append(product.getCAge());
					// The category indexes one character of the seven-character string, so only
					// categories 0 to 6 are accepted; category 2, for example, takes substring(2,
					// 3), the third character. Any other value makes substring throw.
					String professionName = "零一二三四五六".substring(product.getCCategory(), product.getCCategory() + 1);
					sb.append("|").append(professionName + "类");
					// Sex value 1 picks the first label and any other value the second; the whole
					// line reads as age, category and sex between brackets.
					sb.append("|").append(product.getCSex() == 1 ? "男" : "女").append("）");
					customer3.setText(sb.toString());

					AnimationHelper.flip(getContext(), flipper, 3);

					ProductDatainfo productInfo = new ProductDatainfo();
					productInfo.Name = product.getProductName();
					productInfo.ProductId = product.getProductId();
					productInfo.CompanyId = product.getCompanyId();

					// A new InsuranceObj is made for each edit, so edits left unsaved on one
					// product are not carried to the next.
					insuranceObj = new InsuranceObj(insured, productInfo);

					// 加载产品信息,验证产品是否已有损坏
					if (insuranceObj.validate()) {
						insuranceObj.init();
						productViewer.generateViews(insuranceObj);
					} else {
						UiUtils.makeToast(getContext(), "产品资源已损毁,请重新下载");
					}
				}
				break;
			case R.id.p1_btn_up:
				// A sort number of 1 marks the top item, which cannot move higher.
				if (product.getSortNum() == 1) {
					UiUtils.makeToast(getContext(), "不能再向上移动了");
					break;
				}

				// The adapter moves the product up in its list and returns the item it swapped
				// with; the provider then swaps the two stored sort numbers so the database keeps
				// the same order.
				VProposalProduct prevItem = productAdapter.upgrade(product);

				// 将当前条目与前一条目的序号交换
				proposalProvider.upgradeProduct(prevItem, product);
				productAdapter.notifyDataSetChanged();

				// 刷新方案缩略图
				refreshThumbnail();

				break;
			case R.id.p1_btn_remove:
				// 删除产品条目数据，并更新当前界面;同步更新数据库
				proposalProvider.deleteProduct(product);
				productAdapter.remove(product);
				productAdapter.notifyDataSetChanged();

				refreshThumbnail();

				updateProductSummary();
				break;
			}
		}

		// The folder cover always follows the adapter's first item; with an empty list the company
		// and product ids are 0 and the thumbnail is null, so the cover is cleared. Each call also
		// adds one history entry.
		private void refreshThumbnail() {
			String thumb = null;
			int companyId = 0;
			int productId = 0;

			if (productAdapter.getCount() > 0) {
				VProposalProduct firstItem = productAdapter.getItem(0);
				companyId = firstItem.getCompanyId();
				productId = firstItem.getProductId();
				thumb = firstItem.getThumbnail();
			}

			ProposalProvider.updateFolderThumbnail(selectedFolder.getId(), companyId, productId, thumb);

			// 增加方案修改历史记录
			ProposalProvider.addHistory(selectedFolder.getId(), "方案修改");
		}
	};

	/***
	 * 设置数据库操作对象
	 */
	@Override
	public void setDataProvider(ProposalProvider sqlProvider) {
		// The provider must be assigned before reloadCustomers, which queries it at once; the base
		// class gets it only afterwards.
		this.proposalProvider = sqlProvider;
		reloadCustomers(); // 赋值之后马上进行数据加载显示
		super.setDataProvider(sqlProvider);
	}

	/***
	 * 实现退出当前面板调用的接口方法
	 */
	@Override
	public void onRemoveView(FlipperChildBaseView flipperChildView, boolean isForced) {
		// The flip starts before the child is removed, so the page change runs while the child is
		// still in the flipper.
		AnimationHelper.flip(getContext(), flipper, 4);
		flipper.removeView(flipperChildView);
	}

	@Override
	public void onAddView(FlipperChildBaseView flipperChildView) {
		// The child is added first so that the flip that follows has it as a page to move to.
		flipper.addView(flipperChildView);
		AnimationHelper.flip(getContext(), flipper, 3);
	}

	/**
	 * Refreshes the folder grid when the flipper shows child 0 and the product list when it shows
	 * child 1; other children are left as they are.
	 */
	public void refreshCurrentPage() {
		int index = flipper.getDisplayedChild();
		if (index == 0) {
			refreshFolders();
		} else if (index == 1) {
			refreshProducts();
		}
	}

	/***
	 * 根据筛选条件重新加载客户列表
	 * */
	private void reloadCustomers() {
		// With the switch off the list is limited to AppContext's default customer; with it on the
		// id stays 0 and the filter spinner and search text alone decide the result.
		long entryDefaultCustomerId = 0;
		if (!switchView.isChecked()) {
			entryDefaultCustomerId = AppContext.getDefaultCustomer().getId();
		}
		List<VProposalCustomer> list = proposalProvider.getCustomerList(entryDefaultCustomerId,
				filterSpinner.getSelectedItemPosition(), searchView.getText().toString());
		// The adapter is told whether spinner position 0 is selected, and a new adapter replaces
		// the old one on each reload, so the previous list selection is not kept.
		customerAdapter = new CustomerListAdapter(getContext(), list, filterSpinner.getSelectedItemPosition() == 0);
		customerListView.setAdapter(customerAdapter);

		// The folder grid and its title are hidden until a customer is clicked again, because they
		// may belong to a customer no longer in the list.
		folderGridView.setVisibility(View.GONE);
		folderTitleView.setText("");
	}

	/**
	 * Used after a folder is added: the grid is reloaded, then item 1 is opened, the first cell
	 * after the slot at position 0. This expects the grid to hold at least two items.
	 */
	private void openFirstFolder() {
		refreshFolders();
		selectedFolder = folderAdapter.getItem(1);
		AppContext.ProposalFolderId = selectedFolder.getId();
		refreshProducts();
		AnimationHelper.flip(getContext(), flipper, 3);
	}

	/***
	 * 根据客户信息加载方案列表数据
	 */
	private void refreshFolders() {
		// 默认选中第一个
		if (selectedCustomer == null) {
			selectedCustomer = customerAdapter.getItem(0);
			customerAdapter.setSelectedIndex(0);
		}

		// The customer id is parsed into a long before use as the query key for folders.
		long customerId = StrUtil.parseLong(selectedCustomer.getId());
		List<VProposalFolder> list = proposalProvider.getFolders(customerId, null);

		// 更新当前客户条目，重新设置方案数量
		VProposalCustomer customer = customerAdapter.getSelectedItem();
		customer.setFolderCount(list.size());

		CustomerItemView customerItemView = (CustomerItemView) customerAdapter.getSelectedView(customerListView);
		if (customerItemView != null) {
			customerItemView.setData(customer);
		}

		folderAdapter = new FolderListAdapter(getContext(), list);
		folderGridView.setAdapter(folderAdapter);
		folderGridView.setVisibility(View.VISIBLE);
	}

	/***
	 * 根据选择的方案信息加载产品列表
	 */
	private void refreshProducts() {
		// Finds the folder whose id equals AppContext.ProposalFolderId; null cells are skipped. If
		// none matches, the previous selectedFolder stays in place.
		for (int i = 0, len = folderAdapter.getCount(); i < len; i++) {
			VProposalFolder item = folderAdapter.getItem(i);
			if (item != null && item.getId().longValue() == AppContext.ProposalFolderId) {
				selectedFolder = item;
				break;
			}
		}

		// 刷新方案名称
		((TextView) findViewById(R.id.p1_folderName)).setText(selectedFolder.getFolderName());

		List<VProposalProduct> list = proposalProvider.getProducts(selectedFolder.getId());
		// A new adapter is made for each refresh and gets the product listener, so edit, move and
		// remove buttons work on the rows that were just loaded.
		productAdapter = new ProductListAdapter(getContext(), list);
		productAdapter.setProductListener(productItemListener);
		productListView.setAdapter(productAdapter);

		// 重新设置添加按钮位置
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addProductButton.getLayoutParams();
		// With no products the bottom-align rule is removed (a value of 0 removes it) and the
		// footer is hidden; otherwise the add button is pinned to the bottom and the footer shows
		// the totals.
		if (list.size() == 0) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			footerView.setVisibility(View.GONE);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			footerView.setVisibility(View.VISIBLE);
			updateProductSummary();
		}
		addProductButton.setLayoutParams(params);

		// A sent folder (hasSend 1) shows the finish icon and hides the add button, so no products
		// can be added after the cloud link exists.
		if (selectedFolder.getHasSend() == 1) {
			findViewById(R.id.p1_btnfinish1_icon).setVisibility(View.VISIBLE);
			addProductButton.setVisibility(View.GONE);
		} else {
			findViewById(R.id.p1_btnfinish1_icon).setVisibility(View.GONE);
			addProductButton.setVisibility(View.VISIBLE);
		}
	}

	/** 显示当前列表产品总保费 */
	private void updateProductSummary() {
		List<VProposalProduct> list = productAdapter.getList();
		TextView productCountView = (TextView) footerView.findViewById(R.id.p1_count);
		TextView productAmountView = (TextView) footerView.findViewById(R.id.p1_amount);

		productCountView.setText(String.valueOf(list.size()));
		// For example, two products with premiums 120.5 and 80 show a count of 2 and a total of
		// ¥200.5元.
		productAmountView.setText("¥" + sumPremium(list) + "元");
	}

	/** 计算当前列表方案保费总和 */
	private double sumPremium(List<VProposalProduct> list) {
		// Premiums are summed in list order as doubles; an empty list gives 0.0.
		double premium = 0.0;
		for (VProposalProduct proposalProduct : list) {
			premium += proposalProduct.getPremium();
		}
		return premium;
	}

	/***
	 * 请求生成云方案链接
	 */
	private void pushToPhone(final Customer customer, final String phone, final Handler handler) {
		// A missing or empty number and a number that fails checkMobile each set their own
		// message, which is shown in the popup's error view; no request is sent in either case.
		String message = null;
		if (phone == null || phone.isEmpty()) {
			message = "请输入手机号码";
		} else if (!DataValidation.checkMobile(phone)) {
			message = "请正确填写手机号码";
		}

		if (message != null) {
			errorView.setText(message);
			errorView.setVisibility(View.VISIBLE);
			return;
		} else {
			errorView.setVisibility(View.GONE);
		}

		// The JSON is built on the calling thread because it reads selectedFolder and the
		// database; only the network call runs on the worker.
		final String json = buildPushProposalJson(customer, phone);
		System.out.println("推送参数：" + json);

		progressDialog = new ProgressDialog(getContext(), ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The reply is sent to the handler as what 0, with arg1 1 and the reply text in obj on
		// success. A SOAP header error refreshes the user's key and reports failure with arg1 0,
		// and any other exception is logged and also gives arg1 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rtnObj;
				Message msg = handler.obtainMessage(0);
				try {
					rtnObj = requestService(json);
					msg.arg1 = 1;
					msg.obj = rtnObj;
				} catch (EBTSoapHeaderException ex) {
					// 重置用户私有密钥
					EbtUserInfo curEbtUserInfo = UserKeyStore.getUserInfo();
					ProductDownloader.updateKey(curEbtUserInfo);
					msg.arg1 = 0;
				} catch (Exception e) {
					msg.arg1 = 0;
					Log.e(TAG, e.toString());
				}

				handler.sendMessage(msg);
			}
		}).start();
	}

	/***
	 * 推送到用户手机或邮箱
	 */
	private void pushProposal(final Customer customer, final boolean byPhone, final Handler handler) {
		// Pushes a folder that already has a cloud link to the customer's phone or to the fixed
		// email address; byPhone chooses the target.
		final String json = buildSendProposalJson(customer, byPhone);
		System.out.println("推送参数：" + json);

		progressDialog = new ProgressDialog(getContext(), ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在推送...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				String rtnObj;
				// The handler gets what 1 so it takes the push branch. arg2 carries 1 for phone
				// and 0 for email, and is later used to record which push time to update.
				Message msg = handler.obtainMessage(1);
				try {
					rtnObj = requestService(json);
					msg.arg1 = 1;
					msg.obj = rtnObj;
					msg.arg2 = byPhone ? 1 : 0;
					// The history entry is written from the worker thread and only after the
					// request returned without an exception.
					ProposalProvider.addHistory(selectedFolder.getId(), byPhone ? "推送到手机" : "推送到邮箱");
				} catch (EBTSoapHeaderException ex) {
					// 重置用户私有密钥
					EbtUserInfo curEbtUserInfo = UserKeyStore.getUserInfo();
					ProductDownloader.updateKey(curEbtUserInfo);
					msg.arg1 = 0;
				} catch (Exception e) {
					msg.arg1 = 0;
					Log.e(TAG, e.toString());
				}

				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Needs a folder with at least one product, since the first product supplies the thumbnail.
	 * Each parameter is an object with a name and a value, and every value is a JSON string nested
	 * inside the outer JSON.
	 */
	private String buildPushProposalJson(Customer customer, String phone) {
		JSONObject root = new JSONObject();
		JSONArray param = new JSONArray();

		JSONObject feature = new JSONObject();
		JSONObject value = new JSONObject();

		// Products are read again from the database, not from the adapter, so the request holds
		// the saved state of each product.
		List<VProposalProduct> products = proposalProvider.getProducts(selectedFolder.getId());

		// 构建推送的提案数据JSON对象
		try {
			root.put("ServiceName", "PushProposal");

			feature.put("name", "ProposalInfo");
			value.put("Name", selectedFolder.getFolderName());
			value.put("Thumbnail", products.get(0).getThumbnail());// 第一条产品图片作为方案封面
			value.put("Amount", sumPremium(products));
			feature.put("value", value.toString());

			param.put(0, feature);

			JSONObject p2 = new JSONObject();
			JSONObject v2 = new JSONObject();
			p2.put("name", "AgentInfo");
			v2.put("AgentID", UserLicenceInfo.getCurrentUser().getIdentity());
			p2.put("value", v2.toString());

			param.put(1, p2);

			JSONObject p3 = new JSONObject();
			JSONObject v3 = new JSONObject();
			p3.put("name", "PushInfo");
			v3.put("Name", customer.getName());
			v3.put("Sex", customer.getSex());
			v3.put("Phone", phone);
			p3.put("value", v3.toString());

			param.put(2, p3);

			JSONObject p4 = new JSONObject();
			p4.put("name", "Products");

			JSONArray values = new JSONArray();
			for (int i = 0; i < products.size(); i++) {
				VProposalProduct prod = products.get(i);

				JSONObject v4 = new JSONObject();
				v4.put("ProductID", prod.getProductId());

				JSONObject risk = new JSONObject();
				risk.put("Name", prod.getCName());
				risk.put("Sex", prod.getCSex());
				risk.put("Age", prod.getCAge());
				risk.put("ProfessionID", prod.getCCategory());
				risk.put("Relation", prod.getCRelationship());
				v4.put("Insured", risk);

				// The stored product JSON text is parsed back into an array, so the feature data
				// goes out as real JSON inside the product object rather than as a quoted string.
				v4.put("FeatureDatas", new JSONArray(prod.getJsonObj()));

				values.put(i, v4);
			}

			p4.put("value", values.toString());
			param.put(3, p4);

			root.put("Parameters", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * Sends only the identifiers saved when the cloud link was created (agent, proposal, push
	 * account and link) together with a one-element address array.
	 */
	private String buildSendProposalJson(Customer customer, boolean byPhone) {
		JSONObject root = new JSONObject();
		JSONArray param = new JSONArray();

		JSONObject feature = new JSONObject();
		JSONObject value = new JSONObject();

		// 构建推送的提案数据JSON对象
		try {
			root.put("ServiceName", "SendProposal");

			feature.put("name", "SendProposalInfo");
			value.put("AgentID", selectedFolder.getAgentId());
			value.put("ProposalID", selectedFolder.getProposalId());
			value.put("PushAccounter", selectedFolder.getPushAccounter());
			value.put("ProposalLink", selectedFolder.getProposalLink());

			if (byPhone) {
				JSONArray array = new JSONArray();
				array.put(customer.getCellPhone());
				value.put("PushAddress", array);
			} else {
				JSONArray array = new JSONArray();
				array.put("agent@mail.example");
				value.put("PushAddress", array);
			}

			feature.put("value", value.toString());
			param.put(0, feature);
			root.put("Parameters", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	/**
	 * Sends the JSON as the single parameter strJson of one SOAP method call, signed with the
	 * account and private key of the current user, and returns the raw reply text.
	 */
	private String requestService(String json) throws HttpException, EBTSoapHeaderException, IOException, Exception {
		EbtUserInfo curEbtUserInfo = UserKeyStore.getUserInfo();

		Map<String, String> prop = new HashMap<String, String>();
		prop.put("strJson", json);

		SoapObject entity = new SoapObject("http://soap.example/", curEbtUserInfo.userAccount,
				curEbtUserInfo.userPrivateKey);
		entity.setMethod("RequestDeviceServiceWithLogInfo");
		entity.setParams(prop);
		entity.setWsURL("http://ws.service.example:8087/NetServer.asmx?wsdl");
		entity.setSoapAction("http://soap.example/RequestDeviceServiceWithLogInfo");

		String result = entity.sendRequest();
		return result;
	}

	class SharePopup extends PopupWindow implements View.OnClickListener {
		private TextView titleView;
		private TextView customerNameView;
		private ImageView profileView;
		private EditText phoneInput;
		private TextView phoneText;
		private View controlPanel;
		private View alertView;
		private View shareView;
		private View copyView;
		private View getLinkButton;
		private TextView linkView;
		private TextView pushPhoneView;
		private TextView pushEmailView;
		private TextView pushPhoneTimeView;
		private TextView pushEmailTimeView;
		private Button phonePushButton;
		private Button emailPushButton;
		private ViewFlipper flipper;
		private Customer customer;

		/**
		 * Made together with the popup on the thread that builds it, so the replies from the
		 * worker threads are handled on that thread. The progress dialog is dismissed first,
		 * whatever the result.
		 */
		private Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg.what == 0) {
					handleFetchResult(msg);
				} else if (msg.what == 1) {
					handlePushResult(msg);
				}

				return false;
			}
		});

		public SharePopup(Context context) {
			super(context);
			View contentView = LayoutInflater.from(context).inflate(R.layout.p1_dialog2, null);
			setContentView(contentView);
			setBackgroundDrawable(new ColorDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			// The width is given in dip and converted to pixels, so the popup keeps the same
			// physical size on every screen density.
			setWidth(UiUtils.dip2px(getContext(), 500.0F));
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(contentView);
			// 弹出框内可使用输入法
			setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			titleView = (TextView) contentView.findViewById(R.id.p1_title);
			customerNameView = (TextView) contentView.findViewById(R.id.p1_customer);
			profileView = (ImageView) contentView.findViewById(R.id.p1_profile);
			phoneInput = (EditText) contentView.findViewById(R.id.p1_phone);
			controlPanel = contentView.findViewById(R.id.p1_ctrl);
			alertView = contentView.findViewById(R.id.p1_alert);
			shareView = contentView.findViewById(R.id.p1_share);
			copyView = contentView.findViewById(R.id.p1_copy);
			errorView = (TextView) contentView.findViewById(R.id.p1_error);

			phoneText = (TextView) contentView.findViewById(R.id.p1_phone2);
			pushPhoneView = (TextView) contentView.findViewById(R.id.p1_push_phone);
			pushEmailView = (TextView) contentView.findViewById(R.id.p1_push_email);
			pushPhoneTimeView = (TextView) contentView.findViewById(R.id.p1_push_phone_time);
			pushEmailTimeView = (TextView) contentView.findViewById(R.id.p1_push_email_time);
			phonePushButton = (Button) contentView.findViewById(R.id.p1_btnPhone);
			emailPushButton = (Button) contentView.findViewById(R.id.p1_btnEmail);

			phonePushButton.setOnClickListener(this);
			emailPushButton.setOnClickListener(this);
			contentView.findViewById(R.id.p1_btncancel).setOnClickListener(this);
			contentView.findViewById(R.id.p1_btnfinish).setOnClickListener(this);
			alertView.setOnClickListener(this);
			shareView.setOnClickListener(this);
			copyView.setOnClickListener(this);
			contentView.findViewById(R.id.p1_btnBack).setOnClickListener(this);

			getLinkButton = contentView.findViewById(R.id.p1_btnGet);
			getLinkButton.setOnClickListener(this);
			linkView = (TextView) contentView.findViewById(R.id.p1_http);

			flipper = (ViewFlipper) contentView.findViewById(R.id.p1_flipper);
		}

		@Override
		public void dismiss() {
			// The soft keyboard is hidden only while the phone field is shown; on a sent folder
			// the field is hidden and the number is shown as text.
			if (phoneInput.getVisibility() == View.VISIBLE) {
				UiUtils.hideSoftInputFromWindow(phoneInput);
			}
			super.dismiss();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 关闭对话框
			case R.id.p1_btncancel:
			case R.id.p1_btnfinish:
				dismiss();
				break;
			// 获取云连接
			case R.id.p1_btnGet:
				// The number typed in the field is used, not the one stored for the customer, so
				// the agent can change it before asking for the link.
				String phoneNumber = phoneInput.getText().toString();
				pushToPhone(customer, phoneNumber, handler);
				break;
			// 复制云连接
			case R.id.p1_copy:
				UiUtils.copyPlainText("云方案链接", linkView.getText().toString());
				UiUtils.makeToast(getContext(), "复制成功");
				break;
			case R.id.p1_alert:
				UiUtils.flipNext(getContext(), flipper);
				break;
			case R.id.p1_share:
				UiUtils.shareText(getContext(), "使用以下内容完成操作", linkView.getText().toString());
				break;
			case R.id.p1_btnPhone:
				pushProposal(customer, true, handler);
				break;
			case R.id.p1_btnEmail:
				pushProposal(customer, false, handler);
				break;
			case R.id.p1_btnBack:
				UiUtils.flipPrevious(getContext(), flipper);
				break;
			}
		}

		public void showPopup() {
			// The full customer record is loaded again each time the popup opens, so the fields
			// below show the customer's current name, photo and phone.
			customer = new NoteHelper(getContext()).getCustomer(selectedCustomer.getCustomerId() + "");

			titleView.setText(selectedFolder.getFolderName());
			customerNameView.setText(customer.getName());
			profileView.setImageBitmap(customer.getProfile(getContext()));

			phoneInput.setText(customer.getCellPhone());
			phoneText.setText(customer.getCellPhone());
			phoneInput.setSelection(phoneInput.getText().length());

			pushPhoneView.setText("手机：" + customer.getCellPhone());
			pushEmailView.setText("邮箱：agent@mail.example");

			// Each opening starts on the first page of the popup's own flipper, whatever page was
			// left open before.
			if (flipper.getDisplayedChild() != 0) {
				flipper.setDisplayedChild(0);
			}

			updateButtonState();

			// 之前已经推送过才会显示最近推送时间
			if (!StrUtil.isEmpty(selectedFolder.getLastPushTime())) {
				pushPhoneTimeView.setText("上次推送" + selectedFolder.getLastPushTime());
				pushPhoneTimeView.setVisibility(View.VISIBLE);
				phonePushButton.setText("再次推送");
			} else {
				pushPhoneTimeView.setVisibility(View.GONE);
				phonePushButton.setText("推送");
			}

			if (!StrUtil.isEmpty(selectedFolder.getLastPushTime2())) {
				pushEmailTimeView.setText("上次推送" + selectedFolder.getLastPushTime2());
				pushEmailTimeView.setVisibility(View.VISIBLE);
				emailPushButton.setText("再次推送");
			} else {
				pushEmailTimeView.setVisibility(View.GONE);
				emailPushButton.setText("推送");
			}

			showAtLocation(folderGridView, Gravity.CENTER, 160, 0);
		}

		private void updateButtonState() {
			errorView.setVisibility(View.GONE);

			// Once the folder has been sent, the link is shown underlined and the copy, share and
			// next-page buttons are enabled; before that only the phone field and the get-link
			// button are usable.
			if (selectedFolder.getHasSend() == 1) {
				controlPanel.setBackgroundResource(R.drawable.shape_no_corner);
				alertView.setEnabled(true);
				shareView.setEnabled(true);
				copyView.setEnabled(true);
				getLinkButton.setVisibility(View.GONE);
				linkView.setVisibility(View.VISIBLE);
				linkView.setText(Html.fromHtml("<u>" + selectedFolder.getProposalLink() + "</u>"));
				phoneInput.setVisibility(View.GONE);
				phoneText.setVisibility(View.VISIBLE);

				UiUtils.hideSoftInputFromWindow(phoneInput);// 隐藏手机输入面板
			} else {
				controlPanel.setBackgroundResource(R.drawable.shape_no_corner2);
				alertView.setEnabled(false);
				shareView.setEnabled(false);
				copyView.setEnabled(false);
				getLinkButton.setVisibility(View.VISIBLE);
				linkView.setVisibility(View.GONE);
				phoneInput.setVisibility(View.VISIBLE);
				phoneText.setVisibility(View.GONE);
			}
		}

		private void handleFetchResult(Message msg) {
			int result = msg.arg1;
			String cloudLink = null;
			int agentId = 0;
			int proposalId = 0;
			int pushAccounter = 0;

			// The transport flag is replaced by the server's Result field, so a reply with Result
			// 0 or no Result shows the failure dialog. Reply text that does not parse also counts
			// as failure.
			if (result == 1) {
				try {
					System.out.println("获取云连接返回::" + msg.obj.toString());
					JSONObject resObj = new JSONObject(msg.obj.toString());
					result = resObj.optInt("Result", 0);
					if (result == 1) {
						agentId = resObj.optInt("AgentID", 0);
						proposalId = resObj.optInt("ProposalID", 0);
						pushAccounter = resObj.optInt("PushAccounter", 0);
						cloudLink = resObj.getString("ProposalLink");
					}
				} catch (JSONException e) {
					result = 0;
					e.printStackTrace();
				}
			}

			if (result == 0) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
				alertDialog.setMessage("获取云查看方案连接失败,请重试!");
				alertDialog.setTitle("提示");
				alertDialog.setPositiveButton("确定", null);
				alertDialog.show();
			} else {
				// The link details are written to the stored folder and then copied to
				// selectedFolder, so the open popup and the product list show the sent state
				// without being reloaded.
				ProposalFolder folder = CustomerProposalView.this.proposalProvider.getFolder(selectedFolder.getId());
				folder.setHasSend(1);
				folder.setAgentId(agentId);
				folder.setProposalId(proposalId);
				folder.setPushAccounter(pushAccounter);
				folder.setProposalLink(cloudLink);
				folder.update();

				selectedFolder.setHasSend(1);
				selectedFolder.setAgentId(agentId);
				selectedFolder.setProposalId(proposalId);
				selectedFolder.setPushAccounter(pushAccounter);
				selectedFolder.setProposalLink(cloudLink);

				// The popup switches to its sent layout at once, and the add button is hidden here
				// for the same reason refreshProducts hides it for sent folders.
				updateButtonState();
				addProductButton.setVisibility(View.GONE);
				findViewById(R.id.p1_btnfinish1_icon).setVisibility(View.VISIBLE);
				ProposalProvider.addHistory(folder.getId(), "生成云方案");
			}
		}

		private void handlePushResult(Message msg) {
			int result = msg.arg1;
			String message = "推送成功,请查收!";
			if (result == 0) {
				message = "推送失败,请重试!";
			} else {
				// Only a successful push stores a push time; arg2 tells the provider which of the
				// two times to set.
				ProposalProvider.addPushTime(selectedFolder.getId(), msg.arg2);
			}

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
			alertDialog.setMessage(message);
			alertDialog.setTitle("提示");
			alertDialog.setPositiveButton("确定", null);
			alertDialog.show();
		}
	}

	class FolderMenuPopup extends PopupWindow {
		private ListView historyListView;
		private VProposalFolder folder;

		public FolderMenuPopup(Context context) {
			super(context);
			View contentView = LayoutInflater.from(context).inflate(R.layout.p1_dialog1, null);
			setContentView(contentView);
			setBackgroundDrawable(new ColorDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setWidth(UiUtils.dip2px(getContext(), 400.0F));
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(contentView);
			// 弹出框内可使用输入法
			setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			contentView.findViewById(R.id.p1_copy).setOnClickListener(menuClickListener);
			contentView.findViewById(R.id.p1_delete).setOnClickListener(menuClickListener);
			contentView.findViewById(R.id.p1_rename).setOnClickListener(menuClickListener);

			historyListView = (ListView) contentView.findViewById(R.id.p1_listview);
		}

		/**
		 * The menu is dismissed before any action, so the confirm and name dialogs open over the
		 * grid rather than over the popup.
		 */
		private View.OnClickListener menuClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				folderMenu.dismiss();
				switch (v.getId()) {
				case R.id.p1_copy:
					// The copy is made through the provider and the grid is reloaded so that the
					// new folder and the customer's folder count appear.
					proposalProvider.copyFolder(folder, 1);
					refreshFolders();
					break;
				case R.id.p1_delete:
					new AlertDialog.Builder(getContext()).setTitle("删除组合方案")
							.setMessage("\n删除此方案将影响客户的查询，你确定要删除吗？\n").setIcon(R.drawable.p1_icon_warn)
							.setNegativeButton("取消", confirmDeleteListener).setPositiveButton("确定", confirmDeleteListener)
							.show();
					break;
				case R.id.p1_rename:
					folderNameDialog.show(folder);
					break;
				}
			}
		};

		private DialogInterface.OnClickListener confirmDeleteListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button deletes; the negative button shares this listener and
				// does nothing.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					proposalProvider.deleteFolder(folder.getId());
					refreshFolders();
				}
			}
		};

		public void showHistory(VProposalFolder folder) {
			// The folder is kept in a field because the copy, delete and rename actions run later
			// and act on it.
			this.folder = folder;

			List<ProposalHistory> histories = ProposalProvider.getHistory(this.folder.getId());

			HistoryAdapter adapter = new HistoryAdapter(getContext(), histories);
			historyListView.setAdapter(adapter);
			showAtLocation(folderGridView, Gravity.CENTER, 160, 0);
		}

		class HistoryAdapter extends EbtSelectAdapter<ProposalHistory> {
			public HistoryAdapter(Context context, List<ProposalHistory> list) {
				super(context, list);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = createListItemView(R.layout.p1_item4, parent);
				}

				TextView operationText = (TextView) convertView.findViewById(R.id.p1_operation);

				ProposalHistory item = getItem(position);
				operationText.setText(item.getCreateTime() + " " + item.getRemark());

				// The first history row is drawn in the theme color and every other row in gray.
				if (position == 0) {
					operationText.setTextColor(CustomerProposalView.this.getResources().getColor(R.color.p1_font));
				} else {
					operationText.setTextColor(Color.GRAY);
				}
				return convertView;
			}
		}
	}

	class FolderNameDialog implements DialogInterface.OnClickListener {
		private EditText nameInput;
		private VProposalFolder editingFolder;
		private AlertDialog dialog;

		public FolderNameDialog(Context context) {
			// 创建[方案]对话框
			View view = LayoutInflater.from(context).inflate(R.layout.p1_dialog_input, null);
			nameInput = (EditText) view.findViewById(R.id.p1_name);

			// Both buttons call this class's onClick, which decides whether the dialog closes or
			// stays open.
			dialog = new AlertDialog.Builder(context).setNegativeButton("取消", this).setPositiveButton("确定", this)
					.setView(view).create();

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					UiUtils.hideSoftInputFromWindow(nameInput);
				}
			});
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String folderName = nameInput.getText().toString();
				// An empty name calls keepDialog and shows a toast instead of saving anything.
				if (StrUtil.isEmpty(folderName)) {
					UiUtils.keepDialog(dialog);
					UiUtils.makeToast(getContext(), "请填写方案名称");
				} else {
					UiUtils.distoryDialog(dialog);
					// With no folder being edited this is add mode: the new folder's id is stored
					// on selectedCustomer through setId and the new folder is opened; otherwise
					// the name is changed and the grid is reloaded.
					if (editingFolder == null) {
						Long id = proposalProvider.addFolder(selectedCustomer.getId(),
								selectedCustomer.getCustomerId(), folderName, 0);

						selectedCustomer.setId(id);

						openFirstFolder();
					} else {
						editingFolder.setFolderName(folderName);
						proposalProvider.updateFolder(editingFolder);
						refreshFolders();
					}
				}
			} else {
				UiUtils.distoryDialog(dialog);
			}
		}

		/**
		 * A null folder starts add mode with a default name; otherwise the field shows the current
		 * name. In both cases the cursor goes to the end of the text.
		 */
		public void show(VProposalFolder targetFolder) {
			editingFolder = targetFolder;
			if (targetFolder == null) {
				dialog.setTitle("新增组合方案");
				nameInput.setText("新增组合方案1");
			} else {
				dialog.setTitle("更改方案名称");
				nameInput.setText(targetFolder.getFolderName());
			}
			nameInput.setSelection(nameInput.getText().length());

			dialog.show();
		}
	}

	/***
	 * 新增产品的提示框
	 */
	class AddProductDialog implements DialogInterface.OnClickListener {
		private AlertDialog dialog;
		private Spinner memberSpinner;

		/**
		 * Set by the spinner listener when an item is selected; onClick reads it, so it holds the
		 * last selected row.
		 */
		private CustomerFamilyIncome selectedMember;

		public AddProductDialog(Context context) {
			// 创建AlertDialog
			View view = LayoutInflater.from(context).inflate(R.layout.p1_dialog_spinner, null);
			memberSpinner = (Spinner) view.findViewById(R.id.p1_spinner);
			dialog = new AlertDialog.Builder(context).setNegativeButton("取消", this).setPositiveButton("确定", this)
					.setView(view).create();

			// 设置选择的关系成员信息
			memberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					MemberAdapter adapter = (MemberAdapter) parent.getAdapter();
					selectedMember = adapter.getItem(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// A customer id of 0 marks the trailing "new" entry added by fillMemberSpinner.
				// Choosing it keeps this dialog open and opens the form for adding a linked
				// person.
				if (selectedMember.getCustomerId() == 0) {
					UiUtils.keepDialog(dialog);
					showNewMemberDialog();
				} else {
					UiUtils.distoryDialog(dialog);
					System.out.println(selectedMember.getPersonName());
					// 直接添加产品
					AppContext.setDefaultCustomer(selectedMember);
					AppManager.gotoModule(AppManager.WIKI, "wiki_main");
				}
			} else {
				UiUtils.distoryDialog(dialog);
			}
		}

		/***
		 * 加载本人、已存的关系人及新建关系人选项
		 */
		private void fillMemberSpinner(VProposalCustomer current, boolean selectLast) {
			// A null result from the store is treated as no saved members, so the list always
			// holds at least the two entries added below.
			List<CustomerFamilyIncome> members = new NoteHelper(getContext()).getCustomerRecords(
					DBConstant.TABLE_CUSTOMER_FAMILY_INCOME, current.getCustomerId(), new CustomerFamilyIncome());
			if (members == null) {
				members = new ArrayList<CustomerFamilyIncome>();
			}

			// 添加一项默认本人
			CustomerFamilyIncome defaultMember = new CustomerFamilyIncome();
			defaultMember.setPersonName(current.getName());
			defaultMember.setRelationName("本人");
			defaultMember.setCustomerId((int) current.getCustomerId());
			// The customer appears at index 0 as its own member, with the customer's id, so
			// picking it never counts as the "new" entry.
			members.add(0, defaultMember);

			// 再添加一项新的关系人选项目
			CustomerFamilyIncome newMember = new CustomerFamilyIncome();
			newMember.setPersonName("新建关系人");
			newMember.setRelationName("");
			newMember.setCustomerId(0);
			members.add(newMember);

			memberSpinner.setAdapter(new MemberAdapter(getContext(), members));
			if (selectLast) {
				// Selects the entry just before the trailing "new" option; with two saved members
				// the list is [self, m1, m2, new] with size 4, so index 2, m2, is selected.
				memberSpinner.setSelection(members.size() - 2, false);
			}
		}

		private void showNewMemberDialog() {
			CustomerDialogAddLinkPerson dialog = new CustomerDialogAddLinkPerson(getContext());
			dialog.setOnOperationListener(new CustomerDialogAddLinkPerson.OnOperationListener() {
				@Override
				public void saved(CustomerFamilyIncome income) {
					// The new linked person is bound to selectedCustomer before saving, and the
					// spinner is refilled with the last saved member selected.
					income.setCustomerId((int) selectedCustomer.getCustomerId());
					new NoteHelper(getContext()).saveObject(DBConstant.TABLE_CUSTOMER_FAMILY_INCOME, income);
					fillMemberSpinner(selectedCustomer, true);
				}

				@Override
				public void delete() {
				}

				@Override
				public void cancel() {
				}
			});

			dialog.setData((CustomerFamilyIncome) null);
			dialog.show();
		}

		/**
		 * The spinner is filled again on each opening, so members added since the last opening
		 * appear.
		 */
		public void show(VProposalCustomer current) {
			dialog.setTitle("您要添加产品给:");
			fillMemberSpinner(current, false);
			dialog.show();
		}

		class MemberAdapter extends EbtSelectAdapter<CustomerFamilyIncome> {
			public MemberAdapter(Context context, List<CustomerFamilyIncome> list) {
				super(context, list);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = createListItemView(R.layout.widget_spinner_item, parent);
				}

				TextView contentView = (TextView) convertView.findViewById(android.R.id.text1);

				CustomerFamilyIncome item = list.get(position);

				// Each row shows the person's name, a run of spaces and the relation name; the
				// "new" entry has an empty relation name.
				contentView.setText(item.getPersonName() + "          " + item.getRelationName());
				return convertView;
			}
		}
	}
}
