/*
 * Renders one selectable repository entry from the rp_choose_4_pro_item layout. The four-argument
 * constructor stores the context and inflates the layout, then caches the thumbnail pair, name,
 * description and check box. setData rebinds those views from a VRepository. The check box style
 * comes from checkModel, and the checked state and background color come from the boolean flag.
 * Rows made with the other constructors have no inflated views, so calling setData on them throws
 * NullPointerException.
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

/*
 * 选择知识库
 */
public class RpChooseRpItem4Pro extends FrameLayout{
	
	private View mainView;
	private Context context;
	private ImageView thumbnailInner;
	private ImageView thumbnail;
	private TextView name;
	private TextView description;
	private CheckBox checkBox;

	public RpChooseRpItem4Pro(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RpChooseRpItem4Pro(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RpChooseRpItem4Pro(Context context) {
		this(context, null);
	}
	
	FileIconHelper iconHelper ;

	public RpChooseRpItem4Pro(Context context, int flagViewType,FileIconHelper iconHelper) {
		this(context);
		// initView reads this field when inflating, so the assignment has to come first.
		this.context = context;
		this.iconHelper = iconHelper;
		initView();
	}

	private void initView() {
			// Passing this as root attaches the inflated layout and returns this frame, so getView
			// hands back the item itself.
			mainView = inflate(context, R.layout.rp_choose_4_pro_item, this);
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
		// Every image and background is reset before binding so that a recycled row cannot show a
		// stale thumbnail for the new repository.
		thumbnail.setBackgroundDrawable(null);
		thumbnail.setImageBitmap(null);
		thumbnailInner.setImageBitmap(null);
		thumbnailInner.setBackgroundDrawable(null);
		checkBox.setVisibility(View.GONE);
		// Only the value 101 picks the widget_checkbox_single drawable; any other checkModel falls
		// back to widget_checkbox1.
		if(checkModel == 101){
			checkBox.setBackgroundResource(R.drawable.widget_checkbox_single);
		}else{
			checkBox.setBackgroundResource(R.drawable.widget_checkbox1);
		}
		checkBox.setVisibility(View.VISIBLE);
		name.setText(vr.getName());
		// An empty description is treated like null and written as empty text, which also wipes
		// text left from an earlier bind.
		if(vr.getDescription() == null || "".equals(vr.getDescription())){
			description.setText("");
		}else{
			description.setText(vr.getDescription());
		}
		
		checkBox.setChecked(cb);
		// A null content type fails on intValue with NullPointerException; a present one becomes a
		// FileTypeAll whose icon drawable is placed at the start of the name.
		Drawable contentTypeDra = context.getResources().getDrawable(FileUtils.getFileTypeIcon(FileTypeHelper.FileTypeAll.valueOf(vr.getContentType().intValue()), 0));
		// The same flag that checks the box chooses between the selected and unselected background
		// colors, so the two always agree.
		setBackgroundColor(cb ? getContext().getResources().getColor(R.color.color_rp_main_bg_select) : getContext().getResources().getColor(R.color.color_rp_main_bg_unselect));
		name.setCompoundDrawablesWithIntrinsicBounds(contentTypeDra, null, null, null);
		new RepositoryProvider(context).setThumbnailImage(thumbnail, thumbnailInner, vr);
	
	}
	
}
