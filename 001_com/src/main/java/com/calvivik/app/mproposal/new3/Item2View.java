/*
 * Shows one marketing event in one of three panels. Events with no proposal use the card panel.
 * "方案查看" events use the left panel and are the only clickable ones. All other operations use the
 * right panel, with an icon chosen by operation name. setData sets the click handler, the visible
 * panel and the highlight again on every call, because ListItem2Adapter reuses these views. A
 * click hides the new badge and passes the stored event to the listener set by the adapter.
 */
package com.calvivik.app.mproposal.new3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.ProposalEvent;

import java.util.Calendar;

import unnamed.DateUtils;

/**
 * 营销时间单元格视图
 */
public class Item2View extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ImageView imageView;
    /**
     * Event bound most recently; onClick hands it to the listener.
     */
    private ProposalEvent event;
    private ListItem2Adapter.OnMessageClickedListener listener;

    /**
     * 构造方法
     */
    public Item2View(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.p3_item2, this);
        imageView = (ImageView) findViewById(R.id.p3_image2);
    }

    /**
     * 设置营销事件数据
     *
     * @param event            事件
     * @param isSelected       是否选择
     */
    public void setData(ProposalEvent event, boolean isSelected) {
        this.event = event;
        String opr = event.getOprName();
        // Events with a null or 0 ProposalID take the card panel with no click handler. This check
        // runs before the operation name is compared.
        if (event.ProposalID == null || event.ProposalID == 0) {
            setOnClickListener(null);
            setPanel(R.id.p3_mingpian);
            ((TextView) findViewById(R.id.p3_actionname3)).setText(opr);
            ((TextView) findViewById(R.id.p3_foldername3)).setText(event.getProposalName());
            setTimeText(R.id.p3_viewtime3, event.getServerCreateTime());
            return;
        }

        //方案查看事件
        if (opr.equalsIgnoreCase("方案查看")) {
            setOnClickListener(this); //这回是要点的
            setPanel(R.id.p3_left);
            ((TextView) findViewById(R.id.p3_foldername)).setText(event.getProposalName());
            setTimeText(R.id.p3_viewtime, event.getServerCreateTime());

            // A status of exactly 0 shows the new badge. A null or any other status hides it.
            if (event.getStatus() != null && event.getStatus() == 0) {
                findViewById(R.id.p3_hasnew).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.p3_hasnew).setVisibility(View.GONE);
            }

            if (isSelected) {
                findViewById(R.id.p3_chatleft_bg).setBackgroundResource(R.drawable.p3_chatleft_hl);
            } else {
                findViewById(R.id.p3_chatleft_bg).setBackgroundResource(R.drawable.p3_chatleft_n);
            }
        } else {
            setOnClickListener(null);
            setPanel(R.id.p3_right);
            ((TextView) findViewById(R.id.p3_actionname2)).setText(opr);
            ((TextView) findViewById(R.id.p3_foldername2)).setText(event.getProposalName());
            setTimeText(R.id.p3_viewtime2, event.getServerCreateTime());
            // The icon depends on the operation name: "方案新建" and "方案更新" share one drawable, "方案投递"
            // has its own, and every other name falls to a fourth.
            if (opr.equalsIgnoreCase("方案新建")) {
                imageView.setImageResource(R.drawable.p3_chat1);
            } else if (opr.equalsIgnoreCase("方案更新")) {
                imageView.setImageResource(R.drawable.p3_chat1);
            } else if (opr.equalsIgnoreCase("方案投递")) {
                imageView.setImageResource(R.drawable.p3_chat3);
            } else {
                imageView.setImageResource(R.drawable.p3_chat4);
            }

            if (isSelected) {
                findViewById(R.id.p3_chatright_bg).setBackgroundResource(R.drawable.p3_chatright_hl);
            } else {
                findViewById(R.id.p3_chatright_bg).setBackgroundResource(R.drawable.p3_chatright_n);
            }
        }

    }

    /**
     * Hides all three panels before showing the chosen one, so a reused row never keeps the panel
     * of its previous event.
     */
    private void setPanel(int layoutId) {
        findViewById(R.id.p3_left).setVisibility(View.GONE);
        findViewById(R.id.p3_right).setVisibility(View.GONE);
        findViewById(R.id.p3_mingpian).setVisibility(View.GONE);
        findViewById(layoutId).setVisibility(View.VISIBLE);
    }

    private void setTimeText(int layoutId, String time) {
        //时间格式如 yyyy-MM-dd HH:mm
        ((TextView) findViewById(layoutId)).setText(getTime(time));
    }

    //返回样式是 5月6日 星期五 12：30
    public static String getTime(String datetime) {
        // The date part comes from the parsed Calendar, but the time part is cut straight from the
        // string, so datetime must be at least 16 characters long. For "2016-05-06 12:30": month
        // 5, day 6, DAY_OF_WEEK 6 minus 1 picks 星期五, and substring(10, 16) is " 12:30", giving
        // "5月6日 星期五 12:30".
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtils.stringToDateTime(datetime));

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an index
        // into weekDays.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        cal.get(Calendar.HOUR);
        cal.get(Calendar.MINUTE);

        StringBuilder builder = new StringBuilder();
        builder.append(month).append("月").append(day).append("日").append(" ").append(weekDays[w]).append(datetime.substring(10, 16));
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click has no effect. The badge is hidden on the view only, so
        // binding again shows it while getStatus() is still 0.
        if (listener != null) {
            findViewById(R.id.p3_hasnew).setVisibility(View.GONE);
            listener.onMessageClicked(event);
        }
    }

    public void setOnMessageClickedListener(ListItem2Adapter.OnMessageClickedListener listener) {
        this.listener = listener;
    }
}
