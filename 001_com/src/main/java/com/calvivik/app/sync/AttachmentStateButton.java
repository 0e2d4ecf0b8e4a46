/*
 * Button that shows an attachment's sync state by changing its own background and enabled flag,
 * plus the text and colour of a separate label passed in. The three arrays are parallel and
 * indexed by the enum's ordinal. Their order must therefore match INCLOUD, UPLOAD, DOWNLOAD,
 * DESTROYED.
 */
package com.calvivik.app.sync;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.calvivik.app.R;

public class AttachmentStateButton extends Button {

    public enum AttachmentState {
        INCLOUD, UPLOAD, DOWNLOAD, DESTROYED
    }

    private static final String[] states = new String[]{"已上传", "上传", "下载", "已损坏"};
    private static final int[] imgRes = new int[]{R.drawable.attach_status_cloud, R.drawable.attach_status_upload, R.drawable.attach_status_download, R.drawable.attach_status_destroy};
    private static final String[] colors = new String[]{"#999999", "#209fc9", "#209fc9", "#ff6600"};

    /**
     * Starts as DESTROYED, but nothing is drawn for it until setState is first called.
     */
    private AttachmentState mState = AttachmentState.DESTROYED;
    private String text;

    public AttachmentStateButton(Context context) {
        super(context);
    }

    public AttachmentStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentStateButton(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }


    private void init(TextView label) {

        // Enabled first so that a button leaving INCLOUD or DESTROYED, the two disabled states,
        // becomes clickable again.
        this.setEnabled(true);
        switch (mState) {
            case INCLOUD:
                text = states[0];
                this.setEnabled(false);
                break;
            case UPLOAD:
                text = states[1];
                break;
            case DOWNLOAD:
                text = states[2];
                break;
            case DESTROYED:
                text = states[3];
                this.setEnabled(false);
        }
        label.setText(text);
        // For example, UPLOAD has ordinal 1, which gives the colour #209fc9 and the upload
        // drawable next to the text "上传".
        label.setTextColor(Color.parseColor(colors[mState.ordinal()]));
        this.setBackgroundResource(imgRes[mState.ordinal()]);
    }

    public void setState(AttachmentState s, TextView label) {
        mState = s;
        init(label);
    }

    public AttachmentState getState() {
        return mState;
    }
}
