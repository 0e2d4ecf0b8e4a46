/*
 * Lets the user drag a list row to a new position by showing a bitmap of the row in a floating
 * window that follows the finger. onInterceptTouchEvent records the pressed row and touch
 * geometry, an outside caller starts the drag with dragThis, and onTouchEvent then routes moves to
 * onDrag and the release to onDrop. While moving, the hovered row is tracked, each change is
 * reported to updateView, and the list scrolls near its top or bottom third; on release onChanged
 * reports the source and final positions if they differ.
 */
package com.calvivik.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

public class EbtDragListView extends ListView {
	private static final String TAG = "EbtDragListView";
	private static final int step = 1 ;
	private int current_Step ;
	private WindowManager windowManager;//窗口管理者
	private WindowManager.LayoutParams windowParams;//窗口管理的参数
	private ImageView dragImageView;//被拖动的视图
	private int dragSrcPosition;//手指第一次按下的位置
	private int dragPosition;//手指拖动其中的位置
	private int dragPointY;//手指在当前item中的y位置（该item上的位置）
	private int dragOffset;//当前的view和手机屏幕的距离（这里只考虑y方向的）
	private int dragPointX;// 拖动视图在屏幕上的x位置

	private int upScrollBounce;//向上滚动的边界
	private int downScrollBounce;//向下滚动的边界
	/**
	 * Last row position reported through updateView, so the listener is told only when the hovered
	 * row changes.
	 */
	private int temChangId ;
	private ViewGroup itemView;
	/**
	 * While true, presses are not recorded and touch events are not handled as a drag.
	 */
	private boolean isLock ;
	/**
	 * Y of the last recorded press, relative to the list; dragThis uses it to place the floating
	 * image.
	 */
	private int y ;


	public EbtDragListView(Context context) {
		this(context,null);

	}

