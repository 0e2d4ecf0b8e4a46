/*
 * Builds a flipper page that pairs a customer list with that customer's proposal folders and
 * products, and switches a control area between empty, edit and detail panels. setDataProvider
 * fills the customer list and then lets the base class push the page onto its host. Picking a
 * customer loads folders and products, picking a folder shows its products in the detail panel,
 * and the add text or the option menu puts the product list into edit mode. The page is also the
 * FlipperListener for its own inner flipper, onto which the cloud button pushes a CloudFollowView.
 */
package com.calvivik.app.mproposal.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.mcustomer.ui.IWindow;
import com.calvivik.app.mcustomer.view.CustomerPop;
import com.calvivik.app.share.ShareDialog;
import com.calvivik.app.widget.EbtHListView;
import com.calvivik.data.entity.ProposalCustomerInfo;
import com.calvivik.data.entity.ProposalFolderInfo;
import com.calvivik.data.entity.ProposalProductInfo;
import com.calvivik.data.provider.ProposalProvider;
import com.calvivik.utils.AnimationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.FlipperListener;
import unnamed.ProductDesignHelper;
import com.calvivik.app.widget.EbtSelectAdapter;
import unnamed.UiUtils;

public class ProposalCombineView extends FlipperChildBaseView implements View.OnClickListener, FlipperListener {

    protected static final String TAG = "ProposalCombineView";
    /**
     * Set in setDataProvider; the click handlers read it, so they depend on setDataProvider having
     * run with a non-null provider.
     */
    private ProposalProvider provider;
    /**
     * Inner flipper for pages opened from this one, driven by onAddView and onRemoveView.
     */
    private ViewFlipper flipper;
    private Spinner spinner;
    private ListView customerList;
    private TextView rightTitle;
    private TextView addText;
    private EbtHListView folderList;
    private ListView productList;
    private ImageButton detailButton;
    private ImageButton sendButton;
    private Button editCancelButton;
    private Button editFinishButton;
    private View emptyPanel;
    private View editPanel;
    private View detailPanel;
    /**
     * Built on the first option-button press and reused after that.
     */
    private CustomerPop optionMenu;

    /**
     * Created on the first detail-button press and reused after that.
     */
    private LogPopupWindow logPopup;
    /**
     * A single dialog, created in the constructor and shared by the edit button of every product
     * row.
     */
    private ProductDesignDialog productDesignDialog;
    private ShareDialog shareDialog;

    public ProposalCombineView(Context context) {
        this(context, null);
    }

