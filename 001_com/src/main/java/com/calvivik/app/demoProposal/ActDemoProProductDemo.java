/*
 * Shows the products of one saved proposal in a full-height window 74% of the screen wide, with
 * one list row per product grouped under its insured person and the summed premium shown in
 * tv_total_relations_preminum. initData reads the proposal id and type from the launching Intent
 * and loads the proposal through DemoProProvider. For type 101 it fills the list for the
 * proposal's single insured person; for other types it fills it for every insured person. Tapping
 * a row looks the product up through WikiProvider. It then either stores the insured person in
 * AppContext and opens WikiDetailActivity, or shows a hint dialog asking the user to download or
 * favorite the product again.
 */
package com.calvivik.app.demoProposal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.demoProposal.adapter.AdapterProductOptions;
import com.calvivik.app.demoProposal.bean.ProposalDetailProduct;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.mwiki.view.ProductItemView;
import com.calvivik.app.mwiki.WikiDetailActivity;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.bean.ViewDemoProUnionInsurant;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.InsuredPersonHelper;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.math.BigDecimalUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示DemoPro 方案详情
 */
public class ActDemoProProductDemo extends BaseActivity {

    /**
     * Comes from the PROPOSAL_ID extra; setup stops unless it is at least 1.
     */
    Long demoProId;
    /**
     * Comes from the PROPOSAL_TYPE extra. 101 limits the list to the proposal's own insured
     * person, and 100 requires the product to be favorited before its detail opens.
     */
    int proType;
    DemoPro demoPro;
    DemoProProvider demoProProvider;
    @ViewInject(R.id.tv_property)
    TextView tv_property;

    @ViewInject(R.id.tv_total_relations_preminum)
    TextView tv_total_relations_preminum;

    @ViewInject(R.id.lv_product)
    ListView lv_product;

    @ViewInject(R.id.tv_back_fav)
    TextView tv_back_fav;


    AdapterProductOptions adapterProduct;// 产品配置Adapter

    /**
     * The adapter is built over this list instance, so both refresh methods clear and refill it in
     * place and then call notifyDataSetChanged.
     */
    List<ProposalDetailProduct> listProposalDetailProduct;// 方案详情内每个被保人的产品列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the 74% width set in initWindow, a touch beside the window closes this
        // screen.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.demo_pro_product_demo);
        // Must run before initData, because initData uses lv_product and
        // tv_total_relations_preminum, which this injection fills.
        ViewUtils.inject(this);

