/*
 * Shows a version-limit notice. onCreate inflates the layout, injects the annotated views, then
 * fills the title and message from intent extras. Taps open help pages in a browser or start the
 * upgrade link, and both the close button and the back key finish with
 * MainActivity.result_code_alert.
 */
package com.calvivik.app.author;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.update.AppVersion;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * @action 版本限制提示
 */
public class ActAuthorAlert extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_alertMsg)
	private TextView tv_alertMsg;

	@ViewInject(R.id.iv_close)
	private ImageView iv_close;
	@ViewInject(R.id.tv_help)
	private TextView tv_help;

	@ViewInject(R.id.ll_video)
	private LinearLayout ll_video;
	@ViewInject(R.id.ll_updateVersion)
	private LinearLayout ll_updateVersion;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_limit);
		// Must run after setContentView, since injection looks up the annotated ids in the
		// inflated layout, and before initData, which uses those fields.
		ViewUtils.inject(this);
		initView();
		initData();

	}

	/**
	 * Nothing to set up here, because every view is injected.
	 */
	@Override
	public void initView() {


	}

	/**
	 * A missing or empty FLAG_TITLE, or no extras at all, falls back to the fixed default title;
	 * an empty ALERT_MSG leaves whatever text the layout defines.
	 */
	private void initData() {
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			String title = bd.getString("FLAG_TITLE");
			if (TextUtils.isEmpty(title)) {
				tv_title.setText("提示");
			} else {
				tv_title.setText(title);
			}

			String alertMsg = bd.getString("ALERT_MSG");
			if (!TextUtils.isEmpty(alertMsg)) {
				tv_alertMsg.setText(alertMsg);
			}
		} else {
			tv_title.setText("提示");
		}
	}

	/**
	 * 关闭
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_close)
	public void cancel(View v) {
		// result_code_alert is returned on close and on back alike, so the caller sees the same
		// outcome either way.
		setResult(MainActivity.result_code_alert);
		this.finish();
	}

	/**
	 * 查看教程
	 * 
	 * @param v
	 */
	@OnClick(R.id.ll_video)
	public void showVideo(View v) {
		UIHelper.openExplorer(mContext, "http://www.insurance-app.example/Html/ebt_funcguide.html");
	}

	
	/**
	 * 查看帮助
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_help)
	public void showHelp(View v) {
		UIHelper.openExplorer(mContext, "http://www.insurance-app.example/Asp/KnowledgeBase.aspx");
	}
	
	/**
	 * 升级版本
	 * 
	 * @param v
	 */
	@OnClick(R.id.ll_updateVersion)
	public void updateVersion(View v) {
		AppVersion.startProLink(getContext());
	}

	/**
	 * Back sets the result and finishes, while other keys pass straight through; super still runs
	 * for back as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(MainActivity.result_code_alert);
			this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