    public ProposalCombineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProposalCombineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.proposal_view_combine, this);

        flipper = (ViewFlipper) findViewById(R.id.proposal_flipper);
        spinner = (Spinner) findViewById(R.id.proposal_spinner);
        customerList = (ListView) findViewById(R.id.proposal_customers);
        rightTitle = (TextView) findViewById(R.id.proposal_right_title);
        addText = (TextView) findViewById(R.id.proposal_add);
        folderList = (EbtHListView) findViewById(R.id.proposal_folders);
        detailButton = (ImageButton) findViewById(R.id.proposal_btndetial);
        sendButton = (ImageButton) findViewById(R.id.proposal_btnsend);
        editCancelButton = (Button) findViewById(R.id.proposal_edit_btncancel);
        editFinishButton = (Button) findViewById(R.id.proposal_edit_btnfinish);
        emptyPanel = findViewById(R.id.proposal_panel_empty);
        editPanel = findViewById(R.id.proposal_panel_edit);
        detailPanel = findViewById(R.id.proposal_panel_detail);
        productList = (ListView)findViewById(R.id.proposal_products);
        
        productDesignDialog = new ProductDesignDialog(context);
        shareDialog = new ShareDialog(context);
        // setupListener runs here, after every field above is bound, because the override
        // registers listeners on those fields; the base constructor does not call it.
        setupListener();

        // Hidden until a customer row is clicked, which makes it visible.
        addText.setVisibility(View.GONE);
        
        // Start with only the empty panel shown.
        setCurrentCtrlPanel(emptyPanel);
    }

    @Override
    public void setupListener() {
        // Wires the back and finish buttons through the base class, so proposal_view_combine must
        // contain proposal_btnback.
        super.setupListener();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item view is cast to TextView, so the spinner's item layout must be
                // a TextView; each selection repaints it white.
                TextView textView = (TextView) view;
                textView.setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is the CustomerListAdapter set in setDataProvider; the clicked index
                // becomes its selected row, which getView paints as selected when rows are bound.
                CustomerListAdapter adapter = (CustomerListAdapter) parent.getAdapter();
                adapter.setSelectedIndex(position);
                ProposalCustomerInfo customerInfo = adapter.getItem(position);
                rightTitle.setText(customerInfo.getDisplayName());
                addText.setVisibility(View.VISIBLE);
                
                // The folder and product requests use the fixed argument 0, not the clicked
                // position; only the title comes from the clicked row.
                List<ProposalFolderInfo> folderList2 = provider.getProposalFloders(0);
                folderList.setAdapter(new FolderListAdapter(getContext(), folderList2));
                
                List<ProposalProductInfo> productList2 = provider.getProductList(0);
                ProductListAdapter adapter2 = new ProductListAdapter(getContext(), productList2);
                // Mode 2 is ProductItemView2.STATE_DELETE, so the selected product row shows its
                // delete container.
                adapter2.setMode(2);
                productList.setAdapter(adapter2);
            }
        });

        // Clicks on the cloud, option, detail and send buttons go to this class's onClick.
        findViewById(R.id.proposal_btncloud).setOnClickListener(this);

        folderList.setOnItemClickListener(new EbtHListView.OnItemClickListener() {

            @Override
            public void onItemClick(ListAdapter adapter, View selectView, View unSelectView, int position) {
                // If the first view argument is present it loses its highlight, and the second
                // gains it; FolderItemView.setSelected only swaps the background.
                if (selectView != null) {
                    ((FolderItemView) selectView).setSelected(false);
                }
                ((FolderItemView) unSelectView).setSelected(true);
                ProposalFolderInfo folderInfo = (ProposalFolderInfo) adapter.getItem(position);
                // a folder that has already been sent cannot be sent again
                sendButton.setVisibility(folderInfo.HasSend ? GONE : VISIBLE);
                // Folder products use argument 1 and the adapter's default mode 0, so rows show no
                // checkbox and no delete container.
                List<ProposalProductInfo> productList2 = provider.getProductList(1);
                ProductListAdapter adapter2 = new ProductListAdapter(getContext(), productList2);
                productList.setAdapter(adapter2);
                setCurrentCtrlPanel(detailPanel);
            }
        });

        addText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCurrentCtrlPanel(editPanel);
                // Resetting the folder selection to -1 here is what makes the edit cancel button
                // fall back to the empty panel.
                View selectView = folderList.getSelectedView();
                if (selectView != null) {
                    folderList.setSelection(-1);
                    ((FolderItemView) selectView).setSelected(false);
                }

                List<ProposalProductInfo> productList2 = provider.getProductList(0);
                ProductListAdapter adapter2 = new ProductListAdapter(getContext(), productList2);
                // Mode 1 is STATE_EDIT: each row shows its checkbox, and checking it reveals that
                // row's edit button.
                adapter2.setMode(1);
                productList.setAdapter(adapter2);
            }
        });
        
        editCancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // With a folder selection (not -1), cancel returns to the detail panel and list 1;
                // after the add text has reset it to -1, cancel returns to the empty panel and
                // list 0. Both reload in mode 0, which drops the edit checkboxes.
                if (folderList.getSelection() != -1) {
                    setCurrentCtrlPanel(detailPanel);
                } else {
                    setCurrentCtrlPanel(emptyPanel);
                }
                
                List<ProposalProductInfo> productList2 = provider.getProductList(folderList.getSelection() != -1 ? 1 : 0);
                ProductListAdapter adapter2 = new ProductListAdapter(getContext(), productList2);
                productList.setAdapter(adapter2);
            }
        });
        
        editFinishButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only the panel changes; the product list keeps its edit-mode adapter.
                setCurrentCtrlPanel(detailPanel);
            }
        });
        
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped row; in delete mode, that row shows its delete container when
                // rows are next bound.
                ProductListAdapter adapter = (ProductListAdapter) parent.getAdapter();
                adapter.setSelectedIndex(position);
            }
        });

        findViewById(R.id.proposal_btnoption).setOnClickListener(this);
        detailButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cloud button creates a page; the other buttons open popups or dialogs in place.
        FlipperChildBaseView chidView = null;
        switch (v.getId()) {
            case R.id.proposal_btncloud:
                chidView = new CloudFollowView(getContext());
                break;
            case R.id.proposal_btndetial:
                showLogPopup(v);
                break;
            case R.id.proposal_btnsend:
                shareDialog.setFrom(ShareDialog.FROM_PROPOSAL);
                shareDialog.show();
                break;
            case R.id.proposal_btnoption:
                showOptionMenu(v);
                break;
            default:
                break;
        }
        if (chidView != null) {
            chidView.setOnFlipperViewListener(this);
            // The listener is set first and then setDataProvider is called: the base call triggers
            // onAddView, which pushes the page onto the inner flipper. The page receives no
            // provider.
            chidView.setDataProvider(null);
        } else {
            // Every other click, including back and finish from the base layout, goes to the base
            // handler, which ignores ids it does not know.
            super.onClick(v);
        }
    }

    @Override
    public void setDataProvider(ProposalProvider dataProvider) {
        // The customer list is filled before super is called, and super asks the host listener to
        // push this page. A null provider throws at getCustomerList.
        this.provider = dataProvider;
        List<ProposalCustomerInfo> customerList2 = dataProvider.getCustomerList(true);
        CustomerListAdapter adapter = new CustomerListAdapter(getContext(), customerList2);
        customerList.setAdapter(adapter);

        super.setDataProvider(dataProvider);
    }

    @Override
    public void onRemoveView(FlipperChildBaseView view, boolean requestRefresh) {
        // requestRefresh is not used here.
        AnimationHelper.flip(getContext(), flipper, 4);
        flipper.removeView(view);
    }

    @Override
    public void onAddView(FlipperChildBaseView view) {
        // Every request is accepted without a busy flag, so each cloud press pushes another page.
        flipper.addView(view);
        AnimationHelper.flip(getContext(), flipper, 3);
    }

    /**
     * Hides all three control panels and then shows the given one, so exactly one of them is
     * visible whenever one of the three is passed.
     */
    private void setCurrentCtrlPanel(View panel) {
        emptyPanel.setVisibility(View.GONE);
        editPanel.setVisibility(View.GONE);
        detailPanel.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    private void showLogPopup(View clicker) {
        if (logPopup == null) {
            logPopup = new LogPopupWindow(getContext());
        }
        // Shown below the button, shifted 5dp left and 5dp up, with both offsets converted to
        // pixels for the screen density.
        logPopup.showAsDropDown(clicker, -UiUtils.dip2px(getContext(), 5), -UiUtils.dip2px(getContext(), 5));
    }

    private void showOptionMenu(View clicker) {
        if (optionMenu == null) {
            ArrayList<PopDataItem> dataList = new ArrayList<PopDataItem>();
            // The menu has three entries; submit receives the tapped entry's index under the key
            // position.
            dataList.add(new PopDataItem("编辑", R.drawable.widget_from_edit));
            dataList.add(new PopDataItem("复制", R.drawable.widget_from_copy));
            dataList.add(new PopDataItem("删除", R.drawable.widget_from_delete));
            optionMenu = new CustomerPop(getContext(), UiUtils.dip2px(getContext(), 200), ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.popupAnimation_drop, dataList, R.drawable.proposal_combine_pop2);

            optionMenu.setOnFormSubmitedListener(new IWindow.OnFormSubmitedListener() {

                @Override
                public void submit(HashMap<String, Object> data) {
                    // Only index 0, the first entry, opens the edit panel; the other entries have
                    // no action here.
                    switch (((Integer) data.get("position")).intValue()) {
                        case 0:
                            showEditPanel();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void cancel() {
                }
            });
        }
        optionMenu.showAsDropDown(clicker);
    }

    private void showEditPanel() {
        // Editing from the menu loads list 1 in edit mode, whereas the add text loads list 0 and
        // also clears the folder selection.
        List<ProposalProductInfo> productList2 = provider.getProductList(1);
        ProductListAdapter adapter2 = new ProductListAdapter(getContext(), productList2);
        adapter2.setMode(1);
        productList.setAdapter(adapter2);
        setCurrentCtrlPanel(editPanel);
    }

    /**
     * Row view for one customer; it keeps the context so it can load the profile bitmap.
     */
    class CustomerItemView extends LinearLayout {

        private ImageView profileImage;
        private TextView nameText;
        private TextView relationText;
        private ImageView eventImage;
        private TextView countText;
        private Context context;

        public CustomerItemView(Context context) {
            super(context);
            this.context = context;
            inflate(context, R.layout.proposal_view_combine_customeritem, this);

            profileImage = (ImageView) findViewById(R.id.proposal_profile);
            nameText = (TextView) findViewById(R.id.proposal_name);
            relationText = (TextView) findViewById(R.id.proposal_relation);
            eventImage = (ImageView) findViewById(R.id.proposal_event);
            countText = (TextView) findViewById(R.id.proposal_count);
        }

        public void bind(ProposalCustomerInfo customerInfo) {
            profileImage.setImageBitmap(customerInfo.getProfile(context));
            nameText.setText(customerInfo.getDisplayName());
            // Every customer gets the same fixed relation text.
            relationText.setText("本人|配偶");
            eventImage.setVisibility(customerInfo.HasNewEvent ? View.VISIBLE : View.GONE);
            // The count is shown as its decimal string.
            countText.setText(String.valueOf(customerInfo.Count));
        }

        /**
         * Selection swaps the count badge drawable and text color, then lets UiUtils restyle the
         * name, the relation text and the row.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                countText.setBackgroundResource(R.drawable.proposal_listitem_count_selected);
                countText.setTextColor(Color.WHITE);
            } else {
                countText.setBackgroundResource(R.drawable.proposal_listitem_count);
                countText.setTextColor(getResources().getColor(R.color.darkblue));
            }

            UiUtils.setTextColor(selected, nameText, relationText);
            UiUtils.setListItemSelected(selected, this);
        }
    }

    class CustomerListAdapter extends EbtSelectAdapter<ProposalCustomerInfo> {

        public CustomerListAdapter(Context context, List<ProposalCustomerInfo> dataList) {
            super(context, dataList);
        }

        @Override
        public View getView(int index, View reuseView, ViewGroup parent) {
            // Uses the list, context and selectedIndex inherited from EbtSelectAdapter.
            ProposalCustomerInfo customerInfo = this.list.get(index);
            CustomerItemView itemView = null;
            // Recycled views are cast back, so this list view must only hand back CustomerItemView
            // rows for reuse.
            if (reuseView != null) {
                itemView = (CustomerItemView) reuseView;
            } else {
                itemView = new CustomerItemView(this.context);
            }
            itemView.bind(customerInfo);
            // Every rebind repaints the selection, so only the row at selectedIndex looks selected
            // and a recycled row loses an old highlight.
            itemView.setSelected(index == selectedIndex);
            return itemView;
        }
    }

    /**
     * Cell for the horizontal folder list.
     */
    class FolderItemView extends RelativeLayout {

        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView image4;
        private TextView eventText;
        private TextView customerText;
        private TextView amountText;
        private View postmarkView;
        
        public FolderItemView(Context context) {
            super(context);
            inflate(context, R.layout.proposal_view_combine_folderitem, this);

            image1 = (ImageView) findViewById(R.id.proposal_image1);
            image2 = (ImageView) findViewById(R.id.proposal_image2);
            image3 = (ImageView) findViewById(R.id.proposal_image3);
            image4 = (ImageView) findViewById(R.id.proposal_image4);
            eventText = (TextView) findViewById(R.id.proposal_event);
            customerText = (TextView) findViewById(R.id.proposal_customer);
            amountText = (TextView) findViewById(R.id.proposal_amount);
            postmarkView = findViewById(R.id.proposal_postmark);
        }
        
        public void bind(ProposalFolderInfo folderInfo) {
            // A postmark shows only for folders that have been sent.
            postmarkView.setVisibility(folderInfo.HasSend ? View.VISIBLE : View.GONE);
        }
        
        /**
         * The highlight is a background color: cover_bg when selected, transparent otherwise.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                setBackgroundColor(getResources().getColor(R.color.cover_bg));
            } else {
                setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        }
    }

    class FolderListAdapter extends EbtSelectAdapter<ProposalFolderInfo> {

        public FolderListAdapter(Context context, List<ProposalFolderInfo> dataList) {
            super(context, dataList);
        }

        @Override
        public View getView(int index, View reuseView, ViewGroup parent) {
            ProposalFolderInfo folderInfo = this.list.get(index);
            FolderItemView itemView = null;
            if (reuseView != null) {
                itemView = (FolderItemView) reuseView;
            } else {
                itemView = new FolderItemView(this.context);
            }
            // No selection is applied here; the folder click handler sets the highlight directly
            // on the views.
            itemView.bind(folderInfo);
            return itemView;
        }
    }

    class ProductItemView2 extends RelativeLayout {

        /**
         * Row states that match the ProductListAdapter modes 0, 1 and 2: plain, edit with a
         * checkbox, and delete with a delete container on the selected row.
         */
        public static final int STATE_NONE = 0;
        public static final int STATE_EDIT = 1;
        public static final int STATE_DELETE = 2;
        
        /**
         * Set on every bind, so a recycled row takes the adapter's current mode.
         */
        private int state = STATE_NONE;
        
        private CheckBox checkBox;
        private ImageView thumbnail;
        private TextView nameText;
        private TextView descText;
        private TextView customerText;
        private TextView productText;
        private View editButton;
        private View deleteContainer;
        private View deleteButton;
        
        public ProductItemView2(Context context) {
            super(context);
            inflate(context, R.layout.proposal_view_combine_productitem, this);
            checkBox = (CheckBox) findViewById(R.id.proposal_product_chkbox);
            thumbnail = (ImageView) findViewById(R.id.proposal_product_thumbnail);
            nameText = (TextView) findViewById(R.id.proposal_product_name);
            descText = (TextView) findViewById(R.id.proposal_product_desc);
            customerText = (TextView) findViewById(R.id.proposal_info_customer);
            productText = (TextView) findViewById(R.id.proposal_info_product);
            editButton = findViewById(R.id.proposal_info_btneidt);
            deleteContainer = findViewById(R.id.proposal_container_delete);
            deleteButton = findViewById(R.id.proposal_product_btndelete);
            // All mode-specific controls start hidden; bind and the listeners reveal them.
            checkBox.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            deleteContainer.setVisibility(View.GONE);
            setupListeners();
        }

        public void bind(ProposalProductInfo productInfo, int state) {
            
            this.state = state;
            // Only the edit state shows the checkbox; the edit button follows the checkbox's
            // checked state through its listener.
            if (this.state == STATE_EDIT) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
        
        /**
         * The selection affects the row only in the delete state; in other states the call changes
         * nothing.
         */
        @Override
        public void setSelected(boolean selected) {
            if (state == STATE_DELETE) {
                deleteContainer.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        }
        
        private void setupListeners() {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a row reveals its edit button, and unchecking hides it.
                    editButton.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });
            
            editButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The shared dialog's option and input groups are rebound before each show.
                    productDesignDialog.applyDesign();
                    productDesignDialog.show();
                }
            });
        }
    }

    class ProductListAdapter extends EbtSelectAdapter<ProposalProductInfo> {

        /**
         * 0 by default, which is STATE_NONE; set it before attaching the adapter so the first bind
         * uses it.
         */
        private int selectionMode = 0;
        public ProductListAdapter(Context context, List<ProposalProductInfo> dataList) {
            super(context, dataList);
        }

        public void setMode(int mode) {
            this.selectionMode = mode;
        }
        
        @Override
        public View getView(int index, View reuseView, ViewGroup parent) {
            ProposalProductInfo productInfo = this.list.get(index);
            ProductItemView2 itemView = null;
            if (reuseView != null) {
                itemView = (ProductItemView2) reuseView;
            } else {
                itemView = new ProductItemView2(this.context);
            }
            // The adapter mode is passed as the row state; for example, mode 1 gives STATE_EDIT
            // and shows the checkbox.
            itemView.bind(productInfo, selectionMode);
            itemView.setSelected(index == selectedIndex);
            return itemView;
        }
    }

    /**
     * Popup that shows the log layout under the detail button.
     */
    class LogPopupWindow extends PopupWindow {

        public LogPopupWindow(Context context) {
            super(context);
            View logView = LayoutInflater.from(context).inflate(R.layout.proposal_window_log, null);
            
            setContentView(logView);
            // A background drawable together with outside-touchable lets a touch outside the popup
            // dismiss it.
            setBackgroundDrawable(new ColorDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            // Fixed width of 400dp converted to pixels; the height follows the content.
            setWidth(UiUtils.dip2px(ProposalCombineView.this.getContext(), 400));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setContentView(logView);
            // Lets the soft keyboard open for input in the popup and resizes the popup around it.
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setAnimationStyle(R.style.popupAnimation_drop); 
        }
    }

    /**
     * Dialog whose option and input groups are filled by a ProductDesignHelper.
     */
    class ProductDesignDialog extends Dialog implements android.view.View.OnClickListener {
        private ProductDesignHelper designHelper;
        private ViewGroup optionGroup;
        private ViewGroup inputGroup;
        
        public ProductDesignDialog(Context context) {
            super(context, R.style.dialog);
            designHelper = new ProductDesignHelper(context);
            setContentView(R.layout.proposal_window_productdesign_new);
            // bindViews must come after setContentView, because it looks up views in that content.
            bindViews();
            
            // A touch outside the dialog does not close it.
            setCanceledOnTouchOutside(false);
        }
        
        @Override
        public void onClick(View v) {
            // The cancel and finish buttons both dismiss the dialog.
            switch (v.getId()) {
                case R.id.proposal_window_btncancel:
                    dismiss();
                    break;
                    
                case R.id.proposal_window_btnfinish:
                    dismiss();
                    break;
                    
                default:
                    break;
            }
        }
        
        /**
         * Called before each show so the helper refills both groups.
         */
        public void applyDesign() {
            designHelper.bindOptions(optionGroup);
            designHelper.bindInputs(inputGroup);
        }
        
        private void bindViews() {
            optionGroup = (ViewGroup) findViewById(R.id.proposal_optiongroup);
            inputGroup = (ViewGroup) findViewById(R.id.proposal_inputgroup);
            View btnCancle = findViewById(R.id.proposal_window_btncancel);
            View btnFinish = findViewById(R.id.proposal_window_btnfinish);
            
            btnCancle.setOnClickListener(this);
            btnFinish.setOnClickListener(this);
        }
    }
}
