/*
 * Builds and fills one row or cell for a repository list. The constructor inflates either a detail
 * or a grid layout and keeps its child views. setData fills the name, description, type icon and
 * thumbnail from a VRepository, and setSelected restyles the view for its highlight or drag state.
 * Image and video thumbnails are decoded on an AsyncTask. Meanwhile the ImageView holds a
 * transparent LoadedDrawable that weakly points to its task, so a reused view can tell which load
 * is current, cancel an outdated one and ignore late results. Thumbnails for other content types
 * are set at once.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.FileTypeHelper.FileTypeAll;
import com.calvivik.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class RepositoryGridViewItem {
    
    /**
     * Module codes for the constructor: in the detail layout, the proposal module hides the drag,
     * delete and edit controls and shows the check box instead.
     */
    public static final int MODULE_REPOSOTORY = 10;
    
    public static final int MODULE_PROPPSAL = 11;
    
    /**
     * Root of the inflated layout, returned by getView; every other view field is a child found
     * inside it.
     */
    private View mainView;
    
    private ImageView drag;
    
    private ImageView delete;
    
    private ImageView edit;
    
    private ImageView thumbnail;
    
    /**
     * Only the detail layout (type 10) looks this up, so it stays null for the grid layout;
     * setData checks for that.
     */
    private CheckBox checked;
    
    private TextView name;
    
    private TextView description;
    
    private Context context;
    
    /**
     * Selects the layout: 10 inflates the detail layout and 11 the grid layout; any other value
     * inflates nothing and leaves every view field null.
     */
    private int type;
    
    private int module;
    
    private LayoutInflater inflater;
    
    public RepositoryGridViewItem (Context context, int type, int module)
    {
        this.context = context;
        this.type = type;
        this.module = module;
        inflater = LayoutInflater.from(context);
        // The view fields must exist before setData, setSelected or any getter is used, so
        // inflation happens here.
        initView();
    }
    
    private void initView()
    {
        // type 10: detail (list) layout, type 11: grid layout
        if (type == 10)
        {
            mainView = inflater.inflate(R.layout.repository_main_detail_item,null);
            thumbnail = (ImageView) mainView.findViewById(R.id.repository_main_detail_img_thumbnails);
            name = (TextView) mainView.findViewById(R.id.repository_main_detail_textview_name);
            description = (TextView) mainView.findViewById(R.id.repository_main_detail_textview_description);
            drag = (ImageView) mainView.findViewById(R.id.repository_main_details_image_drag);
            delete = (ImageView) mainView.findViewById(R.id.repository_main_details_image_delete);         
            edit = (ImageView) mainView.findViewById(R.id.repository_main_details_image_edit);     
            checked =(CheckBox) mainView.findViewById(R.id.repository_main_details_image_checked);
            // In the proposal module the row is a selectable entry, so its editing controls are
            // hidden and the check box shown; otherwise the check box is hidden.
            if (module == MODULE_PROPPSAL)
            {
                drag.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
                checked.setVisibility(View.VISIBLE);
            }
            else{
                checked.setVisibility(View.GONE);
            }
            
        }
        else if (type == 11)
        {
            mainView = inflater.inflate(R.layout.repository_main_grid_item,null);
            thumbnail = (ImageView) mainView.findViewById(R.id.repository_main_grid_img_thumbnails);
            name = (TextView) mainView.findViewById(R.id.repository_main_grid_textview_name);
            description = (TextView) mainView.findViewById(R.id.repository_main_grid_textview_description);
            drag = (ImageView) mainView.findViewById(R.id.repository_main_grid_image_drag);
            delete = (ImageView) mainView.findViewById(R.id.repository_main_grid_image_delete);         
            edit = (ImageView) mainView.findViewById(R.id.repository_main_grid_btn_edit);     
        }
    }
    
    public View getView()
    {
        return mainView;
    }
    
    public void setData(VRepository repository,boolean flag)
    {
        Drawable icon;
        // flag picks the icon variant passed as the second argument to getFileTypeIcon: 1 when
        // true, 0 when false, matching the variants setSelected uses for highlighted and plain
        // rows.
        if (flag)
        {
            // FileTypeAll is an enum, so valueOf throws if the content type string names no
            // constant.
            icon = context.getResources().getDrawable(FileUtils.getFileTypeIcon(FileTypeAll.valueOf(repository.getContentType()), 1));
        }
        else
        {
            icon = context.getResources().getDrawable(FileUtils.getFileTypeIcon(FileTypeAll.valueOf(repository.getContentType()), 0));
        }
        name.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        
        // Image and video thumbnails may still be loading after this returns; the texts are set
        // regardless.
        setThumbnailImage(repository);
        name.setText(repository.getName());
        description.setText(repository.getDescription());
        // checked is null in the grid layout, hence the guard.
        if (checked != null)
            checked.setChecked(repository.getChecked());
    }
    
    /**
     * Refreshes only the two texts; the icon, thumbnail and check state are left as they are.
     */
    public void updateData(VRepository repository)
    {
        description.setText(repository.getDescription());
        name.setText(repository.getName());        
    }

    /**
     * Starts from icon variant 1 with all three controls hidden. When dragged, it shows the
     * controls unless isDemo, uses white text and the blue background. Otherwise it clears the
     * background, switches to variant 0 and uses black text. A positive background resource then
     * wins: it goes onto the divider if one exists, the text turns white and the icon returns to
     * variant 1. Example: dragged=false with a positive background gives no row background, white
     * text and the variant 1 icon.
     */
    public void setSelected(VRepository repository,boolean dragged,boolean isDemo,int background)
    {
        Drawable icon;
        icon = context.getResources().getDrawable(FileUtils.getFileTypeIcon(FileTypeAll.valueOf(repository.getContentType()), 1));
        drag.setVisibility(View.INVISIBLE);
        delete.setVisibility(View.INVISIBLE);
        edit.setVisibility(View.INVISIBLE);
        if (dragged)
        {   
            //非演示状态显示功能按钮        
            if (!isDemo)
            {
                drag.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);
            }
            name.setTextColor(Color.WHITE);
            description.setTextColor(Color.WHITE);
            mainView.setBackgroundResource(R.drawable.shape_bg_blue);
        }
        else
        {
            mainView.setBackgroundResource(0);
            icon = context.getResources().getDrawable(FileUtils.getFileTypeIcon(FileTypeAll.valueOf(repository.getContentType()), 0));
            name.setTextColor(Color.BLACK);
            description.setTextColor(Color.BLACK);
        }
        if (background > 0)
        {
            // findViewById returns null when the inflated layout has no such divider; then only
            // the text colour and icon change.
            ImageView divider  = (ImageView) mainView.findViewById(R.id.repository_main_details_divider);
            if (divider != null)
            {
                divider.setBackgroundResource(background);
            }
            name.setTextColor(Color.WHITE);
            description.setTextColor(Color.WHITE);
            icon = context.getResources().getDrawable(FileUtils.getFileTypeIcon(FileTypeAll.valueOf(repository.getContentType()), 1));
        }
        name.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

    }
    
    /**
     * Loads an image or video thumbnail off the UI thread. path is kept so cancelPotentialLoad can
     * compare it with a new request, and the ImageView is held weakly so a pending task does not
     * keep a discarded view alive.
     */
    private class AsyncLoadedThumbnail extends AsyncTask<VRepository, Void, Bitmap>
    {
        private String path;
        private FileTypeAll type;
        private final WeakReference<ImageView> imageViewReference;

        public AsyncLoadedThumbnail(ImageView imageview)
        {
            imageViewReference = new WeakReference<ImageView>(imageview);
        }
        
        @Override
        protected Bitmap doInBackground(VRepository... params) {
            // path is set here, on the background thread; until then it is null, which
            // cancelPotentialLoad treats as a different request and cancels.
            path = params[0].getLocalPath();
            type = FileTypeAll.valueOf(params[0].getContentType());
            Bitmap bitmap = null;
            // Only images and videos yield a bitmap; any other type returns null. Both helpers get
            // the same size arguments, 229 and 129.
            if (this.type == FileTypeAll.FILE_TYPE_IMAGE)
                bitmap = FileUtils.getImageThumbnail(path, 229, 129);
            if (this.type == FileTypeAll.FILE_TYPE_VIDEO)
                bitmap = FileUtils.getVideoThumbnail(path, 229, 129, MediaStore.Images.Thumbnails.MINI_KIND);
            return bitmap;
        }
        
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }
            
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                // The bitmap is set only if the view's current LoadedDrawable still points to this
                // task. If the view was reused, a newer drawable or image replaced it. If the view
                // was collected, the lookup gets null. In both cases this result is dropped.
                AsyncLoadedThumbnail loadImageTask = getAsyncLoadedThumbnail(imageView);
                if (this == loadImageTask) {
                    imageView.setImageBitmap(bitmap);
                }
            }
            super.onPostExecute(bitmap);
        }
    }
    
    /**
     * Transparent placeholder put into the ImageView while a load runs; its weak link back to the
     * task is how the view records which load it is waiting for.
     */
    private class LoadedDrawable extends ColorDrawable
    {
        private final WeakReference<AsyncLoadedThumbnail> loadImageTaskReference;
        
        public LoadedDrawable(
                AsyncLoadedThumbnail loadImageTask) {
            super(Color.TRANSPARENT);
            loadImageTaskReference = new WeakReference<AsyncLoadedThumbnail>(
                    loadImageTask);
            }
        
        public AsyncLoadedThumbnail getLoadImageTask() {
            return loadImageTaskReference.get();
        }
    }
    
    /**
     * Returns true when a new load should start: either the view has no pending task, or its task
     * is for another path, in which case that task is cancelled with interruption. Returns false
     * when the pending task has the same path. Example: a.jpg pending, request a.jpg gives false;
     * request b.jpg cancels the a.jpg task and gives true.
     */
    private boolean cancelPotentialLoad(String path, ImageView imageView) {
        boolean bCancel = true;
        AsyncLoadedThumbnail loadImageTask = getAsyncLoadedThumbnail(imageView);
        
        if (loadImageTask != null) {
            String bitmapUrl = loadImageTask.path;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(path))) {
                loadImageTask.cancel(true);
            } else {
                // The same work is already in progress.
                bCancel = false;
            }
        }
        return bCancel;
    }
    
    /**
     * Finds the task through the view's current drawable. Returns null when the view is null, when
     * it shows anything other than a LoadedDrawable, or when the task has been collected.
     */
    private AsyncLoadedThumbnail getAsyncLoadedThumbnail(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof LoadedDrawable) {
                LoadedDrawable loadeddDrawable = (LoadedDrawable) drawable;
                return loadeddDrawable.getLoadImageTask();
            }
        }
        return null;
    }
        
    /**
     * Chooses the thumbnail by content type. Apps use their icon by package and class. Images and
     * videos load asynchronously. APKs use the icon read from the file. Shortcuts decode stored
     * bytes. Every other type gets a fixed resource.
     */
    private void setThumbnailImage(VRepository repository)
    {
        FileTypeAll fileType = FileTypeAll.valueOf(repository.getContentType());
        switch (fileType)
        {
            case FILE_TYPE_APP:
            {
                 // Without both names the ImageView is left unchanged.
                 if (repository.getPackageName() != null 
                         && repository.getClassName() != null)
                 {
                     Drawable icon = FileUtils.getAppIcon(context, repository.getPackageName(), repository.getClassName());
                     thumbnail.setImageDrawable(icon);
                }
                break;
            }
            case FILE_TYPE_IMAGE:
            case FILE_TYPE_VIDEO:
            {
                if (cancelPotentialLoad(repository.getLocalPath(),thumbnail))
                {
                    AsyncLoadedThumbnail task = new AsyncLoadedThumbnail(thumbnail);
                    LoadedDrawable loadedDrawable = new LoadedDrawable(task);
                    thumbnail.setImageDrawable(loadedDrawable);
                    task.execute(repository);
                }
                // If the file is missing, the broken-file image replaces the LoadedDrawable just
                // set. getAsyncLoadedThumbnail then no longer finds the task, so its result is
                // ignored when it finishes.
                File file = new File(repository.getLocalPath());
                if (!file.exists())
                {
                    thumbnail.setImageResource(R.drawable.repository_file_broken);
                }
                break;
            }
            case FILE_TYPE_APK:
            {
                thumbnail.setImageDrawable(FileUtils.getApkIcon(context, repository.getLocalPath()));
                break;
            }
            case FILE_TYPE_SHORTCUT:
            {
                byte[] bytes = repository.getShortcutIcon();
                // Null or empty bytes leave the thumbnail unchanged.
                if (bytes != null && bytes.length > 0)
                {
                    thumbnail.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
                }
                break;
            }
            default:
            {
                // The second argument depends on the layout: 8550 for the detail layout (type 10),
                // 29541 otherwise.
                if (type == 10)
                    thumbnail.setImageResource(FileUtils.getFileTypeThumbnail(fileType, 8550));
                else
                    thumbnail.setImageResource(FileUtils.getFileTypeThumbnail(fileType, 29541));
            }
        }
    }
    
    public ImageView getDelete() {
        return delete;
    }

    public ImageView getDrag() {
        return drag;
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }

    public ImageView getEdit() {
        return edit;
    }

    /**
     * Returns null for the grid layout, where the check box is never looked up.
     */
    public CheckBox getChecked() {
        return checked;
    }
}
