/*
 * Runs a three-level proposal browser inside a ViewFlipper: a filtered customer list, a grid of
 * proposal folders for the selected customer, and a product list for the selected folder. Filter
 * changes from the switch, spinner or search box rebuild the customer list through initListView.
 * Selecting a customer calls initGirdView to load its folders. Tapping a folder stores its id in
 * AppContext.ProposalFolderId, and initProductListView then looks that id up to fill the product
 * page. The inner dialogs and popups share the outer fields mCurrentCustomer, mCurrentFolder,
 * mCurrentProduct and the adapters, so each one depends on the earlier step having set them. Cloud
 * sending builds a JSON request from the folder's products, posts it on a worker thread and, on
 * success, marks the folder as sent both in storage and in memory.
 */
package com.calvivik.app.mproposal.new2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.RadioButton;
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
import com.calvivik.app.demoProposal.view.AutoViewsFactoryDemoPro;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcustomer.view.CustomerDialogAddLinkPerson;
import com.calvivik.app.mproposal.view.FlipperChildBaseView;
import com.calvivik.data.bean.ProposalFolder;
import com.calvivik.data.bean.ProposalHistory;
import com.calvivik.data.bean.ProposalProduct;
import com.calvivik.data.bean.VProposalCustomer;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.data.bean.VProposalProduct;
import com.calvivik.data.entity.ProductBridgeObj;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.FrontProvider;
import com.calvivik.data.provider.ProposalProvider;
import com.calvivik.utils.AnimationHelper;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.InsuranceObj;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.ProductDatainfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.Security;
import com.calvivik.util.android.WebServiceRequestHelper;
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

import unnamed.AppPreferences;
import unnamed.NoteHelper;
import unnamed.BusinessCardStore;
import unnamed.FlipperListener;
import com.calvivik.app.widget.EbtSelectAdapter;
import unnamed.UserKeyStore;
import unnamed.DateUtils;
import unnamed.StrUtil;
import unnamed.UiUtils;

/**
 * Listens to its own buttons through View.OnClickListener and implements FlipperListener, so child
 * pages can be pushed onto or removed from mFlipper with a flip animation.
 */
public class CustomerProposalView extends FlipperChildBaseView implements View.OnClickListener, FlipperListener {

    protected static final String TAG = "CustomerProposalView";
    private ViewFlipper mFlipper;
    private TextView mSearchView;
    private Switch mSwitch;
    private GridView mGridView;
    private ListView mProductListView;
    private View mBtnAdd, mBtnAddProduct;
    private ListView mCustomersListView;
    private Spinner mSpinner;
    private TextView mTitle;
    /**
     * Like the other dialogs and popups below, this is built once in the constructor and reused;
     * each show call refills it from the current selection.
     */
    private FolderEditDialog mFloderEditDialog;
    private FolderAddDialog mFloderAddDialog;
    private CustomerAddDialog mCustomerAddDialog;
    private ProgressDialog mProgressDialog;
    private DetailDialog mDetailDialog;
    private CloudSendDialog mCloudSendDialog;
    private FolderOptionWindow mOptionWindow;
    /**
     * Stays null until setDataProvider runs, and every list-building method below calls it, so no
     * list can be loaded before a provider is attached.
     */
    private ProposalProvider dataProvider;
    private ProductEditDialog mProductEditDialog;
    private CustomerListAdapter mCustomerListAdapter;
    /**
     * Set only by setCustomerSelect. The folder-add, product-add and cloud-send flows all read it
     * as the customer they act on.
     */
    private VProposalCustomer mCurrentCustomer;
    private FolderListAdapter mFolderListAdapter;
    /**
     * Set by a grid tap, by initGirdView2, or by the id lookup in initProductListView. Share,
     * detail, send and the product listener all work on whichever folder it holds.
     */
    private VProposalFolder mCurrentFolder;
    private ProductListAdapter mProductListAdapter;
    /**
     * Written by the product action listener before it opens the edit dialog, and read back by
     * ProductEditDialog when the user confirms.
     */
    private VProposalProduct mCurrentProduct;

    private ViewGroup btnDetail;
    /**
     * Shows the server-assigned proposal id, and is visible only once the folder has been sent.
     */
    private TextView _numView;
    private Button btnShare;
    /**
     * Holds the product count and, for category 1 folders, the premium total. It is toggled rather
     * than removed when the list is empty.
     */
    private View mProductListFooterView;
    private ImageView _thumbnail;
    private TextView _count;

    public CustomerProposalView(Context context) {
        this(context, null);
    }

