/*
 * Fills one row of the main customer list. The constructor inflates the row layout into this
 * LinearLayout and keeps its child views. setCustomer writes name, title, nickname, level, demo
 * colour, index letter, labels, portrait and regular marker, then applies the selection colours.
 * The label strip's extra view is exposed for callers.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.DataValidation;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.mcustomer.CustomerConfig;
import com.calvivik.app.widget.EbtTextView;

public class CustomerItemCustomerMain extends LinearLayout {

    private ShapeDrawable sd;
    private TextView txtAlpha, txtTitle, txtNickName, txtLevel;
    private TextView nameView;
    private ImageView profileView;
    private View imageRegular;
    private View imageDemo;
    private AutoAdapterLinearLayout adapterLinearLayout;

    public CustomerItemCustomerMain(Context context) {
        super(context);
        inflate(context, R.layout.customer_customer_item_main, this);
        txtAlpha = (TextView) findViewById(R.id.customer_2_list_item_alpha);
        profileView = (ImageView) findViewById(R.id.customer_2_list_item_portrait);
        imageRegular = findViewById(R.id.customer_2_customer_item_image_regular);
        nameView = (TextView) findViewById(R.id.customer_2_list_item_name);
        imageDemo = findViewById(R.id.customer_2_list_item_image_demo);
        txtTitle = (TextView) findViewById(R.id.customer_2_list_item_title);
        txtLevel = (TextView) findViewById(R.id.customer_2_list_item_level);
        txtNickName = (TextView) findViewById(R.id.customer_2_list_item_title_nickname);
        adapterLinearLayout = (AutoAdapterLinearLayout) findViewById(R.id.customer_2_list_item_labels);
    }

    public void setCustomer(VCustomer customer, boolean divider, boolean dividerShow, boolean displayLevel, boolean selected) {
        // A null customer changes nothing, so the row keeps what it showed before.
        if (customer != null) {
            nameView.setText(customer.getName());
            txtTitle.setText(customer.getTitle() == null ? "" : customer.getTitle());
            txtNickName.setText(customer.getNickname() == null ? "" : customer.getNickname());
            if (displayLevel) {
                txtLevel.setVisibility(View.VISIBLE);
                // A level of "?" is treated like a missing one and shown blank.
                if (customer.getLevel() == null || customer.getLevel().equals("?")) {
                    txtLevel.setText("");
                } else {
                    txtLevel.setText(customer.getLevel());
                }
            } else {
                // INVISIBLE rather than GONE keeps the level's space, so the rest of the row does
                // not shift.
                txtLevel.setVisibility(View.INVISIBLE);
            }
            // isDemo must be non-null because intValue is called on it; 1 picks the demo colour
            // and any other value picks the other colour.
            imageDemo.setBackgroundColor(customer.getIsDemo().intValue() == 1 ? getResources().getColor(R.color.common_customer_is_demo) : getResources().getColor(R.color.common_customer_is_not_demo));
            if (divider && dividerShow) {
                // Shown only when both flags are set. It uses the first character of namePrefix;
                // a null or empty prefix gives none.
                String prefix = customer.getNamePrefix();
                txtAlpha.setText(prefix == null || prefix.isEmpty() ? "" : prefix.substring(0, 1));
                txtAlpha.setVisibility(View.VISIBLE);
            } else {
                txtAlpha.setVisibility(View.GONE);
            }
            adapterLinearLayout.setData(customer.getLabels());
            // An empty or missing path falls back to a stock portrait chosen by sex and age;
            // otherwise the image is decoded from the file at that path.
            if (DataValidation.isEmpty(customer.getPortraitPath())) {
                profileView.setImageResource(CustomerConfig.getPortraitResource(customer.getSex(), customer.getAge()));
            } else {
                profileView.setImageBitmap(BitmapFactory.decodeFile(customer.getPortraitPath()));
            }
            // Same non-null rule as isDemo. A value of 0 shows the marker, and any other value
            // hides it while keeping its space.
            imageRegular.setVisibility(customer.getIsRegular().intValue() == 0 ? View.VISIBLE : View.INVISIBLE);
            setSelected(selected, divider, dividerShow);
        }
    }

    /**
     * For sex 1, age 30 and job title "Engineer", this gives "男 | 30岁 | Engineer". A null sex
     * drops the first part, and an empty job title drops the last part.
     */
    private String getTextBelow(VCustomer customer) {
        StringBuilder builder = new StringBuilder();

        if (customer.getSex() != null) {
            builder.append(customer.getSex().intValue() == 0 ? "女" : "男");
            builder.append(" | ");
        }

        builder.append(customer.getAge());
        builder.append("岁");

        if (!DataValidation.isEmpty(customer.getJobTitle())) {
            builder.append(" | ");
            builder.append(customer.getJobTitle());
        }

        return builder.toString();
    }

    /**
     * Selected rows get the focused background and white text everywhere. Unselected rows get a
     * transparent background, black name, title and nickname, and a gray level.
     */
    public void setSelected(boolean selected, boolean divider, boolean dividerShow) {
        int color = Color.BLACK;
        if (selected) {
            setBackgroundResource(R.color.list_item_focused);
            color = Color.WHITE;
            txtLevel.setTextColor(color);
        } else {
            setBackgroundResource(R.color.full_transparent);
            txtLevel.setTextColor(Color.GRAY);
        }

        nameView.setTextColor(color);
        txtTitle.setTextColor(color);
        txtNickName.setTextColor(color);
    }

    public EbtTextView getAutoAdapterLinearLayout() {
        return adapterLinearLayout.getMoreView();
    }
}
