/*
 * Shows one customer attachment as a row with its name, size, remark, thumbnail and a sync-state
 * button, and turns it back into a change record for saving. initData copies an
 * EntityCustomerAttachment into the text views and into mFile, which is used to open the file and
 * draw its thumbnail. Taps on the state button start an upload or download through SyncUtilDialog.
 * The sync callback posts messages to the handler, which restores the button, updates its state,
 * shows a toast and, after a download, reloads the row. fetchContent compares the current entity
 * with the clone stored by setInitContent, so an edited row (uuid set) needs setInitContent called
 * first.
 */
package com.calvivik.app.mcustomer.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.mcustomer.ui.entity.ACustomerInfoItemContent;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAttachment;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.sync.AttachmentStateButton;
import com.calvivik.app.sync.SyncAction;
import com.calvivik.app.sync.SyncFileUtils;
import com.calvivik.app.sync.SyncType;
import com.calvivik.app.sync.SyncUtilDialog;
import com.calvivik.utils.CompareObjectUtils;
import com.calvivik.utils.FileSizeUtil;

import java.util.List;

/**
 * Inherits mButtonRemove, mOnCustomerInfoButtonClickListener and mInitContent from
 * CustomerInfoView, and plugs into it through fetchContent, checkIsViewFull and setInitContent.
 */
