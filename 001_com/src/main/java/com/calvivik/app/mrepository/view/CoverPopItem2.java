/*
 * Fills a popup cell that has a bottom row for one repository entry. The constructors inflate the
 * layout and cache its views. setData lets RepositoryProvider fill the two thumbnail layers, then
 * shows the file-type icon in its own image view beside the entry's name and description. The
 * thumbnail keeps the size set by the layout.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.utils.FileUtils;

public class CoverPopItem2 extends LinearLayout {
	private Context context ;
	private ImageView thumbnail;
	private ImageView thumbnailInner;
	private ImageView img;
	private EbtTextView txtTitle;
	private EbtTextView txtDesc;
	public CoverPopItem2(Context mContext){
		this(mContext, null);
	}
	public CoverPopItem2(Context mContext, AttributeSet attrs,int defStyle){
		super(mContext, attrs, defStyle);
		// All constructors reach this one, so the view lookups in initView are done for every
		// instance.
		this.context = mContext;
		initView();
	}
	public CoverPopItem2(Context mContext, AttributeSet attrs){
		this(mContext, attrs ,0);
	}
	public void setData(VRepository vr,int position){
		// Returns with nothing changed when the entry or its id is null; the position argument
		// does not change what is shown.
		if(vr==null||vr.getId()==null)
			return ;

		//设置正文图标
		new RepositoryProvider(context).setThumbnailImage(thumbnail, thumbnailInner, vr);
		
		// getContentType must not be null, because intValue is called on it. Here the icon goes
		// into img rather than beside the title.
		Drawable fileType = context.getResources().getDrawable(
			FileUtils.getFileTypeIcon( FileTypeHelper.FileTypeAll.valueOf(vr.getContentType().intValue()), 1));
		img.setImageDrawable(fileType);
		txtTitle.setText(vr.getName());
		txtDesc.setText(vr.getDescription());
		
	}
	
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.repository_cover_pop_item2, this);
		
		thumbnail = (ImageView)findViewById(R.id.reposiory_cover_pop_item2_image);
		thumbnailInner = (ImageView)findViewById(R.id.reposiory_cover_pop_item2_image_inner);
		img = (ImageView)findViewById(R.id.rp_item_bottom_img);
		txtTitle = (EbtTextView)findViewById(R.id.rp_item_bottom_title);
		txtDesc = (EbtTextView)findViewById(R.id.rp_item_bottom_desc);
	}
}
