package com.calvivik.graph.umbrella;

/**
 * 将UmbrellaView滚动到 与 数据列表(Node) 所选节点关联。
 * 实现类实现该接口后，可以监听所选列表项事件。
 */
public interface OnUmbrellaRolledListener {
	/**
	 * @param index 被高亮的Node序号
	 */
	void setSelectedIndex(int index);
}
