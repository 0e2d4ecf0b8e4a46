/*
 * A product row view that inflates its layout once and is then filled by setProductInfo, which
 * stores the product, insured person, download queue and company and resets the row's markers.
 * checkClickable then shows the not-meet badge from AppContext.hasMeetWith and the in-proposal
 * marker from the product's IsProposaled flag. setSelected only swaps the selection icon image.
 * getProductId depends on setProductInfo having been called first.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.utils.StringUtils;

public class DemoProProductItemView extends FrameLayout implements View.OnClickListener {

    private TextView mName;
    private ProductInfo currentProduct;
    private SparseIntArray mDownloadQuene;
    Customer customer;
    private ImageView iv_product_thumbnail;
    private ImageView iv_icon_selected;
    InsuredPerson insuredPerson ;
    private ImageView iv_product_notmeet;
    private TextView mProgessBarText;

    /**
     * Holds MODE_OFFLINE or MODE_ONLINE, set by the constructor or setMode.
     */
    private int mMode;
    public final static int MODE_OFFLINE = 0;
    public final static int MODE_ONLINE = 1;
    private CompanyInfo currentCompany;


    public DemoProProductItemView(Context context) {
        // Without a mode argument the view starts in MODE_OFFLINE.
        this(context, MODE_OFFLINE);
    }

    public DemoProProductItemView(Context context, int mode) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.demo_pro_productitem, this);
        // Child views cannot take focus, so focus stays on this row as a whole.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        mMode = mode;
        mName = (TextView) findViewById(R.id.wiki_product_name);
        iv_product_thumbnail = (ImageView) findViewById(R.id.iv_product_thumbnail);
        iv_icon_selected = (ImageView) findViewById(R.id.iv_icon_favrite) ;
        mProgessBarText  = (TextView) findViewById(R.id.wiki_progressBar_text);

        iv_product_notmeet = (ImageView) findViewById(R.id.iv_product_notmeet) ;

    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setProductInfo ( ProductInfo prod,InsuredPerson insuredPerson, SparseIntArray downloadQuene,CompanyInfo currentCompany) {
        // The default customer is re-read from AppContext on every bind.
        customer = AppContext.getDefaultCustomer();
        this.currentProduct = prod;
        this.insuredPerson = insuredPerson;
        this.mDownloadQuene = downloadQuene;
        this.currentCompany = currentCompany;
        mName.setText(prod.Name);
        // Markers are reset here before checkClickable recomputes the badge, so a previous bind's
        // state does not carry over.
        iv_icon_selected.setVisibility(View.VISIBLE);
        iv_product_notmeet.setVisibility(View.GONE);
        setProgressVisibility(View.GONE);

        Drawable src = null;
        if(prod.IsLocal) {
            src = getResources().getDrawable(R.drawable.wiki2_icon_local);
        }
        // When the product is not local, src stays null, which clears any right-hand icon left by
        // an earlier product.
        mName.setCompoundDrawablesWithIntrinsicBounds(null, null, src, null);
        checkClickable();
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the icon image changes; super.setSelected is not called, so the view's own selected
        // state is left as it was.
        if(selected) {
            iv_icon_selected.setImageResource(R.drawable.icon_selected_right);
        } else {
            iv_icon_selected.setImageResource(R.drawable.icon_selected_circle);
        }
    }

    public ImageView getThumbnailHolder() {
        return iv_product_thumbnail;
    }



    public int getProductId() {
        // Throws NullPointerException if no product has been bound yet.
        return currentProduct.Id;
    }


    private void setProgressVisibility(int visibility) {
            mProgessBarText.setVisibility(visibility);
    }

    private void checkClickable(){
        // A result that StringUtils.isEmpty accepts means the person meets the product; any other
        // text shows the not-meet badge.
        boolean isMeet = StringUtils.isEmpty(AppContext.hasMeetWith(insuredPerson,currentProduct)) ? true : false;
        if (isMeet){
            iv_product_notmeet.setVisibility(View.GONE);
        }else{
            iv_product_notmeet.setVisibility(View.VISIBLE);
        }
        // Only the value 1 shows the in-proposal marker; every other value hides it.
        if (currentProduct.IsProposaled == 1) {
            findViewById(R.id.wiki_product_in).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.wiki_product_in).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

}
