/*
 * Builds one folder tile. setData treats position 0 as the add tile and shows only its add marker;
 * every other position fills name, product count, insured names, amount, postmark and thumbnail
 * from a VProposalFolder. setSelected marks the tile with a background color.
 */
package com.calvivik.app.mproposal.new1;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.util.android.ProductDownloader;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StrUtil;

public class FolderItemView extends RelativeLayout {

    private TextView nameText;
    private TextView countText;
    private TextView customersText;
    private TextView amountText;
    private View postmarkView;
    private View addView;
    private ImageView thumbnailImage;

    public FolderItemView(Context context) {
        super(context);
        inflate(context, R.layout.p1_item2, this);

        nameText = (TextView) findViewById(R.id.p1_name);
        countText = (TextView) findViewById(R.id.p1_count);
        customersText = (TextView) findViewById(R.id.p1_customers);
        amountText = (TextView) findViewById(R.id.p1_amount);
        postmarkView = findViewById(R.id.p1_postmark);
        addView = findViewById(R.id.p1_add);
        thumbnailImage = (ImageView) findViewById(R.id.p1_thumbnail);
    }

    public void setData(int position, VProposalFolder folder) {
        // At position 0 the folder argument is never read, and the other texts keep whatever a
        // recycled tile held before.
        if (position == 0) {
            addView.setVisibility(VISIBLE);
        } else {
            addView.setVisibility(GONE);
            nameText.setText(folder.getFolderName());

            countText.setText(String.valueOf(folder.getProductCount()));

            // A null relations string shows a placeholder; otherwise the comma-separated names go
            // one per line, so "A,B" shows as "A" and "B" on two lines.
            if (folder.getRelations() == null) {
                customersText.setText("被保人\n(无)");
            } else {
                customersText.setText(folder.getRelations().replace(",", "\n"));
            }

            // A null amount is shown as 0.0 instead of the text "null".
            if (folder.getAmount() == null) {
                amountText.setText("¥：0.0元");
            } else {
                amountText.setText("¥：" + folder.getAmount() + "元");
            }

            // Only type 0 hides the amount; every other type shows it.
            if (folder.getType() == 0) {
                amountText.setVisibility(GONE);
            } else {
                amountText.setVisibility(VISIBLE);
            }

            // The postmark appears when getHasSend is above zero.
            postmarkView.setVisibility(folder.getHasSend() > 0 ? VISIBLE : GONE);

            // The thumbnail is a JSON object with the keys companyId, productId and thumbnail. A
            // parse failure or a missing key is only logged, and the image shows the default.
            thumbnailImage.setImageResource(R.drawable.product_default);
            // Because the default image was set just above, an empty thumbnail leaves it in place
            // instead of a recycled tile's previous image.
            if (!StrUtil.isEmpty(folder.getThumbnail())) {
                try {
                    JSONObject thumbnailJsonObj = new JSONObject(folder.getThumbnail());
                    ProductDownloader.getProductThumbnail(thumbnailJsonObj.getInt("companyId"),
                            thumbnailJsonObj.getInt("productId"), thumbnailJsonObj.getString("thumbnail"),
                            thumbnailImage, R.drawable.product_default);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } 
        }
    }

    /**
     * Both states set a color, so a recycled tile never keeps the other state's background.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setBackgroundColor(getResources().getColor(R.color.cover_bg));
        } else {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }
}