        initWindow();
        initData();
    }

    private void initData() {
        // Any failure here, including a missing extras bundle or an id below 1, ends setup. The
        // list then gets no adapter and stays empty.
        try {
            getInputParamsFromExtras();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        listProposalDetailProduct = new ArrayList<ProposalDetailProduct>();
        adapterProduct = new AdapterProductOptions(getContext(), listProposalDetailProduct);
        lv_product.setAdapter(adapterProduct);

        lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes the backing list directly, because the adapter shows that list
                // in the same order.
                openProductOptions(listProposalDetailProduct.get(position));
            }
        });

        demoProProvider = new DemoProProvider(mContext);

        // The unboxing is only reached after getInputParamsFromExtras succeeded, which always
        // assigns demoProId from a primitive getLong.
        long proposalId = demoProId;

        demoPro = demoProProvider.loadDemoProById(proposalId);
        if (proType == 101) {
            Long insurantId = demoPro.getPro_insurantId();
            // A type-101 proposal without an insured person id shows an error toast and leaves the
            // list empty and the total blank.
            if (insurantId == null || insurantId < 1) {
                UIHelper.makeToast(mContext, "数据错误，未获取到被保人", false);
                return;
            }
            demoProProvider.loadDemoProInsurant(insurantId);
            refreshProposalProductOptionsListView(proposalId, insurantId);
        } else {
            refreshDemoProProductOptionsListView(proposalId);
        }
    }

    /**
     * Works through a chain of checks before anything opens. If the row has no product, or
     * WikiProvider cannot find it, a toast is shown. If the product has no version, the tap does
     * nothing. A product that is not local shows the download hint. Otherwise the favorite check
     * decides between the hint and the detail screen.
     */
    private void openProductOptions(ProposalDetailProduct data) {
        ViewDemoProUnionInsurant productOptions = data.getProduct();

        if (productOptions == null) {
            UIHelper.makeToast(mContext, "未获取到产品");
            return;
        }

        long insurantId = data.getInsurant().getInsurantId();
        Long productId = productOptions.getProductId();

        WikiProvider provider = new WikiProvider(mContext);
        ProductInfo product = provider.getProduct(productId.intValue());
        if (product==null){
            UIHelper.makeToast(mContext, "未获取到产品");
            return;
        }

        if (product.hasVersion()) {
            CompanyInfo companyInfo = provider.getCompany(product.CompanyId);
            product.setCompanyInfo(companyInfo);

            if (product.IsLocal) {
                Customer cus = AppContext.getDefaultCustomer();
                boolean hasAddFavorite = provider.hasAddFavorite(cus.getUuid(), productId.intValue());

                // Only type 100 is blocked by a missing favorite. For example, a type-101 proposal
                // whose product was unfavorited still opens the detail screen.
                if (!hasAddFavorite && proType == 100) {
                    alertUnFavorite();
                } else {
                    gotoProductDetail(product, insurantId);
                }
            } else {
                alertDownload();
            }

        }
    }

    /**
     * Reloads the insured person by id and copies its values into a VCustomerRelation. That
     * relation is stored as the app-wide current insured person before WikiDetailActivity starts
     * with the product in demo-proposal mode.
     */
    private void gotoProductDetail(ProductInfo product, long insurantId) {
        DemoProProvider provider = new DemoProProvider(mContext);
        DemoProInsurant insurant=provider.loadDemoProInsurant(insurantId);

        VCustomerRelation vcr = new VCustomerRelation();
        InsuredPersonHelper.setInsuredPersonValue(insurant,vcr);

        AppContext.setCurrentInsuredPerson(vcr);

        Intent intent = new Intent(mContext, WikiDetailActivity.class);
        intent.putExtra("ProductBridgeObj", product);
        intent.putExtra("ProductBridgeObj_mode", ProductItemView.MODE_DEMO_PRO);
        intent.putExtra("CAN_SWITHCH_CUSTOMER", false);// 不能转换当前面谈客户
        startActivity(intent);
    }

    /**
     * On a 1080×1920 display this gives a window 799 pixels wide, from (int)(1080*0.74), and 1920
     * pixels high, centered horizontally.
     */
    private void initWindow() {
        final WindowManager m = getWindowManager();
        final Display d = m.getDefaultDisplay();  // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes();  // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 1.00);   // 高度设置为屏幕
        p.width = (int) (d.getWidth() * 0.74);    // 宽度设置为屏幕的0.74
        getWindow().setAttributes(p);     // 设置生效
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
    }


    private void getInputParamsFromExtras() throws Exception {
        Bundle bd = getIntent().getExtras();
        // getLong returns 0 when the key is missing, so a missing id fails the check below. A
        // missing type becomes 0 and takes the all-insured branch in initData.
        demoProId = bd.getLong("PROPOSAL_ID");
        proType = bd.getInt("PROPOSAL_TYPE");

        if (demoProId < 1) {
            UIHelper.makeToast(mContext, "未获取到方案", false);
            throw new Exception("未获取到方案");
        }
    }

    /**
     * 刷新 方案详情内部ListView
     */
    private void refreshProposalProductOptionsListView(long proposalId, long insurantId) {
        // Totals the premiums of the insured persons returned for this one insured id and flattens
        // their products into rows. The first product of each person is flagged as a group header.
        // For example, persons with premiums 100.5 and 200.25 and with 2 and 1 products give 3
        // rows, with rows 0 and 2 as headers, and a total of 300.75. A person with no products
        // adds premium but no row.
        listProposalDetailProduct.clear();
        double totalRelationPremium = 0.00;
        List<ViewDemoProUnionInsurant> listInsurant = demoProProvider.getDemoProInsurantPremium(demoProId, insurantId);
        List<ViewDemoProUnionInsurant> listProduct;
        ViewDemoProUnionInsurant insurant;
        ProposalDetailProduct detail;
        int size = listInsurant.size();
        for (int i = 0; i < size; i++) {
            insurant = listInsurant.get(i);
            totalRelationPremium += insurant.getPremium();
            listProduct = demoProProvider.getInsurantProductOptionList(demoProId, insurant.getInsurantId());
            int length = listProduct.size();
            for (int j = 0; j < length; j++) {
                detail = new ProposalDetailProduct();
                detail.setInsurant(insurant);
                if (j == 0) {
                    detail.setGroup(true);
                }
                detail.setProduct(listProduct.get(j));
                listProposalDetailProduct.add(detail);
            }
        }
        adapterProduct.notifyDataSetChanged();
        setInsurantPremium(totalRelationPremium);
    }


    /**
     * 刷新 方案详情内部ListView
     */
    private void refreshDemoProProductOptionsListView(long proposalId) {
        // Same flattening and totalling as refreshProposalProductOptionsListView, but over every
        // insured person listed for the proposal rather than one.
        listProposalDetailProduct.clear();
        double totalRelationPremium = 0.00;
        List<ViewDemoProUnionInsurant> listInsurant = demoProProvider.getDemoProInsurantList(demoProId);
        List<ViewDemoProUnionInsurant> listProduct;
        ViewDemoProUnionInsurant insurant;
        ProposalDetailProduct detail;
        int size = listInsurant.size();
        for (int i = 0; i < size; i++) {
            insurant = listInsurant.get(i);
            totalRelationPremium += insurant.getPremium();
            listProduct = demoProProvider.getInsurantProductOptionList(demoProId, insurant.getInsurantId());
            int length = listProduct.size();
            for (int j = 0; j < length; j++) {
                detail = new ProposalDetailProduct();
                detail.setInsurant(insurant);
                if (j == 0) {
                    detail.setGroup(true);
                }
                detail.setProduct(listProduct.get(j));
                listProposalDetailProduct.add(detail);
            }
        }
        adapterProduct.notifyDataSetChanged();
        setInsurantPremium(totalRelationPremium);
    }

    private void setInsurantPremium(double totalRelationPremium) {
        // The total is passed through BigDecimalUtil.round with scale 2, and the empty-string
        // concatenation turns the result into text.
        tv_total_relations_preminum.setText("" + BigDecimalUtil.round(totalRelationPremium, 2));
    }

    @OnClick(R.id.tv_back_fav)
    public void finishWindow(View v) {
        // The back control closes the window without returning a result.
        finish();
    }


    /**
     * Shown when a type-100 proposal's product is no longer favorited by the default customer. The
     * dialog cannot be cancelled, and its confirm button only dismisses it, leaving this screen
     * open.
     */
    private void alertUnFavorite() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View promptsView = layoutInflater.inflate(R.layout.view_alert_hint, null);
        ((TextView) promptsView.findViewById(R.id.tv_alert_title)).setText("该产品已取消收藏，请重新收藏");
        ((TextView) promptsView.findViewById(R.id.tv_alert_hint)).setText("请至产品库收藏该产品给当前面谈客户，方可在此查看");

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(promptsView)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).create();

        dialog.show();
    }

    /**
     * Shown when the product exists in WikiProvider but is not stored locally. Like the favorite
     * hint, it can only be dismissed with its confirm button.
     */
    private void alertDownload() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View promptsView = layoutInflater.inflate(R.layout.view_alert_hint, null);
        ((TextView) promptsView.findViewById(R.id.tv_alert_title)).setText("产品已移除本地，请重新下载收藏");
        ((TextView) promptsView.findViewById(R.id.tv_alert_hint)).setText("请至产品库下载收藏该产品，方可在此查看");

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(promptsView)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).create();

        dialog.show();
    }
}
