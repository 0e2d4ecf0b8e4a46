/*
 * Shows and edits message settings on a ViewFlipper whose children 0 and 1 act as two pages, with
 * every value read from and written back to StateManager. The constructor inflates the layout,
 * binds views and wires the four switches, fills the alert-days and max-count labels from stored
 * ints, and then registers this view as click listener for the rows, back buttons and picker
 * buttons. Each picker button opens a NumpickerSettingDialog whose confirm callback stores the
 * picked value and refreshes its label. The back button and back key move from child 1 to child 0,
 * or from child 0 hand control to the registered back listener.
 */
package com.calvivik.app.mmessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.mdesktop.ui.NumpickerSettingDialog;
import com.calvivik.app.msettings.view.NumberPickerDialogMsgSetting;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.UIHelper;

import java.util.Map;

public class MessageSettingView extends LinearLayout implements View.OnClickListener {
    private final String TAG = "MessageSettingView";

    Switch switch_register_company_msg;
    Switch switch_cloud_msg;
    Switch switch_auto_delete_msg;
    Switch switch_setting_msg_alert;
    EbtTextView tv_setting_alertDays;
    EbtTextView tv_setting_msg_max;
    Button btn_old_msg_max;
    Button btn_back;
    //页面flipper
    private ViewFlipper mFlipper;

    public MessageSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Returns before inflating in the layout editor, so preview rendering never touches
        // StateManager and every view field stays unset.
        if (isInEditMode()) return;

        inflate(context, R.layout.desktop_message_setting_view, this);
        mFlipper = (ViewFlipper) findViewById(R.id.message_setting_flipper);

