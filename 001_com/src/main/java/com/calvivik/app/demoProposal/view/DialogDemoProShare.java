/*
 * Presents a share dialog with three actions and a cancel button. The constructor inflates the
 * layout and wires the clicks, and onCreate sizes the window and sets its animation when the
 * dialog is first created. Each action press forwards to the optional DemoShareOnClickListener and
 * then dismisses the dialog, so every choice closes it whether or not a listener is set. Only
 * shareMyProposal receives the proposal link given to the constructor; copyLink and sendMsgAndMail
 * get no arguments, so the listener must already hold whatever they need.
 */
package com.calvivik.app.demoProposal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.utils.UIHelper;

public class DialogDemoProShare extends Dialog implements View.OnClickListener{


    private LayoutInflater inflater;
    LinearLayout ll_share_pro, ll_copy_link,ll_msg_mail_send;
    Button btn_cancel_share;
    String proposalLink;
    protected Context mContext;
    protected DemoShareOnClickListener mListener;

    /**
     * Because the views exist right after construction, setListener can be called at any point
     * before the user taps.
     */
    public DialogDemoProShare(Context context, String titleStr, String proposalLink) {
        super(context, R.style.dialog);
        mContext=context;
        inflater = LayoutInflater.from(context);
        this.proposalLink=proposalLink;
        initView();
        initListener();
    }
    /**
     * All four clickable views route to this dialog's own onClick, which dispatches on the view
     * id.
     */
    private void initListener() {
        ll_share_pro.setOnClickListener(this);
        ll_copy_link.setOnClickListener(this);
        ll_msg_mail_send.setOnClickListener(this);
        btn_cancel_share.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sizes the window to 70% of the screen in each direction, with the cast dropping any
        // fraction. For example, a 1080x1920 display gives a 756x1344 window.
        params.width = (int)(UIHelper.getDisplayWidth(mContext) * 0.7f);
        params.height = (int)(UIHelper.getDisplayHeight(mContext) * 0.7f);
        params.windowAnimations = R.style.popupAnimation;// 设置窗口弹出动画
        getWindow().setAttributes(params);
        // When a soft keyboard appears, the window pans instead of resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    /**
     * ***************************初始化组件***************************
     *
     */
    private void initView() {
        View layout = inflater.inflate(R.layout.demo_pro_share, null);
        ll_share_pro = (LinearLayout) layout.findViewById(R.id.ll_share_pro);
        ll_copy_link = (LinearLayout) layout.findViewById(R.id.ll_copy_link);
        ll_msg_mail_send = (LinearLayout) layout.findViewById(R.id.ll_msg_mail_send);
        btn_cancel_share = (Button) layout.findViewById(R.id.btn_cancel_share);
        setContentView(layout);

    }

    public interface DemoShareOnClickListener {
       void shareMyProposal(String proposalLink);
        void sendMsgAndMail();
        void copyLink();
    }

    public void setListener(DemoShareOnClickListener l) {
        mListener = l;
    }

    public DemoShareOnClickListener getListener() {
        return mListener;
    }

    @Override
    public void onClick(View v) {
        // In each action case the listener is called before dismiss is requested, and a missing
        // listener only skips the callback.
        switch (v.getId()){
            //分享我的方案
            case R.id.ll_share_pro:
                if(mListener!=null){
                    mListener.shareMyProposal(proposalLink);
                }
                dismiss();

                break;
            //复制链接
            case R.id.ll_copy_link:
                if(mListener!=null){
                    mListener.copyLink();
                }
                dismiss();
                break;
            //短信与邮件发送
            case R.id.ll_msg_mail_send:
                if(mListener!=null){
                    mListener.sendMsgAndMail();
                }
                dismiss();
                break;
            //取消分享
            case R.id.btn_cancel_share:
                // Cancel only closes the dialog and calls no listener method.
                dismiss();
                break;
        }
    }


}
