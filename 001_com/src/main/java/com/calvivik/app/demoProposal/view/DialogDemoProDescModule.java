/*
 * Shows a save/cancel dialog for editing a plan postscript. The constructor fills the text field
 * with the value stored in StateManager under "customer_cloud_plan_postscript_", or with the
 * plan_postscript_default string when nothing is stored. On save, text of at most 200 characters
 * is written back under the same key, the dialog is dismissed and the optional listener receives
 * the text. Longer text only produces a toast.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.utils.UIHelper;

public class DialogDemoProDescModule extends AlertDialogBaseSet implements DialogInterface.OnClickListener{


    EditText et_content;
    protected DialogButtonOnClickListener mListener;

    public DialogDemoProDescModule(Context context, String titleStr){
        super(context,titleStr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater.inflate(R.layout.view_edit, null);

        et_content=(EditText)layout.findViewById(R.id.et_content);
        String postScript=context.getResources().getString(R.string.plan_postscript_default);
        // A stored value takes priority over the resource default, which is used only when nothing
        // is saved under the key.
        postScript= StateManager.getInstance(context).getString("customer_cloud_plan_postscript_", postScript);//设置默认寄语
        et_content.setText(postScript);
        Editable ea = et_content.getText();
        // Moves the cursor past the last character so that typing appends to the prefilled text
        // rather than inserting before it.
        et_content.setSelection(ea.length());
        builder.setView(layout);

        builder.setPositiveButton(R.string.save, this);
        builder.setNegativeButton(R.string.cancel, this);
        dialog.setCanceledOnTouchOutside(false);//设置dialog对话框以外点击无效
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                String descModule=et_content.getText().toString();

                // Example: 200 characters pass, 201 fail and take the toast branch, and an empty
                // string passes and is saved as empty.
                if(validatyLength(descModule)) {
                    /**
                     * 记录用户填写到的寄语信息
                     */
                    StateManager.getInstance(mContext).setString("customer_cloud_plan_postscript_", descModule);
                    // Dismiss is requested before the callback, so the listener runs after the
                    // text has already been stored.
                    dismiss();

                    if (mListener != null) {
                        mListener.onConfirmed(descModule);
                    }
                }else{
                    UIHelper.makeToast(mContext,"文字长度不能大于200字");
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
        }

    }

    /**
     * String.length counts UTF-16 units, so a Chinese character counts as one and a character
     * outside the Basic Multilingual Plane counts as two.
     */
    private boolean validatyLength(String descModule){

        if(descModule.length()<=200){
            return true;
        }
        return false;
    }

    public void setListener(DialogButtonOnClickListener l) {
        mListener = l;
    }

    public DialogButtonOnClickListener getListener() {
        return mListener;
    }

    /**
     * Receives the text only after it has passed the 200-character check and been saved to
     * StateManager.
     */
    public interface DialogButtonOnClickListener {
        void onConfirmed(String content);
    }
}
