/*
 * Runs the product-design step of a proposal flow: one list shows the proposal's insured persons
 * with their premiums, and a second list shows the products of the insured person currently
 * selected. State arrives through intent extras, and products chosen in child activities come back
 * through onActivityResult, where DemoProProvider writes them to the database. For a new proposal,
 * the database rows are created only when the first product returns from the insurant chooser;
 * after that, products are added to the existing proposal. Every database change is followed by
 * refreshProductDesignList, which reloads both lists and sets the buttons. A long press puts the
 * product list into a single-selection edit mode used for deleting one product. DemoProActManager
 * registers the activity in onCreate and removes it in finish.
 */
package com.calvivik.app.demoProposal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.demoProposal.adapter.AdapterInsurant;
import com.calvivik.app.demoProposal.adapter.AdapterProductOptions;
import com.calvivik.app.demoProposal.bean.ProposalDetailProduct;
import com.calvivik.app.demoProposal.provider.DemoProActManager;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.view.ItemViewDemoProProduct;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.bean.DemoProInsurantProduct;
import com.calvivik.data.bean.ViewDemoProUnionInsurant;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.data.service.InsuranceFormAgent;
import com.calvivik.data.service.InsurancePlanManager;
import com.calvivik.util.android.DateUtils;
import com.calvivik.util.android.EBTException.EBTExceptionUserInvalid;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.math.BigDecimalUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * @filename:ActDemoProProductDesign
 */