        // The order matters: initView binds the text views and buttons that initViewData writes to
        // and setupListener attaches listeners to, so it must run first.
        initView();
        initViewData();
        setupListener();
    }
    public MessageSettingView(Context context) {
        this(context, null);
    }
    public MessageSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViewData() {
        //提醒天数
        int days = StateManager.getInstance(getContext()).getInt("MESSAGE_ALERT_DAYS", 7);
        // With nothing stored, the default of 7 gives the label "7天前".
        tv_setting_alertDays.setText(days + "天前");

        //最大保留消息数
        int keyMsgCount = StateManager.getInstance(getContext()).getInt("message_index_max_count", StateManager.MESSAGE_INDEX_DEFAULT_MAX_COUNT);
        Map<Integer, String> map = NumberPickerDialogMsgSetting.getMapValue();
        tv_setting_msg_max.setText(map.get(keyMsgCount) + "");
    }

    private void initView() {
        //开关:是否提醒重点消息
        switch_setting_msg_alert = (Switch) findViewById(R.id.switch_setting_msg_alert);
        // Reads with a default of true, so the switch starts on until the user turns it off; its
        // listener saves each change at once and logs it as a user event.
        switch_setting_msg_alert.setChecked(StateManager.getInstance(getContext()).getBoolean("MESSAGE_ALERT", true));
        switch_setting_msg_alert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogUtils.saveUserLog("SETTING_MY_MESSAGE_ALERT","SETTING_MY_MESSAGE_ALERT:"+isChecked,"");
                StateManager.getInstance(getContext()).setBoolean("MESSAGE_ALERT", isChecked);
            }
        });
        //提醒天数
        tv_setting_alertDays = (EbtTextView) findViewById(R.id.tv_setting_alertDays);
        //最大保留消息数
        tv_setting_msg_max = (EbtTextView) findViewById(R.id.tv_setting_msg_max);
        //开关:是否接收代理公司的注册审批提醒
        switch_register_company_msg = (Switch) findViewById(R.id.switch_register_company_msg);
        switch_register_company_msg.setChecked(StateManager.getInstance(getContext()).getBoolean("message_register_company", true));
        switch_register_company_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogUtils.saveUserLog("SETTING_MY_MESSAGE_AGENT_COMPANY","SETTING_MY_MESSAGE_AGENT_COMPANY:"+isChecked,"");
                StateManager.getInstance(getContext()).setBoolean("message_register_company", isChecked);
            }
        });
        //开关：是否有接收云更新消息
        switch_cloud_msg = (Switch) findViewById(R.id.switch_cloud_msg);
        // Uses the one-argument getBoolean, so the starting state when nothing is stored comes
        // from StateManager; unlike the other switches, its listener writes no user-log entry.
        switch_cloud_msg.setChecked(StateManager.getInstance(getContext()).getBoolean("message_cloud"));
        switch_cloud_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StateManager.getInstance(getContext()).setBoolean("message_cloud", isChecked);
            }
        });
        //开关：是否自动删除旧消息
        switch_auto_delete_msg = (Switch) findViewById(R.id.switch_auto_delete_msg);
        switch_auto_delete_msg.setChecked(StateManager.getInstance(getContext()).getBoolean("message_auto_delete", true));
        switch_auto_delete_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogUtils.saveUserLog("SETTING_MY_MESSAGE_DELETE_OLD","SETTING_MY_MESSAGE_DELETE_OLD:"+isChecked,"");
                StateManager.getInstance(getContext()).setBoolean("message_auto_delete", isChecked);
            }
        });
        //最大保留消息数
        btn_old_msg_max = (Button) findViewById(R.id.btn_old_msg_max);
        //返回
        btn_back = (Button) findViewById(R.id.desktop_message_setting_back);

        // Taking focus lets this view receive key events, which onKeyDown needs in order to catch
        // the back key.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           //关键词过期：提醒天数设置
            case R.id.btn_alertDays:
                setKeyExpireAlertDays();
                break;
            case R.id.desktop_message_setting_back:
                if (filperBackListener != null) {
                    filperBackListener.back();
                }
                break;
            case R.id.desktop_message_setting_page2_back:
                // Returns from child 1 to child 0 of the flipper.
                UIHelper.flipNum(getContext(), mFlipper, UIHelper.FLIP_PREVIOUS, 0);
                break;
            case R.id.setting_row1:
                // Opens child 1 of the flipper.
                UIHelper.flipNum(getContext(), mFlipper, UIHelper.FLIP_NEXT, 1);
                break;
            case R.id.btn_old_msg_max:
                setOldMsgMaxValue();
                break;
        }
    }

    private void setupListener() {
        findViewById(R.id.setting_row1).setOnClickListener(this);
        findViewById(R.id.desktop_message_setting_page2_back).setOnClickListener(this);
        findViewById(R.id.btn_alertDays).setOnClickListener(this);
        btn_old_msg_max.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    private void setOldMsgMaxValue() {
        int defauatMax = StateManager.getInstance(getContext()).getInt("message_index_max_count", StateManager.MESSAGE_INDEX_DEFAULT_MAX_COUNT);
        // Seven options from "0" to "300" in steps of 50; the stored position is passed to the
        // dialog as its last argument.
        final String[] values = new String[7];
        values[0] = "0";
        values[1] = "50";
        values[2] = "100";
        values[3] = "150";
        values[4] = "200";
        values[5] = "250";
        values[6] = "300";
        NumpickerSettingDialog alertDialog = new NumpickerSettingDialog(getContext(), getContext().getString(R.string.message_max_count), "条", values, 0, defauatMax);
        alertDialog.setCallBackListener(new NumpickerSettingDialog.OnDialogListener() {
            @Override
            public void onConfirmed() {
            }

            @Override
            public void onConfirmed(int intValue) {
                // The callback value is used as an index into values, so picking "150" gives
                // intValue 3: 3 is stored and values[3], "150", becomes the label.
                StateManager.getInstance(getContext()).setInt("message_index_max_count", intValue);
                tv_setting_msg_max.setText(values[intValue]);
            }
        });
        alertDialog.show();
    }


    private void setKeyExpireAlertDays() {
        int setNum = StateManager.getInstance(getContext()).getInt("MESSAGE_ALERT_DAYS", 7);
        // Holds 31 entries "0" to "30", so each position equals its day count; confirming 14
        // stores 14 and shows "14天前".
        final String[] values = new String[31];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i);
        }

        // Reuses the stored day count, or 7 when none is saved, as the dialog's last argument.
        NumpickerSettingDialog alertDialog = new NumpickerSettingDialog(getContext(), getContext().getString(R.string.message_alert_days_title), "天", values, 1, setNum);
        alertDialog.setCallBackListener(new NumpickerSettingDialog.OnDialogListener() {
            @Override
            public void onConfirmed() {
            }

            @Override
            public void onConfirmed(int intValue) {
                StateManager.getInstance(getContext()).setInt("MESSAGE_ALERT_DAYS", intValue);
                tv_setting_alertDays.setText(intValue + "天前");
            }
        });
        alertDialog.show();
    }

    /**
     * Set by the containing view; while it is null, the back button does nothing and the back key
     * on child 0 is consumed with no effect.
     */
    MessageDetailView.OnViewFilperBackListener filperBackListener;

    public void setFilperBackListener(MessageDetailView.OnViewFilperBackListener filperBackListener) {
        this.filperBackListener = filperBackListener;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as handled, whether or not a listener is set; every
        // other key goes to the LinearLayout default.
        boolean k = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On child 0 the screen is left through the listener; on any other child the flipper
            // steps back to child 0 instead.
            if (mFlipper.getDisplayedChild() == 0) {
                if (filperBackListener != null) {
                    filperBackListener.back();
                }
            } else {
                UIHelper.flipNum(getContext(), mFlipper, UIHelper.FLIP_PREVIOUS, 0);
            }
            k = true;
        } else {
            k = super.onKeyDown(keyCode, event); //不处理这个事件
        }
        return k;
    }


}
