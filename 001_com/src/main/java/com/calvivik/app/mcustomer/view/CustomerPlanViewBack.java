/*
 * Shows a customer's plans as a heart-beat graph inside an inflated layout. startLoadingPlans
 * starts a worker thread that runs loadPlans, which fetches the customer's plans and replaces
 * planList. The thread then posts MSG_DATA_LOADED, and the handler calls showHeartBeat.
 * showHeartBeat builds a HeartBeatConfig from planList, drops any earlier graph and puts a new
 * HeartBeatView at the front of the heartbeat layout. container is only set by showHeartBeat, so
 * setPanelVisible has an effect only after the first draw. The host shows the layout returned by
 * getView; in the shown code this View draws nothing itself.
 */
package com.calvivik.app.mcustomer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RadioButton;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.mcalendar2.bean.PlanVO;
import com.calvivik.graph.heartbeat.HeartBeatView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.HeartBeatConfig;
import unnamed.PlanLoader;
import unnamed.PlanPoint;
import unnamed.ResourceUtil;

public class CustomerPlanViewBack extends View {
	public static final int MSG_DATA_LOADED = 0;
	private View contentView;// view
	private LayoutInflater inflater;
	private List<PlanVO> planList = new ArrayList<PlanVO>();
	private Context context;
	private Activity activity;
	private HeartBeatView heartBeatView;
	private Thread loadThread = null;
	private VCustomer customer;
	private ViewGroup container;
	/**
	 * Built without an explicit Looper, so the handler uses the Looper of the thread that creates
	 * this view, and showHeartBeat runs there rather than on the loader thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_LOADED:
				showHeartBeat();
				break;
			default:
				break;
			}

			// Returning false tells Handler the callback did not fully consume the message, so
			// Handler's own handleMessage also runs.
			return false;
		}
	});

	public CustomerPlanViewBack(Context context) {
		super(context);
		this.context = context;
		activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		inflateContentView();
		init();
	}

	private void inflateContentView() {
		contentView = inflater.inflate(R.layout.customer_plan_back, null, false);
	}

	/**
	 * customer must not be null. Plans load on a worker thread and replace planList, then
	 * MSG_DATA_LOADED hands drawing back to the handler's thread.
	 */
	public void startLoadingPlans(VCustomer customer) {
		this.customer = customer;
		loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is obtained first but only sent after loadPlans returns, so the
				// graph is built from the new planList; a delay of 0 sends it at once.
				Message msg = handler.obtainMessage();
				loadPlans();
				msg.what = MSG_DATA_LOADED;
				handler.sendMessageDelayed(msg, 0);
			}
		});

		loadThread.start();
	}

	private void init() {

	}

	private void loadPlans() {
		PlanLoader planLoader = new PlanLoader(context);
		// A fresh VCustomer carrying only the id is passed to the loader, not the caller's object.
		VCustomer vCustomer = new VCustomer();
		vCustomer.setId(customer.getId());
		// planList gets a new list rather than being changed in place, and the handler reads it
		// only after this assignment.
		planList = new ArrayList<PlanVO>(planLoader.getCustomerPlans(vCustomer));
	}

	private void showHeartBeat() {
		// ===================HeartBeat====================
		HeartBeatConfig config = new HeartBeatConfig();
		config.setActivity(activity);
		config.setLineColor(Color.BLACK);
		// Levels 0 to 5 pair by index with the six labels in gg, so gg[1] sits at level 1.
		int[] zl = new int[] { 0, 1, 2, 3, 4, 5 };
		String[] gg = new String[] { "接触", "ZEROLINE", "面谈", "建议", "促成", "转介" };
		config.setYLevels(zl);
		config.setYLabels(gg);

		// 设置Y轴的颜色
		config.setYAxisColor(Color.argb(255, 0, 0, 0));
		// 坐标起始日期
		HeartBeatConfig.setORIGINca("2008-4-9 12:10:30.345");

		config.setGraduationHeight(150);
		// 计划 宽度
		config.setPlanWidth(300);

		Calendar ca = Calendar.getInstance();

		// 设置活动计划
		for (int i = 0; i < planList.size(); i++) {
			PlanVO vo = planList.get(i);
			PlanPoint plan = new PlanPoint();
			String syncTypeName = vo.getPlanTypeName();
			for (int j = 0; j < gg.length; j++) {
				if (gg[j].equals(syncTypeName)) {
				}
			}
			plan.setTitle(vo.getPlanTitle());
			plan.setContent(vo.getPlanContent());
			// A plan with no start time is placed at the current moment.
			ca.setTime(vo.getStartTime() == null ? new Date() : vo.getStartTime());
			plan.setTime(ca);
			plan.setType(vo.getPlanType());

			config.addPlan(plan);
		}

		// Removes the graph from an earlier load so that repeated loads do not stack graphs in the
		// layout.
		if (heartBeatView != null && heartBeatView.getParent() != null) {
			((ViewGroup) heartBeatView.getParent()).removeView(heartBeatView);
		}
		heartBeatView = new HeartBeatView(activity, contentView, config);
		ViewGroup heartbeatLayout = (ViewGroup) contentView.findViewById(R.id.heartbeatLayout);
		container = heartbeatLayout;
		heartBeatView.setPan(true, heartbeatLayout);

		// Index 0 draws the graph beneath the layout's other children, such as the tip panels.
		heartbeatLayout.addView(heartBeatView, 0);

		ViewGroup a_02_tipa = (ViewGroup) contentView.findViewById(R.id.a_02_tipa);
		a_02_tipa.setBackgroundResource(R.layout.a_02_shape_corners01);

		ViewGroup a_02_tipb = (ViewGroup) contentView.findViewById(R.id.a_02_tipb);
		a_02_tipb.setBackgroundResource(R.layout.a_02_shape_corners01);

		// This listener is set again on every load. Each click replays a 200 ms scale from 10% to
		// full size, anchored at the graph's top-left, and fillAfter keeps the final size.
		Button buttoncs = (Button) contentView.findViewById(R.id.button4);
		buttoncs.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				AnimationSet animation = new AnimationSet(true);

				// 比例动画，从0.1到1.0，以自身左上角为基点
				ScaleAnimation sa = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				animation.addAnimation(sa);
				// 动画开始时间
				animation.setStartOffset(10);
				// 动画执行完是否停留在执行完的状态
				animation.setFillAfter(true);
				// 动画开始后是否从前一状态开始
				animation.setFillBefore(false);
				// 设置动画的执行时间
				animation.setDuration(200);

				heartBeatView.startAnimation(animation);
			}
		});

	}

	/**
	 * Does nothing until the graph is shown, which sets its layout as the container. Re-adding at
	 * index 0 keeps the graph under sibling views.
	 */
	public void setPanelVisible(boolean visible) {
		Log.i("AppLog", "planfragment--visible:" + visible);
		if (visible) {
			if (heartBeatView != null && container != null) {
				container.removeView(heartBeatView);
				container.addView(heartBeatView, 0);
			}
		} else {
			if (heartBeatView != null && container != null) {
				container.removeView(heartBeatView);
			}
		}
	}

	/**
	 * Radio ids are looked up by name through ResourceUtil. A MARKMODE outside 1 to 6 leaves every
	 * radio button unchanged.
	 */
	public void selectMarkMode() {
		// 1 年, 2 月, 3 周, 4 日, 5 时, 6 分
		switch (HeartBeatConfig.MARKMODE) {
		case 1:
			((RadioButton) contentView.findViewById(ResourceUtil.getId(context, "a_02_markmodeyear"))).setChecked(true);
			break;
		case 2:
			((RadioButton) contentView.findViewById(ResourceUtil.getId(context, "a_02_markmodemonth"))).setChecked(true);
			break;
		case 3:
			((RadioButton) contentView.findViewById(ResourceUtil.getId(context, "a_02_markmodeweek"))).setChecked(true);
			break;
		case 4:
			((RadioButton) contentView.findViewById(ResourceUtil.getId(context, "a_02_markmodeday"))).setChecked(true);
			break;
		case 5:
			((RadioButton) contentView.findViewById(ResourceUtil.getId(context, "a_02_markmodehour"))).setChecked(true);
			break;
		case 6:
			((RadioButton) contentView.findViewById(ResourceUtil.getId(context, "a_02_markmodeminute"))).setChecked(true);
			break;
		}
	}

	/**
	 * Returns the inflated layout, not this View, so the caller must add it to its own hierarchy.
	 */
	public View getView() {
		return contentView;
	}
}
