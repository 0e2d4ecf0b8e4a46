package com.calvivik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * The guide shown on the first install and replayed from the menus: its pages go by with a tap.
 * After the last page it records that the guide was seen (FIRSTINSTALL_KEY) and goes on with the
 * start (ActCheckBinded), passing on the partner extras it was given.
 */
public class ActGuide extends BaseActivity implements View.OnClickListener {

	private ViewFlipper flipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flipper = new ViewFlipper(this);
		int[] pages = { R.drawable.help_page1, R.drawable.help_page2 };
		for (int i = 0; i < pages.length; i++) {
			TextView page = new TextView(this);
			page.setBackgroundResource(pages[i]);
			page.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			page.setPadding(0, 0, 0, 48);
			page.setTextSize(22);
			page.setText(i < pages.length - 1 ? "点击继续" : "开始使用");
			flipper.addView(page);
		}
		flipper.setOnClickListener(this);
		setContentView(flipper);
	}

	@Override
	public void onClick(View v) {
		if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
			flipper.showNext();
		} else {
			StateManager.getInstance(mContext).setBoolean(StateManager.FIRSTINSTALL_KEY, false);
			startActivity(new Intent(this, ActCheckBinded.class).putExtras(getIntent()));
			finish();
		}
	}
}
