package com.calvivik.util.android.movement;

import android.content.Context;
import android.util.Log;

import com.calvivik.util.android.ContextUtil;
import com.calvivik.util.android.movement.entity.EventLog;

import java.util.List;

import org.json.JSONArray;

/**
 * 
 * @ClassName: EventLogUtils
 * @Description: 记录用户行为
 */
public class EventLogUtils {

	/**
	 * 
	 * <p>
	 * Title: saveUserLog
	 * </p>
	 * <p>
	 * Description: 记录事件名=eventTag的记录，option和remark为空
	 * </p>
	 * 
	 * @param eventTag
	 */
	public static void saveUserLog(String eventTag) {
		// option and remark are stored as empty strings, not null.
		saveUserLog(eventTag, "", "");
	}

	/**
	 * @param eventTag
	 *            事件tag 对应EventConfig的name
	 * @param option 参数
	 * @param remark 备注
	 */
	public static void saveUserLog(String eventTag, String option, String remark) {
		// The context comes from ContextUtil, not from the caller.
		Context context = ContextUtil.getInstance();
		EventLog eventLog = new EventLog();
		eventLog.eventId = EventConfig.getEventIdByName(eventTag);
		eventLog.eventContent = option;
		eventLog.remark = remark;

		// A tag missing from EventConfig, or any call before EventConfig.init, is dropped without
		// storing anything.
		if (eventLog.eventId != null) {
			Log.d("EventLogUtils", "save Log " + eventTag);

			LogEventData logEventData = new LogEventData(context);
			logEventData.addLogEvent(eventLog);
		}
	}

	/**
	 * 
	 * <p>
	 * Title: getLogs
	 * </p>
	 * <p>
	 * Description: 查询所有记录
	 * </p>
	 * 
	 * @param context
	 * @return
	 */
	public static List<EventLog> getLogs(Context context) {
		// Each call builds a new LogEventData; nothing is cached in this class.
		LogEventData logEventData = new LogEventData(context);
		List<EventLog> models = logEventData.findAllLogEvents();

		return models;
	}

	/**
	 * 
	 * <p>
	 * Title: getLogs2JSONArray
	 * </p>
	 * <p>
	 * Description: 返回JsonArray类型的所有log记录
	 * </p>
	 * 
	 * @param context
	 * @return
	 */
	public static JSONArray getLogs2JSONArray(Context context) {
		LogEventData logEventData = new LogEventData(context);
		JSONArray jsonobj = logEventData.findAllLogEvents2JSONArray();

		return jsonobj;
	}

	/**
	 * 
	 * <p>
	 * Title: getTopNumLogs2JSONArray
	 * </p>
	 * <p>
	 * Description: 返回一定数量的JsonArray
	 * </p>
	 * 
	 * @param context
	 * @param num
	 * @return
	 */
	public static JSONArray getTopNumLogs2JSONArray(Context context, int num) {
		LogEventData logEventData = new LogEventData(context);
		JSONArray jsonobj = logEventData.findNumLogEvents2JSONArray(num);

		return jsonobj;
	}

	/**
	 * 
	 * <p>
	 * Title: deleteAllLog
	 * </p>
	 * <p>
	 * Description: 删除所有Log记录
	 * </p>
	 * 
	 * @param context
	 */
	public static void deleteAllLog(Context context) {
		// Only deletion swallows exceptions; the other methods here let them reach the caller.
		try {
			LogEventData logEventData = new LogEventData(context);
			logEventData.deleteAllRecords();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * <p>
	 * Title: deleteTopNumLogs
	 * </p>
	 * <p>
	 * Description: 删除前num条记录
	 * </p>
	 * 
	 * @param context
	 * @param num
	 */
	public static void deleteTopNumLogs(Context context, int num) {
		LogEventData logEventData = new LogEventData(context);
		logEventData.deleteRecordsByTopNum(num);
	}

	/**
	 * 
	 * <p>
	 * Title: getLogsCount
	 * </p>
	 * <p>
	 * Description: 获取当前记录条数
	 * </p>
	 * 
	 * @param context
	 * @return
	 */
	public static long getLogsCount(Context context) {
		LogEventData logEventData = new LogEventData(context);
		return logEventData.getLogsCount();
	}
}
