/*
 * Shows an AlertDialog whose confirm button finishes only once the listener says the required
 * input is valid. The constructor wires the cancel button, the confirm button and the dialog's
 * cancel event to the InputValidityListener. Callers then set a title and a content view on the
 * builder and call show, which builds the dialog and keeps it for isShowing. Depending on
 * validity(), each button hands the DialogInterface to UIHelper.distoryDialog or
 * UIHelper.keepDialog.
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
 * 自定义AlertDialog，针对必须输入数据的场景
 */
public class AlertDialogForInput {
    private AlertDialog.Builder builder;
    private Context ctx;
    private InputValidityListener mListener;
    private AlertDialog dialog;

    /**
     * @param context  context
     * @param listener listener
     */
    public AlertDialogForInput(Context context, InputValidityListener listener) {
        this.ctx = context;
        this.mListener = listener;
        builder = new AlertDialog.Builder(context);
        // The cancel button reports onCancelValidity first and then passes the dialog to
        // distoryDialog.
        builder.setNegativeButton(ctx.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onCancelValidity();
                }
                UIHelper.distoryDialog(dialog);
            }
        });
        // With a listener, distoryDialog runs before onValidityOk, and both run only when
        // validity() returns true. Otherwise keepDialog gets the dialog. With no listener, the
        // button just calls distoryDialog.
        builder.setPositiveButton(ctx.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    if (mListener.validity()) {
                        UIHelper.distoryDialog(dialog);
                        mListener.onValidityOk();
                    }
                    else {
                        UIHelper.keepDialog(dialog);
                    }
                }
                else {
                    UIHelper.distoryDialog(dialog);
                }

            }
        });
        // Covers a cancel that comes without a button press, such as the back key, so the listener
        // hears about every way the user backs out.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancelValidity();
                }
            }
        });
    }

    public void setTitle(String title) {
        // The layout is inflated with no parent because the builder takes it as a custom title
        // view.
        View titleView = LayoutInflater.from(ctx).inflate(R.layout.widget_title_alert_dialog, null);
        TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        builder.setCustomTitle(titleView);
    }

    /**
     * This only sets the builder, so it must be called before show to take effect.
     */
    public void setContentView(View contentView) {
        builder.setView(contentView);
    }

    public void show() {
        // Each call builds a new dialog from the builder, so title or content set later apply only
        // to the next show. Outside touches are then turned off, which leaves the buttons and the
        // back key as the only ways to close it.
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     *<br> 函数名：isShowing
     *<br> 功能：提示框是否显示
     * @return
     */
    public boolean isShowing(){
        // Returns false before the first show, when dialog is still null.
        return dialog!=null&&dialog.isShowing();
    }

    public interface InputValidityListener {
        /**
         * 点击取消或对话框被取消时回调
         */
        void onCancelValidity();

        /**
         * 必填项是否有输入
         */
        boolean validity();

        /**
         * 当有输入的时候调用验证，然后回调
         */
        void onValidityOk();
    }

}
