/*
 * Drives a three-step proposal screen: three header views act as step tabs, and a ViewAnimator
 * below them shows one step panel at a time. Tapping a header, or the next action of step one,
 * calls selectTab, which repaints all three headers and flips the animator to the matching panel.
 * setDataProvider loads the app's default customer into the step-one panel. The profile event from
 * the step-one header opens a drop-down for picking another customer, and the pick comes back
 * through setCustomer. tabIndex and customer are the state these paths share.
 */
package com.calvivik.app.mproposal.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.mcustomer.view.CustomerDemonstrateView;
import com.calvivik.app.mwiki.view.DemonstrateSelectWindow;
import com.calvivik.data.provider.ProposalProvider;

import unnamed.UiUtils;

public class ProposalMakeView extends FlipperChildBaseView implements View.OnClickListener,
        CustomerDemonstrateView.OnDemonstrateViewListener, ProposalMakeTab1View.NextListener {

    private CustomerDemonstrateView demonstrateView;

    private View tab2Container;

    private View tab3Container;

    private TextView tab2Title;

    private TextView tab2Desc;

    private TextView tab3Title;

    private TextView tab3Desc;

    private ViewAnimator tabContainer;

    /**
     * Index last chosen by selectTab. It starts at 0, so the customer drop-down in onEventDetected
     * works before any header has been tapped.
     */
    private int tabIndex;

    private AppContext appContext;

    /**
     * Customer currently loaded into the step-one panel; it is handed to the drop-down so the
     * current choice can be shown.
     */
    private Customer customer;

    private ProposalProvider proposalProvider;

    private ProposalMakeTab1View tab1View;

    private ProposalMakeTab2View tab2View;

    private ProposalMakeTab3View tab3View;

    /**
     * Constructor of <code>ProposalMakeView</code>.
     *
     * @param context
     */
    public ProposalMakeView(Context context) {
        this(context, null);
    }

    /**
     * Constructor of <code>ProposalMakeView</code>.
     *
     * @param context
     * @param attrs
     */
    public ProposalMakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor of <code>ProposalMakeView</code>.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ProposalMakeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated into this view before the lookups below, because each
        // findViewById searches these children.
        inflate(context, R.layout.proposal_view_make, this);
        demonstrateView = (CustomerDemonstrateView) findViewById(R.id.proposal_make_tab1);
        tab2Container = findViewById(R.id.proposal_make_tab2);
        tab3Container = findViewById(R.id.proposal_make_tab3);
        tab2Title = (TextView) findViewById(R.id.proposal_make_tab2_title);
        tab2Desc = (TextView) findViewById(R.id.proposal_make_tab2_desc);
        tab3Title = (TextView) findViewById(R.id.proposal_make_tab3_title);
        tab3Desc = (TextView) findViewById(R.id.proposal_make_tab3_desc);
        tabContainer = (ViewAnimator) findViewById(R.id.proposal_make_container);
        tab1View = (ProposalMakeTab1View) findViewById(R.id.proposal_make_tab1view);
        tab2View = (ProposalMakeTab2View) findViewById(R.id.proposal_make_tab2view);
        tab3View = (ProposalMakeTab3View) findViewById(R.id.proposal_make_tab3view);
        // Listeners are attached only after every view is found, because setupListener uses all of
        // them.
        setupListener();
    }

    
    @Override
    public void onClick(View v) {
        // Each header maps to its zero-based step index; any other id goes to the base class
        // handler.
        switch (v.getId()) {
        case R.id.proposal_make_tab1:
            selectTab(0);
            break;
        case R.id.proposal_make_tab2:
            selectTab(1);
            break;
        case R.id.proposal_make_tab3:
            selectTab(2);
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    public void setupListener() {
        super.setupListener();
        demonstrateView.setOnClickListener(this);
        tab2Container.setOnClickListener(this);
        tab3Container.setOnClickListener(this);
        // Besides clicks, the step-one header also reports events to onEventDetected, and the
        // step-one panel reports its next action to onNextClick.
        demonstrateView.setOnDemonstrateViewListener(this);
        tab1View.setOnTab1Listener(this);
    }

    /**
     * set a real data provider
     * 
     * @param dataProvider
     */
    @Override
    public void setDataProvider(ProposalProvider dataProvider) {
        proposalProvider = dataProvider;
        appContext = (AppContext) getContext().getApplicationContext();
        // The default customer is loaded before the base class receives the provider.
        setCustomer(AppContext.getDefaultCustomer());
        super.setDataProvider(dataProvider);
    }

    private void selectTab(int index) {
        tabIndex = index;
        // All three headers are repainted on each call. The chosen one gets white text and its
        // selected background, and the other two get this default color and their normal
        // background. An index outside 0 to 2 leaves all three unselected and the shown panel
        // unchanged.
        int defdescColor = getResources().getColor(R.color.proposal_tab_desc);
       
        if (index == 0) {
            demonstrateView.setProcategoryColor(Color.WHITE);
            demonstrateView.setBackgroundResource(R.drawable.proposal_step1_selected);
            tabContainer.setDisplayedChild(0);
        } else {
            demonstrateView.setProcategoryColor(defdescColor);
            demonstrateView.setBackgroundResource(R.drawable.proposal_step1_normal);
        }

        if (index == 1) {
            tab2Desc.setTextColor(Color.WHITE);
            tab2Container.setBackgroundResource(R.drawable.proposal_step2_selected);
            tabContainer.setDisplayedChild(1);
            // Only step two is refreshed when it is entered; the other panels are shown as they
            // were.
            tab2View.refresh();
        } else {
            tab2Desc.setTextColor(defdescColor);
            tab2Container.setBackgroundResource(R.drawable.proposal_step2_normal);
        }

        if (index == 2) {
            tab3Desc.setTextColor(Color.WHITE);
            tab3Container.setBackgroundResource(R.drawable.proposal_step3_selected);
            tabContainer.setDisplayedChild(2);
        } else {
            tab3Desc.setTextColor(defdescColor);
            tab3Container.setBackgroundResource(R.drawable.proposal_step3_normal);
        }

    }

    @Override
    public void onEventDetected(int id) {
        // The drop-down opens only for the profile event, and only while step one is selected.
        if(id==EVENT_PROFILE && tabIndex==0){
            DemonstrateSelectWindow popupWindow = new DemonstrateSelectWindow(getContext(), this);
            popupWindow.setCurrentCustomer(customer);
            popupWindow.setOnCustomerSelectListener(new DemonstrateSelectWindow.OnCustomerSelectListener() {
                
                @Override
                public void onSelected(Customer customer) {
                    ProposalMakeView.this.setCustomer(customer);
                }
            });
            // Anchored below the step-one header and shifted 310 dp right and 110 dp up, with both
            // distances converted to pixels for the screen density.
            popupWindow.showAsDropDown(demonstrateView, UiUtils.dip2px(getContext(), 310.0F),
                    -UiUtils.dip2px(getContext(), 110.0F));

        }

    }

    @Override
    public void onNextClick() {
        // The step-one panel's next action goes straight to step two, which also refreshes that
        // panel.
        selectTab(1);
    }
    /**
     * Keeps the field and the step-one panel in step; both setDataProvider and the drop-down pick
     * go through here.
     */
    private void setCustomer(Customer customer){
        this.customer=customer;
        tab1View.setData(customer);
    }

}
