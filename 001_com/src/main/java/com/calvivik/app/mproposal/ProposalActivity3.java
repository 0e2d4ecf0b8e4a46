/*
 * Shows one customer's proposal folder and its product proposals. The agent can rename the folder,
 * reorder, edit or remove products, pick a family member to add products for, and deliver, preview
 * or re-notify the proposal through a web service. onCreate reads the customer and folder id from
 * the intent, loads the folder and its products through ProposalProvider, and builds every dialog
 * and popup once; those inner classes then share the activity's folder, customer, folderId and
 * productAdapter fields. Each local change is written to the database and followed by
 * recordFolderUpdate and a view refresh. Delivery builds a JSON request, sends it on a worker
 * thread and handles the reply on the main thread through a Handler, storing the returned link and
 * tag so the screen switches to its sent state.
 */
package com.calvivik.app.mproposal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.DataValidation;
import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.demoProposal.view.AutoViewsFactoryDemoPro;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcustomer.view.CustomerDialogAddLinkPerson;
import com.calvivik.app.mproposal.new3.Item4View;
import com.calvivik.app.msettings.service.LabelService;
import com.calvivik.app.mproposal.new3.ListItem4Adapter;
import com.calvivik.data.bean.Label;
import com.calvivik.data.bean.ProposalFolder;
import com.calvivik.data.bean.ProposalProduct;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.data.bean.VProposalProduct;
import com.calvivik.data.entity.ProductBridgeObj;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.FrontProvider;
import com.calvivik.data.provider.ProposalProvider;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.InsuranceObj;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.ProductDatainfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.Security;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.util.android.entity.EbtUserInfo;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.NoteHelper;
import unnamed.BusinessCardStore;
import com.calvivik.app.widget.EbtSelectAdapter;
import unnamed.UserKeyStore;
import unnamed.UserLogUtils;
import unnamed.DateUtils;
import unnamed.StrUtil;
import unnamed.UiUtils;

/**
 * Proposal Planning - customer proposal activity.
 * Displays a customer's proposal folder and associated product proposals.
 *
 * Top info area: customer name, product count, folder name, thumbnail, send time
 * Edit button only available before sending.
 * After sending: "Notify/Share" button shown, add button hidden and the
 * total amount shown when enabled.
 */
public class ProposalActivity3 extends BaseActivity implements View.OnClickListener
{
    /**
     * Tapping it finishes the activity without saving anything further; every edit is already
     * persisted as it happens.
     */
    private View backButtonView;

    /**
     * Opens FolderNameDialog for renaming; refreshFolderView hides it once the folder has been
     * sent.
     */
    private View editButtonView;

    /**
     * Used for both first delivery and later sharing; refreshFolderView swaps its text and
     * background to the share style when hasSend is 1, and onClick routes by the same flag.
     */
    private TextView sendButtonView;

    /**
     * Starts the add-product flow through FamilyIncomeDialog; hidden after sending so a delivered
     * proposal cannot gain products.
     */
    private View addButtonView;

    /**
     * Mirrors the folder type: checked means type 1 (total shown), unchecked means type 0; each
     * toggle is written to the database immediately.
     */
    private CheckBox showTotalCheckBox;

    private TextView customerNameView;

    private TextView productCountView;

    private TextView folderNameView;

    private ImageView thumbnailView;

    /**
     * Shows the delivery tag for sent folders, or the draft creation time for unsent ones.
     */
    private TextView sendTimeView;

    /**
     * Besides listing products, it serves as the anchor view for all three popups shown with
     * showAtLocation.
     */
    private ListView productListView;

    private ProposalProvider proposalProvider;
    /**
     * Taken from the "customer" intent extra; saveCustomerContact later overwrites its phone and
     * email and persists them.
     */
    private Customer customer;
    /**
     * Read from the intent with a default of 0; every provider call for this screen is keyed by
     * it.
     */
    private long folderId;
    /**
     * In-memory copy of the folder that the views read; code that changes the database copy also
     * updates this object so refreshFolderView shows current values. hasSend 1 means delivered.
     */
    private VProposalFolder folder;
    /**
     * Replaced on every loadProducts call, so any reference held elsewhere goes stale after a
     * reload; it also holds the selected row index, with -1 meaning none.
     */
    private ListItem4Adapter productAdapter;

    /**
     * Dialogs and popups are built once in onCreate and reused; each show call refills them from
     * the current folder or customer.
     */
    private FolderNameDialog folderNameDialog;
    private ProductEditDialog productEditDialog;
    private FamilyIncomeDialog familyIncomeDialog;
    private PushPopup pushPopup;
    private SendSuccessPopup sendSuccessPopup;
    private ShareLinkPopup shareLinkPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Paired with the exit log written in onDestroy.
        UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY3_ENTER");

        UiUtils.setFullScreen(this);

        setContentView(R.layout.p3_activity3);

        backButtonView = findViewById(R.id.p3_btnback);
        editButtonView = findViewById(R.id.p3_btnedit);
        sendButtonView = (TextView) findViewById(R.id.p3_btnsend);
        addButtonView = findViewById(R.id.p3_btnadd);
        showTotalCheckBox = (CheckBox) findViewById(R.id.p3_btnxianshi);
        customerNameView = (TextView) findViewById(R.id.p3_customername);
        productCountView = (TextView) findViewById(R.id.p3_count);
        folderNameView = (TextView) findViewById(R.id.p3_foldername);
        thumbnailView = (ImageView) findViewById(R.id.p3_thumbnail);
        sendTimeView = (TextView) findViewById(R.id.p3_sendtime);
        productListView = (ListView) findViewById(R.id.p3_listview);
        productListView.setEmptyView(findViewById(R.id.p3_listviewempty));

        // Without the customer extra the activity finishes immediately and returns before any
        // provider, dialog or adapter is created.
        Serializable extra = getIntent().getSerializableExtra("customer");
        if (extra == null) {
            finish();
            return;
        }
        folderId = getIntent().getLongExtra("folderId", 0);
        proposalProvider = new ProposalProvider(this);
        folderNameDialog = new FolderNameDialog(this);
        productEditDialog = new ProductEditDialog(this);
        familyIncomeDialog = new FamilyIncomeDialog(this);
        pushPopup = new PushPopup(this);
        sendSuccessPopup = new SendSuccessPopup(this);
        shareLinkPopup = new ShareLinkPopup(this);

