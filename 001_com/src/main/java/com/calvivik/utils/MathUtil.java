/*
 * Static helpers that find the smallest or largest element of a double or int array, and round a
 * double to two decimals.
 */
package com.calvivik.utils;

import java.math.BigDecimal;

public class MathUtil {
	
	public static double getMinValueOfDoubleArray(double[] da){
		// An empty array returns the starting bound unchanged, which here is Double.MAX_VALUE.
		double xMin=Double.MAX_VALUE;
		for (int k = 0; k < da.length; k++) {
			if (xMin > da[k])
				xMin = da[k];
		}
		return xMin;
	}
	
	public static double getMaxValueOfDoubleArray(double[] da){
		double xMax=-Double.MAX_VALUE;
		for (int k = 0; k < da.length; k++) {
			if (xMax < da[k])
				xMax = da[k];
		}
		return xMax;
	}
	
	public static int getMinValueOfIntArray(int[] da){
		int xMin=Integer.MAX_VALUE;
		for (int k = 0; k < da.length; k++) {
			if (xMin > da[k])
				xMin = da[k];
		}
		return xMin;
	}
	
	public static int getMaxValueOfIntArray(int[] da){
		int xMax=Integer.MIN_VALUE;
		for (int k = 0; k < da.length; k++) {
			if (xMax < da[k])
				xMax = da[k];
		}
		return xMax;
	}
	
	public static double getTwoDecimalDouble(double d){
		// new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
		// below that value, rounds to 2.67 rather than 2.68.
		BigDecimal bg= new BigDecimal(d);
		double retVal=  bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//返回四舍五入
		return retVal;
	}
	
}
