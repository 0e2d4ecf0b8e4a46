/*
 * Title-less loading-style dialog that shows a share-progress layout with an optional message set
 * by the caller.
 */
package com.calvivik.app.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.calvivik.app.R;

/**
 * Customize Dialog
 *
 */
public class ShareProgressDialog extends Dialog {
    // Content message
    String textMessage;

    public ShareProgressDialog(Context context) {
        // The title feature has to be requested before content is set, so it is requested here,
        // ahead of onCreate.
        super(context, R.style.loading_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Set the message of content
     **/
    public void setTextMessage(String textMessage) {
        // Only read in onCreate, so it must be set before the dialog is first shown; later calls
        // do not change the text on screen.
        this.textMessage = textMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_progress_dialog);
        if (textMessage != null) {
            TextView text = (TextView) this.findViewById(R.id.text);
            text.setText(textMessage);
        }
    }
}
