/*
 * A translucent full-width popup that loads the cover repositories on a background thread and,
 * once loaded, lays them out as a horizontal row of CoverPopItem tiles. The worker thread hands
 * off to mHandler, which builds the tiles on the thread that created the popup; tapping a tile
 * notifies OnItemClickListener, plays the repository through RepositoryProvider and dismisses. The
 * popup can be shown before loading ends, in which case it starts empty.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.utils.UIHelper;

import java.util.List;

public class CoverPop extends PopupWindow {

	public static final int LOADED = 100;
	private Context mContext;
	private int screenHeight, screenWidth;
	private LinearLayout container;
	private List<VRepository> list;
	private Thread mThread;
	private OnItemClickListener onItemClickListener;

	public CoverPop(Context context) {
		mContext = context;
		screenWidth = UIHelper.getDisplayWidth(context);
		screenHeight = UIHelper.getDisplayWidth(context);
		setFocusable(true);
		setOutsideTouchable(true);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// Height tracks the display width: for a 1080-pixel-wide display it is 1080 / 6 + 200 =
		// 380 pixels.
		setHeight(screenWidth / 6 + 200);
		setAnimationStyle(R.style.animation_fade_bottom);// 设置动画效果
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable cd = new ColorDrawable(Color.parseColor("#7F333333"));
		setBackgroundDrawable(cd);
		initView();
		initData();
	}

	private void initView() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mParams.gravity = Gravity.CENTER;
		container = new LinearLayout(mContext);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setLayoutParams(mParams);
		setContentView(container);
	}

	/**
	 * Field initializers run before the constructor body, so this handler exists before initData
	 * starts the thread; created without a looper argument, it handles messages on the
	 * constructing thread's looper.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case LOADED:
				pullViews();
				break;
			}
			return false;
		}
	});

	/**
	 * Each tile is one sixth of the display width, e.g. 180 pixels on a 1080-pixel display, with
	 * 20-pixel top and bottom margins, and is added at its list index so tiles keep the loaded
	 * order.
	 */
	private void pullViews() {
		for (int i = 0; i < list.size(); i++) {
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(screenWidth / 6,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			pp.setMargins(0, 20, 0, 20);
			pp.gravity = Gravity.CENTER;
			CoverPopItem item = new CoverPopItem(mContext);
			final VRepository vr = list.get(i);
			item.setData(vr, i, screenWidth / 6);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.itemClicked(vr);
					}
					new RepositoryProvider(mContext).play(vr);
					dismiss();
				}
			});
			container.addView(item, i, pp);
		}
	}

	private void initData() {
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				RepositoryData rd = new RepositoryData(mContext);
				list = rd.getCoverRepositories();
				Message msg = mHandler.obtainMessage();
				msg.what = LOADED;
				mHandler.sendMessage(msg);
			}
		});
		mThread.start();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void itemClicked(VRepository vr);
	}
}
