/*
 * Shows one EbtFile as a row or a grid cell, chosen once by the viewType passed to the
 * constructor. initViews inflates the matching layout into this view and caches its child views.
 * setData then fills in the name, size, date and thumbnail. setSelected restyles colours, the type
 * icon and the chosen mark. viewType must be FLAG_VIEW_DETAIL or FLAG_VIEW_GRID: any other value
 * inflates nothing and leaves every view field null.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.mrepository.provider.RepositoryProvider;

import unnamed.DateUtils;
import unnamed.MediaPathUtils;

public class RepositoryAddGridViewItemV2 extends RelativeLayout {

	/**
	 * Allowed viewType values: 0 picks the detail row layout and 1 the grid cell layout, and the
	 * value also decides what getView returns.
	 */
	public static final int FLAG_VIEW_DETAIL = 0;
	public static final int FLAG_VIEW_GRID = 1;
	/**
	 * 行布局的视图
	 */
	private View mainView;
	/**
	 * 格子布局的视图
	 */
	private View gridRootView;
	/**
	 * 缩略图
	 */
	private ImageView thumbnail;
	/**
	 * Passed together with thumbnail to RepositoryProvider.setThumbnailImage in setData.
	 */
	private ImageView thumbnailInner;
	/**
	 * 文件名
	 */
	private TextView nameText;

	/**
	 * 文件大小
	 */
	private TextView sizeText;
	/**
	 * 修改时间
	 */
	private TextView dateText;
	/**
	 * 操作按钮
	 */
	private ImageView editButton;
	/**
	 * 是否已选入的标记
	 */
	private ImageView repIcon;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 要显示的文件
	 */
	private EbtFile file;

	/**
	 * 文件显示的类型
	 */
	private int viewType;

	public RepositoryAddGridViewItemV2(Context context, int viewType) {
		super(context);
		this.context = context;
		this.viewType = viewType;
		initViews();
	}

	/**
	 * 初始化布局相关
	 */
	private void initViews() {
		if (viewType == FLAG_VIEW_DETAIL) {
			// Because this view is given as root, inflate attaches the layout to it and returns
			// the root itself, so mainView is this item in detail mode.
			mainView = inflate(context,
					R.layout.repository_add_file_detail_item_v2, this);
			thumbnail = (ImageView) mainView
					.findViewById(R.id.repository_main_detail_img_thumbnails);
			thumbnailInner = (ImageView) mainView
					.findViewById(R.id.repository_main_detail_img_thumbnails_inner);
			nameText = (TextView) mainView
					.findViewById(R.id.repository_add_details_file_text_title);
			sizeText = (TextView) mainView
					.findViewById(R.id.repository_add_details_file_text_size);
			dateText = (TextView) mainView
					.findViewById(R.id.repository_add_details_file_text_lastmodify);
			editButton = (ImageView) mainView
					.findViewById(R.id.repository_add_file_detail_item_arrow);
			repIcon = (ImageView) mainView
					.findViewById(R.id.repository_add_detail_file_img_is_rep);

		} else if (viewType == FLAG_VIEW_GRID) {
			// As in the detail branch, gridRootView is this item. mainView is the inner container
			// whose background setSelected changes.
			gridRootView = inflate(context,
					R.layout.repository_add_file_grid_item_v2, this);
			mainView = gridRootView
					.findViewById(R.id.repository_add_grid_item_main);
			thumbnail = (ImageView) gridRootView
					.findViewById(R.id.repository_add_grid_file_img_thumbnails);
			thumbnailInner = (ImageView) gridRootView
					.findViewById(R.id.repository_add_grid_file_img_thumbnails_inner);
			nameText = (TextView) gridRootView
					.findViewById(R.id.repository_add_grid_file_textview_name);
			sizeText = (TextView) gridRootView
					.findViewById(R.id.repository_add_grid_file_textview_filesize);
			dateText = (TextView) gridRootView
					.findViewById(R.id.repository_add_grid_file_textview_updatedate);
			editButton = (ImageView) gridRootView
					.findViewById(R.id.repository_add_grid_file_btn_add);
			// Looked up under mainView rather than gridRootView, so the chosen-mark image must sit
			// inside the repository_add_grid_item_main container.
			repIcon = (ImageView) mainView
					.findViewById(R.id.repository_add_grid_file_img_is_rep);
		}
	}

	/**
	 * 获取组建实际的视图对象
	 */
	public View getView() {
		// Both branches return this item, because inflate returned the root in each layout.
		if (viewType == FLAG_VIEW_GRID) {
			return gridRootView;
		} else {
			return mainView;
		}
	}

	/**
	 * 设置要显示的文件
	 */
	public void setData(EbtFile file) {
		this.file = file;
		nameText.setText(this.file.name);
		String size = MediaPathUtils.formatFileSize(this.file.size);
		String date = DateUtils.getDateStrByLong(this.file.lastModify);
		// A null or empty formatted size hides the label with GONE, so it takes no space.
		// Otherwise the label is shown again, which matters when a recycled item was hidden
		// before.
		if (null == size || "".equals(size)) {
			sizeText.setVisibility(View.GONE);
		} else {
			sizeText.setVisibility(View.VISIBLE);
			sizeText.setText(size);
		}
		if (null == date || "".equals(date)) {
			dateText.setVisibility(View.GONE);
		} else {
			dateText.setVisibility(View.VISIBLE);
			dateText.setText(date);
		}
		// The thumbnail image is set through the provider first, then its background colour is set
		// from the file's type code.
		new RepositoryProvider(context).setThumbnailImage(thumbnail, thumbnailInner, file);
		thumbnail.setBackgroundColor(new RepositoryProvider(context).getCoverBg(file.type));
	}

	/**
	 * 设置选中状态
	 */
	public void setSelected(EbtFile file, boolean myChoise) {
		// Starts from icon variant 1, which the selected state and the unselected grid state both
		// keep. Only the unselected detail row swaps to variant 0.
		Drawable iconDraw = context.getResources().getDrawable(
				MediaPathUtils.getFileTypeIcon(file.type, 1));
		if (editButton != null) {
			editButton.setVisibility(View.GONE);
		}
		// All three labels default to white. Only the unselected detail branch below changes them
		// to black and hint_color.
		nameText.setTextColor(Color.WHITE);
		dateText.setTextColor(Color.WHITE);
		sizeText.setTextColor(Color.WHITE);
		// myChoise controls the highlight: the edit button is shown and the background is blue. An
		// unselected grid cell only clears its background and keeps white text.
		if (myChoise) {
			editButton.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.drawable.shape_bg_blue);
		} else {
			if (viewType == FLAG_VIEW_DETAIL) {
				iconDraw = context.getResources().getDrawable(
						MediaPathUtils.getFileTypeIcon(file.type, 0));
				dateText.setTextColor(context.getResources().getColor(
						R.color.hint_color));
				sizeText.setTextColor(context.getResources().getColor(
						R.color.hint_color));
				nameText.setTextColor(Color.BLACK);
				mainView.setBackgroundResource(0);
			} else {
				mainView.setBackgroundResource(0);
			}
		}
		// The chosen mark follows file.choosed, independent of myChoise. A file can be highlighted
		// without being marked, and marked without being highlighted.
		if (file.choosed) {
			repIcon.setVisibility(View.VISIBLE);
		} else {
			repIcon.setVisibility(View.GONE);
		}
		// Puts the type icon to the left of the name, with no top, right or bottom drawable.
		nameText.setCompoundDrawablesWithIntrinsicBounds(iconDraw, null, null,
				null);
	}

	/**
	 * 获取缩略图
	 */
	public ImageView getThumbnail() {
		return thumbnail;
	}

	/**
	 * 获取修改按钮
	 */
	public ImageView getEdit() {
		return editButton;
	}
}
