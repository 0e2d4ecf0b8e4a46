/*
 * Dialog that lets the user name and annotate a picked file, then turns it into a customer
 * attachment entity. The caller supplies the file and the listener through setters before showing
 * the dialog. onCreate inflates the layout, fills the name field from the file, and wires both
 * buttons to onClick. OK validates the name and path, builds the entity and passes it to the
 * listener, while Cancel only closes the dialog.
 */
package com.calvivik.app.mcustomer.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.mcustomer.listener.OnAttachmentAddedListener;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAttachment;
import com.calvivik.app.widget.dialog.BaseDialog;

public class AddAttachmentDialog extends BaseDialog implements View.OnClickListener {
    @SuppressWarnings("unused")
	private static final String TAG = "AddAttachmentDialog";

    /**
     * Paths must be strictly shorter than this: a 199-character path is stored, but a
     * 200-character one is rejected with a toast.
     */
    private static final int MAX_PATH_LENGTH = 200;

    private Context mContext;

    private EntityCustomerAttachment mContent;
    /**
     * Must be set before the dialog is first shown, because initView reads its name when onCreate
     * runs.
     */
    private EbtFile mEbtFile;

    private OnAttachmentAddedListener mOnAttachmentAddedListener;

    public AddAttachmentDialog(Context context) {
        super(context, R.style.dialog);

        mContext = context;
    }

    public void setContent(EntityCustomerAttachment content) {
        mContent = content;
    }

    public void setEbtFile(EbtFile ebtFile) {
        mEbtFile = ebtFile;
    }

    public void setOnAttachmentAddedListener(OnAttachmentAddedListener onAttachmentAddedListener) {
        mOnAttachmentAddedListener = onAttachmentAddedListener;
    }

    private Button mBOK;
    private Button mBCancel;
    private EditText mETFileName;
    private EditText mETFileRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_customer_add_attachment_dialog);
        initView();
        setupListener();
    }

    private void initView() {
        mBOK = (Button)findViewById(R.id.customer_add_attachment_dialog_ok);
        mBCancel = (Button)findViewById(R.id.customer_add_attachment_dialog_cancel);
        mETFileName = (EditText)findViewById(R.id.customer_add_attachment_dialog_file_name_et);
        mETFileRemark = (EditText)findViewById(R.id.customer_add_attachment_dialog_file_remark_et);

        // Prefills the editable name with the file's own name; the text in this field when OK is
        // pressed, not this value, becomes the attachment's file name.
        mETFileName.setText(mEbtFile.name);
    }

    private void setupListener() {
        mBOK.setOnClickListener(this);
        mBCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.customer_add_attachment_dialog_ok:
            // Without a listener, OK does no validation or building and goes straight to dismiss.
            if (mOnAttachmentAddedListener!=null) {
                // A missing file or a blank name shows a toast and returns early, which leaves the
                // dialog open.
                if (mEbtFile != null && !TextUtils.isEmpty(mETFileName.getText().toString())) {
                    if (mEbtFile.path!=null && (mEbtFile.path.length()<MAX_PATH_LENGTH)) {
                        // Each valid OK press builds a fresh entity, replacing whatever setContent
                        // supplied.
                        mContent = new EntityCustomerAttachment();
                        mContent.setPath(mEbtFile.path);
                        mContent.setFileName(mETFileName.getText().toString());
                        // The file type is stored as the string form of the type's numeric value.
                        mContent.setFileType(String.valueOf(mEbtFile.type.getValue()));
                        mContent.setRemark(mETFileRemark.getText().toString());
                        // Launch info is recorded only when a package name exists, joined as
                        // package@activity, for example a.b@Main; otherwise content stays unset.
                        if (!TextUtils.isEmpty(mEbtFile.packageName)) {
                            mContent.setContent(mEbtFile.packageName + "@" + mEbtFile.activityName);
                        }
                        mOnAttachmentAddedListener.onAttachmentAdded(mContent);
                    }else{
                        // A failed path check still dismisses the dialog after its toast, and the
                        // toast tells a too-long path apart from a null one.
                        if (mEbtFile.path!=null) {
                            Toast.makeText(mContext, "文件路径过长，存储失败", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(mContext, "文件路径为空，存储失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, "请输入文件名称", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            break;
        default:
            break;
        }
        // Runs for every click except a blank name, which keeps the dialog open for correction.
        dismiss();
    }
}
