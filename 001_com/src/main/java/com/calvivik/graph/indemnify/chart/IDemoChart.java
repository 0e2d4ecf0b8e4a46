/*
 * Describes a chart by a name and a description, and gives an Intent for it from a Context.
 */
package com.calvivik.graph.indemnify.chart;

import android.content.Context;
import android.content.Intent;

/**
 * 画图的接口
 *
 */
public interface IDemoChart {
	String NAME = "name";

	String DESC = "desc";

	public String getName() ;

	public String getDesc() ;

	public Intent execute(Context context);

}
