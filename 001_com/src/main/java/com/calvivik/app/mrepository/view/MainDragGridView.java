/*
 * A GridView whose items can be dragged by a handle view inside each item, either to reorder the
 * grid or to be dropped over a ListView or elsewhere. On a down event, onInterceptTouchEvent
 * records the touched position and the grid's screen bounds, then hooks the handle so that
 * touching it copies the item into a bitmap and shows that bitmap in a floating window through
 * startDrag. onTouchEvent then moves that window, and getFlag sorts each raw point into grid area
 * 0, list area 1 (bounds cached by setListView) or other area 2. onDrop reports either exchange or
 * drop to the OnDragListener.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 可拖动的GridView
 */
public class MainDragGridView extends GridView {
	/**
	 * ListView向上或向下滚动的位移长度的系数 e.g. 0.125*ListView子项的高度
	 */
	public static final float MOVEOFFSET = 0.125f;

	/**
	 * 拖动实现所需的变量
	 */
	private WindowManager windowManager;
	/**
	 * Created by startDrag and then changed in place by onDragging, so both share the same
	 * floating window layout.
	 */
	private WindowManager.LayoutParams windowParams;
	private int dragPosition;// 正在拖动的position
	private int dropPosition;// 拖放的position
	private int dragSrcPosition;// 开始时的position
	private int dragPointX;// 在当前数据项中的位置
	private int dragPointY;// 在当前数据项中的位置
	private int dragOffsetX;// 当前视图和window坐标的差值
	private int dragOffsetY;
	private ImageView dragImageView;// 被拖动的项显示的View

	/**
	 * GridView的距离： 0<bound1<bottom<bound2<getHeight()
	 */
	private int top;
	private int boundTop;// 触发GridView向下翻页的上边界
	private int bottom;
	private int boundBottom;// 触发GridView向上翻页的下边界
	private int left;
	private int right;
	private int width;
	private int height;
	/**
	 * ListView的距离： 0<lbound1<lbottom<lbound2<lgetHeight()
	 */
	private int lTop;
	private int lBoundTop;// 触发ListView向下翻页的上边界
	private int lBottom;
	private int lBoundBottom;// 触发ListView向上翻页的下边界
	private int lLeft;
	private int lRight;
	private int lWidth;
	private int lHeight;

	private ImageView dragger;// 拖动器
	private int draggerRes;//拖动器资源
	private boolean isDrag;// 该次控件事件是否是拖动动作

	private int flagArea;// 1-拖动出去，0-区域内拖动，2-其他

	private int scaledTouchSlop;// 模拟点击事件左右摇摆误差范围

	/**
	 * Stays null until setListView runs; until then the list bounds are all 0, so getFlag can
	 * never return area 1.
	 */
	private android.widget.ListView listView;
	private OnDragListener onDragListener;

