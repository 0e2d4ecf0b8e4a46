/*
 * Shows a set of images in full screen, one at a time, with a strip of thumbnails and a small
 * preview that marks the zoomed region; the image paths come from the launching intent. onCreate
 * runs init to read the extras and measure the visible area before it builds the ZoomHelper. It
 * then loads the current image and starts ThumbnailTask, which inflates one strip row per image
 * off the main thread and publishes each row so it is added on the main thread. Gestures from
 * ZoomHelper and the graffiti view drive navigation through toThumbnail, which alternates between
 * the two ViewAnimator children. They also drive the preview through mHandler, whose show and hide
 * messages are gated by mAnimationEnd so only one scale animation runs at a time.
 */
package com.calvivik.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.calvivik.app.widget.EbtGraffitiView;
import com.calvivik.utils.AnimationHelper;
import com.calvivik.utils.ImageFetcher;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.ZoomHelper;

public class ImageViewActivity extends BaseActivity {

    public static final String EXTRA_CURRENT = "current";
    public static final String EXTRA_IMAGE_PATH = "path";
    /**
     * Index into mImages of the shown image; it starts from the EXTRA_CURRENT extra and afterwards
     * changes only in toThumbnail.
     */
    private int mCurrent=0;
    /**
     * Paths from the EXTRA_IMAGE_PATH extra; this is null when the extra is absent, which
     * getThumbnailCount treats as zero images.
     */
    private String[] mImages;
    private ImageFetcher mImageFetcher;
    private ImageFetcher mThumbnailFetcher;
    private EbtGraffitiView mGraffitiView;
    private ViewAnimator mViewAnimator;
    /**
     * The two animator children are used alternately: initBitmap loads child 0 into this view and
     * child 1 into mNextImageView, whichever direction the user moves.
     */
    private ImageView mPreImageView;
    private ImageView mNextImageView;
    private HorizontalScrollView mThumbnailScroll;    
    private LinearLayout mThumbnailLayout;
    /**
     * Preview frame that holds the current thumbnail and the highlight rectangle; its visibility
     * is driven only by mHandler and the two animation listeners.
     */
    private FrameLayout mThumbnail;
    private ImageView mThumbnailView;
    private ImageView mThumbnailHighlight;

    private Animation mShowAnimation;
    private Animation mHideAnimation;

    /**
     * Sizes returned by the fetchers for the preview thumbnail and the full bitmap;
     * highlightPosition scales between the two.
     */
    private int mThumbnailWidth;
    private int mThumbnailHeight;
    private int mBitmapWidth;
    private int mBitmapHeight;
    /**
     * Screen size less the graffiti tools width along one axis, set in init; both stay 0 if the
     * orientation is neither landscape nor portrait.
     */
    private float mVisibleWidth;
    private float mVisibleHeight;

    private ZoomHelper zoomHelper;
    /**
     * False while the show or hide animation runs; mHandler ignores messages until it is true
     * again.
     */
    private boolean mAnimationEnd = true;

