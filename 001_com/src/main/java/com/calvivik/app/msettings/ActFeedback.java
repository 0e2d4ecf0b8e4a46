/*
 * Lets the user send feedback: onCreate inflates the layout and has xUtils inject the annotated
 * views. The submit click checks the text, then sends it on a background thread through
 * SettingService together with h_submitAdvice. That handler closes the progress dialog and reports
 * success or failure.
 */
package com.calvivik.app.msettings;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.msettings.service.SettingService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ActFeedback extends BaseActivity {
    @ViewInject(R.id.iv_setting_back)
    ImageView iv_setting_back;//返回按钮
    @ViewInject(R.id.tv_setting_title)
    TextView tv_setting_title;//页面标题
    @ViewInject(R.id.et_contact)
    EditText et_contact;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.btn_submit_advice)
    Button btn_submit_advice;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_dialog_feedback);
        ViewUtils.inject(this);
        tv_setting_title.setText("意见反馈");
    }

    @OnClick(R.id.btn_submit_advice)
    public void submit_advice(View view) {
        // The contact field is passed along without any check; only the content is validated.
        String contact = getStr(et_contact);
        String content = getStr(et_content);
        if(TextUtils.isEmpty(content)){
            toast("意见或建议不能为空");
        }else if(content.length()<5){
            toast("意见或建议不能少于5个字");
        }else{
            submitAdvice(contact,content);
        }
    }

    @OnClick(R.id.iv_setting_back)
    public void backToDesk(View view) {
        this.finish();
    }

    private void submitAdvice(final String contact, final String content) {
        // The progress dialog stays until handleMessage closes it, for success and for failure
        // alike.
        showProgressDialog("提示", "正在提交,请稍候...");
        // The service call runs off the main thread. The current user's identity is read there and
        // sent as a decimal string.
        new Thread(new Runnable() {

            @Override
            public void run() {
                int id = AppContext.getCurrentUser().getIdentity();

                String product_id = "";
                new SettingService().submitAdvice(contact, content, id + "", product_id, h_submitAdvice);
            }
        }).start();
    }

    /**
     * The handler is created with the activity on the main thread, so its messages are handled
     * there and can touch the dialog and toasts.
     */
    Handler h_submitAdvice = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                // Only code 200 counts as success and closes the screen. Any other code shows the
                // failure toast and keeps the input.
                case 200:
                    toast("提交成功，感谢您您对示例应用的支持");
                    finish();
                    break;
                default:
                    toast("提交失败！");
                    break;
            }
        }


    };
}
