/*
 * Shows a swipeable strip of company images with one indicator dot per image. setImages shows or
 * hides the placeholder and, for a non-null array, builds the dots and a pager whose pages load
 * each URL asynchronously into a new ImageView. Selecting a page moves the highlighted dot and
 * records mCurrent, and a double tap on the pager opens ImageViewActivity with every path and that
 * index. When the view leaves the window, release clears the dots, the bitmaps and the pager
 * pages.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivik.app.ImageViewActivity;
import com.calvivik.app.R;
import com.calvivik.app.widget.NoneResourceView;
import com.calvivik.utils.ImageFetcher;

public class CompanyIntroduceImageView extends LinearLayout {

	private ViewPager mViewPager;
	private ViewGroup mViewGroup;
	private int mCurrent = 0;
	private NoneResourceView mNoneResource;
	private GestureDetector mGestureDetector = null;
	private String[] mImages;
	
	/**
	 * Every touch on the pager goes to the gesture detector, and its result decides whether this
	 * listener consumes the event; the detector only exists outside edit mode.
	 */
	private OnTouchListener mTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }
    };
	
	public CompanyIntroduceImageView(Context context) {
		this(context, null);
	}

	public CompanyIntroduceImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompanyIntroduceImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// In the layout editor nothing is inflated, so all view fields and the detector stay null.
		if(!isInEditMode()){
			inflate(context, R.layout.wiki_view_introduce_image, this);

			mViewGroup = (ViewGroup) findViewById(R.id.wiki_container);
			mViewPager = (ViewPager) findViewById(R.id.wiki_viewPager);
			mGestureDetector = new GestureDetector(context, new MyGestureListener());
			mNoneResource = (NoneResourceView) findViewById(R.id.wiki_introduce_noresource);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	public void setImages(String[] images)
	{
		mImages = images;
		// Only a null array counts as having no images; an empty array still builds a pager with
		// zero pages and no dots.
		boolean hasImages = mImages != null;
		
		mNoneResource.setImageVisible(hasImages);

		if (hasImages == true) {
			setupViewPager();
		}
	}

	public void release() {
		mCurrent = 0;
		// Cleanup runs only when dots exist, which happens after setupViewPager with at least one
		// image; every pager child is assumed to be an ImageView.
		if (mViewGroup.getChildCount() != 0) {
			mViewGroup.removeAllViews();
	    	int j = mViewPager.getChildCount();
	    	for (int i = 0; i < j; i++) {
		    	((ImageView)mViewPager.getChildAt(i)).setImageBitmap(null);
		    }
	    	mViewPager.removeAllViews();
	    	System.gc();
		}
	}
	
	private void setupViewPager() {
		// Old dots are removed first so that calling setImages again does not stack a second row
		// of dots.
		mViewGroup.removeAllViews();

       	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
			(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mImages.length; i++) {
			ImageView imageView = new ImageView(getContext());
		    // A single LayoutParams instance is shared by all dots, each with 3px side margins.
		    params.setMargins(3, 0, 3, 0);
			imageView.setLayoutParams(params);
			// The first dot starts highlighted, matching the pager's first page.
			if(i==0){
				imageView.setBackgroundResource(R.drawable.widget_dot_selected);
			}else{
				imageView.setBackgroundResource(R.drawable.widget_dot_normal);
			}
			mViewGroup.addView(imageView);
		}
		
		mViewPager.setAdapter(new ViewPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPagerListener());
		mViewPager.setOnTouchListener(mTouchListener);
	}
	
	private class ViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mImages != null ? mImages.length : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View)object;
		}
		
		@Override
		public int getItemPosition(Object object) {
		    return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View) object);
		}
		   
		@Override
		public Object instantiateItem(View container, final int position) {
			// Each page gets a new ImageView and a new ImageFetcher; the image fills the page and
			// is stretched with FIT_XY.
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ImageView image = new ImageView(getContext());
		

			image.setLayoutParams(mParams);
			image.setScaleType(ImageView.ScaleType.FIT_XY);

			ImageFetcher imageFetch = new ImageFetcher(getContext());
			imageFetch.loadImageAsync(mImages[position], image);

			try {
				((ViewPager) container).addView(image, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return image;
		}
	}
	
	private class ViewPagerListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Assumes one dot per page: the highlight moves from the dot at mCurrent to the dot at
			// the new position, e.g. from 0 to 1 after swiping to the second image.
			mViewGroup.getChildAt(mCurrent).setBackgroundResource(R.drawable.widget_dot_normal);
			mViewGroup.getChildAt(position).setBackgroundResource(R.drawable.widget_dot_selected);
			mCurrent = position;
		}
	}
	
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
    	
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The full path array and the current index go to the viewer, so it can open on the
            // image that is on screen.
            Intent intent = new Intent();
            intent.setClass(getContext(), ImageViewActivity.class);
            intent.putExtra("path", mImages);
            intent.putExtra("current", mCurrent);
            getContext().startActivity(intent);
            return true;
        }
    }
}
