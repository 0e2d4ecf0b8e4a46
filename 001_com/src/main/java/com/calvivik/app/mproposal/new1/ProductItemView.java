/*
 * Builds one product row: the constructor inflates the layout, hooks the edit, remove and up
 * buttons to this view, hides the button area and makes the locked overlay transparent. setData
 * fills thumbnail, name, description, insured person details, coverage, premium and payment
 * period. Selecting the row shows its buttons, and a button click reports the bound product and
 * the clicked view to the registered OnProductListener.
 */
package com.calvivik.app.mproposal.new1;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.bean.VProposalProduct;
import com.calvivik.util.android.ProductDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnimUtils;

/***
 * 方案产品List的ItemView
 */
public class ProductItemView extends RelativeLayout implements View.OnClickListener {
    public final static int STATE_NONE = 0;
    public final static int STATE_EDIT = 1;

    private ImageView thumbnailImage;
    private TextView nameText, descText, relationText, categoryText, coverageText, paymentPeriodText, premiumText;
    private TextView insuredNameText;
    private View buttonContainer;
    /**
     * The product from the latest setData; onClick hands it to the listener so a recycled row
     * reports the product it now shows.
     */
    private VProposalProduct mProduct;
    private int mState = STATE_NONE;
    private OnProductListener mListener;

    public ProductItemView(Context context) {
        super(context);
        inflate(context, R.layout.p1_item3, this);

        thumbnailImage = (ImageView) findViewById(R.id.p1_thumbnail);
        nameText = (TextView) findViewById(R.id.p1_name);
        descText = (TextView) findViewById(R.id.p1_desc);

        relationText = (TextView) findViewById(R.id.p1_gx);
        insuredNameText = (TextView) findViewById(R.id.p1_xm);
        categoryText = (TextView) findViewById(R.id.p1_lb);

        coverageText = (TextView) findViewById(R.id.p1_baoe);
        paymentPeriodText = (TextView) findViewById(R.id.p1_jfnq);
        premiumText = (TextView) findViewById(R.id.p1_qjbf);

        // 初始化按钮区
        buttonContainer = findViewById(R.id.p1_btn_container);
        // All three buttons share this view's onClick, which passes the clicked view along so the
        // listener can tell them apart.
        findViewById(R.id.p1_btn_edit).setOnClickListener(this);
        findViewById(R.id.p1_btn_remove).setOnClickListener(this);
        findViewById(R.id.p1_btn_up).setOnClickListener(this);
        // Buttons stay hidden until setSelected(true); the overlay starts invisible so
        // hideLockedOverlay can show it and then hand it to the hide animation.
        buttonContainer.setVisibility(GONE);
        findViewById(R.id.p1_locked).setAlpha(0);
    }

    public void setData(VProposalProduct product, int state) {
        mProduct = product;
        mState = state;

        // 对相应的控件设置数据
        ProductDownloader.getProductThumbnail(product.getCompanyId(), product.getProductId(), product.getThumbnail(),
                thumbnailImage, R.drawable.product_default);

        nameText.setText(product.getProductName());
        descText.setText(product.getDescription());

        relationText.setText(product.getCRelationship());
        insuredNameText.setText(product.getCName());

        // 数组下标对应关系
        String[] arrayCategory = { "零", "一", "二", "三", "四", "五", "六" };
        // For age 30, category 2 and sex 1 this gives "30|二类|男"; any sex other than 1 shows 女, and
        // a category outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        categoryText.setText(product.getCAge() + "|" + arrayCategory[product.getCCategory()] + "类|"
                + (product.getCSex() == 1 ? "男" : "女"));

        coverageText.setText("¥" + product.getCoverage() + "元");
        premiumText.setText("¥" + product.getPremium() + "元");

        // Cleared first so that a row whose JSON has no PaymentPeriod entry, or fails to parse,
        // does not keep a recycled row's period.
        paymentPeriodText.setText("");

        // The JSON is expected to be an array of objects with FieldName and Value. A missing key
        // throws JSONException and ends the scan, leaving the period blank.
        if (product.getJsonObj() != null) {
            try {
                JSONArray jsonArray = new JSONArray(product.getJsonObj());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    if (item.getString("FieldName").equals("PaymentPeriod")) {
                        int period = item.getInt("Value");
                        // Value 0 shows 终身, 20 shows "20年" and -60 shows "至60岁", so a negative
                        // value is an age to pay until.
                        if (period == 0) {
                            // 终身
                            paymentPeriodText.setText("终身");
                        } else if (period > 0) {
                            // xx年
                            paymentPeriodText.setText(period + "年");
                        } else {
                            // 至xx岁
                            paymentPeriodText.setText("至" + Math.abs(period) + "岁");
                        }
                        // Only the first PaymentPeriod entry is used.
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection only shows or hides the button area; nothing else in the row changes.
        buttonContainer.setVisibility(selected ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are dropped.
        if (mListener != null) {
            mListener.onProductClick(mProduct, v);
        }
    }

    /***
     * 显示锁定遮罩，然后以动画隐藏
     */
    public void hideLockedOverlay() {
        View lockedView = findViewById(R.id.p1_locked);
        // The null check skips the animation when the overlay view cannot be found.
        if (lockedView != null) {
            lockedView.setAlpha(1);
            AnimUtils.setHideAnimation(lockedView, 1000);
        }
    }

    public void setOnProductListener(OnProductListener listener) {
        mListener = listener;
    }

    public interface OnProductListener {
        public void onProductClick(VProposalProduct product, View viewFrom);
    }

}
