/*
 * Displays one product of a proposal: its thumbnail, name and description, and the insured
 * person's relationship, name, age, category and sex. It also shows the coverage, the premium, and
 * the payment period read from a JSON field list. A hidden bar with edit, remove and up buttons
 * appears when the row is selected. Clicks on those buttons go to the OnProductListener along with
 * the current product, while a click on the bar itself only hides it. A lock icon starts invisible
 * and is flashed by animateLockHide.
 */
package com.calvivik.app.mproposal.new2;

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

public class ProductItemView extends RelativeLayout implements View.OnClickListener {

    public static final int STATE_NONE = 0;

    public static final int STATE_EDIT = 1;

    /**
     * Receives the bound product and the clicked button, so one listener can tell edit, remove and
     * up apart by view id.
     */
    public static interface OnProductListener {
        void onProductAction(VProposalProduct p, View v);
    }

    private ImageView thumbnailView;
    private TextView nameView;
    private TextView descView;
    private TextView gxView;
    private TextView xmView;
    private TextView lbView;
    private TextView coverageView;
    private TextView premiumView;
    private TextView paymentView;
    /**
     * Holds the edit, remove and up buttons and is visible only on the selected row.
     */
    private View buttonContainer;

    private OnProductListener listener;

    private int state = STATE_NONE;

    private VProposalProduct product;

    public ProductItemView(Context context) {
        super(context);
        inflate(context, R.layout.p2_item3, this);
        thumbnailView = (ImageView) findViewById(R.id.p1_thumbnail);
        nameView = (TextView) findViewById(R.id.p1_name);
        descView = (TextView) findViewById(R.id.p1_desc);
        gxView = (TextView) findViewById(R.id.p1_gx);
        xmView = (TextView) findViewById(R.id.p1_xm);
        lbView = (TextView) findViewById(R.id.p1_lb);
        coverageView = (TextView) findViewById(R.id.p1_baoe);
        paymentView = (TextView) findViewById(R.id.p1_jfnq);
        premiumView = (TextView) findViewById(R.id.p1_qjbf);
        buttonContainer = findViewById(R.id.p1_btn_container);

        // All three buttons route to onClick, which forwards them to the listener.
        findViewById(R.id.p1_btn_edit).setOnClickListener(this);
        findViewById(R.id.p1_btn_remove).setOnClickListener(this);
        findViewById(R.id.p1_btn_up).setOnClickListener(this);
        buttonContainer.setVisibility(GONE);
        // The lock icon stays laid out but fully transparent until animateLockHide shows it.
        findViewById(R.id.p1_locked).setAlpha(0.0f);
    }

    public void setData(VProposalProduct p, int state) {
        product = p;
        this.state = state;
        // 设置缩略图
        ProductDownloader.getProductThumbnail(p.getCompanyId(), p.getProductId(), p.getThumbnail(), thumbnailView,
                R.drawable.product_default);

        nameView.setText(p.getProductName());
        descView.setText(p.getDescription());
        gxView.setText(p.getCRelationship());
        xmView.setText(p.getCName());
        String[] data = {"零", "一", "二", "三", "四", "五", "六"};
        // Shows age | category numeral plus 类 | sex, where sex 1 is 男 and any other value is 女.
        // The category must lie in 0..6, so age 30, category 2 and sex 1 give 30  |  二类  |  男.
        lbView.setText(p.getCAge() + "  |  " + data[p.getCCategory()] + "类  |  " + (p.getCSex() == 1 ? "男" : "女"));
        coverageView.setText("¥" + p.getCoverage() + "元");
        premiumView.setText("¥" + p.getPremium() + "元");
        // Cleared first so a recycled row keeps no old period when the JSON is absent, lacks
        // PaymentPeriod or fails to parse.
        paymentView.setText("");
        if (p.getJsonObj() != null) {
            try {
                JSONArray array = new JSONArray(p.getJsonObj());
                JSONObject json = null;
                for (int i = 0; i < array.length(); i++) {
                    json = array.getJSONObject(i);
                    // Only the first entry named PaymentPeriod is used. A missing FieldName or
                    // Value throws and ends the scan.
                    if (json.getString("FieldName").equals("PaymentPeriod")) {
                        int num = json.getInt("Value");
                        // Value 0 shows 终身 and a positive n shows n年. A negative value is an age
                        // limit, so -60 shows 至60岁.
                        if (num == 0) {
                            paymentView.setText("终身");
                        } else if (num > 0) {
                            paymentView.setText(String.valueOf(num) + "年");
                        } else {
                            paymentView.setText("至" + Math.abs(num) + "岁");
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bar's own click listener is attached only while the bar is visible. A tap on the bar
     * therefore just hides it and is never forwarded.
     */
    public void setItemSelected(boolean selected) {
        if (selected) {
            buttonContainer.setVisibility(View.VISIBLE);
            buttonContainer.setOnClickListener(this);
        } else {
            buttonContainer.setVisibility(View.GONE);
            buttonContainer.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p1_btn_container:
                buttonContainer.setVisibility(View.GONE);
                break;
            // The edit, remove and up buttons land here, and nothing happens if no listener was
            // set.
            default:
                if (listener != null)
                    listener.onProductAction(product, v);
                break;
        }
    }

    /**
     * 显示锁图标后渐隐
     */
    public void animateLockHide() {
        View locked = findViewById(R.id.p1_locked);
        if (locked != null) {
            // Alpha is reset to 1 before the hide animation, so the icon starts visible even
            // though the constructor zeroed it.
            locked.setAlpha(1.0f);
            AnimUtils.setHideAnimation(locked, 1000);
        }
    }

    public void setOnProductListener(OnProductListener listener) {
        this.listener = listener;
    }

}
