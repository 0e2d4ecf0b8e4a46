/*
 * Holds the settings an umbrella Control reads when it is constructed: the node list, the sound
 * path, the initial open or closed state, the starting index, the ListView whose clicks select
 * nodes, and the listener told of each selected index.
 */
package com.calvivik.graph.umbrella;

import android.widget.ListView;

import java.util.LinkedList;

public class UmbrellaConfig {
	public static final int CLOSE = 0;
	public static final int OPEN = 1;
	private LinkedList<Node> nodes = new LinkedList<Node>();
	private String soundPath = "";
	private int umbrellaInitState = CLOSE;
	private OnUmbrellaRolledListener onUmbrellaRolledListener;
	private ListView ctrlListView;

	/**
	 * -1 means there is no starting selection, and Control uses this value only when it lies
	 * within the node list's bounds.
	 */
	private int currentIndex = -1;

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getUmbrellaInitState() {
		return umbrellaInitState;
	}

	public void setUmbrellaInitState(int umbrellaInitState) {
		this.umbrellaInitState = umbrellaInitState;
	}

	public LinkedList<Node> getNodes() {
		return nodes;
	}

	public void setNodes(LinkedList<Node> nodes) {
		this.nodes = nodes;
	}

	/**
	 * LinkedList.get walks the list and throws IndexOutOfBoundsException for an index outside 0 to
	 * size - 1.
	 */
	public Node getNode(int index){
		return nodes.get(index);
	}

	public void addNode(Node node){
		nodes.add(node);
	}

	public String getSoundPath() {
		return soundPath;
	}

	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	public void setCtrlListView(ListView listView) {
		this.ctrlListView = listView;
	}

	public ListView getCtrlListView() {
		return ctrlListView;
	}

	public void setOnUmbrellaRolledListener(OnUmbrellaRolledListener listener) {
		this.onUmbrellaRolledListener = listener;
	}

	public OnUmbrellaRolledListener getOnUmbrellaRolledListener() {
		return onUmbrellaRolledListener;
	}


}
