/*
 * Shows one message in a window attached to the right edge of the screen. The message comes from
 * the "EBTMessage" serializable extra, and a MessageDetailView displays it. onCreate must run
 * initView before initData, because initData uses the view found in initView. The activity closes
 * when the view reports back or when the user touches outside the window.
 */
package com.calvivik.app.companymode;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.EBTMessage;
import com.calvivik.app.mmessage.view.MessageDetailView;

public class ActMsgDetail extends BaseActivity implements View.OnClickListener{
    private MessageDetailView v_msg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_detail);
        initDialogWindow();
        initView();
        initData();
    }

    public void initDialogWindow(){
        // Touching outside the window finishes the activity, just as the back callback does.
        this.setFinishOnTouchOutside(true);
        WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Full display height, with width at 60% of the display; for example, a 1280-pixel-wide
        // display gives 768. Right gravity anchors the window to the right edge.
        p.height = d.getHeight() * 1;
        p.width = (int) ((d.getWidth()) * 0.6F);
        this.getWindow().setAttributes(p);
        Window win = this.getWindow();
        win.setGravity(Gravity.RIGHT);
    }

    /**
     * The detail view calls back() to leave, and that finishes this activity.
     */
    private MessageDetailView.OnViewFilperBackListener filperBackListener = new MessageDetailView.OnViewFilperBackListener() {
        @Override
        public void back() {
            ActMsgDetail.this.finish();
        }
    };

    private void initData() {
        Intent intent = getIntent();
        // This requires extras to be present and the "EBTMessage" value to be an EBTMessage;
        // otherwise the call or the cast throws.
        EBTMessage msg = (EBTMessage) intent.getExtras().getSerializable("EBTMessage");
        v_msg.setFilperBackListener(filperBackListener);
        v_msg.initData(msg);
    }

    @Override
    public void initView() {
        v_msg = (MessageDetailView)findViewById(R.id.v_msg);
    }

    /**
     * Empty: clicks are not handled here.
     */
    @Override
    public void onClick(View v) {

    }
}
