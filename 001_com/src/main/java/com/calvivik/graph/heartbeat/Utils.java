/*
 * Turns a Calendar and a display mode (the Constant values YEAR, MONTH, WEEK, DAY, HOUR and
 * MINUTE) into the start of the period that holds it, counts whole periods between two times, and
 * gives the unit label for a mode. computeMarkCha calls getCalMark to cut both times down to their
 * period start before dividing. Week and day counts go through localMillis so they are measured on
 * local wall-clock time. Any other mode value logs and ends the process.
 */
package com.calvivik.graph.heartbeat;

import android.util.Log;

import java.util.Calendar;

public class Utils {

	/*
	 * 获取一个mark对象
	 * showMode:显示模式.
	 * 1按年，
	 * 2按月，
	 * 3按周，
	 * 4按天，
	 * 5按小时显示，
	 * 6按分钟显示，
	 */
	public static Calendar getCalMark(Calendar caOld, int showMode){
		// Works on a copy so the caller's Calendar is left unchanged; the year and month branches
		// clear it and rebuild it from caOld's fields.
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(caOld.getTimeInMillis());
		switch(showMode){
		case Constant.YEAR:{
			//按年.(不涉及月份)
			ca.clear();
			ca.set(caOld.get(Calendar.YEAR), 0, 1, 0, 0, 0);
			break;
		}
		case Constant.MONTH:{
			//按月.
			ca.clear();
			ca.set(caOld.get(Calendar.YEAR), caOld.get(Calendar.MONTH), 1, 0, 0, 0);
			break;
		}
		case Constant.WEEK:{
			//按周.
			//思路：先清零当天的时分秒信息，再减去到本周星期天的天数。
			ca.set(Calendar.HOUR_OF_DAY, 0);
			ca.set(Calendar.MINUTE, 0);
			ca.set(Calendar.SECOND, 0);
			ca.set(Calendar.MILLISECOND, 0);
			//得到当天是本周第几天,星期天为第一天.
			long dijige = ca.get(Calendar.DAY_OF_WEEK)-1;
			ca.add(Calendar.DATE, -(int)dijige);//得本周星期天.
			break;
		}
		case Constant.DAY:{
			//按天。(不涉及星期几)
			ca.set(Calendar.HOUR_OF_DAY, 0);
			ca.set(Calendar.MINUTE, 0);
			ca.set(Calendar.SECOND, 0);
			ca.set(Calendar.MILLISECOND, 0);
			break;
		}
		case Constant.HOUR:{
			//按小时显示.
			ca.set(Calendar.MINUTE, 0);
			ca.set(Calendar.SECOND, 0);
			ca.set(Calendar.MILLISECOND, 0);
			break;
		}
		case Constant.MINUTE:{
			//按分钟显示.
			ca.set(Calendar.SECOND, 0);
			ca.set(Calendar.MILLISECOND, 0);
			break;
		}
		default:{
			// Any mode other than the six constants ends the process here, so callers never get a
			// result for it.
			Log.i("my", "getCalMark 无效showMode="+showMode);
			System.exit(1);
			break;
		}
		}
		return ca;
	}
	
	/*
	 * 获取两个Calendar之间的差值，针对相应的显示模式showMode。
	 * showMode:显示模式.
	 * 1按年，
	 * 2按月，
	 * 3按周，
	 * 4按天，
	 * 5按小时显示，
	 * 6按分钟显示，
	 */
	public static long computeMarkCha(Calendar theTime, Calendar origin, int showMode){
		long cha = 0;
		
		//theTime与origin的年份差.
		long yearCha = theTime.get(Calendar.YEAR)-origin.get(Calendar.YEAR);
		
		switch(showMode){
		case Constant.YEAR:{
			//按年计算。(不涉及月份的具体信息)
			cha = yearCha;
			break;
		}
		case Constant.MONTH:{
			//按月计算。
			cha = theTime.get(Calendar.MONTH)-origin.get(Calendar.MONTH);//首先得到月份的累计差.
			cha += 12*yearCha;//12个月一年.
			break;
		}
		case Constant.WEEK:{
			//按周计算。
			//分别将后一个和前一个调到星期日,然后相减
			Calendar originZ = getCalMark(origin, Constant.WEEK);//周起点.
			Calendar theTimeZ = getCalMark(theTime, Constant.WEEK);//所在周的起点.
			// 7*24*60*60*1000 = 604800000 fits in int before it is widened to long.
			long length = 7*24*60*60*1000;//一整周的毫秒数.
			// Both period starts are shifted to local wall-clock millis so a span that crosses a
			// daylight-saving change still divides evenly. Two local midnights 23 real hours apart
			// across a spring-forward become 24 hours apart once their DST offsets are added,
			// giving 1. The division truncates toward zero.
			cha = ((localMillis(theTimeZ)-localMillis(originZ))/length);
			break;
		}
		case Constant.DAY:{
			//按天显示。
			Calendar originZ = getCalMark(origin, Constant.DAY);//起点.
			Calendar theTimeZ = getCalMark(theTime, Constant.DAY);//所在天的起点.
			long length = 24*60*60*1000;//一整天的毫秒数.
			cha = ((localMillis(theTimeZ)-localMillis(originZ))/length);
			break;
		}
		case Constant.HOUR:{
			//按小时显示。
			Calendar originZ = getCalMark(origin, Constant.HOUR);//起点.
			Calendar theTimeZ = getCalMark(theTime, Constant.HOUR);//所在小时的起点.
			long length = 60*60*1000;//一整小时的毫秒数.
			// Hour and minute counts use raw epoch millis, so they count elapsed hours or minutes
			// rather than wall-clock ones.
			cha = ((theTimeZ.getTimeInMillis()-originZ.getTimeInMillis())/length);
			break;
		}
		case Constant.MINUTE:{
			//按分钟显示.
			Calendar originZ = getCalMark(origin, Constant.MINUTE);//起点.
			Calendar theTimeZ = getCalMark(theTime, Constant.MINUTE);//所在分钟的起点.
			long length = 60*1000;//一整分钟的毫秒数.
			cha = ((theTimeZ.getTimeInMillis()-originZ.getTimeInMillis())/length);
			break;
		}
		default:{
			Log.i("my", "computeMarkCha 无效showMode="+showMode);
			System.exit(1);
			break;
		}
		}
		return cha;
	}
	
	private static long localMillis(Calendar c){
		// ZONE_OFFSET and DST_OFFSET are the offsets in effect at c's own time, so the sum is c's
		// instant read as local time.
		return c.getTimeInMillis()+c.get(Calendar.ZONE_OFFSET)+c.get(Calendar.DST_OFFSET);
	}
	
	
	/*
	 * 获取显示模式对应的刻度单位字符串.
	 * showMode：显示模式.
	 * 按年、按月、按周、按天、按小时、按分钟、
	 */
	public static String getShowModeString(int showMode){
		String str = null;
		switch(showMode){
		case Constant.YEAR:{
			str = "年";
			break;
		}
		case Constant.MONTH:{
			str = "月";
			break;
		}
		case Constant.WEEK:{
			str = "周";
			break;
		}
		case Constant.DAY:{
			str = "天";
			break;
		}
		case Constant.HOUR:{
			str = "小时";
			break;
		}
		case Constant.MINUTE:{
			str = "分钟";
			break;
		}
		default:{
			Log.i("my", "getShowModeString 无效showMode="+showMode);
			System.exit(1);
		}
		}
		return str;
	}
	
	
	
	
}
