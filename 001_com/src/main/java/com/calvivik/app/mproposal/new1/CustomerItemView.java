/*
 * Builds one customer row: the layout is inflated and its child views looked up once in the
 * constructor, then setData fills name, profile image, age with a category digit, event icon and
 * folder count from a VProposalCustomer. The two-argument setData also shows or hides the alphabet
 * label above the row. setSelected swaps the count badge's drawable and text color and passes the
 * selected state to UiUtils.
 */
package com.calvivik.app.mproposal.new1;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.bean.VProposalCustomer;
import com.calvivik.data.provider.ProposalProvider;

import unnamed.DateUtils;
import unnamed.StrUtil;
import unnamed.UiUtils;

public class CustomerItemView extends LinearLayout {

    /**
     * Kept because ProposalProvider.getProfile needs a Context each time data is bound.
     */
    private Context context;
    private TextView alphaLabel;
    private ImageView profileImage;
    private TextView nameText;
    private TextView relationText;
    private ImageView eventIcon;
    private TextView countText;

    public CustomerItemView(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.p1_item1, this);

        alphaLabel = (TextView) findViewById(R.id.p1_alpha);
        profileImage = (ImageView) findViewById(R.id.proposal_profile);
        nameText = (TextView) findViewById(R.id.proposal_name);
        relationText = (TextView) findViewById(R.id.proposal_relation);
        eventIcon = (ImageView) findViewById(R.id.proposal_event);
        countText = (TextView) findViewById(R.id.proposal_count);
    }

    public void setData(VProposalCustomer customer, boolean isShowAlpha) {
        // Fills the shared fields first, then adds only the alphabet label.
        setData(customer);

        // A null or empty getNamePrefix gives an empty label. The label text
        // is set even when the label is hidden.
        String prefix = customer.getNamePrefix();
        alphaLabel.setText(prefix == null || prefix.isEmpty() ? "" : prefix.substring(0, 1));
        alphaLabel.setVisibility(isShowAlpha ? View.VISIBLE : View.GONE);
    }

    public void setData(VProposalCustomer customer) {
        nameText.setText(ProposalProvider.getDisplayName(customer));
        profileImage.setImageBitmap(ProposalProvider.getProfile(customer, context));

        // Indexed directly by getCareerCategory, so only values 0 to 6 are valid; any other value
        // throws ArrayIndexOutOfBoundsException.
        String[] arrayCareer = { "零", "一", "二", "三", "四", "五", "六" };
        // Shows the age from the birthday, then the category digit in full-width parentheses; for
        // example category 3 appends "（三）" after the age.
        relationText.setText(DateUtils.getAge(customer.getBirthday()) + "（" + arrayCareer[customer.getCareerCategory()]
                + "）");

        // The icon appears only when the parsed HasEvent value is above zero; otherwise it is
        // removed from the layout.
        eventIcon.setVisibility(StrUtil.parseInt(customer.getHasEvent()) > 0 ? View.VISIBLE : View.GONE);

        // The folder count is parsed and turned back into text before it is shown.
        countText.setText(String.valueOf(StrUtil.parseInt(customer.getFolderCount())));
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            // The selected and unselected branches each set both background and text color, so a
            // recycled row never keeps the other state's look.
            countText.setBackgroundResource(R.drawable.proposal_listitem_count_selected);
            countText.setTextColor(Color.WHITE);
        } else {
            countText.setBackgroundResource(R.drawable.proposal_listitem_count);
            countText.setTextColor(Color.parseColor("#ebc185"));
        }

        UiUtils.setTextColor(true, nameText, relationText);
        UiUtils.setListItemSelected(selected, this);
    }
}
