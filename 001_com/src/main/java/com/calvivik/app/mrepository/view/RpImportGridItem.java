/*
 * Draws one file cell in an import picker, in either a detail-list layout (flag 10) or a grid
 * layout (flag 11) fixed at construction. initView inflates the matching layout and caches the
 * thumbnail pair, name, size, date and a chosen marker. setData fills these from an EbtFile and
 * hides size or date when they format to nothing. It shows the marker from the file's own choosed
 * field and highlights the cell from the separate choice argument, as a background in list mode or
 * a foreground overlay in grid mode. Finally it hands icon drawing to the shared FileIconHelper.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.TimeUtils;

public class RpImportGridItem extends FrameLayout {

	private View mainView;
	private Context context;
	private EbtFile ebtFile;
	private ImageView thumbnailInner;
	private ImageView thumbnail;
	private TextView textName;
	private TextView textLastModify;
	private TextView textSize;
	private ImageView isChoose;

	// 10 = detail list layout, 11 = grid layout
	private int flagViewType = 11;
	/**
	 * Supplied by the constructor and used only at the end of setData to set the icon and
	 * thumbnails.
	 */
	private FileIconHelper iconHelper;

	public RpImportGridItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RpImportGridItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RpImportGridItem(Context context) {
		this(context, null);
	}

	public RpImportGridItem(Context context, int flagViewType,FileIconHelper iconHelper) {
		this(context);
		this.context = context;
		// The flag must be stored before initView, which reads it to pick the layout. A value
		// other than 10 or 11 inflates nothing and leaves every child view null.
		this.flagViewType = flagViewType;
		this.iconHelper = iconHelper;
		initView();
	}

	private void initView() {
		if (flagViewType == 10) {
			mainView = inflate(context, R.layout.rp_import_file_detail_item,
					this);
			thumbnail = (ImageView) mainView
					.findViewById(R.id.repository_main_detail_img_thumbnails);
			thumbnailInner = (ImageView) mainView
					.findViewById(R.id.repository_main_detail_img_thumbnails_inner);
			
			textName = (TextView) mainView
					.findViewById(R.id.repository_add_details_file_text_title);
			textSize = (TextView) mainView
					.findViewById(R.id.repository_add_details_file_text_size);
			textLastModify = (TextView) mainView
					.findViewById(R.id.repository_add_details_file_text_lastmodify);
			isChoose = (ImageView) mainView
					.findViewById(R.id.repository_add_detail_file_img_is_rep);
		} else if (flagViewType == 11) {
			mainView = inflate(context, R.layout.rp_import_file_grid_item, this);
			thumbnail = (ImageView) mainView
					.findViewById(R.id.repository_add_grid_file_img_thumbnails);
			thumbnailInner = (ImageView) mainView
					.findViewById(R.id.repository_add_grid_file_img_thumbnails_inner);
			textName = (TextView) mainView
					.findViewById(R.id.repository_add_grid_file_textview_name);
			textSize = (TextView) mainView
					.findViewById(R.id.repository_add_grid_file_textview_filesize);
			textLastModify = (TextView) mainView
					.findViewById(R.id.repository_add_grid_file_textview_updatedate);
			isChoose = (ImageView) mainView
					.findViewById(R.id.repository_add_grid_file_img_is_rep);
		}

	}

	public View getView() {
		return mainView;
	}

	public void setData(EbtFile ebt,boolean choice) {
		// A null file leaves the cell unchanged, still showing whatever was bound before.
		if (ebt != null) {
			ebtFile = ebt;
			textName.setText(ebt.name);
			String size = FileUtils.formatFileSize(ebtFile.size);
			String last = TimeUtils.getDateStrByLong(ebtFile.lastModify);
			// The else branch sets VISIBLE explicitly because a reused cell may have had this view
			// hidden by an earlier bind; the date below follows the same rule.
			if(size==null||"".equals(size)){
				textSize.setVisibility(View.GONE);
			}else{
				textSize.setText(size);
				textSize.setVisibility(View.VISIBLE);
			}
			if(last==null||"".equals(last)){
				textLastModify.setVisibility(View.GONE);
			}else{
				textLastModify.setText(last);
				textLastModify.setVisibility(View.VISIBLE);
			}
			// White text suits the grid cell; the list branch below overrides all three colors.
			textName.setTextColor(Color.WHITE);
			textLastModify.setTextColor(Color.WHITE);
			textSize.setTextColor(Color.WHITE);
			// The marker follows ebt.choosed, while the highlight below follows the choice
			// argument; the two are set independently.
			isChoose.setVisibility(ebt.choosed?View.VISIBLE:View.GONE);
			if(flagViewType == 10){
				textLastModify.setTextColor(context.getResources().getColor(R.color.hint_color));
				textSize.setTextColor(context.getResources().getColor(R.color.hint_color));
				textName.setTextColor(Color.BLACK);
				
				// Either id goes through getDrawable, so the color resource yields a plain color
				// drawable. Choice true, for example, gives the rp_selected background.
				int id = choice?R.drawable.rp_selected:R.color.color_rp_main_bg_unselect;
				Drawable	unSel = getContext().getResources().getDrawable(id);
				mainView.setBackgroundDrawable(unSel);
			}else{
				Drawable	unSel = getContext().getResources().getDrawable(R.drawable.rp_selected);
				// The grid highlight is drawn as the frame's foreground, over the content, and is
				// transparent when choice is false.
				int id = choice?R.drawable.rp_selected:R.color.transparent;
				Drawable	sel = getContext().getResources().getDrawable(id);
				setForeground(sel);
			}
			
			// Runs after the text colors are set and receives the layout flag, so the helper can
			// tell which layout it is filling.
			iconHelper.setIcon(ebt, flagViewType,textName,thumbnailInner, thumbnail);
		}

	}

	
	/**
	 * Exposes the outer thumbnail, for example so callers can reach the image shown for this cell.
	 */
	public ImageView getThumbnail() {
		return thumbnail;
	}
}
