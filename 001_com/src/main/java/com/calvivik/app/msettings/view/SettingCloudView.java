/*
 * Shows and edits cloud-sending settings: it reads values from the StateManager singleton into its
 * text views, and on clicks opens dialogs whose results are checked, written back to StateManager
 * and shown. Most keys are a literal prefix plus the current user's identity, which initData reads
 * once; the postscript and validity-day keys carry no such suffix. The constructor must run
 * initData, inflate, initView, then setupListener in that order. Keys need userId first, and
 * listeners attach to views that initView looks up.
 */
package com.calvivik.app.msettings.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.msettings.service.LabelService;
import com.calvivik.data.bean.Label;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.InputCheckUtil;
import com.calvivik.utils.UIHelper;

import java.util.List;

public class SettingCloudView extends LinearLayout implements View.OnClickListener {
    /**
     * Filled in initView and updated by the dialog callbacks; they stay null in edit mode because
     * the constructor skips all setup there.
     */
    TextView tv_setting_msg_phone, tv_setting_msg_email, tv_setting_call, tv_setting_combine_type, tv_setting_product_recommend;
    TextView tv_set_validity_term, tv_count_estimate_label;
    ImageView iv_set_validity_term, iv_estimate_label;
    /**
     * Identity of the current user, appended to most StateManager keys; it is read once in
     * initData, so a later change of user does not reach this view until it is rebuilt.
     */
    int userId;

    public SettingCloudView(Context context) {
        this(context, null);
    }

