/*
 * Draws the time axis: dashed vertical grid lines and date labels at every gapCount-th unit step
 * across the visible width. drawMarks works out the label spacing and the range of unit indices
 * that fall between screen x 0 and width, then runs the line pass and the label pass over that
 * same range. Each label's date is built by adding j units, chosen by Config.MARKMODE, to the
 * calendar from Config.getORIGINcaColne(). A second yellow label names the larger unit, such as
 * the year over months or the month over days, when that unit changes.
 */
package com.calvivik.graph.heartbeat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.view.View;

import java.util.Calendar;

public class Mark {
	
	private Config config;
	private int gapCount;
	private View rootView;

	public Mark(View rootView,Config config) {
		this.rootView=rootView;
		this.config = config;
	} 
	
	public void drawMarks(Canvas canvas,int width, int height, float offsetX, float offsetY, float scaleX, float scaleY){
		// Number of unit steps between labels, so labels stay at least labelMinSpace apart:
		// minSpace 100, UNITSPACE 20, scaleX 2 gives 100/40 = 2.5, truncated to 2, so every second
		// step is labelled. Units wider than minSpace give 0, which is raised to 1 so the j %
		// gapCount checks never divide by zero.
		gapCount = (int) (config.getLabelMinSpace() / (Config.UNITSPACE*scaleX));
		if (gapCount == 0){
			gapCount = 1;
		}
		// First and last unit index visible on screen, mapped back from screen x through offset
		// and scale: offsetX -300, scaleX 1.5, UNITSPACE 20 gives i = 300/1.5/20 = 10. The cast
		// truncates toward zero.
		long i = (long) (((0.0f - offsetX) / scaleX) / Config.UNITSPACE);
		long max = (long) (((width - offsetX) / scaleX) / Config.UNITSPACE);
		
		drawMarksLine(i,max, canvas,width,height,offsetX,offsetY,scaleX,scaleY);
		drawMarksLabel(i,max, canvas,width,height,offsetX,offsetY,scaleX,scaleY);
	}

	private void drawMarksLabel(long i, long max, Canvas canvas, int width,
			int height, float offsetX, float offsetY, float scaleX, float scaleY) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Style.FILL_AND_STROKE);
		mPaint.setTextSize(config.getxLabelSize());
		mPaint.setTextAlign(Align.CENTER);
		float xPos; // in screen coords
		String dateStr="";
		String upDateStr ="";
		// Last larger-unit value shown in yellow; -999 makes the first comparison differ.
		long upDateSte = -999;
		float yPos = config.getY(config.getItemTypes()[0], height);
		for (long j = i; j <= max; j++) {
			// Testing the absolute index, not the loop count, keeps labels fixed to the same units
			// while the view pans.
			if (j % gapCount == 0) {
				float tmp = (Config.UNITSPACE * j) * scaleX;

				xPos = (tmp + offsetX);
				Calendar cal = Config.getORIGINcaColne();
				switch (Config.MARKMODE) {
				case Constant.YEAR:
					cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)+(int)j);	
					dateStr = cal.get(Calendar.YEAR)+"年";
					break;
				case Constant.MONTH:
					cal.set(Calendar.MONTH, cal.get(Calendar.MONTH)+(int)j);	
					dateStr = (cal.get(Calendar.MONTH)+1)+"月";
					// The year label appears only when the year differs from the last one shown
					// and the month index falls within the first gap of the year, so only a
					// labelled step near January shows it.
					if (upDateSte != cal.get(Calendar.YEAR)&&cal.get(Calendar.MONTH)/gapCount == 0){
						upDateSte = cal.get(Calendar.YEAR);
						upDateStr = upDateSte+"年";  
					} else {
						upDateStr="";
					}
					break;
				case Constant.WEEK: 	//将“周”作为横坐标单位时
					
					cal.set(Calendar.WEEK_OF_YEAR, cal.get(Calendar.WEEK_OF_YEAR)+(int)j);
					dateStr=cal.get(Calendar.WEEK_OF_MONTH)+"周";
					// Unlike the other modes, week mode shows the month label on every month
					// change, with no gap test.
					if (upDateSte != cal.get(Calendar.MONTH)){
						upDateSte = cal.get(Calendar.MONTH);
						upDateStr = (upDateSte+1)+"月";  
					} else {
						upDateStr="";
					}				
					break;
				case Constant.DAY:
					cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)+(int)j);	
					dateStr=cal.get(Calendar.DAY_OF_MONTH)+"日"; 
					if (upDateSte != cal.get(Calendar.MONTH)&&(cal.get(Calendar.DAY_OF_MONTH)-1)/gapCount == 0){
						upDateSte = cal.get(Calendar.MONTH);
						upDateStr = (upDateSte+1)+"月";  
					} else {
						upDateStr="";
					}
					break;
				case Constant.HOUR:
					cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY)+(int)j);	
					dateStr=cal.get(Calendar.HOUR_OF_DAY)+"时"; 
					if (upDateSte != cal.get(Calendar.DAY_OF_MONTH)&&cal.get(Calendar.HOUR_OF_DAY)/gapCount == 0){
						upDateSte = cal.get(Calendar.DAY_OF_MONTH);
						upDateStr = upDateSte+"日";  
					} else {
						upDateStr="";
					}
					break;
				case Constant.MINUTE:
					cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE)+(int)j);	
					dateStr=cal.get(Calendar.MINUTE)+"分"; 
					if (upDateSte != cal.get(Calendar.HOUR_OF_DAY)&&cal.get(Calendar.MINUTE)/gapCount == 0){
						upDateSte = cal.get(Calendar.HOUR_OF_DAY);
						upDateStr = upDateSte+"时";  
					} else {
						upDateStr="";
					}
					break;
				}
				mPaint.setColor(Color.WHITE);
				// Day-style label one text height plus 10 px below the baseline of the first item
				// row.
				canvas.drawText(dateStr, 0, dateStr.length(), xPos, yPos+config.getxLabelSize()+10,mPaint);
				
				if(!upDateStr.equals("")){
					mPaint.setColor(Color.YELLOW);
					// Larger-unit label drawn one more text height lower.
					canvas.drawText(upDateStr, 0, upDateStr.length(), xPos, config.getxLabelSize()*2+yPos+15,mPaint);							
				}
			}
		}
		mPaint.reset();
	}
	
	/**
	 * Same step and gap rule as the labels, so each labelled step gets a grid line from the top
	 * down to the first item row.
	 */
	private void drawMarksLine(long i, long max, Canvas canvas, int width, int height, float offsetX, float offsetY, float scaleX, float scaleY){
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setStyle(Style.STROKE); 
		// Dash pattern of 7 px on and 7 px off, with phase 1.
		PathEffect effects = new DashPathEffect(new float[]{7,7}, 1);
		mPaint.setPathEffect(effects);
		mPaint.setStrokeWidth(2);

		float xPos; // in screen coords
		float yPos = config.getY(config.getItemTypes()[0], height);
		for (long j = i; j <= max; j++) {
			
			if (j % gapCount == 0) {
				float tmp = (Config.UNITSPACE * j) * scaleX;
				xPos = (tmp + offsetX);
				//绘制 网格线
				canvas.drawLine(xPos, 0f, xPos, yPos, mPaint);
			}
		}
		mPaint.reset();		
	}
	 
	
}
