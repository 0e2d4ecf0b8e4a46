/*
 * Shows one product of a proposal. setData loads the cover thumbnail through ProductDownloader and
 * fills the name and option text; when the proposal is grouped it also fills the insured person's
 * relationship, name, sex, age, occupation class and premium. The edit-mode flag stored by setData
 * shows the selection checkbox. It also stops clicks on the options area from reaching the
 * registered OnProductListener, which otherwise receives the last bound record.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.demoProposal.bean.ProposalDetailProduct;
import com.calvivik.data.bean.ViewDemoProUnionInsurant;
import com.calvivik.util.android.DateUtils;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.math.BigDecimalUtil;

public class ItemViewDemoProProduct extends RelativeLayout implements View.OnClickListener {

    /**
     * Options area; its clicks are the only ones this view handles.
     */
    LinearLayout ll_dp_product_options;

    private ImageView mCover;
    private TextView mProducts, tv_product_name;

    private TextView tv_relationName, tv_userName, tv_property, tv_total_premium;//被保险人信息、总保费

    private RelativeLayout rl_insurant;

    CheckBox cb_select;
    private OnProductListener mListener;
    /**
     * Record from the last setData call, handed to the listener on click.
     */
    private ProposalDetailProduct mData;

    /**
     * Copied from setData; while it is true, clicks on the options area are ignored.
     */
    boolean isEditMode;

    public ItemViewDemoProProduct(Context context) {
        super(context);
        inflate(context, R.layout.demo_pro_itemview_product, this);
        ll_dp_product_options = (LinearLayout) findViewById(R.id.ll_dp_product_options);
        mCover = (ImageView) findViewById(R.id.p3_thumbnail);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_relationName = (TextView) findViewById(R.id.tv_relationName);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_property = (TextView) findViewById(R.id.tv_property);
        mProducts = (TextView) findViewById(R.id.p1_products);
        rl_insurant = (RelativeLayout) findViewById(R.id.rl_insurant);
        tv_total_premium = (TextView) findViewById(R.id.tv_total_premium);
        cb_select = (CheckBox) findViewById(R.id.cb_select);

        ll_dp_product_options.setOnClickListener(this);
    }

    public void setData(ProposalDetailProduct data, boolean isGroup, boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (isEditMode) {
            cb_select.setVisibility(VISIBLE);
        } else {
            cb_select.setVisibility(GONE);
        }


        mData = data;
        // The product's company id, product id, coverage and premium are unboxed here, so none of
        // them may be null.
        ViewDemoProUnionInsurant product = data.getProduct();
        // The thumbnail path is stored as the image view's tag before the downloader is given the
        // same view and a default drawable.
        mCover.setTag(product.getThumbnail());
        ProductDownloader.getProductThumbnail(product.getCompany_id().intValue(), product.getProductId().intValue(), product.getThumbnail(), mCover, R.drawable.product_default);

        tv_product_name.setText(product.getProductName());
        mProducts.setText(AutoViewsFactoryDemoPro.PpHelper.getText(product.getJsonProductOptions(), product.getCoverage().doubleValue(), product.getCoverageUnit(), product.getPremium().doubleValue()));

        // Non-grouped items pass null, so the insured fields are blanked and hidden rather than
        // kept from an earlier bind.
        if (isGroup) {
            setGroupVisibility(true);
            setGroupInsurantCoverage(data);
        } else {
            setGroupVisibility(false);
            setGroupInsurantCoverage(null);
        }
    }

    /**
     * Only sets the checkbox tick; the edit mode from setData decides whether the checkbox is
     * visible.
     */
    public void setItemSelected(boolean isSelected) {
        cb_select.setChecked(isSelected);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            //产品信息
            case R.id.ll_dp_product_options:
                // Forwarded only when it isn't a fast repeat click, a listener is set and edit
                // mode is off.
                if (!UIHelper.isFastDoubleClick() && mListener != null && !isEditMode) {
                    mListener.onProductEvent(mData, v);
                }
                break;

            default:
                break;
        }
    }

    public void setOnProductListener(OnProductListener listener) {
        mListener = listener;
    }

    public interface OnProductListener {
        void onProductEvent(ProposalDetailProduct data, View v);
    }

    /**
     * 设置是否分组显示多被保人信息
     */
    public void setGroupVisibility(boolean isShow) {
        if (isShow) {
            rl_insurant.setVisibility(VISIBLE);
        } else {
            rl_insurant.setVisibility(GONE);
        }
    }

    /**
     * 设置被保人信息、总保费
     */
    public void setGroupInsurantCoverage(ProposalDetailProduct data) {
        // Null clears all four text fields. Otherwise the insured person must be present: sex 1
        // shows male and any other value female. The career category indexes the numeral array, so
        // it must be 0 to 6; category 3 yields "三类".
        if (data == null) {
            tv_relationName.setText("");
            tv_userName.setText("");
            tv_property.setText("");
            tv_total_premium.setText("");
        } else {
            tv_relationName.setText(data.getInsurant().getCRelationship() + " |");
            tv_userName.setText(data.getInsurant().getName() + " |");

            String s = data.getInsurant().getSex() == 1 ? "男" : "女";
            String[] num = new String[]{"零", "一", "二", "三", "四", "五", "六"};
            // Age is computed by DateUtils from the parsed birthday string.
            int age = DateUtils.getAge(DateUtils.stringToDateTime(data.getInsurant().getBirthday()));
            tv_property.setText(s + " | " + age + "岁 | " + num[data.getInsurant().getCareerCategory().intValue()] + "类  ");

            ViewDemoProUnionInsurant insurant = data.getInsurant();
            // A null premium leaves the total premium text as it was.
            if (insurant != null && insurant.getPremium() != null) {
                // Rounded to two decimal places by BigDecimalUtil and shown without a currency
                // suffix.
                tv_total_premium.setText(BigDecimalUtil.round(insurant.getPremium().doubleValue(), 2) + "");
            }
        }
    }
}
