/*
 * Frame layout that switches between a centered placeholder image and its content.
 * setImageVisible(false) shows the placeholder and hides the content, and true does the reverse.
 * The placeholder is the first child, added hidden in the constructor, and the content is the
 * child at index 1.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvivik.app.R;

public class NoneResourceView extends FrameLayout{
	
	private boolean mNeedBgColor = false;
	
	public NoneResourceView(Context context) {
		this(context, null);
	}

	public NoneResourceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoneResourceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
        ImageView child = new ImageView(context);
        child.setImageResource(R.drawable.widget_resource_none);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        child.setLayoutParams(lp);
        child.setVisibility(View.GONE);
        addView(child);
		
        
        // The super constructor has already applied any XML background, so only a view without one
        // gets its background changed by setImageVisible.
        Drawable bg = getBackground();
        if(bg==null){
        	mNeedBgColor = true;
        }
	}
	
	
	public void setImageVisible(boolean hasResource){
		if(hasResource){
			if(mNeedBgColor){//无颜色情况下
				this.setBackgroundColor(Color.TRANSPARENT);
			}
			toogleVisibility(View.GONE);
		}else{
			if(mNeedBgColor){//无颜色情况下
				this.setBackgroundColor(Color.parseColor("#e7eff2"));
			}
			toogleVisibility(View.VISIBLE);
		}
	}
	
	
	private void toogleVisibility(int visible){
		// Assumes the placeholder is still child 0; children past index 1 are left as they are.
		View imageView = getChildAt(0);
		View child = getChildAt(1);
		imageView.setVisibility(visible);
		if(child!=null){
			if(visible == View.GONE){
				child.setVisibility(View.VISIBLE);
			}else{
				child.setVisibility(View.GONE);
			}
		}
	}

}
