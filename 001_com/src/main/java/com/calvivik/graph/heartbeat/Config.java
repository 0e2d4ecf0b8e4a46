/*
 * Holds the settings and data for one chart: the item types with their matching display names, the
 * list of nodes, margins and colors, and static values that every instance shares (the origin
 * time, the mark mode and the unit spacing). Set the types and names before adding nodes by type,
 * because addNode looks up each name through the type's index. getY turns a type into a vertical
 * position between the top and bottom parallel lines. An unknown type, or type and name arrays of
 * different lengths, ends the process instead of returning an error.
 */
package com.calvivik.graph.heartbeat;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class Config {

	/**
	 * Static, so all Config instances share it; the string setter changes this same object in
	 * place, so any reference handed out by getORIGINca sees the new time.
	 */
	private static Calendar ORIGINca = Calendar.getInstance(); // 过去的日期
	public static int MARKMODE = Constant.YEAR; // 画时间的模式，可以画日、周、月、年

	public static int UNITSPACE = 50;

	private Activity nowActivity;
	private float labelMinSpace = 150;
	private float offsetXorgi = 150;

	private LinkedList<Node> nodes = new LinkedList<Node>();

	/**
	 * Matches itemNames by position: the name of itemTypes[i] is itemNames[i].
	 */
	private int[] itemTypes = null; // 类型
	private String[] itemNames = null; // 类型名称

	private int itemNamesColor=Color.GRAY;
	private float itemNamesSize=15;
	
	private int background = Color.BLACK;
	
	private float parallelLineTop = 50f; // 上平行线离最上端的距离
	private float parallelLineBottom = 70f; // 下平行线离最下端的距离
	private float xLabelSize = 12; // 标签字体大小
	private int marginColor=Color.BLACK;
	private float marginLeft = 100; // 侧边栏的左边距
	private int marginRight = 10; // 侧边栏的右边距
	private float marginTop = 10; // 侧边栏的上边距
	private int marginBottom = 10; // 侧边栏的下边距

	public Activity getNowActivity() {
		return nowActivity;
	}

	public void setNowActivity(Activity nowActivity) {
		this.nowActivity = nowActivity;
	}



	public static Calendar getORIGINca() {
		return ORIGINca;
	}
	/**
	 * Returns a separate Calendar at the same instant, so a caller can add fields to it without
	 * moving the shared origin.
	 */
	public static Calendar getORIGINcaColne() {
		Calendar ca=Calendar.getInstance();
		ca.setTimeInMillis(ORIGINca.getTimeInMillis());
		return ca;
	}

	/**
	 * Keeps the caller's own Calendar object, so later changes the caller makes to it also move
	 * the origin.
	 */
	public static void setORIGINca(Calendar ORIGINca) {
		Config.ORIGINca = ORIGINca;
	}

	/**
	 * A string that does not match the pattern prints the stack trace and ends the whole process
	 * with status 1.
	 */
	public static void setORIGINca(String theTimeStr) {
		String pattern = "yyyy-MM-dd HH:mm:ss.SSS";
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		try {
			Date date = df.parse(theTimeStr);
			ORIGINca.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	public float getOffsetXorgi() {
		return offsetXorgi;
	}

	public void setOffsetXorgi(float offsetXorgi) {
		this.offsetXorgi = offsetXorgi;
	}



	public void addNode(Node node) {
		nodes.add(node);
	}

	/**
	 * The type must already be in itemTypes; for example, with types {0,1,2,3,4}, type 2 is found
	 * at index 2 and the node gets itemNames[2].
	 */
	public void addNode(int itemType, String title, String content,
			String theTimeStr) {
		String theName = getItemName(itemType);
		Node node = new Node(itemType, theName, title, content, theTimeStr);
		nodes.add(node);
	}

	public LinkedList<Node> getNodes() {
		return nodes;
	}

	public void setNodes(LinkedList<Node> nodes) {
		this.nodes = nodes;
	}

	public String getItemName(int type) {
		return itemNames[getIndexOfItemType(type)];
	}

	
	/**
	 * Linear search that returns the first matching position; a type that is not in the array ends
	 * the process.
	 */
	public int getIndexOfItemType(int itype) {
		int i;
		for (i = 0; i < itemTypes.length; i++) {
			if (itemTypes[i] == itype) {
				return i;
			}
		}
		System.exit(1);
		Log.i("my", "没有此类型getIndexOfItemType");
		return -1;
	}
	
	public int getNodeCountOfItemType(int itype) {
		int c = 0;
		Iterator<Node> i = nodes.iterator();
		while (i.hasNext()) {
			Node node = i.next();
			if (node.getType() == itype) {
				c++;
			}
		}
		return c;
	}

	public int[] getItemTypes() {
		return itemTypes;
	}

	/**
	 * The length check runs only when names are already set, so either setter may be called first;
	 * a length mismatch ends the process.
	 */
	public void setItemTypes(int[] ITEM_TYPES) {
		if ((itemNames != null) && (itemNames.length != ITEM_TYPES.length)) {
			Log.i("my", "itemTypes和iTEM_Names长度设置不一样。setItemTypes");
			System.exit(1);
		}
		this.itemTypes = ITEM_TYPES;
	}

	public String[] getItemNames() {
		return itemNames;
	}

	public void setItemNames(String[] names) {
		if ((itemTypes != null) && (itemTypes.length != names.length)) {
			Log.i("my", "itemTypes和iTEM_Names长度设置不一样。setItemNames");
			System.exit(1);
		}
		itemNames = names;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	/**
	 * Spreads the types evenly from the bottom line up to the top line by their index: with height
	 * 400 and the default 50 and 70, invH is 280; five types give oneH 70, so index 0 lands at 330
	 * (the bottom line) and index 4 at 50 (the top line).
	 */
	public float getY(int type, float height) {

		float r;
		float invH = height - parallelLineTop - parallelLineBottom;
		int aN = itemTypes.length;
		for (int i = 0; i < itemTypes.length; i++) {
			if (itemTypes[i] == type) {
				float oneH = invH / (aN - 1);
				r = invH - oneH * i + parallelLineTop;
				return r;
			}
		}
		Log.i("my", "无效的type=" + type);
		System.exit(1);
		return 0;
	}

	public int getItemsCount() {
		return itemTypes.length;
	}

	public float getParallelLineTop() {
		return parallelLineTop;
	}

	public void setParallelLineTop(float parallelLineTop) {
		this.parallelLineTop = parallelLineTop;
	}

	public float getParallelLineBottom() {
		return parallelLineBottom;
	}

	public void setParallelLineBottom(float parallelLineBottom) {
		this.parallelLineBottom = parallelLineBottom;
	}


	public float getxLabelSize() {
		return xLabelSize;
	}

	public void setxLabelSize(float xLabelSize) {
		this.xLabelSize = xLabelSize;
	}

	public int getMarginColor() {
		return marginColor;
	}

	public void setMarginColor(int marginColor) {
		this.marginColor = marginColor;
	}


	public float getMarginLeft() {
		return marginLeft;
	}


	public void setMarginLeft(float marginLeft) {
		this.marginLeft = marginLeft;
	}

	public int getMarginRight() {
		return marginRight;
	}


	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}


	public float getMarginTop() {
		return marginTop;
	}


	public void setMarginTop(float marginTop) {
		this.marginTop = marginTop;
	}


	public int getMarginBottom() {
		return marginBottom;
	}


	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}


	public static int getMARKMODE() {
		return MARKMODE;
	}


	public static void setMARKMODE(int mARKMODE) {
		MARKMODE = mARKMODE;
	}


	public static int getUNITSPACE() {
		return UNITSPACE;
	}


	public static void setUNITSPACE(int uNITSPACE) {
		UNITSPACE = uNITSPACE;
	}


	public float getLabelMinSpace() {
		return labelMinSpace;
	}


	public void setLabelMinSpace(float labelMinSpace) {
		this.labelMinSpace = labelMinSpace;
	}

	public int getItemNamesColor() {
		return itemNamesColor;
	}

	public void setItemNamesColor(int itemNamesColor) {
		this.itemNamesColor = itemNamesColor;
	}

	public float getItemNamesSize() {
		return itemNamesSize;
	}

	public void setItemNamesSize(float itemNamesSize) {
		this.itemNamesSize = itemNamesSize;
	}
	
}