public class CustomerInfoAttachmentView
        extends CustomerInfoView
        implements View.OnClickListener {

    private Context mContext;
    private LinearLayout customer_attachment_attachment_file;
    private ImageView    customer_attachment_outline_iv;
    private ImageView    customer_attachment_outline_iv_inner;
    private TextView     customer_attachment_file_name_tv;
    private TextView     customer_attachment_file_size_tv;
    private TextView     customer_attachment_file_remark_tv;
    private AttachmentStateButton customer_attachment_state;
    private TextView              status_label;
    private ProgressBar state_button_progress;
    private LinearLayout state_button_container;

    /**
     * Entity currently shown. It stays null until initData gets a non-null value, and
     * checkIsViewFull and fetchContent depend on that.
     */
    private EntityCustomerAttachment mContent;

    /**
     * A single instance is reused across initData calls, so each call overwrites its fields. If
     * content has no usable "@" split, packageName and activityName keep whatever earlier values
     * they had.
     */
    private EbtFile mFile = new EbtFile();

    /**
     * A null uuid marks the row as a new attachment in fetchContent; otherwise the row is treated
     * as an edit of a stored one.
     */
    private String uuid;

    /**
     * Only DOWNLOAD_DONE carries a payload, the entity in msg.obj. COMPLETED only puts the button
     * back and shows no toast.
     */
    private static final int    UI_ATTACHMENT_DOWNLOAD_DONE = 0;
    private static final int    UI_ATTACHMENT_DOWNLOAD_FAIL = 1;
    private static final int    UI_ATTACHMENT_UPLOAD_DONE = 2;
    private static final int    UI_ATTACHMENT_UPLOAD_FAIL = 3;
    private static final int    UI_ATTACHMENT_COMPLETED = 4;

    /**
     * Held so that each new toast can cancel the one still showing instead of queuing behind it.
     */
    Toast toast;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view. That is how results from sync callbacks reach the views. The first switch
     * handles state changes and the toast-free COMPLETED case; the second one builds the toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UI_ATTACHMENT_UPLOAD_DONE:
                case UI_ATTACHMENT_DOWNLOAD_DONE:
                    // For the two DONE cases this sets INCLOUD, then execution falls through to
                    // the toast switch below.
                    customer_attachment_state.setState(AttachmentStateButton.AttachmentState.INCLOUD,status_label);
                    break;

                case UI_ATTACHMENT_COMPLETED:
                    state_button_container.setVisibility(View.VISIBLE);
                    state_button_progress.setVisibility(View.GONE);
                    // Returns early so COMPLETED never reaches toast.show. Each sync callback
                    // sends COMPLETED first and then its outcome message.
                    return;
            }

            if (toast != null) {
                toast.cancel();
            }

            switch (msg.what) {
                case UI_ATTACHMENT_DOWNLOAD_DONE :
                    toast = Toast.makeText(mContext, "附件下载成功", Toast.LENGTH_SHORT);
                    // Re-runs initData with the downloaded entity, which refreshes the size and
                    // thumbnail. Its setState call then replaces the INCLOUD state set above with
                    // the state SyncFileUtils computes.
                    refreshView(msg.obj);
                    break;

                case UI_ATTACHMENT_UPLOAD_DONE :
                    toast = Toast.makeText(mContext, "附件上传成功", Toast.LENGTH_SHORT);
                    break;

                case UI_ATTACHMENT_DOWNLOAD_FAIL :
                    toast = Toast.makeText(mContext, "附件下载失败", Toast.LENGTH_SHORT);
                    break;

                case UI_ATTACHMENT_UPLOAD_FAIL :
                    toast = Toast.makeText(mContext, "附件上传失败", Toast.LENGTH_SHORT);
                    break;
            }
            // Reached only by codes 0 to 3, and each of them assigns toast in the switch above.
            toast.show();
        }
    };


    /**
     * Casts to EntityCustomerAttachment. A null value falls into initData's placeholder branch.
     */
    public void refreshView(Object o) {
        initData((EntityCustomerAttachment) o);
    }

    public CustomerInfoAttachmentView(Context context) {
        this(context, null);
    }

    public CustomerInfoAttachmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerInfoAttachmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated into this view before any findViewById call below can find
        // the children.
        inflate(context, getLayoutResource(), this);

        mContext = context;

        customer_attachment_attachment_file = (LinearLayout)findViewById(R.id.customer_attachment_attachment_file);
        customer_attachment_outline_iv = (ImageView)findViewById(R.id.customer_attachment_outline_iv);
        customer_attachment_outline_iv_inner = (ImageView)findViewById(R.id.customer_attachment_outline_iv_inner);

        customer_attachment_file_name_tv = (TextView)findViewById(R.id.customer_attachment_file_name_tv);
        customer_attachment_file_size_tv = (TextView)findViewById(R.id.customer_attachment_file_size_tv);
        customer_attachment_file_remark_tv = (TextView)findViewById(R.id.customer_attachment_file_remark_tv);

        customer_attachment_state = (AttachmentStateButton)findViewById(R.id.state_bt);
        status_label = (TextView)findViewById(R.id.status_label);

        state_button_progress = (ProgressBar)findViewById(R.id.state_progress);
        state_button_container = (LinearLayout)findViewById(R.id.state_button_container);
        // The container, not the AttachmentStateButton inside it, is the tap target for sync
        // actions. The onClick switch keys on its id.
        state_button_container.setClickable(true);

        state_button_container.setOnClickListener(this);

        // Assigns the inherited remove button. Its taps go to OnButtonClickRemove in onClick.
        mButtonRemove = (ImageButton)findViewById(R.id.button_remove);
        mButtonRemove.setOnClickListener(this);
        customer_attachment_attachment_file.setOnClickListener(this);
    }

    public void initData(EntityCustomerAttachment content) {
        if (content != null) {
            this.mContent = content;

            this.customer_attachment_file_name_tv.setText(mContent.fileName);
            // The size is read from the file at path, not stored on the entity.
            this.customer_attachment_file_size_tv.setText(FileSizeUtil.getAutoFileOrFilesSize(mContent.path));
            this.customer_attachment_file_remark_tv.setText(mContent.remark);

            mFile.name = mContent.fileName;
            // fileType is a numeric string. Integer.valueOf throws NumberFormatException if it is
            // not numeric, and that exception is not caught here.
            mFile.type = FileTypeHelper.FileTypeAll.valueOf(Integer.valueOf(mContent.fileType));
            mFile.path = mContent.path;

            // Splits content at the first "@". For example, "com.a@Main" gives packageName "com.a"
            // and activityName "Main". With no "@", index is -1, substring(0, -1) throws, the
            // catch swallows it, and neither field is set.
            if (!TextUtils.isEmpty(mContent.content)) {
                int index = mContent.content.indexOf("@");
                try {
                    mFile.packageName = mContent.content.substring(0, index);
                    mFile.activityName = mContent.content.substring(index + 1);
                } catch (Exception e) {
                }
            }

            // A thumbnail is drawn only when there is a local path. Without a local file, both
            // image views get the placeholder picture on a fixed background colour.
            if (!TextUtils.isEmpty(mFile.path)) {
                RepositoryProvider filelManager = new RepositoryProvider(mContext);
                filelManager.setThumbnailImage(customer_attachment_outline_iv, customer_attachment_outline_iv_inner, mFile);
            } else {
                customer_attachment_outline_iv_inner.setBackgroundColor(0xFF2F93E8);
                customer_attachment_outline_iv_inner.setImageResource(R.drawable.empty_pic);
                customer_attachment_outline_iv.setBackgroundColor(0xFF2F93E8);
                customer_attachment_outline_iv.setImageResource(R.drawable.empty_pic);
            }

            // The button state comes from the entity through SyncFileUtils. That state decides
            // which branch a tap on the container takes in onClick.
            customer_attachment_state.setState(SyncFileUtils.getAttachmentFileState(mContent),status_label);
        } else {
            // When content is null, only placeholder texts are shown. mContent, mFile and the
            // images keep their previous values.
            this.customer_attachment_file_name_tv.setText("文件名称为空");
            this.customer_attachment_file_size_tv.setText("文件大小为空");
            this.customer_attachment_file_remark_tv.setText("文件备注为空");
        }
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    protected int getLayoutResource() {
        return R.layout.customer_info_attachment_view;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap is ignored, including opening the file and syncing.
        if (mOnCustomerInfoButtonClickListener != null) {
            switch (v.getId()) {
                case R.id.button_remove :
                    mOnCustomerInfoButtonClickListener.OnButtonClickRemove(this);
                    break;
                case R.id.customer_attachment_attachment_file :
                    new RepositoryProvider(mContext).play(mFile);
                    break;
                case R.id.state_button_container:
                    // The network check guards all three state branches. On failure a toast is
                    // shown that is not stored in toast, so it is never cancelled.
                    if (SettingService.isNetWorkSettingOk(mContext)) {

                        AttachmentStateButton.AttachmentState state = customer_attachment_state.getState();

                        switch (state) {
                            case UPLOAD:
                                // 向上查找所在的 CustomerInfoWrapperView
                                ViewGroup vg = (ViewGroup)this;
                                // Walks up the parents until it reaches the enclosing
                                // CustomerInfoWrapperView, whose list of item views is used to
                                // enforce the upload cap.
                                while (!(vg instanceof CustomerInfoWrapperView)) {
                                    vg = (ViewGroup)vg.getParent();
                                }

                                // The size check is a quick pre-filter, since fewer than 15 rows
                                // cannot hold 15 uploaded ones. Rows count as uploaded when their
                                // entity has a non-empty ServUrl. For example, 16 rows with 15
                                // uploaded blocks the upload, while 16 rows with 14 uploaded lets
                                // it proceed.
                                if (((CustomerInfoWrapperView)vg).getmListViews().size() >= 15) {
                                    int count = 0;
                                    List<CustomerInfoView> customerInfoViews = ((CustomerInfoWrapperView)vg).getmListViews();
                                    if (customerInfoViews != null) {
                                        for (CustomerInfoView view : customerInfoViews) {
                                            if (!TextUtils.isEmpty(((CustomerInfoAttachmentView)view).getContent().ServUrl)) {
                                                count++;
                                            }
                                        }
                                        if (count >= 15) {
                                            if (toast != null) {
                                                toast.cancel();
                                            }
                                            toast = Toast.makeText(mContext, "已上传的附件最多不超过15条，请删除已上传的附件后再进行添加", Toast.LENGTH_LONG);
                                            toast.show();
                                            // Leaves the state switch, so no upload starts and the
                                            // button stays visible.
                                            break;
                                        }
                                    }
                                }

                                if (toast != null) {
                                    toast.cancel();
                                }
                                toast = Toast.makeText(mContext, "附件开始上传...", Toast.LENGTH_SHORT);
                                toast.show();
                                // Uploads mContent. The listener posts COMPLETED and then
                                // UPLOAD_DONE or UPLOAD_FAIL to the handler.
                                SyncUtilDialog.synchronize(mContext, null, null, SyncType.Attachment_Upload,
                                        new SyncAction.SyncListener() {
                                            @Override
                                            public void ifSyncSucceed(boolean succed) {
                                                handler.sendEmptyMessage(UI_ATTACHMENT_COMPLETED);
                                                if (succed) {
                                                    handler.sendEmptyMessage(UI_ATTACHMENT_UPLOAD_DONE);
                                                } else {
                                                    handler.sendEmptyMessage(UI_ATTACHMENT_UPLOAD_FAIL);
                                                }
                                            }
                                        }, mContent);
                                // Runs once synchronize returns. It hides the button behind a
                                // progress bar until the handler receives COMPLETED.
                                state_button_container.setVisibility(View.GONE);
                                state_button_progress.setVisibility(View.VISIBLE);
                                break;
                            case DOWNLOAD:
                                if (toast != null) {
                                    toast.cancel();
                                }
                                toast = Toast.makeText(mContext, "附件开始下载...", Toast.LENGTH_SHORT);
                                toast.show();
                                SyncUtilDialog.synchronize(mContext, null, null, SyncType.Attachment_Download,
                                        new SyncAction.SyncListener() {
                                            @Override
                                            public void ifSyncSucceed(boolean succed) {
                                                handler.sendEmptyMessage(UI_ATTACHMENT_COMPLETED);
                                                if (succed) {

                                                    Message msg = handler.obtainMessage();
                                                    msg.what = UI_ATTACHMENT_DOWNLOAD_DONE;
                                                    // Passes the entity so that the handler's
                                                    // DOWNLOAD_DONE case can reload the row from it.
                                                    msg.obj = mContent;

                                                    handler.sendMessage(msg);
                                                } else {
                                                    handler.sendEmptyMessage(UI_ATTACHMENT_DOWNLOAD_FAIL);
                                                }
                                            }
                                        }, mContent);
                                state_button_container.setVisibility(View.GONE);
                                state_button_progress.setVisibility(View.VISIBLE);
                                break;
                            // Already on the server, so the tap only shows a message and starts no
                            // sync.
                            case INCLOUD:
                                if (toast != null) {
                                    toast.cancel();
                                }
                                toast = Toast.makeText(mContext, "附件已经上传至服务器了", Toast.LENGTH_SHORT);
                                toast.show();
                                break;
                        }
                    } else {
                        Toast.makeText(mContext, "请检查网络设置", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default :
                    break;
            }

        }
    }

    /**
     * Stores a clone as the baseline for fetchContent, so later edits to mContent do not change
     * it. If cloning throws, mInitContent keeps its previous value.
     */
    @Override
    public void setInitContent(ACustomerInfoItemContent content) {
        EntityCustomerAttachment c = (EntityCustomerAttachment)content;

        try {
            mInitContent = (EntityCustomerAttachment)c.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the entity to save, with ChangeStatus set, or null when there is nothing to save.
     */
    @Override
    protected ACustomerInfoItemContent fetchContent() {

        EntityCustomerAttachment c = null;

        if (checkIsViewFull()) {
            // 如果为新增，直接添加到Content里
            if (uuid == null) {
                // A new row is always marked ADD, with no comparison made.
                this.mContent.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
                c = this.mContent;
            }

            // 如果是编辑，比较两者是否相同，如果相同，不添加到Content里，如果不同，添加到Content里
            else {
                // An unchanged edited row yields null, so it is left out of the saved content.
                boolean b = CompareObjectUtils.compareObject(mInitContent, this.mContent);
                if (!b) {
                    // A row whose baseline was still ADD stays ADD after editing, so the record is
                    // treated as new rather than as an edit. Any other baseline becomes EDIT.
                    if (((EntityCustomerAttachment) mInitContent).ChangeStatus != DBConstant.COLUMN_CHANGE_STATUS_ADD) {
                        this.mContent.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_EDIT;
                    } else {
                        this.mContent.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
                    }
                    c = this.mContent;
                }
            }
        }

        return c;
    }

    @Override
    protected boolean checkIsViewFull() {
        return this.mContent != null;
    }

    /**
     * Returns true for null or zero-length strings.
     */
    public boolean isEmpty(String str) {
        if (str == null || str.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read by the upload cap in onClick to check each row's ServUrl.
     */
    public EntityCustomerAttachment getContent() {
        return this.mContent;
    }
}
