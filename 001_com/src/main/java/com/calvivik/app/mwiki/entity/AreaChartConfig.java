/*
 * Holds the settings of one chart item: title, chart and stroke type, stroke colour and weight,
 * fill colour, description, content, anchor, layer index, sequence, record file and the X and Y
 * values of its points. It is a plain data holder with a getter and setter for each of these
 * fields. The adapters read its title and description, and ComparatorList orders items by
 * layerIndex. The isShow flag is false after the no-argument constructor and true after the full
 * constructor.
 */
package com.calvivik.app.mwiki.entity;

public class AreaChartConfig {
	private String tag = "AreaChartConfig";
	/**
	 * Visibility flag; only the full constructor and setShow change it.
	 */
	private boolean isShow;
	String title;
	/** 图形类型- j - int (Java的区域对象) */
	int chartType;
	/** 线型 */
	int strokeType;
	/** 线颜色 */
	String strokeColor;
	/** 线宽 */
	int strokeWeight;
	/** 填充色 */
	String fillColor;
	/** 描述信息 */
	String description;
	/** 实体内容 */
	String itemContent;
	/** 对齐参照位置 */
	String anchor;
	/** 图层索引 */
	int layerIndex;
	/** 先后序号 */
	int sequence;
	/** 线记录 */
	String recordFile;
	/** 临近每个点X值 */
	int[] xIntArray;
	/** 临近每个点Y值 */
	Object[] yDoubleArray;

	/**
	 * Leaves every field at its Java default: null strings and arrays, zero numbers, and isShow
	 * false.
	 */
	public AreaChartConfig() {

	}

	/**
	 * Stores every argument as given, keeping the arrays by reference rather than copying them,
	 * and marks the item as shown.
	 */
	public AreaChartConfig(String title, int chartType, int strokeType, String strokeColor, int strokeWeight,
			String fillColor, String description, String itemContent, String anchor, int layerIndex, int sequence,
			String recordFile, int[] xIntArray, Object[] yDoubleArray) {
		super();
		this.title = title;
		this.chartType = chartType;
		this.strokeType = strokeType;
		this.strokeColor = strokeColor;
		this.strokeWeight = strokeWeight;
		this.fillColor = fillColor;
		this.description = description;
		this.itemContent = itemContent;
		this.anchor = anchor;
		this.layerIndex = layerIndex;
		this.sequence = sequence;
		this.recordFile = recordFile;
		this.xIntArray = xIntArray;
		this.yDoubleArray = yDoubleArray;
		isShow = true;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getChartType() {
		return chartType;
	}

	public void setChartType(int chartType) {
		this.chartType = chartType;
	}

	public int getStrokeType() {
		return strokeType;
	}

	public void setStrokeType(int strokeType) {
		this.strokeType = strokeType;
	}

	public String getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(String strokeColor) {
		this.strokeColor = strokeColor;
	}

	public int getStrokeWeight() {
		return strokeWeight;
	}

	public void setStrokeWeight(int strokeWeight) {
		this.strokeWeight = strokeWeight;
	}

	public String getFillColor() {
		return fillColor;
	}

	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getItemContent() {
		return itemContent;
	}

	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public int getLayerIndex() {
		return layerIndex;
	}

	public void setLayerIndex(int layerIndex) {
		this.layerIndex = layerIndex;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getRecordFile() {
		return recordFile;
	}

	public void setRecordFile(String recordFile) {
		this.recordFile = recordFile;
	}

	/**
	 * Returns the stored array itself, so changes made through it alter this object.
	 */
	public int[] getxIntArray() {
		return xIntArray;
	}

	public void setxIntArray(int[] xIntArray) {
		this.xIntArray = xIntArray;
	}

	public Object[] getyDoubleArray() {
		return yDoubleArray;
	}

	/**
	 * The Y values are typed Object[], so no element type is checked when they are stored.
	 */
	public void setyDoubleArray(Object[] yDoubleArray) {
		this.yDoubleArray = yDoubleArray;
	}

	/**
	 * True after the full constructor and false after the empty one, unless setShow has changed
	 * it.
	 */
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

}
