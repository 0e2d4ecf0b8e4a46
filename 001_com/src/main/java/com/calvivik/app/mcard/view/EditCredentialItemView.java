/*
 * Edits or creates one agent credential record: a name, serial number, validity date, note and an
 * optional portrait photo. The host calls initData with an existing record or null, and this picks
 * edit or create mode. Save and delete both build a form map in getValueMap and pass it to
 * ProductDownloader.uploadCardData together with any newly captured photo. Progress comes back
 * through the downloadCallBack handler, which on success writes the server's reply to the local
 * CardProvider store, moves the photo file and reports to the OnEditItemListener. The shared mode
 * field, the working copy newAgentCredential and portraitPath link these steps.
 */
package com.calvivik.app.mcard.view;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.Provider.DownloadImageTask;
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.app.mcard.listener.OnEditItemListener;
import com.calvivik.app.widget.PhotoCapturePopup;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.DateUtils;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.ImageFetcher;
import com.calvivik.utils.PhotoCaptureUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EditCredentialItemView extends LinearLayout {
    private final String TAG = "EditCredentialItemView";
    /**
     * The record passed to initData, or null when creating; it is kept unchanged so that
     * compareItems can detect edits against it.
     */
    private AgentCredential agentCredential;
    /**
     * The working copy that is uploaded and saved locally; getData refills this same instance on
     * every call instead of making a new one.
     */
    private AgentCredential newAgentCredential;
    private Context mContext;
    private EditText credentialName;
    private EditText credentialSerial;
    private TextView validity;

    private Button btnCancel;
    private FrameLayout btnOk;

    private RelativeLayout portraitRow;
    private ImageView imgPortrait;

    private PhotoCapturePopup mPopupWindow;
    /**
     * Operation code sent to the server as OperationType: 1 create, 2 edit, 3 delete (set in
     * showDeleteNotice and undone when an upload is cancelled).
     */
    private int mode;
    private TextView btnDelete;
    private ImageView imgCalendar;
    private EditText credentialNote;
    private OnEditItemListener onEditItemListener;

    private ProgressDialog progressBar;
    /**
     * File path of a photo captured in this session; it stays null until a capture happens, and
     * being non-empty is what marks the picture as changed.
     */
    private String portraitPath;

    public EditCredentialItemView(Context context) {
        this(context, null);
    }

    public EditCredentialItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditCredentialItemView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Created before inflation so that getData and getValueMap always have an instance to
        // fill, even if initData is never called.
        newAgentCredential = new AgentCredential();

        inflate(context, R.layout.card_credential_item_edit_view, this);
        // initView must run before setListener, because setListener attaches handlers to the views
        // that initView looks up.
        initView();
        setListener();
    }

    private void initView() {
        credentialName = (EditText) findViewById(R.id.card_adit_credential_name);
        credentialSerial = (EditText) findViewById(R.id.card_adit_credential_num);
        validity = (TextView) findViewById(R.id.card_adit_credential_validity);

        btnCancel = (Button) findViewById(R.id.card_credential_item_edit_cancel);
        btnOk = (FrameLayout) findViewById(R.id.card_credential_item_edit_finish);

        portraitRow = (RelativeLayout) findViewById(R.id.card_edit_credential_portrait_row);
        imgPortrait = (ImageView) findViewById(R.id.card_edit_credential_portrait);
        btnDelete = (TextView) findViewById(R.id.card_adit_credential_delete);

        imgCalendar= (ImageView) findViewById(R.id.card_adit_credential_selector);
        credentialNote= (EditText) findViewById(R.id.card_adit_credential_note);

        progressBar = new ProgressDialog(mContext);
    }

    private void setListener() {
        btnCancel.setOnClickListener(onClickListener);
        btnOk.setOnClickListener(onClickListener);

        portraitRow.setOnClickListener(onClickListener);
        imgPortrait.setOnClickListener(onClickListener);
        btnDelete.setOnClickListener(onClickListener);

        imgCalendar.setOnClickListener(onClickListener);

    }

    /**
     * Binds the view to a record and sets the mode; call it before the user can press save, since
     * mode stays 0 until then.
     */
    public void initData(AgentCredential agentCredential) {

        this.agentCredential = agentCredential;

        if (agentCredential != null) {

            credentialName.setText(agentCredential.getName());
            credentialSerial.setText(agentCredential.getSerialNum());
            validity.setText(agentCredential.getInvalidDate());

            credentialNote.setText(agentCredential.getNote());

            if (!StringUtils.isEmpty(agentCredential.getImgAddress())) {
                // The portrait loads asynchronously, so the image may appear after this method
                // returns.
                DownloadImageTask loadIamge = new DownloadImageTask(imgPortrait);
                loadIamge.execute(agentCredential.getImgAddress());
            }
            else {
                imgPortrait.setBackgroundResource(R.drawable.card_picture_default);
            }

            // Only the id and image address are copied now; the text fields are read from the
            // views later by getData.
            newAgentCredential.setId(agentCredential.getId());
            newAgentCredential.setImgAddress(agentCredential.getImgAddress());

            this.mode = 2; // edit mode
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            // The note field is not cleared here, so text left in it from an earlier use of this
            // view carries over into the new record.
            credentialName.setText("");
            credentialSerial.setText("");
            validity.setText("");

            imgPortrait.setBackgroundResource(R.drawable.card_picture_default);

            this.mode = 1; // create mode
            btnDelete.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the current field values into newAgentCredential and stamps it: an update time plus
     * the original id and image address in edit mode, or a creation time in create mode. In create
     * mode the id is left alone, so an id set by updateData survives later calls.
     */
    private AgentCredential getData() {

        newAgentCredential.setName(credentialName.getText().toString());
        newAgentCredential.setInvalidDate(validity.getText().toString());
        newAgentCredential.setSerialNum(credentialSerial.getText().toString());
        newAgentCredential.setNote(credentialNote.getText().toString());

        if (this.agentCredential != null) {

            newAgentCredential.setId(agentCredential.getId());
            newAgentCredential.setUpdateTime(new Date());
            newAgentCredential.setImgAddress(agentCredential.getImgAddress());
        } else {
            newAgentCredential.setCreateTime(new Date());
        }

        return newAgentCredential;
    }

    /**
     * Opens the picture in whatever app handles image viewing, using a plain file Uri; a null or
     * empty path does nothing.
     */
    private void showImage(String path) {

        if (path == null || path.isEmpty()) {
            return;
        }

        Uri uri = Uri.fromFile(new File(path));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        mContext.startActivity(intent);
    }

    /**
     * The name is the only required field; every other field may be empty.
     */
    private boolean isVerified() {

        boolean flag = true;

        if (StringUtils.isEmpty(credentialName.getText().toString())) {

            UIHelper.makeToast(mContext, "请输入证件名称", true);
            flag = false;

        }

        return flag;
    }

    public void setOnEditItemListener(OnEditItemListener onEditItemListener) {
        this.onEditItemListener = onEditItemListener;
    }

    private void showDeleteNotice(){
        View DialogView= LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text,null);
        TextView tmpView= (TextView) DialogView.findViewById(R.id.tv_content);
        tmpView.setText("确定删除此记录?");
        EbtAlertDialog.Builder builder=new EbtAlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setContentView(DialogView);
        // The delete is sent as an upload with mode 3; the local row is removed only when the
        // handler later receives UPLOAD_STATE_DATA_DONE.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mode=3; // delete mode
                EventLogUtils.saveUserLog("CARD_EDIT_CREDENTIAL_ITEM_DELETE", "", "");
                ProductDownloader.uploadCardData(portraitPath,getValueMap(),downloadCallBack);
                dialog.dismiss();
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();
    }

    /**
     * The popup is built once, on the first call, so the target path from getCompletePortraitPath
     * is fixed at that moment and later calls only show the popup again.
     */
    private void toSelectPhoto(ImageView view){
        String tmpPath= EbtUtils.getCompletePortraitPath();

        if (mPopupWindow==null){
            mPopupWindow=new PhotoCapturePopup(mContext);
            mPopupWindow.setParams(400, 300, tmpPath);
            mPopupWindow.setOnPhotoCaptureListener(new PhotoCaptureUtil.OnPhotoCaptureListener() {
                @Override
                public void onPhotoCaptured(String path) {
                    Log.d(TAG, "toSelectPhoto path:" + path);
                    // Storing the path is what marks the picture as changed for compareItems,
                    // getValueMap and changePicturePath.
                    portraitPath = path;
                    new ImageFetcher(mContext).loadImageAsync(path, imgPortrait);
                }
            });
        }
        mPopupWindow.showAsDropDown(view);
    }

    private void selectDate() {
        // The picker opens on the current date, not on the validity date already shown.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dd = new DatePickerDialog(mContext, R.style.DatePickDialog,
                Datelistener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        dd.show();
    }

    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            updateDate(myyear, monthOfYear, dayOfMonth);

        }

        // DatePicker months start at 0, and so does Calendar.MONTH, so the value is passed through
        // unchanged; month 11 is written as 12 by the yyyy-MM-dd pattern.
        private void updateDate(int year, int month, int day) {

            Calendar c = Calendar.getInstance();

            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month
            );
            c.set(Calendar.DAY_OF_MONTH, day);

            validity.setText(DateUtils.dateTime2String(c.getTime(), "yyyy-MM-dd"));
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.card_credential_item_edit_cancel: {

                    EventLogUtils.saveUserLog("CARD_EDIT_Credential_ITEM_CANCLE", "", "");
                    if (onEditItemListener != null) {
                        onEditItemListener.back();
                    }

                    break;
                }

                case R.id.card_credential_item_edit_finish: {
                    EventLogUtils.saveUserLog("CARD_EDIT_CREDENTIAL_ITEM_SUBMIT", "", "");
                    if (isVerified()) {
                        // getData refreshes the working copy before it is compared with the
                        // original record.
                        newAgentCredential = getData();
                        // In create mode agentCredential is null, so compareItems returns false
                        // and the record is always uploaded; in edit mode an unchanged record
                        // closes the view without any network call.
                        if (compareItems(agentCredential,newAgentCredential)){
                            if (onEditItemListener != null) {
                                onEditItemListener.back();
                            }
                        }
                        else {
                            ProductDownloader.uploadCardData(portraitPath, getValueMap(), downloadCallBack);
                        }

                    }


                    break;
                }

                case R.id.card_edit_credential_portrait_row: {
                    // The popup is anchored below the portrait image rather than below the row
                    // that was tapped.
                    toSelectPhoto(imgPortrait);
                    break;
                }

                case R.id.card_edit_credential_portrait: {
                    // prefer the newly captured photo, otherwise the cached thumbnail
                    String filePath = null;
                    if (portraitPath != null) {
                        filePath = portraitPath;
                    } else if (agentCredential != null && !StringUtils.isEmpty(agentCredential.getImgAddress())) {
                        filePath = EBTFilePathHelper.getAgentCardThumbnail(agentCredential.getImgAddress());
                    }
                    showImage(filePath);
                    break;
                }

                case R.id.card_adit_credential_delete: {
                    showDeleteNotice();
                    break;
                }

                case R.id.card_adit_credential_selector: {
                    selectDate();
                    break;
                }


                default:
                    break;
            }

        }
    };

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that built this view, which is where the dialogs and toasts must run.
     */
    private Handler downloadCallBack = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderConstants.DOWNLOAD_STATE_START:
                    progressBar.setTitle("请稍等");
                    progressBar.setMessage("正在同步名片信息...");
                    progressBar.show();
                    break;
                // A failure only closes the progress dialog and offers a retry; mode is left as it
                // was.
                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    progressBar.dismiss();
                    showUploadFalseNotice();
                    break;
                case DownloaderConstants.UPLOAD_STATE_FILE_UPLOADING:
                    progressBar.setTitle("请稍等");
                    progressBar.setMessage("正在上传图片...");
                    progressBar.show();
                    break;
                case DownloaderConstants.UPLOAD_STATE_DATA_UPLOADING:
                    progressBar.setTitle("请稍等");
                    progressBar.setMessage("正在上传数据...");
                    progressBar.show();
                    break;
                case DownloaderConstants.UPLOAD_STATE_DATA_DONE:

                    String result = msg.getData().getString("json");
                    Log.d(TAG, "download result :" + result);
                    // Refreshes the working copy from the fields before updateData writes the
                    // server's id and address into it.
                    newAgentCredential = getData();
                    if (!updateData(result,newAgentCredential)) {
                        progressBar.dismiss();
                        EbtUtils.smallToast(mContext, "同步名片失败!");
                        break;
                    }
                    // A file is moved only when a photo was captured; the thumbnail for the old
                    // address is passed on so it can be removed in edit mode.
                    if (!StringUtils.isEmpty(portraitPath)){
                        if (agentCredential!=null) {
                            changePicturePath(agentCredential.getImgAddress(),newAgentCredential.getImgAddress());
                        }
                        else {
                            changePicturePath(null,newAgentCredential.getImgAddress());
                        }
                    }
                    EbtUtils.smallToast(mContext, "同步名片成功!");
                    progressBar.dismiss();
                    if (onEditItemListener != null) {
                        // The listener receives the final mode, so a delete is reported as 3 and a
                        // save as 1 or 2.
                        onEditItemListener.finishCredential(newAgentCredential,mode);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private void showUploadFalseNotice(){
        View DialogView= LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text,null);
        TextView tmpView= (TextView) DialogView.findViewById(R.id.tv_content);
        tmpView.setText("上传数据失败");
        EbtAlertDialog.Builder builder=new EbtAlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setContentView(DialogView);
        builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A retry sends the same mode again, so a failed delete is retried as a delete.
                ProductDownloader.uploadCardData(portraitPath,getValueMap(),downloadCallBack);
                dialog.dismiss();
            }

        });
        builder.setNegativeButton("取消上传", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Going back from 3 to 2 means that a later save is sent as an edit instead of
                // repeating the delete.
                if (mode==3) {
                    mode=2; // edit mode
                }
                dialog.dismiss();
            }

        });
        builder.create().show();
    }

    /**
     * In delete mode the reply is not parsed; the local row is removed by id, and nothing is
     * removed when the id is null. Otherwise the server's AttachmentID becomes the local id.
     * Returns false when the reply cannot be read.
     */
    private boolean updateData(String json,AgentCredential item){
        // A new CardProvider is made on each call; the table name "AgentCredential" is passed as
        // text for deletion.
        CardProvider provider = new CardProvider(mContext);
        if (mode==3){
            if (item.getId()!=null)
                 provider.delete("AgentCredential", item.getId());
        }
        else {
            JSONTokener jsonParserCorp = new JSONTokener(json);
            JSONObject profileObj;
            try {
                profileObj = (JSONObject) jsonParserCorp.nextValue();
                // The server-assigned AttachmentID replaces the id, so a newly created record
                // takes its server id before it is saved locally.
                item.setId(profileObj.getInt("AttachmentID"));
                // PortraitAddress is read only when a photo was uploaded; otherwise the image
                // address that getData copied from the original stays.
                if (!StringUtils.isEmpty(portraitPath)) {
                    item.setImgAddress(profileObj.getString("PortraitAddress"));
                }
                provider.saveAgentCredential(item);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;


    }
    /**
     * Moves the captured photo to the thumbnail path for newUrl and deletes both the captured file
     * and the thumbnail of the previous address. Nothing happens when there is no captured photo,
     * when newUrl is empty, or when the captured file no longer exists.
     */
    private void changePicturePath(String ordUrl,String newUrl){
        if (!StringUtils.isEmpty(portraitPath)&& !StringUtils.isEmpty(newUrl)) {
            File source=new File(portraitPath);
            String newFilePath= EBTFilePathHelper.getAgentCardThumbnail(newUrl);
            File target=new File(newFilePath);
            String oldFilePath=null;
            if (ordUrl!=null){
                oldFilePath= EBTFilePathHelper.getAgentCardThumbnail(ordUrl);
            }
            if (source.exists()){
                FileUtils.copyFile(source, target);
                if (oldFilePath!=null){
                    // The old thumbnail is deleted only after the copy, so that the new picture is
                    // in place first.
                    FileUtils.del(oldFilePath);
                }
                FileUtils.del(portraitPath);

            }
        }

    }

    /**
     * True only when both records exist, the four text fields match, and no new photo was
     * captured; a changed picture on its own is enough to force an upload.
     */
    private boolean compareItems(AgentCredential item1,AgentCredential item2){
        return (item1 != null) && (item2 != null) && StringUtils.isSame(item1.getName(), item2.getName()) && StringUtils.isSame(item1.getSerialNum(), item2.getSerialNum())
                && StringUtils.isSame(item1.getInvalidDate(), item2.getInvalidDate())
                && StringUtils.isSame(item1.getNote(), item2.getNote()) && StringUtils.isEmpty(portraitPath);
    }

    private HashMap<String,String> getValueMap(){
        // Called for its side effect: it refreshes newAgentCredential from the fields before they
        // are serialized.
        getData();
        HashMap<String,String> map=new HashMap<String,String>();
        try {
            UserLicenceInfo mCurrentUser= AppContext.getCurrentUser();
            map.put("SetType","ATTACHMENT");
            JSONObject jsonObject=new JSONObject();
            // Numbers are turned into text by concatenation, so the id always goes into the JSON
            // as a string.
            jsonObject.put("AgentID",mCurrentUser.getIdentity()+"");
            jsonObject.put("Note",newAgentCredential.getNote()+"");
            jsonObject.put("AttachmentID",newAgentCredential.getId() + "");
            jsonObject.put("Title",newAgentCredential.getName());
            jsonObject.put("Description",newAgentCredential.getInvalidDate());
            jsonObject.put("Content",newAgentCredential.getSerialNum());
            jsonObject.put("OldImgAddress",newAgentCredential.getImgAddress());
            // NewImgAddress is always sent empty; the new address comes back in the reply's
            // PortraitAddress.
            jsonObject.put("NewImgAddress","");
            jsonObject.put("AttachType","2");
            jsonObject.put("OperationType",mode+"");
            // IsUpdatePic is "true" only when a photo was captured and the operation is not a
            // delete. In every other case an empty Filedata entry is added to the map.
            if (!StringUtils.isEmpty(portraitPath)){
                if (mode==3){
                    jsonObject.put("IsUpdatePic","false");
                    map.put("Filedata","");
                }
                else {
                    jsonObject.put("IsUpdatePic","true");
                }

            }
            else {
                jsonObject.put("IsUpdatePic","false");
                map.put("Filedata","");
            }
            // The JSON is parsed and written out again through Gson with pretty printing and no
            // HTML escaping, so characters such as < and & are stored as they are under
            // BCAttachment.
            Gson gs = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
            JsonParser parser=new JsonParser();
            JsonElement je=parser.parse(jsonObject.toString());
            map.put("BCAttachment",gs.toJson(je));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
