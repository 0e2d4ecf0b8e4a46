/*
 * Builds one row of a list for choosing a repository. The four-argument constructor inflates a
 * detail layout into this frame and keeps its thumbnail, name, description and check box. setData
 * then fills those views from a VRepository each time the row is bound. setData relies on initView
 * having run, so only rows built through the four-argument constructor can be bound; the shorter
 * constructors leave every child view and the context field null. The selected flag drives both
 * the check box and the row background.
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

public class RpChooseRpItem extends FrameLayout{
	
	private View mainView;
	private Context context;
	private ImageView thumbnailInner;
	private ImageView thumbnail;
	private TextView name;
	private TextView description;
	private CheckBox checkBox;

	public RpChooseRpItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RpChooseRpItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RpChooseRpItem(Context context) {
		this(context, null);
	}
	
	FileIconHelper iconHelper ;

	public RpChooseRpItem(Context context, int flagViewType,FileIconHelper iconHelper) {
		// The context field must be set before initView, because initView passes this field, not
		// the superclass context, to inflate.
		this(context);
		this.context = context;
		this.iconHelper = iconHelper;
		initView();
	}

	private void initView() {
			// With this frame as root, inflate attaches the layout as a child and returns the
			// frame itself, so mainView is this item and each lookup searches its subtree.
			mainView = inflate(context, R.layout.rp_choose_detail_item, this);
			thumbnail = (ImageView) mainView.findViewById(R.id.rp_4_wiki_add_detail_img_thumbnails);
			thumbnailInner = (ImageView) mainView.findViewById(R.id.rp_4_wiki_add_detail_img_thumbnails_inner);
			name = (TextView) mainView.findViewById(R.id.rp_4_wiki_add_detail_text_title);
			description = (TextView) mainView.findViewById(R.id.rp_4_wiki_add_detail_item_textview_description);
			checkBox = (CheckBox) mainView.findViewById(R.id.rp_4_wiki_add_detail_item_image_checked);
	}
	
	public View getView(){
		return mainView;
	}

	public void setData(VRepository vr, boolean cb, int checkModel){
		// Clearing both images and backgrounds first stops a reused row from keeping the previous
		// repository's picture if the provider sets nothing new.
		thumbnail.setBackgroundDrawable(null);
		thumbnail.setImageBitmap(null);
		thumbnailInner.setImageBitmap(null);
		thumbnailInner.setBackgroundDrawable(null);
		checkBox.setVisibility(View.GONE);
		// A checkModel of 101 selects the widget_checkbox_single background; every other value
		// selects widget_checkbox1.
		if(checkModel == 101){
			checkBox.setBackgroundResource(R.drawable.widget_checkbox_single);
		}else{
			checkBox.setBackgroundResource(R.drawable.widget_checkbox1);
		}
		checkBox.setVisibility(View.VISIBLE);
		name.setText(vr.getName());
		// Null and empty descriptions both set empty text, so a reused row never keeps an older
		// description.
		if(vr.getDescription() == null || "".equals(vr.getDescription())){
			description.setText("");
		}else{
			description.setText(vr.getDescription());
		}
		
		checkBox.setChecked(cb);
		// getContentType is unboxed with intValue, so a null content type throws
		// NullPointerException here. Otherwise it maps to a FileTypeAll and then to an icon
		// resource that is drawn left of the name.
		Drawable contentTypeDra = context.getResources().getDrawable(FileUtils.getFileTypeIcon(FileTypeHelper.FileTypeAll.valueOf(vr.getContentType().intValue()), 0));
		setBackgroundColor(cb ? getContext().getResources().getColor(R.color.color_rp_main_bg_select) : getContext().getResources().getColor(R.color.color_rp_main_bg_unselect));
		name.setCompoundDrawablesWithIntrinsicBounds(contentTypeDra, null, null, null);
		new RepositoryProvider(context).setThumbnailImage(thumbnail, thumbnailInner, vr);
	
	}
	
}
