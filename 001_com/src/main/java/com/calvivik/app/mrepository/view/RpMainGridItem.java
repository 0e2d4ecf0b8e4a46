/*
 * Shows one repository entry as either a detail row (type 10) or a grid cell (type 11), chosen
 * once in the four-argument constructor. setData then resets the child views and fills them from a
 * VRepository: the check box for the selection mode, the cover marker, the file-type icon, the
 * thumbnails and a "new" badge. When the list is opened from a product, a CircularProgressButton
 * lets the user add the entry. A click posts an OnRpChoosed event on the default EventBus and
 * records the entry's id in the adapter, which is held only weakly.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.mrepository.ui.ActRpMain;
import com.dd.CircularProgressButton;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.adapter.RpMainGridAdapter;
import com.calvivik.app.mrepository.event.OnRpChoosed;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.TextRegUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RpMainGridItem extends RelativeLayout implements View.OnClickListener {
    private View mainView;
    private Context context;
    private View isNew;
    private CheckBox checkBox;
    private TextView name;
    private ImageView thumbnail;
    private ImageView thumbnailInner;
    private TextView description;
    private CircularProgressButton add;
    private int type;
    private FileIconHelper iconHelper;
    private ImageView imageIsCover;
    private WeakReference<ListAdapter> wrListAdapter;
    private int from;

    public RpMainGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public RpMainGridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RpMainGridItem(Context context) {
        this(context, null);
    }

    /**
     * This is the only constructor that calls initView, so only items built here have the child
     * views that setData uses.
     */
    public RpMainGridItem(Context context, int type, FileIconHelper iconHelper, int from) {
        this(context);
        this.context = context;
        this.type = type;
        this.iconHelper = iconHelper;
        this.from = from;
        initView();
    }

    private void initView() {
        // mainView is assigned only in the branches for type 10 and type 11. Only the detail
        // layout looks up the add button, so add stays null for grid cells.
        if (this.type == 10) {
            mainView = inflate(context, R.layout.repository_main_detail_item_v2, this);
            thumbnail = (ImageView) mainView.findViewById(R.id.repository_main_detail_item_v2_img_thumbnails);
            thumbnailInner = (ImageView) mainView.findViewById(R.id.repository_main_detail_item_v2_img_thumbnails_inner);
            name = (TextView) mainView.findViewById(R.id.repository_main_detail_item_v2_textview_name);
            description = (TextView) mainView.findViewById(R.id.repository_main_detail_item_v2_textview_description);
            checkBox = (CheckBox) mainView.findViewById(R.id.repository_main_details_item_v2_image_checked);
            imageIsCover = (ImageView) mainView.findViewById(R.id.repository_main_detail_item_v2_img_iscover);
            add = (CircularProgressButton)mainView.findViewById(R.id.add);

        } else if (type == 11) {
            mainView = inflate(context, R.layout.repository_main_grid_item_v2, this);
            thumbnail = (ImageView) mainView.findViewById(R.id.repository_main_grid_item_v2_img_thumbnails);
            thumbnailInner = (ImageView) mainView.findViewById(R.id.repository_main_grid_item_v2_img_thumbnails_inner);
            name = (TextView) mainView.findViewById(R.id.repository_main_grid_item_v2_textview_name);
            description = (TextView) mainView.findViewById(R.id.repository_main_grid_item_v2_textview_description);
            checkBox = (CheckBox) mainView.findViewById(R.id.repository_main_grid_item_v2_image_checked);
            imageIsCover = (ImageView) mainView.findViewById(R.id.repository_main_grid_item_v2_img_iscover);

        }


        // Both layouts are searched for the same is_new id, so the badge works for either type.
        isNew = mainView.findViewById(R.id.is_new);

    }

    public View getView() {
        return mainView;
    }

    public void setData(VRepository vRepository, int operateType, boolean isChecked, boolean hasDeleteRepository, int from, boolean isAdded) {

        // Clears images, the check box and the badge left by an earlier setData call, so binding
        // the same item again starts from a blank state.
        thumbnail.setBackgroundDrawable(null);
        thumbnail.setImageBitmap(null);
        thumbnailInner.setImageBitmap(null);
        thumbnailInner.setBackgroundDrawable(null);
        checkBox.setVisibility(View.GONE);
        checkBox.setBackgroundResource(R.drawable.widget_checkbox1);
        isNew.setVisibility(View.GONE);

        // MODE_SINGLE shows the check box with the single-choice background. MODE_MULTI_CHOICE
        // always shows it. MODE_MULTI_CHOICE_MODAL shows it only when hasDeleteRepository is true.
        // Any other mode leaves it hidden from the reset above.
        switch (operateType) {
            case ActRpMain.MODE_SINGLE:
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setBackgroundResource(R.drawable.widget_checkbox_single);
                break;
            case ActRpMain.MODE_MULTI_CHOICE:
                checkBox.setVisibility(View.VISIBLE);
                break;
            case ActRpMain.MODE_MULTI_CHOICE_MODAL:
                if (hasDeleteRepository) {
                    checkBox.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        // The cover marker needs both getIsCover() == 1 and the FROM_COVER origin. An entry that
        // is a cover but is opened from elsewhere shows no marker.
        if (vRepository.getIsCover() == 1 && from == ActRpMain.FROM_COVER)
            imageIsCover.setVisibility(View.VISIBLE);
        else
            imageIsCover.setVisibility(View.GONE);

        name.setText(TextRegUtil.removeTail(vRepository.getName(), TextRegUtil.pt_underline));

        // A null or empty description both produce empty text.
        if (vRepository.getDescription() == null || "".equals(vRepository.getDescription())) {
            description.setText("");
        } else {
            description.setText(vRepository.getDescription());
        }

        checkBox.setChecked(isChecked);

        Drawable drawableTop;
        // The icon variant is 0 for detail rows and 1 for grid cells. Only detail rows tint their
        // background to show the checked state.
        if (this.type == 10) {
            drawableTop = context.getResources().getDrawable(FileUtils.getFileTypeIcon(FileTypeHelper.FileTypeAll.valueOf(vRepository.getContentType()), 0));
            this.setBackgroundColor(isChecked ? this.getContext().getResources().getColor(R.color.color_rp_main_bg_select) : this.getContext().getResources().getColor(R.color.color_rp_main_bg_unselect));
        }
        else {
            drawableTop = context.getResources().getDrawable(FileUtils.getFileTypeIcon(FileTypeHelper.FileTypeAll.valueOf(vRepository.getContentType()), 1));
        }

        name.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);

        // A new RepositoryProvider is built on each call and loads both the outer and the inner
        // thumbnail for this entry.
        new RepositoryProvider(context).setThumbnailImage(thumbnail, thumbnailInner, vRepository);

        // The null check skips grid cells, which have no add button.
        if(add != null){
            if(from == ActRpMain.FROM_PRODUCT){
                add.setVisibility(View.VISIBLE);
                add.setIndeterminateProgressMode(true);
                // The tag carries the repository, so onClick can recover which entry was tapped
                // without keeping its own field.
                add.setTag(vRepository);
                add.setOnClickListener(this);
                // isAdded comes from the caller, so an entry added earlier comes back disabled
                // with the added label.
                updateUI(isAdded);
            }else{
                add.setVisibility(View.GONE);
            }
        }
        
        // The badge is shown only while the cover marker is hidden, so the two never appear
        // together.
        if(isNewDis(vRepository.getId()) && imageIsCover.getVisibility() == View.GONE){
            isNew.setVisibility(View.VISIBLE);
        }
    }


    public ImageView getThumbnail() {
        return thumbnail;
    }

    public CheckBox getChecked() {
        return checkBox;
    }


    /**
     * Posts the chosen list together with the button, so subscribers can act on it. It then marks
     * the button as added at once and caches only the first entry's id; onClick always passes a
     * one-element list.
     */
    private void addToProduct(List<VRepository> add_list) {
        OnRpChoosed addList = new OnRpChoosed();
        addList.list = add_list;
        addList.add = add;
        EventBus.getDefault().post(addList);
        updateUI(true);
        if(add_list != null && add_list.size() > 0){
            updateCache(String.valueOf(add_list.get(0).getId()));
        }
    }

    /**
     * Sets both the current text and the idle text so the label stays after the button leaves
     * progress mode. updateText redraws the label. An added entry is disabled so it cannot be
     * added twice.
     */
    private void updateUI(boolean isAdded){
        if(isAdded){
            add.setText("已添加");
            add.setIdleText("已添加");
            add.setEnabled(false);
        }else{
            add.setText("添加");
            add.setIdleText("添加");
            add.setEnabled(true);
        }
        add.updateText();
    }

    @Override
    public void onClick(View v) {
        // Only the add button registers this listener, and a view without a tag is ignored.
        if(v.getTag() != null){
            List<VRepository> lists = new ArrayList<VRepository>();
            lists.add((VRepository)v.getTag());
            addToProduct(lists);
        }
    }

    /**
     * The weak reference keeps this item from holding the adapter alive.
     */
    public void setWeakReferencedAdapter(ListAdapter mAdapter) {
        wrListAdapter = new WeakReference<ListAdapter>(mAdapter);
    }

    private void updateCache(String id){
        // Returns quietly when no adapter was set or it has been collected. Only an
        // RpMainGridAdapter records the id.
        if(wrListAdapter == null || wrListAdapter.get() == null) return;
        ListAdapter adapter = wrListAdapter.get();
        if(adapter instanceof RpMainGridAdapter){
            ((RpMainGridAdapter)adapter).addId(id);
        }
    }
    
    /**
     * Reads the string set stored under "RES_DOWNLOAD_IS_NEW" and tests the id's decimal text, so
     * id 42 matches "42". A missing set gives false. The id is unboxed, so it must not be null.
     */
    private boolean isNewDis(Long id){
        boolean isExit = false;
        Set<String> disSet = StateManager.getInstance(context).getStringSet("RES_DOWNLOAD_IS_NEW");
        if(disSet != null){
            if(disSet.contains(String.valueOf(id.longValue()))){
                isExit = true;
            }
        }
        return isExit;
    }
}
