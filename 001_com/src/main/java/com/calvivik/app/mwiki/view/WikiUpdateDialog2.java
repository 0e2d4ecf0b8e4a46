/*
 * One-button variant of the update dialog. Only btn_next is given this click listener, so tapping
 * it dismisses the dialog, reports 1 to the listener and logs the update in company mode.
 */
package com.calvivik.app.mwiki.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.calvivik.app.R;
import com.calvivik.util.android.movement.EventLogUtils;

public class WikiUpdateDialog2 extends AlertDialog implements View.OnClickListener {
    private OnUpdateDialogListener mListener;

    public WikiUpdateDialog2(Context context) {
        super(context);
        View view = getLayoutInflater().inflate(R.layout.wiki2_window_update2, null);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        setView(view);

    }

    @Override
    public void onClick(View view) {
        // Dismisses first, then notifies the listener if one is set.
        dismiss();

        if (mListener != null) {

            if (view.getId() == R.id.btn_cancel)
                mListener.onClicked(0);
            else {
                mListener.onClicked(1);
                EventLogUtils.saveUserLog("UPDATE_PRODUCT", "company mode", "");
            }
        }
    }

    /**
     * The listener is optional; without one a click only dismisses the dialog.
     */
    public void setListener(OnUpdateDialogListener listener) {
        mListener = listener;
    }

    public interface OnUpdateDialogListener {
        public void onClicked(int which);
    }
}