    public CustomerProposalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come first because every findViewById below searches the inflated p2_main
     * tree. setupListener runs last because it wires listeners onto those views and dialogs.
     */
    public CustomerProposalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.p2_main, this);

        mFlipper = (ViewFlipper) findViewById(R.id.proposal_flipper);
        mSearchView = (TextView) findViewById(R.id.p1_search);
        mSwitch = (Switch) findViewById(R.id.p1_switch);
        mSpinner = (Spinner) findViewById(R.id.proposal_spinner);
        mCustomersListView = (ListView) findViewById(R.id.proposal_customers);
        mTitle = (TextView) findViewById(R.id.proposal_right_title);
        mGridView = (GridView) findViewById(R.id.p1_gridview);
        mBtnAdd = findViewById(R.id.p2_btnadd);
        mProductListView = (ListView) findViewById(R.id.p1_productListView);
        mBtnAddProduct = findViewById(R.id.p1_btnAddProduct);
        mOptionWindow = new FolderOptionWindow(context);
        mFloderEditDialog = new FolderEditDialog(context);
        mFloderAddDialog = new FolderAddDialog(context);
        mCustomerAddDialog = new CustomerAddDialog(context);
        mCloudSendDialog = new CloudSendDialog(context);
        mProductEditDialog = new ProductEditDialog(context);
        mDetailDialog = new DetailDialog(context);
        btnDetail = (ViewGroup) findViewById(R.id.p2_btndetail);
        _numView = (TextView) findViewById(R.id.p2_num);
        // Inflated with no parent so it stays detached until the ListView adopts it. It is added
        // before any adapter is set, which older platform versions require. The false argument
        // makes the footer row unselectable.
        mProductListFooterView = inflate(context, R.layout.p1_item3_footer, null);
        mProductListView.addFooterView(mProductListFooterView, null, false);
        _thumbnail = (ImageView) findViewById(R.id.p1_thumbnail);
        _count = (TextView) findViewById(R.id.p1_count);
        // The add-folder button stays hidden until setCustomerSelect confirms a valid customer.
        mBtnAdd.setVisibility(GONE);
        btnShare = (Button) findViewById(R.id.p2_btnshare);

        setupListener();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids this class does not handle fall through to the base class.
        switch (v.getId()) {
            case R.id.p1_btnback1:
                // Back from the product page: folders are reloaded first so the grid shows any
                // changed product counts or sent state, then the flipper animates back.
                initGirdView();
                AnimationHelper.flip(getContext(), mFlipper, 4);
                break;

            case R.id.p1_btnAddProduct:
                // The add-product button opens the customer/relation picker for the current
                // customer. Its confirm action sets a default customer and switches module rather
                // than adding a product here.
                mCustomerAddDialog.show(mCurrentCustomer);
                break;

            case R.id.p2_btnadd:
                mFloderAddDialog.show();
                break;

            case R.id.p2_btnsend:
                // Sending needs at least one product, because buildRequest reads the first
                // product's thumbnail.
                if (mProductListAdapter.getCount() == 0) {
                    UiUtils.makeToast(getContext(), "请先添加产品");
                } else {
                    mCloudSendDialog.show();
                }
                break;

            case R.id.p2_btnshare:
                // The proposal link is filled only by a successful push in handleResult. The share
                // button is enabled only for sent folders.
                UiUtils.shareText(getContext(), "使用以下内容完成操作", mCurrentFolder.getProposalLink());
                break;

            case R.id.p2_btndetail:
                mDetailDialog.show(mCurrentFolder);
                break;
            case R.id.proposal_btncloud:
                break;

            default:
                // Ids shared with FlipperChildBaseView are handled by the base class.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void setupListener() {
        super.setupListener();
        mBtnAdd.setOnClickListener(this);
        findViewById(R.id.proposal_btncloud).setOnClickListener(this);
        findViewById(R.id.p1_btnback1).setOnClickListener(this);
        findViewById(R.id.p2_btnsend).setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnDetail.setOnClickListener(this);

        // Toggling the switch changes whether the customer list is limited to the app's default
        // customer, so the whole list is rebuilt.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                initListView();
            }
        });
        mBtnAddProduct.setOnClickListener(this);
        mSearchView.setOnTouchListener(mClearSearchListener);
        mSearchView.addTextChangedListener(mSearchViewTextChanged);
        // The spinner position is passed to the provider as the list filter. The selected label is
        // recoloured white each time before the list is reloaded.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;
                textView.setTextColor(Color.WHITE);
                initListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mCustomersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCustomerSelect(position);
            }
        });
        // ProposalFolderId must be set before initProductListView, because that method picks
        // mCurrentFolder by matching this id against the grid adapter.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentFolder = mFolderListAdapter.getItem(position);
                AppContext.ProposalFolderId = mCurrentFolder.getId();
                initProductListView();
                AnimationHelper.flip(getContext(), mFlipper, 3);
            }
        });

        // Returning true consumes the long press, so the normal item click does not also open the
        // folder.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mOptionWindow.show(mFolderListAdapter.getItem(position));
                return true;
            }
        });
        // In an unsent folder (hasSend 0) a tap selects the row so its actions can be used. In a
        // sent folder the row only plays its lock animation, which keeps sent proposals read-only.
        mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItemView productView = (ProductItemView) view;
                if (productView != null) {
                    if (mCurrentFolder.getHasSend() == 0) {
                        mProductListAdapter.setSelectedIndex(position);
                    } else {
                        productView.animateLockHide();
                    }
                }
            }
        });
    }

    /**
     * The row is marked selected and stored as current before validation. If the customer has
     * since been deleted from note storage, checkCustomerValid shows a toast and rebuilds the
     * list, and the title, add button and grid stay as initListView cleared them.
     */
    private void setCustomerSelect(int position) {
        mCustomerListAdapter.setSelectedIndex(position);
        mCurrentCustomer = mCustomerListAdapter.getItem(position);

        if (checkCustomerValid(mCurrentCustomer)) {
            mTitle.setText(ProposalProvider.getDisplayName(mCurrentCustomer));
            mBtnAdd.setVisibility(VISIBLE);
            initGirdView();
            // Returns to the folder grid page if a product page or a pushed child page was
            // showing.
            if (mFlipper.getDisplayedChild() != 0) {
                mFlipper.setDisplayedChild(0);
            }
        }
    }

    /**
     * The provider is stored before initListView because that call queries it right away. The base
     * class receives it afterwards.
     */
    @Override
    public void setDataProvider(ProposalProvider dataProvider) {
        this.dataProvider = dataProvider;
        initListView();
        super.setDataProvider(dataProvider);
    }

    /**
     * Animates back first and then detaches the page, so the flip away from the removed view is
     * visible.
     */
    @Override
    public void onRemoveView(FlipperChildBaseView v, boolean animate) {
        AnimationHelper.flip(getContext(), mFlipper, 4);
        mFlipper.removeView(v);
    }

    /**
     * The page is appended first so the forward flip has a target to show.
     */
    @Override
    public void onAddView(FlipperChildBaseView v) {
        mFlipper.addView(v);
        AnimationHelper.flip(getContext(), mFlipper, 3);
    }

    /**
     * Called when the view becomes current again. If the app-wide default customer differs from
     * the selected one, the customer list is rebuilt before the visible page is refreshed.
     */
    public void refresh() {
        Long customerId = AppContext.getDefaultCustomer().getId();
        if (mCurrentCustomer != null && mCurrentCustomer.getCustomerId() != customerId) {
            initListView();
        }

        // Page 0 is the folder grid and page 1 the product list. When
        // AppContext.addNewProposalFolder is set, folders are reloaded first so the new folder is
        // in mFolderListAdapter before initProductListView searches it by id.
        int index = mFlipper.getDisplayedChild();
        if (index == 0) {
            initGirdView();
        } else if (index == 1) {
            if (AppContext.addNewProposalFolder) {
                initGirdView();
            }
            initProductListView();
        }
        // Rechecked last so that a customer deleted elsewhere is reported and the list rebuilt
        // even if the page refresh succeeded.
        checkCustomerValid(mCurrentCustomer);
    }

    /**
     * Returns false for a null customer without any message. For a non-null one, the record is
     * looked up in note storage by its numeric id converted to a string; if it is missing, the
     * user is told and the list is rebuilt.
     */
    private boolean checkCustomerValid(VProposalCustomer customer) {
        boolean inited = false;
        if (customer != null) {
            NoteHelper helper = new NoteHelper(getContext());
            Customer data = helper.getCustomer(customer.getCustomerId() + "");
            if (data == null) {
                UiUtils.makeToast(getContext(), "该客户已被删除");
                initListView();
            } else {
                inited = true;
            }
        }
        return inited;
    }

    /**
     * A customerId of 0 means no restriction. Only when the switch is on is the query narrowed to
     * the default customer's id, together with the spinner position and the search text.
     */
    private void initListView() {
        long customerId = 0;
        if (mSwitch.isChecked()) {
            customerId = AppContext.getDefaultCustomer().getId();
        }
        List<VProposalCustomer> vProposalCustomers = dataProvider.getCustomerList(customerId, mSpinner.getSelectedItemPosition(),
                        mSearchView.getText().toString());
        // The third argument is true only when the spinner is on its first entry, which tells the
        // adapter which display mode to use.
        mCustomerListAdapter = new CustomerListAdapter(getContext(), vProposalCustomers, mSpinner.getSelectedItemPosition() == 0);
        mCustomersListView.setAdapter(mCustomerListAdapter);
        // Any rebuild clears the right-hand side (grid, add button, title) and returns the flipper
        // to page 0, because the previous selection no longer belongs to the new adapter.
        mGridView.setVisibility(View.GONE);
        mBtnAdd.setVisibility(View.GONE);
        mTitle.setText("");
        if (mFlipper.getDisplayedChild() != 0) {
            mFlipper.setDisplayedChild(0);
        }

        // Auto-selects the first row only in switch mode. For example, with the switch on and a
        // default customer id of 12 that matches one row, that row is selected and its folders
        // load at once. With the switch off, the user must tap a row.
        if (customerId != 0 && vProposalCustomers.size() > 0) {
            setCustomerSelect(0);
        }
    }

    /**
     * Used right after a folder is created: folders are reloaded, the first folder the provider
     * returns is opened and the flipper moves to the product page. getItem(0) needs a non-empty
     * folder list, which holds after a successful addFolder.
     */
    private void initGirdView2() {
        initGirdView();
        mCurrentFolder = mFolderListAdapter.getItem(0);
        AppContext.ProposalFolderId = mCurrentFolder.getId();
        initProductListView();
        AnimationHelper.flip(getContext(), mFlipper, 3);
    }

    /**
     * Does nothing when no customer row is selected, so the grid keeps its previous state.
     */
    private void initGirdView() {
        VProposalCustomer selectCustomer = mCustomerListAdapter.getSelectedItem();
        if (selectCustomer != null) {
            long customerId = StrUtil.parseLong(mCurrentCustomer.getId());
            List<VProposalFolder> vProposalFolder = dataProvider.getFolders(customerId, null);
            selectCustomer.setFolderCount(vProposalFolder.size());
            // Only the visible row is redrawn with the new folder count. getSelectedView can
            // return null when that row is scrolled off screen, and the stored count then shows
            // the next time the row is bound.
            CustomerItemView listItem = (CustomerItemView) mCustomerListAdapter.getSelectedView(mCustomersListView);
            if (listItem != null) {
                listItem.setData(selectCustomer);
            }
            mFolderListAdapter = new FolderListAdapter(getContext(), vProposalFolder);
            mGridView.setAdapter(mFolderListAdapter);
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mFolderListAdapter must already exist. If no folder matches ProposalFolderId, mCurrentFolder
     * keeps its previous value and that folder is shown.
     */
    private void initProductListView() {
        int count = mFolderListAdapter.getCount();
        for (int i = 0; i < count; i++) {
            VProposalFolder item = mFolderListAdapter.getItem(i);
            if (item.getId().longValue() == AppContext.ProposalFolderId) {
                mCurrentFolder = item;
                break;
            }
        }

        // The folder thumbnail is a JSON string with companyId, productId and thumbnail, as
        // written by saveThumbnail. An empty string shows the default image. A non-empty string
        // such as "{}", which saveThumbnail writes when there are no products, fails getInt, and
        // the catch block falls back to the default image.
        if (StrUtil.isEmpty(mCurrentFolder.getThumbnail())) {
            _thumbnail.setImageResource(R.drawable.p2_folder_default);
        } else {
            JSONObject params = null;
            try {
                params = new JSONObject(mCurrentFolder.getThumbnail());
                int companyId = params.getInt("companyId");
                int productId = params.getInt("productId");
                String thumbnail = params.getString("thumbnail");
                ProductDownloader.getProductThumbnail(companyId, productId, thumbnail, _thumbnail, R.drawable.p2_folder_default);
            } catch (JSONException e1) {
                e1.printStackTrace();
                _thumbnail.setImageResource(R.drawable.p2_folder_default);
            }
        }

        TextView name = (TextView) findViewById(R.id.p2_folderName);
        name.setText(mCurrentFolder.getFolderName());
        TextView sendtime = (TextView) findViewById(R.id.p2_sendTime);
        // Products are read fresh from the provider each time, and the count is cached on the
        // folder so DetailDialog can enable or disable its send button without another query.
        List<VProposalProduct> productList = dataProvider.getProducts(mCurrentFolder.getId());
        mCurrentFolder.setProductCount(productList.size());
        _count.setText(String.valueOf(mCurrentFolder.getProductCount()));
        mProductListAdapter = new ProductListAdapter(getContext(), productList);
        mProductListAdapter.setProductListener(onProductListener);
        mProductListView.setAdapter(mProductListAdapter);
        // With no products, the ALIGN_PARENT_BOTTOM rule is removed (a value of 0 clears a
        // RelativeLayout rule), the footer is hidden and sending is disabled. Otherwise the add
        // button is pinned to the bottom and the footer totals are filled.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBtnAddProduct.getLayoutParams();
        if (productList.size() == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            mProductListFooterView.setVisibility(View.GONE);
            findViewById(R.id.p2_btnsend).setEnabled(false);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mProductListFooterView.setVisibility(View.VISIBLE);
            initProductFooter(mCurrentFolder.getType());
            findViewById(R.id.p2_btnsend).setEnabled(true);
        }
        mBtnAddProduct.setLayoutParams(layoutParams);
        // hasSend 0 is the editable draft state. Any other value is treated as sent: adding is
        // hidden, the proposal id is shown, sharing is enabled and the push time is displayed.
        switch (mCurrentFolder.getHasSend()) {
            case 0:
                mBtnAddProduct.setVisibility(View.VISIBLE);
                btnDetail.setBackgroundResource(R.drawable.p2_btndetail1);
                _numView.setVisibility(View.GONE);
                btnShare.setEnabled(false);
                sendtime.setVisibility(View.GONE);
                break;
            default:
                mBtnAddProduct.setVisibility(View.GONE);
                btnDetail.setBackgroundResource(R.drawable.p2_btndetail2);
                _numView.setText("" + mCurrentFolder.getProposalId());
                _numView.setVisibility(View.VISIBLE);
                btnShare.setEnabled(true);

                ProposalHistory history = ProposalProvider.getCurrentState(mCurrentFolder.getId());
                // The time comes from the folder's current history record, reformatted as month,
                // day, hour and minute after the Chinese "sent" label. Without a record the text
                // is blank.
                String time = history != null ? "已推送 " + DateUtils.dateTime2String(DateUtils.stringToDateTime(history.getCreateTime()), "MM月dd日 HH:mm") : "";
                sendtime.setText(time);
                sendtime.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fills the footer from the adapter's list. The premium total is shown only for category 1.
     * For example, premiums 1200.5 and 800 give 2000.5, which is passed through
     * StrUtil.format2String and wrapped in the yuan sign and unit. Null or any other category
     * hides the amount.
     */
    private void initProductFooter(Integer category) {
        List<VProposalProduct> productList = mProductListAdapter.getList();
        TextView count = (TextView) mProductListFooterView.findViewById(R.id.p1_count);
        TextView amount = (TextView) mProductListFooterView.findViewById(R.id.p1_amount);
        count.setText(String.valueOf(productList.size()));
        if (category != null && category == 1) {
            amount.setText("¥" + StrUtil.format2String(getAmount(productList)) + "元");
            amount.setVisibility(View.VISIBLE);
        } else {
            amount.setVisibility(View.GONE);
        }
    }

    /**
     * Sums the premiums of all products. An empty list yields 0.
     */
    private double getAmount(List<VProposalProduct> productList) {
        double amount = 0;
        for (VProposalProduct product : productList) {
            amount += product.getPremium();
        }
        return amount;
    }

    /**
     * Places the JSON text under the single key strJson and sends it through
     * WebServiceRequestHelper to a fixed web-service endpoint and action, using the stored account
     * and private key. It blocks and throws on any failure, so it is called only from the worker
     * thread in push.
     */
    private String sendRequest(String jsonParams) throws HttpException, EBTSoapHeaderException, IOException, Exception {
        EbtUserInfo info = UserKeyStore.getUserInfo();
        Map params = new HashMap<String, Object>();
        params.put("strJson", jsonParams);
        return WebServiceRequestHelper.sendRequest(params, info.userAccount, info.userPrivateKey,
                "http://ws.service.example:8087/NetServer.asmx?wsdl",
                "http://push.example/RequestDeviceServiceWithLogInfo",
                "RequestDeviceServiceWithLogInfo",
                "http://push.example/", true);
    }

    /**
     * Picks who a product is for. The spinner lists the customer first, then that customer's
     * stored family/link records, then a final entry that opens an editor for a new person.
     */
    class CustomerAddDialog implements DialogInterface.OnClickListener {

        private AlertDialog mDialog;
        private Spinner mSpinner;
        /**
         * Updated by the spinner listener. The confirm handler reads it to decide between adding a
         * person and leaving for another module.
         */
        private CustomerFamilyIncome mSelectedIncome;

        public CustomerAddDialog(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.p1_dialog_spinner, null);
            mSpinner = (Spinner) view.findViewById(R.id.p1_spinner);
            mDialog = new AlertDialog.Builder(context)
                    .setNegativeButton("取消", this).setPositiveButton("确定", this)
                    .setView(view).create();

            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    FamilyIncomeAdapter adapter = (FamilyIncomeAdapter) parent.getAdapter();
                    mSelectedIncome = adapter.getItem(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        /**
         * Opens the link-person editor empty. On save, the new record is tied to the current
         * customer, written to the family-income table, and the spinner is refilled with linkSelf
         * true so the just-saved record becomes the selection.
         */
        private void showAddFamilyIncome() {
            CustomerDialogAddLinkPerson dialog = new CustomerDialogAddLinkPerson(getContext());
            dialog.setOnOperationListener(new CustomerDialogAddLinkPerson.OnOperationListener() {
                @Override
                public void saved(CustomerFamilyIncome item) {
                    // The customer id is narrowed to int because the record's setter takes an int.
                    item.setCustomerId((int) mCurrentCustomer.getCustomerId());
                    NoteHelper helper = new NoteHelper(getContext());
                    helper.saveObject(DBConstant.TABLE_CUSTOMER_FAMILY_INCOME, item);
                    fillSpinner(mCurrentCustomer, true);
                }

                @Override
                public void cancel() {
                }

                @Override
                public void delete() {
                }
            });
            dialog.setData(null);
            dialog.show();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // An income with customer id 0 is the "new contact" entry
                if (mSelectedIncome.getCustomerId() == 0) {
                    // keepDialog stops the AlertDialog from closing on this button, so the picker
                    // is still open when the editor returns.
                    UiUtils.keepDialog(dialog);
                    showAddFamilyIncome();
                } else {
                    UiUtils.hideSoftInputFromWindow(getRootView());
                    UiUtils.distoryDialog(dialog);

                    // The chosen person becomes the app-wide default customer before the app
                    // switches to the other module.
                    AppContext.setDefaultCustomer(mSelectedIncome);
                    AppManager.gotoModule(AppManager.WIKI, "wiki_main");
                }
            } else {
                // Cancel hides the keyboard and closes the dialog without any other effect.
                UiUtils.hideSoftInputFromWindow(getRootView());
                UiUtils.distoryDialog(dialog);
            }
        }

        /**
         * Builds the list as self at index 0, then the stored records, then the new-person entry
         * last. A null query result becomes an empty list, so the spinner still shows at least
         * those two entries.
         */
        private void fillSpinner(VProposalCustomer customerData, boolean linkSelf) {
            List<CustomerFamilyIncome> spinnerData = new NoteHelper(getContext()).getCustomerRecords(
                    DBConstant.TABLE_CUSTOMER_FAMILY_INCOME, customerData.getCustomerId(), new CustomerFamilyIncome());
            if (spinnerData == null) {
                spinnerData = new ArrayList<CustomerFamilyIncome>();
            }
            CustomerFamilyIncome selfIncome = new CustomerFamilyIncome();
            selfIncome.setPersonName(customerData.getName());
            selfIncome.setRelationName("本人");
            selfIncome.setCustomerId((int) customerData.getCustomerId());
            spinnerData.add(0, selfIncome);

            CustomerFamilyIncome newIncome = new CustomerFamilyIncome();
            newIncome.setPersonName("新建关系人");
            newIncome.setRelationName("");
            newIncome.setCustomerId(0);
            spinnerData.add(newIncome);

            mSpinner.setAdapter(new FamilyIncomeAdapter(getContext(), spinnerData));
            // size minus 2 is the last stored record, just before the new-person entry. For
            // example, with two stored records the list is self, r1, r2, new (size 4), and index 2
            // selects r2. The false argument skips the selection animation.
            if (linkSelf) {
                mSpinner.setSelection(spinnerData.size() - 2, false);
            }
        }

        /**
         * Refills the spinner on every show so it reflects the current customer's records, and
         * leaves the default selection on the first row.
         */
        public void show(VProposalCustomer customerData) {
            mDialog.setTitle("您要添加产品给:");
            fillSpinner(customerData, false);
            mDialog.show();
        }

        /**
         * Renders each person as the name followed by spaces and the relation label. Recycled row
         * views are reused and only their text is replaced.
         */
        class FamilyIncomeAdapter extends EbtSelectAdapter<CustomerFamilyIncome> {

            public FamilyIncomeAdapter(Context context, List<CustomerFamilyIncome> listData) {
                super(context, listData);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = createListItemView(R.layout.widget_spinner_item, parent);
                }

                TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
                CustomerFamilyIncome item = list.get(position);
                textView.setText(item.getPersonName() + "          " + item.getRelationName());
                return convertView;
            }

        }
    }

    /**
     * Renames the folder picked in FolderOptionWindow. An empty name keeps the dialog open with a
     * prompt. Otherwise the name is saved through the provider and the grid is reloaded to show
     * it.
     */
    class FolderEditDialog implements DialogInterface.OnClickListener {

        private AlertDialog mDialog;
        private EditText mNameEdit;
        private VProposalFolder mFolder;

        public FolderEditDialog(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.p1_dialog_input, null);
            mNameEdit = (EditText) view.findViewById(R.id.p1_name);
            mDialog = new AlertDialog.Builder(context)
                    .setNegativeButton("取消", this).setPositiveButton("确定", this)
                    .setView(view).create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String name = mNameEdit.getText().toString();
                if (StrUtil.isEmpty(name)) {
                    UiUtils.keepDialog(dialog);
                    UiUtils.makeToast(getContext(), "请填写方案名称");
                } else {
                    UiUtils.hideSoftInputFromWindow(getRootView());
                    UiUtils.distoryDialog(dialog);
                    mFolder.setFolderName(name);
                    dataProvider.updateFolder(mFolder);
                    initGirdView();
                }
            } else {
                UiUtils.hideSoftInputFromWindow(getRootView());
                UiUtils.distoryDialog(dialog);
            }
        }


        /**
         * The folder must be set before the dialog can confirm, because onClick writes to mFolder.
         * The caret is placed after the current name for editing.
         */
        public void show(VProposalFolder folder) {
            mFolder = folder;
            mDialog.setTitle("更改方案名称");
            mNameEdit.setText(folder.getFolderName());
            mNameEdit.setSelection(mNameEdit.getText().length());
            mDialog.show();
        }
    }

    /**
     * Creates a folder in one of two modes. The first radio button gives type 0 and takes its name
     * from mNameEdit; the second gives type 1 and takes it from mName2Edit. The prompt for a
     * missing name uses the recommendation wording for type 0 and the combination wording for type
     * 1.
     */
    class FolderAddDialog implements DialogInterface.OnClickListener {

        private Context mContext;
        private AlertDialog mDialog;
        private RadioButton mNewRadio;
        private EditText mNameEdit;
        private RadioButton mNew2Radio;
        private EditText mName2Edit;

        public FolderAddDialog(Context context) {
            mContext = context;
            View view = LayoutInflater.from(context).inflate(R.layout.p2_dialog3, null);
            mNameEdit = (EditText) view.findViewById(R.id.p1_name);
            mName2Edit = (EditText) view.findViewById(R.id.p1_name2);
            mNewRadio = (RadioButton) view.findViewById(R.id.p1_chkNew);
            mNew2Radio = (RadioButton) view.findViewById(R.id.p1_chkNew2);
            mNewRadio.setOnCheckedChangeListener(mCheckListener);
            mNew2Radio.setOnCheckedChangeListener(mCheckListener);

            mDialog = new AlertDialog.Builder(context)
                    .setNegativeButton("取消", this).setPositiveButton("确定", this)
                    .setView(view).create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String name;
                int type = 0;
                if (mNewRadio.isChecked()) {
                    name = mNameEdit.getText().toString();
                } else {
                    type = 1;
                    name = mName2Edit.getText().toString();
                }
                if (StrUtil.isEmpty(name)) {
                    UiUtils.keepDialog(dialog);
                    UiUtils.makeToast(mContext, "请填写产品" + (type == 0 ? "推荐名称" : "组合名称"));
                } else {
                    UiUtils.hideSoftInputFromWindow(getRootView());
                    UiUtils.distoryDialog(dialog);
                    // The provider returns the new folder's id, which is written to
                    // mCurrentCustomer through setId before initGirdView2 reloads the folders and
                    // opens the first one.
                    long folderId = dataProvider.addFolder(mCurrentCustomer.getId(), mCurrentCustomer.getCustomerId(), name, type);
                    mCurrentCustomer.setId(folderId);
                    initGirdView2();
                }
            } else {
                UiUtils.hideSoftInputFromWindow(getRootView());
                UiUtils.distoryDialog(dialog);
            }
        }


        /**
         * Ignored while already showing. Otherwise the second name field is reset to its default
         * text and the second radio is checked, which through mCheckListener disables the first
         * field.
         */
        public void show() {
            if (!mDialog.isShowing()) {
                mName2Edit.setText("新建方案1");
                mName2Edit.setSelection(mName2Edit.getText().length());
                mNew2Radio.setChecked(true);
                mDialog.show();
            }
        }

        // Keeps the two radio buttons mutually exclusive and enables only the matching name field
        private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked side reacts. Unchecking the other radio fires this listener
                // again with false, which is ignored, so the two buttons do not call each other
                // endlessly.
                if (isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.p1_chkNew:
                            setEditEnabled(mNameEdit, true);
                            setEditEnabled(mName2Edit, false);
                            mNew2Radio.setChecked(false);
                            break;
                        case R.id.p1_chkNew2:
                            setEditEnabled(mNameEdit, false);
                            setEditEnabled(mName2Edit, true);
                            mNewRadio.setChecked(false);
                            break;
                    }
                }
            }

            // An enabled field turns black and gets its caret at the end. A disabled field first
            // loses focus, then greys out and stops accepting input.
            private void setEditEnabled(EditText editText, boolean enabled) {
                if (enabled) {
                    editText.setTextColor(Color.BLACK);
                    editText.setEnabled(true);
                    editText.setSelection(editText.getText().length());
                } else {
                    editText.clearFocus();
                    editText.setTextColor(Color.GRAY);
                    editText.setEnabled(false);
                }
            }
        };
    }

    /**
     * Full-screen popup for pushing the current folder to the customer. It prefills contact
     * details and a salutation, validates the phone number, sends on a worker thread and handles
     * the reply through mHandler.
     */
    class CloudSendDialog extends PopupWindow implements View.OnClickListener {

        private View mView;
        private Customer mCustomer;
        private TextView mTitleView;
        private ImageView mProfileView;
        private EditText mNameEdit;
        private TextView mPositionView;
        private EditText mPhoneEdit;
        private EditText mEmailEdit;
        private TextView mDescView;

        /**
         * This handler is bound to the looper of the thread that builds the popup, so handleResult
         * runs there rather than on the worker thread. The progress dialog is always dismissed
         * first, whatever the outcome.
         */
        private Handler mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mProgressDialog.dismiss();
                handleResult(msg);
                return false;
            }
        });

        public CloudSendDialog(Context context) {
            super(context);
            mView = LayoutInflater.from(context).inflate(R.layout.p2_dialog2, null);
            setContentView(mView);

            // Uses a semi-transparent dark backdrop. Focusable with outside touches off means only
            // the cancel or finish buttons close it, and ADJUST_PAN keeps the fields visible above
            // the keyboard.
            setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
            setFocusable(true);
            setOutsideTouchable(false);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(mView);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            mTitleView = (TextView) mView.findViewById(R.id.p2_title);
            mProfileView = (ImageView) mView.findViewById(R.id.p2_profile);
            mNameEdit = (EditText) mView.findViewById(R.id.p2_name);
            mPositionView = (TextView) mView.findViewById(R.id.p2_chengwei);
            mDescView = (TextView) mView.findViewById(R.id.p2_desc);
            mPhoneEdit = (EditText) mView.findViewById(R.id.p2_phone);
            mEmailEdit = (EditText) mView.findViewById(R.id.p2_email);

            mView.findViewById(R.id.p2_btncancel).setOnClickListener(this);
            mView.findViewById(R.id.p2_btnfinish).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.p2_btnfinish:
                    // mCustomer was loaded in show, so the popup must have been shown through show
                    // before finish can push.
                    push(mCustomer, mHandler);
                    break;
                case R.id.p2_btncancel:
                    dismiss();
                    break;
                case R.id.p2_btnLook:
                    dismiss();
                    UiUtils.openExplorer(getContext(), mCurrentFolder.getProposalLink());
                    break;
            }
        }

        /**
         * The customer is reloaded from note storage each time so the name, photo, phone and email
         * reflect current data.
         */
        public void show() {
            int agentId = UserLicenceInfo.getCurrentUser().getIdentity();
            AppPreferences settings = AppPreferences.getInstance(getContext());

            NoteHelper helper = new NoteHelper(getContext());
            mCustomer = helper.getCustomer(mCurrentCustomer.getCustomerId() + "");

            mTitleView.setText(mCurrentFolder.getFolderName());
            mNameEdit.setText(mCustomer.getName());
            mProfileView.setImageBitmap(mCustomer.getProfile(getContext()));
            mPhoneEdit.setText(mCustomer.getCellPhone());
            mEmailEdit.setText(mCustomer.getEmail());

            // The salutation is stored per agent, for example under customer_cloud_call_42 for
            // agent 42. If nothing is stored, it defaults to the customer's name followed by a
            // greeting.
            String key = "customer_cloud_call_" + agentId;
            String defaultCall = settings.getString(key);
            if (StrUtil.isEmpty(defaultCall)) {
                String name = mCustomer.getName();
                defaultCall = name + "您好：";
            }

            // The postscript comes from preferences, with the string resource as the fallback when
            // nothing is saved.
            String postscriptDefault = getResources().getString(R.string.plan_postscript_default);
            String postscript = AppPreferences.getInstance(getContext()).getString("customer_cloud_plan_postscript_", postscriptDefault);

            mPositionView.setText(defaultCall);
            mDescView.setText(postscript);

            updateLookButton();
            showAtLocation(mGridView, Gravity.CENTER, 160, 0);
        }

        /**
         * The view-proposal button shows only when hasSend is exactly 1, and its click listener is
         * attached at that point.
         */
        private void updateLookButton() {
            if (mCurrentFolder.getHasSend() == 1) {
                mView.findViewById(R.id.p2_btnLook).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.p2_btnLook).setOnClickListener(CloudSendDialog.this);
            } else {
                mView.findViewById(R.id.p2_btnLook).setVisibility(View.GONE);
            }
        }

        /**
         * Only the phone is checked: it must be present and pass DataValidation.checkMobile. The
         * email is sent as typed, even if empty.
         */
        private void push(Customer customer, final Handler handler) {
            String error = null;
            String phone = mPhoneEdit.getText().toString();
            String email = mEmailEdit.getText().toString();
            if (phone == null || phone.isEmpty()) {
                error = "请输入手机号码";
            } else if (!DataValidation.checkMobile(phone)) {
                error = "手机号码格式不正确";
            }

            if (error != null) {
                UiUtils.makeToast(getContext(), error);
                return;
            }

            // The request is built on the calling thread before the worker starts, because it
            // reads text views and the provider.
            final String request = buildRequest(customer, phone, email);

            // The dialog cannot be dismissed by back or outside touch. Its cancel button closes
            // only the dialog; the worker thread keeps running and its result is still delivered
            // to handleResult.
            mProgressDialog = new ProgressDialog(getContext(), 0);
            mProgressDialog.setMessage("正在推送，请稍候...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mProgressDialog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // arg1 carries the transport outcome: 1 with the response text in obj, 0 on
                    // any exception. A SOAP header failure also refreshes the user key, so a later
                    // retry can succeed.
                    Message msg = handler.obtainMessage();
                    try {
                        String result = sendRequest(request);
                        msg.arg1 = 1;
                        msg.obj = result;
                    } catch (EBTSoapHeaderException e) {
                        ProductDownloader.updateKey(UserKeyStore.getUserInfo());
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
         * Produces a ServiceName plus a Parameters array of four name/value entries: ProposalInfo,
         * AgentInfo, PushInfo and Products, in that order. Each value is itself serialized to a
         * JSON string, so the server receives JSON inside JSON. A JSONException is only logged,
         * and whatever was built so far is returned.
         */
        private String buildRequest(Customer customer, String phone, String email) {
            JSONObject json = new JSONObject();
            JSONArray parameters = new JSONArray();

            JSONObject proposalObj = new JSONObject();
            JSONObject proposalValueObj = new JSONObject();

            List<VProposalProduct> productList = dataProvider.getProducts(mCurrentFolder.getId());
            // Needs at least one product. Both send entry points check the adapter count before
            // opening this popup.
            VProposalProduct fristProduct = productList.get(0);
            try {
                // Product thumbnails are stored encrypted and are decrypted with
                // Security.AESDecrypt before being sent as the proposal's cover image.
                String thumbnail = Security.AESDecrypt(fristProduct.getThumbnail(), "YOUR_AES_KEY_16B");
                json.put("ServiceName", "PushProposal");

                proposalObj.put("name", "ProposalInfo");
                proposalValueObj.put("Name", mCurrentFolder.getFolderName());
                proposalValueObj.put("Thumbnail", thumbnail);
                proposalValueObj.put("Amount", getAmount(productList));
                proposalValueObj.put("Description", mDescView.getText().toString());
                proposalValueObj.put("Category", mCurrentFolder.getType());
                JSONArray pushAddressValueArray = new JSONArray();
                pushAddressValueArray.put(0, phone);
                pushAddressValueArray.put(1, email);
                proposalValueObj.put("PushAddress", pushAddressValueArray);
                proposalObj.put("value", proposalValueObj.toString());

                parameters.put(0, proposalObj);

                BusinessCardStore cardMgr = new BusinessCardStore(getContext());
                AgentCard agentCard = cardMgr.getAgentCard();
                JSONObject agentObj = new JSONObject();
                JSONObject agentValueObj = new JSONObject();
                agentObj.put("name", "AgentInfo");
                agentValueObj.put("AgentID", UserLicenceInfo.getCurrentUser().getIdentity());
                // A missing agent card sends an empty agent name rather than failing the request.
                agentValueObj.put("AgentName", agentCard == null ? "" : agentCard.getAgentName());
                agentObj.put("value", agentValueObj.toString());
                parameters.put(1, agentObj);

                JSONObject pushObj = new JSONObject();
                JSONObject pushValueObj = new JSONObject();
                pushObj.put("name", "PushInfo");
                pushValueObj.put("Name", customer.getName());
                pushValueObj.put("Sex", customer.getSex());
                pushValueObj.put("Phone", phone);
                pushValueObj.put("CallName", mPositionView.getText().toString());
                pushObj.put("value", pushValueObj.toString());
                parameters.put(2, pushObj);

                JSONObject productListObj = new JSONObject();
                productListObj.put("name", "Products");
                JSONArray productListValueArray = new JSONArray();
                for (int i = 0; i < productList.size(); i++) {
                    VProposalProduct productObj = productList.get(i);
                    int productId = productObj.getProductId();
                    String proposerName = productObj.getCName();
                    int proposerSex = productObj.getCSex();
                    int proposerAge = productObj.getCAge();
                    int proposerCategory = productObj.getCCategory();
                    String proposerRelation = productObj.getCRelationship();

                    JSONObject productValueObj = new JSONObject();
                    productValueObj.put("ProductID", productId);

                    JSONObject insuredObj = new JSONObject();
                    insuredObj.put("Name", proposerName);
                    insuredObj.put("Sex", proposerSex);
                    insuredObj.put("Age", proposerAge);
                    insuredObj.put("ProfessionID", proposerCategory);
                    insuredObj.put("Relation", proposerRelation);
                    productValueObj.put("Insured", insuredObj);


                    // Each product's features start from its stored JSON array, and Coverage and
                    // Premium entries are appended. A stored array of two features becomes four in
                    // FeatureDatas.
                    JSONArray jsonValueArray = new JSONArray(productObj.getJsonObj());

                    JSONObject amountObj = new JSONObject();
                    amountObj.put("DisplayName", "保额");
                    amountObj.put("FieldName", "Coverage");
                    amountObj.put("Value", productObj.getCoverage());
                    jsonValueArray.put(amountObj);
                    JSONObject premiumObj = new JSONObject();
                    premiumObj.put("DisplayName", "保费");
                    premiumObj.put("FieldName", "Premium");
                    premiumObj.put("Value", productObj.getPremium());
                    jsonValueArray.put(premiumObj);
                    productValueObj.put("FeatureDatas", jsonValueArray);

                    productListValueArray.put(i, productValueObj);
                }
                productListObj.put("value", productListValueArray.toString());
                parameters.put(3, productListObj);

                json.put("Parameters", parameters);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * Success needs two checks: arg1 from the transport and a Result of 1 in the response
         * body. A missing Result, a missing ProposalLink (getString throws) or unparseable text
         * all set result to 0 and show the retry alert.
         */
        private void handleResult(Message msg) {
            int result = msg.arg1;
            int proposalId = 0, agentid = 0, pushAccounter = 0;
            String proposalLink = null;
            if (result == 1) {
                try {
                    System.out.println("获取云连接返回::" + msg.obj.toString());
                    JSONObject object = new JSONObject(msg.obj.toString());
                    result = object.optInt("Result", 0);
                    if (result == 1) {
                        agentid = object.optInt("AgentID", 0);
                        proposalId = object.optInt("ProposalID", 0);
                        pushAccounter = object.optInt("PushAccounter", 0);
                        proposalLink = object.getString("ProposalLink");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = 0;
                }
            }

            if (result == 0) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
                mBuilder.setMessage("推送失败,请重试!").setTitle("提示").setPositiveButton("确定", null);
                mBuilder.show();
            } else {
                // The history remark written here is the text HistoryAdapter matches to choose the
                // pushed-state icon.
                ProposalProvider.addHistory(mCurrentFolder.getId(), "云推送成功");
                // The stored folder record is updated and saved, and the same fields are copied
                // onto mCurrentFolder so the product page and the popup's buttons change without
                // reloading the folder list.
                ProposalFolder folder = dataProvider.getFolder(mCurrentFolder.getId());
                folder.setHasSend(1);
                folder.setAgentId(agentid);
                folder.setProposalId(proposalId);
                folder.setPushAccounter(pushAccounter);
                folder.setProposalLink(proposalLink);
                folder.update();

                mCurrentFolder.setHasSend(1);
                mCurrentFolder.setAgentId(agentid);
                mCurrentFolder.setProposalId(proposalId);
                mCurrentFolder.setPushAccounter(pushAccounter);
                mCurrentFolder.setProposalLink(proposalLink);

                // Redraws the product page in the sent state (no add button, id shown, share
                // enabled), then shows the view-proposal button in this popup.
                initProductListView();
                updateLookButton();
            }
        }
    }


    /**
     * Status popup for a folder: header, cloud badge and proposal id, three action buttons enabled
     * by state, and the folder's history list.
     */
    class DetailDialog extends PopupWindow implements View.OnClickListener {

        TextView mTitleView;
        View mSendButton, mShareButton, mLookButton;
        TextView mSendText, mShareText, mLookText;
        private RelativeLayout mCloudLayout;
        TextView mNumView;
        private VProposalFolder mFolder;
        private ListView mHistoryList;

        public DetailDialog(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.p2_dialog5, null);
            mTitleView = (TextView) view.findViewById(R.id.p2_title);
            mSendButton = view.findViewById(R.id.p2_btnSend);
            mShareButton = view.findViewById(R.id.p2_btnShare);
            mLookButton = view.findViewById(R.id.p2_btnLook);
            mSendText = (TextView) view.findViewById(R.id.p2_btnSend_text);
            mShareText = (TextView) view.findViewById(R.id.p2_btnShare_text);
            mLookText = (TextView) view.findViewById(R.id.p2_btnLook_text);
            mCloudLayout = (RelativeLayout) view.findViewById(R.id.p2_cloud);
            mNumView = (TextView) view.findViewById(R.id.p2_num);
            mHistoryList = (ListView) view.findViewById(R.id.p2_listview);

            setBackgroundDrawable(new ColorDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setWidth(UiUtils.dip2px(getContext(), 500.0F));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setContentView(view);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.p2_btnSend:
                    // The product count is checked again here, just as in the main send button,
                    // before switching to the send popup.
                    if (mProductListAdapter.getCount() == 0) {
                        UiUtils.makeToast(getContext(), "请先添加产品");
                    } else {
                        dismiss();
                        mCloudSendDialog.show();
                    }
                    break;
                case R.id.p2_btnShare:
                    dismiss();
                    UiUtils.shareText(getContext(), "使用以下内容完成操作", mCurrentFolder.getProposalLink());
                    break;
                case R.id.p2_btnLook:
                    dismiss();
                    UiUtils.openExplorer(getContext(), mCurrentFolder.getProposalLink());
                    break;
            }
        }

        /**
         * A sent folder (hasSend 1) gets the badge, the id and active share/look buttons.
         * Otherwise those buttons are greyed and their listeners removed, so taps do nothing. The
         * proposal id is read from mCurrentFolder, which is the folder the detail button passes
         * in.
         */
        public void show(VProposalFolder folder) {
            mFolder = folder;
            mTitleView.setText(folder.getFolderName());
            if (folder.getHasSend() == 1) {
                mCloudLayout.setBackgroundResource(R.drawable.p2_cloud2);
                mNumView.setText("" + mCurrentFolder.getProposalId());
                mNumView.setVisibility(View.VISIBLE);

                mSendText.setText("云推送(再次)");
                mShareButton.setBackgroundColor(Color.parseColor("#0097fe"));
                mLookButton.setBackgroundColor(Color.parseColor("#629f06"));
                mShareText.setEnabled(true);
                mLookText.setEnabled(true);
                mShareButton.setOnClickListener(this);
                mLookButton.setOnClickListener(this);
            } else {
                mCloudLayout.setBackgroundResource(R.drawable.p2_cloud);
                mNumView.setVisibility(View.GONE);
                mSendText.setText("云推送");
                mShareButton.setBackgroundColor(Color.parseColor("#d1d1d1"));
                mLookButton.setBackgroundColor(Color.parseColor("#d1d1d1"));
                mShareText.setEnabled(false);
                mLookText.setEnabled(false);
                mShareButton.setOnClickListener(null);
                mLookButton.setOnClickListener(null);
            }

            // The send button depends on the product count that initProductListView cached on the
            // folder. A count of 0 greys it and removes its listener.
            if (folder.getProductCount() == 0) {
                mSendText.setEnabled(false);
                mSendButton.setOnClickListener(null);
                mSendButton.setBackgroundColor(Color.parseColor("#d1d1d1"));
            } else {
                mSendText.setEnabled(true);
                mSendButton.setOnClickListener(this);
                mSendButton.setBackgroundColor(Color.parseColor("#fea000"));
            }
            List<ProposalHistory> list = ProposalProvider.getHistory(mFolder.getId());
            HistoryAdapter adapter = new HistoryAdapter(getContext(), list);
            mHistoryList.setAdapter(adapter);
            showAtLocation(mGridView, Gravity.CENTER, 160, 0);
        }
    }

    /**
     * Chooses an icon by matching the remark text (ignoring case) against four known remarks,
     * including the one handleResult writes. Any other remark gets the generic icon.
     */
    class HistoryAdapter extends EbtSelectAdapter<ProposalHistory> {

        public HistoryAdapter(Context context, List<ProposalHistory> listData) {
            super(context, listData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createListItemView(R.layout.p2_item5, parent);
            }

            ImageView type = (ImageView) convertView.findViewById(R.id.p2_type);
            TextView remark = (TextView) convertView.findViewById(R.id.p2_remark);
            TextView date = (TextView) convertView.findViewById(R.id.p2_date);

            ProposalHistory item = getItem(position);
            if (item.getRemark().equalsIgnoreCase("草稿")) {
                type.setImageResource(R.drawable.p2_type1);
            } else if (item.getRemark().equalsIgnoreCase("云推送成功")) {
                type.setImageResource(R.drawable.p2_type2);
            } else if (item.getRemark().equalsIgnoreCase("云分享")) {
                type.setImageResource(R.drawable.p2_type4);
            } else if (item.getRemark().equalsIgnoreCase("查看已过期")) {
                type.setImageResource(R.drawable.p2_type5);
            } else {
                type.setImageResource(R.drawable.p2_type3);
            }
            remark.setText(item.getRemark());
            date.setText(DateUtils.dateTime2String(DateUtils.stringToDateTime(item.getCreateTime()), "MM月dd日 HH:mm"));

            return convertView;
        }

    }

    /**
     * Long-press menu for a folder with copy, delete and rename. The folder is held from show
     * until an action runs.
     */
    class FolderOptionWindow extends PopupWindow {
        private VProposalFolder mFolder;
        // Number of copies made per folder id, used to number new copies
        private HashMap<Long, Integer> mCopyCounts;

        public FolderOptionWindow(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.p2_dialog1, null);
            setContentView(view);

            setBackgroundDrawable(new ColorDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setWidth(UiUtils.dip2px(getContext(), 400.0F));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setContentView(view);

            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            view.findViewById(R.id.p1_copy).setOnClickListener(mClickListener);
            view.findViewById(R.id.p1_delete).setOnClickListener(mClickListener);
            view.findViewById(R.id.p1_rename).setOnClickListener(mClickListener);

            mCopyCounts = new HashMap<Long, Integer>();
        }

        private View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before any action, so the confirm and rename dialogs appear on
                // their own.
                mOptionWindow.dismiss();
                switch (v.getId()) {
                    case R.id.p1_copy:
                        // Copy numbers increase per folder id for as long as this window lives.
                        // For example, the first copy of folder 7 passes 1 to copyFolder and the
                        // second passes 2; the counts start over when the view is rebuilt.
                        int count = 0;
                        long id = mFolder.getId();
                        if (mCopyCounts.containsKey(id)) {
                            count = mCopyCounts.get(id);
                        }
                        count++;
                        dataProvider.copyFolder(mFolder, count);
                        mCopyCounts.put(id, count);
                        initGirdView();
                        break;
                    case R.id.p1_delete:
                        // Deletion goes through a confirmation dialog. mConfirmListener deletes
                        // and reloads the grid only on the positive button.
                        new AlertDialog.Builder(getContext())
                                .setTitle("删除组合方案")
                                .setMessage("\n删除此方案将影响客户的查询，你确定要删除吗？\n")
                                .setIcon(R.drawable.p1_icon_warn)
                                .setNegativeButton("取消", mConfirmListener)
                                .setPositiveButton("确定", mConfirmListener)
                                .show();
                        break;
                    case R.id.p1_rename:
                        mFloderEditDialog.show(mFolder);
                        break;
                }
            }
        };

        private DialogInterface.OnClickListener mConfirmListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dataProvider.deleteFolder(mFolder.getId());
                    initGirdView();
                }
            }
        };

        public void show(VProposalFolder folder) {
            mFolder = folder;
            showAtLocation(mGridView, Gravity.CENTER, 160, 0);
        }

    }

    /**
     * Edits a product's coverage, premium and feature values through views generated into
     * mContainer. On confirm, the values are read back from the shared InsuranceObj field obj,
     * which show sets up.
     */
    class ProductEditDialog implements DialogInterface.OnClickListener {

        private AlertDialog mDialog;
        private TextView mCustomer1View;
        private TextView mCustomer2View;
        private TextView mCustomer3View;
        private ViewGroup mContainer;

        public ProductEditDialog(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.p2_dialog4, null);
            mCustomer1View = (TextView) view.findViewById(R.id.p1_customer1);
            mCustomer2View = (TextView) view.findViewById(R.id.p1_customer2);
            mCustomer3View = (TextView) view.findViewById(R.id.p1_customer3);
            mContainer = (ViewGroup) view.findViewById(R.id.p1_container);

            mDialog = new AlertDialog.Builder(context).setNegativeButton("取消", this)
                    .setPositiveButton("确定", this).setView(view).create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The product record is reloaded by mCurrentProduct's id, overwritten with obj's
                // values, saved, and the product page is refreshed.
                ProposalProduct product = dataProvider.getProduct(mCurrentProduct.getId());
                product.setJsonObj(ProductBridgeObj.getJsonObj(obj));
                product.setCoverage(obj.getCoverage());
                product.setPremium(obj.getPremium());
                product.update();
                initProductListView();
            }
        }

        /**
         * Builds the header from the product's person fields. For example, age 30, category 2 and
         * sex 1 give "（30|二类|男）". The category picks one of seven numerals, 0 through 6, and any
         * sex other than 1 shows the female label.
         */
        public void show(VProposalProduct product) {
            InsuredPerson proposer = new InsuredPerson();
            proposer.age = product.getCAge();
            proposer.sex = product.getCSex() + "";
            proposer.profession = product.getCCategory();
            mCustomer1View.setText(product.getCRelationship());
            mCustomer2View.setText(product.getCName());

            StringBuilder customer3text = new StringBuilder();
            customer3text.append("（").append(product.getCAge());
            String[] num = new String[]{"零", "一", "二", "三", "四", "五", "六"};
            customer3text.append("|").append(new StringBuilder(num[product.getCCategory()]).append("类").toString());
            customer3text.append("|").append(product.getCSex() == 1 ? "男" : "女").append("）");
            mCustomer3View.setText(customer3text.toString());

            ProductDatainfo productInfo = new ProductDatainfo();
            productInfo.Name = product.getProductName();
            productInfo.ProductId = product.getProductId();
            productInfo.CompanyId = product.getCompanyId();
            obj = new InsuranceObj(proposer, productInfo);
            // The dialog and generated views are set up only when obj.validate passes. Otherwise
            // the user is told to download the product again.
            if (obj.validate()) { //资源无损坏
                mDialog.show();
                obj.init();
                autoViewsFactory = new AutoViewsFactoryDemoPro(getContext(), mContainer);
                autoViewsFactory.generateViews(obj, product.getCoverage(), product.getPremium(), product.getJsonObj());
            } else {
                UiUtils.makeToast(getContext(), "产品资源已损毁,请重新下载");
            }
        }

    }

    private AutoViewsFactoryDemoPro autoViewsFactory;
    /**
     * Set by ProductEditDialog.show and read by its confirm handler. A confirm always applies to
     * the product that was last opened.
     */
    protected InsuranceObj obj;

    // Tapping the right edge of the search box clears its text
    private View.OnTouchListener mClearSearchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    boolean ret = false;
                    int ex = (int) event.getX();
                    // Only an ACTION_UP within the rightmost 38 pixels clears the box. Clearing
                    // triggers mSearchViewTextChanged, which reloads the unfiltered customer list.
                    if (ex > v.getWidth() - 38) {
                        if (mSearchView.getText() != null) {
                            mSearchView.setText("");
                            // The up event is forwarded while the input type is TYPE_NULL and the
                            // original type is restored afterwards. Returning true consumes the
                            // touch.
                            int inType = mSearchView.getInputType();
                            mSearchView.setInputType(InputType.TYPE_NULL);
                            mSearchView.onTouchEvent(event);
                            mSearchView.setInputType(inType);
                            ret = true;
                        }
                    }
                    return ret;
            }

            return false;
        }
    };


    /**
     * Every text change, including clearing, reruns the provider query through initListView and
     * resets the selection.
     */
    private TextWatcher mSearchViewTextChanged = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            initListView();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Receives row button actions from ProductItemView. The product is stored as current before
     * branching, so later dialogs act on it.
     */
    private ProductItemView.OnProductListener onProductListener = new ProductItemView.OnProductListener() {
        @Override
        public void onProductAction(final VProposalProduct product, View v) {
            mCurrentProduct = product;
            switch (v.getId()) {
                case R.id.p1_btn_edit:
                    // Editing needs the product's local resources. A non-local product only shows
                    // a message.
                    boolean isLocalProduct = FrontProvider.isLocalProduct(product.getProductId());
                    if (isLocalProduct) {
                        mProductEditDialog.show(product);
                    } else {
                        UiUtils.makeToast(getContext(), "本地产品不存在或资源已损毁，无法编辑");
                    }
                    break;

                case R.id.p1_btn_remove:
                    new AlertDialog.Builder(getContext()).setTitle("提醒")
                            .setMessage("\n确定要移除该产品吗？\n").setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // After deletion, the adapter and cached count are updated and
                                    // the folder thumbnail is recomputed, because the removed
                                    // product may have been first. The page is then reloaded from
                                    // the provider.
                                    dataProvider.deleteProduct(product);
                                    mProductListAdapter.remove(product);
                                    mCurrentFolder.setProductCount(mCurrentFolder.getProductCount() - 1);
                                    saveThumbnail();
                                    initProductListView();
                                }
                            }).show();
                    break;

                case R.id.p1_btn_up:
                    // A sortNum of 1 marks the top row, so it cannot move up. Otherwise the
                    // adapter swaps the product with its predecessor, the provider persists both,
                    // and the thumbnail is recomputed because the first product may have changed.
                    if (product.getSortNum() == 1) {
                        UiUtils.makeToast(getContext(), "不能再向上移动了");
                    } else {
                        VProposalProduct preporduct = mProductListAdapter.upgrade(product);
                        dataProvider.upgradeProduct(preporduct, product);
                        saveThumbnail();
                        initProductListView();
                    }
                    break;
            }
        }

        // Uses the first product's thumbnail as the folder thumbnail
        private void saveThumbnail() {
            JSONObject params = new JSONObject();
            int companyId = 0, productId = 0;
            String thumbnail = null;

            // With no products, or a first product without a thumbnail, params stays empty. The
            // folder then stores "{}" and the provider receives zeros and a null thumbnail, which
            // initProductListView shows as the default image.
            if (mProductListAdapter.getCount() > 0) {
                VProposalProduct first = mProductListAdapter.getItem(0);
                companyId = first.getCompanyId();
                productId = first.getProductId();
                thumbnail = first.getThumbnail();

                if (thumbnail != null && !thumbnail.isEmpty()) {
                    try {
                        params.put("companyId", companyId);
                        params.put("productId", productId);
                        params.put("thumbnail", thumbnail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            mCurrentFolder.setThumbnail(params.toString());
            ProposalProvider.updateFolderThumbnail(mCurrentFolder.getId(), companyId, productId, thumbnail);
        }
    };
}
