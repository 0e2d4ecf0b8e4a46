/*
 * Builds a customer's PlanVO list from calendar events. It looks up the customer's uuid by id in
 * the customer table, then asks CalendarData for the events tied to an address made from that
 * uuid. Each event becomes a plan, and the plans are sorted by start time, earliest first. A
 * customer with no uuid row gets an empty list.
 */
package unnamed;

import android.content.Context;

import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.CalendarData;
import com.calvivik.app.mcalendar2.bean.PlanVO;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;
import com.calvivik.utils.DatabaseManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Loads a customer's plans: the calendar events the customer attends (CalendarData, by the
 * address made from the customer's uuid, as CustomerCardNoteNew adds them), oldest first. A
 * plan's type is the calendar_planType entry named like the event's title, else 0.
 */
public class PlanLoader {
	private final Context context;

	public PlanLoader(Context context) {
		this.context = context;
	}

	public List<PlanVO> getCustomerPlans(VCustomer owner) {
		List<PlanVO> plans = new ArrayList<PlanVO>();
		String uuid = customerUuid(owner.getId());
		if (uuid == null) {
			return plans;
		}
		// startDate must read yyyy-MM-dd HH:mm; an event whose start fails to parse is skipped,
		// not added.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<Map<String, Object>> events = new CalendarData(context.getContentResolver())
				.queryEvents(uuid + "@customers.example");
		for (Map<String, Object> event : events) {
			PlanVO plan = new PlanVO();
			plan.setId((Long) event.get("id"));
			plan.setPlanTitle((String) event.get("title"));
			plan.setPlanContent((String) event.get("description"));
			try {
				plan.setStartTime(sf.parse((String) event.get("startDate")));
			} catch (ParseException e) {
				continue;
			}
			// The type stays 0 when no calendar_planType name equals the title. The loop doesn't
			// stop at a match, so with several equal names the last one wins.
			plan.setPlanType(0);
			for (ComplexInfo type : EbtConfig.getComplexInfoList(EbtConfig.CALENDAR_PLANTYPE)) {
				if (type.Name.equals(plan.getPlanTitle())) {
					plan.setPlanType(type.Value);
				}
			}
			plans.add(plan);
		}
		// Sorted after all events are converted, so the list's order doesn't depend on the order
		// CalendarData returns them in.
		Collections.sort(plans, new Comparator<PlanVO>() {
			public int compare(PlanVO a, PlanVO b) {
				return a.getStartTime().compareTo(b.getStartTime());
			}
		});
		return plans;
	}

	/**
	 * Returns the first uuid of the rows with that id, or null when sql2PTList gives null or no
	 * rows. The database is closed even when the query throws.
	 */
	private String customerUuid(Long id) {
		DatabaseManager dm = DatabaseManager.getInstance(context);
		try {
			dm.open();
			List<String> uuids = dm.sql2PTList("select uuid from customer where id = ?",
					new String[] { String.valueOf(id) }, String.class);
			return uuids == null || uuids.isEmpty() ? null : uuids.get(0);
		} finally {
			dm.close();
		}
	}
}
