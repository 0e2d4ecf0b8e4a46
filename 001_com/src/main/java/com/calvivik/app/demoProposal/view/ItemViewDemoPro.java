/*
 * Binds one proposal record into a list cell. The constructor inflates the layout from
 * getResourceLayout and caches its child views, and setData fills them from a DemoPro each time
 * the cell is bound. The date shown and its label depend on the proposal's state number, and the
 * delivery number row appears only for state 4. The thumbnail is decoded from a Base64 string or
 * replaced by a draft image, and setSelected swaps the background.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.demoProposal.ConstantDemoProposal;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.utils.ImageUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 建议书列表Item
 */
public class ItemViewDemoPro extends RelativeLayout {
    private TextView mName, mCustomers, mAmount, mState;
    private ImageView mThumbnail, iv_icon_pro, p3_mark;
    private CheckBox checkBox;
    private TextView tv_stateDate;

    private TextView tv_sendId;
    private LinearLayout ll_sendId;

    public ItemViewDemoPro(Context context) {
        super(context);
        // getResourceLayout is called during construction, so a subclass override chooses the
        // layout. Every id looked up below must exist in whichever layout it returns.
        inflate(context, getResourceLayout(), this);
        mState = (TextView) findViewById(R.id.p3_state);
        mName = (TextView) findViewById(R.id.p3_name);
        mCustomers = (TextView) findViewById(R.id.tv_dp_insurant);
        mAmount = (TextView) findViewById(R.id.p3_amount);
        p3_mark = (ImageView) findViewById(R.id.p3_mark);

        mThumbnail = (ImageView) findViewById(R.id.iv_dp_thumbnail);
        iv_icon_pro = (ImageView) findViewById(R.id.iv_icon_pro);
        tv_stateDate = (TextView) findViewById(R.id.tv_stateDate);

        tv_sendId = (TextView) findViewById(R.id.tv_sendId);
        ll_sendId = (LinearLayout) findViewById(R.id.ll_sendId);

        checkBox = (CheckBox) findViewById(R.id.cb_selected_state);
        // The delivery number row starts hidden, and only a state-4 bind in setData shows it.
        ll_sendId.setVisibility(GONE);
    }

    /**
     * Layout resource inflated by the constructor. Overriding it changes the cell design while the
     * same view ids stay in use.
     */
    public int getResourceLayout() {
        return R.layout.demo_pro_itemview_gridview;
    }

    /**
     * Edit mode alone decides whether the checkbox shows, and checked sets its tick. Each field is
     * set on every call, so rebinding a cell to another record replaces the earlier values.
     */
    public void setData(DemoPro data, List<Long> selectIds, boolean checked, boolean isEdited) {
        if (isEdited) {
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }

        if (data.getPType() == ConstantDemoProposal.DEMO_PRO_TYPE_PROPOSAL) {
            iv_icon_pro.setVisibility(VISIBLE);
        } else {
            iv_icon_pro.setVisibility(GONE);
        }


        checkBox.setChecked(checked);
        mName.setText(data.getPName());

        // A null relation list shows a fixed placeholder. Otherwise commas become separators, so
        // "A,B" is shown as "A | B".
        if (data.getAllRelationName() == null) {
            mCustomers.setText("无");
        } else
            mCustomers.setText(data.getAllRelationName().replace(",", " | "));

        // A null total premium shows a fixed zero amount instead of calling the formatter.
        if (data.getTotalPremium() == null) {
            mAmount.setText("¥：0.0元");
        } else
            mAmount.setText("¥:" + StringUtils.format2String(data.getTotalPremium().doubleValue()) + "元");


        // Shows month and day only, so a date of 5 March prints as "03月05日" whatever the year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        int stateId = data.getPState();
        // Reset before the state switch so that a cell once bound to a delivered proposal doesn't
        // keep the delivery row visible.
        ll_sendId.setVisibility(GONE);
        // Each state branch picks which date string to parse: state 1 uses the update date, state
        // 4 the push time, and all others the create date. If parsing yields null, both the label
        // and the date text are cleared.
        if (stateId == 1) {        //1 显示更新日期
            p3_mark.setVisibility(GONE);
            Date date = TimeUtils.stringToDateTime(data.getUpdateDate());
            if (date != null) {
                tv_stateDate.setText("更新日期");
                mState.setText(sdf.format(date));
            } else {
                tv_stateDate.setText("");
                mState.setText("");
            }
        } else if (stateId == 2) {        //2 草稿
            p3_mark.setVisibility(GONE);
            Date date = TimeUtils.stringToDateTime(data.getCreateDate());
            if (date != null) {
                tv_stateDate.setText("草稿");
                mState.setText(sdf.format(date));
            } else {
                tv_stateDate.setText("");
                mState.setText("");
            }
        } else if (stateId == 3) {        //3 创建成功
            p3_mark.setVisibility(GONE);
            Date date = TimeUtils.stringToDateTime(data.getCreateDate());
            if (date != null) {
                tv_stateDate.setText("创建日期");
                mState.setText(sdf.format(date));
            } else {
                tv_stateDate.setText("");
                mState.setText("");
            }
        } else if (stateId == 4) {    //4 已投递，显示投递号
            // Only delivered proposals show the mark image and the delivery number taken from the
            // push tag.
            p3_mark.setVisibility(VISIBLE);
            ll_sendId.setVisibility(VISIBLE);
            tv_sendId.setText(data.getPushProposalTag());
            Date date = TimeUtils.stringToDateTime(data.getPushTime());
            if (date != null) {
                tv_stateDate.setText("投递日期");
                mState.setText(sdf.format(date));
            } else {
                tv_stateDate.setText("");
                mState.setText("");
            }
        } else if (stateId == 5) {
            p3_mark.setVisibility(GONE);
            Date date = TimeUtils.stringToDateTime(data.getCreateDate());
            if (date != null) {
                tv_stateDate.setText("过期日期需计算");
                mState.setText(sdf.format(date));
            } else {
                tv_stateDate.setText("");
                mState.setText("");
            }
        } else {                                                        //未知状态
            p3_mark.setVisibility(GONE);
            Date date = TimeUtils.stringToDateTime(data.getCreateDate());
            if (date != null) {
                tv_stateDate.setText("未标识状态");
                mState.setText(sdf.format(date));
            } else {
                tv_stateDate.setText("");
                mState.setText("");
            }
        }
        String img = "";
        String imgByteStr = data.getThumbnail();

        // An empty thumbnail skips decoding. Otherwise the piece after the first comma is used, so
        // "a,b" decodes "b", and a string with no comma is decoded whole.
        if (!TextUtils.isEmpty(imgByteStr)) {
            String[] imgCode = imgByteStr.split(",");
            if (imgCode != null && imgCode.length > 1) {
                img = imgCode[1];
            } else
                img = imgByteStr;
        }

        // An empty string and a failed decode (null bitmap) both fall back to the draft drawable.
        if (StringUtils.isEmpty(img)) {
            mThumbnail.setImageResource(R.drawable.img_demo_pro_draft);
        } else {
            Bitmap bp = ImageUtils.decodeBitmapFromBase64Str(img);
            if (bp == null) {
                mThumbnail.setImageResource(R.drawable.img_demo_pro_draft);
            } else
                mThumbnail.setImageBitmap(bp);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selected cells use a highlight drawable, and unselected ones a plain white background
        // color.
        if (selected) {
            setBackgroundResource(R.drawable.p3_bgfolder_hl);
        } else {
            setBackgroundColor(getResources().getColor(android.R.color.white));
        }
    }
}
