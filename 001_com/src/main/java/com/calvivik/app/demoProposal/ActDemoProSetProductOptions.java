/*
 * Shows a full-height window 70% of the screen wide where options are set for one product of one
 * insured person, then hands the chosen options back to the calling activity. onCreate sizes the
 * window, then firstInitData reads the insured person and favorite product from the Intent. It
 * builds an InsuredPerson and a ProductDatainfo from them, wraps both in an InsuranceObj and draws
 * the options; initView then fills the header text. When the product's rate table is enabled,
 * AutoViewsFactoryDemoPro generates the option views, seeded with the earlier coverage, premium
 * and options JSON in update mode. When it is disabled, only an instruction text is shown.
 * Confirming returns the options JSON, premium, coverage and coverage unit with RESULT_OK.
 */
package com.calvivik.app.demoProposal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.view.AutoViewsFactoryDemoPro;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.entity.ProductBridgeObj;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.datatype.android.EString;
import com.calvivik.util.android.DateUtils;
import com.calvivik.util.android.InsuranceObj;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.ProductDatainfo;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 方案  添加产品 方案选项 视图
 */
public class ActDemoProSetProductOptions extends BaseActivity {
    /**
     * 产品部分
     */
    @ViewInject(R.id.tv_product_name)
    TextView tv_product_name;

    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;

    /**
     * Comes from the PROPOSAL_INSURANT extra and supplies the birthday, sex and career category
     * used to price the product.
     */
    DemoProInsurant insurant;

    @ViewInject(R.id.ll_productOptions)
    LinearLayout ll_productOptions;
    @ViewInject(R.id.tv_insurantProperty)
    TextView tv_insurantProperty;
    ProductDatainfo product;
    AutoViewsFactoryDemoPro autoViewsFactory;
    InsuranceObj insuranceObj;

    /**
     * 被保人部分
     */
    InsuredPerson insuredPerson;


    /**
     * 是否是修改产品配置
     */
    boolean isUpdateProductOptions = false;

    /**
     * 收藏的Product信息
     */
    ProductInfo mProductInfo;


    /**
     * These four values form the result sent back by setFinished; in update mode the first, second
     * and fourth are also seeded from the extras.
     */
    double premium;//保费
    double coverage;//保额
    String coverageUnit;//保额单位
    String jsonProductOptions;//产品选项
    /**
     * Replaced in firstInitData by the InsuranceObj's own flag before any view is drawn, so the
     * true default only holds until then.
     */
    boolean rateTblEnabled = true;


    /**
     * With the rate table enabled, the result is read from insuranceObj: its options JSON,
     * premium, coverage and the CUnit node, which is cast to EString. With the table disabled, an
     * empty JSON string, zero amounts and an empty unit are returned.
     */
    @OnClick(R.id.tv_ok)
    public void setFinished(View v) {
        if (rateTblEnabled) {
            jsonProductOptions = ProductBridgeObj.getJsonObj(insuranceObj);
            premium = insuranceObj.getPremium();
            coverage = insuranceObj.getCoverage();
            EString es = (EString) insuranceObj.getNodeValue("CUnit");
            coverageUnit = es.getValue();
        } else {
            jsonProductOptions = "";
            premium = 0d;
            coverage = 0.d;
            coverageUnit = "";
        }

        Intent data = new Intent();
        // The JSON, premium and coverage keys match those getInputParamsFromExtras reads in update
        // mode, so a caller can pass them back in to edit the same options.
        data.putExtra("PROPOSAL_JSONG_PRODUCT_OPTIONS", jsonProductOptions);
        data.putExtra("PROPOSAL_PREMIUM", premium);
        data.putExtra("PROPOSAL_COVERAGE", coverage);
        data.putExtra("PROPOSAL_COVERAGE_UNIT", coverageUnit);
        setResult(RESULT_OK, data);
        finish();
    }

    DemoProProvider dppProvider;


    @OnClick(R.id.tv_cancel)
    public void finishPage(View v) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: views are injected first, firstInitData needs ll_productOptions, and
        // initView reads insurant and mProductInfo, which firstInitData loads.
        setContentView(R.layout.demo_pro_set_product_options);
        ViewUtils.inject(this);

