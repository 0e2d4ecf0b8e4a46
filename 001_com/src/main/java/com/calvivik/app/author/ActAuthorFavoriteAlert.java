/*
 * Tells the user that the local product limit has been reached. It builds a numbered message from
 * the stored limit and the licence type passed in the intent, and both the close button and the
 * back key finish with result code 200.
 */
package com.calvivik.app.author;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * @action 用户最大收藏超过时提示
 */
public class ActAuthorFavoriteAlert extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_alertMsg)
	private TextView tv_alertMsg;
	
	@ViewInject(R.id.iv_close)
	private ImageView iv_close;
	
	@ViewInject(R.id.ll_updateVersion)
	private LinearLayout ll_updateVersion;
	
	@ViewInject(R.id.ll_tips)
	private View ll_tips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_limit_favorite);
		ViewUtils.inject(this);
		initView();
		initData();

	}

	@Override
	public void initView() {
		

	}

	/**
	 * The intent must carry extras, since getString is called on the bundle directly. With lice
	 * equal to "1" and a limit of 50, the message has three lines, the second quoting 50, and the
	 * upgrade button and tips are hidden; any other value gives two lines and keeps both visible.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		tv_title.setText("提示");

		int auth = new WikiService(this).getAuthCount(false);
		String liceVersionId = bundle.getString("lice");
		StringBuilder sb = new StringBuilder();
		sb.append("1、您需要将产品下载至本地，才可以对其进行收藏");
		if ("1".equals(liceVersionId)) {
			sb.append("\n2、您现在使用的是宜保通专家版，本地产品数量已达到").append(auth)
					.append("版本上限");
			sb.append("\n3、请对本地产品进行清理后再进行下载收藏");
			this.ll_updateVersion.setVisibility(View.GONE);
			this.ll_tips.setVisibility(View.GONE);
		} else {
			sb.append("\n2、您现在使用的是宜保通试用版，本地产品数量已达到").append(auth)
					.append("版本上限");
		}
		tv_alertMsg.setText(sb.toString());
	}
	
	/**
	 * 关闭
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_close)
	public void cancel(View v) {
		setResult(200);
		this.finish();
	}
	
	/**
	 * 升级版本
	 * 
	 * @param v
	 */
	@OnClick(R.id.ll_updateVersion)
	public void updateVersion(View v) {
		// Here the upgrade button only shows a not-in-use toast.
		UIHelper.makeToast(
				getContext(),
				getResources().getString(R.string.notInUse));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(200);
			this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