        customer = (Customer) extra;
        customerNameView.setText(customer.getNameAndNickName());
        folder = proposalProvider.getFolderById(folderId);
        // The checkbox state is set before bindListeners attaches its change listener, so this
        // initial setChecked does not write the type back to the database.
        boolean checked = (folder.getType() == 1);
        showTotalCheckBox.setChecked(checked);
        showTotalCheckBox.setText(checked ? "总价格显示" : "总价格不显示");

        // Order matters: refreshFolderView needs the loaded folder, loadProducts creates the
        // adapter that onClick and onBackPressed read, and listeners are bound last.
        refreshFolderView();
        loadProducts();
        bindListeners();
    }

    @Override
    protected void onDestroy()
    {
        UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY3_EXIT");

        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // The first back press only clears a selected row; back leaves the screen only when no row
        // is selected.
        if (productAdapter.getSelectedIndex() != -1) {
            productAdapter.setSelectedIndex(-1);
            // Rebuilds the adapter from the database so the rows are redrawn.
            loadProducts();
        } else {
            super.onBackPressed();
        }
    }

    private void bindListeners()
    {
        editButtonView.setOnClickListener(this);
        backButtonView.setOnClickListener(this);
        sendButtonView.setOnClickListener(this);
        addButtonView.setOnClickListener(this);

        showTotalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	@Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same encoding that onCreate and refreshFolderView read: 1 shows the total
                // amount, 0 hides it.
                int type = isChecked ? 1 : 0;
                buttonView.setText(isChecked ? "总价格显示" : "总价格不显示");
                // Update the database.
                ProposalFolder entity = proposalProvider.getFolder(folderId);
                entity.setType(type);
                entity.update();
                // Update the current object.
                folder.setType(type);
            }
        });

        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // Rows are Item4View instances; a null view ends the handler early.
                Item4View itemView = (Item4View) v;
                if (itemView == null) {
                    return;
                }
                // Only unsent folders allow selecting a row for editing; in a sent folder a click
                // just hides the row's locked badge.
                if (folder.getHasSend() == 0) {
                    productAdapter.setSelectedIndex(position);
                }
                else {
                    itemView.hideLockedBadge();
                }
            }
        });
    }

    @Override
    public void onClick(View button)
    {
        switch (button.getId()) {
            case R.id.p3_btnback:
                finish();
                break;
            case R.id.p3_btnadd:
                UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY3_ADD");
                familyIncomeDialog.show(customer);
                break;
            case R.id.p3_btnedit:
                folderNameDialog.show(folder);
                break;
            case R.id.p3_btnsend:
                // Sending needs at least one product; buildPushJson reads the first product's
                // thumbnail and relies on this check.
                if (productAdapter.getCount() == 0) {
                    UiUtils.makeToast(this, "请先添加产品！");
                    return;
                }
                // A sent folder goes to the share popup; an unsent one opens the push popup for
                // its first delivery.
                if (folder.getHasSend() == 1) {
                    shareLinkPopup.showPopup();
                }
                else {
                    pushPopup.populateAndShow();
                }
                break;
        }
    }

    private void refreshFolderView()
    {
        // Reads only the in-memory folder, so callers must update that object before calling this.
        productCountView.setText(folder.getProductCount() + "");
        folderNameView.setText(folder.getFolderName());
        try {
            // The thumbnail is stored as JSON with companyId, productId and thumbnail keys, as
            // written by updateThumbnail; when a key is missing, for example the "{}" written for
            // an empty list, getInt throws and the default image is shown.
            JSONObject json = new JSONObject(folder.getThumbnail());
            ProductDownloader.getProductThumbnail(json.getInt("companyId"),
                    json.getInt("productId"), json.getString("thumbnail"),
                    thumbnailView, R.drawable.product_default);
        } catch (JSONException e) {
            e.printStackTrace();
            thumbnailView.setImageResource(R.drawable.product_default);
        }
        // Sent state: editing and adding are hidden and the delivery tag replaces the draft time.
        if (folder.getHasSend() == 1) {
            editButtonView.setVisibility(View.GONE);
            sendTimeView.setText("投递号 " + folder.getProposalTag());
            sendButtonView.setText("通知分享");
            sendButtonView.setBackgroundResource(R.drawable.p3_share);
            addButtonView.setVisibility(View.GONE);
            // Display total proposal amount.
            if (folder.getType() == 1) {
            	showTotalCheckBox.setVisibility(View.GONE);
            	findViewById(R.id.p3_zongjiage).setVisibility(View.VISIBLE);
            	TextView amount = (TextView) findViewById(R.id.p3_amount);
            	amount.setVisibility(View.VISIBLE);
            	amount.setText("¥" + folder.getAmount() + "元");
            }
            else {
            	findViewById(R.id.p3_footer).setVisibility(View.GONE);
            }
        }
        else {
            // Draft state shows the creation date as month, day, hour and minute in the device
            // locale, parsed from the stored string by DateUtils.
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
            Date d = DateUtils.stringToDateTime(folder.getCreateDate());
            sendTimeView.setText("草稿 " + format.format(d));
        }
    }

    private void loadProducts()
    {
        // Products are reloaded from the database in stored order; the new adapter gets the action
        // listener reattached and replaces the old one on the list.
        List<VProposalProduct> items = proposalProvider.getProducts(folderId);
        productAdapter = new ListItem4Adapter(getContext(), items);
        productAdapter.setProductListener(productListener);
        productListView.setAdapter(productAdapter);
    }

    /**
     * An event monitor - used when clicking the operational area of the product
     * proposal in the product list. Handles three events: edit, remove and move up.
     */
    private Item4View.OnProductListener productListener = new Item4View.OnProductListener()
    {
        @Override
        public void onProductAction(final VProposalProduct product, View v)
        {
            switch (v.getId())
            {
                // sortNum 1 marks the top row, so it cannot move up.
                case R.id.p3_btn_up: // Move up
                    if (product.getSortNum() == 1) {
                        UiUtils.makeToast(getContext(), "不能再向上移动了");
                        return;
                    }
                    UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY3_EDIT");
                    // upgrade returns the neighbour above in the adapter, and the provider
                    // receives both products to update their order in the database; the folder
                    // thumbnail is recomputed because the first product may have changed.
                    VProposalProduct upper = productAdapter.upgrade(product);
                    proposalProvider.upgradeProduct(upper, product);
                    recordFolderUpdate();
                    updateThumbnail();
                    productAdapter.notifyDataSetChanged();
                    break;
                case R.id.p3_btn_remove: // Remove
                	UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY3_DELETE");
                    // If confirm is clicked.
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            proposalProvider.deleteProduct(product);
                            // The row is removed from the adapter before updateThumbnail so the
                            // thumbnail comes from the new first product, and the in-memory count
                            // is lowered so refreshFolderView, called from updateThumbnail, shows
                            // the new total.
                            productAdapter.remove(product);
                            folder.setProductCount(folder.getProductCount() - 1);
                            updateThumbnail();
                            recordFolderUpdate();
                            productAdapter.notifyDataSetChanged();
                        }
                    };
                    // Show confirmation dialog.
                    AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提醒")
                            .setMessage("\n确定要移除该产品吗？\n").setNegativeButton("取消", null)
                            .setPositiveButton("确定", listener).create();
                    dialog.show();
                    break;
                case R.id.p3_btn_edit: // Edit
                	// Editing needs the product's resources to be present locally; otherwise only
                	// a toast is shown.
                	if (!FrontProvider.isLocalProduct(product.getProductId())) {
            			UiUtils.makeToast(getContext(), "本地产品不存在或资源已损毁，无法编辑");
            			return;
            		}
                	UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY3_EDIT");
                    productEditDialog.show(product);
                    break;
            }
        }

        // Derives the folder thumbnail from the first adapter row. With an empty list, or when the
        // first row has no thumbnail, the JSON stays "{}", the ids stay 0 and a null thumbnail is
        // passed to the provider.
        private void updateThumbnail()
        {
            int productId = 0;
            int companyId = 0;
            String thumbnail = null;
            JSONObject thumbnailJson = new JSONObject();
            if (productAdapter.getCount() > 0) {
                VProposalProduct first = productAdapter.getItem(0);
                productId = first.getProductId();
                companyId = first.getCompanyId();
                thumbnail = first.getThumbnail();
                if (thumbnail == null || thumbnail.isEmpty()) {
                    // Ignore settings in this case.
                }
                else {
                    try {
                        thumbnailJson.put("companyId", companyId);
                        thumbnailJson.put("productId", productId);
                        thumbnailJson.put("thumbnail", thumbnail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The in-memory folder is updated before refreshFolderView so the header shows the new
            // image; the database copy is then updated through the static provider call.
            folder.setThumbnail(thumbnailJson.toString());
            refreshFolderView();
            ProposalProvider.updateFolderThumbnail(folderId, companyId, productId, thumbnail);
        }
    };

    /**
     * Records an update event for the folder.
     */
    private void recordFolderUpdate()
    {
        // Loads a fresh ProposalFolder from the database rather than using the in-memory field, so
        // it must run after the database write it reports.
        ProposalFolder folder = proposalProvider.getFolder(folderId);
        proposalProvider.addUpdateEvent(customer, folder);
    }

    private void openProposalLink()
    {
        // The link is only filled in by saveSendResult, so this is reached after a preview or
        // delivery has succeeded.
        Uri uri = Uri.parse(folder.getProposalLink());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Dialog - enter proposal folder name.
     */
    class FolderNameDialog implements DialogInterface.OnClickListener
    {
        /**
         * Built once in the constructor; the same listener handles both buttons.
         */
        private EditText nameEdit;
        private AlertDialog dialog;
        private VProposalFolder folder;

        public FolderNameDialog(Context context)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.p1_dialog_input, null);
            nameEdit = (EditText) view.findViewById(R.id.p1_name);
            dialog = new AlertDialog.Builder(context).setNegativeButton("取消", this)
                    .setPositiveButton("确定", this).setView(view).create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String name = nameEdit.getText().toString();
                // An empty name keeps the dialog open with a toast; keepDialog and distoryDialog
                // control whether the button press closes it.
                if (StrUtil.isEmpty(name)) {
                    UiUtils.keepDialog(dialog);
                    UiUtils.makeToast(getContext(), "请填写方案名称");
                } else {
                    UiUtils.distoryDialog(dialog);
                    // The folder here is the object passed to show, which onClick passes as the
                    // activity's own folder, so the in-memory copy and the database are updated
                    // together.
                    folder.setFolderName(name);
                    proposalProvider.updateFolder(folder);
                    recordFolderUpdate();
                    refreshFolderView();
                }
            } else {
                UiUtils.distoryDialog(dialog);
            }
        }

        public void show(VProposalFolder folder)
        {
            // Remembers the folder for onClick and prefills its current name with the cursor
            // placed at the end.
            this.folder = folder;
            dialog.setTitle("更改方案名称");
            nameEdit.setText(folder.getFolderName());
            nameEdit.setSelection(nameEdit.getText().length());
            dialog.show();
        }
    }

    /**
     * Dialog - edit product pricing options.
     */
    class ProductEditDialog implements DialogInterface.OnClickListener
    {
        private AlertDialog dialog;
        private TextView customer1View;
        private TextView customer2View;
        private TextView customer3View;
        private ViewGroup container;

        /**
         * The proposal product row id from item.getId(), not the catalogue product id; onClick
         * reloads the row with it.
         */
        private long productId;

        /**
         * Rebuilt on each show and read back in onClick to get the edited features, coverage and
         * premium.
         */
        InsuranceObj insuranceObj;

        public ProductEditDialog(Context context)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.wiki_window_product, null);
            customer1View = (TextView) view.findViewById(R.id.p3_customer1);
            customer2View = (TextView) view.findViewById(R.id.p3_customer2);
            customer3View = (TextView) view.findViewById(R.id.p3_customer3);
            container = (ViewGroup) view.findViewById(R.id.p3_container);
            dialog = new AlertDialog.Builder(context).setNegativeButton("取消", this)
                    .setPositiveButton("确定", this).setView(view).create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // The saved row is reloaded, given the features JSON, coverage and premium from
            // insuranceObj, and updated; the list is then rebuilt from the database so it shows
            // the new values.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ProposalProduct product = proposalProvider.getProduct(productId);
                product.setJsonObj(ProductBridgeObj.getJsonObj(insuranceObj));
                product.setCoverage(insuranceObj.getCoverage());
                product.setPremium(insuranceObj.getPremium());
                product.update();
                recordFolderUpdate();
                loadProducts();
            }
        }

        public void show(VProposalProduct item)
        {
            productId = item.getId();

            // Build the insured information.
            InsuredPerson insuredInfo = new InsuredPerson();
            // Insured details come from the proposal row: age, sex code and occupation class.
            insuredInfo.age = item.getCAge();
            insuredInfo.sex = String.valueOf(item.getCSex()); // 1 = male, otherwise female
            insuredInfo.profession = item.getCCategory(); // Occupation class

            customer1View.setText(item.getCRelationship());
            customer2View.setText(item.getCName());

            // Combine the relationship information:
            StringBuilder builder = new StringBuilder();
            // Builds the bracketed summary of age, occupation class and sex; for example age 30,
            // class 2 and sex 1 give "（30|二类|男）".
            builder.append("（").append(item.getCAge());
            // The occupation class indexes this array of numerals, which covers classes 0 to 6.
            String[] nums = { "零", "一", "二", "三", "四", "五", "六" };
            builder.append("|").append(nums[item.getCCategory()] + "类");
            builder.append("|").append(item.getCSex() == 1 ? "男" : "女").append("）");
            customer3View.setText(builder.toString());

            ProductDatainfo product = new ProductDatainfo();
            product.Name = item.getProductName();
            product.ProductId = item.getProductId();
            product.CompanyId = item.getCompanyId();

            insuranceObj = new InsuranceObj(insuredInfo, product);
            // The dialog only opens when the product resources validate; init runs after the
            // dialog is shown, then the container is filled with input views prefilled with the
            // saved coverage, premium and features JSON.
            if (insuranceObj.validate()) {
                dialog.show();
                insuranceObj.init();
                new AutoViewsFactoryDemoPro(getContext(), container).generateViews(insuranceObj, item.getCoverage(), item.getPremium(), item.getJsonObj());
            } else {
                UiUtils.makeToast(getContext(), "产品资源已损毁,请重新下载");
            }
        }
    }

    /**
     * Dialog - select a customer's family member.
     */
    class FamilyIncomeDialog implements DialogInterface.OnClickListener
    {
        private AlertDialog dialog;
        private Spinner memberSpinner;
        /**
         * Set by the spinner's selection listener and read when the positive button is pressed.
         */
        private CustomerFamilyIncome selectedIncome;

        public FamilyIncomeDialog(Context context)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.p1_dialog_spinner, null);
            memberSpinner = (Spinner) view.findViewById(R.id.p1_spinner);
            dialog = new AlertDialog.Builder(context).setNegativeButton("取消", this)
                    .setPositiveButton("确定", this).setView(view).create();

            memberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                		int position, long id) {
                    FamilyIncomeAdapter adapter = (FamilyIncomeAdapter) parent.getAdapter();
                    selectedIncome = adapter.getItem(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        /**
         * Opens the add-relation dialog empty; a saved relation gets the current customer id, is
         * stored in the family income table, and the spinner is reloaded with the entry before the
         * sentinel selected.
         */
        private void showAddRelation()
        {
            CustomerDialogAddLinkPerson dialog = new CustomerDialogAddLinkPerson(getContext());
            CustomerDialogAddLinkPerson.OnOperationListener listener = new CustomerDialogAddLinkPerson.OnOperationListener() {
                @Override
                public void saved(CustomerFamilyIncome relation) {
                    // The customer id is converted to an int through its string form, the same way
                    // loadMembers builds the self entry.
                    relation.setCustomerId(Integer.parseInt(customer.getId().toString()));
                    new NoteHelper(getContext()).saveObject(DBConstant.TABLE_CUSTOMER_FAMILY_INCOME, relation);
                    loadMembers(customer, true);
                }

                @Override
                public void cancel() {
                }

                @Override
                public void delete() {
                }
            };
            dialog.setOnOperationListener(listener);
            dialog.setData((CustomerFamilyIncome) null);
            dialog.show();
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // A customer id of 0 marks the synthetic new-relation entry; choosing it keeps
                // this dialog open and opens the add-relation dialog instead.
                if (selectedIncome.getCustomerId() == 0) {
                    UiUtils.keepDialog(dialog);
                    showAddRelation();
                }
                else {
                    // AppContext.ProposalFolderId records which folder later product selections
                    // should go into, and the chosen member becomes the default customer, before
                    // MainActivity is opened at the wiki tab with CLEAR_TOP.
                    UiUtils.distoryDialog(dialog);
                    // Select the folder in which to save the product, and
                    // remember it at the global variable.
                    AppContext.ProposalFolderId = folderId;
                    // Select the relationship of current family's member.
                    AppContext.setDefaultCustomer(selectedIncome);
                    // After selection is completed, jump to the Wiki directly.
                    Intent intent = new Intent(ProposalActivity3.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("goto", R.id.main_radio_wiki);
                    startActivity(intent);
                }
            } else {
                UiUtils.distoryDialog(dialog);
            }
        }

        /**
         * The spinner list is the customer as self first, then the stored relations, then a
         * sentinel entry with customer id 0 that opens the add-relation flow.
         */
        private void loadMembers(Customer customer, boolean newRelation)
        {
            List<CustomerFamilyIncome> relations = new NoteHelper(getContext()).getCustomerRecords(
                    DBConstant.TABLE_CUSTOMER_FAMILY_INCOME, customer.getId(), new CustomerFamilyIncome());
            // A null result from NoteHelper is treated as an empty list, so the spinner always has
            // at least the self and sentinel entries.
            if (relations == null) {
                relations = new ArrayList<CustomerFamilyIncome>();
            }
            CustomerFamilyIncome customerRelation = new CustomerFamilyIncome();
            customerRelation.setPersonName(customer.getName());
            customerRelation.setRelationName("本人");
            customerRelation.setCustomerId(Integer.parseInt(customer.getId().toString()));
            relations.add(0, customerRelation);

            CustomerFamilyIncome newCreateRelation = new CustomerFamilyIncome();
            newCreateRelation.setPersonName("新建关系人");
            newCreateRelation.setRelationName("");
            newCreateRelation.setCustomerId(0); // Use 0 to represent this is a new relation
            relations.add(newCreateRelation);

            FamilyIncomeAdapter adapter = new FamilyIncomeAdapter(getContext(), relations);
            memberSpinner.setAdapter(adapter);

            // Index size minus 2 is the entry just before the sentinel; with two stored relations
            // the size is 4 and index 2 is selected, without animation.
            if (newRelation) {
                // Select the entry before the "new relation" item.
                memberSpinner.setSelection(relations.size() - 2, false);
            }
        }

        /**
         * Displays the members of a customer's family.
         * @param customer - the customer object
         */
        public void show(Customer customer)
        {
            // Members are reloaded on each show so relations added earlier appear.
            dialog.setTitle("您要添加产品给:");
            loadMembers(customer, false);
            dialog.show();
        }

        class FamilyIncomeAdapter extends EbtSelectAdapter<CustomerFamilyIncome>
        {
            public FamilyIncomeAdapter(Context context, List<CustomerFamilyIncome> items)
            {
                super(context, items);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Recycled views are reused; each row shows the person name, a run of spaces, then
                // the relation name, read from the base adapter's list.
                if (convertView == null) {
                    convertView = createListItemView(R.layout.widget_spinner_item, parent);
                }
                TextView t1 = (TextView) convertView.findViewById(android.R.id.text1);
                CustomerFamilyIncome item = list.get(position);
                StringBuilder builder = new StringBuilder();
                builder.append(item.getPersonName()).append("          ");
                builder.append(item.getRelationName());
                t1.setText(builder.toString());
                return convertView;
            }
        }
    }

    /**
     * Pop-up window - notify recipient.
     */
    class PushPopup extends PopupWindow implements View.OnClickListener
    {
        private View contentView;

        private ImageView avatarView;
        private TextView nameView;
        private TextView positionView;
        private TextView descView;
        private TextView planSourceView;
        private TextView noticeView;
        private TextView titleView;
        private EditText phoneEdit;
        private EditText emailEdit;

        /**
         * Created for each push and dismissed by the handler when the worker thread reports back.
         */
        private ProgressDialog progressDialog;

        public PushPopup(Context context)
        {
            // Configured as a full-screen overlay with a translucent dark background; focusable so
            // the phone and email fields can take input, and the soft keyboard pans the content.
            super(context);
            contentView = LayoutInflater.from(context).inflate(R.layout.p3_dialog2, null);
            this.setContentView(contentView);
            this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
            this.setFocusable(true);
            this.setOutsideTouchable(false);
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            this.setContentView(contentView);
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            titleView = (TextView) contentView.findViewById(R.id.p3_title);
            avatarView = (ImageView) contentView.findViewById(R.id.p3_profile);
            nameView = (TextView) contentView.findViewById(R.id.p3_name);
            positionView = (TextView) contentView.findViewById(R.id.p3_chengwei);
            descView = (TextView) contentView.findViewById(R.id.p3_desc);
            planSourceView = (TextView) contentView.findViewById(R.id.p3_yuanlan);
            noticeView = (TextView) contentView.findViewById(R.id.p3_tongzhi);
            phoneEdit = (EditText) contentView.findViewById(R.id.p3_phone);
            emailEdit = (EditText) contentView.findViewById(R.id.p3_email);

            contentView.findViewById(R.id.p3_btnclose).setOnClickListener(this);
            contentView.findViewById(R.id.p3_btnpreview).setOnClickListener(this);
            contentView.findViewById(R.id.p3_btnsend).setOnClickListener(this);
        }

        /**
         * Called after a successful delivery; currently does nothing.
         */
        private void reset() {
        }

        /**
         * status 1 is preview, 2 first delivery, 3 notify. Preview skips contact checks. Otherwise
         * at least one of phone or email is needed and each non-empty value must pass
         * DataValidation: empty phone with a valid email passes, while an invalid phone with an
         * empty email leaves phoneCheck false and shows the phone hint. If both are invalid, the
         * email hint wins because it is set last.
         */
        private void pushProposal(Customer customer, Handler handler, int status)
        {
            String phone = phoneEdit.getText().toString();
            String email = emailEdit.getText().toString().trim();

            boolean phoneCheck = false;
            boolean emailCheck = false;
            String hint = null;

            if (status == 1) { // Preview; skip verification
                phoneCheck = true;
                emailCheck = true;
            }
            else {
            	if (phone.isEmpty() && email.isEmpty()) {
            		hint = "请输入手机号码或邮箱";
            	}
            	else {
            		boolean result = true;
            		if (!phone.isEmpty()) {
            			if (!DataValidation.checkMobile(phone)) {
            				result = false;
            				hint = "手机号码格式不正确";
            			}
            		}
            		else {
            			phoneCheck = true;
            		}
            		if (!email.isEmpty()) {
            			if (!DataValidation.checkEmail(email)) {
            				result = false;
            				hint = "邮箱格式不正确";
            			}
            		}
            		else {
            			emailCheck = true;
            		}
            		if (result == true) {
            			phoneCheck = true;
            			emailCheck = true;
            		}
            	}
            }

            if (phoneCheck == false || emailCheck == false) {
                if (hint != null) {
                	UiUtils.makeToast(getContext(), hint);
                }
                return;
            }

            // For delivery and notify, building the JSON also saves the entered phone and email to
            // the customer, before any request is sent.
            final String json = buildPushJson(customer, phone, email, status);
            System.out.println(json);

            // End of validation.
            progressDialog = new ProgressDialog(getContext(), ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在推送，请稍候...");
            progressDialog.setCancelable(false);
            // Cancel only dismisses the progress dialog; the request thread keeps running and its
            // result still reaches handleResult.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            progressDialog.show();

            // Make HTTP request in a thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    message.arg2 = status;
                    try {
                        String result = sendDeliveryRequest(json);
                        message.arg1 = 1;
                        message.obj = result;
                    } catch (EBTSoapHeaderException e) {
                        // Re-obtain the agent's key.
                        ProductDownloader.updateKey(UserKeyStore.getUserInfo());
                        message.arg1 = 0;
                    } catch (Exception e) {
                        message.arg1 = 0;
                    }
                    handler.sendMessage(message);
                }
            }).start();
        }

        /**
         * Plain sum of the premiums; for example 1200.5 and 300 give 1500.5, and an empty list
         * gives 0.
         */
        private double totalPremium(List<VProposalProduct> products)
        {
            double proposalAmount = 0;
            for (VProposalProduct product : products) {
                proposalAmount += product.getPremium();
            }
            return proposalAmount;
        }

        /**
         * Each selected label becomes name, backslash, color, backslash, 0, and labels are joined
         * by "|"; for example labels A with #f00 and B with #0f0 give A\#f00\0|B\#0f0\0. No
         * selected labels gives an empty string.
         */
        private String buildAppraiseTags()
        {
            StringBuilder tags = new StringBuilder();
            boolean initialize = false;
            List<Label> labels = new LabelService(getContext()).querySelectedLabels();
            for (Label label: labels) {
                if (initialize) {
                    tags.append("|");
                }
                tags.append(label.getName()).append("\\"); // label name
                tags.append(label.getColor()).append("\\"); // color value
                tags.append("0");
                initialize = true;
            }
            return tags.toString();
        }

        /**
         * This method is used to build the Json to push the proposal.
         *
         * @param customer - the associated customer
         * @param phone - mobile number
         * @param email - E-mail address
         * @param status - 1: preview 2: delivery 3: notify
         * @return Json
         */
        private String buildPushJson(Customer customer, String phone, String email, int status) {
            // Save the contact information (preview skips validation, so only on send/notify).
            if (status != 1) {
                saveCustomerContact(phone, email);
            }
            // The request is {ServiceName, Parameters}, where each parameter is {name, value} and
            // each value is a JSON string rather than a nested object.
            JSONObject json = new JSONObject();
            JSONArray parameters = new JSONArray();
            JSONObject bootJson = new JSONObject();
            JSONObject params = new JSONObject();
            // Products are read again from the database, so the request follows the stored order.
            List<VProposalProduct> products = proposalProvider.getProducts(folderId);
            try {
                json.put("ServiceName", "DeliverProposal");
                AgentCard card = new BusinessCardStore(getContext()).getAgentCard();
                
                // AgentInfo (agent information)
                JSONObject agentInfo = new JSONObject();
                JSONObject agentInfoValue = new JSONObject();
                agentInfo.put("name", "AgentInfo");
                agentInfoValue.put("AgentID", UserLicenceInfo.getCurrentUser().getIdentity());
                agentInfoValue.put("AgentName", card == null ? "" : card.getAgentName());
                agentInfoValue.put("LicenceID", UserLicenceInfo.getCurrentUser().getLiceId());
                agentInfoValue.put("LiceVer", UserLicenceInfo.getCurrentUser().getLiceVersionID());
                agentInfo.put("value", agentInfoValue.toString());
                // Parameters sit at fixed positions: AgentInfo 0, PushInfo 1, ProposalInfo 2,
                // Products 3, and NoticeInfo 4 when present.
                parameters.put(0, agentInfo);
                
                // PushInfo (push information)
                JSONObject pushInfo = new JSONObject();
                JSONObject pushInfoValue = new JSONObject();
                pushInfo.put("name", "PushInfo");
                // Phone and email here come from the customer record; for delivery and notify,
                // saveCustomerContact has just set them to the entered values.
                pushInfoValue.put("AndroidAccountID", customer.getUuid());
                pushInfoValue.put("Name", customer.getName());
                pushInfoValue.put("Age", customer.getAge());
                pushInfoValue.put("Sex", customer.getSex());
                pushInfoValue.put("Phone", customer.getCellPhone());
                pushInfoValue.put("Email", customer.getEmail());
                pushInfo.put("value", pushInfoValue.toString());
                parameters.put(1, pushInfo);
                
                // ProposalInfo (Proposal Information)
                JSONObject proposalInfo = new JSONObject();
                JSONObject proposalInfoValue = new JSONObject();
                proposalInfo.put("name", "ProposalInfo");
                proposalInfoValue.put("ProposalID", folder.getProposalId());
                proposalInfoValue.put("ProposalTag", folder.getProposalTag());
                proposalInfoValue.put("LocalProposalID", folder.getId());
                proposalInfoValue.put("Name", folder.getFolderName());
                proposalInfoValue.put("Status", status);
                // Validity days come from preferences, defaulting to 30.
                proposalInfoValue.put("ValidDays",
                        AppPreferences.getInstance(getContext()).getInt(
                                "customer_cloud_validity_days_", 30));
                proposalInfoValue.put("AppraiseTag", buildAppraiseTags());
                proposalInfoValue.put("Description", descView.getText().toString());
                // The first product's stored thumbnail is passed through Security.AESDecrypt
                // before being sent.
                proposalInfoValue.put("Thumbnail", Security.AESDecrypt(products.get(0).getThumbnail(), "AES_KEY_16_CHARS"));
                // The total premium is always sent, whatever Category says about displaying it.
                proposalInfoValue.put("Amount", totalPremium(products));
                proposalInfoValue.put("Category", folder.getType());
                // PushAddress always has two entries, phone then email, even when one of them is
                // empty.
                JSONArray pushAddresses = new JSONArray();
                pushAddresses.put(0, phone);
                pushAddresses.put(1, email);
                proposalInfoValue.put("PushAddress", pushAddresses);
                proposalInfo.put("value", proposalInfoValue.toString());
                parameters.put(2, proposalInfo);
                
                // Products (product information)
                JSONObject productsInfo = new JSONObject();
                productsInfo.put("name", "Products");
                JSONArray values = new JSONArray();
                for (int i = 0; i < products.size(); ++i) {
                    VProposalProduct item = products.get(i);
                    JSONObject value = new JSONObject();
                    value.put("ProductID", item.getProductId());
                    JSONObject insured = new JSONObject();
                    insured.put("Name", item.getCName());
                    insured.put("Sex", item.getCSex());
                    insured.put("Age", item.getCAge());
                    insured.put("Birthday", "");
                    insured.put("ProfessionID", item.getCCategory());
                    insured.put("Relation", item.getCRelationship());
                    value.put("Insured", insured);
                    // FeatureDatas starts from the product's saved features JSON array, then gets
                    // Coverage and Premium entries appended.
                    JSONArray fetures = new JSONArray(item.getJsonObj());
                    JSONObject coverage = new JSONObject();
                    coverage.put("DisplayName", "保额");
                    coverage.put("FieldName", "Coverage");
                    coverage.put("Value", item.getCoverage());
                    fetures.put(coverage);
                    JSONObject premium = new JSONObject();
                    premium.put("DisplayName", "保费");
                    premium.put("FieldName", "Premium");
                    premium.put("Value", item.getPremium());
                    fetures.put(premium);
                    value.put("FeatureDatas", fetures);
                    values.put(i, value);
                }
                productsInfo.put("value", values.toString());
                parameters.put(3, productsInfo);
                
                // If it is not a preview, then add in the field "NoticeInfo" to notify the customer.
                if (status != 1) {
                    JSONObject noticeInfo = new JSONObject();
                    noticeInfo.put("name", "NoticeInfo");
                    JSONArray noticeValues = new JSONArray();
                    noticeValues.put(phone);
                    noticeValues.put(email);
                    noticeInfo.put("value", noticeValues.toString());
                    parameters.put(4, noticeInfo);
                }

                json.put("Parameters", parameters);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * This method is used to process the return results.
         * @param message - the message generated by the thread
         */
        private void handleResult(Message message)
        {
            // arg1 0 means the request itself failed; otherwise the server's Result field decides,
            // and a missing Result counts as 0.
            int result = message.arg1;
            JSONObject json = new JSONObject();
            if (result == 1) {
                try {
                	System.out.println("获取云连接返回::"+ message.obj.toString());
                    json = new JSONObject(message.obj.toString());
                    result = json.optInt("Result", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Determine the result
            if (result != 0) {
                // Preview stores the reply with hasSend 0 and opens the link; delivery stores
                // hasSend 1, closes this popup, redraws the screen in its sent state and shows the
                // success popup; notify only shows a toast.
                switch (message.arg2) {
                    case 1: // Preview
                        saveSendResult(json, 0);
                        openProposalLink();
                        break;
                    case 2: // Send
                        saveSendResult(json, 1);
                        dismiss();
                        refreshFolderView();
                        reset();
                        sendSuccessPopup.showSuccess();
                        break;
                    default: // Notify
                        UiUtils.makeToast(ProposalActivity3.this.mContext, "通知成功!");
                        break;
                }
            } else {
                // Prompt for error messages.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The server's ErrorInfo text is shown when present, otherwise a generic retry
                // message.
                builder.setMessage(json.optString("ErrorInfo", "推送失败,请重试!"));
                builder.setTitle("提示");
                builder.setPositiveButton("确定", null);
                builder.show();
            }
        }

        /**
         * This method is used to save the results returned by the server.
         *
         * @param json - server return result data
         * @param status - 0: preview 1: delivery
         */
        private void saveSendResult(JSONObject json, int status)
        {
            // Missing fields default to 0 or an empty string.
            int agentId = json.optInt("AgentID", 0);
            int proposalId = json.optInt("ProposalID", 0);
            int counter = json.optInt("PushAccounter", 0);
            String link = json.optString("ProposalLink");
            String proposalTag = json.optString("ProposalTag");

            // The database copy is updated first, then the in-memory folder that
            // refreshFolderView, openProposalLink and the popups read; LastPushTime is only stored
            // in the database.
            ProposalFolder folder = proposalProvider.getFolder(folderId);
            folder.setHasSend(status);
            folder.setAgentId(agentId);
            folder.setProposalId(proposalId);
            folder.setPushAccounter(counter);
            folder.setProposalLink(link);
            folder.setProposalTag(proposalTag);
            folder.setLastPushTime(json.optString("PushDateTime"));
            folder.update();

            // Also synchronously update the folder object.
            ProposalActivity3.this.folder.setHasSend(status);
            ProposalActivity3.this.folder.setAgentId(agentId);
            ProposalActivity3.this.folder.setProposalId(proposalId);
            ProposalActivity3.this.folder.setPushAccounter(counter);
            ProposalActivity3.this.folder.setProposalLink(link);
            ProposalActivity3.this.folder.setProposalTag(proposalTag);
        }

        /**
         * Dismisses the progress dialog before handling the result; returning false lets the
         * Handler's own handleMessage also run.
         */
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                progressDialog.dismiss();
                handleResult(message);
                return false;
            }
        });

        /**
         * Phone and email are prefilled from the customer. The greeting comes from preferences
         * keyed by the agent identity, falling back to the customer name plus a greeting, and the
         * postscript comes from preferences with a string resource default. Sent folders relabel
         * the preview and send actions as online view and notify.
         */
        public void populateAndShow()
        {
            int identity = UserLicenceInfo.getCurrentUser().getIdentity();
            AppPreferences pref = AppPreferences.getInstance(getContext());
            titleView.setText(folder.getFolderName());
            nameView.setText(customer.getName());
            avatarView.setImageBitmap(customer.getProfile(getContext()));
            phoneEdit.setText(customer.getCellPhone());
            emailEdit.setText(customer.getEmail());
            String call = pref.getString("customer_cloud_call_" + identity);
            if (StrUtil.isEmpty(call)) {
            	call = customer.getName() + "您好：";
            }
            String coldstring = getResources().getString(R.string.plan_postscript_default);
            String defaultDesc = AppPreferences.getInstance(getContext()).getString("customer_cloud_plan_postscript_", coldstring);
            positionView.setText(call);
            descView.setText(defaultDesc);
            if (folder.getHasSend() == 1) {
                planSourceView.setText("在线查看");
                noticeView.setText("通知");
            }
            // Like the other popups, it is centered over the product list with an x offset of 160.
            showAtLocation(productListView, Gravity.CENTER, 160, 0);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId()) {
                case R.id.p3_btnclose: // Cancel button
                    dismiss();
                    break;
                case R.id.p3_btnpreview: // Preview button
                	UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY3_PREVIEW");
                    // Once sent, preview opens the stored link without another request.
                    if (folder.getHasSend() == 1) {
                        openProposalLink();
                    }
                    else {
                        pushProposal(customer, handler, 1);
                    }
                    break;
                case R.id.p3_btnsend: // Delivery/notify button
                	UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY3_SEND");
                    // Once sent, the send button issues a notify (status 3) instead of a new
                    // delivery (status 2).
                    if (folder.getHasSend() == 1) {
                        pushProposal(customer, handler, 3);
                    } else {
                        pushProposal(customer, handler, 2);
                    }
                    break;
            }
        }
    }

    /**
     * This popup window is shown after the proposal has been sent/pushed.
     */
    class SendSuccessPopup extends PopupWindow implements View.OnClickListener
    {
        private View contentView;

        private TextView successTitleView;
        private TextView proposalTagView;

        public SendSuccessPopup(Context context)
        {
            super(context);
            contentView = LayoutInflater.from(context).inflate(R.layout.p3_dialog6, null);
            this.setContentView(contentView);
            this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
            this.setFocusable(true);
            this.setOutsideTouchable(false);
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            this.setContentView(contentView);
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            proposalTagView = (TextView) contentView.findViewById(R.id.p3_toudihao);
            successTitleView = (TextView) contentView.findViewById(R.id.p3_toudichenggong);

            contentView.findViewById(R.id.p3_btnclose).setOnClickListener(this);
            contentView.findViewById(R.id.p3_btnpreview).setOnClickListener(this);
            contentView.findViewById(R.id.p3_btnshare).setOnClickListener(this);
        }

        /**
         * Reads the folder name and the delivery tag that saveSendResult has just stored.
         */
        public void showSuccess()
        {
            successTitleView.setText(folder.getFolderName() + "    已投递成功");
            proposalTagView.setText("投递号 " + folder.getProposalTag());
            showAtLocation(productListView, Gravity.CENTER, 160, 0);
        }

        @Override
        public void onClick(View v)
        {
            // The popup is dismissed for every button, and close needs no case of its own.
            dismiss();
            switch (v.getId()) {
                case R.id.p3_btnpreview:
                    openProposalLink();
                    break;
                case R.id.p3_btnshare:
                    shareLinkPopup.showPopup();
                    break;
            }
        }
    }

    /**
     * Pop-up window - share a link.
     */
    class ShareLinkPopup extends PopupWindow implements View.OnClickListener
    {
        private View contentView;

        public ShareLinkPopup(Context context)
        {
            super(context);
            contentView = LayoutInflater.from(context).inflate(R.layout.p3_dialog5, null);
            this.setContentView(contentView);
            this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
            this.setFocusable(true);
            this.setOutsideTouchable(false);
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            this.setContentView(contentView);
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            contentView.findViewById(R.id.p3_btnclose).setOnClickListener(this);
            contentView.findViewById(R.id.p3_btnpreview).setOnClickListener(this);
            contentView.findViewById(R.id.p3_btnsend).setOnClickListener(this);
            contentView.findViewById(R.id.p3_btnlink).setOnClickListener(this);
        }

        public void showPopup() {
            showAtLocation(productListView, Gravity.CENTER, 160, 0);
        }

        @Override
        public void onClick(View v)
        {
            // Every button dismisses first; send reopens the push popup, which runs in notify mode
            // because the folder is already sent.
            dismiss();
            switch (v.getId()) {
                case R.id.p3_btnpreview:
                    openProposalLink();
                    break;
                case R.id.p3_btnsend:
                    pushPopup.populateAndShow();
                    break;
                case R.id.p3_btnlink:
                    // Copies the stored proposal link as plain text with an empty label.
                    UiUtils.copyPlainText("", folder.getProposalLink());
                    UiUtils.makeToast(getContext(), "复制成功");
                    break;
            }
        }
    }

    /**
     * Sends the delivery request JSON to the web service and returns its response.
     */
    private String sendDeliveryRequest(String json) throws HttpException,
            EBTSoapHeaderException, IOException, Exception
    {
        // Signs the request with the account and private key from UserKeyStore and passes the JSON
        // as the single strJson parameter; exceptions go back to the worker thread, which turns
        // them into a failure message.
        EbtUserInfo userInfo = UserKeyStore.getUserInfo();
        String wsdlUrl = "http://ws.service.example:8087/NetServer.asmx?wsdl";
        String requestUrl = "http://service.example/RequestDeviceServiceWithLogInfo";
        String result = "RequestDeviceServiceWithLogInfo";
        String nameSpace = "http://service.example/";

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("strJson", json);

        String webResult = WebServiceRequestHelper.sendRequest(parameters,
                userInfo.userAccount, userInfo.userPrivateKey, wsdlUrl, requestUrl,
                result, nameSpace, true);
        return webResult;
    }

    /**
     * save filled in phone & email to customer
     *
     * @param phone
     * @param email
     */
    public void saveCustomerContact(String phone, String email)
    {
        // Both fields are overwritten even when empty and saved through NoteHelper; a customer
        // whose isTopDemo is 1 is also pushed back into AppContext as the default customer.
        customer.setEmail(email);
        customer.setCellPhone(phone);
        NoteHelper noteHelper = new NoteHelper(this);
        noteHelper.updateCustomer(customer);
        if (customer.getIsTopDemo() != null && customer.getIsTopDemo() == 1) {
            AppContext.setDefaultCustomer(customer, true);
        }
    }
}
