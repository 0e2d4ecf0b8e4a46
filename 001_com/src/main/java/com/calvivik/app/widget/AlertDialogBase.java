/*
 * Base wrapper around an AlertDialog with a cancel button and a validated confirm button.
 * Subclasses supply the title and content view. Cancelling notifies the listener and closes the
 * dialog. Confirming asks listener.validity(): if it returns true, the dialog closes and results
 * goes to onValidityOk; if false, UIHelper.keepDialog keeps the dialog open for correction. With
 * no listener, confirm simply closes the dialog.
 */
package com.calvivik.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.utils.UIHelper;

/**
 * @description: 弹出窗口基类,子类可以继承设置contentView
 */

public class AlertDialogBase {
    protected Context ctx;
    protected AlertDialog.Builder builder;
    protected InputValidityListener mListener;
    /**
     * Filled in by subclasses before confirm. If no subclass sets it, onValidityOk receives null.
     */
    protected String[] results;

    public AlertDialogBase(Context context, InputValidityListener listener) {
        ctx = context;
        this.mListener = listener;
        builder = new AlertDialog.Builder(context);
        builder.setNegativeButton(ctx.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onCancelValidity();
                }
                UIHelper.distoryDialog(dialog);
            }
        });
        // Called from the constructor, so an overriding subclass version runs before that
        // subclass's own fields are initialised.
        setPositiveButton();
    }

    protected void setPositiveButton() {
        builder.setPositiveButton(ctx.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    if (mListener.validity()) {
                        UIHelper.distoryDialog(dialog);
                        mListener.onValidityOk(results);
                    } else {
                        UIHelper.keepDialog(dialog);
                    }

                } else {
                    UIHelper.distoryDialog(dialog);
                }

            }
        });
    }

    public void setTitle(String title) {
        View titleView = LayoutInflater.from(ctx).inflate(R.layout.widget_title_alert_dialog, null);
        TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        builder.setCustomTitle(titleView);
    }

    public void setContentView(View contentView) {
        builder.setView(contentView);
    }

    public void show() {
        // builder.show creates and displays the dialog in one step; touching outside is disabled
        // only afterwards.
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public interface InputValidityListener {
        public void onValidityOk(String[] results);

        public void onCancelValidity();

        public boolean validity();
    }
}
