package com.calvivik.graph.indemnify.tablechart;

/**
 * 
 * <p>说明：将table table的body contents全部创建完毕的监听器</p>
 */
public interface ListenerTableBodyCreated {
	/**
	 * 将table table的body contents全部创建完毕时的回调
	 */
	public void onTableBodyCreated();
}
