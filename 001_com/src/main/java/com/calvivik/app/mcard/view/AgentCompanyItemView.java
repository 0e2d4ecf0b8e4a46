/*
 * Shows one row of a company list. initData shows the card's company name; when the card has a
 * non-empty company link, it styles the name as an underlined link that opens in a viewer on
 * click. initData must run before clicks do anything, since visitCompany returns while the card is
 * null. hideHalvingLine hides the row's divider.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.utils.EbtUtils;

/**
 * 代表人公司信息列表显示Item
 */
public class AgentCompanyItemView extends LinearLayout{
    /** 公司logo */
    private ImageView imgLogo;
    /** 公司名称 */
    private EbtTextView tvCompanyName;
    /** 分隔线 */
    private View imgHaving;
    private Context mContext;
    private AgentCard agentCard;
    public AgentCompanyItemView(Context context) {
        this(context, null);
    }

    public AgentCompanyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        
    }

    public AgentCompanyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflate(context, R.layout.card_company_adapter, this);
        imgLogo = (ImageView) findViewById(R.id.card_company_logo);
        tvCompanyName = (EbtTextView) findViewById(R.id.card_company_name);
        imgHaving = findViewById(R.id.card_company_halving);
        setListener();
    }
    
    /**
     * 设置各个按键监听事件
     * 
     */
    private void setListener() {
        // The logo shares the listener, but the switch only handles the name id, so logo clicks
        // fall to the default case.
        imgLogo.setOnClickListener(clickListener);
        tvCompanyName.setOnClickListener(clickListener);
    }
    
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.card_company_name:
            	visitCompany();
                break;
            default:
                break;
            }
        }
    };
    public void initData(AgentCard agentCard){
    	this.agentCard = agentCard;
        if (agentCard != null) {
            // The logo is hidden for every card, even though its default image is still set.
            imgLogo.setVisibility(View.GONE);
            imgLogo.setBackgroundResource(R.drawable.card_agent_photo_default);
            tvCompanyName.setText(agentCard.getCompanyName());
            if (agentCard.getCompanyLink() != null && !agentCard.getCompanyLink().isEmpty()) {
                tvCompanyName.setTextColor(mContext.getResources().getColor(R.color.card_agent_link_text_color));
                // The underline is added to the existing paint flags. The link color and
                // underline apply only when a link exists.
                tvCompanyName.getPaint().setFlags(tvCompanyName.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tvCompanyName.setOnClickListener(clickListener);
            }
            
        }
    }
    
    public void hideHalvingLine(){
        // INVISIBLE hides the divider but keeps its space, so the row height does not change.
        imgHaving.setVisibility(View.INVISIBLE);
    }

    /**
     * 查看公司主页
     */
    private void visitCompany() {
        
    	// Returns when no card or link is set. Otherwise the link goes through EbtUtils.CheckURL,
    	// and any failure to parse or start the viewer is caught and shown as a toast.
    	if(agentCard==null||agentCard.getCompanyLink()==null)return;
                try {
                        Uri uri = Uri.parse(EbtUtils.CheckURL(agentCard.getCompanyLink()));
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(it);
                } catch (Exception e) {
                        e.printStackTrace();
                        EbtUtils.smallToast(mContext, "打开失败!");
                }
    }    
}
