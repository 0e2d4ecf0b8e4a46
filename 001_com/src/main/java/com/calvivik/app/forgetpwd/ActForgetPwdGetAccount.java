/*
 * Collects the account name for password recovery, prefilled from the USER_NAME extra when one is
 * given, and passes it to ActForgetPwdChooseContact under that same key.
 */
package com.calvivik.app.forgetpwd;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 账号确认
 */
public class ActForgetPwdGetAccount extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_account)
	private EditText et_account;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd_account_confirm);
		// ViewUtils.inject binds the @ViewInject fields and the @OnClick methods, so it must run
		// before initView touches tv_title.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initView() {
		tv_title.setText("账号确认");
	}

	public void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String userName = extras.getString("com.calvivik.app.account.USER_NAME");
			if (!StringUtils.isEmpty(userName)) {
				et_account.setText(userName);
			}
		}
	}

	@OnClick(R.id.btn_next)
	public void gotoChooseContact(View v) {
		// A blank entry only shows a toast. Otherwise the keyboard is hidden, the name is sent
		// under the USER_NAME key that the next screen reads, and this screen closes.
		String account = getStr(et_account);
		if (StringUtils.isEmpty(account)) {
			toast("请输入账号。");
		} else {
			UIHelper.hideSoftInputFromWindow(this);
			Bundle bd = new Bundle();
			bd.putString("com.calvivik.app.account.USER_NAME", account);
			gotoActivity(ActForgetPwdChooseContact.class, bd);
			finish();
		}
	}

	@OnClick(R.id.btn_cancel)
	public void btnCancel(View v) {
		finish();
	}
}
