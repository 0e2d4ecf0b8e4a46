/*
 * Fills a popup cell with one repository entry. Every constructor inflates the layout and caches
 * the thumbnail pair and title. setData then sizes the thumbnail, writes the name, lets
 * RepositoryProvider fill both image layers and puts a file-type icon to the left of the title.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.utils.FileUtils;

public class CoverPopItem extends LinearLayout {
	private Context context ;
	private ImageView thumbnail;
	private ImageView thumbnailInner;
	private EbtTextView txtTitle;
	public CoverPopItem(Context mContext){
		this(mContext, null);
	}
	public CoverPopItem(Context mContext, AttributeSet attrs,int defStyle){
		super(mContext, attrs, defStyle);
		// Every constructor chains here, so each instance has its children inflated before setData
		// can run.
		this.context = mContext;
		initView();
	}
	public CoverPopItem(Context mContext, AttributeSet attrs){
		this(mContext, attrs ,0);
	}
	public void setData(VRepository vr,int position,int imgWidth){
		// A null entry or a null id leaves the cell's previous content unchanged.
		if(vr==null||vr.getId()==null)
			return ;
		 
		// The thumbnail is square; for example, imgWidth 120 gives 120 by 120 px. These are
		// RelativeLayout params, so they only take effect as intended inside a RelativeLayout
		// parent.
		RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
		thumbnail.setLayoutParams(pp);
		txtTitle.setText(vr.getName());
		//设置正文图标
		
		new RepositoryProvider(context).setThumbnailImage(thumbnail, thumbnailInner, vr);
		
		// getContentType must be non-null, because intValue is called on it.
		Drawable fileType = context.getResources().getDrawable(
			FileUtils.getFileTypeIcon( FileTypeHelper.FileTypeAll.valueOf(vr.getContentType().intValue()), 1));
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(fileType, null, null, null);
	}
	
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.repository_cover_pop_item, this);
		
		thumbnail = (ImageView)findViewById(R.id.reposiory_cover_pop_item_image);
		thumbnailInner = (ImageView)findViewById(R.id.reposiory_cover_pop_item_image_inner);
		txtTitle = (EbtTextView)findViewById(R.id.reposiory_cover_pop_item_title);
	}
}
