/*
 * Exposes GoogleCalendarProvider's getGoogleInstancesOfTime under three more method names.
 * loadInstances, queryInstances and getInstances each forward begin and end unchanged, so all
 * three return the same instances for the same range.
 */
package unnamed;

import android.content.Context;

import com.calvivik.app.common.data.GoogleCalendarProvider;
import com.calvivik.app.common.bean.GoogleInstance;

import java.util.List;

/**
 * GoogleCalendarProvider 的另一个名字：一段时间内的日历事件。
 */
public class CalendarEventLoader extends GoogleCalendarProvider {

	public CalendarEventLoader(Context context) {
		super(context);
	}

	public List<GoogleInstance> loadInstances(long begin, long end) {
		return getGoogleInstancesOfTime(begin, end);
	}

	public List<GoogleInstance> queryInstances(long begin, long end) {
		return getGoogleInstancesOfTime(begin, end);
	}

	public List<GoogleInstance> getInstances(long begin, long end) {
		return getGoogleInstancesOfTime(begin, end);
	}
}
