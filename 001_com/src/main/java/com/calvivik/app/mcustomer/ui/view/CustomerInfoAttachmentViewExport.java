/*
 * Shows one customer attachment as a selectable row with its name, size, remark and thumbnail,
 * plus an add button and, when no local file exists, a download button. initData fills the views
 * and mFile, then hands clicks on the add button and file area to an external callback that reads
 * mFile from the view tag. A download goes through SyncUtilDialog, and its callback posts to the
 * handler. On success the handler redraws the row and writes the entity back through CustomerData.
 * Unlike CustomerInfoAttachmentView it has no state button, no upload and no change-record logic.
 */
package com.calvivik.app.mcustomer.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.ui.AddAttachmentDialogExport;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAttachment;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.sync.SyncAction;
import com.calvivik.app.sync.SyncType;
import com.calvivik.app.sync.SyncUtilDialog;
import com.calvivik.utils.FileSizeUtil;

/**
 * A plain LinearLayout, not a CustomerInfoView, so it takes part in no fetchContent saving.
 */
public class CustomerInfoAttachmentViewExport extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private LinearLayout customer_attachment_attachment_file;
    private ImageView customer_attachment_outline_iv;
    private ImageView customer_attachment_outline_iv_inner;
    private TextView customer_attachment_file_name_tv;
    private TextView customer_attachment_file_size_tv;
    private TextView customer_attachment_file_remark_tv;
    private Button add_bt;
    private Button download_bt;

    private EntityCustomerAttachment mContent;

    /**
     * Reused across initData calls and set as the view tag, so the callback always sees the most
     * recently loaded fields.
     */
    private EbtFile mFile = new EbtFile();

    /**
     * Overwritten by each initData call with a non-null entity, so setUUID only holds until the
     * next load.
     */
    private String uuid;

    private static final int UI_ATTACHMENT_DOWNLOAD_DONE = 0;
    private static final int UI_ATTACHMENT_DOWNLOAD_FAIL = 1;

    /**
     * Held so that each new toast cancels the one still showing.
     */
    Toast toast;

    /**
     * Bound to the looper of the constructing thread, so download results update the views there.
     * Every code it receives assigns toast before toast.show.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (toast != null) {
                toast.cancel();
            }

            switch (msg.what) {
                case UI_ATTACHMENT_DOWNLOAD_DONE:
                    toast = Toast.makeText(mContext, "附件下载成功", Toast.LENGTH_SHORT);
                    EntityCustomerAttachment attachment = (EntityCustomerAttachment) msg.obj;
                    // Redraws first, so the download button is hidden once path is filled. Then
                    // the entity is saved under the "customer_attachment" table, keyed by its
                    // uuid.
                    refresh(attachment);

                    CustomerData customerData = new CustomerData(mContext);
                    customerData.updateObjectWithChangeStatus("customer_attachment",attachment,attachment.uuid);

                    break;

                case UI_ATTACHMENT_DOWNLOAD_FAIL:
                    toast = Toast.makeText(mContext, "附件下载失败", Toast.LENGTH_SHORT);
                    break;
            }
            toast.show();
        }
    };

    /**
     * Reuses the callback from the last initData call, so clicks keep going to the same handler
     * after a refresh.
     */
    public void refresh(EntityCustomerAttachment obj) {
        initData(obj, mCallBack);
    }

    /**
     * Public, and set by initData. Both the add button and the file area use it as their click
     * listener.
     */
    public AddAttachmentDialogExport.AttachmentItemExportClickCallBack mCallBack;

    public CustomerInfoAttachmentViewExport(Context context) {
        this(context, null);
    }

    public CustomerInfoAttachmentViewExport(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerInfoAttachmentViewExport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, getLayoutResource(), this);

        mContext = context;

        customer_attachment_attachment_file = (LinearLayout) findViewById(R.id.customer_attachment_attachment_file);
        customer_attachment_outline_iv = (ImageView) findViewById(R.id.customer_attachment_outline_iv);
        customer_attachment_outline_iv_inner = (ImageView) findViewById(R.id.customer_attachment_outline_iv_inner);

        customer_attachment_file_name_tv = (TextView) findViewById(R.id.customer_attachment_file_name_tv);
        customer_attachment_file_size_tv = (TextView) findViewById(R.id.customer_attachment_file_size_tv);
        customer_attachment_file_remark_tv = (TextView) findViewById(R.id.customer_attachment_file_remark_tv);

        add_bt = (Button) findViewById(R.id.add_bt);
        download_bt = (Button) findViewById(R.id.download_bt);
    }

    public void initData(EntityCustomerAttachment content, AddAttachmentDialogExport.AttachmentItemExportClickCallBack callBack) {
        if (content != null) {
            this.mContent = content;

            this.mCallBack = callBack;

            // The row identity is taken from the entity here, unlike the other view, which gets it
            // through setUUID.
            uuid = mContent.getUuid();

            this.customer_attachment_file_name_tv.setText(mContent.fileName);
            this.customer_attachment_file_size_tv.setText(FileSizeUtil.getAutoFileOrFilesSize(mContent.path));
            this.customer_attachment_file_remark_tv.setText(mContent.remark);

            mFile.name = mContent.fileName;
            // fileType must be a numeric string, or Integer.valueOf throws NumberFormatException.
            mFile.type = FileTypeHelper.FileTypeAll.valueOf(Integer.valueOf(mContent.fileType));
            mFile.path = mContent.path;
            // These extra fields travel with mFile to the callback, which gets them through the
            // view tag.
            mFile.description = mContent.remark;
            mFile.dbUuid = mContent.uuid;
            mFile.HashKey = mContent.HashKey;

            // Same "@" split as the other view. With no "@", substring(0, -1) throws, the catch
            // swallows it, and both names keep their old values.
            if (!TextUtils.isEmpty(mContent.content)) {
                int index = mContent.content.indexOf("@");
                try {
                    mFile.packageName = mContent.content.substring(0, index);
                    mFile.activityName = mContent.content.substring(index + 1);
                } catch (Exception e) {
                }
            }

            // A local file hides the download button and draws a thumbnail. Otherwise the
            // placeholder image is shown and the download button is wired to this view.
            if (!TextUtils.isEmpty(mFile.path)) {

                download_bt.setVisibility(View.GONE);

                RepositoryProvider filelManager = new RepositoryProvider(mContext);
                filelManager.setThumbnailImage(customer_attachment_outline_iv, customer_attachment_outline_iv_inner, mFile);
            } else {
                customer_attachment_outline_iv_inner.setBackgroundColor(0xFF2F93E8);
                customer_attachment_outline_iv_inner.setImageResource(R.drawable.empty_pic);
                customer_attachment_outline_iv.setBackgroundColor(0xFF2F93E8);
                customer_attachment_outline_iv.setImageResource(R.drawable.empty_pic);

                download_bt.setVisibility(View.VISIBLE);
                download_bt.setOnClickListener(this);
            }

            // The tag carries mFile to the callback, which is the listener for both the add button
            // and the file area.
            add_bt.setTag(mFile);
            add_bt.setOnClickListener(callBack);

            customer_attachment_attachment_file.setTag(mFile);
            customer_attachment_attachment_file.setOnClickListener(callBack);

        } else {
            // With null content only placeholder texts change, and the buttons keep any earlier
            // listeners.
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
        return R.layout.customer_info_attachment_view_export;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_bt:
                // The download starts only if the network settings pass. There is no progress
                // indicator, and the outcome arrives only as a toast through the handler.
                if (SettingService.isNetWorkSettingOk(mContext)) {
                    SyncUtilDialog.synchronize(mContext, null, null, SyncType.Attachment_Download,
                            new SyncAction.SyncListener() {
                                @Override
                                public void ifSyncSucceed(boolean succed) {
                                    if (succed) {

                                        Message msg = handler.obtainMessage();
                                        msg.what = UI_ATTACHMENT_DOWNLOAD_DONE;
                                        // Passes the entity so the handler can redraw and save it.
                                        msg.obj = mContent;

                                        handler.sendMessage(msg);

                                    } else {
                                        handler.sendEmptyMessage(UI_ATTACHMENT_DOWNLOAD_FAIL);
                                    }
                                }
                            }, mContent);

                } else {
                    Toast.makeText(mContext, "请检查网络设置", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.customer_attachment_attachment_file:
                new RepositoryProvider(mContext).play(mFile);
                break;
            default:
                break;
        }
    }
}