	public MainDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	public void setDraggerRes(int res){
		draggerRes = res;
	}
	/**
	 * onInterceptTouchEvent方法的参数即此GridView的事件，
	 * 之所以采用onInterceptTouchEvent而非onTouchEvent来处理是因为onInterceptTouchEvent不会被子事件拦截，
	 * 这样在后面的onTouch方法中也可以接收到事件流
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			// Both positions start at the touched item; dragPosition is later moved by the drag,
			// while dragSrcPosition keeps the original for exchange and drop.
			dragSrcPosition = dragPosition = pointToPosition(x, y);

			if (dragSrcPosition == AdapterView.INVALID_POSITION) {// 无item被触发
				return super.onInterceptTouchEvent(ev);
			}
			width = getWidth();// 获取主界面位置坐标
			height = getHeight();
			int[] location = new int[2];
			getLocationOnScreen(location);
			left = location[0];
			top = location[1];
			right = left + width;
			bottom = top + height;
			// With height 800, y 300 and slop 16, boundTop is min(284, 200) = 200 and boundBottom
			// is max(316, 600) = 600, so the grid scrolls only when the drag is in the top or
			// bottom quarter.
			boundTop = Math.min(y - scaledTouchSlop, getHeight() / 4);// 设为1/4
																		// 可以预留3/4以供拖动
			boundBottom = Math.max(y + scaledTouchSlop, getHeight() * 3 / 4);// 设为3/4
																				// 可以预留1/4以供拖动

			ViewGroup itemView = (ViewGroup) getChildAt(dragPosition
					- getFirstVisiblePosition());
			
			// The handle is looked up by the id set in setDraggerRes; items without it fall back
			// to normal grid handling.
			dragger = (ImageView) itemView.findViewById(draggerRes);
			if (dragger == null) {
				return super.onInterceptTouchEvent(ev);
			}
			dragPointX = x - itemView.getLeft();// 当前事件的坐标
			dragPointY = y - itemView.getTop();
			dragOffsetX = (int) (ev.getRawX() - x);
			dragOffsetY = (int) (ev.getRawY() - y);

			// The item-relative point is compared with the handle's bounds within its parent,
			// allowing 10 extra pixels below it.
			if (dragger != null && dragPointX > dragger.getLeft()// 当触点位于dragger内，触发可拖动
					&& dragPointX < dragger.getRight()
					&& dragPointY > dragger.getTop()
					&& dragPointY < dragger.getBottom() + 10) {

				dragger.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// The drawing cache is cleared first so the snapshot reflects the
							// item's current look and not an older cached one.
							itemView.destroyDrawingCache();// 制作当前项的截图
							itemView.setDrawingCacheEnabled(true);
							itemView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
							Bitmap bm = Bitmap.createBitmap(itemView
									.getDrawingCache());

							int[] location = new int[2];
							v.getLocationOnScreen(location);
							startDrag(bm, location[0], location[1]);// 开始拖动
							
							// The list scroll bounds are in screen coordinates, for example lTop
							// 100 and lHeight 400 give 200 and 400.
							lBoundTop = lHeight / 4+lTop;// 为ListView拖动预备
							lBoundBottom = lHeight * 3 / 4+lTop;

							// 设置ListView翻页步长
							if (listView != null && listView.getChildCount() > 0) {
								// A list child 80 pixels high gives a step of 0.125 × 80 = 10
								// pixels per move event.
								lStepHeight = (int) (MOVEOFFSET * listView.getChildAt(0)
										.getHeight() );
							}
							break;
						case MotionEvent.ACTION_UP:
							stopDrag();
						}
						return true;
					}
				});
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {// 拖动操作的触屏事件流
		// Touches only count as a drag while a floating image exists; otherwise the default grid
		// handling runs alone.
		if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE: // 移动动作
				// The grid stays disabled for the whole drag and is re-enabled on up or cancel.
				setEnabled(false);
				onDragging((int)ev.getRawX(), (int)ev.getRawY()); // 拖动过程处理
				break;
			case MotionEvent.ACTION_UP:// 拖动完成
				// The image is removed before onDrop, which calls stopDrag again; the null check
				// there makes the second call do nothing.
				stopDrag(); // 结束拖动
				int px = (int)ev.getRawX(), py = (int)ev.getRawY();
				onDrop(px,py); // 拖动结束处理
				setEnabled(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				setEnabled(true);
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 拖动事件处理
	 * @param left 拖动项影像视图左边界
	 * @param top 拖动项影像视图上方
	 */
	private void startDrag(Bitmap bm, int left, int top) {
		// Any earlier floating image is removed first, so at most one is shown.
		stopDrag();
		//设置视图左上边界位置
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = left;
		windowParams.y = top;
		windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// FLAG_NOT_TOUCHABLE lets touches pass through the floating image to the views beneath it.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		//创建影像View
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
		
		//通知拖动开始
		if(onDragListener != null)
			onDragListener.startDrag();
	}

