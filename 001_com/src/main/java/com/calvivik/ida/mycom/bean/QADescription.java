/*
 * Describes how a question is answered. It holds a type string, a list of QuestionOption choices,
 * and int min and max bounds. For grid questions it also holds a row count and arrays of titles,
 * nested QADescription objects and QuestionType values. Nested descriptions make the structure
 * recursive. Nothing here checks that the arrays have matching lengths or that min does not exceed
 * max.
 */
package com.calvivik.ida.mycom.bean;

import com.calvivik.ida.BaseBean;

import java.util.List;

public class QADescription extends BaseBean {

	/**
	 * Kept as a String, not a QuestionType, so no conversion through QuestionType.valueOf happens
	 * here.
	 */
	private String qaType;
	
	private List<QuestionOption> options;
	
	/**
	 * Both start at 0 and are not checked against each other or against the option count.
	 */
	private int min;
	private int max;
	
	private int gridRowNum;
	
	private String[] gridTitles;
	/**
	 * Each element is itself a QADescription, so a grid cell can carry its own options, bounds or
	 * even a further grid.
	 */
	private QADescription[] gridDescriptions;
	private QuestionType[] gridInputType;
	
	/**
	 * Starts false until set.
	 */
	private boolean submitFlag;

	public boolean isSubmitFlag() {
		return submitFlag;
	}

	public void setSubmitFlag(boolean submitFlag) {
		this.submitFlag = submitFlag;
	}
	
	public List<QuestionOption> getOptions() {
		return options;
	}

	public void setOptions(List<QuestionOption> options) {
		this.options = options;
	}

	public String getQaType() {
		return qaType;
	}

	public void setQaType(String qaType) {
		this.qaType = qaType;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getGridRowNum() {
		return gridRowNum;
	}

	public void setGridRowNum(int gridRowNum) {
		this.gridRowNum = gridRowNum;
	}

	public String[] getGridTitles() {
		return gridTitles;
	}

	public void setGridTitles(String[] gridTitles) {
		// The caller's array reference is stored directly, so later changes to that array show
		// through this bean.
		this.gridTitles = gridTitles;
	}

	public QADescription[] getGridDescriptions() {
		return gridDescriptions;
	}

	public void setGridDescriptions(QADescription[] gridDescriptions) {
		this.gridDescriptions = gridDescriptions;
	}

	public QuestionType[] getGridInputType() {
		return gridInputType;
	}

	public void setGridInputType(QuestionType[] gridInputType) {
		this.gridInputType = gridInputType;
	}
	
	
}
