/*
 * Draws a header row for an accordion list. The constructor inflates its layout into this view.
 * setData sets the title and icon and gives a black background. setExpanded switches the
 * background between blue and black and sets the icon's background according to type. type is
 * assigned only by the (Context, int) constructor; the XML constructors leave it at 0.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;

import unnamed.HeaderItem;

public class RepositoryAddHeaderView extends RelativeLayout {
	
	private ImageView imageView;
	
	private TextView titleView;
	
	/**
	 * Only 0, 1 and 2 are handled. For any other value, setExpanded changes the row background but
	 * leaves the icon's background as it was.
	 */
	private int type;
	public RepositoryAddHeaderView(Context context, int type) {
		this(context,null);
		// Assigned after the delegated constructor has already inflated the layout. Nothing reads
		// type until setExpanded.
		this.type=type;
	}
	
	public RepositoryAddHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public RepositoryAddHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context,R.layout.repository_add_view_accordionheader,this);
		imageView=(ImageView) findViewById(R.id.repository_add_view_accordionheader_image);
		titleView=(TextView) findViewById(R.id.repository_add_view_accordionheader_title);
	}

	public void setData(HeaderItem item){
		titleView.setText(item.getTitle());
		// Sets the image's foreground, while setExpanded changes the same view's background, so
		// both layers can show together.
		imageView.setImageResource(item.getIconRes());
		setBackgroundResource(R.drawable.repository_category_item_bg_black);
	}
	
	public void setExpanded(boolean isExpanded){
		if (isExpanded) {
			// Types 0 and 1 use the same drawable whether expanded or not. Only type 2 switches
			// between its opened and closed bookmark drawables.
			if (type==0) {
				imageView.setBackgroundResource(R.drawable.repository_add_view_accordion_local_closed);
			}else if (type==1) {
				imageView.setBackgroundResource(R.drawable.repository_add_view_accordion_apk);
			}else if (type==2) {
				imageView.setBackgroundResource(R.drawable.repository_add_view_accordion_bookmark_opened);
			}
			setBackgroundResource(R.drawable.repository_category_item_bg_blue);
		}else {
			setBackgroundResource(R.drawable.repository_category_item_bg_black);
			if (type==0) {
				imageView.setBackgroundResource(R.drawable.repository_add_view_accordion_local_closed);
			}else if (type==1) {
				imageView.setBackgroundResource(R.drawable.repository_add_view_accordion_apk);
			}else if (type==2) {
				imageView.setBackgroundResource(R.drawable.repository_add_view_accordion_bookmark_closed);
			}
		}
	}
}