public class ActDemoProProductDesign extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.btn_cancel_dp_add_product)//头像加名字的大控件
            Button btn_cancel_dp_add_product;
    @ViewInject(R.id.tv_dp_customer_name)//标题名字控件
            TextView tv_dp_customer_name;
    @ViewInject(R.id.ci_dp_customer_profile) //头像
            CircularImage ci_dp_customer_profile;
    @ViewInject(R.id.tv_title_dp)//方案名称
            TextView tv_title_dp;

    @ViewInject(R.id.btn_previousDemoPro_module)//上一步按钮
            Button btn_previousDemoPro_module;
    @ViewInject(R.id.btn_nextDemoPro_module)//下一步按钮
            Button btn_nextDemoPro_module;
    @ViewInject(R.id.tv_property)
    TextView tv_property;
    @ViewInject(R.id.ll_left_linkers_premium)
    LinearLayout ll_left_linkers_premium;
    @ViewInject(R.id.tv_title_option)
    TextView tv_title_option;
    @ViewInject(R.id.tv_total_proposal_premium)
    TextView tv_total_proposal_premium;
    @ViewInject(R.id.tv_rule_error)
    TextView tv_rule_error;
    @ViewInject(R.id.rl_edit_menu)
    RelativeLayout rl_edit_menu;//编辑版本
    @ViewInject(R.id.rl_normal_menu)
    RelativeLayout rl_normal_menu;//正常版本

    /**
     * True while the product list is in single-selection delete mode. It changes what a product
     * tap and the back key do. It is set by toEditMode and cleared by toCancelEditMode, and it is
     * also reset when the last insured person is gone.
     */
    private boolean isEditMode = false;
    @ViewInject(R.id.tv_dp_delete)
    TextView tv_dp_delete;
    @ViewInject(R.id.tv_dp_finish)
    TextView tv_dp_finish;

    @ViewInject(R.id.sv_rule_error)
    ScrollView sv_rule_error;
    @ViewInject(R.id.lv_product)
    ListView lv_product;
    @ViewInject(R.id.lv_linkers)
    ListView lv_linkers;
    @ViewInject(R.id.fl_proposal_master)
    FrameLayout fl_proposal_master;


    @ViewInject(R.id.ib_choose_insurant)
    ImageButton ib_choose_insurant;
    @ViewInject(R.id.rl_insurant)
    RelativeLayout rl_insurant;
    @ViewInject(R.id.tv_total_premium)
    TextView tv_total_premium;
    /**
     * Tap guard for the choose-insurant button. choose_insurant clears it when it starts the
     * chooser, and a background thread sets it again about 500 ms later.
     */
    private boolean canClickBtnAddInsurant = true;
    /**
     * True once the proposal has a database row. It decides whether a returned product is added to
     * the existing proposal or creates a new one, and whether option edits from the options screen
     * are saved.
     */
    boolean hasProId;
    /**
     * Set only for a new proposal, from the chosen customer's uuid, and stored on the DemoPro row
     * that createDemoPro inserts.
     */
    String customerId;

    /**
     * 产品-保险人关系（投保人）
     */
    List<ViewDemoProUnionInsurant> listInsurant;
    /**
     * The selected index of this adapter decides which insured person's products are shown. A
     * value of -1 means no person is selected.
     */
    AdapterInsurant adapterInsurant;
    /**
     * 被保险人-产品组合（被保险人）
     */
    AdapterProductOptions adapterProduct;
    /**
     * Backing list of adapterProduct, holding one row per (insured person, product) pair.
     * Positions in this list are the keys used in singleSelectedPostionArray, and checkHasProducts
     * tests whether it is empty.
     */
    List<ProposalDetailProduct> listProposalDetailProduct;
    /**
     * The product row whose options editor was opened last. onActivityResult uses its proItemId to
     * find the record to update.
     */
    ProposalDetailProduct selectedProductDetail;
    String selectedProductName;
    int selectedProductId;
    DemoProInsurant selectedInsurant;

    /**
     * premium, coverage, coverageUnit and jsonProductOptions hold the last values returned by the
     * options screen. createDemoPro and updateDemoProProduct read them from these fields, not from
     * parameters.
     */
    double premium;
    double coverage;
    String coverageUnit;
    String jsonProductOptions;

    /**
     * For an existing proposal this comes from the extras. For a new one, setDemoProApplicant
     * builds it from a Customer, and it gets its database id only after createDemoPro inserts it.
     */
    DemoProInsurant applicant;
    DemoProProvider demoProProvider;
    String proposalNewName;
    int proType;
    boolean isNewPro;
    /**
     * Boxed and null until it is set from the extras or by createDemoPro. Methods that take a long
     * proposal id unbox it, so they need it to be non-null.
     */
    Long proposalId;
    boolean isChooseProposalMainProduct = true;
    /**
     * Positions in listProposalDetailProduct that are checked in edit mode. Each handler that
     * writes to it clears it first, so it holds at most one entry.
     */
    SparseBooleanArray singleSelectedPostionArray = new SparseBooleanArray();
    CompanyInfo brand;
    InsuranceFormAgent inspuranceFormAgent;
    InsurancePlanManager insurancePlanManager;

    /**
     * The order matters. Views must be injected before firstInitData attaches adapters to them.
     * firstInitData must read the extras (applicant, proposalId) before initViewValues uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_pro_add_product);
        ViewUtils.inject(this);
        DemoProActManager.getInstance().addActivity(this);
        firstInitData();
        initView();
        initViewValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Removes this activity from the manager's flow stack before the normal finish.
        DemoProActManager.getInstance().popupTopAct(this);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles two result paths. A product chosen through the insurant chooser is saved as a
        // new product row. An options edit of an existing product only updates that product's
        // record, and only when the proposal already exists.
        if (requestCode == ConstantDemoProposal.REQUEST_CODE_SELECT_INSURANT && resultCode == RESULT_OK) {
            saveDemoProPlanProduct(data);
        } else if (requestCode == ConstantDemoProposal.REQEST_CODE_UPDATE_PRODUCT_OPTIONS && resultCode == RESULT_OK && hasProId) {
            // These extra keys, including the PROPOSAL_JSONG spelling, must match the keys that
            // openProductOptions sends and the options screen returns.
            jsonProductOptions = data.getStringExtra("PROPOSAL_JSONG_PRODUCT_OPTIONS");
            premium = data.getDoubleExtra("PROPOSAL_PREMIUM", 0);
            coverage = data.getDoubleExtra("PROPOSAL_COVERAGE", 0);
            coverageUnit = data.getStringExtra("PROPOSAL_COVERAGE_UNIT");

            DemoProProvider demoProPrivider = new DemoProProvider(mContext);
            // selectedProductDetail was set by the product listener just before openProductOptions
            // started the editor, so it identifies the record being edited.
            Long proItemId = selectedProductDetail.getProduct().getProItemId();
            DemoProInsurantProduct dpip = demoProPrivider.getDemoProInsurantProduct(proItemId);
            dpip.setJsonProductOptions(jsonProductOptions);
            dpip.setPremium(premium);
            dpip.setCoverage(coverage);
            dpip.setCoverageUnit(coverageUnit);

            // The list is reloaded after the update so that the changed premium appears both in
            // the insured-person totals and in the product rows.
            demoProPrivider.updateDemoProInsurantProduct(dpip);
            refreshProductDesignList();
        }
    }

    /**
     * Finds the first product in the proposal whose ProductInfo has IsLocal false and returns its
     * name. It returns an empty string when no such product is found, and checkInput blocks the
     * next step whenever the result is non-empty.
     */
    private String getProductNameNotLocal() {
        String productName = "";
        List<DemoProInsurantProduct> details = demoProProvider.getDemoProDetails(proposalId);
        List<Long> ids = new ArrayList<Long>();
        int size = details.size();
        for (int i = 0; i < size; i++) {
            DemoProInsurantProduct bean = details.get(i);
            // Product ids are converted to Long because WikiProvider.getProducts takes a list of
            // Long.
            ids.add(Long.valueOf(bean.getProductId()));
        }
        WikiProvider wiki = new WikiProvider(mContext);
        List<ProductInfo> products = wiki.getProducts(ids);
        for (ProductInfo productInfo : products) {
            if (!productInfo.IsLocal) {
                productName = productInfo.Name;
                break;
            }
        }
        return productName;
    }

    /**
     * Copies every returned value into fields before branching, because createDemoPro and
     * updateDemoProProduct read those fields.
     */
    private void saveDemoProPlanProduct(Intent data) {
        jsonProductOptions = data.getStringExtra("PROPOSAL_JSONG_PRODUCT_OPTIONS");
        premium = data.getDoubleExtra("PROPOSAL_PREMIUM", 0);
        coverage = data.getDoubleExtra("PROPOSAL_COVERAGE", 0);
        coverageUnit = data.getStringExtra("PROPOSAL_COVERAGE_UNIT");

        selectedProductId = data.getIntExtra("PROPOSAL_PRODUCT_ID", 0);
        selectedProductName = data.getStringExtra("PROPOSAL_PRODUCT_NAME");
        selectedInsurant = (DemoProInsurant) data.getSerializableExtra("PROPOSAL_INSURANT");

        // For an existing proposal, this adds the product, and the insured person if needed. For a
        // new proposal, createDemoPro inserts the whole chain and leaves hasProId true only if
        // every insert succeeded, so the list is refreshed only in that case.
        if (hasProId) {
            updateDemoProProduct(proposalId);//更新方案产品和被保险人信息
            refreshProductDesignList();
        } else {
            try {
                createDemoPro();//生成方案基本信息
                if (hasProId) {
                    refreshProductDesignList();
                }
            } catch (EBTExceptionUserInvalid e) {
                e.printStackTrace();
                new AlertDialogConfirmWithOneButton(mContext, e.getMessage()).show();
            }
        }
    }

    /**
     * Builds one string per side from relationship, name, birthday and career category, then
     * compares the two strings. For example, relationship "A", name "B", birthday "2000-01-01" and
     * category "1" give "AB2000-01-011" on both sides, which counts as a match. A null field is
     * appended as the text "null" on both sides.
     */
    private boolean isDemoProInsurantSameWithCustomerTable(ViewDemoProUnionInsurant family,
                                                           DemoProInsurant insurant) {
        StringBuffer sb = new StringBuffer();
        sb.append(family.getCRelationship())
                .append(family.getName())
                .append(family.getBirthday())
                .append(family.getCareerCategory());

        StringBuffer sbInsurant = new StringBuffer();
        sbInsurant.append(insurant.getCRelationship())
                .append(insurant.getName())
                .append(insurant.getBirthday())
                .append(insurant.getCareerCategory());
        return sb.toString().equals(sbInsurant.toString());
    }

    /**
     * Returns the index of the first insured person that matches, or 0 when none matches, so an
     * unmatched person falls back to the first row.
     */
    private int getCurrentInsurantPosition(DemoProInsurant currentInsurant) {
        int position = 0;
        int size = listInsurant.size();
        for (int i = 0; i < size; i++) {
            ViewDemoProUnionInsurant insurant = listInsurant.get(i);
            if (isDemoProInsurantSameWithCustomerTable(insurant, currentInsurant)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 唯一入口，生成方案基本信息
     *
     * @throws EBTExceptionUserInvalid
     */
    private void createDemoPro() throws EBTExceptionUserInvalid {
        // Inserts a chain of records: the proposal (state NEW), the applicant, the insured person,
        // and finally the product row. The proposal moves to DRAFT only when all four inserts
        // succeed. If any step after the proposal insert fails, the proposal row is deleted by id
        // and hasProId is cleared.
        DemoPro demoPro = new DemoPro();
        demoPro.setDemoProUuid(java.util.UUID.randomUUID().toString());
        demoPro.setPName(proposalNewName);
        demoPro.setPType(proType);
        demoPro.setPState(ConstantDemoProposal.DEMO_PRO_STATE_NEW);
        demoPro.setDeletedFlag(ConstantDemoProposal.DEMO_PRO_UNDELETED);
        demoPro.setCustomerId(customerId);
        demoPro.setAgentId(AppContext.getCurrentUser().getIdentity());
        // addDemoPro returns the new row id, and a value of 0 or less is treated as a failure.
        proposalId = demoProProvider.addDemoPro(demoPro);
        AppLog.debug("-------------新建方案的proposalId IS --------------" + proposalId);
        if (proposalId > 0) {
            hasProId = true;
            // The applicant row always gets the proposal id, the applicant flag, a fixed
            // relationship string and a fresh uuid.
            applicant.setProposalId(proposalId);
            applicant.setIsApplicant(true);
            applicant.setCRelationship("本人");
            applicant.setInsurantUuid(java.util.UUID.randomUUID().toString());
            long applicantId = demoProProvider.addDemoProApplicant(applicant);
            if (applicantId > 0) {
                applicant.setId(applicantId);
                DemoProInsurant dpi = new DemoProInsurant();
                dpi.setInsurantUuid(java.util.UUID.randomUUID().toString());
                dpi.setIsApplicant(false);
                // The insured person refers to the applicant by the applicant's new database id,
                // stored as a string.
                dpi.setApplicantId(applicant.getId() + "");
                dpi.setCRelationship(selectedInsurant.getCRelationship());
                dpi.setName(selectedInsurant.getName());
                dpi.setBirthday(selectedInsurant.getBirthday());
                dpi.setCareerCategory(selectedInsurant.getCareerCategory());
                dpi.setSex(selectedInsurant.getSex());
                dpi.setProposalId(proposalId);
                dpi.setInsCreateDate(DateUtils.dateTime2String(new Date()));
                dpi.setInsCustomerId(selectedInsurant.getInsCustomerId());

                // The applicant name and id are set on demoPro here, but they reach the database
                // only through updateDemoPro, when the whole chain succeeds.
                demoPro.setApplicantName(applicant.getName());
                demoPro.setApplicantId(applicantId);

                Long insurantId = demoProProvider.addDemoProInsurant(dpi);
                if (insurantId > 0) {
                    DemoProInsurantProduct dpp = new DemoProInsurantProduct();
                    dpp.setDetailUuid(java.util.UUID.randomUUID().toString());
                    dpp.setProposalId(proposalId);
                    dpp.setInsurantId(insurantId);
                    dpp.setProductId(selectedProductId);
                    dpp.setProductName(selectedProductName);
                    dpp.setJsonProductOptions(jsonProductOptions);
                    dpp.setPremium(premium);
                    dpp.setCoverage(coverage);
                    dpp.setCoverageUnit(coverageUnit);

                    Long dppId = demoProProvider.addDemoProInsurantProduct(dpp);
                    if (dppId > 0) {
                        // DRAFT means the proposal has at least one product. resetProStateForNew
                        // sets it back to NEW when the last insured person disappears.
                        demoPro.setPState(ConstantDemoProposal.DEMO_PRO_STATE_DRAFT);
                        demoProProvider.updateDemoPro(demoPro);
                    } else {
                        demoProProvider.deleteDemoPro(proposalId);
                        hasProId = false;
                        UIHelper.makeToast(mContext, "保存方案失败", false);
                    }
                } else {
                    demoProProvider.deleteDemoPro(proposalId);
                    hasProId = false;
                    UIHelper.makeToast(mContext, "保存被保险人失败", false);
                }
            } else {
                demoProProvider.deleteDemoPro(proposalId);
                hasProId = false;
                toast("新建投保人失败。");
            }
        } else {
            hasProId = false;
            toast("新建方案失败。");
        }
    }

    /**
     * Finds the insured-person id in one of three ways: it uses selectedInsurant's id when that id
     * is positive; otherwise it reuses an insured person of this proposal that the provider
     * reports as existing; otherwise it inserts a new one. It then adds a product row and marks
     * the proposal DRAFT with the current time.
     */
    private void updateDemoProProduct(long demoProId) {
        String dateTime = DateUtils.dateTime2String(new Date());
        Long insurantId = 0L;
        if (selectedInsurant != null && selectedInsurant.getId() != null && selectedInsurant.getId() > 0L) {
            insurantId = selectedInsurant.getId();
        } else {
            DemoProInsurant dpi = new DemoProInsurant();
            dpi.setIsApplicant(false);
            dpi.setApplicantId(applicant.getId() + "");
            dpi.setCRelationship(selectedInsurant.getCRelationship());
            dpi.setName(selectedInsurant.getName());
            dpi.setBirthday(selectedInsurant.getBirthday());
            dpi.setCareerCategory(selectedInsurant.getCareerCategory());
            dpi.setSex(selectedInsurant.getSex());
            dpi.setProposalId(demoProId);
            // The provider checks for an existing person using the fields set above. The customer
            // id, creation date and uuid are added only for a new insert, after this check.
            boolean isExist = demoProProvider.isExistProposalInsurant(dpi);
            if (isExist) {
                DemoProInsurant person = demoProProvider.getExistedInsurant(dpi);
                insurantId = person.getId();
            } else {
                dpi.setInsCustomerId(selectedInsurant.getInsCustomerId());
                dpi.setInsCreateDate(dateTime);
                dpi.setInsurantUuid(java.util.UUID.randomUUID().toString());
                insurantId = demoProProvider.addDemoProInsurant(dpi);
            }
        }
        // A non-positive id means no insured person is available, so no product row is written and
        // only a toast is shown.
        if (insurantId > 0) {
            DemoProInsurantProduct dpp = new DemoProInsurantProduct();
            dpp.setDetailUuid(java.util.UUID.randomUUID().toString());
            dpp.setProposalId(demoProId);
            dpp.setInsurantId(insurantId);
            dpp.setProductId(selectedProductId);
            dpp.setProductName(selectedProductName);
            dpp.setJsonProductOptions(jsonProductOptions);
            dpp.setPremium(premium);
            dpp.setCoverage(coverage);
            dpp.setCoverageUnit(coverageUnit);

            Long dppId = demoProProvider.addDemoProInsurantProduct(dpp);
            if (dppId > 0) {
                updateDemoProState(demoProId, dateTime, ConstantDemoProposal.DEMO_PRO_STATE_DRAFT);
                AppLog.debug("updateDemoProProduct(long demoProId) 更新方案成功");
            } else {
                UIHelper.makeToast(mContext, "保存方案失败", false);
            }
        } else {
            UIHelper.makeToast(mContext, "保存被保险人失败", false);
        }
    }

    /**
     * Loads the full proposal record, changes only its state and update time, and writes it back,
     * so every other column keeps its loaded value.
     */
    private void updateDemoProState(long demoProId, String dateTime, int stateId) {
        DemoPro demoPro = demoProProvider.loadDemoProById(demoProId);
        demoPro.setPState(stateId);
        demoPro.setUpdateDate(dateTime);
        demoProProvider.updateDemoPro(demoPro);
    }

    /**
     * Reloads everything after any insert, update or delete. With at least one insured person, it
     * enables next, hides previous, shows the rounded total premium and selects an insured person.
     * With none, it clears the product rows, leaves edit mode, restores the normal menu and sets
     * the proposal back to NEW.
     */
    private void refreshProductDesignList() {

        List<ViewDemoProUnionInsurant> insurants = getDemoProInsurantList(proposalId);
        // The list is cleared and refilled in place, because adapterInsurant holds this same list
        // object.
        listInsurant.clear();
        listInsurant.addAll(insurants);
        adapterInsurant.notifyDataSetChanged();

        if (insurants.size() > 0) {
            btn_previousDemoPro_module.setVisibility(View.GONE);
            btn_nextDemoPro_module.setEnabled(true);

            tv_total_proposal_premium.setText(getDemoProTotalPrinum(listInsurant) + "");

            // When the adapter already has a valid selection, the selection moves to the row that
            // matches selectedInsurant (the person just added or edited), or to row 0 when no row
            // matches. When the adapter has no valid selection, the first insured person is
            // selected.
            if (adapterInsurant.getSelectedIndex() >= 0
                    && adapterInsurant.getSelectedIndex() < listInsurant.size()) {

                if (selectedInsurant != null) {
                    int selectedInsurantPosition = getCurrentInsurantPosition(selectedInsurant);
                    adapterInsurant.setSelectedIndex(selectedInsurantPosition);
                }
                // getSelectedItem is read after setSelectedIndex, so the products shown belong to
                // the newly selected row.
                showInsurantDemoPro(proposalId, adapterInsurant.getSelectedItem().getInsurantId());
            } else {
                showInsurantDemoPro(proposalId, insurants.get(0).getInsurantId());
                adapterInsurant.setSelectedIndex(0);
            }
        } else {
            ib_choose_insurant.setVisibility(View.VISIBLE);

            btn_previousDemoPro_module.setVisibility(View.VISIBLE);
            btn_nextDemoPro_module.setEnabled(false);

            tv_total_proposal_premium.setText("");
            listProposalDetailProduct.clear();
            adapterProduct.setEditMode(false);
            adapterProduct.setSelectedIndex(-1);

            adapterInsurant.setSelectedIndex(-1);
            // The mask layer belongs to edit mode, so it is removed here, because an empty list
            // has nothing left to select.
            if (UIHelper.hasMaskLayer(ActDemoProposalMain.master_index_proposal_product_design)) {
                UIHelper.hideMaskLayer(ActDemoProposalMain.master_index_proposal_product_design, fl_proposal_master);
            }
            isEditMode = false;
            singleSelectedPostionArray.clear();
            toggleDisplayIcons(isEditMode);

            // Writes state NEW with the current time, even when the proposal is already NEW.
            resetProStateForNew();
        }
    }

    private void resetProStateForNew() {
        String updateTime = DateUtils.dateTime2String(new Date());
        updateDemoProState(proposalId, updateTime, ConstantDemoProposal.DEMO_PRO_STATE_NEW);
    }

    /**
     * Adds up each insured person's premium and rounds the sum to two decimals. For example, 0.1 +
     * 0.2 gives 0.30000000000000004 in double arithmetic and is displayed as 0.3.
     */
    private double getDemoProTotalPrinum(List<ViewDemoProUnionInsurant> list) {
        double total = 0;
        for (ViewDemoProUnionInsurant it : list) {
            total += it.getPremium();
        }
        return BigDecimalUtil.round(total, 2);
    }

    /**
     * Rebuilds the product rows in place. For each insured-person summary that the provider
     * returns for (proposalId, insurantId), it fetches that person's products and adds one row per
     * product, flagging only the first row as the group header. A person with three products gives
     * three rows with group true only on the first; a person with no products adds no rows.
     */
    private void refreshProductOptionsListView(long proposalId, long insurantId) {
        listProposalDetailProduct.clear();
        // This local listInsurant hides the field of the same name, so the insured-person list
        // shown on screen is not changed here.
        List<ViewDemoProUnionInsurant> listInsurant = demoProProvider.getDemoProInsurantPremium(proposalId, insurantId);
        int size = listInsurant.size();
        for (int i = 0; i < size; i++) {
            ViewDemoProUnionInsurant insurant = listInsurant.get(i);
            List<ViewDemoProUnionInsurant> listProduct = demoProProvider.getInsurantProductOptionList(proposalId, insurant.getInsurantId());
            int length = listProduct.size();
            for (int j = 0; j < length; j++) {
                ProposalDetailProduct detail = new ProposalDetailProduct();
                detail.setInsurant(insurant);
                if (j == 0) {
                    detail.setGroup(true);
                }
                detail.setProduct(listProduct.get(j));
                listProposalDetailProduct.add(detail);
            }
        }
        adapterProduct.notifyDataSetChanged();
    }


    /**
     * Reads the extras first, then creates the lists and adapters. The adapters keep references to
     * these list objects, so later code must change the lists' contents rather than replace the
     * lists.
     */
    public void firstInitData() {
        getInputParamsFromExtras();

        demoProProvider = new DemoProProvider(mContext);
        listProposalDetailProduct = new ArrayList<>();
        listInsurant = new ArrayList<>();
        adapterInsurant = new AdapterInsurant(mContext, listInsurant);
        adapterProduct = new AdapterProductOptions(getContext(), listProposalDetailProduct);
        // When a product row's event fires, the row is remembered for onActivityResult and its
        // options editor is opened.
        adapterProduct.setProductListener(new ItemViewDemoProProduct.OnProductListener() {
            @Override
            public void onProductEvent(ProposalDetailProduct data, View v) {
                selectedProductDetail = data;
                openProductOptions(data);
            }
        });
        lv_product.setAdapter(adapterProduct);
        lv_linkers.setAdapter(adapterInsurant);
    }

    /**
     * Loads the product's ProductInfo and the stored insured person, then starts the options
     * screen in update mode with the current premium, coverage and JSON options. The result
     * returns under REQEST_CODE_UPDATE_PRODUCT_OPTIONS. If the product data or the product info is
     * missing, only a toast is shown.
     */
    private void openProductOptions(ProposalDetailProduct data) {
        ViewDemoProUnionInsurant productOptions = data.getProduct();
        if (productOptions == null) {
            UIHelper.makeToast(mContext, "未获取到产品选项");
        } else {
            Long productId = productOptions.getProductId();
            ProductInfo productInfo = new WikiProvider(mContext).getProduct(productId.intValue());
            if (productInfo == null) {
                UIHelper.makeToast(mContext, "未获取到产品");
            } else {
                // selectedInsurant is replaced here so that refreshProductDesignList selects this
                // person again after the edit.
                selectedInsurant = new DemoProProvider(mContext).loadDemoProInsurant(data.getInsurant().getInsurantId());

                Bundle bd = new Bundle();
                bd.putBoolean("PROPOSAL_UPDATE_PRODUCT_OPTIONS", true);
                bd.putDouble("PROPOSAL_PREMIUM", productOptions.getPremium());
                bd.putDouble("PROPOSAL_COVERAGE", productOptions.getCoverage());
                bd.putString("PROPOSAL_JSONG_PRODUCT_OPTIONS", productOptions.getJsonProductOptions());

                bd.putSerializable("FAVORITE_PRODUCT", productInfo);
                bd.putSerializable("PROPOSAL_INSURANT", selectedInsurant);

                Intent intent = new Intent(this, ActDemoProSetProductOptions.class);
                intent.putExtras(bd);
                startActivityForResult(intent, ConstantDemoProposal.REQEST_CODE_UPDATE_PRODUCT_OPTIONS);
            }
        }
    }

    /**
     * For an existing proposal, reads the id, type, applicant object and name from the extras. For
     * a new proposal, reads the name and type and converts the passed Customer into the applicant.
     * isNewPro records which case applied and is passed on to the next step.
     */
    private void getInputParamsFromExtras() {
        Bundle bd = getIntent().getExtras();
        hasProId = bd.getBoolean("PROPOSAL_HAS_ID");
        if (hasProId) {
            isNewPro = false;
            proposalId = bd.getLong("PROPOSAL_ID");
            proType = bd.getInt("PROPOSAL_TYPE");
            applicant = (DemoProInsurant) bd.getSerializable("PROPOSAL_APPLICANT_ID");
            proposalNewName = bd.getString("PROPOSAL_NEW_NAME");
        } else {
            isNewPro = true;
            proposalNewName = bd.getString("PROPOSAL_NEW_NAME");
            proType = bd.getInt("PROPOSAL_TYPE");
            Customer customer = (Customer) bd.getSerializable("PROPOSAL_APPLICANT");
            setDemoProApplicant(customer);
        }
    }

    /**
     * Starts with the product list, the insured-person panel, the rule-error area and the premium
     * column hidden. showInsurantDemoPro makes the needed ones visible once an insured person is
     * shown.
     */
    @Override
    public void initView() {
        super.initView();
        sv_rule_error.setVisibility(View.GONE);
        ll_left_linkers_premium.setVisibility(View.INVISIBLE);
        lv_product.setVisibility(View.GONE);
        rl_insurant.setVisibility(View.GONE);

        // Selecting an insured person moves the adapter highlight and reloads the product rows for
        // that person.
        lv_linkers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapterInsurant.setSelectedIndex(position);
                ViewDemoProUnionInsurant insurant = adapterInsurant.getItem(position);
                showInsurantDemoPro(proposalId, insurant.getInsurantId());
            }
        });

        // In edit mode, a tap toggles single selection: tapping the checked row unchecks it, and
        // tapping another row replaces the selection. toEditMode is called again to refresh the
        // adapter. Outside edit mode, this handler ignores taps.
        lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEditMode) {
                    if (singleSelectedPostionArray.get(position)) {
                        singleSelectedPostionArray.clear();
                        adapterProduct.setSelectedIndexNoRefresh(-1);
                    } else {
                        singleSelectedPostionArray.clear();
                        singleSelectedPostionArray.append(position, true);
                        adapterProduct.setSelectedIndexNoRefresh(position);
                    }
                    toEditMode();
                }
            }
        });
        // A long press outside edit mode checks the row and enters edit mode. Returning true
        // consumes the event, so no click follows the long press.
        lv_product.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isEditMode) {
                    adapterProduct.setSelectedIndexNoRefresh(position);
                    singleSelectedPostionArray.clear();
                    singleSelectedPostionArray.append(position, true);
                    toEditMode();
                }
                return true;
            }
        });
        tv_dp_delete.setOnClickListener(this);
        tv_dp_finish.setOnClickListener(this);
        // isEditMode is still false here, so the normal menu is shown.
        toggleDisplayIcons(isEditMode);
    }

    /**
     * 初始化views的值
     */
    public void initViewValues() {
        // An existing proposal loads its lists from the database. For a new one, next stays
        // disabled until the first product is saved.
        ci_dp_customer_profile.setImageBitmap(applicant.getProfile(getContext()));
        tv_dp_customer_name.setText(applicant.getNameAndNickName());
        tv_title_dp.setText(proposalNewName);
        if (hasProId) {
            refreshProductDesignList();
        } else {
            btn_nextDemoPro_module.setEnabled(false);
        }
    }

    /**
     * Converts the chosen Customer into an unsaved applicant. The customer's uuid becomes the
     * insCustomerId, the applicantId and the activity's customerId, and the birthday is converted
     * with DateUtils.getBrithday.
     */
    private void setDemoProApplicant(Customer cs) {
        applicant = new DemoProInsurant();
        applicant.setInsCustomerId(cs.getUuid());
        applicant.setBirthday(DateUtils.getBrithday(cs.getBirthday()));
        applicant.setCareerCategory(cs.getCareerCategory());
        applicant.setCellPhone(cs.getCellPhone());
        customerId = cs.getUuid();
        applicant.setApplicantId(customerId);
        applicant.setEmail(cs.getEmail());
        applicant.setName(cs.getName());
        applicant.setSex(cs.getSex());
        applicant.setNickname(cs.getNickname());
        applicant.setPortraitPath(cs.getPortraitPath());
    }

    /**
     * 返回上一页
     *
     * @param v
     */
    @OnClick(R.id.btn_previousDemoPro_module)
    public void previousDemoProModule(View v) {
        // The finish override also removes this activity from the flow manager.
        finish();
    }

    /**
     * 前往下一步
     *
     * @param v
     */
    @OnClick(R.id.btn_nextDemoPro_module)
    public void nextDemoProModule(View v) {
        // Passes the proposal to template selection using the same extra keys this activity reads,
        // now always with PROPOSAL_HAS_ID set to true.
        if (checkInput()) {
            Bundle bd = new Bundle();
            bd.putBoolean("PROPOSAL_HAS_ID", true);
            bd.putBoolean("PROPOSAL_IS_NEW", isNewPro);
            bd.putString("PROPOSAL_NEW_NAME", proposalNewName);
            bd.putLong("PROPOSAL_ID", proposalId);
            bd.putSerializable("PROPOSAL_APPLICANT_ID", applicant);
            bd.putInt("PROPOSAL_TYPE", proType);
            gotoActivity(ActDemoProChooseTemplate.class, bd);
        }

    }

    /**
     * Passes only when product rows are currently shown, a proposal id is set, and
     * getProductNameNotLocal finds no product that is not local. Each failure shows its own toast,
     * and the last check names the product in question.
     */
    private boolean checkInput() {
        boolean isOk = false;
        if (!checkHasProducts()) {
            isOk = false;
            UIHelper.makeToast(mContext, "您至少要添加一款险种才可以进入下一步操作", false);
        } else {
            if (proposalId == null || proposalId == 0L) {
                isOk = false;
                UIHelper.makeToast(mContext, "您至少要添加一款险种才可以进入下一步操作", false);
            } else {
                isOk = true;
                String productName = getProductNameNotLocal();
                if (!TextUtils.isEmpty(productName)) {
                    isOk = false;
                    UIHelper.makeToast(mContext, "产品" + productName + "需要下载到本地", false);
                }
            }
        }
        return isOk;
    }

    /**
     * This counts only the rows built for the currently shown insured person.
     */
    private boolean checkHasProducts() {
        return listProposalDetailProduct.size() > 0;
    }

    /**
     * With an existing proposal and a selected insured person, passes that person, loaded from the
     * database, along with the proposal id. Otherwise it tells the chooser that no proposal exists
     * yet. Either way, the result arrives under REQUEST_CODE_SELECT_INSURANT.
     */
    @OnClick(R.id.ib_choose_insurant)
    public void choose_insurant(View v) {
        Bundle bd = new Bundle();
        bd.putInt("PROPOSAL_TYPE", proType);

        if (hasProId && proposalId != null && adapterInsurant.getSelectedIndex() > -1) {
            ViewDemoProUnionInsurant vi = adapterInsurant.getSelectedItem();
            DemoProInsurant insurant = demoProProvider.loadDemoProInsurant(vi.getInsurantId());
            bd.putBoolean("PROPOSAL_HAS_ID", true);
            bd.putLong("PROPOSAL_ID", proposalId);
            bd.putSerializable("PROPOSAL_INSURANT", insurant);
        } else {
            bd.putBoolean("PROPOSAL_HAS_ID", false);
        }
        // Further taps are ignored from the moment the chooser starts until the background thread
        // sets the flag again after 500 ms.
        if (canClickBtnAddInsurant) {
            canClickBtnAddInsurant = false;
            Intent intent = new Intent(this, ActDemoProChooseInsurant.class);
            intent.putExtras(bd);
            startActivityForResult(intent, ConstantDemoProposal.REQUEST_CODE_SELECT_INSURANT);
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    canClickBtnAddInsurant = true;
                }
            }.start();
        }
    }

    /**
     * 退出方案制作；没有产品时弹出提示框
     */
    private void exitConfirm() {
        // With at least one insured person, clears the whole proposal activity flow and finishes.
        // Otherwise it shows the leave-without-product dialog.
        if (listInsurant.size() > 0) {
            DemoProActManager.getInstance().clearActivityList();//清空方案流程
            finish();
        } else {
            exitProposalEditWithoutProduct();
        }
    }

    /**
     * 如果没有产品，则提示，并不保存
     */
    private void exitProposalEditWithoutProduct() {
        // In this dialog, the positive button only closes it, so editing continues. The negative
        // button clears the proposal flow and finishes this activity.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View promptsView = inflater.inflate(R.layout.dialog_image_text, null);

        TextView tv_info = (TextView) promptsView.findViewById(R.id.tv_content);
        tv_info.setText(getStr(R.string.demo_proposal_exist_without_product));

        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
        builder.setContentView(promptsView);
        builder.setTitle("确认离开方案？");
        builder.setShowCloseBtn(true);
        builder.setPositiveButton(getStr(R.string.demo_proposal_exist_alert_go_on),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getStr(R.string.demo_proposal_exist_alert_leave),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DemoProActManager.getInstance().clearActivityList();//清空方案流程
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * 返回键处理：有被保险人时确认后退出；没有时弹出无产品提示框。
     */
    private void onBackKeyClick() {
        // The back key with at least one insured person asks for confirmation before clearing the
        // flow. With none, it shows the same leave-without-product dialog as the cancel button.
        if (listInsurant.size() > 0) {
            EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("您确定要退出方案制作吗？");
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DemoProActManager.getInstance().clearActivityList();//清空方案流程
                    finish();
                }
            });
            builder.setNegativeButton(getStr(R.string.demo_proposal_exist_alert_go_on), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            exitProposalEditWithoutProduct();
        }
    }

    @OnClick(R.id.btn_cancel_dp_add_product)
    private void exitDialog(View v) {
        exitConfirm();
    }

    /**
     * 重写该方法，监听返回键的keyUp事件
     *
     * @param keyCode 按键值
     * @param event   事件对象
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key first leaves edit mode when it is active; otherwise it starts the exit
        // handling. In both cases the method returns false. Other keys are passed to the
        // superclass.
        boolean b = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isEditMode) {
                    toCancelEditMode();
                } else {
                    onBackKeyClick();
                }
                break;
            default:
                b = super.onKeyUp(keyCode, event);
                break;
        }
        return b;
    }


    /**
     * 获取被保险人保费列表
     *
     * @param demoProId 方案ID
     * @return
     */
    private List<ViewDemoProUnionInsurant> getDemoProInsurantList(long demoProId) {
        // The list comes from the shared demoProProvider field.
        DemoProProvider provider = new DemoProProvider(mContext);
        List<ViewDemoProUnionInsurant> list = demoProProvider.getDemoProInsurantList(demoProId);
        return list;
    }

    /**
     * 展示
     *
     * @param proposalId
     * @param insurantId
     */
    private void showInsurantDemoPro(long proposalId, long insurantId) {
        // The add-insured-person button is shown only outside edit mode, because toEditMode hides
        // it.
        if (!isEditMode)
            ib_choose_insurant.setVisibility(View.VISIBLE);
        lv_product.setVisibility(View.VISIBLE);
        rl_insurant.setVisibility(View.GONE);
        ll_left_linkers_premium.setVisibility(View.VISIBLE);

        refreshProductOptionsListView(proposalId, insurantId);
    }


    /**
     * Any checked position counts as a selection.
     */
    private boolean hasSelected() {
        return singleSelectedPostionArray.size() > 0;
    }

    private void noSelectedToast() {
        EbtUtils.smallToast(mContext, "无选中");
    }

    /**
     * Collects the proItemIds of the checked rows, skipping rows with no product or a null
     * proItemId. deletePro passes these ids to deleteDemoProProduct.
     */
    private Long[] getSelItems() {
        List<Long> keysList = new ArrayList<Long>();
        for (int i = 0; i < listProposalDetailProduct.size(); i++) {
            if (singleSelectedPostionArray.get(i)) {
                ViewDemoProUnionInsurant product = listProposalDetailProduct.get(i).getProduct();
                if (product != null && product.getProItemId() != null) {
                    keysList.add(product.getProItemId());
                }
            }
        }
        Long[] keys = new Long[keysList.size()];
        Long[] keys1 = keysList.toArray(keys);
        return keys1;
    }

    /**
     * Collects the proItemIds of every row, using the same null filtering as getSelItems.
     */
    private Long[] getProAllItems() {
        List<Long> keysList = new ArrayList<>();
        for (int i = 0; i < listProposalDetailProduct.size(); i++) {
            ViewDemoProUnionInsurant product = listProposalDetailProduct.get(i).getProduct();
            if (product != null && product.getProItemId() != null) {
                keysList.add(product.getProItemId());
            }
        }
        Long[] keys = new Long[keysList.size()];
        Long[] keys1 = keysList.toArray(keys);
        return keys1;
    }

    /**
     * Collects the product ids of the checked rows, filtered on proItemId just like getSelItems,
     * so the two lists line up row for row.
     */
    private List<Long> getSelProductIds() {
        List<Long> productsList = new ArrayList<Long>();
        for (int i = 0; i < listProposalDetailProduct.size(); i++) {
            if (singleSelectedPostionArray.get(i)) {
                ViewDemoProUnionInsurant product = listProposalDetailProduct.get(i).getProduct();
                if (product != null && product.getProItemId() != null) {
                    productsList.add(product.getProductId());
                }
            }
        }
        return productsList;
    }

    /**
     * With exactly one checked row, the condition count <= 1 && count > 0 holds and returns that
     * row's position; any other count returns -1.
     */
    private int getSingleCheckedPosition() {
        int count = getCheckedItemCount();
        return (count <= 1 && count > 0) ? singleSelectedPostionArray.keyAt(0) : -1;
    }


    /**
     * Shows the tapped position as a toast.
     */
    private void rpItemClicked(int position) {
        toast("单击：" + position);
    }

    /**
     * Does the same as the long-press listener but without setting the adapter's selected index,
     * and also shows the position in a toast.
     */
    private boolean rpItemLongClicked(int position) {
        toast("长按：" + position);
        if (!isEditMode) {
            singleSelectedPostionArray.clear();
            singleSelectedPostionArray.append(position, true);
            toEditMode();
        }
        return true;
    }


    /**
     * Covers the master frame with a mask layer, hides the add button and sets the flag.
     * toggleMode then switches the menus and redraws the adapter in edit mode.
     */
    private void toEditMode() {
        UIHelper.showMaskLayer(ActDemoProposalMain.master_index_proposal_product_design, this, fl_proposal_master, null);
        ib_choose_insurant.setVisibility(View.GONE);
        isEditMode = true;
        toggleMode();
    }

    /**
     * Reverses toEditMode. The mask is removed only if one is present, and any selection is
     * cleared before the adapter is redrawn.
     */
    private void toCancelEditMode() {
        if (UIHelper.hasMaskLayer(ActDemoProposalMain.master_index_proposal_product_design)) {
            UIHelper.hideMaskLayer(ActDemoProposalMain.master_index_proposal_product_design, fl_proposal_master);
        }
        ib_choose_insurant.setVisibility(View.VISIBLE);
        if (singleSelectedPostionArray.size() > 0) {
            singleSelectedPostionArray.clear();
        }
        isEditMode = false;
        toggleMode();
    }

    /**
     * This count is the number of checked rows, which is at most one given how the handlers fill
     * the array.
     */
    private int getCheckedItemCount() {
        return singleSelectedPostionArray.size();
    }

    /**
     * Leaving edit mode also clears the selection. The adapter is told the mode and redrawn in
     * both directions.
     */
    private void toggleMode() {
        int count = getCheckedItemCount();
        toggleDisplayIcons(isEditMode);
        if (!isEditMode) {
            singleSelectedPostionArray.clear();
        }
        adapterProduct.setEditMode(isEditMode);
        adapterProduct.notifyDataSetChanged();
    }

    /**
     * Shows exactly one of the two menus: the edit menu in edit mode, the normal menu otherwise.
     */
    private void toggleDisplayIcons(boolean isEditMode) {
        if (isEditMode) {
            rl_edit_menu.setVisibility(View.VISIBLE);
            rl_normal_menu.setVisibility(View.GONE);
        } else {
            rl_edit_menu.setVisibility(View.GONE);
            rl_normal_menu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives clicks from the finish and delete text views registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dp_finish:// 完成
                toCancelEditMode();
                break;
            case R.id.tv_dp_delete:// 删除
                deletePro();
                break;
        }


    }

    /**
     * 删除选中的产品：
     * （1），得到选中的项，只能选中一项
     * （2），确认删除后，从数据库删除该产品，并刷新界面数据
     */
    private void deletePro() {
        // Requires exactly one checked row. The dialog shows the relationship of the selected
        // insured person, and nothing is deleted until the dialog is confirmed.
        if (!hasSelected()) {
            noSelectedToast();
        } else {
            if (getCheckedItemCount() != 1) {
                EbtUtils.smallToast(mContext, "只能选中一款产品");
            } else {
                String hint_alert = "";
                final List<Long> selProductIds = getSelProductIds();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View promptsView = inflater.inflate(R.layout.demo_pro_delete_product, null);

                TextView insurant = (TextView) promptsView.findViewById(R.id.tv_insurant_fav);
                insurant.setText(adapterInsurant.getSelectedItem().getCRelationship());

                TextView tv_hint_alert = (TextView) promptsView.findViewById(R.id.tv_hint_alert);
                tv_hint_alert.setText(hint_alert);

                AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(promptsView).setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The selection is read again at confirm time. If no proItemId is
                                // found, the dialog closes without deleting anything.
                                Long[] sels = getSelItems();
                                if (sels.length > 0) {
                                    // The adapter's selected index is cleared before the delete so
                                    // that no row stays marked after the list shrinks.
                                    adapterProduct.setSelectedIndexNoRefresh(-1);
                                    new DemoProProvider(mContext).deleteDemoProProduct(sels);
                                    selProductIds.clear();
                                    singleSelectedPostionArray.clear();
                                    // The refresh runs before toCancelEditMode. If the last
                                    // insured person was removed, the refresh has already reset
                                    // the screen to its empty state, and toCancelEditMode then
                                    // redraws the adapter in normal mode.
                                    refreshProductDesignList();
                                    toCancelEditMode();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                dialog.show();
            }
        }
    }

}
