/*
 * Shows a centred error dialog with no dimming behind it and, when the launching intent carries a
 * non-empty EXCEPTION_INFO extra, submits that text along with VERSION_INFO through SettingService
 * on a background thread. onCreate sets up the window, inflates the layout, wires the exit button,
 * then reads the extras. The screen closes through the button or a touch outside the window.
 */
package com.calvivik.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.util.android.ConnectionDetector;

/**
 * 异常提示对话框，打开时将异常信息提交到服务端
 */
public class AlertDialogAcitivity extends BaseActivity {

    Button btn_exit_ok;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touching outside closes the screen, and dimAmount 0 leaves whatever is behind the dialog
        // fully visible.
        setFinishOnTouchOutside(true);
		LayoutParams p = getWindow().getAttributes();
		p.dimAmount = 0f;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.activity_exception_dialog);

        // This must run after setContentView, otherwise findViewById cannot find btn_exit_ok.
        initView();

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            String exInfo = bd.getString("EXCEPTION_INFO", "");
            String versionInfo = bd.getString("VERSION_INFO", "");

            // A missing or empty exception text sends nothing, even if version text is present.
            if (!TextUtils.isEmpty(exInfo)) {

                submitAdvice(exInfo, versionInfo);
            }

        }

    }

    @Override
    public void initView() {
        btn_exit_ok = (Button) findViewById(R.id.btn_exit_ok);
        btn_exit_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    /**
     * 在后台线程中以当前用户的身份提交异常信息
     */
    private void submitAdvice(final String content, final String dec) {
        // With no network the report is skipped, and nothing here retries it later.
        if (ConnectionDetector.isNetworkConnected()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The current user's name goes as the contact and the id is sent as a string;
                    // the version text fills the description slot and the last argument is null.
                    int userId = AppContext.getCurrentUser().getIdentity();
                    String contact = AppContext.getCurrentUser().UserName;
                    new SettingService().submitAdvice(contact, content, userId + "", dec, null);
                }
            }).start();
        }
    }

}
