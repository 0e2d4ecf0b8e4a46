/*
 * Orders AreaChartConfig items by ascending layerIndex; passing any other type fails the cast with
 * ClassCastException.
 */
package com.calvivik.app.mwiki.entity;

import java.util.Comparator;

public class ComparatorList implements Comparator {

	@Override
	public int compare(Object obj1, Object obj2) {
		AreaChartConfig area1 = (AreaChartConfig) obj1;
		AreaChartConfig area2 = (AreaChartConfig) obj2;
		Integer num1 = area1.getLayerIndex();
		Integer num2 = area2.getLayerIndex();
		return num1.compareTo(num2);
	}
}
