/*
 * Holds the settings for a multi-series achartengine chart: per-series titles, colours, point
 * styles, the x/y data arrays, sounds, descriptions and a selection listener. From the data it
 * also derives two axis windows. The initial window is returned by getInitialRange, which
 * recomputes it first unless isSingle is set. The outer range is returned by getRange from fields
 * that only computeMaxXYRange or the setters write. getxLabels derives the tick count from the
 * initial window, so it reflects whatever window was last computed or set.
 */
package com.calvivik.graph.indemnify;

import android.graphics.Color;
import android.util.Log;

import org.achartengine.chart.PointStyle;

/**
 * 创建一个图形的配置类
 *
 */
public class IndemnifyConfig {
	// 标题文字
	private String[] titles;
	// 颜色
	private int[] colors;
	// 点类型
	private PointStyle[] pointStyles;
	// 点的类型
	private int[] shapeTypes;
	// 是否为单表（某些图形不需要遍历）
	private boolean isSingle = false;
	// 轴的颜色
	private int axesColor = Color.GRAY;
	// 标签的颜色
	private int labelsColor = Color.LTGRAY;
	// 边界的颜色
	private int marginsColor = Color.BLACK;
	// 初始显示的值范围是否需要调整。
	private boolean isMaxRange = true;
	// 横坐标最小值，横坐标最大值，纵坐标最小值，纵坐标最大值。即{xMin,xMax,yMin,yMax}
	private double[] initialRange = new double[4];
	private double[] range = new double[4];
	
	/**
	 * Stays null until setIsShow is called.
	 */
	private boolean[] isShow = null;// 是否显示数据
	private int barSpacing = 2;// 设置条形图之间之间的宽度
	/**
	 * Overwritten by every call to getxLabels, so a value from setxLabels only lasts until then.
	 */
	private int xLabels = 22; // x轴标签显示的个数
	/**
	 * Step between x ticks, used to pad the computed window and as a divisor in getxLabels, where
	 * 0 would throw ArithmeticException.
	 */
	private int intervalAge = 1; // 年龄显示的间隔
	// 数据源，X轴和Y轴的值
	private Object[][] xyVaules;

	/**
	 * Stored here for the chart code to call back on selection.
	 */
	private ItemOnSelectedListener itemOnSelectedListener; // 点击后 回调函数
	private String[] sounds;// 每个点数的语音

	private String[] descs;
	/**
	 * Outer axis limits returned by getRange; they stay 0 until computeMaxXYRange or a setter
	 * writes them.
	 */
	private double xRangeMaxDouble;
	private double xRangeMinDouble;
	private double yRangeMaxDouble;
	private double yRangeMinDouble;
	/**
	 * Initial visible window returned by getInitialRange, x kept as whole numbers.
	 */
	private int xInitialMinAge;
	private int xInitialMaxAge;
	private double yInitialMinDouble;
	private double yInitialMaxDouble;

	private boolean isShowFloat = false; // 是否显示数据。默认不显示

