/*
 * A centred, 400dp-wide dialog with one text field and two buttons. It hands the typed text to an
 * OnCustomizedListener. Every button press closes the dialog, and only OK reports the text.
 */
package com.calvivik.app.mcustomer.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.calvivik.app.R;
import com.calvivik.app.mcustomer.listener.OnCustomizedListener;
import com.calvivik.app.widget.dialog.BaseDialog;
import com.calvivik.utils.UIHelper;

public class CustomizeDialog extends BaseDialog implements View.OnClickListener
{

    private static final String TAG = "CustomizeDialog";

    private Context mContext;

    private EditText common_customer_customize_name;

    private Button common_customer_customize_cancel;

    private Button common_customer_customize_ok;

    private OnCustomizedListener mOnCustomizedListener;

    public CustomizeDialog(Context context)
    {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * The order matters: setContentView must come first, because initView's findViewById lookups
     * return null until the layout is set. The window settings are applied after the content
     * exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("demo", "CustomizeDialogonCreate()");

        setContentView(R.layout.common_customer_customized_dialog);

        initWindowConfigs();

        initView();

        setupListener();
    }

    private void initWindowConfigs()
    {
        // Touching outside cancels the dialog without notifying the listener.
        setCanceledOnTouchOutside(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = dialogWindow.getWindowManager();
        m.getDefaultDisplay();
        // The 400 is in dp and is converted to pixels for the current screen before it is written
        // to the window attributes.
        lp.width = UIHelper.dip2px(mContext, 400);
        dialogWindow.setAttributes(lp);
    }

    private void initView()
    {
        common_customer_customize_name = (EditText) findViewById(R.id.common_customer_customize_name);
        common_customer_customize_cancel = (Button) findViewById(R.id.common_customer_customize_cancel);
        common_customer_customize_ok = (Button) findViewById(R.id.common_customer_customize_ok);
    }

    private void setupListener()
    {
        common_customer_customize_cancel.setOnClickListener(this);
        common_customer_customize_ok.setOnClickListener(this);
    }

    /**
     * Cancel has no case of its own and falls to default, so it only dismisses. OK passes the
     * field's current text, which may be an empty string, then dismisses too.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {


            case R.id.common_customer_customize_ok:
                if (mOnCustomizedListener != null)
                {
                    mOnCustomizedListener.onCustomerItemsAdded(common_customer_customize_name.getText().toString());
                }
                break;
            default:
                break;
        }
        dismiss();
    }


    /**
     * Set this before the user presses OK. A null listener makes OK behave like cancel.
     */
    public void setOnCustomizedListener(OnCustomizedListener onCustomizedListener)
    {
        this.mOnCustomizedListener = onCustomizedListener;
    }

}
