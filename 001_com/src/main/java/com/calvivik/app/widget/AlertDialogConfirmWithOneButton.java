/*
 * Single-button alert that shows an alert icon beside a message. The class is itself the button's
 * click handler and forwards positive-button clicks to an optional OnPositiveButtonClickListener.
 * The listener is read at click time, so it can be set or replaced any time before the user taps.
 */
package com.calvivik.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvafen.view.R;

public class AlertDialogConfirmWithOneButton implements DialogInterface.OnClickListener {
    protected AlertDialog.Builder builder;
    protected OnPositiveButtonClickListener mListener;

    public AlertDialogConfirmWithOneButton(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_image_text, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.icon_alert);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(msg);
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // Passing this as the handler routes the click through onClick below, which ignores every
        // button except BUTTON_POSITIVE.
        builder.setPositiveButton(context.getResources().getText(
                R.string.confirm), this);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // With no listener set, the click only dismisses the dialog.
            if (mListener != null) {
                mListener.onConfirmed();
            }
            break;
        default:
            break;
        }
    }

    public void show() {
        // Each call creates and shows a new dialog from the same builder.
        builder.show();
    }

    public void setCancelable(boolean b) {
        builder.setCancelable(b);
    }

    /**
     * @param listener
     *            called when the confirm button is clicked
     */

    public void setOnClickListener(OnPositiveButtonClickListener listener) {
        mListener = listener;
    }

    public OnPositiveButtonClickListener getOnClickListener() {
        return mListener;
    }

    public interface OnPositiveButtonClickListener {
        public void onConfirmed();
    }

}
