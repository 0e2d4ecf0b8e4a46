/*
 * Shows the signed-in agent's card as an uncertified company registration page and lets the agent
 * start company certification from it. onCreate binds the views and fills them from the stored
 * agent card: name, phone, company name, a portrait loaded in the background and the company logo.
 * Registration time, branch and number are left blank. The button either opens the authorization
 * alert or, when the current user's LiceVersionID is "1", opens ActSelectCorp in non-registration
 * mode with input flag 106 and closes this page.
 */
package com.calvivik.app.companymode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.Provider.DownloadImageTask;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.data.entity.UserRegisterInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ActUnRegisterCorp extends BaseActivity {
    @ViewInject(R.id.imgPhoto)
    private CircularImage imgPhoto;
    @ViewInject(R.id.iv_company)
    private ImageView iv_company;
    @ViewInject(R.id.iv_news_icon)
    private ImageView iv_news_icon;
    @ViewInject(R.id.tv_agentName)
    private TextView tv_agentName;
    @ViewInject(R.id.tv_agentPhone)
    private TextView tv_agentPhone;
    @ViewInject(R.id.tv_registerTime)
    private TextView tv_registerTime;
    @ViewInject(R.id.tv_registerNum)
    private TextView tv_registerNum;
    @ViewInject(R.id.tv_brandName)
    private TextView tv_brandName;
    @ViewInject(R.id.tv_registerBranch)
    private TextView tv_registerBranch;
    @ViewInject(R.id.btn_register_ok)
    private Button btn_register_ok;
    @ViewInject(R.id.action_close)
    private ImageButton action_close;


    UserRegisterInfo userRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_corp_register_success);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        CardProvider cp = new CardProvider(mContext);
        AgentCard agentCard = cp.getAgentCard();
        // The uncertified icon is set here whatever the card holds.
        iv_news_icon.setImageResource(R.drawable.icon_uncerted);
        // A null or empty card field is shown as empty text.
        tv_agentName.setText(TextUtils.isEmpty(agentCard.getAgentName()) ? "" : agentCard.getAgentName());
        tv_agentPhone.setText(TextUtils.isEmpty(agentCard.getPhone()) ? "" : agentCard.getPhone());
        tv_brandName.setText(TextUtils.isEmpty(agentCard.getCompanyName()) ? "" : agentCard.getCompanyName());
        // The three registration fields are always blank on this page.
        tv_registerTime.setText("");
        tv_registerBranch.setText("");
        tv_registerNum.setText("");
        btn_register_ok.setText("进行公司认证");
        getAgentCardPhoto(agentCard);
        AgentCompanyManager acm = new AgentCompanyManager();
        acm.showCompanyLogo(this.mContext, iv_company);
    }

    /**
     * Nothing is set when the card is null. A non-empty portrait address is fetched by
     * DownloadImageTask into imgPhoto; otherwise the default portrait becomes the view's
     * background.
     */
    private void getAgentCardPhoto(AgentCard agentCard) {
        if (agentCard != null) {
            if (agentCard.getPortraitAddress() != null && !agentCard.getPortraitAddress().isEmpty()) {
                DownloadImageTask loadIamge = new DownloadImageTask(imgPhoto);
                loadIamge.execute(agentCard.getPortraitAddress());
            } else {
                imgPhoto.setBackgroundResource(R.drawable.card_agent_portrait_default);
            }
        }
    }

    @OnClick(R.id.action_close)
    private void action_closeClick(View view) {
        finish();
    }

    @OnClick(R.id.btn_register_ok)
    private void action_okBtnClick(View v) {
        openSecondChannelActivity();
    }

    private void openSecondChannelActivity() {
        // Any LiceVersionID other than "1" shows ActAuthorAlert and leaves this page open; only
        // "1" goes on to company selection.
        if (!AppContext.getCurrentUser().getLiceVersionID().equals("1")) {
            Intent intent = new Intent(mContext, ActAuthorAlert.class);
            mContext.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            // registerAccount false and flag 106 set the mode ActSelectCorp runs in, and it passes
            // both on unchanged to the screen after it.
            bundle.putBoolean("com.calvivik.app.account.registerAccount", false);
            bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", 106);
            gotoActivity(ActSelectCorp.class, bundle);
            // Finishing after the switch removes this page from the back stack, so Back from
            // company selection does not return here.
            finish();
        }
    }
}
