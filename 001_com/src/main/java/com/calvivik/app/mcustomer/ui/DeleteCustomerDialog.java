/*
 * A confirmation dialog that asks whether to delete a named customer, showing the name in a
 * highlight colour. Delete calls OnCustomerDeleted on the listener, and both buttons dismiss.
 * setCustomerName must be called before the dialog is first shown, because the message is built
 * once in onCreate.
 */
package com.calvivik.app.mcustomer.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.mcustomer.listener.OnCustomerDeletedListener;
import com.calvivik.app.widget.dialog.BaseDialog;

public class DeleteCustomerDialog extends BaseDialog implements View.OnClickListener
{

    private static final String TAG = "DeleteCustomerDialog";

    private Button mBDelete;

    private Button mBCancel;

    /**
     * Read only inside initView. Changing it after the dialog has been created does not update the
     * text.
     */
    private String mCutomerName;

    private TextView mTextView;

    private OnCustomerDeletedListener mOnCustomerDeleteListener;
    

    public DeleteCustomerDialog(Context context)
    {
        super(context, R.style.dialog);
    }
    
    public void setOnCustomerDeleteListener(OnCustomerDeletedListener onCustomerDeleteListener)
    {
        this.mOnCustomerDeleteListener = onCustomerDeleteListener;
    }

    public void setCustomerName(String cutomerName)
    {
        mCutomerName = cutomerName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.common_customer_delete_dialog);

        initView();
        
        setupListener();
    }

    private void initView()
    {
        mBDelete = (Button) findViewById(R.id.customer_delete_dialog_delete);
        mBCancel = (Button) findViewById(R.id.customer_delete_dialog_cancel);
        mTextView = (TextView) findViewById(R.id.customer_delete_dialog_content);
        // With a null or empty name the layout's own default text stays in place.
        if(!TextUtils.isEmpty(mCutomerName))
        {
            int length = mCutomerName.length();
            String text = "确定删除客户"+mCutomerName+"吗?";
            SpannableString spannable = new SpannableString(text);
            // The fixed prefix "确定删除客户" is 6 characters, so the span covers exactly the name.
            // Example: name "张三" gives length 2 and colours characters 6 to 8.
            spannable.setSpan(new ForegroundColorSpan(0xFF00B0F0), 6, 6+length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);            
            mTextView.setText(spannable);   
        }
    }

    private void setupListener()
    {
        mBDelete.setOnClickListener(this);
        mBCancel.setOnClickListener(this);
    }

    
    
    /**
     * Only the delete button notifies the listener, and it passes no customer, so the caller must
     * know which one is meant. Any click then dismisses the dialog.
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.customer_delete_dialog_delete:
                if(mOnCustomerDeleteListener != null)
                {
                    mOnCustomerDeleteListener.OnCustomerDeleted();
                }
                break;
            default:
                break;
        }
        dismiss();
    }
    
}
