/*
 * Draws the chart's fixed decorations: dashed horizontal lines for each item row, row names with
 * node counts, four margin rectangles, an fps readout, and a yellow dashed vertical line at
 * Config's offsetXorgi. Each method builds its own Paint and reads layout from Config, and the
 * class keeps no drawing state between calls.
 */
package com.calvivik.graph.heartbeat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.View;

public class OtherObjects {
	
	private Config config;
	private View rootView;

	public OtherObjects(View rootView,Config config) {
		this.rootView=rootView;
		this.config = config;
	} 
	/**
	 * 画标志线，通常在标志线图层调用，表示不同类型值的横坐标所在处
	 */
	public void drawParallelLine(Canvas canvas,int width, int height, float offsetX, float offsetY, float scaleX, float scaleY){
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.GRAY);//灰色
		mPaint.setStyle(Style.STROKE);//虚线
		PathEffect effects = new DashPathEffect(new float[]{7,7}, 1);
		mPaint.setPathEffect(effects);
		mPaint.setStrokeWidth(1);
		
		// Loops over getItemsCount, while the name pass loops over getItemNames().length.
		for (int i=0;i<config.getItemsCount();i++){
			//零线 不画
			if (config.getItemNames()[i] != "ZEROLINE"){
				// Row Y gets the same scale and offset as the nodes: getY 200, scaleY 1.5, offsetY
				// 40 gives y = 340.
				canvas.drawLine(0, config.getY(i, height)*scaleY+offsetY, width,config.getY(i, height)*scaleY+offsetY, mPaint);	
			}			
		}		
	}
	/**
	 * 画横坐标标志名，通常在标志名图层调用，表示不同类型值的横坐标所在处显示自定义的标志名
	 */
	public void drawParallelLineName(Canvas canvas,int width, int height, float offsetX, float offsetY, float scaleX, float scaleY){ 
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(config.getItemNamesColor());
		mPaint.setTextSize(config.getItemNamesSize());
		mPaint.setTextAlign(Align.LEFT);
		
		
		for (int i=0;i<config.getItemNames().length;i++){
			if (config.getItemNames()[i] != "ZEROLINE"){
			// Name at x 10 with its baseline on the row line, followed by the node count for the
			// type at the same index.
			canvas.drawText(config.getItemNames()[i] +" ("+config.getNodeCountOfItemType(config.getItemTypes()[i])+"次)", 10, config.getY(i, height)*scaleY+offsetY, 
					mPaint);
			}
			
		}
		 
	}
	
	/**
	 * 边距框
	 * 绘制
	 */
	public void drawMargins(Canvas canvas,int width, int height){
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(config.getMarginColor());
		// Left and right strips cover the full height. The top and bottom strips span only between
		// them, so the corners are not painted twice.
		canvas.drawRect(new RectF(0,0,
			 config.getMarginLeft(),
		height), mPaint); 
		
		canvas.drawRect(new RectF(width-config.getMarginRight(),0,
				 width,
			height), mPaint); 
		
		canvas.drawRect(new RectF(config.getMarginLeft(),0,
				 width-config.getMarginRight(),
				 config.getMarginTop()), mPaint); 
		canvas.drawRect(new RectF(config.getMarginLeft(),height-config.getMarginBottom(),
				 width-config.getMarginRight(),
			height), mPaint); 
				
	}
	/**
	 * 绘制 frames per seconds
	 * @param fps
	 */
	public void drawFPS(Canvas canvas,float fps){
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED); 
		canvas.drawText("fps:"+fps, 10, 10, mPaint);							
	}
	
	public void drawOffsetXorgiLine(Canvas canvas,int width, int height, float offsetX, float offsetY, float scaleX, float scaleY){
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.YELLOW);
		mPaint.setStyle(Style.STROKE);
		PathEffect effects = new DashPathEffect(new float[]{7,7}, 1);
		mPaint.setPathEffect(effects);
		mPaint.setStrokeWidth(2); 
		// Uses config's offsetXorgi directly and ignores the offsetX and scale arguments, so the
		// line stays fixed on screen while the view pans, and it stops parallelLineBottom above
		// the bottom.
		canvas.drawLine(config.getOffsetXorgi(), 0f, config.getOffsetXorgi(), height-config.getParallelLineBottom(), mPaint);		
	}
}
