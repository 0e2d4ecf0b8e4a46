package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ViewFlipper;

public class ChartViewFlipper extends ViewFlipper {
	
	CheckBox cb_set;

	public ChartViewFlipper(Context context) {
		super(context);
	}

	public ChartViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Always returns false so child views keep receiving the whole gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		return false;
	}
	
	/**
	 * Each event is dispatched once. When a down event unchecks cb_set, it is passed on as
	 * ACTION_CANCEL, so that tap only closes the checkbox and does not reach the children.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(onTouchEvent(event)) {
			//取消事件响应，把事件改为ACTION_CANCEL再传递给所有子控件
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (null != getCb_set() && getCb_set().isChecked()) {
				getCb_set().setChecked(false);
				flag = true;
			}
			break;

		default:
			break;
		}
		
		return flag;
	}

	public CheckBox getCb_set() {
		return cb_set;
	}

	public void setCb_set(CheckBox cb_set) {
		this.cb_set = cb_set;
	}
}
