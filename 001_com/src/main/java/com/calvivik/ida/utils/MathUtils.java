package com.calvivik.ida.utils;

public class MathUtils 
{
	/**
	 * 四舍五入
	 * @param value 待处理值
	 * @param unit 最小精度 如0.01
	 */
	public static double round(double value, double unit)
	{
		
		// Snaps value to the nearest multiple of unit: round(1.26, 0.5) gives 1.5.
		return Math.round(value/unit)*unit;
		
	}
	
}
