/*
 * Shows plan statistics and a line graph for one customer. loadCustomer fetches the customer's
 * plans on a worker thread and swaps in the new list. The worker then posts MSG_DATA_LOADED to a
 * Handler, which runs updateStats on the thread that built the view. updateStats counts plans per
 * type 1–5, fills each count and percentage view, and redraws the graph with one point per plan.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.mcalendar2.bean.PlanVO;
import com.jjoe64.graphview.CustomLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.DateUtils;
import unnamed.PlanLoader;

public class CustomerPlanView extends LinearLayout {
	private Context context;

	/**
	 * Volatile because the worker thread replaces the reference and the UI thread reads it, so the
	 * reader sees the new list.
	 */
	private volatile List<PlanVO> plans = new ArrayList<PlanVO>();
	private VCustomer customer;

	private Button addButton;
	private TextView contactCountView;
	private TextView contactPercentView;
	private TextView faceCountView;
	private TextView facePercentView;
	private TextView adviceCountView;
	private TextView advicePercentView;
	private TextView afterCountView;
	private TextView afterPercentView;
	private TextView refCountView;

	private FrameLayout graphContainer;
	private Button leftButton;

	private Calendar calendar;

	private Thread loadThread = null;

	public CustomerPlanView(Context context) {
		super(context);

		this.context = context;

		initViews();
		bindListeners();
	}

	private void bindListeners() {
		addButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onAddPlan();
			}
		});
	}

	private void onAddPlan() {
	}

	static public final int MSG_DATA_LOADED = 0;

	/**
	 * Built with the Looper of the thread that creates the view, so its callbacks, and the UI
	 * updates in them, run on that thread.
	 */
	private android.os.Handler handler = new android.os.Handler(new android.os.Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DATA_LOADED:
					updateStats();
					break;
			}

			// Returning false lets the Handler go on to its own handleMessage, which a plain
			// Handler leaves empty.
			return false;
		}
	});

	private void updateStats() {
		// Takes one copy of the reference so that counting, totals and drawing all use the same
		// list, even if a reload replaces the field meanwhile.
		List<PlanVO> plans = this.plans;
		int total = plans.size();
		int contactCount = 0;
		int faceCount = 0;
		int adviceCount = 0;
		int afterCount = 0;
		int refCount = 0;

		// Plan types outside 1–5 still count in total but in no category, so the shown percentages
		// can add up to less than 100.
		for (int i = 0; i < plans.size(); i++) {
			int id = plans.get(i).getPlanType();
			switch (id) {
				case 1:
					contactCount++;
					break;

				case 2:
					faceCount++;
					break;

				case 3:
					adviceCount++;
					break;

				case 4:
					afterCount++;
					break;

				case 5:
					refCount++;
					break;
			}
		}

		// Referrals show only a raw count, with no percentage.
		refCountView.setText(refCount + "");
		setStatText(total, afterCount, afterPercentView, afterCountView);
		setStatText(total, adviceCount, advicePercentView, adviceCountView);
		setStatText(total, faceCount, facePercentView, faceCountView);
		setStatText(total, contactCount, contactPercentView, contactCountView);

		drawGraph(plans);
	}

	private void setStatText(int total, int count, TextView percentView, TextView countView) {
		// An empty plan list shows 0% and "0/0" instead of dividing by zero.
		if (total == 0) {
			percentView.setText("0%");
			countView.setText("0/0 次");
		} else {
			// Integer division truncates; 1 of 3 gives 100 / 3 = 33%.
			int percent = count * 100 / total;
			percentView.setText(percent + "%");
			countView.setText(count + "/" + total + " 次");
		}
	}

	private void initViews() {
		inflate(context, R.layout.customer_plan, this);

		leftButton = (Button) findViewById(R.id.customer_plan_btn_left);
		graphContainer = (FrameLayout) findViewById(R.id.customer_plan_frame_graphic);

		refCountView = (TextView) findViewById(R.id.customer_plan_stat_ref_count);

		afterPercentView = (TextView) this.findViewById(R.id.customer_after_percent);
		afterCountView = (TextView) this.findViewById(R.id.customer_after_count);

		advicePercentView = (TextView) this.findViewById(R.id.customer_advice_percent);
		adviceCountView = (TextView) this.findViewById(R.id.customer_advice_count);

		facePercentView = (TextView) this.findViewById(R.id.customer_face_percent);
		faceCountView = (TextView) this.findViewById(R.id.customer_face_count);

		contactPercentView = (TextView) this.findViewById(R.id.customer_contact_percent);
		contactCountView = (TextView) this.findViewById(R.id.customer_contact_count);

		addButton = (Button) findViewById(R.id.customer_plan_btn_add);
	}

	/**
	 * Each call starts a new thread. The customer must already be stored, because loadPlans reads
	 * its id on that thread.
	 */
	public void loadCustomer(VCustomer customer) {
		this.customer = customer;
		loadThread = new Thread(new Runnable() {
			public void run() {
				// The message is obtained first and sent after loading; a delay of 0 queues it to
				// run as soon as the Handler's thread is free.
				Message msg = handler.obtainMessage();

				loadPlans();

				msg.what = MSG_DATA_LOADED;
				handler.sendMessageDelayed(msg, 0);
			}
		});
		loadThread.start();
		this.calendar = Calendar.getInstance();
	}

	private void loadPlans() {
		PlanLoader planLoader = new PlanLoader(context);
		VCustomer ownerVCustomer = new VCustomer();
		ownerVCustomer.setId(customer.getId());
		// Queries with a fresh VCustomer carrying only the id, then publishes a new list in a
		// single reference assignment.
		plans = new ArrayList<PlanVO>(planLoader.getCustomerPlans(ownerVCustomer));
	}

	/**
	 * Pads plan data with dummy points of type 0 so the graph has evenly spaced days to show.
	 */
	private List<PlanVO> fillGaps(List<PlanVO> data) {
		List<PlanVO> result = new ArrayList<PlanVO>();

		// No plans gives one placeholder per day, as many as DateUtils.getMonthDays() returns.
		if (data.size() == 0) {
			int monthDays = DateUtils.getMonthDays();
			result.addAll(createPlaceholders(monthDays));
		} else if(data.size() == 1){
			result.addAll(createPlaceholders(15));
			result.add(data.get(0));
			result.addAll(createPlaceholders(15));
		}else {
			// For each consecutive pair of plans, adds the first plan, the placeholders for the
			// day interval between their start times, and then the second plan.
			for (int i = 0; i < data.size(); i++) {
				if (i + 1 == data.size()) break;
				Date startTime =
						data.get(i).getStartTime();
				Date endTime =
						data.get(i + 1).getStartTime();
				int interval = DateUtils.getDateInterval(startTime, endTime);

				result.add(data.get(i));
				result.addAll(createPlaceholders(interval));
				result.add(data.get(i + 1));
			}
		}

		return result;
	}

	private List<PlanVO> createPlaceholders(int days) {
		List<PlanVO> result = new ArrayList<PlanVO>();
		Date curTime = new Date();

		for (int i = 0; i < days; i++) {
			PlanVO plan = new PlanVO();
			plan.setPlanType(0);
			// Placeholders are dated from the current moment onward, one day apart; days = 3 gives
			// now, now + 1 day and now + 2 days.
			plan.setStartTime(new Date(curTime.getTime() + i * 86400000L));
			result.add(plan);
		}

		return result;
	}

	private void drawGraph(List<PlanVO> data) {
		// Each point's x value is the plan's start time in epoch milliseconds and its y value is
		// the plan type.
		GraphView.GraphViewData[] subdata = new GraphView.GraphViewData[data.size()];
		for (int i = 0; i < data.size(); i++)
			subdata[i] = new GraphView.GraphViewData(data.get(i).getStartTime().getTime(), data.get(i).getPlanType());

		// Removes the previous graph so that repeated loads replace it instead of stacking graphs.
		if (graphContainer.getChildCount() > 0)
			graphContainer.removeAllViews();

		GraphViewSeries seriesData = new GraphViewSeries(subdata);
		LineGraphView graphView = new LineGraphView(context, "");
		graphView.setDrawDataPoints(true);
		graphView.setDataPointsRadius(15f);
		graphView.setManualYAxis(true);
		// Fixes the y range to the plan types 1 to 5, so the scale does not shift with the data.
		graphView.setManualYAxisBounds(5, 1);
		graphView.setScrollable(true);
		// One horizontal label per point, so label spacing follows the number of plans.
		graphView.getGraphViewStyle().setNumHorizontalLabels(data.size());
		graphView.getGraphViewStyle().setNumVerticalLabels(4);

		styleGraph(graphView);

		graphView.addSeries(seriesData);

		// label the x axis with dates, leave the y axis blank
		final SimpleDateFormat fmt = new SimpleDateFormat("MMM-dd");
		// Turns x values back from epoch milliseconds into month-day labels and leaves y labels
		// empty.
		graphView.setCustomLabelFormatter(new CustomLabelFormatter() {
			@Override
			public String formatLabel(double value, boolean isValueX) {
				String result = "";
				if (isValueX) {
					Date date = new Date((long) value);
					result =
							fmt.format(date);
				}
				return result;
			}
		});

		graphContainer.addView(graphView);
	}

	private void styleGraph(LineGraphView view) {
		view.getGraphViewStyle().setGridColor(Color.BLACK);
		view.getGraphViewStyle().setHorizontalLabelsColor(Color.BLACK);
		view.getGraphViewStyle().setVerticalLabelsColor(Color.BLACK);

		view.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.CENTER);
	}
}
