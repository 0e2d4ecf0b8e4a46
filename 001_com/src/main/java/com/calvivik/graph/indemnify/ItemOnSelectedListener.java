package com.calvivik.graph.indemnify;

/**
 * 对应的 接口 定义了 两个 方法 一个回调函数，参数：选中的item值、一个事件改变回调函数。<br>
 * 
 */
public interface ItemOnSelectedListener {
	public void OnSelected(int which);

	/**
	 * Reports a change in the shown state of item which.
	 */
	public void onTableBodyChanged(boolean isShow, int which);
}