    private static final int MSG_HIDE = 0;
    private static final int MSG_SHOW = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the ZoomHelper is built, because it sets mVisibleWidth and
        // mVisibleHeight, which are passed to that constructor.
        init();
        View rootview = getLayoutInflater().inflate(R.layout.activity_imageview, null);
        setContentView(rootview);
        mThumbnail=(FrameLayout)findViewById(R.id.thumbnail_contianer);
        mThumbnailView=(ImageView)findViewById(R.id.thumbnail_view);
        mThumbnailHighlight=(ImageView)findViewById(R.id.thumbnail_highlight);
        mThumbnailLayout=(LinearLayout)findViewById(R.id.activity_imageview_thumbnail);
        mThumbnailScroll=(HorizontalScrollView)findViewById(R.id.activity_imageview_bottom);
        mViewAnimator=(ViewAnimator)findViewById(R.id.activity_imageview_animator);
        // These fades play whenever setDisplayedChild switches between the two image views.
        mViewAnimator.setInAnimation(this, android.R.anim.fade_in);
        mViewAnimator.setOutAnimation(this, android.R.anim.fade_out);        
        mPreImageView=(ImageView)findViewById(R.id.activity_imageview_prev);
        mNextImageView=(ImageView)findViewById(R.id.activity_imageview_next);
        mGraffitiView=(EbtGraffitiView)findViewById(R.id.activity_graffiti);
        zoomHelper=new ZoomHelper(this,mVisibleWidth,mVisibleHeight);
        // With no images, nothing is loaded and no strip is built, but the listeners are still
        // set.
        if(mImages!=null&&mImages.length>0){
            initBitmap(0);
            ThumbnailTask task = new ThumbnailTask();
            task.execute(); 
        }
        setupListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void init(){
        UIHelper.setFullScreen(this);
        Intent intent=this.getIntent();
        mCurrent=intent.getIntExtra(EXTRA_CURRENT, 0);
        mImages=intent.getStringArrayExtra(EXTRA_IMAGE_PATH);
        int width = this.getResources().getDimensionPixelSize(R.dimen.graffiti_tools_width);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Reserves the tools width on the side it occupies: a 1920x1080 landscape display with a
        // 200 px tools width gives 1720x1080, while in portrait the height is reduced instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVisibleWidth=dm.widthPixels-width;
            mVisibleHeight=dm.heightPixels;
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            mVisibleWidth=dm.widthPixels;
            mVisibleHeight=dm.heightPixels-width;
        }
        mHideAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.scale_exit_lb2rt);
        mShowAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.scale_enter_rt2lb);
        mImageFetcher = new ImageFetcher(this);      
        // The second fetcher uses dp sizes converted to pixels; it serves both the preview
        // thumbnail and the strip rows.
        mThumbnailFetcher= new ImageFetcher(this,UIHelper.dip2px(this,134), UIHelper.dip2px(this, 95));
    }

    /**
     * Loads mImages[mCurrent] into animator child index (0 or 1) and records the sizes
     * highlightPosition needs. It then shows that child and scrolls the strip to it. ZoomHelper is
     * rebound to the new view each time, so gestures act on the image just loaded.
     */
    private void initBitmap(int index){
        ImageView imageView=null;
        if(index ==0){
            imageView=mPreImageView;
        }else{
            imageView=mNextImageView;
        }
        // The returned array holds the loaded image's width then height.
        int[] ret =mImageFetcher.loadImage(mImages[mCurrent], imageView);
        mBitmapWidth=ret[0];
        mBitmapHeight=ret[1];
        zoomHelper.setImageView(imageView, mBitmapWidth, mBitmapHeight);
        ret=mThumbnailFetcher.loadThumbnail(mImages[mCurrent], mThumbnailView);
        mThumbnailWidth=ret[0];
        mThumbnailHeight=ret[1];
        mViewAnimator.setDisplayedChild(index);
        smoothScroll(mCurrent);
    }
    
    /**
     * Moves to image index only if it exists and differs from the current one; an out-of-range
     * index only shows a first-page or last-page toast, so repeated swipes at either end reload
     * nothing.
     */
    private void toThumbnail(int index){
        int count=mImages.length;
        if(index<0){
            UIHelper.makeToast(this,R.string.wiki_toast_firstpage,true);
        }else if(index>=count){
            UIHelper.makeToast(this,R.string.wiki_toast_lastpage,true);
        }else if(mCurrent!=index){
            mCurrent=index;
            // load into whichever of the two animator children is not showing
            int current=mViewAnimator.getDisplayedChild();
            // With children 0 and 1, abs(current-1) maps 0 to 1 and 1 to 0.
            initBitmap(Math.abs(current-1));
        }        
    }
    
    /**
     * Target offset is (index+1)*90 minus the strip width: with a 360 px wide strip, index 5 gives
     * 180 and index 2 gives -90, which is clamped to 0.
     */
    private void smoothScroll(int index){
        final int scroll=index*90-mThumbnailScroll.getWidth()+90;
        // Posting defers only the scroll call; the offset itself is computed from the strip width
        // at the time smoothScroll is called.
        mThumbnailScroll.post(new Runnable() {
            @Override
            public void run() {
                if (index == 0) {
                    mThumbnailScroll.smoothScrollTo(0, 0);
                } else if (scroll < 0) {
                    mThumbnailScroll.smoothScrollTo(0, 0);
                } else {
                    mThumbnailScroll.smoothScrollTo(scroll, 0);
                }
            }
        });
        int count = this.getThumbnailCount();
        for (int i = 0; i < count; i++) {
            LinearLayout child = (LinearLayout) mThumbnailLayout.getChildAt(i);
            // Rows appear only as ThumbnailTask publishes them, so the loop stops at the first row
            // not yet added; such rows get their red mark from the task instead.
            if (child == null) {
                break;
            }
            if (i == index) {
                child.setBackgroundColor(Color.RED);
            } else {
                child.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
    
    private void setupListener(){
        mGraffitiView.setOnGraffitiListener(new EbtGraffitiView.OnGraffitiListener() {
            
            @Override
            public void onSwitchState(boolean is) {
                // Only a switch into the on state acts: the strip is toggled through
                // AnimationHelper when it is visible and left alone otherwise.
                if(is){
                    if(mThumbnailScroll.getVisibility()==View.VISIBLE){
                        AnimationHelper.toogleSlide(mThumbnailScroll, 2);
                    }
                }
            }
            
            @Override
            public void onExit() {
                finish();
            }
        });
        zoomHelper.setOnZoomGestureListener(new ZoomHelper.OnZoomGestureListener() {
            @Override
            public void onEventDetected(int what) {
                // Gesture codes from ZoomHelper: 0 closes the activity, 1 toggles the strip only
                // when there is more than one image, and 2 and 3 step forward and back through
                // toThumbnail.
                switch (what) {
                case 0:
                    ImageViewActivity.this.finish();
                    break;
                case 1:
                    if (getThumbnailCount() > 1) {
                        AnimationHelper.toogleSlide(mThumbnailScroll, 2);
                    }
                    break;
                case 2:
                    // next image
                    ImageViewActivity.this.toThumbnail(ImageViewActivity.this.mCurrent+1);
                    break;
                case 3:
                    // previous image
                    ImageViewActivity.this.toThumbnail(ImageViewActivity.this.mCurrent-1);
                    break;
                }
            }
            @Override
            public void onThreePointerTouch() {
            }

            @Override
            public void onHighlightShow(boolean isShowed,float scale,float x,float y) {
                // The highlight is repositioned on every call, and any pending delayed hide is
                // cancelled so the preview stays up while the gesture goes on.
                ImageViewActivity.this.highlightPosition(scale,x,y);
                if (ImageViewActivity.this.mHandler.hasMessages(MSG_HIDE)) {
                    ImageViewActivity.this.mHandler.removeMessages(MSG_HIDE);
                }
                if (isShowed) {
                    ImageViewActivity.this.mHandler.sendEmptyMessage(MSG_SHOW);
                }
            }

            @Override
            public void onHighlightChanged(int action) {
                // Action 0 hides the preview at once; action 1 hides it after 3000 ms unless
                // onHighlightShow cancels the message first.
                switch (action) {
                case 0:
                    ImageViewActivity.this.mHandler.sendEmptyMessage(MSG_HIDE);
                    break;
                case 1:
                    ImageViewActivity.this.mHandler.sendEmptyMessageDelayed(MSG_HIDE, 3000);
                    break;
                }
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press is passed on to the graffiti view as a two-pointer touch.
                mGraffitiView.onTwoPointerTouch();
            }
        });
        this.mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ImageViewActivity.this.mAnimationEnd=false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is already visible while it scales in; visibility is confirmed here
                // once the animation finishes.
                ImageViewActivity.this.mAnimationEnd=true;
                ImageViewActivity.this.mThumbnail.setVisibility(View.VISIBLE);
            }
        });
        this.mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ImageViewActivity.this.mAnimationEnd=false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {   
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                ImageViewActivity.this.mAnimationEnd=true;
                // GONE is set only here, after the hide animation ends, so the preview is not
                // removed while it is still scaling out.
                ImageViewActivity.this.mThumbnail.setVisibility(View.GONE);
            }
        });
    }
 
    /**
     * Built as a field initializer, so the Handler binds to the looper of the thread that creates
     * the activity, and its messages are handled on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SHOW:
                // mAnimationEnd blocks a new animation while one is running. The view is made
                // visible before the show animation so it is drawn; hiding changes visibility
                // only in the listener's onAnimationEnd.
                if (mAnimationEnd && mThumbnail.getVisibility() == View.GONE) {
                    mThumbnail.setVisibility(View.VISIBLE);
                    mThumbnail.startAnimation(mShowAnimation);
                }
                break;
            case MSG_HIDE:
                // A hide request that arrives while the show animation runs is dropped, not queued
                // for later.
                if (mAnimationEnd && mThumbnail.getVisibility() == View.VISIBLE) {
                    mThumbnail.startAnimation(mHideAnimation);
                }
                break;
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here.
            return false;
        }
    });
    
    private int getThumbnailCount() {
        return mImages == null ? 0 : mImages.length;
    }
    
    /**
     * Sizes and places the highlight over the preview to mark the part of the zoomed image that is
     * on screen. The width fraction is visible width over scaled bitmap width, capped at 1:
     * visible 1000, bitmap 1000 and scale 2 give 0.5, so a 200 px thumbnail gets a 100 px
     * highlight. An offset x of -500 then gives a left margin of |100 * -500 / 1000| = 50.
     */
    private void highlightPosition(float scale,float x,float y) {
        FrameLayout.LayoutParams mParms = (FrameLayout.LayoutParams) mThumbnailHighlight.getLayoutParams();
        float wp = mVisibleWidth / (mBitmapWidth * scale);
        float hp = mVisibleHeight / (mBitmapHeight * scale);
        wp = wp > 1 ? 1 : wp;
        hp = hp > 1 ? 1 : hp;
        mParms.width = (int) (mThumbnailWidth * wp);
        mParms.height = (int) (mThumbnailHeight * hp);
        int marginleft = 0;
        int margintop = 0;
        // Only a negative offset moves the highlight; an x or y of 0 or more keeps it at the top
        // or left edge.
        if (x < 0) {
            marginleft = Math.abs((int) (mParms.width * x / mVisibleWidth));
        }
        if (y < 0) {
            margintop = Math.abs((int) (mParms.height * y / mVisibleHeight));
        }
        // Clamps the highlight so it never extends past the thumbnail's right or bottom edge: a
        // 100 px highlight on a 200 px thumbnail with a computed margin of 150 gets a margin of
        // 100.
        if (marginleft + mParms.width > mThumbnailWidth) {
            marginleft = mThumbnailWidth - mParms.width;
        }
        if (margintop + mParms.height > mThumbnailHeight) {
            margintop = mThumbnailHeight - mParms.height;
        }
        mParms.setMargins(marginleft, margintop, 0, 0);
        mThumbnailHighlight.setLayoutParams(mParms);
    }
    
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer index set by ThumbnailTask, so a click jumps straight to that
            // image.
            int current = Integer.parseInt(v.getTag().toString());
            toThumbnail(current);
        }
    };
    
    /**
     * Builds the strip: rows are inflated in the background, and each one is handed to
     * onProgressUpdate, which adds it on the main thread in index order.
     */
    class ThumbnailTask extends AsyncTask<Void, View, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            LayoutInflater mInflater = LayoutInflater.from(ImageViewActivity.this.getApplicationContext());
            int count = getThumbnailCount();
            for (int i = 0; i < count; i++) {
                            View rootView = mInflater.inflate(R.layout.activity_imageview_thumbnail, null);
                            ImageView mImageView = (ImageView) rootView.findViewById(R.id.thumbnail);
                            // The image loads asynchronously, so a row can be added before its
                            // thumbnail appears.
                            mThumbnailFetcher.loadImageAsync(mImages[i], mImageView);
                            rootView.setTag(Integer.valueOf(i));
                            rootView.setOnClickListener(mClickListener);
                            // mCurrent is read as each row is built, so the row that is current at
                            // that moment is marked red.
                            if (i == mCurrent) {
                                rootView.setBackgroundColor(Color.RED);
                            }
                            this.publishProgress(rootView);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(View... values) {
            // Only the first view is added, since doInBackground publishes exactly one view per
            // call.
            mThumbnailLayout.addView(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
