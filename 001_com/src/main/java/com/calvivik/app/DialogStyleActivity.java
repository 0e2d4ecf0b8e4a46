package com.calvivik.app;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * A screen shown as a dialog: no title bar, four fifths of the display in each direction.
 */
public class DialogStyleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		getWindow().setLayout(dm.widthPixels * 4 / 5, dm.heightPixels * 4 / 5);
	}
}