    public SettingCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor preview nothing is inflated and no listeners are attached.
        if (!isInEditMode()) {
            initData();
            inflate(context, R.layout.setting_view_cloud, this);
            initView();
            setupListener();
        }
    }

    private void initView() {
        Switch switch_cloud_sendto = (Switch) findViewById(R.id.switch_cloud_sendto);
        // Every toggle writes the switch straight back to the same per-user key, so the stored
        // value follows what is shown.
        switch_cloud_sendto.setChecked(StateManager.getInstance(this.getContext()).getBoolean("customer_cloud_sendto_" + userId));
        switch_cloud_sendto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StateManager.getInstance(getContext()).setBoolean("customer_cloud_sendto_" + userId, isChecked);
            }
        });

        tv_setting_msg_phone = (TextView) findViewById(R.id.tv_setting_msg_phone);
        tv_setting_msg_phone.setText(StateManager.getInstance(getContext()).getString("customer_cloud_send_phone_" + userId));
        tv_setting_msg_email = (TextView) findViewById(R.id.tv_setting_msg_email);
        tv_setting_msg_email.setText(StateManager.getInstance(getContext()).getString("customer_cloud_send_email_" + userId));
        tv_setting_call = (TextView) findViewById(R.id.tv_setting_call);
        tv_setting_call.setText(StateManager.getInstance(getContext()).getString("customer_cloud_call_" + userId));

        tv_setting_product_recommend = (TextView) findViewById(R.id.tv_setting_product_recommend);
        String plan = getResources().getString(R.string.plan_postscript_default);
        // The resource default is used only when nothing is stored under this unsuffixed key, so
        // every user reads the same postscript.
        plan = StateManager.getInstance(getContext()).getString("customer_cloud_plan_postscript_", plan);
        tv_setting_product_recommend.setText(plan);
        tv_setting_combine_type = (TextView) findViewById(R.id.tv_setting_combine_type);
        tv_setting_combine_type.setText(StateManager.getInstance(getContext()).getString("customer_cloud_combine_type_" + userId));

        iv_set_validity_term = (ImageView) findViewById(R.id.iv_set_validity_term);
        iv_estimate_label = (ImageView) findViewById(R.id.iv_estimate_label);
        // Defaults to 30 days when unset; setCloudValidityTerm uses the same key and default, so
        // both show the same number.
        int days = StateManager.getInstance(getContext()).getInt("customer_cloud_validity_days_", 30);
        tv_set_validity_term = (TextView) findViewById(R.id.tv_set_validity_term);
        tv_set_validity_term.setText(days + " 天");

        // An empty postscript hides the line rather than showing a blank row; the save handler
        // repeats this rule.
        if (null != plan && !plan.isEmpty()) {
            tv_setting_product_recommend.setVisibility(View.VISIBLE);
        } else {
            tv_setting_product_recommend.setVisibility(View.GONE);
        }
        tv_count_estimate_label = (TextView) findViewById(R.id.tv_count_estimate_label);
        LabelService ls = new LabelService(getContext());
        List<Label> labels = ls.querySelectedLabels();
        // The count comes from querySelectedLabels, e.g. three selected labels give "已使用  3 个";
        // the same text is rebuilt when the label dialog is confirmed.
        tv_count_estimate_label.setText("已使用  "+labels.size()+ " 个");
    }

    private void initData() {
        userId = AppContext.getCurrentUser().getIdentity();
    }


    @Override
    public void onClick(View v) {
        // Handles clicks from the six views registered in setupListener; any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.setting_btn_pay:
                windowGotoPay();
                break;
            case R.id.iv_setting_msg:
                windowSetMsgPhone();
                break;
            case R.id.iv_setting_mail:
                windowSetMsgEmail();
                break;
            case R.id.setting_btn_cus:
                // The plan button is the only case that records a user event log entry before
                // opening its dialog.
                EventLogUtils.saveUserLog("SETTING_CLOUD_SET_PLAN", "SETTING_CLOUD_SET_PLAN", "");
                windowSetMsgTextContent();
                break;
            case R.id.iv_set_validity_term:
                setCloudValidityTerm();
                break;
            case R.id.iv_estimate_label:
                showEstimate_label();
                break;
            default:
                break;
        }
    }

    private void windowSetMsgPhone() {
        DialogSetMsgPhone bd = new DialogSetMsgPhone(this.getContext());
        bd.setOnFinishInputLisener(onFinishInputLisener);
        bd.show();
    }

    /**
     * An empty string or one rejected by phoneCheck only shows a toast and keeps the previous
     * number; a valid number updates the label and the per-user key.
     */
    DialogSetMsgPhone.OnFinishInputLisener onFinishInputLisener = new DialogSetMsgPhone.OnFinishInputLisener() {
        @Override
        public void onFinishInput(String content) {
            if (0 == content.length() || !InputCheckUtil.phoneCheck(content)) {
                UIHelper.makeToast(getContext(), "手机号格式错误！请重新输入。");
            } else {
                tv_setting_msg_phone.setText(content);
                StateManager.getInstance(SettingCloudView.this.getContext()).setString("customer_cloud_send_phone_" + userId, content);
            }
        }
    };

    private void windowSetMsgEmail() {
        DialogSetMsgEmail bd = new DialogSetMsgEmail(this.getContext());
        bd.setOnFinishInputLisener(onEmailFinishInputLisener);
        bd.show();
    }

    /**
     * Same rule as the phone listener, using emailCheck and the per-user email key.
     */
    DialogSetMsgEmail.OnEmailFinishInputLisener onEmailFinishInputLisener = new DialogSetMsgEmail.OnEmailFinishInputLisener() {
        @Override
        public void onFinishInput(String content) {
            if (0 == content.length() || !InputCheckUtil.emailCheck(content)) {
                UIHelper.makeToast(getContext(), "电子邮箱格式错误！请重新输入。");
            } else {
                tv_setting_msg_email.setText(content);
                StateManager.getInstance(SettingCloudView.this.getContext()).setString("customer_cloud_send_email_" + userId, content);
            }
        }
    };

    DialogSetMsgModule.OnModuleFinishInputLisener onModuleFinishInputLisener = new DialogSetMsgModule.OnModuleFinishInputLisener() {
        @Override
        public void onFinishInput(String customer_call, String product_recommend, String combine_type) {
            tv_setting_call.setText(customer_call);
            tv_setting_product_recommend.setText(product_recommend);
            tv_setting_combine_type.setText(combine_type);

            StateManager.getInstance(SettingCloudView.this.getContext()).setString("customer_cloud_call_" + userId, customer_call);
            StateManager.getInstance(SettingCloudView.this.getContext()).setString("customer_cloud_product_recommend_" + userId, product_recommend);
            StateManager.getInstance(SettingCloudView.this.getContext()).setString("customer_cloud_combine_type_" + userId, combine_type);
        }
    };

    private void windowSetMsgTextContent() {
        // The editor view is built fresh on each call; et_content is final so the save handler can
        // read it later.
        final View view = inflate(getContext(), R.layout.view_edit, null);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        //获取上次输入的内容
        String plan = getResources().getString(R.string.plan_postscript_default);
        // Pre-fills with the stored postscript, or the resource default when none is stored, using
        // the same key as initView.
        et_content.setText(StateManager.getInstance(this.getContext()).getString("customer_cloud_plan_postscript_", plan));

        //将焦点移到最后面
        Editable b = et_content.getText();
        // Puts the cursor after the last character, e.g. a 12-character text gives selection index
        // 12.
        et_content.setSelection(b.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.widget_title_alert_dialog, null);
        TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.title_plan_postscript));
        builder.setCustomTitle(titleView);
        builder.setView(view);

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIHelper.distoryDialog(dialog);
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = et_content.getText().toString();
                // Texts longer than 200 characters are refused: 200 passes, while 201 shows the
                // toast and the dialog goes to keepDialog instead of distoryDialog, so the input
                // can be shortened.
                if (!validatyLength(content)) {
                    UIHelper.makeToast(getContext(), "文字长度不能大于200字");
                    UIHelper.keepDialog(dialog);

                } else {
                    //保存输入的信息
                    StateManager.getInstance(SettingCloudView.this.getContext()).setString("customer_cloud_plan_postscript_", content);
                    // The label is updated after the save; an empty save is allowed and hides the
                    // postscript line.
                    tv_setting_product_recommend.setText(content);
                    if (null != content && !content.isEmpty()) {
                        tv_setting_product_recommend.setVisibility(View.VISIBLE);
                    } else {
                        tv_setting_product_recommend.setVisibility(View.GONE);
                    }
                    UIHelper.distoryDialog(dialog);
                }
            }
        });

        // show() returns the dialog; with outside-touch cancel turned off, a tap outside it does
        // not close it.
        builder.show().setCanceledOnTouchOutside(false);
    }

    private void windowGotoPay() {
        UIHelper.makeToast(getContext(), "免费充值。");
    }

    private void setupListener() {
        this.findViewById(R.id.iv_setting_msg).setOnClickListener(this);
        this.findViewById(R.id.iv_setting_mail).setOnClickListener(this);
        this.findViewById(R.id.setting_btn_cus).setOnClickListener(this);
        this.findViewById(R.id.setting_btn_pay).setOnClickListener(this);
        // These two use fields assigned in initView, which is why setupListener must run after it;
        // the others are looked up here.
        iv_set_validity_term.setOnClickListener(this);
        iv_estimate_label.setOnClickListener(this);
    }

    private void setCloudValidityTerm() {
        int setNum = StateManager.getInstance(getContext()).getInt("customer_cloud_validity_days_", 30);
        // The picker starts at the stored day count, 30 when unset, and NumberPickerDialog
        // receives the title, the unit and the numbers 1 and 30.
        final NumberPickerDialog dialog = new NumberPickerDialog(getContext(), getContext().getString(R.string.cloud_validity_days_title), "天", 1, 30, setNum, true);
        dialog.setListener(new BaseAlertDialog.OnDialogListener() {
            @Override
            public void onConfirmed() {

            }

            @Override
            public void onConfirmed(int intValue) {
                // Stored under the unsuffixed key before the label is refreshed, e.g. picking 7
                // shows "7 天"; the dialog is then closed with cancel.
                StateManager.getInstance(getContext()).setInt("customer_cloud_validity_days_", intValue);
                tv_set_validity_term.setText(intValue + " 天");
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private boolean validatyLength(String content) {
        // Lengths 0 through 200 inclusive pass; 201 or more fails.
        if (content.length() > 200)
            return false;
        else
            return true;
    }

    private void showEstimate_label() {
        DialogCloudLabel bd = new DialogCloudLabel(this.getContext());
        DialogCloudLabel.DialogCallBack cb = new DialogCloudLabel.DialogCallBack() {
            @Override
            public void onConfirmButtonClick() {
                // Queries the selected labels again after confirmation, so the count shows
                // whatever the dialog changed.
                LabelService ls = new LabelService(getContext());
                List<Label> labels = ls.querySelectedLabels();
                tv_count_estimate_label.setText("已使用  "+labels.size()+ " 个");
            }
        };
        bd.setCallback(cb);
        bd.show();
    }
}
