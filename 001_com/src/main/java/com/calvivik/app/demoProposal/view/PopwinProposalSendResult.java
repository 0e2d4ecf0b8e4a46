/*
 * A dialog telling the user a proposal was delivered. The constructor inflates the content, fills
 * in the proposal name and delivery number, and wires three clickable views. Every click dismisses
 * the dialog, and only the share area also calls the DemoProSendOnClickListener, which must be set
 * through setListener beforehand.
 */
package com.calvivik.app.demoProposal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.utils.UIHelper;

/**
 * 投递成功弹窗
 */
public class PopwinProposalSendResult extends Dialog implements View.OnClickListener {
    private Context context;
    private View contentView;

    private TextView _toudichenggong, _toudihao;
    DemoPro demoPro;
    protected DemoProSendOnClickListener mListener;

    public PopwinProposalSendResult(Context context, DemoPro demoPro) {
        super(context, R.style.dialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.demo_pro_dialog_send_result, null);
        setContentView(contentView);
        // Assigned before initView, which reads the proposal's name and push tag, so the proposal
        // must be non-null.
        this.demoPro = demoPro;
        initView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is 70% of the display width and the full display height; a 1080 px wide
        // display gives a 756 px wide dialog.
        params.width = (int) (UIHelper.getDisplayWidth(context) * 0.7f);
        params.height = (int) (UIHelper.getDisplayHeight(context) * 1f);
        params.windowAnimations = R.style.popupAnimation;
        getWindow().setAttributes(params);
        //设置键盘模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    private void initView() {
        _toudihao = (TextView) contentView.findViewById(R.id.p3_toudihao);
        _toudichenggong = (TextView) contentView.findViewById(R.id.p3_toudichenggong);

        contentView.findViewById(R.id.p3_btnclose).setOnClickListener(this);
        contentView.findViewById(R.id.p3_btnpreview).setOnClickListener(this);

        contentView.findViewById(R.id.ll_notice_share).setOnClickListener(this);

        _toudichenggong.setText(demoPro.getPName() + "    " + "已投递成功");
        _toudihao.setText("投递号 " + demoPro.getPushProposalTag());
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the close and preview buttons need no case of their own.
        dismiss();
        switch (v.getId()) {

            case R.id.ll_notice_share:
                // Without a listener, the share click only closes the dialog.
                if (mListener != null) {
                    mListener.noticeShare();
                }
                break;
            default:
                break;
        }

    }

    public void setListener(DemoProSendOnClickListener listener) {
        mListener = listener;
    }

    public DemoProSendOnClickListener getListener() {
        return mListener;
    }

    /**
     * 投递成功弹窗中通知分享的点击事件
     */
    public interface DemoProSendOnClickListener {
        public void noticeShare();
    }

}
