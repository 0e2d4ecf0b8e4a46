/*
 * A TextView used as a table body cell that also stores the point's x value, its y text, a note,
 * its TableRow and its column index, so code that handles the view can find the cell's data and
 * position.
 */
package com.calvivik.graph.indemnify.tablechart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;
import android.widget.TextView;

public class BodyTV2 extends TextView {
	
	/**点的x值*/
	private int xValue;
	/**本点对应的y值*/
	private String yValue;
	/**点对应的问题或备注*/
	private String item;
	/**所属的行*/
	private TableRow tableRow;
	/**所属哪一列*/
	private int columnIndex;
	/**
	 * The three constructors only pass their arguments on to TextView; the extra fields stay 0 or
	 * null until their setters run.
	 */
	public BodyTV2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BodyTV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BodyTV2(Context context) {
		super(context);
	}

	public int getxValue() {
		return xValue;
	}

	public void setxValue(int xValue) {
		this.xValue = xValue;
	}

	public String getyValue() {
		return yValue;
	}

	public void setyValue(String yValue) {
		this.yValue = yValue;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	@Override
	public String toString() {
		// Lists only the point data, not the row or the column index.
		return "BodyTV2 [xValue=" + xValue + ", yValue=" + yValue + ", item="
				+ item + "]";
	}

	public TableRow getTableRow() {
		return tableRow;
	}

	public void setTableRow(TableRow tableRow) {
		this.tableRow = tableRow;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
}
