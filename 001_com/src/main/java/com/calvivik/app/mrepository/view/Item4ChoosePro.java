/*
 * A selectable list row for one repository entry. Only the constructor that takes a FileIconHelper
 * inflates the row and caches its views, and after that setData can be called repeatedly. setData
 * resets the thumbnails and picks a single or multiple checkbox style. It then fills the name and
 * description, sets the checked state with a matching background color, and finally lets
 * RepositoryProvider load the thumbnail.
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
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.utils.FileUtils;

public class Item4ChoosePro extends FrameLayout{
	private Context context;
	private View mainView;
	
	public Item4ChoosePro(Context context) {
		this(context, null);
	}

	public Item4ChoosePro(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public Item4ChoosePro(Context context,int type,FileIconHelper iconHelper) {
		// Chains through the one- and two-argument constructors to super. context and the views
		// are set only afterwards, here.
		this(context);
		this.context = context;
		this.iconHelper = iconHelper;
		initView();
	}
	public Item4ChoosePro(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
	}
	private ImageView thumbnail;
	private ImageView thumbnailInner;
	private TextView name;
	private TextView description;
	private CheckBox checkBox;
	FileIconHelper iconHelper;
	
	private void initView(){
		mainView = inflate(context, R.layout.rp_choose_detail_item, this);
		thumbnail = (ImageView) mainView.findViewById(R.id.rp_4_wiki_add_detail_img_thumbnails);
		thumbnailInner = (ImageView) mainView.findViewById(R.id.rp_4_wiki_add_detail_img_thumbnails_inner);
		name = (TextView) mainView.findViewById(R.id.rp_4_wiki_add_detail_text_title);
		description = (TextView) mainView.findViewById(R.id.rp_4_wiki_add_detail_item_textview_description);
		checkBox = (CheckBox)mainView.findViewById(R.id.rp_4_wiki_add_detail_item_image_checked);
	}
	
	public View getView() {
		return mainView;
	}
	
	
	public void setData(VRepository v,boolean isChecked,int mode){
		// Every image and background is cleared first, so a row given a new entry shows nothing of
		// the previous one until the provider sets it.
		thumbnail.setBackgroundDrawable(null);
		thumbnail.setImageBitmap(null);
		thumbnailInner.setImageBitmap(null);
		thumbnailInner.setBackgroundDrawable(null);
		checkBox.setVisibility(View.GONE);
		// 101: single-selection mode
		if (mode==101) {
			checkBox.setBackgroundResource(R.drawable.widget_checkbox_single);
		}else{
			checkBox.setBackgroundResource(R.drawable.widget_checkbox1);
		}
		checkBox.setVisibility(View.VISIBLE);
		
        name.setText(v.getName());
        // A null description and an empty one both end as empty text.
        if (v.getDescription()!=null&&!"".equals(v.getDescription())) {
        	description.setText(v.getDescription());
		}else{
			description.setText("");
		}
        checkBox.setChecked(isChecked);
        // getContentType must be non-null, because intValue is called on it.
        Drawable fileType = context.getResources().getDrawable(
        		FileUtils.getFileTypeIcon( FileTypeHelper.FileTypeAll.valueOf(v.getContentType().intValue()), 0));
        
        // Checked rows get the select color and unchecked rows the unselect color, so the
        // background and the checkbox agree after this call.
        setBackgroundColor(isChecked?getContext().getResources().getColor(R.color.color_rp_main_bg_select):getContext().getResources().getColor(R.color.color_rp_main_bg_unselect));
        name.setCompoundDrawablesWithIntrinsicBounds(fileType, null, null, null);
        new RepositoryProvider(context).setThumbnailImage(thumbnail, thumbnailInner, v);
        
	}
	
}
