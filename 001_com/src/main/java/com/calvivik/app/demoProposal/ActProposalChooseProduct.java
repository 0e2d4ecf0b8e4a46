/*
 * Shows a dialog-style list of insurance plans for one insured person, lets the user pick one, and
 * returns the plan together with its configured options to the caller. onCreate sizes the window,
 * then initData reads the extras and builds the adapter, and only then does initView attach it, so
 * this order must hold. initData loads main plans for the brand company when the form agent
 * returned by InsuranceFormAgent.createInstance has no main product yet, and otherwise loads the
 * additional plans tied to that main plan. The confirm handler checks the plan's local resources
 * and, for additional plans, rejects duplicates before it opens ActDemoProSetProductOptions for a
 * result. onActivityResult adds the selected plan's id and name to the returned options and
 * finishes.
 */
package com.calvivik.app.demoProposal;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.DialogStyleActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.demoProposal.adapter.AdapterProposalProductList;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.InsuredPersonHelper;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.data.service.InsuranceFormAgent;
import com.calvivik.data.service.InsurancePlanManager;
import com.calvivik.ida.ebtservice.bean.PlanDetailInfo;
import com.calvivik.ida.ebtservice.bean.PlanInfo;
import com.calvivik.ida.utils.ILog;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ActProposalChooseProduct extends DialogStyleActivity {

    @ViewInject(R.id.ll_goto_insurance_option)
    LinearLayout ll_goto_insurance_option;
    @ViewInject(R.id.tv_insurant)
    TextView tv_insurant;
    @ViewInject(R.id.btn_cancel_demo)
    ImageButton btn_cancel_demo;
    @ViewInject(R.id.lv_productList)
    ListView lv_productList;
    @ViewInject(R.id.tv_opt_alert)
    TextView tv_opt_alert;

    /**
     * Keys are product ids, as cancelDownloadProductThread reads them with keyAt; the same array
     * is handed to the adapter.
     */
    private SparseIntArray mDownloadQuene;

    DemoProInsurant insurant;
    /**
     * Set by setInsuranceOption just before the options screen opens; onActivityResult relies on
     * it being non-null when a result arrives.
     */
    PlanInfo selectedProduct;
    String jsonProductOptions;
    double premium;
    double coverage;
    String coverageUnit;

    CompanyInfo brandCompany;
    Customer currentCustomer;
    Long demoProId;
    boolean hasProId;

    InsuredPerson insuredPerson;
    InsuranceFormAgent inspurance;
    InsurancePlanManager ipManager;
    List<PlanInfo> listProduct;

    AdapterProposalProductList adapterProductList;
    int proType;
    /**
     * True when the form agent has no main product yet; it decides which plan list loads and
     * whether duplicate checks run.
     */
    boolean isChooseMasterProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proposal_choose_favorite_product);
        ViewUtils.inject(this);
        // initWindow first, then initData, which creates adapterProductList, then initView, which
        // sets it on the list view.
        initWindow();
        initData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the options request is handled; a cancelled options screen
        // leaves this dialog open.
        if (requestCode == ConstantDemoProposal.REQEST_CODE_PRODUCT_OPTIONS
                && resultCode == RESULT_OK) {
            jsonProductOptions = data.getStringExtra(ConstantDemoProposal.PROPOSAL_JSONG_PRODUCT_OPTIONS);
            premium = data.getDoubleExtra(ConstantDemoProposal.PROPOSAL_PREMIUM, 0);
            coverage = data.getDoubleExtra(ConstantDemoProposal.PROPOSAL_COVERAGE, 0);
            coverageUnit = data.getStringExtra(ConstantDemoProposal.PROPOSAL_COVERAGE_UNIT);
            data.putExtra(ConstantDemoProposal.PROPOSAL_JSONG_PRODUCT_OPTIONS, jsonProductOptions);
            data.putExtra(ConstantDemoProposal.PROPOSAL_PREMIUM, premium);
            data.putExtra(ConstantDemoProposal.PROPOSAL_COVERAGE, coverage);
            data.putExtra(ConstantDemoProposal.PROPOSAL_COVERAGE_UNIT, coverageUnit);

            // The plan id is parsed with Integer.parseInt, so a non-numeric id throws
            // NumberFormatException here.
            data.putExtra(ConstantDemoProposal.PROPOSAL_PRODUCT_ID, Integer.parseInt(selectedProduct.getPlanId()));
            data.putExtra(ConstantDemoProposal.PROPOSAL_PRODUCT_NAME, selectedProduct.getPlanName());

            // Returns the options Intent itself as this activity's result, so the caller receives
            // the options and the plan identity in one Intent.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void getInputParamsFromExtras() {
        Bundle bd = getIntent().getExtras();
        insurant = (DemoProInsurant) bd.getSerializable(ConstantDemoProposal.PROPOSAL_INSURANT);
        proType = bd.getInt(ConstantDemoProposal.PROPOSAL_TYPE);
        brandCompany = (CompanyInfo) bd.getSerializable(ConstantDemoProposal.PROPOSAL_BRAND);

        // Read from the form agent at launch, not from the extras.
        isChooseMasterProduct = !InsuranceFormAgent.createInstance().hasMainProduct();
    }

    /**
     * 初始化View 设置组件的属性，事件等。
     */
    @Override
    public void initView() {
        lv_productList.setAdapter(adapterProductList);
        lv_productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listProduct, which is the same list instance the adapter
                // displays.
                PlanInfo p = listProduct.get(position);
                // An enabled row only becomes the adapter's selection; a disabled row shows why it
                // is blocked and changes no selection.
                if(p.isEnable()){
                    adapterProductList.setSelectedIndex(position);
                }else {
                    List<String> msgs = p.getDisableInfoList();



                    StringBuffer sb = new StringBuffer();
                    if (msgs != null && msgs.size() > 0) {
                        int size = msgs.size();
                        for (int i=0;i<size;i++){
                            // The last reason gets no separator, so ["a","b"] becomes "a;b". A
                            // null or empty list falls back to a generic "does not meet the
                            // insurance rules" message.
                            if(i == (size-1)){
                                sb.append(msgs.get(i));
                            }else {
                                sb.append(msgs.get(i)).append(";");
                            }
                        }
                    }else{
                        sb.append("当前产品不符合投保规则");
                    }

                    UIHelper.makeToast(mContext,
                            sb.toString(),
                            false);
                }

            }
        });

        // 被保人
        if (insurant != null) {
            tv_insurant.setText(insurant.getInsurantInfo());
        }
    }

    /**
     * 初始化数据，从上级页面中传递过来的初始化参数在这里得到获取初始化。
     */
    private void initData() {
        mDownloadQuene = new SparseIntArray(5);
        inspurance = InsuranceFormAgent.createInstance();
        ipManager = new InsurancePlanManager(inspurance);
        listProduct = new ArrayList<PlanInfo>();
        insuredPerson = new InsuredPerson();

        getInputParamsFromExtras();
        // Without an insured person the screen toasts and finishes, and adapterProductList stays
        // null in this branch.
        if (insurant == null) {
            UIHelper.makeToast(mContext, "请选择被保人", false);
            finish();
        } else {

            // Copies the insurant's values into insuredPerson, which the adapter receives.
            InsuredPersonHelper.setInsuredPersonValue(insurant, insuredPerson);
            currentCustomer = AppContext.getDefaultCustomer();
            if(isChooseMasterProduct){
                tv_opt_alert.setText("请选择一个主险");
                initProposalProductList(true);
            }else {
                tv_opt_alert.setText("请选择一个附加险");
                initProposalProductList(false);
            }

            boolean isWiki = AppContext.isWikiServerWork();
            int mode = 0;
            // mode is 1 when the wiki server is working and 0 otherwise; it is passed to the
            // adapter.
            if (isWiki) {
                mode = 1;
            } else {
                mode = 0;
            }

            adapterProductList = new AdapterProposalProductList(
                    mContext, listProduct,
                    mode, insuredPerson, mDownloadQuene,brandCompany);
        }
    }

    @OnClick(R.id.ll_goto_insurance_option)
    public void setInsuranceOption(View v) {
        // Repeated taps that UIHelper reports as a fast double click are ignored.
        if (!UIHelper.isFastDoubleClick()) {
            if (insurant == null) {
                UIHelper.makeToast(mContext, "请先选择被保人", false);
            } else if (adapterProductList.getSelectedIndex() == -1) {
                UIHelper.makeToast(mContext, "请选择产品", false);
            } else {
                selectedProduct = adapterProductList.getSelectedItem();
                int productId = Integer.parseInt(selectedProduct.getPlanId());
                ProductInfo p = new WikiProvider(mContext).getProduct(productId);
                // The plan must exist in the local wiki provider and be marked local; otherwise
                // the user is asked to update it to the device first.
                if (p != null &&p.IsLocal) {
                    // A local copy with a newer version available must be updated online before it
                    // can be configured.
                    if (p.hasNewVersion()) {
                        UIHelper.makeToast(mContext, "请先联网更新产品", false);
                    } else {
                        // Checks that the product's resource files exist for its brand id and
                        // product id.
                        boolean valid = ProductDownloader.isProductResExist(
                                Integer.parseInt(selectedProduct.getBrandId()), productId);
                        if(valid) {
                            // 如果是附加险选择 检查不能重复选择
                            if(!isChooseMasterProduct){
                                List<PlanDetailInfo> planDetailInfos = InsuranceFormAgent.
                                        createInstance().getAttachedPlanInfoList();
                                if(planDetailInfos != null){
                                    for (PlanDetailInfo planDetailInfo: planDetailInfos) {
                                        String selectedPlanId = selectedProduct.getPlanId();
                                        String oldPlanId = planDetailInfo.getPlanId();
                                        if(selectedPlanId != null && oldPlanId != null
                                                && selectedPlanId.equals(oldPlanId)){
                                            UIHelper.makeToast(mContext, "不能重复选择产品", false);
                                            return;
                                        }
                                    }
                                }
                            }
                            // Builds a minimal ProductInfo for the options screen, with both Id
                            // and ProductId set to the plan id.
                            ProductInfo product = new ProductInfo();
                            product.Id = productId;
                            product.ProductId = productId;
                            product.CompanyId = Integer.parseInt(selectedProduct.getBrandId());
                            product.Name = selectedProduct.getPlanName();

                            Bundle bd = new Bundle();
                            bd.putSerializable(ConstantDemoProposal.FAVORITE_PRODUCT, product);
                            bd.putSerializable(ConstantDemoProposal.PROPOSAL_INSURANT, insurant);

                            Intent intent = new Intent(ActProposalChooseProduct.this,
                                    ActDemoProSetProductOptions.class);
                            intent.putExtras(bd);
                            startActivityForResult(intent,
                                    ConstantDemoProposal.REQEST_CODE_PRODUCT_OPTIONS);
                        }else {
                            // Missing resources mark the plan as not local, refresh the rows, and
                            // ask the user to download it again.
                            selectedProduct.setLocal(false);
                            adapterProductList.notifyDataSetChanged();
                            UIHelper.makeToast(mContext, "该产品本地资源已损毁,请重新下载!");
                        }

                    }
                }else {
                    UIHelper.makeToast(mContext, "请先将选择的产品更新到本地", false);
                }
            }
        }
    }

    /**
     * Clears listProduct and refills it in place, so the adapter sees the new rows. A failed query
     * is only logged, and the list stays empty.
     */
    private void initProposalProductList(boolean isChooseMasterProduct) {
        listProduct.clear();
        List<PlanInfo> productInfoList = null;
        if (isChooseMasterProduct){
            try {
                // The brand company id is passed as a string, together with a null second
                // argument.
                productInfoList = ipManager.getPlans(brandCompany.Id+"",null);
            } catch (Exception e) {
                ILog.e("ActProposalChooseProduct", e);
            }
        }else{
            // Additional plans are looked up by the plan code of the main plan already on the
            // form.
            PlanDetailInfo p = InsuranceFormAgent.createInstance().getPlanInfo();
            try {
                productInfoList = ipManager.getAdditionalPlans(brandCompany.Id+"",p.getPlanCode());
            } catch (Exception e) {
                ILog.e("ActProposalChooseProduct", e);
            }
        }
        if (productInfoList != null) {
            listProduct.addAll(productInfoList);
        }
    }

    /**
     * Reloads the plans for the current mode and gives the adapter a new insured person before it
     * redraws.
     */
    private void refreshProductListView(InsuredPerson insuredPerson) {
        initProposalProductList(isChooseMasterProduct);
        adapterProductList.setInsuredPerson(insuredPerson);
        adapterProductList.notifyDataSetChanged();
    }

    /**
     * 初始化窗口属性 设置窗口水平居中
     */
    private void initWindow() {
        WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Height is the full display height and width is 70% of the display width; for example, a
        // 1200x1920 display gives 840x1920.
        p.height = (int) (d.getHeight() * 1.0F);
        p.width = (int) (d.getWidth() * 0.7F);
        this.getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @OnClick(R.id.btn_cancel_demo)
    public void cancel(View v) {
        // Stops any pending product downloads before the dialog closes.
        cancelDownloadProductThread();
        finish();
    }

    /**
     * Removes the download thread for each queued product id and empties the queue. It also resets
     * the global WikiService download counter to 0, including when the queue is null.
     */
    public void cancelDownloadProductThread() {
        if (mDownloadQuene != null) {
            int nsize = mDownloadQuene.size();
            for (int i = 0; i < nsize; i++) {
                int productId = mDownloadQuene.keyAt(i);
                ProductDownloader.removeDownloadProductThread(productId);
            }
            mDownloadQuene.clear();
        }
        WikiService.downloadingProductCount = 0;
    }
}
