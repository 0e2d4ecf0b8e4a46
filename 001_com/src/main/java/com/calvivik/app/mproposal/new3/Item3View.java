/*
 * Shows one proposal folder row from a VProposalFolder: name, product count, customer relations,
 * total amount, a sent or draft date label, a viewed mark and a cover thumbnail. Whether the
 * folder counts as viewed comes from the id list that ListItem3Adapter passes in. Every field is
 * set on each bind, including a reset to the default thumbnail, so reused rows carry nothing over
 * from earlier data.
 */
package com.calvivik.app.mproposal.new3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.util.android.ProductDownloader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtils;
import unnamed.StrUtil;

/**
 * 方案单元格视图
 */
public class Item3View extends RelativeLayout {

    private TextView stateView; //状态
    private TextView nameView; //方案名
    private TextView countView; //产品数量
    private TextView customersView; //客户关系
    private TextView amountView; //总金额
    private ImageView markView; //查看标记

    private ImageView thumbnailView;//显示封面

    /**
     * 构造函数
     */
    public Item3View(Context context) {
        super(context);
        inflate(context, R.layout.p3_item3, this);

        stateView = (TextView) findViewById(R.id.p3_state);
        nameView = (TextView) findViewById(R.id.p3_name);
        countView = (TextView) findViewById(R.id.p3_count);
        customersView = (TextView) findViewById(R.id.p3_customers);
        amountView = (TextView) findViewById(R.id.p3_amount);
        markView = (ImageView) findViewById(R.id.p3_mark);
        thumbnailView = (ImageView) findViewById(R.id.p3_thumbnail);
    }

    /**
     * 设置方案数据
     *
     * @param data  数据
     * @param chakanlist 查看记录列表
     */
    public void setData(VProposalFolder data, List<Long> chakanlist) {
        nameView.setText(data.getFolderName());
        countView.setText(String.valueOf(data.getProductCount()));

        // Null relations show "无". Otherwise commas become vertical bars, so "a,b" reads "a|b".
        if (data.getRelations() == null) {
            customersView.setText("无");
        } else {
            customersView.setText(data.getRelations().replace(",", "|"));
        }

        // A null amount reads "¥：0.0元". A type of 0 hides the amount whatever its value.
        if (data.getAmount() == null) {
            amountView.setText("¥：0.0元");
        } else {
            amountView.setText("¥：" + StrUtil.format2String(data.getAmount().doubleValue()) + "元");
        }
        if (data.getType() != null && data.getType() == 0) {
            amountView.setVisibility(GONE);
        } else {
            amountView.setVisibility(VISIBLE);
        }

        // Only a HasSend of 1 counts as sent. Sent folders show a mark and their last push date;
        // all others are drafts dated by their creation date.
        boolean hasSend = (data.getHasSend() == 1);
        // MM and dd are zero-padded, so a date of 6 May prints as 05月06日.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        if (hasSend) {
            markView.setVisibility(View.VISIBLE);
            // chakanlist must be non-null here. A folder whose id is in it gets the second mark
            // image; any other sent folder gets the first.
            if (chakanlist.contains(data.getId())) {
                markView.setImageResource(R.drawable.p3_mark2);
            } else {
                markView.setImageResource(R.drawable.p3_mark1);
            }
            Date d = DateUtils.stringToDateTime(data.getLastPushTime());
            stateView.setText("投递" + sdf.format(d));
        } else {
            markView.setVisibility(View.GONE);
            Date d = DateUtils.stringToDateTime(data.getCreateDate());
            stateView.setText("草稿" + sdf.format(d));
        }

        // The thumbnail is JSON with companyId, productId and thumbnail. An empty value or a
        // parse failure leaves the default image in place.
        thumbnailView.setImageResource(R.drawable.product_default);
        if (!StrUtil.isEmpty(data.getThumbnail())) {
            try {
                JSONObject obj = new JSONObject(data.getThumbnail());
                ProductDownloader.getProductThumbnail(obj.getInt("companyId"), obj.getInt("productId"), obj.getString("thumbnail"), thumbnailView, R.drawable.product_default);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        // getChildAt(0) is the root of p3_item3 inflated into this view, and the highlight is
        // drawn on that child rather than on this view itself.
        if (isSelected) {
            getChildAt(0).setBackgroundResource(R.drawable.p3_bgfolder_hl);
        } else {
            getChildAt(0).setBackgroundResource(R.drawable.p3_bgfolder_n);
        }
    }
}
