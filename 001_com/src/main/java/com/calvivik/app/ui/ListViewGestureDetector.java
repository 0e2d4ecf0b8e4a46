/*
 * Detects horizontal swipes on single rows of a ListView by taking over its touch listener. The
 * down position is kept in the anonymous listener's fields until the matching up event. A swipe is
 * reported to the registered OnSlippingListener with its direction and row position.
 */
package com.calvivik.app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewGestureDetector {

	/*向左滑动标志*/
	public static final int SLIPPING_LEFT = 1;
	/*向右滑动标志*/
	public static final int SLIPPING_RIGHT = 2;
	
	/*最小距离*/
	private static final int MIN_DISTANCE = 50;
	private OnSlippingListener mSlippingListener;
	private ListView mListView;
	
	/**
	 * @param listView 对应到指定listview
	 */
	public ListViewGestureDetector(ListView listView){
		mListView = listView;
		setupListener();
	}
	
	/*对listview设置手势监听*/
	private void setupListener() {
		mListView.setOnTouchListener(new View.OnTouchListener() {
            //声明x,y的初始位置和手势后到达的位置
            float x,y,upx,upy;
           
            @Override
            public boolean onTouch(View v, MotionEvent event) {           
                //按下的时候确定x,y
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = event.getX();
                    y = event.getY();
                }
                //手势结束的时候确定upx,upy,判断左右滑动
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    upx = event.getX();
                    upy = event.getY();
                   
            		// pointToPosition returns -1 when the point is not over a row; both ends of
            		// the gesture must land on the same row.
            		int firstVisiable = mListView.pointToPosition((int)x,(int)y);
            		int lastVisiable = mListView.pointToPosition((int)upx,(int)upy);
                    
                    /*若按下到抬起,始终都是在同一行,即手指左右偏动不超过一行的界限*/
                    if(firstVisiable != -1 && firstVisiable == lastVisiable){
						// The horizontal travel must exceed 50 pixels: a press at x=100 released
						// at x=170 gives 70 and is reported as SLIPPING_RIGHT, while exactly 50
						// reports nothing.
						if (upx - x > MIN_DISTANCE) {
							if (mSlippingListener != null) {
								mSlippingListener.onSlipping(SLIPPING_RIGHT,firstVisiable);
								return true;
							}
                        }else if(x - upx > MIN_DISTANCE){
                        	if (mSlippingListener != null) {
                				mSlippingListener.onSlipping(SLIPPING_LEFT,firstVisiable);
        						return true;
                        	}
                        }   
                    }
                }            
                // Returning false lets the ListView handle the event normally, including swipes
                // when no listener is set.
                return false;
            }           
        });
	}
	
	/*自己定义左右滑动回调接口*/
	public interface OnSlippingListener{
		public void onSlipping(int direction,int position);
	}
	
	public void setSlippingListener(OnSlippingListener listener){
		mSlippingListener = listener;
	}
}