        initWindow();
        firstInitData();
        initView();

    }

    private void getInputParamsFromExtras() {
        Bundle bd = getIntent().getExtras();
        insurant = (DemoProInsurant) bd.getSerializable("PROPOSAL_INSURANT");
        mProductInfo = (ProductInfo) bd.get("FAVORITE_PRODUCT");
        isUpdateProductOptions = bd.getBoolean("PROPOSAL_UPDATE_PRODUCT_OPTIONS", false);

        // Outside update mode, premium, coverage and the JSON keep their defaults. Missing update
        // values fall back to 0 and an empty string.
        if (isUpdateProductOptions) {
            premium = bd.getDouble("PROPOSAL_PREMIUM", 0);
            coverage = bd.getDouble("PROPOSAL_COVERAGE", 0);
            jsonProductOptions = bd.getString("PROPOSAL_JSONG_PRODUCT_OPTIONS", "");
        }
    }

    @Override
    public void initView() {
        super.initView();
        tv_insurantProperty.setText(insurant.getInfo());
        tv_product_name.setText(mProductInfo.Name);
    }

    /**
     * 显示配置视图
     */
    public void showProductOptionView() {
        // If validate fails, only a toast is shown and no option views are built. Otherwise the
        // rate-table flag chooses between generated views and a plain text.
        String nodeInstruct = insuranceObj.getNodeInstruct();//显示信息
        if (insuranceObj.validate()) {
            if (rateTblEnabled) {
                // init runs before the views are generated from this object.
                insuranceObj.init();
                autoViewsFactory = new AutoViewsFactoryDemoPro(mContext, ll_productOptions);
                if (isUpdateProductOptions) {
                    autoViewsFactory.generateViews(insuranceObj, coverage, premium, jsonProductOptions);
                } else {
                    autoViewsFactory.generateViews(insuranceObj);
                }
            } else {
                ll_productOptions.setBackgroundColor(getResources().getColor(R.color.backgroud_light_blue));
                ll_productOptions.removeAllViews();
                TextView tvOptions = new TextView(mContext);
                tvOptions.setTextColor(Color.BLACK);
                // An empty or null instruction is replaced with a fixed "no options" text, so the
                // panel is never left blank.
                if (TextUtils.isEmpty(nodeInstruct)) {
                    nodeInstruct = "无操作选项。";
                }
                tvOptions.setText(nodeInstruct);
                ll_productOptions.addView(tvOptions);
            }

        } else {
            UIHelper.makeToast(getContext(), "产品资源已损毁,请重新下载");
        }
    }

    /**
     * 设置被保人信息
     */
    private void setInsuredPerson(DemoProInsurant family) {
        // The birthday string is parsed once for the age and again for the stored date, and sex is
        // stored as the text of its numeric value.
        insuredPerson.age = DateUtils.getAge(DateUtils.stringToDateTime(family.getBirthday()));
        insuredPerson.birthday = DateUtils.stringToDateTime(family.getBirthday());
        insuredPerson.sex = String.valueOf(family.getSex());
        insuredPerson.profession = family.getCareerCategory();
    }

    private void firstInitData() {
        dppProvider = new DemoProProvider(mContext);
        coverageUnit = "PROPOSAL_COVERAGE_YUAN";
        getInputParamsFromExtras();

        /**
         * 初始化产品信息
         */
        product = new ProductDatainfo();
        product.Name = mProductInfo.Name;
        product.ProductId = mProductInfo.Id;
        product.CompanyId = mProductInfo.CompanyId;


        /**
         * 初始化被保人信息
         */
        insuredPerson = new InsuredPerson();
        // The insured person must be filled before the InsuranceObj is built from it.
        setInsuredPerson(insurant);

        insuranceObj = new InsuranceObj(insuredPerson, product);
        // Must be read before showProductOptionView, which branches on it.
        rateTblEnabled = insuranceObj.getRateTblEnabled();
        showProductOptionView();
    }

    @OnClick(R.id.iv_close)
    public void finishAct(View v) {
        finish();
    }

    /**
     * 初始化完成界面大小
     */
    private void initWindow() {
        final WindowManager m = getWindowManager();
        final Display d = m.getDefaultDisplay();  // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes();  // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 1.0F);   // 高度设置为屏幕
        // On a 1080-pixel-wide display this gives (int)(1080*0.7F) = 756 pixels, with the full
        // screen height.
        p.width = (int) (d.getWidth() * 0.7F);    // 宽度设置为屏幕的0.7
        getWindow().setAttributes(p);     // 设置生效
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
    }

}
