/*
 * Shows one proposal folder in a list row. The row holds the latest history remark and time, the
 * folder name, the product count, linked customers, the premium amount, a cloud icon with the
 * proposal number once sent, and a thumbnail fetched through ProductDownloader. Each setData call
 * resets every field, so a recycled row keeps no values from the previous folder. Selection
 * changes only the background colour.
 */
package com.calvivik.app.mproposal.new2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.bean.ProposalHistory;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.data.provider.ProposalProvider;
import com.calvivik.util.android.ProductDownloader;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtils;
import unnamed.StrUtil;

public class FolderItemView extends RelativeLayout {

    /**
     * 最新
     */
    private TextView stateView;

    private TextView folderNameView;

    /**
     * 包含产品数量
     */
    private TextView productCountView;

    /**
     * 关联客户
     */
    private TextView customersView;

    /**
     * 保费
     */
    private TextView amountView;
    private View cloudView;
    private TextView numView;
    private ImageView thumbnailView;

    public FolderItemView(Context context) {
        super(context);

        inflate(context, R.layout.p2_item2, this);
        stateView = (TextView) findViewById(R.id.p2_state);
        folderNameView = (TextView) findViewById(R.id.p1_name);
        productCountView = (TextView) findViewById(R.id.p1_count);
        customersView = (TextView) findViewById(R.id.p1_customers);
        amountView = (TextView) findViewById(R.id.p1_amount);
        cloudView = findViewById(R.id.p2_cloud);
        numView = (TextView) findViewById(R.id.p2_num);
        thumbnailView = (ImageView) findViewById(R.id.p1_thumbnail);
    }

    public void setData(VProposalFolder folder) {

        // Latest history entry for the folder; without one the state line is cleared.
        ProposalHistory state = ProposalProvider.getCurrentState(folder.getId());
        if (state != null) {
            // The creation time string is parsed and reformatted as month, day, hour and minute,
            // then appended to the remark.
            String time = DateUtils.dateTime2String(DateUtils.stringToDateTime(state.getCreateTime()), "MM月dd日 HH:mm");
            stateView.setText(state.getRemark() + " " + time);
        } else {
            stateView.setText("");
        }

        folderNameView.setText(folder.getFolderName());
        productCountView.setText(String.valueOf(folder.getProductCount()));
        // Null relations show 无. Otherwise the comma-separated names are shown with | between
        // them, so A,B becomes A|B.
        if (folder.getRelations() == null) {
            customersView.setText("无");
        } else {
            customersView.setText(folder.getRelations().replace(",", "|"));
        }
        // A null amount shows zero. Otherwise the value goes through StrUtil.format2String between
        // the ¥ prefix and the 元 suffix.
        if (folder.getAmount() == null) {
            amountView.setText("¥：0.0元");
        } else {
            amountView.setText("¥：" + StrUtil.format2String(folder.getAmount().doubleValue()) + "元");
        }
        // Only a type of exactly 0 hides the amount; a null or any other type shows it.
        if (folder.getType() != null && folder.getType().intValue() == 0) {

            amountView.setVisibility(View.GONE);
        } else {
            amountView.setVisibility(View.VISIBLE);
        }

        // A sent folder shows the alternate cloud icon and its proposal id. Any other value hides
        // the id.
        if (folder.getHasSend() == 1) {
            cloudView.setBackgroundResource(R.drawable.p2_cloud2);
            numView.setText("" + folder.getProposalId());
            numView.setVisibility(View.VISIBLE);
        } else {
            cloudView.setBackgroundResource(R.drawable.p2_cloud);
            numView.setVisibility(View.GONE);
        }

        // 设置缩略图
        thumbnailView.setImageResource(R.drawable.p2_folder_default);
        // The default image is set first so a recycled row does not show the previous folder's
        // thumbnail. It also stays in place when the thumbnail is empty or its JSON fails to
        // parse.
        if (!StrUtil.isEmpty(folder.getThumbnail())) {
            try {
                JSONObject json = new JSONObject(folder.getThumbnail());
                // The thumbnail text is a JSON object with companyId, productId and thumbnail. A
                // missing key throws JSONException, which is only printed.
                ProductDownloader.getProductThumbnail(json.getInt("companyId"), json.getInt("productId"),
                        json.getString("thumbnail"), thumbnailView, R.drawable.p2_folder_default);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selected rows get the cover_bg colour and all others a transparent background.
        if (selected) {
            setBackgroundColor(getResources().getColor(R.color.cover_bg));
        } else {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

}
