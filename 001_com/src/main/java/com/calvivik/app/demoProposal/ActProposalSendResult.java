/*
 * Shows a small centred dialog that confirms a proposal was delivered or shared, and offers the
 * proposal's link for sharing. initData loads the proposal by the id in the extras; if none is
 * found, it toasts and finishes, and onCreate skips initView. The send operation from the extras
 * chooses between the delivered text, which includes the push tag, and the shared text. From the
 * share dialog, the user can copy the link or go to the cloud-send screen with the notice status.
 */
package com.calvivik.app.demoProposal;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.demoProposal.provider.DemoProActManager;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.share.ShareDialog;
import com.calvivik.app.share.ShareDialogListener;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;

public class ActProposalSendResult extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_notice_share;
    private TextView _toudihao;
    private TextView _toudichenggong;

    /**
     * Defaults to the send operation when the extra is absent.
     */
    int proposalSendOpration = ConstantDemoProposal.ProposalStatusSend;

    DemoPro demoPro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_pro_dialog_send_result);
        ViewUtils.inject(this);
        // Registers with DemoProActManager, which tracks proposal activities.
        DemoProActManager.getInstance().addActivity(this);

        initWindow();
        initData();
        // 未获取到方案时页面已关闭，不再初始化界面
        if (demoPro == null) {
            return;
        }
        initView();
    }

    private void initData() {
        Bundle bd = getIntent().getExtras();
        long demoProId = bd.getLong(ConstantDemoProposal.PROPOSAL_ID);
        proposalSendOpration = bd.getInt(ConstantDemoProposal.PROPOSAL_SEND_OPRATION, ConstantDemoProposal.ProposalStatusSend);

        // A missing id extra reads as 0 through getLong.
        demoPro = new DemoProProvider(mContext).loadDemoProById(demoProId);
        if (demoPro == null) {
            UIHelper.makeToast(mContext, "未获取到方案信息", false);
            finish();
        }
    }

    @Override
    public void initView() {
        _toudihao = (TextView) findViewById(R.id.p3_toudihao);
        _toudichenggong = (TextView) findViewById(R.id.p3_toudichenggong);
        ll_notice_share = (LinearLayout) findViewById(R.id.ll_notice_share);
        findViewById(R.id.p3_btnclose).setOnClickListener(this);
        findViewById(R.id.p3_btnpreview).setOnClickListener(this);
        ll_notice_share.setOnClickListener(this);

        // The send operation shows the success text with the push tag. Any other operation shows
        // the shared text and blanks the tag line.
        if(proposalSendOpration == ConstantDemoProposal.ProposalStatusSend){
            _toudichenggong.setText(demoPro.getPName() + "    已投递成功");
            _toudihao.setText("投递号 " + demoPro.getPushProposalTag());
            ll_notice_share.setVisibility(View.GONE);
        }else {
            _toudichenggong.setText(demoPro.getPName()+"    已分享成功");
            _toudihao.setText("");
            ll_notice_share.setVisibility(View.GONE);
        }

    }

    private void initWindow() {
        WindowManager m = this.getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Sizes the window to its content and centres it both ways.
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(p);
        this.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p3_btnclose:
                finish();
                break;
            case R.id.ll_notice_share:
                // 通知分享
                noticeShare();
                break;
            default:
                break;
        }
    }

    private void sendProMsgAndMail(int proposalStatus) {
        // An id below 1 is treated as no saved proposal, so nothing is opened.
        if (demoPro.getId() < 1) {
            UIHelper.makeToast(mContext, "未获取到方案", false);
        } else {
            Bundle bd = new Bundle();
            bd.putLong(ConstantDemoProposal.PROPOSAL_ID, demoPro.getId());
            bd.putInt(ConstantDemoProposal.PROPOSAL_TYPE, demoPro.getPType());
            bd.putInt(ConstantDemoProposal.PROPOSAL_SEND_OPRATION, proposalStatus);
            // Hands the proposal id, type and chosen operation to ActDemoProCloudSend, then closes
            // this dialog.
            gotoActivity(ActDemoProCloudSend.class, bd);
            finish();
        }
    }

    public void noticeShare() {
        String pushProposalLink = demoPro.getPushProposalLink();
        // An empty or null link stops sharing with a toast.
        if (TextUtils.isEmpty(pushProposalLink)) {
            UIHelper.makeToast(mContext, "未获取到方案链接", false);
        } else {
            ShareDialog shareDialog = new ShareDialog(mContext);
            shareDialog.setShareInfo(new DemoProProvider(mContext).shareProposal(pushProposalLink, demoPro.getPName()));
            shareDialog.setShareDialogListener(new ShareDialogListener() {
                @Override
                public void shareToPersonalSpace() {
                }

                @Override
                public void sendMsgAndMail() {
                    // Sending from the share dialog always uses the notice operation, not the one
                    // this screen was opened with.
                    sendProMsgAndMail(ConstantDemoProposal.ProposalStatusNotice);
                }

                @Override
                public void copyLink() {
                    copyMyLink();
                }
            });
            shareDialog.setFrom(5);
            shareDialog.show();
        }
    }

    public void copyMyLink() {
        String pushProposalLink = demoPro.getPushProposalLink();
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies only when the clipboard service exists and the link is non-empty; otherwise it
        // shows a failure toast.
        if (cmb != null && !TextUtils.isEmpty(pushProposalLink)) {
            cmb.setText(pushProposalLink);
            EbtUtils.smallCenterToast(mContext, "复制成功！");
        } else {
            EbtUtils.smallCenterToast(mContext, "复制 失败，链接为空！");
        }
    }
}
