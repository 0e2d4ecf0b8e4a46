/*
 * A FrameLayout cell that shows one repository entry in a grid. It displays the name trimmed by
 * TextRegUtil.removeTail, an optional description, the type icon, a check box for edit mode, and a
 * thumbnail pair filled by RepositoryProvider. Only the constructor that takes a type and
 * FileIconHelper inflates the layout and stores the context. The standard view constructors leave
 * those fields null, so setData works only on instances built the first way.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.provider.FileTypeHelper.FileTypeAll;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.TextRegUtil;

public class Rp4WikiGridItem extends FrameLayout {
    private View mainView;

    private ImageView thumbnail;

    /**
     * Second image view filled together with thumbnail by RepositoryProvider.setThumbnailImage.
     */
    private ImageView thumbnailInner;

    private CheckBox checkBox;

    private TextView name;

    private TextView description;

    private Context context;
    
    FileIconHelper iconHelper;

    private int type;

    public Rp4WikiGridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public Rp4WikiGridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public Rp4WikiGridItem(Context context) {
        this(context, null);
    }

    /**
     * context must be stored before initView, because inflation uses this field rather than the
     * superclass's.
     */
    public Rp4WikiGridItem(Context context, int type,FileIconHelper iconHelper) {
        this(context);
        this.context = context;
        this.type = type;
        this.iconHelper = iconHelper;
        initView();
    }

    private void initView() {
        // With this as root the layout is attached to this FrameLayout and the same view is
        // returned, so mainView is the item itself.
        mainView = this.inflate(context, R.layout.rp_4_wiki_grid_item, this);
        thumbnail = (ImageView) mainView
                .findViewById(R.id.rp_4_wiki_grid_item_img_thumbnails);
        thumbnailInner = (ImageView) mainView
                .findViewById(R.id.rp_4_wiki_grid_item_img_thumbnails_inner);
        name = (TextView) mainView
                .findViewById(R.id.rp_4_wiki_grid_item_textview_name);
        description = (TextView) mainView
                .findViewById(R.id.rp_4_wiki_grid_item_textview_description);
        checkBox = (CheckBox) mainView.findViewById(R.id.rp_4_wiki_grid_item_checked);
    }

    public View getView() {
        return mainView;
    }

    public void setData(VRepository repository, boolean isDeleted,boolean isEdited) {
        // A reused cell may still show the previous item's images, so both image views are cleared
        // before the new thumbnail is requested.
        thumbnail.setBackgroundDrawable(null);
        thumbnail.setImageBitmap(null);
        thumbnailInner.setImageBitmap(null);
        thumbnailInner.setBackgroundDrawable(null);

        // The check box is hidden unless isEdited; its checked state comes from isDeleted.
        checkBox.setVisibility(View.GONE);
        checkBox.setBackgroundResource(R.drawable.widget_checkbox1);
        if (isEdited)
        {
            checkBox.setVisibility(View.VISIBLE);   
        }
        
        String title = TextRegUtil.removeTail(repository.getName(), TextRegUtil.pt_underline);//去掉下划线部分
        name.setText(title);
        // A null or empty description hides the view so no blank line follows the name.
        if (repository.getDescription() == null
                || "".equals(repository.getDescription())) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            description.setText(repository.getDescription());
        }

        checkBox.setChecked(isDeleted);
        
        // Uses icon variant 0 of the type icon.
        Drawable icon = context.getResources().getDrawable(
                FileUtils.getFileTypeIcon(
                        FileTypeAll.valueOf(repository.getContentType()),
                        0));
        name.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        RepositoryProvider provider = new RepositoryProvider(context);
        provider.setThumbnailImage(thumbnail, thumbnailInner, repository);
    }
}
