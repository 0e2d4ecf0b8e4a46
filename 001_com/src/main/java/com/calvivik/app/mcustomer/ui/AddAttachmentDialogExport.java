package com.calvivik.app.mcustomer.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.ui.entity.ACustomerInfoItemContent;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAttachment;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoAttachmentViewExport;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.mrepository.ui.RpImportActivity;
import com.calvivik.app.share.ShareProgressDialog;
import com.calvivik.app.sync.SyncFileUtils;
import com.calvivik.app.widget.dialog.BaseDialog;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.utils.FileSizeUtil;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AddAttachmentDialogExport extends BaseDialog implements
        View.OnClickListener {
    private static final String TAG = "AddAttachmentDialogExport";
    private TextView add_attachment_dialog_export_content_textview;
    private TextView add_attachment_dialog_export_bottom_textview;
    private ListView add_attachment_dialog_export_content_listview;
    private Button customer_dialog_cancel;
    private Context mContext;
    private Customer mCustomer;
    /**
     * Rows shown in the list, loaded by the export query; entries already chosen by the caller are
     * removed before the adapter is built.
     */
    private List<ACustomerInfoItemContent> list_attachments_contents = null;
    private CommonCustomerBaseInfo mCommonCustomerBaseInfo;
    /**
     * Receives each picked file; when it is null, the pick paths still write to the database or
     * dismiss, but nothing is handed back.
     */
    private FileSelectedListener mFileSelectedListener;
    private AttachmentExportAdapter adapter;//附件适配器
    /**
     * UUIDs of attachments the caller has already added; they are both hidden from the list and
     * counted toward the 15-attachment limit.
     */
    private List<String> uuids;
    //原来的路径
    private static final String PreFixPathOri = "/storage/emulated/";
    //新的路径
    private static final String PreFixPathNew = "file://";

    public AddAttachmentDialogExport(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * Callback to the owning screen; every call site in this dialog passes a list holding exactly
     * one file.
     */
    public interface FileSelectedListener {
        void onFileSelected(List<EbtFile> files);
    }

    /**
     * Layout must be set before setDialogConfig and initView, since both touch the window and
     * views that the layout creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_attachment_dialog_export);
        setDialogConfig();
        initView();
    }

    /**
     * 从本地DB获取数据
     */
    private void getAttachmentData() {
        // Calls mCustomer.getUuid() without a null check, so setCustomer must have run before the
        // dialog is shown.
        list_attachments_contents = getAttachmentDataFromDBExport(mCustomer.getUuid());
    }

    /**
     * Query used to fill the visible list.
     */
    private List<ACustomerInfoItemContent> getAttachmentDataFromDBExport(String customerUUId) {
        CustomerData data = new CustomerData(mContext);
        List<ACustomerInfoItemContent> mListItemContent = data.getCustomerInfoItemAttachmentContentByCustomerIDExport(customerUUId);
        return mListItemContent;
    }

    /**
     * Second query, used only by the duplicate-by-path check in the import callback, not for the
     * displayed list.
     */
    private List<ACustomerInfoItemContent> getAttachmentDataFromDB(
            String customerUUId) {
        CustomerData data = new CustomerData(mContext);
        List<ACustomerInfoItemContent> mListItemContent = data
                .getCustomerInfoItemAttachmentContentByCustomerID(customerUUId);
        return mListItemContent;
    }


    /**
     * Centres a fixed 700dp-wide, full-height window and sets the fullscreen flag; the dp value is
     * converted to pixels for the current density.
     */
    private void setDialogConfig() {
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//整个界面全屏显示
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = UIHelper.dip2px(mContext, 700.0F);//设置宽度
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        mCommonCustomerBaseInfo = (CommonCustomerBaseInfo) findViewById(R.id.add_attachment_dialog_export_customer_info_linearLayout);
        add_attachment_dialog_export_content_textview = (TextView) findViewById(R.id.add_attachment_dialog_export_content_empty_textview);
        add_attachment_dialog_export_content_listview = (ListView) findViewById(R.id.add_attachment_dialog_export_content_listview);
        add_attachment_dialog_export_bottom_textview = (TextView) findViewById(R.id.add_attachment_dialog_export_bottom_textview);
        // With the empty view attached, the empty-text view is shown whenever the list has no
        // adapter or zero rows.
        add_attachment_dialog_export_content_listview
                .setEmptyView(add_attachment_dialog_export_content_textview);
        add_attachment_dialog_export_bottom_textview.setOnClickListener(this);
        customer_dialog_cancel = (Button) findViewById(R.id.customer_dialog_cancel);
        customer_dialog_cancel.setOnClickListener(this);
        // Data loading happens here, at the end of view setup, so every findViewById result is
        // already assigned.
        initViewsData();

    }

    public void setCustomer(Customer c) {
        this.mCustomer = c;
    }

    /**
     * Copies the given list, so later changes by the caller do not affect filtering or counting; a
     * null argument throws in addAll.
     */
    public void setAddedUuids(List<String> uuids){
        this.uuids = new ArrayList<>();
        this.uuids.addAll(uuids);
    }

    public void setFileSelectedListener(FileSelectedListener fileSelectedListener) {
        this.mFileSelectedListener = fileSelectedListener;
    }

    // 初始化数据
    private void initViewsData() {
        initCustomerDataForView();
        initContentDataForView();
    }

    /**
     * 初始化界面上客户详细信息数据
     */
    private void initCustomerDataForView() {
        // Skips the header silently when either the header view or the customer is missing.
        if (mCommonCustomerBaseInfo != null && mCustomer != null) {
            Bitmap bm = null;
            if (mCustomer.getPortraitPath() != null
                    && mCustomer.getPortraitPath().length() != 0) {// 客户头像
                // decodeFile returns null for a missing or unreadable image, and that case falls
                // through to the sex-based default portrait.
                bm = BitmapFactory.decodeFile(mCustomer.getPortraitPath());

                if (bm == null) {// 当客户头像不存时
                    // Only sex 0 and 1 get a default image; any other value leaves bm null and
                    // initViews gets a null bitmap.
                    switch (mCustomer.getSex()) {
                        case 0:// 客户性别--女
                            bm = BitmapFactory.decodeResource(
                                    mContext.getResources(),
                                    R.drawable.customer_2_women_new);
                            break;
                        case 1:// 客户性别--男
                            bm = BitmapFactory.decodeResource(
                                    mContext.getResources(),
                                    R.drawable.customer_2_man_new);
                            break;
                    }
                }
            } else {
                switch (mCustomer.getSex()) {
                    case 0:
                        bm = BitmapFactory.decodeResource(
                                mContext.getResources(),
                                R.drawable.customer_2_women_new);
                        break;
                    case 1:
                        bm = BitmapFactory.decodeResource(
                                mContext.getResources(),
                                R.drawable.customer_2_man_new);
                        break;
                }
            }
            mCommonCustomerBaseInfo.initViews(mCustomer, bm);
        }

    }

    /**
     * 初始化中间数据展示部分的信息
     */
    private void initContentDataForView() {
        getAttachmentData();
        // The adapter is only created when the query returns rows, so adapter can stay null;
        // showSelectMoreDialog allows for that.
        if (list_attachments_contents != null && list_attachments_contents.size() > 0) {
            //需要将已选中但是还未上传到服务器的附件除去
            if (this.uuids != null && this.uuids.size() > 0) {
                for (String addedUuid : uuids) {
                    for(ACustomerInfoItemContent item : list_attachments_contents){
                        // The cast assumes every row from the export query is an
                        // EntityCustomerAttachment; empty UUIDs never match.
                        if(!TextUtils.isEmpty(addedUuid) && addedUuid.equals(((EntityCustomerAttachment) item).uuid)){
                            // Removes at most one row per added UUID, then breaks, so the for-each
                            // loop never goes on iterating over the list it just changed.
                            list_attachments_contents.remove(item);
                            break;
                        }
                    }
                }
            }
            adapter = new AttachmentExportAdapter(list_attachments_contents, mContext);
            add_attachment_dialog_export_content_listview
                    .setAdapter(adapter);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_dialog_cancel:
                this.dismiss();
                break;
            case R.id.add_attachment_dialog_export_bottom_textview:
                showSelectMoreDialog();
                break;
        }
    }

    /**
     * Opens the repository import screen and registers the callback that handles the file picked
     * there.
     */
    public void showSelectMoreDialog() {
        //防止选择的附件太多
        int size_uuids = 0;
        if (uuids != null)
            size_uuids = uuids.size();

        int size_adapter = 0;
        if (adapter != null)
            size_adapter = adapter.getCount();
        // Caps already-added plus listed attachments at 15. For example, 5 added UUIDs and 10 list
        // rows give 15, so a toast is shown and the import screen never opens; with 5 and 9 it
        // opens.
        if ((size_uuids + size_adapter) >= 15) {
            Toast.makeText(mContext, "最多只能指定15条附件", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(mContext, RpImportActivity.class);
        intent.putExtra("from", AddAttachmentDialogExport.class.getName());
        mContext.startActivity(intent);
        // The listener is set through a static method on RpImportActivity after startActivity, so
        // it is in place before the user can pick anything there.
        RpImportActivity.setOnOperationListener(new RpImportActivity.OnOperationListener() {
            @Override
            public void back(boolean needReload) {
            }

            @Override
            public void fetch(final EbtFile file) {
                // A null file or null path is rejected before any database lookup, because the
                // path is the key of the duplicate check.
                if (file == null || file.path == null) {
                    Toast.makeText(mContext, "获取文件为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // Application entries from the repository cannot become attachments.
                if (file.type == FileTypeHelper.FileTypeAll.FILE_TYPE_APP) {
                    Toast.makeText(mContext, "附件类型不支持应用程序，请重新选择", Toast.LENGTH_LONG).show();
                    return;
                }
                // 检查是否已经存在
                boolean ifExist;
                EntityCustomerAttachment contentInDB = null;
                List<ACustomerInfoItemContent> list_attachments_contents_all = getAttachmentDataFromDB(mCustomer
                        .getUuid());
                if (list_attachments_contents_all != null) {
                    // Matches on the exact local path string; the first row with the same path
                    // decides the outcome.
                    for (ACustomerInfoItemContent e : list_attachments_contents_all) {
                        if (file.path.equals(((EntityCustomerAttachment) e)
                                .getPath())) {// 相同文件已存在
                            // A matching row with a non-empty ServUrl is treated as already
                            // uploaded: the file goes straight to the listener with no upload
                            // dialog, and this dialog closes.
                            if (!TextUtils.isEmpty(((EntityCustomerAttachment) e)
                                    .getServUrl())) {// 文件已在服务器上，则直接返回local路径
                                if (mFileSelectedListener != null) {
                                    List<EbtFile> ebtFiles = new ArrayList<>();
                                    file.size = (long) FileSizeUtil.getFileOrFilesSize(
                                            file.path, FileSizeUtil.SIZETYPE_B);
                                    file.url = getFileUrl(file.name);
                                    ebtFiles.add(changeFilePathForWeb(file));
                                    mFileSelectedListener.onFileSelected(ebtFiles);
                                }
                                dismiss();
                                return;
                            }
                            // A matching row without ServUrl is kept, so the upload dialog reuses
                            // that record and the success branch updates it instead of inserting a
                            // duplicate.
                            contentInDB = (EntityCustomerAttachment) e;
                            break;
                        }
                    }
                }
                if (contentInDB == null) {
                    ifExist = false;
                } else {
                    ifExist = true;
                }
                final UploadAttachmentDialog dialog = new UploadAttachmentDialog(
                        mContext);
                final ShareProgressDialog waitingDialog = new ShareProgressDialog(
                        mContext);
                // Final copy of the existence flag, so the anonymous upload listener below can
                // read it.
                final boolean inDatabase = ifExist;
                dialog.setOnUploadAttachmentStartListener(
                        new UploadAttachmentDialog.OnUploadAttachmentStartListener() {

                            @Override
                            public void onUploadAttachmentStart() {// 上传之前的动作
                                // Cancels any waiting dialog still showing before it is reused for
                                // this upload.
                                if ((waitingDialog != null) && waitingDialog.isShowing()) {
                                    waitingDialog.cancel();
                                }
                                waitingDialog.setTextMessage("正在将附件上传至服务器，请稍后");
                                waitingDialog.show();
                            }

                            @Override
                            public void onUploadAttachmentFinish(
                                    final boolean ifSuccess) {// 上传完成之后返回的结果
                                if (waitingDialog != null) {
                                    waitingDialog.dismiss();
                                }
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String fileName = dialog.getContent()
                                                .getFileName();
                                        if (ifSuccess) {
                                            Toast.makeText(mContext,
                                                    "文件 " + fileName + " 上传成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mContext,
                                                    "文件 " + fileName + " 上传失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                // The database is only written after a successful upload; a
                                // failure leaves the existing row, or the absence of one, as it
                                // was.
                                if (ifSuccess) {
                                    // 更新数据库
                                    CustomerData cd = new CustomerData(mContext);
                                    if (inDatabase) {
                                        ContentValues cv = new ContentValues();
                                        // Only a missing hash is computed from the file on disk;
                                        // an existing HashKey is kept. The file object gets the
                                        // same value, so the listener sees matching hashes.
                                        if (TextUtils.isEmpty(dialog.getContent().getHashKey())) {
                                            String newHashKey = SyncFileUtils.getHashOfFile(dialog.getContent().getPath());
                                            cv.put("HashKey", newHashKey);
                                            file.HashKey = newHashKey;
                                        }
                                        // The value "1" in ServUrl is what the duplicate check
                                        // above reads as uploaded, so this file goes straight to
                                        // the listener the next time it is picked.
                                        cv.put("ServUrl", "1");
                                        cd.updateObjectWithChangeStatus(
                                                "customer_attachment",
                                                cv, dialog
                                                        .getContent().getUuid());
                                    } else {
                                        EntityCustomerAttachment content = dialog.getContent();
                                        // New rows are marked with the add change status, so they
                                        // are recorded as locally added.
                                        content.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
                                        if (TextUtils.isEmpty(content.HashKey)) {
                                            String newHashKey = SyncFileUtils.getHashOfFile(content.path);
                                            content.HashKey = newHashKey;
                                        }
                                        content.ServUrl = "1";
                                        cd.saveObject(
                                                "customer_attachment",
                                                content);
                                    }
                                    // 添加文件到客户详情Activity中
                                    if (mFileSelectedListener != null) {
                                        List<EbtFile> ebtFiles = new ArrayList<>();
                                        file.size = (long) FileSizeUtil.getFileOrFilesSize(
                                                file.path, FileSizeUtil.SIZETYPE_B);
                                        if (TextUtils.isEmpty(file.HashKey)) {
                                            String newHashKey = SyncFileUtils.getHashOfFile(file.path);
                                            file.HashKey = newHashKey;
                                        }
                                        file.url = getFileUrl(file.name);
                                        // dbUuid links the returned file to the row just saved or
                                        // updated; the dismiss inside this block only runs when a
                                        // listener is set.
                                        file.dbUuid = dialog.getContent().uuid;
                                        ebtFiles.add(changeFilePathForWeb(file));
                                        mFileSelectedListener.onFileSelected(ebtFiles);
                                        dismiss();
                                    }
                                }
                            }
                        });
                // Reuses the database record when one matched the path; otherwise builds a new
                // entity from the picked file.
                dialog.setContent(convertToEntityCustomerAttachment(contentInDB,
                        file));
                dialog.show();
            }
        });
    }

    /**
     * 在file path前添加prefix
     *
     * @param file
     * @return
     */
    public EbtFile changeFilePathForWeb(EbtFile file) {
        if (null != file) {
            if (null != file.path) {
                file.path = PreFixPathNew + file.path;
            }
        } else {
            file = null;
        }
        return file;
    }

    /**
     * 将附件转换成可以在扩展浮框中显示的
     */
    public EntityCustomerAttachment convertToEntityCustomerAttachment(
            EntityCustomerAttachment eAttach, EbtFile eFile) {
        // Prefers the stored record over the picked file, and returns null only when both are
        // null.
        if (eAttach == null && eFile == null) {
            // 数据库中不存在且用户没选择
            return null;
        } else if (eAttach == null) {// 数据库中没有，本地选择
            return ebtFileToAttachmentEntity(eFile);
        }
        return eAttach;
    }

    /**
     * Builds a new attachment row for the current customer, so mCustomer must be set. An empty
     * dbUuid gets a fresh random UUID; a file that already has one keeps that identity.
     */
    public EntityCustomerAttachment ebtFileToAttachmentEntity(EbtFile file) {
        if (file == null) {// 获取文件失败
            return null;
        }
        EntityCustomerAttachment content = new EntityCustomerAttachment();
        if (TextUtils.isEmpty(file.dbUuid)) {
            content.uuid = UUID.randomUUID().toString();
        } else {
            content.uuid = file.dbUuid;
        }
        content.customerUUId = mCustomer.getUuid();
        content.fileName = file.name;
        // Stores the numeric file-type value as text; attachmentEntityToEbtFile parses it back
        // with Integer.valueOf.
        content.fileType = String.valueOf(file.type.getValue());
        content.path = file.path;
        // Hashes the file on disk only when the picked file has no hash yet.
        if (TextUtils.isEmpty(file.HashKey)) {
            content.HashKey = SyncFileUtils.getHashOfFile(file.path);
        } else {
            content.HashKey = file.HashKey;
        }
        return content;
    }

    /**
     * Reverse of ebtFileToAttachmentEntity, plus size and URL. fileType must hold a decimal
     * integer or the parse throws, because it sits outside the try block.
     */
    public EbtFile attachmentEntityToEbtFile(EntityCustomerAttachment content) {
        if (content == null) {
            return null;
        }
        EbtFile ebtFile = new EbtFile();
        ebtFile.name = content.fileName;
        ebtFile.type = FileTypeHelper.FileTypeAll.valueOf(Integer
                .valueOf(content.fileType).intValue());
        ebtFile.path = content.path;
        ebtFile.description = content.remark;
        ebtFile.dbUuid = content.uuid;
        ebtFile.size = (long) FileSizeUtil.getFileOrFilesSize(ebtFile.path, FileSizeUtil.SIZETYPE_B);//增加文件大小
        ebtFile.url = getFileUrl(content.fileName);//增加地址信息
        // content holds "package@activity". For "pkg@Act" the index is 3, giving "pkg" and "Act".
        // Without an '@' the index is -1, substring(0, -1) throws, and the catch leaves both
        // fields unset.
        if (!TextUtils.isEmpty(content.content)) {
            int index = content.content.indexOf("@");
            try {
                ebtFile.packageName = content.content.substring(0, index);
                ebtFile.activityName = content.content.substring(index + 1);
            } catch (Exception e) {
                //转换出错
            }
        }
        return ebtFile;
    }

    /**
     * 获取附件上传云中的地址信息
     *
     * @param ebtFileName
     * @return
     */
    public String getFileUrl(String ebtFileName) {
        // The current user's identity becomes a path segment, so files of different users end up
        // under different object paths.
        UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
        String userIdStr = String.valueOf(userLicenceInfo.getIdentity()) + "/";
        String objectPath = "cusotmerAtta/"
                + userIdStr + ebtFileName;
        String baseUrl = "http://storage.example/";
        String url = baseUrl + objectPath;
        return url;
    }

    /**
     * Inner class, so it shares the dialog's list reference: the filtered list built in
     * initContentDataForView is the one it shows.
     */
    class AttachmentExportAdapter extends BaseAdapter {
        List<ACustomerInfoItemContent> list_attachments_contents;
        Context context;
        /**
         * One callback instance serves every row; it tells actions apart by the clicked view's id
         * and reads the file from that view's tag.
         */
        AttachmentItemExportClickCallBack callBack = new AttachmentItemExportClickCallBack();

        public AttachmentExportAdapter(
                List<ACustomerInfoItemContent> list_attachments_contents,
                Context context) {
            super();
            this.list_attachments_contents = list_attachments_contents;
            this.context = context;
        }

        @Override
        public int getCount() {
            // getCount also feeds the 15-attachment limit in showSelectMoreDialog.
            return list_attachments_contents.size();
        }

        @Override
        public Object getItem(int position) {
            return list_attachments_contents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerInfoAttachmentViewExport itemView = null;
            // A recycled row keeps its view in the tag, so a new view is only built when the list
            // has none to reuse; initData then rebinds it to this position.
            if (convertView == null) {
                itemView = new CustomerInfoAttachmentViewExport(context);
                convertView = itemView;
                convertView.setTag(itemView);
            } else {
                itemView = (CustomerInfoAttachmentViewExport) convertView.getTag();
            }
            itemView.initData(
                    (EntityCustomerAttachment) list_attachments_contents
                            .get(position), callBack);
            return convertView;
        }
    }

    /**
     * Handles clicks inside list rows; the clicked view's tag must hold an EbtFile, and clicks
     * without one are ignored.
     */
    public class AttachmentItemExportClickCallBack implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EbtFile ebtFile = (EbtFile) v.getTag();
            if (ebtFile != null) {
                switch (v.getId()) {
                    case R.id.customer_attachment_attachment_file:
                        // Opens the file through the repository's player instead of returning it
                        // to the caller.
                        RepositoryProvider rp = new RepositoryProvider(v.getContext());
                        rp.play(ebtFile);
                        break;
                    case R.id.add_bt:
                        // An attachment with no local path cannot be handed back; the user is told
                        // to download it first, and the dialog stays open.
                        if (TextUtils.isEmpty(ebtFile.path)) {
                            Toast.makeText(mContext, "附件没有下载到本地，请先下载", Toast.LENGTH_SHORT).show();
                        } else {//有附件
                            // Fills in size, hash and URL the same way as the import path, so the
                            // listener receives files with the same fields from either route.
                            ebtFile.size = (long) FileSizeUtil.getFileOrFilesSize(
                                    ebtFile.path, FileSizeUtil.SIZETYPE_B);
                            if (TextUtils.isEmpty(ebtFile.HashKey)) {
                                ebtFile.HashKey = SyncFileUtils.getHashOfFile(ebtFile.path);
                            }
                            ebtFile.url = getFileUrl(ebtFile.name);
                            if (mFileSelectedListener != null) {
                                List<EbtFile> ebtFiles = new ArrayList<>();
                                ebtFiles.add(changeFilePathForWeb(ebtFile));
                                mFileSelectedListener.onFileSelected(ebtFiles);
                            }
                            // Dismisses even without a listener, unlike the upload-success path,
                            // which only dismisses when a listener is set.
                            dismiss();
                        }
                        break;
                }
            }
        }

    }

}
