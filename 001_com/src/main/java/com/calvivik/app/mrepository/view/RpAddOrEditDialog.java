/*
 * A full-screen dialog that imports a file into a repository category or edits an existing
 * repository entry, and setData picks the mode from which of its arguments are null. setData fills
 * the form and sets serviceFlag. The OK button runs saveRepository, which may first ask about a
 * duplicate and then starts SaveThread to insert or update the repository table inside a
 * transaction. Adding and removing a cover also run on worker threads. The worker threads report
 * back by posting a message code to mHandler, which closes the progress dialog, shows a toast or
 * alert and notifies the OnOperationListener.
 */
package com.calvivik.app.mrepository.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.Repository;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RpAddOrEditDialog extends Dialog {

    /**
     * Mode values stored in serviceFlag: 0 for importing a new file, 1 for editing an existing
     * repository entry.
     */
    public static final int FLAG_SERVICE_ADD = 0;
    public static final int FLAG_SERVICE_UPDATE = 1;

    /**
     * Codes 10 to 16 are posted to mHandler by the worker threads and choose the feedback that
     * handleMessage shows.
     */
    public static final int FLAG_SERVICE_ADD_SUCCESS = 10;                 //添加成功
    public static final int FLAG_SERVICE_ADD_FAIL = 11;                    //添加失败
    public static final int FLAG_SERVICE_UPDATE_SUCCESS = 12;
    public static final int FLAG_SERVICE_UPDATE_FAIL = 13;
    public static final int FLAG_SERVICE_ADD_COVER_SUCCESS = 14;
    public static final int FLAG_SERVICE_REMOVE_COVER_SUCCESS = 15;
    protected static final int FLAG_SERVICE_ADD_COVER_MAXNUM = 16;

    private View btnCancel; //取消按钮
    private TextView btnOk; //保存数据按钕
    private View btnAddCover;
    private EbtTextView txtCount;
    private View btnRemoveCover;
    private ImageView imageView, imageViewInner;//封面图片
    private TextView textFileType;//文件内部呈现的类型(doc,ppt,pdf,zip,jpg等)
    private TextView textTopTitle, textUpdateTime;
    private TextView textAuthor;
    private TextView textLocalPath;
    private EditText textDescription;
    private Context mContext;
    private ProgressDialog progressDialog;

    /**
     * Null while importing. In edit mode it is the entry passed to setData, and SaveThread checks
     * it for null to choose between insert and update.
     */
    private VRepository currRepository;
    /**
     * The file being imported. In edit mode it is a new EbtFile filled from currRepository, so
     * preview and save read the same shape in both modes.
     */
    private EbtFile newFile;
    private Long categoryId;
    private int width, height;
    /**
     * Stays -1 until setData runs, then holds FLAG_SERVICE_ADD or FLAG_SERVICE_UPDATE.
     */
    private int serviceFlag = -1;
    private RepositoryData data;
    private EditText textTitle;
    ContentResolver contentResolver;
    float scaleWidth;
    float scaleHeight;
    FileIconHelper mFileIconHelper = null;
    int displayHeight;
    int diaplayWidth;
    private static final String TABLE_REPOSITORY = "repository";//表名

    private OnOperationListener onOperationListener;
    /**
     * Bound to the thread that builds the dialog, so messages sent from worker threads are handled
     * there, where views and toasts may be touched. Every message first cancels any progress
     * dialog. After the switch, onOperationListener.saved is called with currRepository, which is
     * null after an import.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            if ( progressDialog!=null) {
                progressDialog.cancel();

            }
            switch (msg.what) {
                case FLAG_SERVICE_ADD_SUCCESS:
                    EbtUtils.smallToast(mContext, "资源导入成功！");

                    break;
                case FLAG_SERVICE_ADD_FAIL:
                    EbtUtils.smallToast(mContext, "资源导入失败！");
                    break;
                case FLAG_SERVICE_UPDATE_SUCCESS:
                    if (currRepository!=null){
                        EbtUtils.smallToast(mContext, currRepository.getName() + "已被修改");
                    }
                    break;
                case FLAG_SERVICE_UPDATE_FAIL:
                    EbtUtils.smallToast(mContext, "未能成功保存！");
                    break;
                case FLAG_SERVICE_ADD_COVER_SUCCESS:
                    // Cover messages can only come from edit mode, because the cover buttons stay
                    // hidden during an import, so currRepository is set here.
                    UIHelper.makeToast(mContext,currRepository.getName()+"加入到常用理念");

                    break;
                case FLAG_SERVICE_REMOVE_COVER_SUCCESS:

                    UIHelper.makeToast(mContext,currRepository.getName()+"移出常用理念");
                    break;
                case FLAG_SERVICE_ADD_COVER_MAXNUM:
                    AlertDialogConfirmWithOneButton dig = new AlertDialogConfirmWithOneButton(mContext,"常用理念数量已经到达最大值,不能再添加啦!");
                    dig.setOnClickListener(new AlertDialogConfirmWithOneButton.OnPositiveButtonClickListener() {
                        @Override
                        public void onConfirmed() {
                            // dismiss here resolves to the enclosing dialog, so confirming the
                            // limit alert closes the whole edit dialog.
                            dismiss();
                        }
                    });
                    dig.show();
                    break;

            }
            if (onOperationListener != null) {
                onOperationListener.saved(currRepository);
            }
            super.handleMessage(msg);
        };
    };

    /**
     * width sizes the window in onCreate. Views and listeners are wired here, so setData can be
     * called before show.
     */
    public RpAddOrEditDialog(Context context, int width, int height) {
        super(context, R.style.dialog_fullscreen);
        mContext = context;
        this.height = height;
        this.width = width;
        data = new RepositoryData(context);
        contentResolver = context.getContentResolver();
        initView();
        initListener();
    }

    public void setOnOperationListener(
            OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = width;
        params.height = ViewGroup.LayoutParams.FILL_PARENT;
        params.windowAnimations = R.style.popupAnimation;
        this.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        this.getWindow().setAttributes(params);
        // ADJUST_PAN shifts the window so the focused text field stays visible above the keyboard
        // instead of resizing the layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 设置对话框中可显示的内容
     * @param repository 当前展业资源
     * @param ebtFile    将要导入或者已经存在的文件
     */
    public void setData(VRepository repository, EbtFile ebtFile, VRepositoryCategory currCategory) {
        mFileIconHelper = new FileIconHelper(mContext);
        currRepository = repository;
        newFile = ebtFile;
        String title = "";

        // 编辑模式
        if ( newFile == null && repository != null) {
            // Edit mode is chosen only when no file is given and a repository is. Every other
            // combination, including both null, falls to import mode, which needs currCategory.
            serviceFlag = FLAG_SERVICE_UPDATE;
            categoryId = currRepository.getId();
            newFile = new EbtFile();
            // A missing update time becomes 0, so lastModify is always filled.
            newFile.lastModify = currRepository.getUpdateTime() == null?0:currRepository.getUpdateTime().getTime();
            newFile.name = currRepository.getName();
            newFile.path = currRepository.getLocalPath();
            newFile.size = currRepository.getSize().intValue();
            // The stored integer content type is mapped back to the FileTypeAll enum, so the type
            // label and thumbnail work as they do for an imported file.
            newFile.type = FileTypeHelper.FileTypeAll.valueOf(currRepository.getContentType().intValue());
            newFile.activityName = currRepository.getClassName();
            newFile.packageName = currRepository.getPackageName();
            newFile.shortcutIcon = currRepository.getShortcutIcon();
            newFile.intentString = currRepository.getIntentString();
            title = "编辑展业资源";


            textAuthor.setText(currRepository.getAuthor());
            textLocalPath.setText(currRepository.getLocalPath());
            textDescription.setText(currRepository.getDescription());
            if(currRepository.getUpdateTime() != null) {
                String time = TimeUtils.dateTime2String(currRepository.getUpdateTime());
                textUpdateTime.setText(time);
            } else {
                textUpdateTime.setText("");
            }
            if ( currRepository.getIsCover() == 1) {
                btnAddCover.setVisibility(View.GONE);
                btnRemoveCover.setVisibility(View.VISIBLE);
            } else {
                // At most 12 covers are allowed. With 5 covers the counter reads 6/12, the slot
                // this entry would take. At 12 or more, the add button's visibility is left
                // unchanged here.
                Long count = data.getCoverRepositoriesCount();
                if (count < 12) {
                    btnAddCover.setVisibility(View.VISIBLE);
                    txtCount.setText((count + 1) + "/" + 12);

                }
                btnRemoveCover.setVisibility(View.GONE);
            }

            // 导入模式
        } else {
            serviceFlag = FLAG_SERVICE_ADD;
            // Import mode takes its category from currCategory and hides both cover buttons, since
            // a cover needs a saved entry.
            categoryId = currCategory.getId();
            btnAddCover.setVisibility(View.GONE);
            btnRemoveCover.setVisibility(View.GONE);
            title = "导入到 " + currCategory.getName();
        }

        String name = "";
        String localPath = "";
        if (newFile != null) {
            if (newFile.name != null) {
                name = newFile.name;
                // The extension is cut from the title, so report.pdf gives report. The check
                // lastIndex > 0 keeps a name whose only dot is its first character, such as
                // .nomedia, whole.
                int lastIndex = name.lastIndexOf(".");
                if (lastIndex > 0) {
                    name = name.substring(0, lastIndex);
                }
            }
            localPath = newFile.path;
        }

        textLocalPath.setText(localPath);

        textTopTitle.setText(title);
        textTitle.setText(name);
        // Puts the cursor at the end of the title, capped at position 100.
        textTitle.setSelection(name.length() >= 100 ? 100 : name.length());
        String fileType = new FileTypeHelper(mContext).getFileTypeString(newFile.type);
        textFileType.setText(fileType);// 文件类型
        RepositoryProvider rp = new RepositoryProvider(mContext);
        rp.setThumbnailImage(imageView,imageViewInner, newFile);
    }

    /** 对窗口中的View进行初始化 */
    private void initView() {
        // Runs from the constructor, so every view field is set before setData or setButtonText
        // uses it.
        this.setContentView(R.layout.rp_add_or_edit_dialog);
        this.btnCancel = this.findViewById(R.id.wd_bottom_left);
        this.btnOk = (TextView) this.findViewById(R.id.wd_bottom_right);
        this.btnAddCover = this.findViewById(R.id.repository_add_dialog_add_cover);
        this.txtCount = (EbtTextView)this.findViewById(R.id.repository_add_dialog_add_cover_txt_count);
        this.btnRemoveCover = this.findViewById(R.id.repository_add_dialog_remove_cover);
        this.imageView = (ImageView) this.findViewById(R.id.repository_add_dialog_imgview);
        this.imageViewInner = (ImageView) this.findViewById(R.id.repository_add_dialog_imgview_inner);
        this.textFileType = (TextView) this.findViewById(R.id.repository_add_dialog_txt_filetype);
        this.textTopTitle = (TextView) this.findViewById(R.id.repository_add_dialog_text_top_title);
        this.textTitle = (EditText) this.findViewById(R.id.repository_add_dialog_txt_title);
        this.textUpdateTime = (TextView) this.findViewById(R.id.repository_add_dialog_update_time);
        this.textAuthor = (TextView) this.findViewById(R.id.repository_add_dialog_txt_author);
        this.textLocalPath = (TextView) this.findViewById(R.id.repository_add_dialog_txt_localpath);
        this.textDescription = (EditText) this.findViewById(R.id.repository_add_dialog_txt_description);
    }

    /** 为对话框中的控件设置监听器 */
    private void initListener() {
        this.btnCancel.setOnClickListener(clickListener);
        this.btnOk.setOnClickListener(clickListener);
        this.imageView.setOnClickListener(clickListener);
        this.btnAddCover.setOnClickListener(clickListener);
        this.btnRemoveCover.setOnClickListener(clickListener);
    }

    /**
     * Dispatches on the view id. Cancel only notifies the listener and does not dismiss the dialog
     * itself. OK runs saveRepository and catches any exception it throws.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.repository_add_dialog_add_cover:
                    addCover();
                    break;
                case R.id.repository_add_dialog_remove_cover:
                    removeCover();
                    break;
                case R.id.repository_add_dialog_imgview:
                    play(newFile);
                    break;
                case R.id.wd_bottom_left:

                    if (onOperationListener != null){
                        onOperationListener.back();
                    }
                    break;
                case R.id.wd_bottom_right:
                    try {
                        saveRepository();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /** 文件类型显示为未知 */
    private void getNoneFileData(){
        textFileType.setText("未知");
    }

    private void addCover(){

        // On a worker thread, the cover count is read again. At 12 or more the limit message is
        // posted; otherwise the entry is marked as a cover at the lowest free slot from getIndex.
        // If an exception is thrown, no message is posted and the handler never runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                try {
                    msg = mHandler.obtainMessage();
                    Long count = data.getCoverRepositoriesCount();
                    if ( count >= 12 ) {
                        msg.what =FLAG_SERVICE_ADD_COVER_MAXNUM;
                    } else {
                        data.updateCover(currRepository.getId(), 1, getIndex());
                        msg.what =FLAG_SERVICE_ADD_COVER_SUCCESS;
                    }
                    mHandler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected void removeCover() {

        // Shows a confirmation first. Only the positive button starts a worker thread, which
        // clears the cover flag using the entry's current cover index and then posts
        // FLAG_SERVICE_REMOVE_COVER_SUCCESS.
        View dialogContentView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_image_text, null);
        TextView tv_content = (TextView) dialogContentView
                .findViewById(R.id.tv_content);
        tv_content.setText(mContext.getString(R.string.prompt_cover_remove));

        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setContentView(dialogContentView);
        builder.setPositiveButton("确定",   new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RepositoryData rd = new RepositoryData(mContext);
                            rd.updateCover(currRepository.getId(), 0, currRepository.getCoverIndex());
                            Message msg = mHandler.obtainMessage();
                            msg.what = FLAG_SERVICE_REMOVE_COVER_SUCCESS;
                            mHandler.sendMessage(msg);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
        builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        EbtAlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /** 取未被占用的最小封面位置 */
    private int getIndex(){
        // Slots run from 0 to 11. Each slot held by an existing cover is removed, and i steps back
        // so the value that shifts into index i is still checked. With covers at 0, 1 and 3, the
        // list left is 2, 4, 5 and up, so 2 is returned. An empty list would make Collections.min
        // throw NoSuchElementException.
        RepositoryData rd = new RepositoryData(mContext);
        List<VRepository> list = rd.getCoverRepositories();
        List<Integer> all = new ArrayList<Integer>();
        for(int i=0; i< 12; i++){
            all.add(i);
        }
        for(int i=0;i<all.size();i++) {
            for (int j = 0; j < list.size(); j++) {
                if (all.get(i).equals(list.get(j).getCoverIndex())) {
                    all.remove(i);
                    i--;
                    break;
                }
            }
        }
        int result = Collections.min(all);
        return result;
    }

    /** 保存资源对象 */
    public void saveRepository() {
        // The duplicate check applies only to imports into a known category. Edits, and imports
        // with a null categoryId, go straight to toSave.
        if (currRepository == null && categoryId != null) {
            FileTypeHelper.FileTypeAll fileType = newFile.type;
            //判断相同的文件是否存在
            if (checkIsIn(fileType, categoryId, newFile)) {

                // Confirming goes on with the duplicate import. The negative button only cancels a
                // progress dialog if one is showing, so the form stays open for changes.
                final AlertDialog.Builder b = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                b.setIconAttribute(android.R.attr.alertDialogIcon);
                b.setTitle("当前文件夹下已存在相同资源，继续添加?");
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        toSave();
                    }
                });
                b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.cancel();
                    }
                });
                b.show();
            } else {
                toSave();
            }
        } else { // 更新模式下
            toSave();

        }
    }

    /** 确定保存 */
    private void toSave(){
        // The spinner stays up until mHandler receives the result message from SaveThread and
        // cancels it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍等......");
        progressDialog.setTitle("处理中");
        progressDialog.show();
        SaveThread st = new SaveThread();
        st.start();
    }

    /** 异步存储 */
    private class SaveThread extends Thread{
        /**
         * Reads the form fields and newFile, builds a Repository, and writes it in one
         * transaction.
         */
        public void run() {
            String name = textTitle.getText().toString();
            String author = textAuthor.getText().toString();
            String description = textDescription.getText().toString();
            String localPath = newFile.path;
            String packageName = newFile.packageName;
            String intentString = newFile.intentString;
            FileTypeHelper.FileTypeAll type = newFile.type;

            Repository r;
            // A new entry starts outside the cover set, with cover index -1 and isCover 0.
            if (currRepository == null) {
                r = new Repository();
                r.setCreateTime(new Date());
                r.setUpdateTime(new Date());
                if (categoryId != null) {
                    r.setRepositoryCategoryId(categoryId);
                }
                r.setCoverIndex(-1);
                r.setIsCover(0);
                r.setSize((int) newFile.size);
            } else {
                // An update reloads the stored row by id, so any column not set below keeps its
                // saved value.
                r = data.getRepositoryById(currRepository.getId());
                r.setUpdateTime(new Date());
                r.setSize(currRepository.getSize());
            }

            r.setName(name);
            r.setLocalPath(localPath);
            r.setContentType(type.getValue());
            r.setAuthor(author);
            r.setDescription(description);
            r.setPackageName(packageName);
            r.setClassName(newFile.activityName);
            r.setShortcutIcon(newFile.shortcutIcon);
            r.setIntentString(intentString);

            DatabaseManager dm = DatabaseManager.getInstance(mContext);
            dm.open();
            SQLiteDatabase db = dm.getSqliteDatabase();
            try {

                // The transaction commits only if setTransactionSuccessful is reached before
                // endTransaction in the finally block. Any exception rolls the insert or update
                // back and posts a fail message. The success message is posted before endTransaction
                // runs.
                db.beginTransaction();
                Message msg;
                if (currRepository == null) {
                    // The new row's sequence is one past the table's current sequence, so 41 gives
                    // 42.
                    long seq = dm.getTableSquence(TABLE_REPOSITORY);
                    r.setSequency(Integer.valueOf((1 + seq) + ""));
                    dm.insert(TABLE_REPOSITORY, null, r);
                    db.setTransactionSuccessful();
                    msg = mHandler.obtainMessage();
                    msg.what = FLAG_SERVICE_ADD_SUCCESS;
                    mHandler.sendMessage(msg);

                } else {
                    long rId = r.getId();
                    // The row to update is matched on its id column.
                    dm.update(TABLE_REPOSITORY, new String[] { "id" }, new String[] { rId + "" }, r);
                    db.setTransactionSuccessful();
                    msg = mHandler.obtainMessage();
                    msg.what = FLAG_SERVICE_UPDATE_SUCCESS;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The failure code follows the same mode test as the success codes above.
                mHandler.sendEmptyMessage(currRepository == null ? FLAG_SERVICE_ADD_FAIL : FLAG_SERVICE_UPDATE_FAIL);
            } finally {
                db.endTransaction();
                dm.close();
            }
            super.run();
        };

    }

    /***
     * 判断相同文件是否在这个category下存在
     */
    private boolean checkIsIn(FileTypeHelper.FileTypeAll type, long cId, EbtFile file) {
        // Hands the duplicate test for this file in category cId to RepositoryData.
        return data.checkCategoryRp(type, cId, file);
    }

    /**
     * 预览
     */
    private void play(EbtFile file) {
        // Previews newFile, the same object that the save reads.
        FileUtils.previewFile(mContext, newFile);
    }

    /**
     * back is called when the cancel button is pressed. saved is called after every message that
     * mHandler handles, with currRepository as its argument.
     */
    public interface OnOperationListener {
        void back();
        void saved(VRepository repository);
    }

    /**
     * 设置确认按钕文本
     */
    public void setButtonText(String txt){
        // initView has already looked up btnOk, so this can be called any time after construction.
        if ( btnOk != null) {
            btnOk.setText(txt);
        }
    }
}
