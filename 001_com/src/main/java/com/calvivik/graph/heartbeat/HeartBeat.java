/*
 * Activity that builds one sample chart. It inflates the layout and fills a Config with five item
 * types and their names. It then sets the shared origin time and adds fifteen dated nodes. It
 * hands the Config to a HeartBeatView placed in the layout. The order inside onCreate matters
 * because addNode looks up each node's name by type, so the types and names must be set first. A
 * button replays a scale-up animation on the chart view.
 */
package com.calvivik.graph.heartbeat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

/**
 * HeartBeat图表类。
 */
public class HeartBeat extends Activity {

	private View rootView;
	private Config config;
	
	private HeartBeatView heartBeatView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("my", "HeartBeat   onCreate");
		super.onCreate(savedInstanceState);

		// 获取Layout文件里的view和控件
		rootView = this.getLayoutInflater().inflate(R.layout.heartbeat_chart,
				null);
		setContentView(rootView);

		// 初始化Config使用的数据。
		config = new Config();
		config.setNowActivity(this);
		config.setBackground(Color.BLACK);
		// Slot 0 keeps its default 0, so the types are 0 to 4 and each equals its own index; type
		// 0 is named 售后, and type 1, which no node below uses, carries Constant.ZEROLINE.
		int itemType[] = new int[5];
		itemType[1] = 1;
		itemType[2] = 2;
		itemType[3] = 3;
		itemType[4] = 4;
		String itemNames[] = { "售后", Constant.ZEROLINE, "接触", "约访", "建议" };
		config.setItemTypes(itemType);
		config.setItemNames(itemNames);
		config.setMarginColor(Color.argb(255, 0, 0, 0));

		// 初始化Config使用的数据。根据时间初始化的。之后初始化ItemNodle
		Config.setORIGINca("2008-4-9 12:10:30.345");
		config.setLabelMinSpace(150f);
		config.setOffsetXorgi(300);

		// 初始化ItemNodle。
		config.addNode(2, "标题标题1",
				"内容内容内容内容内容内容",
				"2008-4-9 12:11:30.345");
		config.addNode(4, "标题标题1",
				"内容内容内容内容内容内容",
				"2008-5-10 12:11:30.345");
		config.addNode(2, "标题标题2",
				"内容内容内容内容内容内容",
				"2008-5-17 12:11:30.345");
		config.addNode(3, "标题标题3",
				"内容内容内容内容内容内容",
				"2008-5-29 12:11:30.345");
		config.addNode(0, "标题标题4",
				"内容内容内容内容内容内容",
				"2009-8-1 12:11:30.345");
		config.addNode(4, "标题标题5",
				"内容内容内容内容内容内容",
				"2009-10-20 12:11:30.345");
		config.addNode(2, "标题标题6",
				"内容内容内容内容内容内容",
				"2010-10-1 12:11:30.345");
		config.addNode(2, "标题标题7",
				"内容内容内容内容内容内容",
				"2010-10-25 13:11:30.345");
		config.addNode(2, "标题标题8",
				"内容内容内容内容内容内容",
				"2010-10-25 21:11:30.345");
		config.addNode(2, "标题标题9",
				"内容内容内容内容内容内容",
				"2012-1-1 12:11:30.345");
		// These two times are one millisecond apart, one on each side of the hour.
		config.addNode(3, "标题标题9",
				"内容内容内容内容内容内容",
				"2013-4-19 16:59:59.999");
		config.addNode(3, "标题标题10",
				"内容内容内容内容内容内容",
				"2013-4-19 17:0:0.0");
		config.addNode(3, "标题标题11",
				"内容内容内容内容内容内容",
				"2033-4-20 21:17:20.110");
		config.addNode(3, "标题标题11",
				"内容内容内容内容内容内容",
				"2143-4-20 21:18:20.110");
		config.addNode(3, "标题标题11",
				"内容内容内容内容内容内容",
				"2213-4-20 21:22:20.110");

		// 新建HeartBeatView组建，并加入到相应的layout中。
		heartBeatView = new HeartBeatView(this, rootView, config);
		ViewGroup heartbeatLayout = (ViewGroup) rootView
				.findViewById(R.id.heartbeatLayout);
		
		heartBeatView.setPan(true, heartbeatLayout);
		
		// Index 0 makes the chart the layout's first child, so the layout's other children are
		// drawn over it.
		heartbeatLayout.addView(heartBeatView, 0);

		
		
		ViewGroup tipa=(ViewGroup)rootView.findViewById(R.id.a_02_tipa);
		tipa.setBackgroundResource(R.layout.a_02_shape_corners01);
		
		ViewGroup tipb=(ViewGroup)rootView.findViewById(R.id.a_02_tipb);
		tipb.setBackgroundResource(R.layout.a_02_shape_corners01);
		
		
		// 外部对View的放大缩小的事件
		// 创建一个单击事件监听器
		Button bt4 = (Button) rootView.findViewById(R.id.button4);
		bt4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Grows the view from 10% to full size in both directions about its top-left
				// corner, starting 10 ms after the call and lasting 200 ms; fillAfter keeps the
				// full-size end state once it finishes.
				AnimationSet animationSet = new AnimationSet(true);
				ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f,
						0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				animationSet.addAnimation(scaleAnimation);
				animationSet.setStartOffset(10);
				animationSet.setFillAfter(true);
				animationSet.setFillBefore(false);
				animationSet.setDuration(200);
				// 组件开始动画
				heartBeatView.startAnimation(animationSet);

			}
		});
		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