	/**
	 * 停止拖动操作
	 */
	private void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);		
			dragImageView = null;
		}
	}

	/**
	 * 拖动过程事件处理
	 */
	private void onDragging(int rawX, int rawY) {
		// 拖拉图片移动
		if (dragImageView != null){
			// The window's top-left corner follows the raw finger point at 60% opacity.
			windowParams.alpha = 0.6f;
			windowParams.x = rawX; 
			windowParams.y = rawY;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
		//获取拖动项的区域flag
		getFlag(rawX,rawY);
		if (flagArea == 1) {//区域1——ListView
			//获取在ListView上的坐标
			int tx = rawX-lLeft,ty = rawY-lTop;
			//获取现坐标对应项的position 
			int tempPosition = listView.pointToPosition(tx,ty);
			//如果有效
			if (tempPosition!= INVALID_POSITION) {
				//设置ListView滚动
				int scrollHeight = 0;
				// Above lBoundTop the hovered row is pushed down by one step, showing rows above
				// it; below lBoundBottom it is pulled up.
				if (rawY < lBoundTop) {
					scrollHeight = lStepHeight;
				} else if (rawY > lBoundBottom) {
					scrollHeight = -lStepHeight;
				}
				if (scrollHeight != 0) {
					listView.setSelectionFromTop(tempPosition, listView
							.getChildAt(tempPosition-listView.getFirstVisiblePosition()).getTop()
							+ scrollHeight);
				}
				//通知拖动项移动到ListView
				if(onDragListener != null)
					onDragListener.draggingToListView(tempPosition);
			}
		}else if (flagArea == 0) {//区域0——区域内移动  
			//获取在GridView上的坐标
			int tx = rawX-left,ty = rawY-top;
			// 根据屏幕坐标获得相应的grid上的position
			int tempPosition = pointToPosition(tx,ty);			
			// An invalid point, such as a gap between cells, keeps the last valid dragPosition.
			if (tempPosition != AdapterView.INVALID_POSITION) {
				// 如果有效就赋予dragPositon
				dragPosition = tempPosition;
			}
			// 处理GridView的上下滚动问题
			if (ty < boundTop || ty > boundBottom) {
				// Selecting the current drag position makes the grid scroll it into view when the
				// finger is near an edge.
				setSelection(dragPosition);
			}
			
			//通知拖动项移出ListView
			if(onDragListener != null)
				onDragListener.moveOutListView();
			
		}else{//区域2——屏幕外
			//通知拖动项移出ListView
			if(onDragListener != null)
				onDragListener.moveOutListView();
		}
	}

	/**
	 * 拖动结束事件处理
	 */
	private void onDrop(int rawX,int rawY) {	
		// The drop area is taken again from the final point, because the last move event may have
		// been in a different area.
		getFlag(rawX,rawY);
		if (flagArea == 0) {
			//获取在GridView上的坐标
			int tx = rawX-left,ty = rawY-top;
			int tempPosition = pointToPosition(tx,ty);
			if (tempPosition!= INVALID_POSITION) {// 有效点击的处理
				dragPosition = tempPosition;
			}
			// 处理位置数据的移动过程 即左上的余量问题
			if (ty < getChildAt(0).getTop()) {
				dragPosition = 0;
			} else if (ty > getChildAt(getChildCount() - 1).getBottom()
					|| (ty > getChildAt(getChildCount() - 1).getTop() && tx > getChildAt(getChildCount() - 1)
							.getRight())) {
				dragPosition = getAdapter().getCount() - 1;
			}
			// exchange is reported only for a real move to an index inside the adapter's range.
			if (dragPosition != dragSrcPosition && dragPosition > -1 && dragPosition<getAdapter().getCount()) {
				if(onDragListener != null)
					onDragListener.exchange(dragSrcPosition, dragPosition);// 更新数据传给adapter
			}
		} else {//当拖动到区域外,ListView前停止拖动
				if(onDragListener != null)
					onDragListener.drop(dragSrcPosition,rawX,rawY);// 更新数据传给adapter
		}
		stopDrag();
	}

	/**
	 * 获取现位置所属区域的flag并存入flagArea：
	 * 1表示现位置可垂直移入ListView，0表示现坐标可拖动，2表示其他（相当于不在MainListView内）
	 */
	private void getFlag(int rawX,int rawY) {
		// The grid is tested first, so points where the two areas overlap count as area 0; the
		// strict comparisons put exact edges in area 2.
		if (rawX > left && rawX < right && rawY > top
				&& rawY < bottom) {
			flagArea = 0;
		} else if (rawX > lLeft && rawX < lRight && rawY > lTop
				&& rawY < lBottom) {
			flagArea = 1;
		} else {
			flagArea = 2;
		}
	}

	/**
	 * 设置ListView的翻页步长
	 */
	int lStepHeight = 0;
	

	/**
	 * @param listView
	 *            the listView to set
	 */
	public void setListView(ListView listView) {
		// The screen bounds are copied once, so they go stale if the list moves; before layout the
		// width and height are 0, so area 1 cannot match.
		this.listView = listView;	
		
		int[] location = new int[2];
		listView.getLocationOnScreen(location);
		lHeight = listView.getHeight();
		lWidth = listView.getWidth();
		lLeft = location[0];
		lTop = location[1];
		lRight = lLeft + lWidth;
		lBottom = lTop + lHeight;
	}
	
	/**
	 * 内部拖动项完成
	 */
	public interface OnDragListener {
		
		/**
		 * 开始拖动事件
		 */
		public void startDrag();
		
		/**
		 * 本次拖动拖拽到ListView
		 * 
		 * @param position ListView中拖入项的position
		 */
		public void draggingToListView(int position);
		
		/**
		 * 本次拖拽移到ListView外部
		 */
		public void moveOutListView();
		
		/**
		 * 内部拖动交换位置操作将在此函数中更新GridView的数据数组
		 * 
		 * @param start 拖动前项的position
		 * @param end 拖放到的position
		 */
		public void exchange(int start, int end);
		
		/**
		 * 本次拖拽释放到GridView外部
		 * 
		 * @param position 拖动前项的position
		 * @param rawX x坐标
		 * @param rawY y坐标
		 */
		public void drop(int position,int rawX,int rawY);
	}

	public void setOnDragListener(OnDragListener onDragListener) {
		this.onDragListener = onDragListener;
	}

	public Animation getMoveAnimation(float tx, float ty) {
		// The ends are fractions of the view's own size, so tx 1 moves it by one full width;
		// fill-after keeps it at the end point after the 300 ms run.
		TranslateAnimation go = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, tx,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, ty);
		go.setFillAfter(true);
		go.setDuration(300);
		return go;
	}
}
