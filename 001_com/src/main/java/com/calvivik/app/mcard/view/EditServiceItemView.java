/*
 * Form view for adding, editing or deleting one service item on a card. initData fills the fields
 * and sets mode: 1 for a new item, 2 for an existing one, and 3 once a delete is confirmed. A
 * captured photo is kept as a local path. Submit or delete sends getValueMap through
 * ProductDownloader.uploadCardData, and the downloadCallBack handler shows progress. When the
 * upload is done, the handler saves or deletes the local row, moves the photo file and reports to
 * OnEditItemListener. mode, portraitPath and newServiceProject are shared by the click handlers,
 * the dialogs and the callback, so their values at upload time decide what is sent.
 */
package com.calvivik.app.mcard.view;

import android.app.AlertDialog;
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
import com.calvivik.app.mcard.entity.AgentServiceProject;
import com.calvivik.app.mcard.listener.OnEditItemListener;
import com.calvivik.app.widget.PhotoCapturePopup;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.entity.UserLicenceInfo;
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
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EditServiceItemView extends LinearLayout{

    private Button btnCancel;
    private FrameLayout btnOk;
    private EditText serviceName;
    private EditText serviceDesc;
    private ImageView imgPortrait;
    private Button btnDeleteRow;
    private RelativeLayout portraitRow;

    private ProgressDialog progressBar;

    private OnEditItemListener onEditItemListener;

    private Context mContext;

    /**
     * Item passed to initData, or null when creating. It is not modified here and serves as the
     * baseline that compareItems checks edits against.
     */
    private AgentServiceProject serviceProject;

    /**
     * Working copy created once and refilled in place by getData, so the id and picture set on it
     * earlier stay in place between calls.
     */
    private AgentServiceProject newServiceProject;

    private PhotoCapturePopup mPopupWindow;

    /**
     * Starts at 0 until initData runs. It is sent as OperationType, and it selects the failure
     * dialog and whether upDataData deletes or saves.
     */
    private int mode;

    private final String TAG="EditServiceItemView";

    /**
     * Local file of a newly captured photo, null until a capture. Non-empty means a picture upload
     * is requested and the file is moved after success.
     */
    private String portraitPath ;

    public EditServiceItemView(Context context) {
        this(context, null);
    }

    public EditServiceItemView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public EditServiceItemView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);

        mContext=context;

        // Inflation must come before initView, because every findViewById there looks up children
        // of this layout.
        inflate(context, R.layout.card_service_item_edit_view, this);

        // Created before initData so that initData can copy the existing id and picture onto it.
        newServiceProject=new AgentServiceProject();
        initView();
        setListener();
    }

    private void initView() {
        serviceName=(EditText)findViewById(R.id.card_adit_service_name);
        serviceDesc=(EditText)findViewById(R.id.card_adit_service_desc);

        btnCancel=(Button)findViewById(R.id.card_service_item_edit_cancel);
        btnOk =(FrameLayout)findViewById(R.id.card_service_item_edit_finish);

        portraitRow=(RelativeLayout)findViewById(R.id.card_edit_service_portrait_row);
        imgPortrait=(ImageView)findViewById(R.id.card_edit_service_portrait);
        btnDeleteRow=(Button)findViewById(R.id.card_adit_service_delete_row);

        progressBar = new ProgressDialog(mContext);
    }

    private void setListener(){
        btnCancel.setOnClickListener(onClickListener);
        btnOk.setOnClickListener(onClickListener);
        portraitRow.setOnClickListener(onClickListener);
        imgPortrait.setOnClickListener(onClickListener);
        btnDeleteRow.setOnClickListener(onClickListener);
    }

    /**
     * 初始化数据
     * @param agentService null 表示新建,不为null表示编辑
     */
    public void initData(AgentServiceProject agentService){
        serviceProject =agentService;
        if(agentService !=null){
            serviceName.setText(agentService.getProjectName());
            serviceDesc.setText(agentService.getDescription());
            if(!StringUtils.isEmpty(agentService.getPicture())){
                DownloadImageTask loadIamge=new DownloadImageTask(imgPortrait);
                loadIamge.execute(agentService.getPicture());
            }else{
                imgPortrait.setBackgroundResource(R.drawable.card_picture_default);
            }
            // Copies the id so that a delete or upload built from newServiceProject sends the
            // existing AttachmentID.
            newServiceProject.setId(serviceProject.getId());
            mode= 2;
            btnDeleteRow.setVisibility(VISIBLE);
            // Keeps the stored URL so that OldImgAddress is filled in the request.
            newServiceProject.setPicture(agentService.getPicture());
        }else{
            serviceName.setText("");
            serviceDesc.setText("");
            imgPortrait.setBackgroundResource(R.drawable.card_picture_default);
            mode= 1;
            btnDeleteRow.setVisibility(GONE);
        }
    }


    /***
     * 获得界面数据并更新到item中,但本地不做更新.
     */
    private AgentServiceProject getData(){
        newServiceProject.setProjectName(serviceName.getText().toString());
        newServiceProject.setDescription(serviceDesc.getText().toString());
        if(serviceProject!=null) {
            newServiceProject.setId(serviceProject.getId());
            newServiceProject.setUpdateTime(new Date());
            newServiceProject.setPicture(serviceProject.getPicture());
        }else
            newServiceProject.setCreateTime(new Date());
        return newServiceProject;
    }

    private void showImage(String filePath) {
        // A null or empty path does nothing. Otherwise the file is handed to another app to view
        // as an image.
        if (filePath!=null && !filePath.isEmpty()){
            Uri uri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            mContext.startActivity(intent);
        }
    }

    private void toSelectPhoto(ImageView view) {

        // Computed on every call but used only when the popup is first built; later calls reuse
        // the popup with its first path.
        String tmpPath = EbtUtils.getCompletePortraitPath();
        if (mPopupWindow == null) {
            mPopupWindow = new PhotoCapturePopup(mContext);
            mPopupWindow.setParams(400, 300,tmpPath);
            mPopupWindow.setOnPhotoCaptureListener(new PhotoCaptureUtil.OnPhotoCaptureListener() {

                @Override
                public void onPhotoCaptured(String path) {
                    Log.d(TAG, "toSelectPhoto path:"+path);
                    // Each new capture overwrites the previous path. The field is read by
                    // getValueMap, compareItems and changePicturePath.
                    portraitPath = path;

                    ImageFetcher mImageFetcher = new ImageFetcher(mContext);
                    mImageFetcher.loadImageAsync(path, imgPortrait);
                }
            });
        }
        mPopupWindow.showAsDropDown(view);
    }
    /**
     * Only the name is required; an empty description passes. On failure a toast is shown and
     * false is returned.
     */
    private boolean isVerified(){
        boolean flag = true;
        if(StringUtils.isEmpty(serviceName.getText().toString())){
            UIHelper.makeToast(mContext, "请输入个人介绍名称", true);
            flag = false;
        }
        return flag;
    }
    OnClickListener onClickListener=new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_service_item_edit_cancel:
                    EventLogUtils.saveUserLog("CARD_EDIT_SERVICE_ITEM_CANCLE","","");
                    if(onEditItemListener!=null)
                        onEditItemListener.back();

                    break;
                case R.id.card_service_item_edit_finish:
                    EventLogUtils.saveUserLog("CARD_EDIT_SERVICE_ITEM_SUBMIT","","");

                    if(isVerified()){
                        // getData refreshes newServiceProject from the fields before the
                        // comparison.
                        newServiceProject=getData();
                        // Unchanged edits skip the upload and just go back. A new item always
                        // uploads, because compareItems returns false when serviceProject is null.
                        if(!compareItems(serviceProject, newServiceProject)) {
                            // portraitPath may be null here. Progress and the result come back
                            // through downloadCallBack.
                            ProductDownloader.uploadCardData(portraitPath,getValueMap(),downloadCallBack);
                        }else{
                            if(onEditItemListener!=null)
                                onEditItemListener.back();
                        }
                    }
                    break;
                case R.id.card_edit_service_portrait_row:
                    toSelectPhoto(imgPortrait);
                    break;
                case R.id.card_edit_service_portrait:
                    String filePath=null;
                    // A freshly captured photo takes priority over the stored picture, whose
                    // cached thumbnail path is derived from its URL.
                    if(portraitPath!=null)
                    {
                        filePath=portraitPath ;
                    }else if (serviceProject !=null && !StringUtils.isEmpty(serviceProject.getPicture()))
                    {
                        filePath= EBTFilePathHelper.getAgentCardThumbnail(serviceProject.getPicture());

                    }

                    // With no captured photo and no stored picture, filePath stays null and
                    // nothing opens.
                    showImage(filePath);
                    break;
                case R.id.card_adit_service_delete_row:
                    showDeleteNotice();
                    break;
            }

        }

    };
    public void setOnEditItemListener(OnEditItemListener onEditItemListener) {
        this.onEditItemListener = onEditItemListener;
    }

    /**
     * Confirmation dialog. Only the positive button starts a delete, and the negative button
     * leaves mode unchanged.
     */
    private void showDeleteNotice(){
        // 使用view来设置布局
        View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text, null);
        TextView textView = (TextView) dialogLayout.findViewById(R.id.tv_content);
        textView.setText("确定删除此记录?");

        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setContentView(dialogLayout);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mode must be set before getValueMap runs so that OperationType is sent as 3.
                mode = 3;
                EventLogUtils.saveUserLog("CARD_EDIT_SERVICE_ITEM_DELETE","","");
                ProductDownloader.uploadCardData(portraitPath,getValueMap(),downloadCallBack);
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Shown when an upload fails outside delete mode. Retrying rebuilds the value map from the
     * current fields and the current mode.
     */
    private void showUploadFalseNotice(){

        // 使用view来设置布局
        View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text, null);
        TextView textView = (TextView) dialogLayout.findViewById(R.id.tv_content);
        textView.setText("上传数据失败");

        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setContentView(dialogLayout);
        builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProductDownloader.uploadCardData(portraitPath,getValueMap(),downloadCallBack);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shown when a delete fails. Retrying sets mode to 3 again; cancelling returns it to 2, so a
     * later submit is treated as an edit.
     */
    private void showDeleteFalseNotice(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("删除失败")
                .setNeutralButton("重新删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mode = 3;
                        ProductDownloader.uploadCardData(portraitPath,getValueMap(),downloadCallBack);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mode = 2;
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so these
     * dialog and progress calls run on that thread.
     */
    private Handler downloadCallBack =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderConstants.DOWNLOAD_STATE_START:
                    // The same ProgressDialog is reused for every stage; each stage resets its
                    // text and calls show again.
                    progressBar.setTitle("请稍等");
                    progressBar.setMessage("正在同步名片信息...");
                    progressBar.show();
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_FAILED://调用失败
                    progressBar.dismiss();
                    // Delete failures get the retry-delete dialog, and every other failure gets
                    // the retry-upload dialog.
                    if(mode==3)
                        showDeleteFalseNotice();
                    else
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
                    // The server reply is read from the "json" string in the message's Bundle.
                    String jsonSaveAgentCorpResult = msg.getData().getString("json");
                    Log.d(TAG, "download result :"+jsonSaveAgentCorpResult);

                    // Rebuilds the item from the fields. For an edit this restores the original
                    // picture URL, and upDataData then replaces it when a new photo was uploaded.
                    newServiceProject = getData();
                    // If parsing fails, the progress is closed and the listener is not called, so
                    // the form stays open for another try.
                    if (!upDataData(jsonSaveAgentCorpResult, newServiceProject)) {
                        progressBar.dismiss();
                        EbtUtils.smallToast(mContext, "同步名片失败!");
                        break;
                    }
                    // Runs only when a new photo was uploaded. The captured file is copied to the
                    // thumbnail path of the returned picture URL, and since no old URL is passed,
                    // no old thumbnail is removed.
                    if (!StringUtils.isEmpty(portraitPath)) {
                        if (serviceProject != null) {
                            changePicturePath(null, newServiceProject.getPicture());
                        }else {
                            changePicturePath(null, newServiceProject.getPicture());
                        }
                    }
                    EbtUtils.smallToast(mContext, "同步名片成功!");
                    progressBar.dismiss();
                    // The caller gets the saved item and the mode, which tells it whether this was
                    // an add, an edit or a delete.
                    if (onEditItemListener != null)
                        onEditItemListener.finishService(newServiceProject,mode);

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * In delete mode the local row is removed only when it has an id. Otherwise the id comes from
     * AttachmentID, and the picture URL is taken from PortraitAddress only if a new photo was
     * captured. A JSONException is printed, the local save is skipped and false is returned.
     */
    private boolean upDataData(String json, AgentServiceProject item) {
        CardProvider CP = new CardProvider(mContext);
        if (mode == 3) {
            // A delete with a null id never had a local row, so nothing is removed.
            if(item.getId()!=null)
                CP.delete("AgentServiceProject", item.getId());
        }

        else {
            JSONTokener jsonParserCorp = new JSONTokener(json);
            JSONObject obj = null;
            try {
                obj = (JSONObject) jsonParserCorp.nextValue();
                // For a new item this takes the id assigned by the server; a missing key throws
                // JSONException and leads to false.
                item.setId(obj.getInt("AttachmentID"));
                if (!StringUtils.isEmpty(portraitPath)) {
                    item.setPicture(obj.getString("PortraitAddress"));
                }
                // Stores the item locally only after its id and picture reflect the server reply.
                CP.saveAgentServiceProject(item);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the captured file to the thumbnail path derived from newUrl, deletes the old
     * thumbnail when ordUrl is given, then deletes the captured file. Nothing happens if either
     * the captured path or newUrl is empty, or if the captured file no longer exists. For example,
     * with ordUrl null only the copy and the deletion of the captured file take place.
     */
    private void changePicturePath(String ordUrl, String newUrl) {
        if (!StringUtils.isEmpty(portraitPath) && !StringUtils.isEmpty(newUrl)) {
            File source = new File(portraitPath);//原始头像文件
            String newFilePath = EBTFilePathHelper.getAgentCardThumbnail(newUrl);//由URL获取相对路径
            File target = new File(newFilePath);
            String oldFilePath = null;
            if (ordUrl != null) {
                oldFilePath = EBTFilePathHelper.getAgentCardThumbnail(ordUrl);
            }
            if (source.exists()) {//检验源文件是否存在
                // The source is deleted only after the copy, so the picture stays on disk at one
                // of the two paths.
                FileUtils.copyFile(source, target);//复制到新文件中
                if (oldFilePath != null) {
                    FileUtils.del(oldFilePath);//删除旧文件
                }
                FileUtils.del(portraitPath);//删除原始头像
            }

        }
    }
    /**
     * Returns true only when both items exist, the names and descriptions match per
     * StringUtils.isSame, and no new photo was captured. For example, editing only the description
     * gives false and triggers an upload.
     */
    private boolean compareItems(AgentServiceProject item1, AgentServiceProject item2){
        if(item1!=null && item2!=null
                && StringUtils.isSame(item1.getProjectName(), item2.getProjectName())
                && StringUtils.isSame(item1.getDescription(), item2.getDescription())
                && StringUtils.isEmpty(portraitPath)) {
            return true;
        }
        return false;
    }

    /**
     * Calls getData first, so the request reflects the current text fields. The map carries
     * SetType and BCAttachment, a JSON string of the item.
     */
    private HashMap<String, String> getValueMap() {
        getData();
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
            map.put("SetType", "ATTACHMENT");
            JSONObject jsonObject = new JSONObject();
            // String concatenation turns a null id into the text "null". A new item with no id
            // therefore sends AttachmentID "null".
            jsonObject.put("AgentID", mCurrentUser.getIdentity() + "");
            jsonObject.put("AttachmentID",  newServiceProject.getId() + "");
            jsonObject.put("Title", newServiceProject.getProjectName());
            jsonObject.put("Description", newServiceProject.getDescription());
            jsonObject.put("Content", "");
            jsonObject.put("OldImgAddress", newServiceProject.getPicture());
            jsonObject.put("NewImgAddress", "");
            jsonObject.put("AttachType", "4");
            // The current mode as text, for example "3" after a delete is confirmed.
            jsonObject.put("OperationType", mode+"");

            // IsUpdatePic is "true" only when a photo was captured and the operation is not a
            // delete. In every other case Filedata is set to an empty string; in the "true" case
            // the key is left out.
            if (!StringUtils.isEmpty(portraitPath)) {
                if (mode == 3) {
                    jsonObject.put("IsUpdatePic", "false");
                    map.put("Filedata", "");
                } else {
                    jsonObject.put("IsUpdatePic", "true");
                }
            } else {
                jsonObject.put("IsUpdatePic", "false");
                map.put("Filedata", "");
            }

            // The JSON is reparsed and pretty-printed with HTML escaping off, so characters such
            // as < and = stay literal in BCAttachment.
            Gson gs = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
            JsonParser parser = new JsonParser();
            JsonElement je = parser.parse(jsonObject.toString());
            map.put("BCAttachment", gs.toJson(je));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
}
