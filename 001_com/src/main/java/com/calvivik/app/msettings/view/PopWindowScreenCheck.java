/*
 * Shows a full-screen popup with the device model, OS release, screen resolution and screen size,
 * and marks each of the two screen checks with a warning icon when the caller reports it failed.
 * The constructor inflates the layout and fills every view once. show centers the popup over the
 * anchor's window. Tapping the confirm button dismisses it and reports the "no longer alert"
 * checkbox state to the registered listener.
 */
package com.calvivik.app.msettings.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.utils.UIHelper;

public class PopWindowScreenCheck extends PopupWindow implements View.OnClickListener
{
    private Context   ctx               = null;
    Button            btn_IKnow         = null;
    TextView          tv_procuctModel   = null;
    TextView          tv_sdkRelease     = null;
    TextView          tv_screenPixs     = null;
    TextView          tv_screen_inches_value = null;
    ImageView         iv_screen         = null;
    ImageView         iv_screen_inches  = null;
    CheckBox          cb_noLongAlert    = null;
    private OnButtonClickListener mListener;
    
    public PopWindowScreenCheck(Context context, boolean isResolutionOk,String resolutionStr,boolean isScreenInchesOk, String screenInchesStr)
    {
        super(context);
        ctx = context;
        // The layout is inflated with no parent, so its root layout params are dropped; the window
        // size is set explicitly further down instead.
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.activity_screen, null);
        btn_IKnow = (Button) contentView.findViewById(R.id.btn_IKnow);
        btn_IKnow.setOnClickListener(this);
        
        tv_procuctModel = (TextView) contentView.findViewById(R.id.tv_procuctModel);
        String deviceModel = Build.MODEL;
        tv_procuctModel.setText(deviceModel);
        
        tv_sdkRelease = (TextView) contentView.findViewById(R.id.tv_sdkRelease);
        tv_sdkRelease.setText(Build.VERSION.RELEASE);
        
        tv_screenPixs = (TextView) contentView.findViewById(R.id.tv_screenPixs);
        tv_screenPixs.setText(resolutionStr);
        
        tv_screen_inches_value = (TextView) contentView.findViewById(R.id.tv_screen_inches_value);
        tv_screen_inches_value.setText(screenInchesStr);
        
        iv_screen = (ImageView) contentView.findViewById(R.id.iv_screen);
        iv_screen_inches = (ImageView) contentView.findViewById(R.id.iv_screen_inches);
        
        cb_noLongAlert = (CheckBox) contentView.findViewById(R.id.cb_noLongAlert);
        
        // Only a failed check changes an icon; a passing check keeps whatever image the layout
        // defines.
        if(!isResolutionOk)
        {
            iv_screen.setImageResource(R.drawable.icon_warn);
        }
        
        if(!isScreenInchesOk)
        {
            iv_screen_inches.setImageResource(R.drawable.icon_warn);
        }
        
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        
    }
    
    @Override
    public void onClick(View v)
    {
        //隐藏软键盘
        UIHelper.hideSoftInputFromWindow(getContentView());
        
        switch (v.getId())
        {
            case R.id.btn_IKnow:
            {
                // The popup is dismissed even when no listener has been registered.
                dismiss();
                if(null != mListener)
                {
                    // The checkbox is read at click time, so true means the user asked not to be
                    // alerted again.
                    mListener.onConfirmButtonClicked(cb_noLongAlert.isChecked());
                }
                break;
            }
            
            default:
            {
                break;
            }
        }
        
    }
    
    /**
     * 居中展示该窗口
     * @param locationAnchorView 用于取得窗口令牌的view
     */
    public void show(View locationAnchorView)
    {
        // With CENTER gravity and zero offsets, the popup sits in the middle of the anchor's
        // window, so the anchor must already be attached to supply a window token.
        showAtLocation(locationAnchorView, Gravity.CENTER , 0, 0);
    }
    
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        // Only one listener is held; a later call replaces the earlier one, and null turns the
        // callback off.
        this.mListener = listener;
    }
    
    // 对话框监听接口
    public interface OnButtonClickListener {
        void onConfirmButtonClicked(boolean isNeedNotAlert);
    }

}
