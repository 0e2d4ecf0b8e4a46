/*
 * Runs the left navigation panel of the wiki screen: a header for the current interview customer
 * with a relation spinner, a mode header that switches between the general wiki and a registered
 * corp brand, and an accordion with a company list and a corp-folder list. Lists come from the
 * WikiProvider and counts from WikiService, and each selection is reported to an
 * OnLeftViewListener. The fields mCompanyId and mCorpFolderId, which the adapters update, let
 * every reload restore the last selection. setDataProvider builds the adapters, sets the header
 * and posts a delayed REFRESH_ALL, so the left-view listener must be registered before that
 * message fires. A mode dialog changes the static isCompany flag and can start a network check of
 * the user's corp registration.
 */
package com.calvivik.app.mwiki.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.companymode.ActSelectCorp;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.mwiki.WikiActivity;
import com.calvivik.app.mwiki.WikiBrandActivity;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.app.widget.EbtAccordion;
import com.calvivik.app.widget.EbtAccordionAdapter;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.app.widget.SwitchView;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.CorpFolderInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.Security;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Compound view inflated from wiki_main_left. It is the click listener for the two header
 * containers, the demonstrate button, the back button and the mModeWindow buttons.
 */
public class WikiLeftView extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "WikiLeftView";

    /**
     * Static, so every instance shares it. True selects the registered-corp brand mode.
     * getCompanyList passes it to the provider, and setCount and toogleComapny branch on it. It is
     * set in setDataProvider and by the mode dialog's OK button.
     */
    public static boolean isCompany = false;

    public static final int INDEX_COMPANY = 0;                          //保险公司索引

    public static final int INDEX_CORP_FOLDER = 1;                      //公司推荐索引

    /**
     * The only message code that the mHandler callback handles.
     */
    private static final int REFRESH_ALL = -1;

    private Context mContext;

    private Spinner mSpinner;

    private CircularImage mCustomerProfile;

    private TextView mCustomerName;

    private EbtAccordion mAccordion;

    /**
     * Set by setOffline. It is passed to the provider, to setCount and to onChange.
     */
    private boolean offline = false;

    /**
     * Holds the pending mode choice while the mode dialog is open. Clicks on item1 and item2
     * change it, and OK copies it to isCompany only when the user has a registered corp company.
     */
    private boolean isCompany_temp = false;

    /**
     * Cached value of the "wiki_logo" preference, handed to each newly created CompanyItemView.
     * onDisplay rebuilds the company list only when the preference differs from this value.
     */
    private boolean mLogoDisplay = false;

    /**
     * True only when the "wiki_corpfolder_visible" preference is on and the user has a registered
     * corp company. During setup it also requires a non-null corp company.
     */
    private boolean mShowCorpFolder = false;

    /**
     * Id of the last selected company, or 0 when there is none. CompanyListAdapter.setSelected and
     * getView write it. Every reselect path reads it to restore that company after a reload,
     * falling back to item 0.
     */
    private int mCompanyId;

    /**
     * Id of the folder that CorpFolderListAdapter.getView last drew as selected. The REFRESH_ALL
     * handler uses it to restore that folder.
     */
    private int mCorpFolderId;

    private WikiProvider dataProvider;

    private OnLeftViewListener mOnLeftViewListener;

    private OnDemonstrateClickListener mDemonstrateListener;

    private CompanyListAdapter companyAdapter;

    /**
     * Backing data of the company adapter. initCompanyList replaces this reference, while
     * refreshCompanyList clears and refills the same list.
     */
    private List<CompanyInfo> companyList = new ArrayList<CompanyInfo>();

    private List<CorpFolderInfo> corpFolderList = new ArrayList<CorpFolderInfo>();

    private CorpFolderListAdapter corpFolderAdapter;

    private PopupWindow mModeWindow;

    /**
     * Mode chooser built by showModeWindow2. While it is showing, a second one cannot open.
     * checkRegisterHandler dismisses it.
     */
    private AlertDialog modeDialog;

    /**
     * The item fields below are views of the mode dialog, re-bound on every showModeWindow2 call.
     * toogleSelected reads several of them, so it may run only after that binding.
     */
    private TextView item1_name;

    private TextView item1_desc;

    private TextView item1_split;

    private TextView item1_count;

    private TextView item1_totalcount;

    private TextView item2_name;

    private TextView item2_desc;

    private TextView item2_split;

    private TextView item2_count;

    private TextView item2_totalcount;

    private SwitchView item1_switch;

    private View item2;

    private View item2_container;

    private View item2_register;

    private SwitchView item2_switch;

    private View item1;

    private View item2_duihao;

    private View item1_duihao;

    private TextView tv_included_corp_count;

    WikiService service;

    /**
     * Confirm popup opened from the corp-folder header button. Its start callback runs
     * checkRegisterState.
     */
    private PopupWindow_Confirm windowSync;
    /**
     * Corp company passed to setDataProvider, returned by getAgentCompany.
     */
    private CorpCompanyInfo agentCompany;


    /**
     * Bound to the looper of the thread that constructs the view. REFRESH_ALL reloads both lists
     * without auto-selecting, then restores a selection for whichever accordion group is open.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_ALL:
                    initCompanyList(false);
                    initCorpFolderList();
                    int group = mAccordion.getExpandPosition();
                    WikiAccordionHeaderView headerView = (WikiAccordionHeaderView) mAccordion.getGroupView(group);
                    boolean visibility = headerView.isVisible();
                    // The folder branch runs only when the expanded group's header is visible and
                    // the group is not 0. For example, group 1 with a hidden header falls to the
                    // company branch, which then expands group 0.
                    if (visibility && group > 0) {
                        switch (group) {    //for corpfolder
                            case INDEX_CORP_FOLDER:
                                // Restores the folder id that getView last recorded. Nothing is
                                // reported when no folder is selected or that id is missing from
                                // the reloaded list.
                                if (corpFolderAdapter.getSelectedIndex() >= 0) {
                                    CorpFolderInfo corpfolder = corpFolderAdapter.setCurrent(mCorpFolderId);
                                    if (null != corpfolder) {
                                        mOnLeftViewListener.onCorpFolderSelected(corpfolder, isEdit());
                                    }
                                }
                                break;
                        }
                    } else {                //for company
                        // The company branch reports the mode first, then restores mCompanyId. If
                        // that id is gone from the reloaded list, item 0 is selected and reported
                        // instead.
                        mOnLeftViewListener.onChange(isCompany, getOffline());
                        if (mCompanyId > 0) {
                            CompanyInfo current = companyAdapter.setCurrent(mCompanyId);
                            if (current == null) {
                                companyAdapter.setSelectedIndex(0);
                                mOnLeftViewListener.onCompanySelected(companyAdapter.getItem(0), isEdit());
                            } else {
                                mOnLeftViewListener.onCompanySelected(current, isEdit());
                            }
                        } else {
                            // With no stored company, the first row is selected if there is one.
                            // An empty list reports nothing here.
                            if (companyAdapter.getCount() > 0) {
                                companyAdapter.setSelectedIndex(0);
                                mOnLeftViewListener.onCompanySelected(companyAdapter.getItem(0), isEdit());
                            }
                        }
                        // Makes the company group the open one when another group was expanded.
                        if (group != INDEX_COMPANY) {
                            mAccordion.expand(0);
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
    private UserLicenceInfo userLicenceInfo;

    /**
     * Inflates wiki_main_left into this layout, then caches the child views, the logo preference
     * and the current user. All of this is skipped in the layout editor preview, so none of these
     * fields are set there.
     */
    public WikiLeftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            inflate(context, R.layout.wiki_main_left, this);
            mContext = context;
            service = new WikiService(mContext);
            mCustomerProfile = (CircularImage) findViewById(R.id.wiki_customer_profile);
            mCustomerName = (TextView) findViewById(R.id.wiki_customer_name);
            mSpinner = (Spinner) findViewById(R.id.wiki_customer_spinner);
            mAccordion = (EbtAccordion) findViewById(R.id.wiki_main_accordion);
            mLogoDisplay = getPreference("wiki_logo");
            userLicenceInfo = AppContext.getCurrentUser();
        }
    }

    /**
     * Chains to the three-argument constructor with default style 0.
     */
    public WikiLeftView(Context context) {
        this(context, null);
    }

    public WikiLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wiki_window_cancel:
                mModeWindow.dismiss();
                break;
            // Finish reloads the list without auto-selecting and reports the mode. If the company
            // group is open, it then restores mCompanyId or falls back to item 0. A stored id that
            // no longer matches reports nothing but still clears the folder selection.
            case R.id.wiki_window_finish:
                mModeWindow.dismiss();
                initCompanyList(false);
                mOnLeftViewListener.onChange(isCompany, getOffline());
                if (mAccordion.getExpandPosition() == 0) {
                    if (mCompanyId > 0) {
                        CompanyInfo current = companyAdapter.setCurrent(mCompanyId);
                        if (null != current) {
                            mOnLeftViewListener.onCompanySelected(current, isEdit());
                        }
                        corpFolderAdapter.setSelectedIndex(-1);
                    } else {
                        if (companyAdapter.getCount() > 0) {
                            companyAdapter.setSelectedIndex(0);
                            mOnLeftViewListener.onCompanySelected(companyAdapter.getItem(0), isEdit());
                        }
                    }
                }
                break;
            // Both the general container and the brand container open the same mode dialog.
            case R.id.wiki_container:
                showModeWindow2();
                break;
            case R.id.wiki_haha:
                mDemonstrateListener.onDemonstrateClick();
                break;
            case R.id.brand_container:
                showModeWindow2();
                break;
            case R.id.wiki2_btnBack:
                mDemonstrateListener.onBackClicked();
                break;
        }
    }

    /**
     * Picks up preference changes when the view is shown again. The company list is rebuilt only
     * when the logo setting flipped, because getView passes that flag only when it creates a new
     * CompanyItemView.
     */
    public void onDisplay() {
        boolean mLogoDisplay_new = getPreference("wiki_logo");
        if (mLogoDisplay != mLogoDisplay_new) {
            mLogoDisplay = mLogoDisplay_new;
            initCompanyList(false);
        }

        mShowCorpFolder = getPreference("wiki_corpfolder_visible");
        mShowCorpFolder = mShowCorpFolder && userLicenceInfo.isRegisteredCorpCompany();

        if (mShowCorpFolder) {
            initCorpFolderList();
        }
        setProfile();
    }

    /**
     * Always returns false, so this view never consumes a back press.
     */
    public boolean onBack() {
        return false;
    }

    /**
     * Fills the customer header from AppContext's default customer. A non-zero getIsDemo() means a
     * customer exists: the spinner gets that customer's relations and the current insured person
     * is preselected. Otherwise a toast and an add dialog appear, and the dialog's finish callback
     * stores the new customer and calls setProfile again.
     */
    private void setProfile() {
        Customer customer = AppContext.getDefaultCustomer();
        if (customer.getIsDemo()!=0) {
            List<VCustomerRelation> list = new CustomerData(getContext()).getRelations(customer);
            mCustomerName.setText(customer.getNameAndNickName());
            ArrayAdapter<VCustomerRelation> adapter = new ArrayAdapter<VCustomerRelation>(getContext(), R.layout.widget_spinner_item, list) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // Drop-down rows use their own layout and are inflated fresh each time, with
                    // no view reuse.
                    View view = inflate(getContext(), R.layout.spinner_item_layout, null);
                    TextView name = (TextView) view.findViewById(R.id.spinner_item_label);
                    name.setText(getItem(position).toString());
                    return view;
                }
            };
            mSpinner.setAdapter(adapter);
            // Preselects the relation whose uuid equals the insured person's Id. An empty id on
            // either side never matches, and with no match the spinner keeps its default position.
            String customerId = AppContext.getInsuredPerson().Id;
            for (int i = 0; i < list.size(); i++) {
                VCustomerRelation vr = list.get(i);
                if (!TextUtils.isEmpty(customerId) && !TextUtils.isEmpty( vr.getUuid() )) {

                    if (vr.getUuid().equals(customerId)) {
                        mSpinner.setSelection(i);

                        break;
                    }
                }
            }
            Bitmap bitmap = customer.getProfile(getContext());
            mCustomerProfile.setImageBitmap(bitmap);
            setFavoriteCount();
            // The demonstrate button is wired only once a customer exists.
            findViewById(R.id.wiki_haha).setOnClickListener(this);
        } else {
            UIHelper.makeToast(getContext(), "请先添加面谈对象");
            DemonstrateAddWindow demonstrateAddWindow = new DemonstrateAddWindow(getContext(), WikiLeftView.this);
            demonstrateAddWindow.setData(null);
            demonstrateAddWindow.show();
            demonstrateAddWindow.setOnDemonstrateEditListener(new DemonstrateEditDialog.OnDemonstrateEditListener() {

                @Override
                public void onFinish(Customer customer, boolean isInsert) {
                    //设置到全局变量
                    AppContext.setDefaultCustomer(customer, false);
                    //更新试算对象UI
                    setProfile();
                }
            });
        }
    }

    /**
     * Edit dialog opened with the false constructor flag and with isTopDemo() fixed to 1.
     */
    private class DemonstrateAddWindow extends DemonstrateEditDialog {
        public DemonstrateAddWindow(Context context, View rootView) {
            super(context, rootView, false);
        }

        @Override
        public int isTopDemo() {
            return 1;
        }
    }

    /**
     * Shows the provider's favorite count for the default customer's uuid. It does nothing until
     * setDataProvider has stored the provider.
     */
    public void setFavoriteCount() {
        Customer customer = AppContext.getDefaultCustomer();
        TextView mCustomerFavoriteCount2 = (TextView) findViewById(R.id.wiki_customer_count2);
        if (null != dataProvider && null != customer) {
            mCustomerFavoriteCount2.setText(""+ dataProvider.getFavoriteCount(customer.getUuid()));
        }
    }

    /**
     * Writes the product count into brand_count in company mode, or into wiki_count otherwise. The
     * text is the bare value authTotalCount holds after the branches. Offline, that is
     * wikiCount[1] for a registered user in general mode, the corp company's local product count
     * in company mode, or else the companyList sum. Online it is the companyList sum. The host
     * WikiActivity is then asked to refresh its disk image.
     */
    public void setCount(boolean offline) {
        TextView mCount = (TextView) findViewById(R.id.wiki_count);
        long authTotalCount;
        if (isCompany) {
            mCount = (TextView) findViewById(R.id.brand_count);
            authTotalCount = service.getTotalCountOfAuthCorpCompany(getCompanyId());
        } else {
            authTotalCount = service.getAuthTotalCount();
        }
        SpannableString ss;
        if (offline) {

            if (hasRegisteredCompany() && !isCompany) {
                int companyId = AppContext.getCurrentUser().getCompanyId();
                long[] wikiCount = service.getWikiDownloadShowCountOfRegisterMode(companyId);
                ss = new SpannableString(" ("+ wikiCount[0] +") "+ wikiCount[1] +"/"+ authTotalCount);
                authTotalCount = wikiCount[1];
            } else if (hasRegisteredCompany() && isCompany) {
                authTotalCount = service.getLocalProductCountOfAuthCorpCompany(getCompanyId());
                ss = new SpannableString(authTotalCount+"/"+authTotalCount);
            } else {
                authTotalCount = CompanyInfo.getSum(companyList);
                ss = new SpannableString(authTotalCount+"/"+authTotalCount);
            }
            ss = new SpannableString(""+authTotalCount);
        } else {// Sum
            authTotalCount = CompanyInfo.getSum(companyList);
            ss = new SpannableString(""+authTotalCount);
        }
        mCount.setText(ss);
        ((WikiActivity) getContext()).setDiskImage();
    }

    /**
     * Wires the spinner, the profile image and the header containers. It runs last in
     * setDataProvider because the spinner callback reads companyAdapter.
     */
    private void setupListener() {
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = ((TextView) view);
                if (null != tv) {
                    tv.setTextColor(Color.WHITE);
                }
                // Choosing a relation makes it the current insured person, then reports the
                // selected company to the listener again under that person. Nothing is reported
                // when no company is selected.
                VCustomerRelation family = (VCustomerRelation) ((Adapter) parent.getAdapter()).getItem(position);
                AppContext.setCurrentInsuredPerson(family);
                int selectedIndex = companyAdapter.getSelectedIndex();
                if (selectedIndex != -1) {
                    mOnLeftViewListener.onCompanySelected(companyAdapter.getItem(selectedIndex), isEdit());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Taps on the profile image go to the demonstrate listener when one is set.
        findViewById(R.id.wiki_customer_profile).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mDemonstrateListener) {
                    mDemonstrateListener.onDemonstrateClick();
                }
            }
        });

        findViewById(R.id.wiki_container).setOnClickListener(this);
        findViewById(R.id.brand_container).setOnClickListener(this);
        findViewById(R.id.wiki2_btnBack).setOnClickListener(this);
    }

    /**
     * Entry point after construction. isCompany is set before toogleComapny() reads it. Both
     * adapters and the accordion are built on this thread before init() posts REFRESH_ALL, so it
     * and the spinner listener find those adapters.
     */
    public void setDataProvider(final WikiProvider provider, final CorpCompanyInfo corpCompany) {
        // The mode is taken from the user's registration on every call, and the pending dialog
        // choice starts equal to it.
        isCompany = AppContext.getCurrentUser().isRegisteredCorpCompany();
        isCompany_temp = isCompany;

        new Thread() {
            public void run() {
                dataProvider = provider;

                List<WikiAccordionHeaderData> headers = new ArrayList<WikiAccordionHeaderData>();
                // Header 0 is always visible. Header 1 shows the brand name, is visible only when
                // mShowCorpFolder holds, and carries an upgrade mark when the passed corp company
                // needs an update.
                WikiAccordionHeaderData header0 = new WikiAccordionHeaderData(INDEX_COMPANY, "险种百科", true, false);
                headers.add(header0);
                CorpCompanyService corpCompanyService = new CorpCompanyService();
                String registerBrandName  = corpCompanyService.getRegisterBrandName();
                WikiAccordionHeaderData header1;
                setAgentCompany(corpCompany);

                mShowCorpFolder = getPreference("wiki_corpfolder_visible");
                mShowCorpFolder = mShowCorpFolder && userLicenceInfo.isRegisteredCorpCompany() && corpCompany != null;

                boolean isHasUpgrade = false;
                if(corpCompany != null && corpCompany.isNeedUpdate()) {
                    isHasUpgrade = true;
                }
                header1 = new WikiAccordionHeaderData(INDEX_CORP_FOLDER, registerBrandName, mShowCorpFolder, isHasUpgrade);
                headers.add(header1);
                companyAdapter = new CompanyListAdapter(getContext(), companyList);
                corpFolderAdapter = new CorpFolderListAdapter(getContext(), corpFolderList);
                mAccordion.setAdapter(new WikiAccordionAdapter(getContext(), headers), 0);
            }

            ;
        }.run();
        toogleComapny();
        init();
        setupListener();
    }

    /**
     * Stored booleans go through StateManager under the keys wiki_logo, wiki_corpfolder_visible
     * and wiki_corpfolder_sync.
     */
    private void setPreference(String key, boolean value) {
        StateManager.getInstance(getContext()).setBoolean(key, value);
    }

    private boolean getPreference(String key) {
        return StateManager.getInstance(getContext()).getBoolean(key);
    }

    /**
     * Posts REFRESH_ALL with a 100 ms delay, so it runs on a later looper pass instead of inside
     * this call. The profile is filled at once.
     */
    private void init() {

        mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 100);

        setProfile();
    }

    /**
     * Stores the flag. With refresh true, the company list is rebuilt and a company is
     * auto-selected.
     */
    public void setOffline(boolean offline, boolean refresh) {
        this.offline = offline;
        if (refresh) {
            initCompanyList(true);
        }
    }

    private boolean getOffline() {
        return offline;
    }

    /**
     * Reloads companies for the current mode, offline flag and edit flag, rebinds the adapter to
     * the first ListView child of accordion content 0, and refreshes the count. An empty result
     * clears the selection, which also resets mCompanyId to 0. With select true, mCompanyId is
     * restored or item 0 chosen, and an empty list reports null with edit false.
     */
    private void initCompanyList(boolean select) {

        companyList = getCompanyList();
        companyAdapter.setEdit(isEdit());
        companyAdapter.setData(companyList);
        if (companyList != null && companyList.size() == 0) {
            companyAdapter.setSelectedIndex(-1);
        }
        ((ListView) mAccordion.getContentView(0).getChildAt(0)).setAdapter(companyAdapter);
        setCount(getOffline());

        if (select) {
            if (mCompanyId > 0) {
                CompanyInfo current = companyAdapter.setCurrent(mCompanyId);
                if (current != null) {
                    mOnLeftViewListener.onCompanySelected(current, isEdit());
                } else {
                    if (companyAdapter.getCount() > 0) {
                        companyAdapter.setSelectedIndex(0);
                        mOnLeftViewListener.onCompanySelected(companyAdapter.getItem(0), isEdit());
                    }
                }
            } else {
                if (companyAdapter.getCount() > 0) {
                    companyAdapter.setSelectedIndex(0);

                    mOnLeftViewListener.onCompanySelected(companyAdapter.getItem(0), isEdit());

                }
            }
            if (companyAdapter.getCount() == 0) {
                mOnLeftViewListener.onCompanySelected(null, false);
            }
        }
    }

    /**
     * Scrolls only when the selected row lies outside the visible range. For example, with rows 0
     * to 12 visible and row 25 selected, it scrolls to 25.
     */
    public void checkSelection() {
        ListView vv = (ListView) mAccordion.getContentView(0).getChildAt(0);
        int firstVisiblePosition = vv.getFirstVisiblePosition();
        int lastVisiblePosition = vv.getLastVisiblePosition();
        int current = companyAdapter.getSelectedIndex();
        if (current < firstVisiblePosition || current > lastVisiblePosition) {
            vv.smoothScrollToPosition(current);
        }
    }

    /**
     * Gives the first company with this id UpdateFlag 2, then redraws. An unknown id changes
     * nothing but still triggers the redraw.
     */
    public void setUpdateFlag2(int corpCompanyId) {
        for (CompanyInfo companyInfo : companyList) {
            if (companyInfo.Id == corpCompanyId) {
                companyInfo.UpdateFlag = 2;
                break;
            }
        }
        companyAdapter.notifyDataSetChanged();
    }

    /**
     * Reads dataProvider directly, so setDataProvider must have run first.
     */
    private List<CompanyInfo> getCompanyList() {
        return dataProvider.getCompanyListByWiki(isCompany, getOffline(), isEdit());
    }

    /**
     * Used after a mode switch. It clears and refills companyList in place rather than replacing
     * it, then notifies the adapter. The selection is restored from mCompanyId or item 0. The
     * folder selection is cleared when a company id was stored.
     */
    public void refreshCompanyList() {
        companyList.clear();

        List<CompanyInfo> companyInfoList = getCompanyList();
        if (companyInfoList == null || companyInfoList.size() == 0) {
            // A null or empty result clears the selection, which resets mCompanyId to 0, so the
            // else branch below reports null.
            companyAdapter.setSelectedIndex(-1);
        } else {
            companyList.addAll(companyInfoList);
        }

        companyAdapter.notifyDataSetChanged();

        if (mCompanyId > 0) {
            CompanyInfo current = companyAdapter.setCurrent(mCompanyId);
            if (null != current) {
                mOnLeftViewListener.onCompanySelected(current, isEdit());
            } else {
                if (companyAdapter.getCount() > 0) {
                    companyAdapter.setSelectedIndex(0);
                    mOnLeftViewListener.onCompanySelected(companyAdapter.getItem(0), isEdit());
                }
            }
            corpFolderAdapter.setSelectedIndex(-1);
        } else {
            if (companyAdapter.getCount() > 0) {
                companyAdapter.setSelectedIndex(0);

                mOnLeftViewListener.onCompanySelected(companyAdapter.getItem(0), isEdit());

            } else {
                mOnLeftViewListener.onCompanySelected(null, isEdit());
            }
        }
        setCount(getOffline());
    }

    /**
     * Loads the folders for the user's company on a new thread and hands them to the folder
     * adapter. The method returns before the data arrives.
     */
    private void initCorpFolderList() {
        new Thread() {
            public void run() {

                corpFolderList = dataProvider.getCorpFolderList(userLicenceInfo.getCompanyId(), isEdit());
                corpFolderAdapter.setEdit(isEdit());
                corpFolderAdapter.setData(corpFolderList);
            }

            ;
        }.start();
    }

    /**
     * Edit state lives in the host. getContext() must be a WikiActivity, or the cast throws
     * ClassCastException.
     */
    private boolean isEdit() {
        return ((WikiActivity) getContext()).getIsEdit();
    }

    /**
     * Centers a confirm popup on this view. Starting it triggers the registration check.
     */
    private void showSyncDialog() {

        windowSync = new PopupWindow_Confirm(getContext());
        windowSync.setOnDownLoadListener(syncDialogListener);
        windowSync.showAtLocation(this, Gravity.CENTER, 0, 0);
        windowSync.setOutsideTouchable(true);
    }

    PopupWindow_Confirm.OnDownLoadListener syncDialogListener = new PopupWindow_Confirm.OnDownLoadListener() {

        @Override
        public void onStart() {
            checkRegisterState();
        }
    };

    public void setListener(OnLeftViewListener onLeftViewListener) {
        mOnLeftViewListener = onLeftViewListener;
    }

    public void setOnCustomerListener(OnDemonstrateClickListener listener) {
        mDemonstrateListener = listener;
    }
    public CorpCompanyInfo getAgentCompany() {
        return agentCompany;
    }

    public void setAgentCompany(CorpCompanyInfo corpCompanyInfo) {
        this.agentCompany = corpCompanyInfo;
    }

    /**
     * Company rows with alphabet section marks and a single selection. That selection also drives
     * the outer mCompanyId.
     */
    public class CompanyListAdapter extends EbtBaseAdapter<CompanyInfo> {
        private boolean mEdit = false;

        public CompanyListAdapter(Context context, List<CompanyInfo> list) {
            super(context, list);
        }

        public void setEdit(boolean edit) {
            mEdit = edit;
        }

        /**
         * Finds the company through getPositionWithShow and selects that position. It returns null
         * for an empty list, or when the lookup yields -1, which sets the selection to -1 and
         * mCompanyId to 0.
         */
        public CompanyInfo setCurrent(int companyId) {
            CompanyInfo data = null;
            if (null == list || list.size() == 0) {
                return null;
            }
            int position = CompanyInfo.getPositionWithShow(list, companyId);
            setSelectedIndex(position);
            if (position != -1) {
                data = list.get(position);
            }
            return data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CompanyItemView view = null;

            CompanyInfo data = list.get(position);
            if (convertView != null) {
                view = (CompanyItemView) convertView;
                // A recycled row drops its old logo before new data is bound.
                view.clearLogo();
            } else {
                view = new CompanyItemView(context, mLogoDisplay);
            }
            view.setOnCompanyChangeListener(onCompanyChangeListener);
            // A row starts a new letter section when its Alpha differs from the previous row's.
            // Row 0 is compared with a single space, so it is marked unless its Alpha is a space.
            // For example, Alphas A, A, B mark rows 0 and 2.
            String lastAlpha = (position >= 1) ? list.get(position - 1).Alpha : " ";
            String nowAlpha = data.Alpha;
            boolean isSpecial = !lastAlpha.equals(nowAlpha);
            view.setData(data, isSpecial, mEdit);
            if (position == selectedIndex) {
                view.setSelected(true);
                // Drawing the selected row also records its id as mCompanyId.
                mCompanyId = data.Id;
            } else {
                view.setSelected(false);
            }
            return view;
        }

        /**
         * Routes every selection change through setSelected on the company ListView, so visible
         * rows update at once without a full redraw.
         */
        @Override
        public void setSelectedIndex(int selectedIndex) {
            ListView listView = (ListView) mAccordion.getContentView(0).getChildAt(0);

            setSelected(listView, selectedIndex);
        }


        /**
         * 初始选中改用这个
         */
        @Override
        public void setSelected(ListView lv, int position) {
            // The child index is the adapter position minus the first visible position, so
            // selected 12 with first visible 10 is child 2. An off-screen row gives a null child,
            // and then only the stored index changes.
            int firstVisiblePosition = lv.getFirstVisiblePosition();
            CompanyItemView viewPrevious = (CompanyItemView) lv.getChildAt(selectedIndex - firstVisiblePosition);
            if (viewPrevious != null) {
                viewPrevious.setSelected(false);
            }
            selectedIndex = position;
            CompanyItemView viewCurrent = (CompanyItemView) lv.getChildAt(selectedIndex - firstVisiblePosition);
            if (viewCurrent != null) {
                viewCurrent.setSelected(true);
            }
            // A negative position sets mCompanyId to 0, the no-company value that the reselect
            // paths test with > 0.
            if (position < 0) {
                mCompanyId = 0;
            } else {
                CompanyInfo data = list.get(position);
                mCompanyId = data.Id;
            }
        }

        /**
         * A visibility toggle updates the in-memory item, persists it through the provider and
         * shows a toast. A brand tap starts WikiBrandActivity with the id in the companyId extra.
         */
        private CompanyItemView.OnCompanyChangeListener onCompanyChangeListener = new CompanyItemView.OnCompanyChangeListener() {

            @Override
            public void onChanged(int companyId, boolean checked) {
                int position = getPositionByKey(companyId);
                list.get(position).IsShow = checked;
                dataProvider.updateCompany(companyId, checked);
                UIHelper.makeToast(getContext(), checked ? "该公司已被显示" : "该公司已被隐藏");
            }

            @Override
            public void onBrandClicked(int companyId) {
                Intent comanyInfoIntent = new Intent(mContext, WikiBrandActivity.class);
                comanyInfoIntent.putExtra("companyId", companyId);
                mContext.startActivity(comanyInfoIntent);
            }
        };

        /**
         * Linear search by Id. When no item matches, the result equals list.size().
         */
        private int getPositionByKey(int key) {
            int position = 0;
            for (CompanyInfo companyInfo : list) {
                if (companyInfo.Id == key) {
                    break;
                }
                position++;
            }
            return position;
        }
    }

    /**
     * Folder rows, each of which receives the edit flag together with its selected state.
     */
    public class CorpFolderListAdapter extends EbtBaseAdapter<CorpFolderInfo> {
        private boolean mEdit;

        public CorpFolderListAdapter(Context context, List<CorpFolderInfo> list) {
            super(context, list);
        }

        @Override
        public void setSelectedIndex(int selectedIndex) {
            // corp folders keep no selection state here
        }

        public void setEdit(boolean edit) {
            mEdit = edit;
        }

        /**
         * Finds the folder through getPositionWithShow. It returns null for an empty list or a -1
         * position.
         */
        public CorpFolderInfo setCurrent(int corpFolderId) {
            CorpFolderInfo data = null;
            if (null == list || list.size() == 0) {
                return null;
            }

            int position = CorpFolderInfo.getPositionWithShow(list, corpFolderId);
            setSelectedIndex(position);
            if (position != -1) {
                data = list.get(position);
            }
            return data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CorpFolderItemView view = null;
            CorpFolderInfo data = list.get(position);
            if (convertView != null) {
                view = (CorpFolderItemView) convertView;
            } else {
                view = new CorpFolderItemView(context);
            }
            view.setOnChangeListener(corpFolderListener);
            view.setData(data);
            // The row at selectedIndex records its id as mCorpFolderId for the REFRESH_ALL
            // restore.
            if (position == selectedIndex) {
                mCorpFolderId = data.Id;
                view.setSelected(true,mEdit);
            } else {
                view.setSelected(false,mEdit);
            }
            return view;
        }

        /**
         * Folder visibility toggles update the in-memory item and persist it through
         * updateCorpFolder.
         */
        private CorpFolderItemView.OnCorpFolderChangeListener corpFolderListener = new CorpFolderItemView.OnCorpFolderChangeListener() {

            @Override
            public void onChanged(int id, boolean checked) {
                int position = CorpFolderInfo.getPosition(list, id);
                list.get(position).IsShow = checked;
                dataProvider.updateCorpFolder(id, checked);
            }
        };
    }

    /**
     * Builds a header and a list content view for each group. Opening a group, or clicking a row
     * in it, clears the other group's selection.
     */
    private class WikiAccordionAdapter extends EbtAccordionAdapter<WikiAccordionHeaderData> {


        public WikiAccordionAdapter(Context context, List<WikiAccordionHeaderData> list) {
            super(context, list);
        }

        /**
         * Each header is created hidden, and only the corp-folder header persists its visibility
         * changes. The header button opens the mode dialog for group 0. For the folder group it
         * opens the sync popup when the network settings check passes; otherwise it toasts alert
         * message 1 if the network is enabled, or message 0 if not.
         */
        @Override
        public View getHeaderView(final int position, ViewGroup parent) {
            final WikiAccordionHeaderView header = new WikiAccordionHeaderView(context);
            header.setData(getItem(position));
            header.setHeaderListener(new WikiAccordionHeaderView.OnHeaderListener() {

                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (position == INDEX_CORP_FOLDER) {
                        setPreference("wiki_corpfolder_visible", visible);
                        UIHelper.makeToast(getContext(), visible ? "公司推荐已被显示" : "公司推荐已被隐藏");
                    }
                }

                @Override
                public void onButtonClicked() {
                    if (position == INDEX_COMPANY) {
                        showModeWindow2();
                    } else if(SettingService.isNetWorkSettingOk(getContext())) {
                        showSyncDialog();
                    } else if (EbtUtils.isNetworkEnabled(getContext())) {
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1, getContext()));
                    } else {
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                    }

                }
            });
            header.setVisibility(View.GONE);
            return header;
        }

        /**
         * Inflates a list whose click listener remembers its group index. initCompanyList attaches
         * the company adapter to group 0's list later.
         */
        @Override
        public View getContentView(final int position, ViewGroup parent) {
            View content = LayoutInflater.from(context).inflate(R.layout.wiki_main_left_accordioncontent,
                    null);
            ListView listview = (ListView) content.findViewById(R.id.wiki_accordion_listview);
            listview.setOnItemClickListener(new ItemClickListener(position));
            return content;
        }

        /**
         * Marks the header expanded, clears the other group's selection, and reports the mode and
         * offline flag to the listener.
         */
        @Override
        public void onExpanded(final int position, View view) {
            super.onExpanded(position, view);
            WikiAccordionHeaderView header = ((WikiAccordionHeaderView) view);
            if (header != null) {
                header.setExpanded(true);
            }

            switch (position) {
                case INDEX_COMPANY:
                    if (companyAdapter != null) {
                        boolean isEmpty = companyAdapter.getCount() == 0;
                        if (!isEmpty && companyAdapter.getSelectedIndex() != -1) {
                        }
                    }

                    if (corpFolderAdapter != null) {
                        corpFolderAdapter.setSelectedIndex(-1);
                    }
                    break;
                case INDEX_CORP_FOLDER:
                    boolean sync = getPreference("wiki_corpfolder_sync");
                    if (sync) {
                    }

                    if (companyAdapter != null) {
                        companyAdapter.setSelectedIndex(-1);
                    }
                    break;
            }
            mOnLeftViewListener.onChange(isCompany, getOffline());
        }

        @Override
        public void onCollapsed(final int position, View view) {
            super.onCollapsed(position, view);
            WikiAccordionHeaderView header = ((WikiAccordionHeaderView) view);
            if (header != null) {
                header.setExpanded(false);
            }
        }

        /**
         * Maps a header's IsShow flag to VISIBLE or GONE.
         */
        @Override
        public int getVisibility(int position) {
            return list.get(position).IsShow ? View.VISIBLE : View.GONE;
        }

        /**
         * mPosition is the accordion group, and the click position is the row within it. A company
         * click clears the folder selection, and a folder click clears the company selection.
         */
        private class ItemClickListener implements AdapterView.OnItemClickListener {

            private int mPosition;

            public ItemClickListener(int position) {
                mPosition = position;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                EbtBaseAdapter adapter = (EbtBaseAdapter) parent.getAdapter();
                Object current = adapter.getItem(position);
                switch (mPosition) {
                    case INDEX_COMPANY:
                        companyAdapter.setSelectedIndex(position);
                        mOnLeftViewListener.onCompanySelected((CompanyInfo) current, isEdit());
                        corpFolderAdapter.setSelectedIndex(-1);
                        break;
                    case INDEX_CORP_FOLDER:
                        companyAdapter.setSelectedIndex(-1);
                        corpFolderAdapter.setSelectedIndex(position);
                        mOnLeftViewListener.onCorpFolderSelected((CorpFolderInfo) current, isEdit());
                        break;
                }
            }

        }

    }

    ;

    public void switchToCorpCompanyMode(){
    }

    /**
     * Looks up the corp registration for the licence identity on a new thread, and the result
     * arrives at checkRegisterHandler. The identity is turned into text by concatenating it with
     * an empty string.
     */
    private void checkRegisterState() { // 检查证书号是否已注册公司
        new Thread() {
            public void run() {
                AgentCompanyManager companyManager = new AgentCompanyManager();
                String licenceNo = userLicenceInfo.getIdentity() + "";
                companyManager.getCorpCompInfo(licenceNo, checkRegisterHandler);
            }
        }.start();
    }

    /**
     * Runs on the looper of the thread that created the view. arg1 equal to RGESTER_COMPANY means
     * the user is already registered: the result string in obj is saved to the register info and
     * the corp company name is stored from it, or set empty when no info exists. Any other result
     * opens ActSelectCorp, flagged with input_wiki.
     */
    private Handler checkRegisterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == AgentCompanyManager.RGESTER_COMPANY) {
                UIHelper.makeToast(getContext(), "您已经注册过合作公司。");
                String resultInfo = (String) msg.obj;
                //保存注册信息的类型
                UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
                if(userRegisterInfo != null){
                    userRegisterInfo.setUserRegisterInfo(resultInfo);
                    new CorpCompanyService().setCorpCompanyName(mContext,userRegisterInfo.getCompanyName());
                }else{
                    new CorpCompanyService().setCorpCompanyName(mContext,"");
                }

                if(modeDialog!=null && modeDialog.isShowing()) {
                    modeDialog.dismiss();
                }
                // The dismiss above comes first because showModeWindow2 returns early while a
                // dialog is showing.
                showModeWindow2();
            } else {
                Intent it = new Intent(mContext, ActSelectCorp.class);
                it.putExtra("com.calvivik.app.account.registerAccount", false);
                it.putExtra("FLAG_INPUT_RGESTER_COMPANY", AgentCompanyManager.input_wiki);
                mContext.startActivity(it);
            }

        }
    };

    /**
     * Swaps which header container is visible. In company mode it also shows the registered brand
     * name and loads the brand logo: the stored WikiLogo is AES-decrypted and passed to the
     * downloader with a default drawable. Any exception is printed, and the logo is not loaded.
     */
    private void toogleComapny() {
        if(isCompany) {
            findViewById(R.id.brand_container).setVisibility(VISIBLE);
            findViewById(R.id.wiki_container).setVisibility(GONE);
            TextView brand_company = (TextView)findViewById(R.id.brand_company);
            String companyName = new CorpCompanyService().getRegisterBrandName();
            brand_company.setText(companyName);
            ImageView brand_logo = (ImageView)findViewById(R.id.brand_logo);
            CorpCompanyProvider corpCompanyProvider;
            try {
                corpCompanyProvider = new CorpCompanyProvider(mContext);
                CorpCompanyInfo2 corpCompanyInfo = corpCompanyProvider.getCorpCompanyInfoByCorpId(getCompanyId());
                String wikilogo = Security.AESDecrypt(corpCompanyInfo.WikiLogo, "YOUR_AES_KEY_16B");
                ProductDownloader.getCropCompanyLogo1(corpCompanyInfo.CorpCompanyID, wikilogo, brand_logo, R.drawable.wiki_corp_default_logo, false);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            Log.i("--toogleMode--", "隐藏公司模式，显示险种百科");
            findViewById(R.id.brand_container).setVisibility(GONE);
            findViewById(R.id.wiki_container).setVisibility(VISIBLE);

        }
    }

    /**
     * Applies a committed mode in this order: header, in-place list refresh, mode report, then a
     * second selection restore. So onCompanySelected is invoked again after onChange.
     */
    private void toogleMode() {

        toogleComapny();
        refreshCompanyList();

        mOnLeftViewListener.onChange(isCompany, getOffline());
        if (mCompanyId > 0) {
            CompanyInfo current = companyAdapter.setCurrent(mCompanyId);
            if (current != null) {
                mOnLeftViewListener.onCompanySelected(current, isEdit());
            } else {
                if (companyAdapter.getCount() > 0) {
                    companyAdapter.setSelectedIndex(0);
                    mOnLeftViewListener.onCompanySelected(companyAdapter.getItem(0), isEdit());
                }
            }
        } else {
            if (companyAdapter.getCount() > 0) {
                companyAdapter.setSelectedIndex(0);
                mOnLeftViewListener.onCompanySelected(companyAdapter.getItem(0), isEdit());
            }
        }
    }

    /**
     * Shows the check mark on the chosen row. Choosing item 1 hides item 2's switch. Choosing item
     * 2 hides the register link when the user has a registered corp, and shows it otherwise.
     */
    private void toogleSelected(boolean item1selected) {
        if (item1selected) {
            item1_duihao.setVisibility(View.VISIBLE);
            item2_switch.setVisibility(View.GONE);
            item2_duihao.setVisibility(View.GONE);
        } else {
            item1_duihao.setVisibility(View.GONE);
            item2_duihao.setVisibility(View.VISIBLE);
            if (hasRegisteredCompany()) {
                item2_register.setVisibility(View.GONE);
            } else {
                item2_register.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds and shows the mode dialog, and returns at once if one is already showing. Row clicks
     * only change isCompany_temp. OK commits it, forcing general mode when no corp is registered,
     * then calls toogleMode. The register link with licence version "1" closes the dialog, logs
     * the click and starts the registration check; other versions open ActAuthorAlert.
     */
    public void showModeWindow2() {
        if (modeDialog != null && modeDialog.isShowing()) {
            return;
        }

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        modeDialog.dismiss();
                        break;
                    case R.id.btn_ok:
                        if (hasRegisteredCompany()) {
                            isCompany = isCompany_temp;
                        } else {
                            isCompany = false;
                        }
                        modeDialog.dismiss();
                        toogleMode();
                        break;
                    case R.id.item1:
                        isCompany_temp = false;
                        toogleSelected(true);
                        break;
                    case R.id.item2:
                        isCompany_temp = true;
                        toogleSelected(false);
                        break;
                    case R.id.item2_register:

                        if(userLicenceInfo.getLiceVersionID().equals("1")){
                            modeDialog.dismiss();
                            EventLogUtils.saveUserLog("CLICK_REGISTER_CORP","click register corp","");
                            showRegisterDialog();
                        }else{
                            Intent intent = new Intent(mContext  , ActAuthorAlert.class);
                            mContext.startActivity(intent);
                        }

                        break;
                }
            }
        };

        View modeView = LayoutInflater.from(getContext()).inflate(R.layout.wiki_window_mode2, null);

        modeView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        modeView.findViewById(R.id.btn_ok).setOnClickListener(listener);

        modeView.findViewById(R.id.item1).setOnClickListener(listener);
        item1_name = (TextView) modeView.findViewById(R.id.item1_name);
        item1_desc = (TextView) modeView.findViewById(R.id.item1_desc);
        item1_split = (TextView) modeView.findViewById(R.id.item1_split);
        item1_count = (TextView) modeView.findViewById(R.id.item1_count);
        item1_totalcount = (TextView) modeView.findViewById(R.id.item1_totalcount);
        tv_included_corp_count = (TextView) modeView.findViewById(R.id.tv_included_corp_count);


        item2_name = (TextView) modeView.findViewById(R.id.item2_name);
        item2_desc = (TextView) modeView.findViewById(R.id.item2_desc);
        item2_split = (TextView) modeView.findViewById(R.id.item2_split);
        item2_count = (TextView) modeView.findViewById(R.id.item2_count);
        item2_totalcount = (TextView) modeView.findViewById(R.id.item2_totalcount);

        item1 = modeView.findViewById(R.id.item1);
        item2 = modeView.findViewById(R.id.item2);
        item2_container = modeView.findViewById(R.id.item2_container);

        item1_switch = (SwitchView) modeView.findViewById(R.id.item1_switch);
        item1_duihao = modeView.findViewById(R.id.item1_checked);

        item2_switch = (SwitchView) modeView.findViewById(R.id.item2_switch);
        item2_duihao = modeView.findViewById(R.id.item2_checked);

        item2_register = modeView.findViewById(R.id.item2_register);
        item2_register.setOnClickListener(listener);

        modeDialog = new AlertDialog.Builder(mContext).create();
        modeDialog.setView(modeView, 0, 0, 0, 0);

        // The switch listeners are attached in posted runnables, so they are set on a later looper
        // pass. They only show a toast.
        item1_switch.post(new Runnable() {
            @Override
            public void run() {
                item1_switch.setOnSwitchListener(new SwitchView.OnSwitchListener() {
                    @Override
                    public void onCheck(boolean opened) {
                        UIHelper.makeToast(getContext(), opened ? "已切换到本地缓存" : "已切换到在线浏览");
                    }
                });
            }
        });
        item2_switch.post(new Runnable() {
            @Override
            public void run() {
                item2_switch.setOnSwitchListener(new SwitchView.OnSwitchListener() {
                    @Override
                    public void onCheck(boolean opened) {
                        UIHelper.makeToast(getContext(), opened ? "已切换到本地缓存" : "已切换到在线浏览");
                    }
                });
            }
        });


        // Item 1's total is the authorized product count.
        item1_totalcount.setText("" + service.getAuthTotalCount());

        // Registered users get a clickable item 2 with their corp's local and total counts, plus
        // the brand and branch name with the branch part at 14dp. For brand "AB" and branch "X",
        // the span covers characters 2 to 4 of "AB X". Item 1's count becomes wikiCount[1], with
        // wikiCount[0] shown in parentheses.
        if (hasRegisteredCompany()) {
            modeView.findViewById(R.id.item2).setOnClickListener(listener);
            item2_container.setVisibility(View.GONE);
            item2_register.setVisibility(View.GONE);
            int corpCompanyId = AppContext.getCurrentUser().getCompanyId();
            item2_count.setText("" + service.getLocalProductCountOfAuthCorpCompany(corpCompanyId));
            item2_totalcount.setText("" + service.getTotalCountOfAuthCorpCompany(corpCompanyId));

            String registerBrandName  = new CorpCompanyService().getRegisterBrandName();
            String companyBranchName  = new CorpCompanyService().getCompanyBranchName();
            SpannableString ss = new SpannableString(registerBrandName+" "+companyBranchName);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
            ss.setSpan(sizeSpan, registerBrandName.length(), registerBrandName.length() + companyBranchName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item2_name.setText(ss);

            long[] wikiCount = service.getWikiDownloadShowCountOfRegisterMode(corpCompanyId);
            tv_included_corp_count.setText("("+ wikiCount[0] +")");
            item1_count.setText(""+wikiCount[1]);
        } else {
            item1_count.setText("" + service.getLocalProductCount());
            item2_container.setVisibility(View.VISIBLE);
            item2_register.setVisibility(View.VISIBLE);
            item2_name.setText("我的公司");
        }

        // Preselects the row that matches the committed mode.
        toogleSelected(!isCompany);

        modeDialog.show();
        // The width is set after show() to 640dp converted to pixels.
        WindowManager.LayoutParams lp = modeDialog.getWindow().getAttributes();
        lp.width = UIHelper.dip2px(mContext, 640);
        modeDialog.getWindow().setAttributes(lp);
    }

    private int getCompanyId() {
        return AppContext.getCurrentUser().getCompanyId();
    }

    /**
     * Reads the current user on every call, so it reflects a registration saved since setup.
     */
    private boolean hasRegisteredCompany() {
        UserLicenceInfo userInfo = AppContext.getCurrentUser();
        return userInfo.isRegisteredCorpCompany();
    }

    /**
     * Receives a selected company, which is null when the list is empty, a selected corp folder,
     * and mode and offline changes. The two selection callbacks also receive the host's edit
     * state.
     */
    public interface OnLeftViewListener {

        public void onCompanySelected(CompanyInfo company, boolean isEdit);

        public void onCorpFolderSelected(CorpFolderInfo corpFolder, boolean isEdit);

        public void onChange(boolean isCompany, boolean isOffline);
    }

    /**
     * Callbacks for the customer and demonstrate controls and for the back button.
     */
    public interface OnDemonstrateClickListener {
        public void onDemonstrateClick();

        public void onBackClicked();
    }

    /**
     * Starts with the same registration lookup that the sync popup runs.
     */
    private void showRegisterDialog() {
        checkRegisterState();
    }

}