	public EbtDragListView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public EbtDragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

	}



	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(isLock) {
					break;
				}
				//获取当前手指的位置，筛选出想要拖动的子项的position
				int x = (int)ev.getX();
				y = (int)ev.getY();
				//pointToPosition:对于给定的x，y返回该view位置的position
				dragPosition =dragSrcPosition =temChangId= pointToPosition(x,y);
				if (dragPosition == INVALID_POSITION) {
					break;
				}
				itemView=(ViewGroup)getChildAt(dragPosition - getFirstVisiblePosition());
				//getChildAt(position):获取指定位置的view对象
				//getFirstVisiblePosition():获取第一个可见item项的位置，如果在最上面就是0
				dragPointY = y - itemView.getTop();//手指位置到所点item的top距离(item内部)
				//ev.getRawX(),ev.getRawY():获得该点击事件距离手机屏幕左边和上边的距离
				dragOffset = (int)(ev.getRawY() - y);//getRawY和getY是不一样的！
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events are taken over only once dragThis has created the floating image; otherwise the
		// list scrolls and clicks normally.
		if (dragImageView != null && dragPosition != INVALID_POSITION &&!isLock) {
			int action = ev.getAction();
			switch (action) {
				case MotionEvent.ACTION_UP:
					stopDrag();
					onDrop();
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_CANCEL:
					stopDrag();
					break;
				case MotionEvent.ACTION_MOVE:
					int moveY = (int)ev.getY();
					onDrag(moveY);
					break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

	/**
	 * Must follow a press recorded by onInterceptTouchEvent, since it uses the itemView and y
	 * saved there; with a list height of 900 the scroll zones are y < 300 and y > 600.
	 */
	public void dragThis(){
		upScrollBounce = getHeight() / 3;
		downScrollBounce = getHeight() * 2/3;
		itemView.destroyDrawingCache();//开始之前销毁之前可能缓存的bitmap对象
		itemView.setDrawingCacheEnabled(true);//允许itemview生成
		itemView.setDrawingCacheBackgroundColor(0x000000);//设置背景颜色
		Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());//根据缓存的view镜像生成一个位图
		startDrag(bm,y);
	}

	public void setOffsetX(int offset){
		dragPointX = offset ;
	}

	private void startDrag(Bitmap bm,int y) {
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		//得到preview左上角相对于手机屏幕左上角的坐标
		windowParams.x = dragPointX;
		// Converts the touch to the row's top edge on screen: for y 250, row top 200 (dragPointY
		// 50) and a list starting 150 pixels down the screen (dragOffset 150), the image is placed
		// at 350.
		windowParams.y = y - dragPointY + dragOffset;
		//设置宽高为WRAP_CONTENT
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// NOT_TOUCHABLE lets touches keep reaching the list beneath the floating image.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.windowAnimations = 0;
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bm);
		imageView.setBackgroundColor(Color.BLUE);
		windowManager.addView(imageView, windowParams);
		dragImageView = imageView;
	}

	private void onDrag(int y) {
		int drag_top = y - dragPointY;
		if (dragImageView != null) {
			// The image moves only while its top stays at or below the list's top, and becomes
			// half transparent on the first such move.
			if (drag_top >= 0) {
				windowParams.alpha = 0.5f;
				windowParams.y = y - dragPointY + dragOffset;
				windowManager.updateViewLayout(dragImageView, windowParams);
			}
		}
		int tempPosition = pointToPosition(0, y);
		if (tempPosition != INVALID_POSITION) {
			dragPosition = tempPosition;
		}
		onChange(y);
		doScroller(y);
	}

	private void doScroller(int y) {
		//边缘滑动
		if(y < upScrollBounce){
			// For upScrollBounce 300 and y 100 this is 200/10+1 = 21, so the hovered row shifts
			// down 21 pixels and the list scrolls towards its start; nearer the edge scrolls
			// faster.
			current_Step = (upScrollBounce - y)/10 + 1;
		}else if(y > downScrollBounce) {
			// For downScrollBounce 600 and y 800 this is -201/10 = -20, scrolling towards the end.
			current_Step = (-(y-downScrollBounce+1)/10);
		}else{
			current_Step = 0 ;
		}
		View view = getChildAt(dragPosition - getFirstVisiblePosition());
		if(null != view){
			setSelectionFromTop(dragPosition,view.getTop() + current_Step);
		}else{
			Log.i(TAG, "view is null...................");
		}
	}

	private void stopDrag(){
		if(dragImageView != null){
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	private void onChange(int y) {
		// The listener hears each change of hovered row, from the previously reported row to the
		// new one, so it can rearrange items while the finger moves.
		if(dragPosition < getAdapter().getCount()){	//getCount():返回该listview中item的总数
			if (dragPosition != temChangId && mDragListener != null) {
				mDragListener.updateView(temChangId,dragPosition);
				temChangId = dragPosition ;
			}
		}
		int tempPosition = pointToPosition(0, y);
		if (tempPosition != INVALID_POSITION) {
			dragPosition = tempPosition;
		}
		// A finger above the first visible row or below the last visible one is clamped to the
		// first or last adapter position.
		if(y < getChildAt(0).getTop()){//手指高于第0个可见子item时，定位到第一项
			dragPosition = 0;

		}else if(y > getChildAt(getChildCount() - 1).getBottom()){//如果已经滑到底部了，则显示最后一个item
			dragPosition = getAdapter().getCount() -1;
		}
		//getChildCount():返回当前可见的item总数
	}

	private void onDrop() {
		if(dragPosition < getAdapter().getCount() && dragSrcPosition != dragPosition ){	//getCount():返回该listview中item的总数
			if(mDragListener != null){
				mDragListener.onChanged(dragSrcPosition, dragPosition);
			}
		}
	}

	private OnDragListViewListener mDragListener;

	public void setOnDragListener(OnDragListViewListener dragListener){
		mDragListener = dragListener;
	}

	public interface OnDragListViewListener{
		public void onChanged(int fromPosition,int toPosition);

		public void updateView(int changFromPosition,int changToPosition);
	}
}
