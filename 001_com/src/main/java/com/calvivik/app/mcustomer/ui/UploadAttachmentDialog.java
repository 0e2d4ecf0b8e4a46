/*
 * A confirmation dialog that, on OK, starts an attachment upload through SyncUtilDialog and
 * reports start and finish to an OnUploadAttachmentStartListener. The attachment is supplied
 * through setContent. The dialog dismisses itself on any click, so the finish callback comes from
 * the sync listener and does not depend on the dialog being shown.
 */
package com.calvivik.app.mcustomer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calvivik.app.R;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAttachment;
import com.calvivik.app.sync.SyncAction;
import com.calvivik.app.sync.SyncType;
import com.calvivik.app.sync.SyncUtilDialog;
import com.calvivik.app.widget.dialog.BaseDialog;

public class UploadAttachmentDialog extends BaseDialog implements View.OnClickListener
{
    private static final String TAG = "UploadAttachmentDialog";

    private Button mBOK;

    private Button mBCancel;

    private EntityCustomerAttachment mContent;

    private OnUploadAttachmentStartListener mOnUploadAttachmentStartListener;

    private Context mContext;

    public UploadAttachmentDialog(Context context)
    {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * Must be set before OK is pressed. With no content, OK only dismisses.
     */
    public void setContent(EntityCustomerAttachment content)
    {
        this.mContent = content;
    }

    public EntityCustomerAttachment getContent()
    {
        return mContent;
    }

    public void setOnUploadAttachmentStartListener(OnUploadAttachmentStartListener onUploadAttachmentStartListener)
    {
        this.mOnUploadAttachmentStartListener = onUploadAttachmentStartListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_customer_upload_attachment_dialog);

        initView();

        setupListener();
    }

    private void initView()
    {
        mBOK = (Button) findViewById(R.id.customer_upload_attachment_dialog_ok);
        mBCancel = (Button) findViewById(R.id.customer_upload_attachment_dialog_cancel);
    }

    private void setupListener()
    {
        mBOK.setOnClickListener(this);
        mBCancel.setOnClickListener(this);
    }

    /**
     * The upload starts only when both a listener and content are present. onUploadAttachmentStart
     * is called first, so the caller can update its UI before the sync begins.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.customer_upload_attachment_dialog_ok:
                if (mOnUploadAttachmentStartListener != null && mContent != null)
                {
                    mOnUploadAttachmentStartListener.onUploadAttachmentStart();
                    SyncUtilDialog.synchronize(mContext, null, null, SyncType.Attachment_Upload, new SyncAction.SyncListener()
                    {

                        @Override
                        public void ifSyncSucceed(boolean isSucceed)
                        {
                            // The sync's success flag is forwarded unchanged. The listener
                            // captured here is used even though the dialog has already been
                            // dismissed.
                            mOnUploadAttachmentStartListener.onUploadAttachmentFinish(isSucceed);
                        }
                    }, mContent);
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Start is called once when OK triggers the upload. Finish receives the result reported by the
     * sync.
     */
    public interface OnUploadAttachmentStartListener
    {
        public void onUploadAttachmentStart();

        public void onUploadAttachmentFinish(boolean isSucceed);
    }

}