	public String[] getTitles() {
		return titles;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public int[] getColors() {
		return colors;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public PointStyle[] getPointStyles() {
		return pointStyles;
	}

	public void setPointStyles(PointStyle[] pointStyles) {
		this.pointStyles = pointStyles;
	}

	public int[] getShapeTypes() {
		return shapeTypes;
	}

	public void setShapeTypes(int[] shapeTypes) {
		this.shapeTypes = shapeTypes;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int axesColor) {
		this.axesColor = axesColor;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int labelsColor) {
		this.labelsColor = labelsColor;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int marginsColor) {
		this.marginsColor = marginsColor;
	}

	/**
	 * Writes the same field as setXyVaules.
	 */
	public void setXYVaules(Object[][] xyVaules) {
		this.xyVaules = xyVaules;
	}

	/**
	 * 获取数据源。第一维为每个图形，即遍历的i。
	 * [i][0]为该图形X的值(double[])，[i][1]为该图形Y的值(double[])。
	 * 一个图形结构如下：
	 * Object[][] xy = {
	   * 	{new double[]{工资1,...工资n},
	   * 	new double[]{消费1,...消费n}},
	   * };
	 * 多个图形时，Object[][] xy = {{x维度1,Y维度1},{x维度2,Y维度2}}；
	   */
	public Object[][] getXyVaules() {
		return xyVaules;
	}

	public void setXyVaules(Object[][] xyVaules) {
		this.xyVaules = xyVaules;
	}

	/**
	 * 设置选中后回调函数
	   */
	public void setItemOnSelectedListener(
			ItemOnSelectedListener itemOnSelectedListener) {
		this.itemOnSelectedListener = itemOnSelectedListener;
	}

	public ItemOnSelectedListener getItemOnSelectedListener() {
		return itemOnSelectedListener;
	}

	public void setSounds(String[] sounds) {
		this.sounds = sounds;
	}

	public String[] getSounds() {
		return sounds;
	}

	public void setDescs(String[] descs) {
		this.descs = descs;
	}

	public String[] getDescs() {
		return descs;
	}

	public boolean isMaxRange() {
		return isMaxRange;
	}

	public void setMaxRange(boolean isMaxRange) {
		this.isMaxRange = isMaxRange;
	}

	/**
	 * 返回初始化的范围<br>
	 * 即保险计划X,Y轴的最大最小值
	 */
	public double[] getInitialRange() {
		// A single config keeps whatever initial values were set directly instead of deriving them
		// from the data.
		if (!isSingle()) {
			computeMaxXYRange();
		}
		// 设置初始值
		return new double[]{xInitialMinAge, xInitialMaxAge, yInitialMinDouble, yInitialMaxDouble};
	}

	/**
	 * 计算并设置X和Y的最大最小值的范围值
	 */
	public void computeMaxXYRange() {
		// 由于数据源的不一样，导致必须要在这里对获得的数据源进行比较处理
		Object[][] xyValues = getXyVaules();
		// Double.MIN_VALUE is the smallest positive double, not the most negative, so if every x
		// or y value is at most 0 the maximum stays at that tiny positive number, which casts to
		// 0.
		double xMin = Double.MAX_VALUE; // 最大的小数值
		double xMax = Double.MIN_VALUE; // 最小的大数值
		double yMin = Double.MAX_VALUE;
		double yMax = Double.MIN_VALUE;

		// Each row must hold a double[] at [0] and [1], otherwise the casts throw
		// ClassCastException. A null data source throws NullPointerException.
		for (int i = 0; i < xyValues.length; i++) {
			// 获得X和Y轴的值
			double[] xValue = (double[]) xyValues[i][0];
			double[] yValue = (double[]) xyValues[i][1];
			for (int k = 0; k < xValue.length; k++) {
				// 获取X轴的最小值
				if (xMin > xValue[k]) {
					xMin = xValue[k];
				}
				// 获取X轴的最大值
				if (xMax < xValue[k]) {
					xMax = xValue[k];
				}
			}
			for (int k = 0; k < yValue.length; k++) {
				// 获取Y轴的最小值
				if (yMin > yValue[k]) {
					yMin = yValue[k];
				}
				// 获取Y轴的最大值
				if (yMax < yValue[k]) {
					yMax = yValue[k];
				}
			}
		}
		// The y window always reaches down to 0 when all values are positive.
		if (yMin > 0) {
			yMin = 0;
		}

		int xMinInt = (int) xMin;
		int xMaxInt = (int) xMax;

		// 计算初始值
		this.xInitialMinAge = xMinInt - intervalAge; // （初始化值）x轴最小值，从0处开始首列左侧不远处的值
		int xCount = 22; // 初始显示的x轴刻度个数
		// If stepping back one interval goes below 0, it returns to xMinInt: xMin 0 gives -1, then
		// back to 0.
		if (this.xInitialMinAge < 0) {
			this.xInitialMinAge = xInitialMinAge + intervalAge;
		}
		xInitialMaxAge = xInitialMinAge + intervalAge * xCount; // （初始化值）x轴最大值

		// 计算范围值
		this.xRangeMinDouble = xInitialMinAge; // x轴最小值
		Log.d("computeMaxXYRange", "the xRangeMinDouble is " + xRangeMinDouble);
		// The outer range runs 22 intervals past the largest x: xMax 60 with interval 1 gives 82.
		this.xRangeMaxDouble = xMaxInt + intervalAge * 22; // x轴最大值
		Log.d("computeMaxXYRange", "the xRangeMaxDouble is " + xRangeMaxDouble);
		this.yInitialMinDouble = yMin;
		// Adds 10% headroom above the largest y: 500 becomes 550.
		this.yInitialMaxDouble = 1.0 * yMax * 1.1; // （初始化值）y轴最大值
		// Lower outer limit is fixed at 0 even when yInitialMinDouble is negative.
		this.yRangeMinDouble = 0; // y轴最小值
		this.yRangeMaxDouble = 1.0 * yMax * 1.1; // y轴最大值
	}

	public double[] getRange() {
		return new double[]{xRangeMinDouble, xRangeMaxDouble, yRangeMinDouble, yRangeMaxDouble};
	}

	public boolean isSingle() {
		return isSingle;
	}

	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public boolean[] getIsShow() {
		return isShow;
	}

	public void setIsShow(boolean[] isShow) {
		this.isShow = isShow;
	}

	public int getBarSpacing() {
		return barSpacing;
	}

	/**
	 * 设置条形图之间的宽度
	 */
	public void setBarSpacing(int barSpacing) {
		this.barSpacing = barSpacing;
	}

	public int getxLabels() {
		// Ceiling division of the initial x span by the interval: 29..51 with interval 1 gives 22.
		// A span of 23 with interval 5 gives 4 remainder 3, so 5.
		int xLablesCount = (xInitialMaxAge - xInitialMinAge) / intervalAge;
		if ((xInitialMaxAge - xInitialMinAge) % intervalAge > 0) {
			xLablesCount += 1;
		}
		this.xLabels = xLablesCount;
		return xLabels;
	}

	public void setxLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public int getxInitialMinAge() {
		return xInitialMinAge;
	}

	public void setxInitialMinAge(int xInitialMinAge) {
		this.xInitialMinAge = xInitialMinAge;
	}

	public int getxInitialMaxAge() {
		return xInitialMaxAge;
	}

	public void setxInitialMaxAge(int xInitialMaxAge) {
		this.xInitialMaxAge = xInitialMaxAge;
	}

	public double getxRangeMinDouble() {
		return xRangeMinDouble;
	}

	public void setxRangeMinDouble(double xRangeMinDouble) {
		this.xRangeMinDouble = xRangeMinDouble;
	}

	public double getxRangeMaxDouble() {
		return xRangeMaxDouble;
	}

	public void setxRangeMaxDouble(double xRangeMaxDouble) {
		this.xRangeMaxDouble = xRangeMaxDouble;
	}

	public double getyRangeMinDouble() {
		return yRangeMinDouble;
	}

	public void setyRangeMinDouble(double yRangeMinDouble) {
		this.yRangeMinDouble = yRangeMinDouble;
	}

	public double getyRangeMaxDouble() {
		return yRangeMaxDouble;
	}

	public void setyRangeMaxDouble(double yRangeMaxDouble) {
		this.yRangeMaxDouble = yRangeMaxDouble;
	}

	public double getyInitialMinDouble() {
		return yInitialMinDouble;
	}

	public void setyInitialMinDouble(double yInitialMinDouble) {
		this.yInitialMinDouble = yInitialMinDouble;
	}

	public double getyInitialMaxDouble() {
		return yInitialMaxDouble;
	}

	public void setyInitialMaxDouble(double yInitialMaxDouble) {
		this.yInitialMaxDouble = yInitialMaxDouble;
	}

	public int getIntervalAge() {
		return intervalAge;
	}

	public void setIntervalAge(int intervalAge) {
		this.intervalAge = intervalAge;
	}

	/**
	 * Repeats the min/max scan of computeMaxXYRange but changes no fields, returning only {(int)
	 * xMin, (int) xMax}. Casting truncates, so 30.7 becomes 30.
	 */
	public int[] getAgeMinMaxValue() {
		// 由于数据源的不一样，导致必须要在这里对获得的数据源进行比较处理
		Object[][] xyValues = getXyVaules();
		double xMin = Double.MAX_VALUE; // 最大的小数值
		double xMax = Double.MIN_VALUE; // 最小的大数值
		double yMin = Double.MAX_VALUE;
		double yMax = Double.MIN_VALUE;

		for (int i = 0; i < xyValues.length; i++) {
			// 获得X和Y轴的值
			double[] xValue = (double[]) xyValues[i][0];
			double[] yValue = (double[]) xyValues[i][1];
			for (int k = 0; k < xValue.length; k++) {
				// 获取X轴的最小值
				if (xMin > xValue[k]) {
					xMin = xValue[k];
				}
				// 获取X轴的最大值
				if (xMax < xValue[k]) {
					xMax = xValue[k];
				}
			}
			for (int k = 0; k < yValue.length; k++) {
				// 获取Y轴的最小值
				if (yMin > yValue[k]) {
					yMin = yValue[k];
				}
				// 获取Y轴的最大值
				if (yMax < yValue[k]) {
					yMax = yValue[k];
				}
			}
		}
		
		// With no data points the minimum stays Double.MAX_VALUE, which casts to
		// Integer.MAX_VALUE.
		int[] MinMax = new int[2];
		MinMax[0] = (int) xMin;
		MinMax[1] = (int) xMax;
		return MinMax;
		
	}

	public boolean isShowFloat() {
		return isShowFloat;
	}

	public void setShowFloat(boolean isShowFloat) {
		this.isShowFloat = isShowFloat;
	}

}
