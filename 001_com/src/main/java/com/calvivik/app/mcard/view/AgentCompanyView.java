/*
 * Shows the page listing the card's credentials under a fixed title, with a back button. initView
 * shows the blank scroll view when the bean is null. Otherwise it clears the content and adds one
 * AgentCredentialView per credential, hiding the divider on the last one. The back button forwards
 * to the host's OnClickBackMainView only when a callback has been set through
 * setOnClickListener4MainView.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calvivik.app.R;
import com.calvivik.app.mcard.bean.CardDataBean;
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.app.mcard.listener.OnClickListener4MainView;
import com.calvivik.app.widget.EbtTextView;

import java.util.List;

/**
 * 代表人公司信息列表
 */
public class AgentCompanyView extends FrameLayout {
    /** 返回按钮 */
    private Button btnBack;
    /** 标题 */
    private EbtTextView tvName;
    /** 内容 */
    private LinearLayout contentView;
    /** 内容显示view */
    private ScrollView contentScrollView;
    /** 无内容显示view */
    private ScrollView blankScrollView;
    /** 回调监听 */
    private OnClickListener4MainView OnClickListener4MainView;
    private Context mContext;
    private final String TAG = "AgentCompanyView";
    
    
    
    public AgentCompanyView(Context context) {
        this(context, null);
    }

    public AgentCompanyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view before the findViewById lookups, which would otherwise
     * return null.
     */
    public AgentCompanyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.card_page_view, this);
        mContext = context;
        btnBack = (Button) findViewById(R.id.card_page_back);
        tvName = (EbtTextView) findViewById(R.id.card_page_name);
        contentView = (LinearLayout) findViewById(R.id.card_page_view);
        contentScrollView = (ScrollView) findViewById(R.id.card_page_content_view);
        blankScrollView = (ScrollView) findViewById(R.id.card_page_blank_view);

        setListener();
    }


    
    /**
     * 设置监听事件
     * 
     */
    private void setListener() {
        btnBack.setOnClickListener(onClickListener);
        
    }

    /**
     * Only the back button is wired here. The two log lines show whether the click arrived and
     * whether a host callback was there to receive it.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.card_page_back:
                Log.d(TAG, " back 1");
                if (OnClickListener4MainView != null) {
                    OnClickListener4MainView.OnClickBackMainView();
                    Log.d(TAG, " back 2");
                }
                break;

            default:
                break;
            }
        }
    };
    
    /**
     * 显示公司介绍列表
     * 
     * @param bean
     */
    public void initView(CardDataBean bean) {
        // The title is set on every call, including when the bean is null.
        tvName.setText("公司介绍");
        if (bean == null) {
            blankScrollView.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.GONE);
        } else {
            blankScrollView.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.VISIBLE);
            
            AgentCompanyItemView companyBasicInfo = null;
            List<AgentCredential> credentialList = bean.getCredentialList();
            boolean companyInfoFlag = false;
            // Clearing the content first means a repeated initView replaces the list instead of
            // appending to it.
            contentView.removeAllViews();
            // The loop re-reads the list from the bean by index. With 3 credentials, indices 0 to
            // 2 are added and only index 2 has its divider hidden, because it equals count minus
            // 1.
            if (credentialList.size() > 0) {
                int count = bean.getCredentialList().size(); 
                for (int index = 0; index < count; index++) {
                    AgentCredential item = bean.getCredentialList().get(index);
                    AgentCredentialView itemView = new AgentCredentialView(mContext);
                    itemView.setCredentialItem(item);
                    if (index == count - 1) {
                        itemView.hideHavl();
                    }
                    contentView.addView(itemView);
                }
            }
            
            
            if (companyInfoFlag) {
                companyBasicInfo.hideHalvingLine();
            }
            
        }
    }
    
    /**
     * The field shares its name with its type. The setter below stores the callback that the back
     * button uses.
     */
    public OnClickListener4MainView getOnClickListener4MainView() {
        return OnClickListener4MainView;
    }

    public void setOnClickListener4MainView(OnClickListener4MainView onClickListener4MainView) {
        this.OnClickListener4MainView = onClickListener4MainView;
    }
}
